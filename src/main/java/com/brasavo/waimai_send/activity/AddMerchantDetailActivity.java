/*
 * Collects a merchant's name, phone, source, category, sale type, city, street address and map
 * position, checks them, and stores them in the "Merchant" SharedPreferences file. On start it
 * fills the text fields from that file and sends four asynchronous POST requests that load the
 * option lists for source, category, sale type and city. If a merchant was saved before, each
 * successful response posts a message to mHandler, which finds the stored code in the newly loaded
 * list and restores both the label and the selected bean. Tapping a field opens a list dialog
 * built from the loaded data, or requests the list again while it is still empty; the map screen
 * sends coordinates back through onActivityResult. saveMerchantInfo checks the fields in a fixed
 * order, writes both preference files, sets a result carrying "state" true and finishes.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.MerchantCityAdapter;
import com.brasavo.waimai_send.adapter.MerchantFromAdapter;
import com.brasavo.waimai_send.adapter.MerchantTypeAdapter;
import com.brasavo.waimai_send.domin.MerchantCityBean;
import com.brasavo.waimai_send.domin.MerchantFromBean;
import com.brasavo.waimai_send.domin.MerchantTypeBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every tappable view, so all taps go through the
 * single onClick switch below.
 */
public class AddMerchantDetailActivity extends BaseActivity {

    private Button btn_confirm;

    private TextView tv_merchant_from;
    private TextView tv_merchant_type;
    private TextView tv_merchant_send;
    private TextView tv_merchant_address_state;
    private TextView tv_merchant_city;

    private LinearLayout ll_to_geotip;// 标注位置
    private LinearLayout ll_merchant_city;

    private EditText et_merchant_name;
    private EditText et_merchant_phone;
    private EditText et_merchant_address;

    /**
     * Each dialog is built again on every tap from the current list contents, so later list
     * changes show up the next time it opens.
     */
    private Dialog merchant_from_dialog, merchant_type_dialog, merchant_send_dialog, merchant_city_dialog;

    /**
     * Empty until the map screen returns coordinates; saveMerchantInfo writes only the values that
     * are not empty.
     */
    private String lon = "", lat = "";

    /**
     * Each list is cleared and refilled only by a non-empty response. An empty or unparsable
     * response leaves the previous contents in place. Sale types reuse MerchantFromBean because
     * they come from the same code endpoint.
     */
    private List<MerchantFromBean> merchant_from_list = new ArrayList<>();
    private List<MerchantTypeBean> merchant_type_list = new ArrayList<>();
    private List<MerchantFromBean> merchant_send_list = new ArrayList<>();
    private List<MerchantCityBean> merchant_city_list = new ArrayList<>();

    /**
     * The current selections. saveMerchantInfo reads its saved codes from these beans, and the
     * dialogs and mHandler always set each bean together with its label.
     */
    private MerchantFromBean merchantFrom;
    private MerchantTypeBean merchantType;
    private MerchantFromBean merchantSend;
    private MerchantCityBean cityBean;

    /**
     * True when the "Merchant" file held any entry at start. Only then do list responses ask
     * mHandler to restore the saved selections. It is reset after a successful save.
     */
    private boolean hasSavedMerchant = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_merchant_detail_activity);

        // Fresh beans are created before initData, so saveMerchantInfo can call their getters even
        // if no selection or restore ever replaced them.
        merchantFrom = new MerchantFromBean();
        merchantType = new MerchantTypeBean();
        merchantSend = new MerchantFromBean();
        cityBean = new MerchantCityBean();

        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title_name)).setText("商家资料");

        tv_merchant_from = (TextView) findViewById(R.id.tv_merchant_from);
        tv_merchant_from.setOnClickListener(this);
        tv_merchant_type = (TextView) findViewById(R.id.tv_merchant_type);
        tv_merchant_type.setOnClickListener(this);
        tv_merchant_send = (TextView) findViewById(R.id.tv_merchant_send);
        tv_merchant_send.setOnClickListener(this);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);
        et_merchant_phone = (EditText) findViewById(R.id.et_merchant_phone);

        ll_to_geotip = (LinearLayout) findViewById(R.id.ll_to_geotip);
        ll_to_geotip.setOnClickListener(this);
        ll_merchant_city = (LinearLayout) findViewById(R.id.ll_merchant_city);
        ll_merchant_city.setOnClickListener(this);
        et_merchant_address = (EditText) findViewById(R.id.et_merchant_address);
        tv_merchant_address_state = (TextView) findViewById(R.id.tv_merchant_address_state);
        tv_merchant_city = (TextView) findViewById(R.id.tv_merchant_city);
    }

    private void initData() {
        SharedPreferences sp = getSharedPreferences("Merchant",MODE_PRIVATE);
        // A single stored key of any kind is enough to treat the merchant as saved and to prefill
        // the form.
        if (sp != null && sp.getAll().size() > 0){
            et_merchant_name.setText(sp.getString("merchantName",""));
            et_merchant_phone.setText(sp.getString("mobile",""));
            et_merchant_address.setText(sp.getString("address",""));
            SharedPreferences merchantStateSP = getSharedPreferences("MerchantRegisterState",MODE_PRIVATE);
            // The mark label comes from a second file. Its default "未标记" is the same text
            // saveMerchantInfo rejects as "not marked on the map".
            tv_merchant_address_state.setText(merchantStateSP.getString("MerchantAddressDetail","未标记"));
            hasSavedMerchant = true;

            // When the stored "state" flag is true, the confirm button is hidden, so the form can
            // be viewed but not saved from this screen.
            if (sp.getBoolean("state",false)){
                btn_confirm.setVisibility(View.GONE);
            }
        }

        // The four requests run at the same time and may answer in any order. Each restore message
        // touches only its own field, so the order does not matter.
        initMerchantFromList();

        initMerchantTypeList();

        initMerchantSendList();

        initMerchantCityList();
    }

    /**
     * 获取商家来源
     */
    private void initMerchantFromList() {
        RequestParams params = new RequestParams();
        // The shared getMerchantCode endpoint returns a different code list depending on "code";
        // initMerchantSendList calls it with "support_sale_type".
        params.put("code", "merchant_source");
        BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?getMerchantCode", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    // The body is parsed as JSON, and its "obj" field (optString gives "" when the
                    // field is absent) is decoded by Gson into a typed list. A JSONException is
                    // only printed, so the list keeps its earlier contents.
                    List<MerchantFromBean> list = GsonUtil.fromJson(new JSONObject(object.toString()).optString("obj"), new TypeToken<List<MerchantFromBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        merchant_from_list.clear();
                        merchant_from_list.addAll(list);
                        // Message 1 makes mHandler match the stored "merchantSource" code against
                        // this list on the main thread.
                        if (hasSavedMerchant){
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure and finish only delegate to BaseAsyncHttpResponseHandler; nothing here
            // retries, and a later tap on the field requests the list again.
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
     * 商家类型
     */
    private void initMerchantTypeList() {
        RequestParams params = new RequestParams();
        // The category list comes from getMerchantGroup with zone=group, and its items are matched
        // by id rather than by code value.
        params.put("zone", "group");
        BaseHttpClient.post(AddMerchantDetailActivity.this, "ci/courierOpenUpMerchantController.do?getMerchantGroup", params, new BaseAsyncHttpResponseHandler(AddMerchantDetailActivity.this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    List<MerchantTypeBean> list = GsonUtil.fromJson(new JSONObject(object.toString()).optString("obj"), new TypeToken<List<MerchantTypeBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        merchant_type_list.clear();
                        merchant_type_list.addAll(list);
                        if (hasSavedMerchant) {
                            Message msg = mHandler.obtainMessage();
                            // Message 2 restores the category from the stored "groupId".
                            msg.what = 2;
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
     * 销售类型
     */
    private void initMerchantSendList() {
        RequestParams params = new RequestParams();
        params.put("code", "support_sale_type");
        BaseHttpClient.post(AddMerchantDetailActivity.this, "ci/courierOpenUpMerchantController.do?getMerchantCode", params, new BaseAsyncHttpResponseHandler(AddMerchantDetailActivity.this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    List<MerchantFromBean> list = GsonUtil.fromJson(new JSONObject(object.toString()).optString("obj"), new TypeToken<List<MerchantFromBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        merchant_send_list.clear();
                        MerchantFromBean fromBean = new MerchantFromBean();
                        fromBean.setCodeName("供应链");
                        fromBean.setCodeValue("0");
                        // The sale-type dialog and the restore step both read from the server list
                        // stored here.
                        merchant_send_list.addAll(list);
                        if (hasSavedMerchant){
                            Message msg = mHandler.obtainMessage();
                            // Message 3 restores the sale type from the stored "supportSaleType"
                            // code.
                            msg.what = 3;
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
     * 获取所有城市
     */
    private void initMerchantCityList(){
        RequestParams params = new RequestParams();
        // The city list request sends no parameters.
        BaseHttpClient.post(AddMerchantDetailActivity.this, "orgController.do?getOrgIdAndName", params, new BaseAsyncHttpResponseHandler(AddMerchantDetailActivity.this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    List<MerchantCityBean> list = GsonUtil.fromJson(new JSONObject(object.toString()).optString("obj"), new TypeToken<List<MerchantCityBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        merchant_city_list.clear();
                        merchant_city_list.addAll(list);
                        if (hasSavedMerchant){
                            Message msg = mHandler.obtainMessage();
                            // Message 4 restores the city from the stored "cityId".
                            msg.what = 4;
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
     * Created as a field during activity construction, so it is bound to the main thread's Looper
     * and handleMessage can update views safely. Codes 1 to 4 restore source, category, sale type
     * and city; code 5 marks the address as tagged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The file is read again for each message, so the codes compared are the ones on disk
            // at that moment.
            SharedPreferences sp = getSharedPreferences("Merchant", MODE_PRIVATE);
            if (msg.what == 1){
                if (merchant_from_list != null && merchant_from_list.size() > 0){
                    // The loop does not stop at the first match, so with duplicate codes the last
                    // match wins. For example, items A and B both with code "1" and a stored "1"
                    // leave B's name and bean selected. With no match, both the label and the bean
                    // stay unchanged.
                    for (int i = 0; i < merchant_from_list.size(); i++){
                        MerchantFromBean fb = merchant_from_list.get(i);
                        // A missing key is read as "", so it only matches an item whose code value
                        // is also "".
                        if (fb.getCodeValue().equals(sp.getString("merchantSource", ""))){
                            tv_merchant_from.setText(fb.getCodeName());
                            merchantFrom = fb;
                        }
                    }
                }
            }
            if (msg.what == 2){
                if (merchant_type_list != null && merchant_type_list.size() > 0){
                    for (int i = 0; i < merchant_type_list.size(); i++){
                        MerchantTypeBean tb = merchant_type_list.get(i);
                        // Categories are matched by getId against "groupId", and the label shows
                        // getName.
                        if (tb.getId().equals(sp.getString("groupId", ""))){
                            tv_merchant_type.setText(tb.getName());
                            merchantType = tb;
                        }
                    }
                }
            }
            if (msg.what == 3){
                if (merchant_send_list != null && merchant_send_list.size() > 0){
                    for (int i = 0; i < merchant_send_list.size(); i++){
                        MerchantFromBean fb = merchant_send_list.get(i);
                        // Sale types are matched by code value, the same way as merchant sources.
                        if (fb.getCodeValue().equals(sp.getString("supportSaleType",""))){
                            tv_merchant_send.setText(fb.getCodeName());
                            merchantSend = fb;
                        }
                    }
                }
            }
            if (msg.what == 4){
                if (merchant_city_list != null && merchant_city_list.size() > 0){
                    for (int i = 0; i < merchant_city_list.size(); i++){
                        MerchantCityBean city = merchant_city_list.get(i);
                        // Cities are matched by getCityId, and the label shows getOrgName.
                        if (city.getCityId().equals(sp.getString("cityId", ""))){
                            tv_merchant_city.setText(city.getOrgName());
                            cityBean = city;
                        }
                    }
                }
            }
            if (msg.what == 5){
                // Only the label changes here; onActivityResult has already stored lon and lat
                // before sending this message.
                tv_merchant_address_state.setText("已标记");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The animation is loaded and started on every click, whichever view was tapped.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_merchant_city:
                // While a list is still empty, a tap sends the request again instead of opening a
                // dialog, and the user must tap again after the data arrives. With
                // hasSavedMerchant true, that response also restores the saved choice.
                if(merchant_city_list.size() > 0) {
                    merchant_city_dialog = selectMerchantCityDialog(AddMerchantDetailActivity.this, merchant_city_list);
                    merchant_city_dialog.show();
                }else {
                    initMerchantCityList();
                }
                break;
            case R.id.ll_to_geotip://标记地址
                Intent intent = new Intent(AddMerchantDetailActivity.this, AddMerchantGeoTagActivity.class);
                intent.putExtra("type", "merchant");
                // Request code 5 must match the check in onActivityResult. The "type" extra tells
                // the map screen what kind of position is being tagged.
                startActivityForResult(intent, 5);
                break;
            case R.id.btn_confirm:// 确认保存商家信息
                saveMerchantInfo();
                break;
            case R.id.tv_merchant_from:// 商家来源
                if (merchant_from_list.size() > 0) {
                    merchant_from_dialog = selectMerchantDialog(AddMerchantDetailActivity.this, merchant_from_list);
                    merchant_from_dialog.show();
                } else {
                    initMerchantFromList();
                }
                break;
            case R.id.tv_merchant_type:// 商家类型
                if (merchant_type_list.size() > 0) {
                    merchant_type_dialog = selectMerchantTypeDialog(AddMerchantDetailActivity.this, merchant_type_list);
                    merchant_type_dialog.show();
                } else {
                    initMerchantTypeList();
                }
                break;
            case R.id.tv_merchant_send:// 销售类型
                if (merchant_send_list.size() > 0) {
                    merchant_send_dialog = selectSendDialog(AddMerchantDetailActivity.this, merchant_send_list);
                    merchant_send_dialog.show();
                } else {
                    initMerchantSendList();
                }
                break;

        }
    }

    /**
     * 保存并确认信息
     */
    private void saveMerchantInfo() {
        // Selections are checked through the displayed labels, not the beans, so a label still
        // showing "请选择" counts as not chosen.
        String m_name = et_merchant_name.getText().toString().trim();
        String m_phone = et_merchant_phone.getText().toString().trim();
        String m_from = tv_merchant_from.getText().toString().trim();
        String m_type = tv_merchant_type.getText().toString().trim();
        String m_send = tv_merchant_send.getText().toString().trim();
        String merchantCity = tv_merchant_city.getText().toString().trim();
        String address = et_merchant_address.getText().toString().trim();
        String addressState = tv_merchant_address_state.getText().toString().trim();
        // Checks run in this order: name, phone present, phone format via StringUtil.isMobiles,
        // source, category, sale type, city, address, map mark. The first failure shows a toast
        // and nothing is saved.
        if (m_name == null || m_name.equals("")) {
            ToastLog("请填写商家名称");
        } else {
            if (m_phone == null || m_phone.equals("")) {
                ToastLog("请填写商家手机号码");
            } else {
                if (!StringUtil.isMobiles(m_phone)) {
                    ToastLog("手机号码输入有误");
                } else {
                    // isEmpty treats both "" and the placeholder "请选择" as no selection.
                    if (isEmpty(m_from)) {
                        ToastLog("请选择商家来源");
                    } else {
                        if (isEmpty(m_type)) {
                            ToastLog("请选择商家类别");
                        } else {
                            if (isEmpty(m_send)) {
                                ToastLog("请选择销售类型");
                            } else {
                                if (isEmpty(merchantCity)){
                                    Toast.makeText(this,"请选择城市",Toast.LENGTH_LONG).show();
                                }else if (isEmpty(address)){
                                    Toast.makeText(this,"请填写地址",Toast.LENGTH_LONG).show();
                                }else {
                                    // The label becomes "已标记" either through message 5 after the
                                    // map screen returns, or from the text stored under
                                    // "MerchantAddressDetail" at start.
                                    if (addressState.equals("未标记") || isEmpty(addressState)){
                                        Toast.makeText(this,"请在地图上标记地址",Toast.LENGTH_LONG).show();
                                    }else {
                                        SharedPreferences mSp = getSharedPreferences("Merchant", MODE_PRIVATE);
                                        SharedPreferences.Editor se = mSp.edit();
                                        se.putString("merchantName", m_name);
                                        se.putString("mobile", m_phone);
                                        // Both the source code and its display name are stored,
                                        // while category, sale type and city store only their
                                        // identifiers.
                                        se.putString("merchantSource", merchantFrom.getCodeValue());
                                        se.putString("merchantSourceName",merchantFrom.getCodeName());
                                        se.putString("groupId", merchantType.getId());
                                        se.putString("supportSaleType", merchantSend.getCodeValue());
                                        se.putString("cityId", cityBean.getCityId());
                                        se.putString("address", address);
                                        // The coordinates are written only when the map screen
                                        // returned them in this session. Because the editor never
                                        // clears, coordinates stored earlier remain in the file
                                        // otherwise.
                                        if (!lon.equals(""))
                                            se.putString("longitude", lon);
                                        if (!lat.equals(""))
                                            se.putString("latitude", lat);
                                        // commit writes synchronously, so the data is on disk
                                        // before the result is delivered and the activity
                                        // finishes.
                                        se.commit();

                                        ToastLog("保存成功");
                                        // 在本地存储信息为已填写
                                        SharedPreferences sp = getSharedPreferences("MerchantRegisterState", MODE_PRIVATE);
                                        // A second file records that the details were filled in,
                                        // together with the address, separately from the merchant
                                        // data itself.
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("MerchantDetail", "已填写");
                                        editor.putString("address",address);
                                        editor.commit();
                                        hasSavedMerchant = false;
                                        Intent intent = new Intent();
                                        intent.putExtra("state", true);
                                        // Result code 0 with "state" true tells the caller the
                                        // merchant was saved; the back button finishes without
                                        // setting any result.
                                        setResult(0, intent);
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 with returned data is handled, whatever the result code. lon and lat
        // are read from the extras before message 5 updates the label.
        if (requestCode == 5 && data != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 5;
            Bundle bundle = data.getExtras();
            lon = bundle.getString("lon");
            lat = bundle.getString("lat");
            mHandler.sendMessage(msg);
        }
    }


    /**
     * 商家来源框
     *
     * @param mContext
     * @param list
     * @return
     */
    public Dialog selectMerchantDialog(Context mContext, List<MerchantFromBean> list) {
        // The dialog is 90% of the screen width in whole pixels, multiplied before dividing. For
        // example, 1080 px gives 1080 * 9 / 10 = 972.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        MerchantFromAdapter adapter = new MerchantFromAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap both closes the dialog and replaces the selected source bean, keeping the
                // label and the code saved later consistent.
                if (list.size() > 0) {
                    dialog.dismiss();
                    merchantFrom = list.get(position);
                    tv_merchant_from.setText(merchantFrom.getCodeName());
                }
            }
        });
        // The dialog can only be closed by choosing an item or by the back key, not by touching
        // outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * 商家类别框
     *
     * @param mContext
     * @param list
     * @return
     */
    public Dialog selectMerchantTypeDialog(Context mContext, List<MerchantTypeBean> list) {
        // Same layout and width rule as the source dialog, but it uses MerchantTypeAdapter and
        // shows the category's getName.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        MerchantTypeAdapter adapter = new MerchantTypeAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.size() > 0) {
                    dialog.dismiss();
                    // The chosen category's id is what saveMerchantInfo stores as "groupId".
                    merchantType = list.get(position);
                    tv_merchant_type.setText(merchantType.getName());
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * 销售类型
     *
     * @param mContext
     * @param list
     * @return
     */
    public Dialog selectSendDialog(Context mContext, List<MerchantFromBean> list) {
        // Sale types reuse MerchantFromAdapter because their items share the source bean type.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        MerchantFromAdapter adapter = new MerchantFromAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.size() > 0) {
                    dialog.dismiss();
                    // The chosen code value is what saveMerchantInfo stores as "supportSaleType".
                    merchantSend = list.get(position);
                    tv_merchant_send.setText(merchantSend.getCodeName());
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * 城市
     * @param mContext
     * @param list
     * @return
     */
    public Dialog selectMerchantCityDialog(Context mContext, List<MerchantCityBean> list) {
        // City dialog, following the same pattern, with MerchantCityAdapter.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        MerchantCityAdapter adapter = new MerchantCityAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.size() > 0) {
                    dialog.dismiss();
                    // The chosen city's getCityId is saved as "cityId", and getOrgName is what the
                    // label shows.
                    cityBean = list.get(position);
                    tv_merchant_city.setText(cityBean.getOrgName());
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * Compares the text against "" and the placeholder "请选择"; callers pass trimmed TextView text.
     */
    public boolean isEmpty(String str) {
        return str.equals("") || str.equals("请选择");
    }

    public void ToastLog(String str) {
        // Concatenating with "" turns a null argument into the text "null" rather than passing
        // null to Toast.
        Toast.makeText(this, "" + str, Toast.LENGTH_LONG).show();
    }


}
