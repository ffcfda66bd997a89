/*
 * Shows a paged list of regulation entries, ten per page, that the server sends, with
 * pull-to-refresh and load-more in a ScrollerListView. onCreate builds the views and then calls
 * onRefresh. onRefresh resets curpage to 1 and onLoadMore moves it forward; both then call
 * getData, which posts the page number and parses the "obj" field of the reply into ManagementBean
 * items. Page 1 replaces the contents of all_list and later pages are appended to it; the adapter
 * was built over that list, so notifyDataSetChanged shows the change. A failed request sets
 * curpage to one below the page that failed, so the next load-more asks for that page again.
 */
package com.brasavo.waimai_send.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.ManagementAdapter;
import com.brasavo.waimai_send.domin.ManagementBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理规则界面
 */
public class ManagementDescriptionActivity extends BaseActivity implements ScrollerListView.IXListViewListener {
    private Animation ani;
    private Context context;
    private LinearLayout back;
    private TextView txt_title_name;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private ScrollerListView management;
    private LinearLayout ll_management_empty_not;
    private ManagementAdapter adapter;
    /**
     * Page most recently requested. onRefresh sets it to 1, onLoadMore increments it before the
     * request, and onFailure sets it back to page - 1.
     */
    private int curpage = 1;
    /**
     * Handed to the adapter at construction; the code only changes it in place with clear and
     * addAll and never assigns a new list.
     */
    private List<ManagementBean> all_list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_descriptioin_layout);
        this.context = this;
        initView();
        // Runs after initView because the response callbacks use management, adapter and the
        // layout views that initView looks up.
        onRefresh();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        txt_title_name.setText(getString(R.string.manage_descrption));
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        management = (ScrollerListView) findViewById(R.id.management);
        ll_management_empty_not = (LinearLayout) findViewById(R.id.ll_management_empty_not);
        // The adapter is given all_list itself, so later clear and addAll calls followed by
        // notifyDataSetChanged update what the list shows.
        adapter = new ManagementAdapter(context, all_list);
        management.setAdapter(adapter);
        // Load-more reaches onLoadMore through the listener registered on the next line.
        management.setPullLoadEnable(true);//加载更多
        management.setXListViewListener(this);
    }

    /**
     * 获取数据
     *
     * @param page 页码，为1时清空已有数据
     */
    public void getData(final int page) {
        RequestParams param = new RequestParams();
        param.put("page", page + "");
        // Page size of 10. The mlist.size() < 10 check in onSuccess relies on it, so the two must
        // change together.
        param.put("rows", "10");
        // The callbacks read the final parameter page rather than curpage, so the choice between
        // replace and append, and the rollback value, come from the page this request asked for.
        BaseHttpClient.post(this, "ci/wUserController.do?getRegulationName", param, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.e("Management", response.toString());
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    // The TypeToken subclass carries the generic type List<ManagementBean> so Gson
                    // can build typed elements.
                    List<ManagementBean> mlist = GsonUtil.fromJson(object.optString("obj"), new com.google.gson.reflect.TypeToken<List<ManagementBean>>() {
                    }.getType());
                    // An empty or missing "obj" array counts as no data. The empty placeholder
                    // appears when nothing is loaded or page 1 comes back empty.
                    if (mlist == null || mlist.size() == 0) {
                        // Example: with 20 items loaded, an empty page 3 leaves the placeholder as
                        // it was, while an empty page 1 shows it and clears the list below.
                        if (all_list.size() == 0 || page == 1) {
                            ll_management_empty_not.setVisibility(View.VISIBLE);
                        }

                        if (page == 1) {
                            //第一页
                            management.hideFoort();
                            all_list.clear();
                            adapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            //第二页以上
                            management.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }

                    } else {
                        ll_management_empty_not.setVisibility(View.GONE);
                        //请求到数据
                        if (page == 1) {
                            all_list.clear();
                        }
                        all_list.addAll(mlist);
                        adapter.notifyDataSetChanged();

                        // A short page is treated as the last one. Example: 25 entries arrive as
                        // 10, 10 and 5, and the footer is hidden after the third page. A last page
                        // of exactly 10 keeps the footer, so the next load-more gets an empty
                        // reply and takes the branch above.
                        if (mlist.size() < 10) {
                            management.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            management.showFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }


                    management.stopRefresh();
                    management.stopLoadMore();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String response) {
                super.onFailure(throwable, response);
                // Example: onLoadMore moved curpage to 3 and the request failed. curpage becomes
                // 2, so the next onLoadMore asks for page 3 again.
                curpage = page - 1;
                management.stopRefresh();
                management.stopLoadMore();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Plays the alpha animation resource on the clicked view before handling the click.
        ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    @Override
    public void onLoadMore() {
        // The pre-increment updates the field before the request starts, so curpage already holds
        // the new page while the request runs.
        getData(++curpage);
    }

    @Override
    public void onRefresh() {
        // The assignment inside the call sets curpage to 1 and passes 1, so page 1 clears the
        // existing list when it loads.
        getData(curpage = 1);
    }
}
