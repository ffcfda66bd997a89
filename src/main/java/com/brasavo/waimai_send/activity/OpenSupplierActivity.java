/*
 * Collects a new supplier's name, phone, city, address, map tag and document states, then posts
 * them to the server together with values saved in the Merchant preferences. The ID card, licence,
 * contract and geo tag screens are started with request codes taken from the constants below. When
 * one returns with data, onActivityResult forwards the code to mHandler, which switches the
 * matching label to its done text. The city list is fetched at start and fetched again on a tap
 * while it is still empty, and picking a city writes cityId into Merchant. A successful submit
 * posts CLEAR, which wipes three preference files and shows a success dialog that finishes the
 * activity.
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
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.MerchantCityAdapter;
import com.brasavo.waimai_send.domin.MerchantCityBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenSupplierActivity extends BaseActivity{
    private EditText et_merchant_name;//商家名称
    private EditText et_merchant_phone;//手机号码
    private EditText et_merchant_address;//商铺地址
    private TextView tv_merchant_city;//所选城市
    private TextView tv_merchant_address_state;//地址状态显示
    private LinearLayout ll_to_geotip;//跳转到地理标记界面
    private Button btn_confirm;//提交按钮

    private TextView tv_id_state;//身份证状态
    private TextView tv_bussiness_state;//营业执照与食品服务证状态
    private TextView tv_contract_state;//合同状态
    /**
     * Built anew from merchant_city_list on each city tap that finds the list filled.
     */
    private Dialog merchant_city_dialog;
    /**
     * When true, a finished city fetch also posts TYPE_FOUR to mHandler; it starts as false.
     */
    private boolean cityListPending = false;

    /**
     * Shared by the fetch callback and the picker dialog. The fetch replaces its contents in
     * place, so an adapter built on this list sees the same object.
     */
    private List<MerchantCityBean> merchant_city_list = new ArrayList<MerchantCityBean>();
    /**
     * Last picked city; its id is also written to Merchant as cityId.
     */
    private MerchantCityBean cityBean = new MerchantCityBean();
    private Dialog upload_dialog;
    /**
     * These constants serve both as request codes for startActivityForResult and as msg.what
     * values, so each must stay unique, and Android requires request codes to be non-negative.
     */
    private static final int ID_CARD = 0x000000;//身份证标识
    private static final int BUSSINESS = 0x000001;//营业证标识
    private static final int CONTRACT = 0x000002;//合同标识
    private static final int CLEAR = 0x000003;//清楚本地存储标识
    private static final int TYPE_FOUR = 0x000004;//城市列表
    private static final int TYPE_FIVE = 0x000005;//地理标记

    private Dialog mDialog;

    /**
     * Runs on the UI thread, so the network callback reaches the views and dialogs through it.
     * Codes with no case here are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ID_CARD://返回的身份证标识
                    tv_id_state.setText("已填写");
                break;
                case BUSSINESS://返回的营业服务证标识
                    tv_bussiness_state.setText("已填写");
                break;
                case CONTRACT://返回的合同信息
                    tv_contract_state.setText("已填写");
                break;
                case CLEAR://清除本地数据
                    // commit writes synchronously, so all three files are already empty when the
                    // success dialog appears. A later visit starts with no saved id, images or
                    // city.
                    SharedPreferences sp = getSharedPreferences("Merchant", MODE_PRIVATE);
                    SharedPreferences.Editor se = sp.edit();
                    se.clear();
                    se.commit();
                    SharedPreferences spState = getSharedPreferences("MerchantRegisterState",
                                                                        Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp_editer = spState.edit();
                    sp_editer.clear();
                    sp_editer.commit();
                    SharedPreferences pictureSp = getSharedPreferences("pictureName", Context.MODE_PRIVATE);
                    SharedPreferences.Editor pictureSp_ed = pictureSp.edit();
                    pictureSp_ed.clear();
                    pictureSp_ed.commit();
                    initDialog(true,"");
                break;

                case TYPE_FIVE://地理标记
                    tv_merchant_address_state.setText("已标记");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_supplier_layout);
        initView();
    }

    private void initView() {
        //初始化提交数据Dialog
        upload_dialog = DialogUtil.toastDialog(this,"正在提交数据...");
        et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);
        et_merchant_phone = (EditText) findViewById(R.id.et_merchant_phone);
        et_merchant_address = (EditText) findViewById(R.id.et_merchant_address);
        tv_merchant_city = (TextView) findViewById(R.id.tv_merchant_city);
        tv_merchant_address_state = (TextView) findViewById(R.id.tv_merchant_address_state);
        ll_to_geotip = (LinearLayout) findViewById(R.id.ll_to_geotip);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);

        LinearLayout ll_marchant_photo_IdCard = (LinearLayout) findViewById(R.id.ll_marchant_photo_IdCard);
        ll_marchant_photo_IdCard.setOnClickListener(this);
        LinearLayout ll_marchant_photo_contract = (LinearLayout) findViewById(R.id.ll_marchant_photo_contract);
        ll_marchant_photo_contract.setOnClickListener(this);
        LinearLayout ll_marchant_photo_service_bussiness_license = (LinearLayout) findViewById(R.id.ll_marchant_photo_service_bussiness_license);
        ll_marchant_photo_service_bussiness_license.setOnClickListener(this);

        tv_id_state = (TextView) findViewById(R.id.tv_id_state);
        tv_bussiness_state = (TextView) findViewById(R.id.tv_bussiness_state);
        tv_contract_state = (TextView) findViewById(R.id.tv_contract_state);

        back.setOnClickListener(this);
        tv_merchant_city.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        ll_to_geotip.setOnClickListener(this);

        // The first city fetch starts as soon as the views exist, so the picker usually has data
        // by the first tap.
        initMerchantCityList();
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        // One Intent is shared by all branches; only the branches that call setClass give it a
        // target.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.back:
                finish();
            break;
            case R.id.tv_merchant_city://选择商家所属城市
                // With an empty list the tap only starts a refetch, and the user must tap again
                // after the data arrives to see the picker.
                if (merchant_city_list.size() > 0){
                    merchant_city_dialog = selectMerchantCityDialog(this,merchant_city_list);
                    merchant_city_dialog.show();
                }else {
                    initMerchantCityList();
                }
                break;
            case R.id.ll_to_geotip://地理标记
                intent.setClass(this,AddMerchantGeoTagActivity.class);
                intent.putExtra("type","merchant");
                // The type extra tells the geo tag screen it is tagging a merchant; its result
                // comes back as TYPE_FIVE.
                startActivityForResult(intent,TYPE_FIVE);
                break;
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.ll_marchant_photo_IdCard:
                intent.setClass(this,MerchantIDCardActivity.class);
                startActivityForResult(intent,ID_CARD);
                break;
            case R.id.ll_marchant_photo_contract://合同
                intent.setClass(this,MerchantContractActivity.class);
                startActivityForResult(intent,CONTRACT);
                break;
            case R.id.ll_marchant_photo_service_bussiness_license://营业服务证
                intent.setClass(this,MerchantBussinessServicesActivity.class);
                startActivityForResult(intent,BUSSINESS);
                break;
        }
    }

    //检验并提交到服务器
    private void confirm() {
        String merchant_name = et_merchant_name.getText().toString().trim();
        String merchant_phone = et_merchant_phone.getText().toString().trim();
        String city = tv_merchant_city.getText().toString().trim();
        String merchant_address = et_merchant_address.getText().toString().trim();
        String address_state = tv_merchant_address_state.getText().toString();
        String id_detail = tv_id_state.getText().toString();
        String contract_detail = tv_contract_state.getText().toString();

        // The checks run in order and only the first failure is shown. For example, an empty name
        // together with a bad phone flags only the name.
        if (merchant_name == null || merchant_name.equals("")){
            et_merchant_name.setError("请填写商家名称！");
        }else if (merchant_phone == null || merchant_phone.equals("")){
            et_merchant_phone.setError("请输入商家手机号！");
        }else if (!StringUtil.isMobiles(merchant_phone)){
            et_merchant_phone.setError("手机号码格式有误！");
        }else if (city == null || city.equals("")){
            Toast.makeText(this,"请选择所属城市！",Toast.LENGTH_LONG).show();
        }else if (merchant_address == null || merchant_address.equals("")){
            et_merchant_address.setError("请填写商家地址！");
        }else if (address_state.equals("未标记")){
            Toast.makeText(this,"请在地图上标记地址",Toast.LENGTH_LONG).show();
        }else if (id_detail.equals("未填写")){
            Toast.makeText(this,"请填写身份认证信息",Toast.LENGTH_LONG).show();
        }else if (contract_detail.equals("未填写")){
            Toast.makeText(this,"请填写合同信息",Toast.LENGTH_LONG).show();
        }else {
            // Shown before the request is sent; onFinish and the error branches close it.
            upload_dialog.show();
            SharedPreferences merchant_sp = getSharedPreferences("Merchant", Context.MODE_PRIVATE);
            RequestParams params = new RequestParams();
            // id is sent only when one is stored, so a first submission carries no id key at all.
            if (!merchant_sp.getString("id","").equals("")){
                params.put("id",merchant_sp.getString("id",""));
            }
            // Most of the remaining values come from Merchant, which the sub-screens and the city
            // picker write; a missing key is sent as an empty string.
            params.put("courierId",App.user.getUserId()+"");
            params.put("groupId","1012");
            params.put("mobile",merchant_phone);
            params.put("businessLicense",merchant_sp.getString("businessLicense",""));
            params.put("foodServiceLicense",merchant_sp.getString("foodServiceLicense",""));
            params.put("address",merchant_address);
            params.put("longitude",merchant_sp.getString("longitude",""));
            params.put("latitude",merchant_sp.getString("latitude",""));
            params.put("merchantName",merchant_name);
            params.put("shopkeeper",merchant_sp.getString("shopkeeper",""));

            params.put("supportSaleType","0");
            params.put("merchantSource","0");
            params.put("idCardNo",merchant_sp.getString("idCardNo",""));
            params.put("idCardFrontImgUrl",merchant_sp.getString("idCardFrontImgUrl",""));
            params.put("idCardBackImgUrl",merchant_sp.getString("idCardBackImgUrl",""));

            params.put("merchantImgUrl",merchant_sp.getString("merchantImgUrl",""));
            params.put("businessLicenseImgUrl",merchant_sp.getString("businessLicenseImgUrl",""));
            params.put("foodServiceLicenseImgUrl",merchant_sp.getString("foodServiceLicenseImgUrl",""));

            params.put("contractNo",merchant_sp.getString("contractNo",""));
            params.put("cityId",merchant_sp.getString("cityId",""));
            params.put("bankId",merchant_sp.getString("bankId",""));
            params.put("accountHolder",merchant_sp.getString("accountHolder",""));
            params.put("sourceBank",merchant_sp.getString("sourceBank",""));
            params.put("bankCardNo",merchant_sp.getString("bankCardNo",""));
            params.put("bankCardFrontImgUrl",merchant_sp.getString("bankCardFrontImgUrl",""));

            // Joins up to four non-empty contract image slots with commas, and a trailing comma is
            // dropped. For example, slots 0 to 3 set as a, b, c, d give a,b,c,d. Only slots 0 and
            // 2 set give a,c. No slots set give an empty string.
            String contractUrl = "";
            if (!merchant_sp.getString("contractImgUrl0","").equals("")){
                contractUrl = contractUrl + merchant_sp.getString("contractImgUrl0","") + ",";
            }
            if (!merchant_sp.getString("contractImgUrl1","").equals("")){
                contractUrl = contractUrl + merchant_sp.getString("contractImgUrl1","") + ",";
            }
            if (!merchant_sp.getString("contractImgUrl2","").equals("")){
                contractUrl = contractUrl + merchant_sp.getString("contractImgUrl2","") + ",";
            }
            if (!merchant_sp.getString("contractImgUrl3","").equals("")){
                contractUrl = contractUrl + merchant_sp.getString("contractImgUrl3","");
            }
            if (contractUrl.endsWith(",")){
                contractUrl = contractUrl.substring(0, contractUrl.length() - 1);
            }
            params.put("contractImgUrls",contractUrl);

            BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?saveMerchantInformation", params, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    try {
                        JSONObject json = new JSONObject(object.toString());
                        // Only a success flag of true counts. A missing flag reads as false and
                        // shows the server msg, which optString returns as empty when absent.
                        if (json.optBoolean("success")){
                            upload_dialog.dismiss();
                            Message msg = mHandler.obtainMessage();
                            msg.what = CLEAR;
                            mHandler.sendMessage(msg);
                        }else {
                            // The failure dialog opens here, while onFinish closes the progress
                            // dialog.
                            initDialog(false,json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON shows the failure dialog, and the progress
                        // dialog is closed by onFinish.
                        e.printStackTrace();
                        initDialog(false,"请稍后重试");
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String content) {
                    // Progress is closed here and again in onFinish; dismissing a dialog that is
                    // not showing has no effect.
                    upload_dialog.dismiss();
                    initDialog(false,"请稍后重试");
                    super.onFailure(throwable, content);
                }

                @Override
                public void onFinish() {
                    upload_dialog.dismiss();
                    super.onFinish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen that returns a null data Intent leaves its label unchanged; resultCode is not
        // checked.
        if (data != null){
            Message msg = mHandler.obtainMessage();
            switch (requestCode){
                case ID_CARD://身份证
                    msg.what = ID_CARD;
                    mHandler.sendMessage(msg);
                    break;
                case BUSSINESS://营业服务证
                    msg.what = BUSSINESS;
                    mHandler.sendMessage(msg);
                    break;
                case CONTRACT://合同
                    msg.what = CONTRACT;
                    mHandler.sendMessage(msg);
                    break;
                case TYPE_FIVE://地理标记跳转回来
                    msg.what = TYPE_FIVE;
                    mHandler.sendMessage(msg);
            }
        }
    }

    //获得商家所在城市列表
    private void initMerchantCityList() {
        // Sends no parameters. The obj field of the reply is parsed as a list of MerchantCityBean.
        RequestParams params = new RequestParams();
        BaseHttpClient.post(this, "orgController.do?getOrgIdAndName", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    List<MerchantCityBean > list = GsonUtil.fromJson(json.optString("obj"),new TypeToken<List<MerchantCityBean>>(){}.getType());
                    // A null or empty parse keeps the previous list, so cities fetched earlier
                    // stay usable after an empty reply.
                    if (list != null && list.size() > 0){
                        merchant_city_list.clear();
                        merchant_city_list.addAll(list);
                        if (cityListPending){
                            Message msg = mHandler.obtainMessage();
                            msg.what = TYPE_FOUR;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged, and the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * With state true it shows the success dialog, whose button also finishes the activity. With
     * false it shows message, and the button only closes the dialog. Each call replaces mDialog.
     */
    private void initDialog(boolean state,String message) {
        if (state){
            mDialog = DialogUtil.confirm(this, "提交成功", "供应商信息已经提交到后台", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    finish();
                }
            });
        }else {
            mDialog = DialogUtil.confirm(this, "提交失败", message, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }

    public Dialog selectMerchantCityDialog(Context mContext, final List<MerchantCityBean> list) {
        final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        MerchantCityAdapter adapter = new MerchantCityAdapter(mContext,list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On a pick the dialog closes first, and then the label and the stored cityId are
                // updated.
                if (list.size() > 0){
                    dialog.dismiss();
                    cityBean = list.get(position);
                    tv_merchant_city.setText(cityBean.getOrgName());
                    //保存所选城市id
                    SharedPreferences merchant_sp = getSharedPreferences("Merchant",MODE_PRIVATE);
                    SharedPreferences.Editor se = merchant_sp.edit();
                    // Saved under Merchant so that confirm sends it as cityId along with the other
                    // stored fields.
                    se.putString("cityId",cityBean.getCityId());
                    se.commit();
                }
            }
        });

        // 设置宽度为屏幕的0.9
        dialog.setCanceledOnTouchOutside(false);
        // Width is 90 percent of the screen in whole pixels; for example 1080 gives 1080 * 9 / 10
        // = 972. The height takes the full size of the parent.
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }
}
