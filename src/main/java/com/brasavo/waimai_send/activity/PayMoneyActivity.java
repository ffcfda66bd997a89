/*
 * Pays for one order, whose id and amount come from the "paymoney" shared preferences, either from
 * the courier's balance or through Alipay or WeChat Pay. onCreate loads those values, initView
 * parses the amount into pay, and GetBandCount fetches the balance into balance. The confirm
 * button compares the two and calls payorder. The Alipay and WeChat buttons set payType and call
 * pay; pay picks the endpoint from payType and hands the returned obj either to AlipayUtil or to
 * the WeChat API as a PayReq. Every button except back does nothing while id or money is empty.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MyWalletBean;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.AlipayUtil;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 支付订单金额
 * 可用余额 微信 支付宝
 */
public class PayMoneyActivity extends BaseActivity {
    private LinearLayout back;
    private LinearLayout ll_wechat, ll_alipay;
    private TextView pay_money_need;
    private Animation ani;
    /**
     * Amount as text from preferences; initView parses it into pay.
     */
    private String money;
    private Context context;

    //支付宝帮助类
    private AlipayUtil alipayUtil;
    private TextView title_pay_money, tv_balance;
    /**
     * balance stays null until GetBandCount succeeds; pay stays null when money is empty.
     */
    private Double balance, pay;
    /**
     * id is the order to pay; payType is "alipay" or "weixinpay", set by onClick right before pay
     * reads it.
     */
    private String id, payType;
    private LinearLayout pay_money_confirm, pay_money_content, pay_money_sccess;
    private boolean isOk = false;
    /**
     * Loading dialog shown by the WeChat and Alipay clicks and dismissed by the callbacks of pay;
     * the balance payment does not use it.
     */
    private Dialog dialog;

    private IWXAPI api;

    private static String state = "1";

    /**
     * Fresh BaseOrderFragment whose getNum and proOnRefresh are called after a balance payment
     * succeeds.
     */
    private BaseOrderFragment bof = new BaseOrderFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_money_layout);
        //获取资料
        SharedPreferences sp = getSharedPreferences("paymoney", Context.MODE_PRIVATE);
        // Missing keys read as empty strings, which onClick treats as no order to pay.
        id = sp.getString("id", "");
        money = sp.getString("money", "");
        initView();
        //查询余额
        GetBandCount();
    }


    private void initView() {
        alipayUtil = new AlipayUtil(this);
        //微信支付
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        dialog = DialogUtil.createLoadingDialog(this, "支付中..");
        context = this;
        pay_money_need = (TextView) findViewById(R.id.pay_money_need);
        pay_money_confirm = (LinearLayout) findViewById(R.id.pay_money_confirm);
        pay_money_content = (LinearLayout) findViewById(R.id.pay_money_content);
        pay_money_sccess = (LinearLayout) findViewById(R.id.pay_money_sccess);
        tv_balance = (TextView) findViewById(R.id.tv_balance);


        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_wechat.setOnClickListener(this);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_alipay.setOnClickListener(this);

        title_pay_money = (TextView) findViewById(R.id.txt_title_name);
        title_pay_money.setText(getString(R.string.payment));
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        pay_money_confirm.setOnClickListener(this);
        /**
         * Is need money
         * To change the content according this data
         */
        if (money != null && !"".equals(money)) {
            pay_money_need.setText("" + money);
            // pay stays null when money is empty; onClick rejects that case before the balance
            // comparison unboxes pay.
            pay = Double.parseDouble(money);

        }
    }

    @Override
    public void onClick(View v) {
        ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
        v.startAnimation(ani);
        // The empty body turns every button except back into a no-op until both id and money are
        // present.
        if (v.getId() != R.id.back && (id == null || "".equals(id) || money == null || "".equals(money))) {

        } else {

            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.pay_money_confirm:
                    if (!isOk) {
                        // The amount may be the whole balance. A balance request that hasn't
                        // finished also ends up here and shows the insufficient-balance toast.
                        if (balance != null && pay <= balance && id != null && !"".equals(id)) {
                            // Example: money "12.50" gives pay 12.5; with a balance of 20.0 the
                            // order is paid from the balance, with 10.0 the insufficient-balance
                            // toast appears.
                            payorder(id);
                        } else {
                            Toast.makeText(this, "余额不足", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        finish();
                    }
                    break;
                case R.id.ll_wechat:
                    //微信支付
                    dialog.show();
                    // The dialog is shown before the request so it covers the whole round trip;
                    // the callbacks of pay dismiss it.
                    payType = "weixinpay";
                    pay();
                    break;
                case R.id.ll_alipay:
                    //支付宝支付
                    dialog.show();
                    payType = "alipay";
                    pay();
                    break;
            }

        }

    }


    private void pay() {

        RequestParams params = new RequestParams();
        String path = "";

        // Both payment types send the same orderid and courierid; only the endpoint differs.
        if (payType.equals("alipay")) {
            path = "ci/orderController.do?courierAliPayOrder";
            params.put("orderid", id);
            params.put("courierid", "" + App.user.getUserId());
        } else if (payType.equals(("weixinpay"))) {
            path = "ci/orderController.do?courierWeixinPayOrder";
            params.put("orderid", id);
            params.put("courierid", "" + App.user.getUserId());
        }
        BaseHttpClient.post(this, path, params,
                new BaseAsyncHttpResponseHandler(PayMoneyActivity.this) {

                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        // The dialog is closed before the response is read, so a parse failure
                        // below leaves no spinner open.
                        dialog.dismiss();
                        Log.e("Pay", object.toString());

                        if (payType.equals("alipay")) {
                            String payInfo = null;
                            try {
                                payInfo =
                                        JsonUtil.getRootValueByAction(
                                                object, "obj").toString();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            // payInfo stays null when obj cannot be read; then Alipay is not
                            // started and no message is shown.
                            if (payInfo != null) {

                                alipayUtil.start(payInfo);
                            }

                        } else if (payType.equals("weixinpay")) {

                            PayReq req = new PayReq();
                            //判断是否安装并支持微信
                            if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
                                // The client check runs before the response is parsed, so without
                                // a usable WeChat client obj is never read.
                                Toast.makeText(PayMoneyActivity.this, "微信客户端未安装", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    String obj = JsonUtil.getRootValueByAction(object.toString(), "obj").toString();
                                    Log.e("微信支付测试2 ", obj.toString());

                                    // obj is itself JSON turned into a map; each PayReq field
                                    // below is copied from its key, and a missing key throws into
                                    // the generic catch, so nothing is sent and the screen stays
                                    // open.
                                    Map<String, Object> map = JsonUtil.getMapForJson(obj);

                                    req.appId = map.get("appid").toString();
                                    req.partnerId = map.get("partnerid").toString();
                                    req.prepayId = map.get("prepayid").toString();
                                    req.nonceStr = map.get("noncestr").toString();
                                    req.timeStamp = map.get("timestamp").toString();
                                    req.packageValue = map.get("package").toString();
                                    req.sign = map.get("sign").toString();
                                    req.extData = "代付";
                                    // 调起支付前先将应用注册到微信
                                    api.registerApp("YOUR_WECHAT_APP_ID");
                                    api.sendReq(req);
                                    // The activity closes right after the request is handed to
                                    // WeChat; the payment result is not handled here.
                                    PayMoneyActivity.this.finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 余额支付
     */
    private void payorder(String orderid) {
        RequestParams nrp = new RequestParams();
        nrp.put("courierid", "" + App.user.getUserId());
        nrp.put("orderid", orderid);
        // Balance payment; this request does not show the loading dialog.
        BaseHttpClient.post(context, "ci/orderController.do?courierPayOrder",
                nrp, new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        Log.e("代付", object.toString());
                        try {
                            JSONObject json = new JSONObject(object
                                    .toString());
                            // On success the order counts are refreshed through bof and the
                            // content panel is swapped for the success panel with a new title.
                            if (json.optBoolean("success")) {
                                bof.getNum(context);
                                bof.proOnRefresh();
                                pay_money_content.setVisibility(View.GONE);
                                pay_money_sccess.setVisibility(View.VISIBLE);
                                title_pay_money.setText("支付成功");
                            } else {
                                // Only the message "操作有误" gives feedback, as a repeated-payment
                                // toast; any other refusal shows nothing.
                                if ("操作有误".equals(json.optString("msg"))) {
                                    Toast.makeText(context, "请勿重复支付", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                    }
                });
    }


    /**
     * 获取余额
     */
    private void GetBandCount() {
        RequestParams params = new RequestParams();
        params.put("userId", "" + App.user.getUserId());
        BaseHttpClient.post(this, "ci/wUserController.do?getBalanceNew", params,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                    }

                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        Log.e("object--->", object.toString());
                        try {
                            JSONObject json = new JSONObject(object.toString());
                            MyWalletBean mb = GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyWalletBean>() {
                            }.getType());
                            if (mb != null) {
                                // obj holds one wallet object; its balance text is parsed into a
                                // Double, and the confirm check can pass only after this point.
                                balance = Double.parseDouble(mb.getBalance());
                                tv_balance.setText("" + String.valueOf(balance));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
