/*
 * Runs the courier's order center. initView binds the views and routes each clickable id to
 * onClick, initData builds the three-page pager, and selectFragment keeps the tab highlight and
 * the page in step. getNum fills the tab counters by sending one list request per state and
 * writing each reply's array length into its counter. cleanProNum adjusts two of those counters
 * locally after a batch completion. The drawer, fragments and counter views are static fields set
 * in onCreate. Until then showNum, gunOnRefresh and proOnRefresh skip their work, and the drawer
 * menu opens other screens, the search popup or the dialer.
 */
package com.brasavo.waimai_send.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.MipcaActivityCapture;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.AttendanceRecordActivity;
import com.brasavo.waimai_send.activity.BaseActivity;
import com.brasavo.waimai_send.activity.ManagementDescriptionActivity;
import com.brasavo.waimai_send.activity.MarketOpenActivity;
import com.brasavo.waimai_send.activity.MyBankActivity;
import com.brasavo.waimai_send.activity.MyGrossIncomeActivity;
import com.brasavo.waimai_send.activity.MySendRoundActivity;
import com.brasavo.waimai_send.activity.OrderNumActivity;
import com.brasavo.waimai_send.activity.SystemMessageActivity;
import com.brasavo.waimai_send.activity.TrainingActivity;
import com.brasavo.waimai_send.activity.UserInfoActivity;
import com.brasavo.waimai_send.activity.WorkActivity;
import com.brasavo.waimai_send.adapter.NewSearchAdapter;
import com.brasavo.waimai_send.domin.MyOrderBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.utils.UpdateManager;
import com.brasavo.waimai_send.widget.CommViewPager;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理 主界面 (an Activity despite its name): three tabs in a pager, 已接订单 (accept),
 * 配送中 (delivery) and 已完成 (confirm), each with its order count, and the left drawer with the
 * courier's other screens. Adapters and screens above it reach it through throw-away
 * "new BaseOrderFragment()" instances, so everything they call works on static state.
 */
public class BaseOrderFragment extends BaseActivity {

    /**
     * Static so other screens can reach the drawer. Each onCreate overwrites it, so it points at
     * the drawer of the most recently created instance.
     */
    public static DrawerLayout mDrawerLayout;
    /**
     * Static because getStateNum, a static method, writes into these views from its reply
     * callback.
     */
    private static TextView txt_gun_num;
    private static TextView txt_process_num;
    private static TextView txt_completion_num;
    /**
     * Static so gunOnRefresh and proOnRefresh can reload these pages. New fragments replace them
     * each time initData runs.
     */
    private static GunFragment gunFragment;
    private static ProcessFragment processFragment;
    /** Counts last shown on the delivery and completed tabs. */
    private static int processNum;
    /**
     * Both counters start at 0 and are set from server replies. cleanProNum changes them locally
     * until the next getNum reply replaces them.
     */
    private static int completionNum;

    /**
     * Holds the three pages. Its inner ViewPager supplies the page listener hook and the current
     * position read in onResume.
     */
    private CommViewPager mycommviewpager;
    private TextView txt_gun;
    private TextView txt_process;
    private TextView txt_completion;
    /**
     * Underlines under each tab title. selectFragment colors the one under the chosen tab and
     * onClearView whitens the rest.
     */
    private View vw_gun;
    private View vw_process;
    private View vw_completion;
    /** 订单搜索: the panel, its keyword and the orders found (rows act by their state). */
    private PopupWindow searchPop;
    /**
     * Created together with the popup in showSearch. onClick reads it for startsearch, a button
     * that exists only once the popup has been built.
     */
    private EditText txt_search;
    /**
     * Shared with searchAdapter. search clears and refills this same list object and then notifies
     * the adapter, so the field must not be reassigned.
     */
    private List<MyOrderBean> searchList = new ArrayList<MyOrderBean>();
    private NewSearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData calls selectFragment, which colors
        // the tab views that initView finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baseorderfragment);
        initView();
        initData();
    }

    private void initView() {
        // Assigning the static drawer here ties it to this instance; a later instance replaces it.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.base_drawer);
        mycommviewpager = (CommViewPager) findViewById(R.id.mycommviewpager);
        txt_gun = (TextView) findViewById(R.id.txt_gun);
        txt_process = (TextView) findViewById(R.id.txt_process);
        txt_completion = (TextView) findViewById(R.id.txt_completion);
        txt_gun_num = (TextView) findViewById(R.id.txt_gun_num);
        txt_process_num = (TextView) findViewById(R.id.txt_process_num);
        txt_completion_num = (TextView) findViewById(R.id.txt_completion_num);
        vw_gun = findViewById(R.id.vw_gun);
        vw_process = findViewById(R.id.vw_process);
        vw_completion = findViewById(R.id.vw_completion);
        TextView title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("订单中心");
        TextView text_username = (TextView) findViewById(R.id.text_username);
        // App.user is read without a null check, so this screen needs a logged-in user.
        text_username.setText(App.user.getUsername());

        // Each id must exist in the layout, since findViewById's result is used without a null
        // check. This activity handles all of them in onClick.
        int[] clickIds = {R.id.rl_gun, R.id.rl_process, R.id.rl_completion, R.id.img_userpic,
                R.id.img_search, R.id.rl_order_num, R.id.ll_scan_code, R.id.ll_mydeatil, R.id.ll_my_gross_income,
                R.id.ll_fingerprint, R.id.ll_send, R.id.ll_training, R.id.ll_management_descript,
                R.id.ll_add_merchant, R.id.ll_bank_list, R.id.check_version, R.id.customer_phone,
                R.id.ll_quitLogin, R.id.ll_message};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void initData() {
        // The fresh fragments go into the static fields before the pager gets them, so the refresh
        // helpers reach the pages actually shown.
        gunFragment = new GunFragment();
        processFragment = new ProcessFragment();
        // Pager positions: 0 accepted, 1 delivering, 2 completed (the order an order moves in).
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(gunFragment);
        fragmentList.add(processFragment);
        fragmentList.add(new CompleteFragment());
        mycommviewpager.addItemsView(fragmentList);
        // Swipes also go through selectFragment, so the tab colors follow the page whether it was
        // tapped or swiped to.
        mycommviewpager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the accepted tab, highlighted, when the screen is created.
        selectFragment(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The work state may have changed on another screen (clocking in or out), and the accepted
        // and delivering tabs show the orders only while on duty: reload the tab shown.
        int position = mycommviewpager.getViewPager().getCurrentItem();
        // The completed tab, position 2, is not reloaded on resume.
        if (position == 0) {
            gunOnRefresh();
        } else if (position == 1) {
            proOnRefresh();
        }
    }

    /**
     * Highlights the tab at position (0 to 2) and moves the pager to it.
     */
    public void selectFragment(int position) {
        // Resets all three tabs first, so that exactly one stays highlighted. A position outside 0
        // to 2 throws ArrayIndexOutOfBoundsException from the arrays below.
        onClearView();
        TextView[] titles = {txt_gun, txt_process, txt_completion};
        View[] lines = {vw_gun, vw_process, vw_completion};
        titles[position].setTextColor(getResources().getColor(R.color.login_bg));
        lines[position].setBackgroundColor(getResources().getColor(R.color.login_bg));
        mycommviewpager.setCurrentItem(position);
    }

    /**
     * Returns every tab title to black text and every underline to white before one is
     * highlighted.
     */
    private void onClearView() {
        txt_gun.setTextColor(getResources().getColor(R.color.txt_black_color));
        txt_process.setTextColor(getResources().getColor(R.color.txt_black_color));
        txt_completion.setTextColor(getResources().getColor(R.color.txt_black_color));
        vw_gun.setBackgroundColor(getResources().getColor(R.color.white));
        vw_process.setBackgroundColor(getResources().getColor(R.color.white));
        vw_completion.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        // Menu entries that open another screen only set intent, and the single startActivity
        // after the switch launches it. Cases that act in place leave intent null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_gun:
                selectFragment(0);
                break;
            case R.id.rl_process:
                selectFragment(1);
                break;
            case R.id.rl_completion:
                selectFragment(2);
                break;
            case R.id.img_userpic:
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.img_search: //搜索
                showSearch();
                break;
            // startsearch and mysearch_back are in the popup layout and are wired to this listener
            // in showSearch, so these cases occur only after it has run.
            case R.id.startsearch:
                // The keyword is trimmed, and an empty one is still sent as wordKey.
                search(txt_search.getText().toString().trim());
                break;
            case R.id.mysearch_back:
                searchPop.dismiss();
                break;
            case R.id.rl_order_num: //批量完成
                intent = new Intent(this, OrderNumActivity.class);
                break;
            case R.id.ll_scan_code: //扫一扫
                intent = new Intent(this, MipcaActivityCapture.class);
                break;
            case R.id.ll_mydeatil: //个人信息
                intent = new Intent(this, UserInfoActivity.class);
                break;
            case R.id.ll_message: //系统消息
                intent = new Intent(this, SystemMessageActivity.class);
                break;
            case R.id.ll_my_gross_income: //我的收益
                intent = new Intent(this, MyGrossIncomeActivity.class);
                break;
            case R.id.ll_fingerprint: //考勤打卡
                intent = new Intent(this, AttendanceRecordActivity.class);
                break;
            case R.id.ll_send: //配送范围
                intent = new Intent(this, MySendRoundActivity.class);
                break;
            case R.id.ll_training: //内部培训
                intent = new Intent(this, TrainingActivity.class);
                break;
            case R.id.ll_management_descript: //管理规则
                intent = new Intent(this, ManagementDescriptionActivity.class);
                break;
            case R.id.ll_add_merchant: //开拓市场
                intent = new Intent(this, MarketOpenActivity.class);
                break;
            case R.id.ll_bank_list: //我的银行卡
                intent = new Intent(this, MyBankActivity.class);
                break;
            case R.id.check_version: //检查更新
                // The update check is left to UpdateManager; intent stays null, so nothing else
                // starts here.
                new UpdateManager(this).update();
                break;
            case R.id.customer_phone: //客服电话
                // ACTION_DIAL opens the dialer with the number filled in; no call is placed until
                // the user confirms.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                break;
            case R.id.ll_quitLogin: //退出登录
                // Clears the login, opens WorkActivity, then finishes this screen so Back does not
                // return to it.
                App.logout();
                startActivity(new Intent(this, WorkActivity.class));
                finish();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /** Opens the search panel under the title bar. */
    private void showSearch() {
        // The popup and its views are built once and reused. Later calls only show it again,
        // keeping the last keyword and results.
        if (searchPop == null) {
            View view = getLayoutInflater().inflate(R.layout.search, null);
            txt_search = (EditText) view.findViewById(R.id.txt_search);
            view.findViewById(R.id.startsearch).setOnClickListener(this);
            view.findViewById(R.id.mysearch_back).setOnClickListener(this);
            ScrollerListView search_scrollerlist = (ScrollerListView) view.findViewById(R.id.search_scrollerlist);
            searchAdapter = new NewSearchAdapter(this, searchList);
            search_scrollerlist.setAdapter(searchAdapter);
            // Load-more is turned off; every result comes from the single request made in search.
            search_scrollerlist.setPullLoadEnable(false);
            // The last argument makes the popup focusable, so the EditText can take keyboard
            // input.
            searchPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        // Anchored below pop_bottom_search each time it is shown.
        searchPop.showAsDropDown(findViewById(R.id.pop_bottom_search));
    }

    /** The courier's orders of every state that match the keyword (order number, name, phone, address). */
    private void search(String word) {
        // Sends the same request and fixed start and num values as getStateNum, but with an empty
        // state and dates plus the keyword. Orders of every state can therefore match.
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", App.user.getUserId() + "");
        nrp.put("start", "1");
        nrp.put("num", "999");
        nrp.put("state", "");
        nrp.put("startDate", "");
        nrp.put("endDate", "");
        nrp.put("wordKey", word);
        BaseHttpClient.post(this, "ci/orderController.do?getCourierOrderList", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // obj holds the order array; optString gives an empty string when it is
                    // missing. A null list from GsonUtil is handled by the check below.
                    List<MyOrderBean> list = GsonUtil.fromJson(new JSONObject(result).optString("obj"),
                            new TypeToken<List<MyOrderBean>>() {}.getType());
                    // Cleared before refilling so a new search never mixes with the old results.
                    // An empty result shows a toast instead.
                    searchList.clear();
                    if (list != null) {
                        searchList.addAll(list);
                    }
                    searchAdapter.notifyDataSetChanged();
                    if (searchList.size() == 0) {
                        Toast.makeText(BaseOrderFragment.this, "没有搜索到相关内容", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the number of accepted, delivering and completed orders and shows them on the tabs.
     * It only touches the counters, never the lists (the lists call it after each load).
     */
    public static void getNum(Context context) {
        // Three independent requests whose replies can arrive in any order. Each reply updates
        // only its own counter.
        getStateNum(context, "accept");
        getStateNum(context, "delivery");
        getStateNum(context, "confirm");
    }

    /**
     * state is sent to the server as given. Any value other than accept or delivery falls into the
     * last branch and is shown as the completed count.
     */
    private static void getStateNum(Context context, final String state) {
        RequestParams nrp = new RequestParams();
        nrp.put("courierId", App.user.getUserId() + "");
        nrp.put("start", "1");
        nrp.put("num", "999");
        nrp.put("state", state);
        nrp.put("startDate", "");
        nrp.put("endDate", "");
        BaseHttpClient.post(context, "ci/orderController.do?getCourierOrderList", nrp, new BaseAsyncHttpResponseHandler(context) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONArray orders = new JSONObject(result).optJSONArray("obj");
                    // A missing or non-array obj counts as 0. For example, a reply whose obj holds
                    // 7 orders sets the counter to 7.
                    int num = orders == null ? 0 : orders.length();
                    if ("accept".equals(state)) {
                        // The accepted count is shown but not stored, because cleanProNum never
                        // changes it.
                        showNum(txt_gun_num, num);
                    } else if ("delivery".equals(state)) {
                        // Stored so cleanProNum can subtract from the last value the server gave.
                        processNum = num;
                        showNum(txt_process_num, num);
                    } else {
                        completionNum = num;
                        showNum(txt_completion_num, num);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The count views exist only once the main screen has been created. */
    private static void showNum(TextView view, int num) {
        if (view != null) {
            view.setText(String.valueOf(num));
        }
    }

    /** Reloads the delivering list (配送中). */
    public static void proOnRefresh() {
        // Null until a main screen's initData has run; until then the call does nothing.
        if (processFragment != null) {
            processFragment.onRefresh();
        }
    }

    /** Reloads the accepted list (已接订单). */
    public static void gunOnRefresh() {
        if (gunFragment != null) {
            gunFragment.onRefresh();
        }
    }

    /**
     * After a batch completion of size orders: they leave the delivering count and join the
     * completed count.
     */
    public void cleanProNum(int size) {
        // Example: with 5 delivering and 10 completed, a batch of 3 shows 2 and 13.
        processNum -= size;
        completionNum += size;
        showNum(txt_process_num, processNum);
        showNum(txt_completion_num, completionNum);
    }
}
