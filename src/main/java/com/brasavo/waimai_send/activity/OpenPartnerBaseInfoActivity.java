/*
 * Collects a partner's base details (name, phones, number of signed accounts, region and bank
 * card) and saves them to the "partnerDetail" preferences when the user confirms. On start it
 * fills the form from any saved copy, then fetches the bank list and sign-count list from the
 * server. When saved data exists, each reply posts a message to mHandler, which selects the saved
 * entry. The region is picked from three wheels in a popup, and banks and counts from list
 * dialogs. checkData validates every field in a fixed order before saving and finishing with a
 * result intent.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.BankListAdapter;
import com.brasavo.waimai_send.adapter.SelectAdapter;
import com.brasavo.waimai_send.domin.BankSearch;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作商基本信息Activity
 */
public class OpenPartnerBaseInfoActivity extends PopWinBaseActivity implements OnWheelChangedListener, View.OnClickListener {
    /**
     * Message codes for mHandler: TYPE_ONE means the sign-count list arrived, TYPE_TWO means the
     * bank list arrived.
     */
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;

    /**
     * title的TextView控件
     */
    private TextView title;
    private LinearLayout back;
    /**
     * 省市区弹出框
     */
    private WheelView id_province, id_city, id_District;

    private EditText et_partner_name, et_partner_tel, et_merchant_tel, et_partner_bank_cardno, et_partner_open_bank, et_partner_bank_hold;
    private PopupWindow popWin;
    private TextView tv_sign_num, tv_partner_region, confirm, tv_bank_list;
    private View v_first_register_bottom;
    private Dialog numDialog, bankDialog;
    private Button btn_confirm;
    /**
     * Set only by initData when the preferences file already holds data; the two network callbacks
     * post to mHandler only while it is true.
     */
    private boolean detailLoaded = false;
    /**
     * Filled by initBankList; also the list the bank dialog is built from, so the dialog opens
     * only once it is non-empty.
     */
    private List<BankSearch> bankSearcheList = new ArrayList<BankSearch>();
    private List<String> numList = new ArrayList<String>();  //合作商签约数量集合
    /**
     * The chosen bank; set either by the bank dialog or by mHandler matching the saved bankId, and
     * read by checkData for the stored "bankId".
     */
    private BankSearch search;
    /**
     * The region shown in tv_partner_region, saved by checkData. The wheels move the
     * mCurrent* names as soon as the picker opens; only its confirm copies them here.
     */
    private String provName = "", cityName = "";

    /**
     * initView must run before initData, because initData writes saved values straight into the
     * views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_partner_base_info);
        initView();
        initData();
    }

    /**
     * The size check skips restoring when nothing has ever been saved, so the form keeps its
     * layout defaults and detailLoaded stays false.
     */
    private void initData() {
        // The same "partnerDetail" file is written by checkData.
        SharedPreferences sp = getSharedPreferences("partnerDetail", MODE_PRIVATE);
        if(null != sp && sp.getAll().size() > 0){
            et_partner_name.setText(sp.getString("partnerName", ""));
            et_partner_tel.setText(sp.getString("phone", ""));
            et_merchant_tel.setText(sp.getString("businessPhone", ""));
            tv_sign_num.setText(sp.getString("accountAmount", ""));
            // Saved region values are joined with an ASCII comma, e.g. provCode "A" and cityCode
            // "B" show as "A,B".
            tv_partner_region.setText(sp.getString("provCode", "") + "," + sp.getString("cityCode",""));
            et_partner_bank_cardno.setText(sp.getString("cardNo",""));
            et_partner_open_bank.setText(sp.getString("bankOfDeposit",""));
            et_partner_bank_hold.setText(sp.getString("cardHolder", ""));
            // Restores provName and cityName too, so saving again without reopening the region
            // picker keeps the earlier region.
            provName = sp.getString("provCode", "");
            cityName = sp.getString("cityCode", "");
            detailLoaded = true;
            // When the stored "state" flag is true the confirm button is hidden, so the saved
            // details cannot be resubmitted from here.
            if(sp.getBoolean("state", false)){
                btn_confirm.setVisibility(View.GONE);
            }
        }
        // Both requests start after restoring, so detailLoaded is already set when their callbacks
        // check it.
        initBankList();  //获取银行列表
        initPartnerSignNum();
    }

    private void initBankList() {
        RequestParams params = new RequestParams();
        // The request sends no parameters; the reply's "obj" field holds a JSON array that Gson
        // parses into BankSearch items.
        BaseHttpClient.post(this, "bankController.do?getBank", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    List<BankSearch> list = GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<BankSearch>>() {
                    }.getType());
                    // An empty or missing list leaves the previous bankSearcheList untouched.
                    if (list != null && list.size() > 0) {
                        bankSearcheList.clear();
                        bankSearcheList.addAll(list);
                        // The bank name is not stored, only its id, so it must be looked up in the
                        // fresh list before tv_bank_list can show it.
                        if (detailLoaded) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = TYPE_TWO;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void initPartnerSignNum() {
        RequestParams params = new RequestParams();
        BaseHttpClient.post(this, "ci/partnerDevelopController.do?getSignAmount", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    Log.e("OpenBase >>  ", json.optString("obj"));
                    // "obj" is parsed by stripping brackets and quotes and splitting on commas,
                    // e.g. ["1","5","10"] becomes "1,5,10" and then the items 1, 5 and 10.
                    String[] nums = json.optString("obj").replace("[","").replace("]","").replace("\"", "").split(",");
                    if(nums.length > 0){
                        numList.clear();
                        // numList is replaced by a new list, so a dialog made earlier keeps the
                        // list it was built with.
                        numList = new ArrayList<String>(Arrays.asList(nums));
                        if (detailLoaded) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = TYPE_ONE;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Created without a Looper argument, so messages are handled on the thread that built the
     * activity, where the views can be touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            SharedPreferences sp = getSharedPreferences("partnerDetail", MODE_PRIVATE);
            if(msg.what == TYPE_ONE){  //签约账号数
                if(numList != null && numList.size() > 0){
                    for(int i = 0; i < numList.size(); i++){
                        String num = numList.get(i);
                        // Shows a count only if the saved value appears in the server list;
                        // otherwise the text restored by initData stays.
                        if(num.equals(sp.getString("accountAmount",""))){
                            tv_sign_num.setText(num);
                        }
                    }
                }
            }
            if(msg.what == TYPE_TWO){ //银行
                if(bankSearcheList != null && bankSearcheList.size() > 0){
                    for(int i = 0; i < bankSearcheList.size(); i++){
                        BankSearch bank = bankSearcheList.get(i);
                        // Every bank is checked, so if ids repeat the last match sets both the
                        // label and search.
                        if(bank.getId().equals(sp.getString("bankId",""))){
                            tv_bank_list.setText(bank.getName());
                            search = bank;
                        }
                    }

                }
            }
        }
    };

    private void initView() {
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("基本信息");
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_partner_region = (TextView) findViewById(R.id.tv_partner_region);
        tv_partner_region.setOnClickListener(this);
        v_first_register_bottom = findViewById(R.id.v_first_register_bottom);

        tv_sign_num = (TextView) findViewById(R.id.tv_sign_num);
        tv_sign_num.setOnClickListener(this);

        tv_bank_list = (TextView) findViewById(R.id.tv_bank_list);
        tv_bank_list.setOnClickListener(this);

        et_partner_name = (EditText) findViewById(R.id.et_partner_name);
        et_partner_tel = (EditText) findViewById(R.id.et_partner_tel);
        et_merchant_tel = (EditText) findViewById(R.id.et_merchant_tel);
        et_partner_bank_cardno = (EditText) findViewById(R.id.et_partner_bank_cardno);
        et_partner_open_bank = (EditText) findViewById(R.id.et_partner_open_bank);
        et_partner_bank_hold = (EditText) findViewById(R.id.et_partner_bank_hold);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }


    /**
     * Each clickable view registers this activity as its listener in initView; the view id picks
     * the action.
     */
    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:
                checkData();
                break;
            case R.id.tv_sign_num:  //点击选择签约账号数量
                // With no counts loaded yet, a tap only refetches them; the user must tap again
                // once the reply arrives.
                if (numList.size() > 0) {
                    numDialog = selectNumDialog(this, numList);
                    numDialog.show();
                } else {
                    initPartnerSignNum();
                }
                break;
            case R.id.tv_partner_region:
                initPopWin();
                break;
            case R.id.tv_bank_list:
                if (bankSearcheList.size() > 0) {
                    bankDialog = selectBankDialog(this, bankSearcheList);
                    bankDialog.show();
                } else {
                    initBankList();
                }
                break;
            default:
                break;
        }
    }

    public void ToastLog(String text) {
        Toast.makeText(this, "" + text, Toast.LENGTH_LONG).show();
    }

    /**
     * Besides null and "", the placeholder prompt text "请选择" counts as empty, so a picker label
     * that was never set fails validation.
     */
    public boolean isEmpty(String text) {
        if (text == null || text.equals("") || text.equals("请选择")) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast; nothing is saved
     * unless all pass.
     */
    private void checkData() {
        String partnerName = et_partner_name.getText().toString().trim();
        String phone = et_partner_tel.getText().toString().trim();
        String businessPhone = et_merchant_tel.getText().toString().trim();
        String accountAmount = tv_sign_num.getText().toString();
        String bank = tv_bank_list.getText().toString();
        String cardNo = et_partner_bank_cardno.getText().toString().trim();
        String bankOfDeposit = et_partner_open_bank.getText().toString().trim();
        String cardHolder = et_partner_bank_hold.getText().toString().trim();
        if (isEmpty(partnerName)) {
            ToastLog("请填写合作商名称");
        } else if (isEmpty(phone)) {
            ToastLog("请填写电话号码");
        } else if (phone.length() < 7) {
            ToastLog("手机号码输入有误");
        } else if (isEmpty(businessPhone)) {
            ToastLog("请填写商务电话");
        } else if (businessPhone.length() < 7) {
            ToastLog("商务电话输入有误");
        } else if (isEmpty(accountAmount)) {
            ToastLog("请选择签约账号数量");
        } else if (isEmpty(tv_partner_region.getText().toString())) {
            ToastLog("请选择所在地区");
        } else if (isEmpty(bank)) {
            Toast.makeText(this, "请选择银行", Toast.LENGTH_LONG).show();
        } else if (isEmpty(cardNo)) {
            Toast.makeText(this, "请填写银行卡号", Toast.LENGTH_LONG).show();
        } else if (isEmpty(bankOfDeposit)) {
            Toast.makeText(this, "请填写开户行", Toast.LENGTH_LONG).show();
        } else if (isEmpty(cardHolder)) {
            Toast.makeText(this, "请填写持卡人", Toast.LENGTH_LONG).show();
        } else {
            // commit writes synchronously, so the details are on disk before the activity
            // finishes.
            SharedPreferences mSp = getSharedPreferences("partnerDetail", MODE_PRIVATE);
            SharedPreferences.Editor se = mSp.edit();
            se.putString("partnerName", partnerName);
            se.putString("phone", phone);
            se.putString("businessPhone", businessPhone);
            se.putString("accountAmount", accountAmount);
            se.putString("provCode", provName);
            se.putString("cityCode", cityName);
            // search must hold a bank here; the bank label check above passes only once a bank was
            // picked or restored by mHandler.
            se.putString("bankId", search.getId());
            se.putString("cardNo", cardNo);
            se.putString("bankOfDeposit", bankOfDeposit);
            se.putString("cardHolder", cardHolder);
            se.commit();
            ToastLog("保存成功");
            // A separate "partnerRegisterState" file records that this section was filled in,
            // under the key "partnerBaseDetail".
            SharedPreferences sp = getSharedPreferences("partnerRegisterState", MODE_PRIVATE);
            SharedPreferences.Editor stateEditor = sp.edit();
            stateEditor.putString("partnerBaseDetail","已填写");
            stateEditor.commit();
            Intent intent = new Intent();
            intent.putExtra("state", true);
            // The caller gets result code 0 with a "state" extra of true.
            setResult(0, intent);
            finish();
        }
    }

    /**
     * 省市选择弹框
     */
    private void initPopWin() {
        // The popup is rebuilt on every tap, so the wheels start again from the first province.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.register_popwin_layout, null);
        confirm = (TextView) contentView.findViewById(R.id.tv_city_confirm);
        // The popup spans the full width and one third of the display height, e.g. 1920 px tall
        // gives 640 px.
        popWin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                wm.getDefaultDisplay().getHeight() * 1 / 3, true);
        // 设置PopupWindow的进场和退场动画
        popWin.setAnimationStyle(R.style.CityPopWin);
        // 设置背景透明度
        backgroundAlpha(1f);
        // 设置是否能获得焦点
        popWin.setFocusable(true);
        // 设置 PopupWindow 外边是否能触摸
        popWin.setOutsideTouchable(true);
        // 设置背景
        popWin.setBackgroundDrawable(new PaintDrawable());

        // Dismissing by outside touch or by confirm both restore full window opacity.
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Confirm copies the wheel selection into the label and fields before closing; dismissing
        // any other way keeps the old region.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedResult();
                closePopWindow();
            }

        });
        id_province = (WheelView) contentView.findViewById(R.id.id_province);
        id_city = (WheelView) contentView.findViewById(R.id.id_city);
        id_District = (WheelView) contentView.findViewById(R.id.id_District);
        // Only the province and city wheels report changes; the district wheel is filled but has
        // no listener here.
        id_province.addChangingListener(this);
        id_city.addChangingListener(this);
        setPopData();
        showPopWindow();
    }

    /**
     * 设置省市区数据
     */
    private void setPopData() {
        // initProvinceDatas is called before mProvinceDatas is used to build the province wheel.
        initProvinceDatas();
        id_province.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        // 设置可见条目数量
        id_province.setVisibleItems(7);
        id_city.setVisibleItems(7);
        id_District.setVisibleItems(7);
        id_District.setVisibleItems(7);
        // updateCities already refreshes the districts, so the updateAreas call that follows
        // rebuilds them a second time.
        updateCities();
        updateAreas();
    }

    /**
     * 根据当前的市，更新区滚轮
     */
    private void updateAreas() {
        // The city name is taken from the current province's city array at the city wheel's index.
        int pCurrent = id_city.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        // A city with no districts gets one blank entry so the wheel still has an item.
        if (areas == null) {
            areas = new String[] { "" };
        }
        id_District.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        id_District.setCurrentItem(0);
    }

    /**
     * 根据当前的省，更新市滚轮
     */
    private void updateCities() {
        // Reads the province at the wheel's position, then resets the city wheel to 0 so its index
        // is valid for the new city array.
        int pCurrent = id_province.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[] { "" };
        }
        id_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // updateAreas must follow, since the district list depends on the city just reset.
        id_city.setCurrentItem(0);
        updateAreas();
    }

    /**
     * The label uses a full-width comma, unlike the ASCII comma initData uses when restoring.
     */
    private void showSelectedResult() {
        tv_partner_region.setText(mCurrentProviceName + "，" + mCurrentCityName );
        provName = mCurrentProviceName;
        cityName = mCurrentCityName;
    }

    //滚轮切换监听
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change cascades through updateCities to cities and districts; a city change
        // refreshes only districts.
        if (wheel == id_province) {
            updateCities();
        } else if (wheel == id_city) {
            updateAreas();
        } else if (wheel == id_District) {
            // Looks up the district name by the new index in the current city's list, then its zip
            // code by that name.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Alpha runs from 0.0, fully transparent, to 1.0, fully opaque, and applies to the whole
        // activity window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Dims the window to 0.4 and anchors the popup below v_first_register_bottom with no offset.
     */
    private void showPopWindow() {
        backgroundAlpha(0.4f);
        popWin.showAsDropDown(v_first_register_bottom, 0, 0);
    }

    private void closePopWindow() {
        popWin.dismiss();
    }

    /**
     * Builds the bank dialog over the list passed in; it is shown by onClick, not here.
     */
    public Dialog selectBankDialog(Context mContext, final List<BankSearch> list) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        BankListAdapter adapter = new BankListAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a bank closes the dialog and stores the whole BankSearch in search, so
                // checkData can save its id.
                if (list.size() > 0) {
                    dialog.dismiss();
                    search = list.get(position);
                    tv_bank_list.setText(search.getName());
                }
            }
        });
        // Only an item tap closes the dialog, since touches outside are ignored; it is 90% of the
        // screen wide, e.g. 1080 px gives 972 px.
        dialog.setCanceledOnTouchOutside(false);
        // 将布局设置给Dialog
        dialog.setContentView(view, new ViewGroup.LayoutParams((dm.widthPixels * 9) / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * Same layout and sizing as the bank dialog, but items are plain count strings.
     */
    public Dialog selectNumDialog(Context mContext, final List<String> list) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        SelectAdapter adapter = new SelectAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen count goes only into tv_sign_num; checkData reads it back from that
                // label.
                if (list.size() > 0) {
                    dialog.dismiss();
                    tv_sign_num.setText(list.get(position));
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // 将布局设置给Dialog
        dialog.setContentView(view, new ViewGroup.LayoutParams((dm.widthPixels * 9) / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }
}
