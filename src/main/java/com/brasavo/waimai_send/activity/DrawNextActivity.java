/*
 * Shows a withdrawal confirmation screen. On creation it displays the amount saved under "money"
 * in the "paymoney" preferences, requests the user's bank card details, and asks the server to
 * text a verification code to the user's mobile. The confirm button posts the user id, the stored
 * password value, the amount and the entered code to the withdrawals endpoint. The progress dialog
 * is shared by the SMS and withdrawal requests, and each request dismisses it when it ends. After
 * a confirmed send, a 60-second TimeCount locks the resend button.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.BankBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认提现
 */
public class DrawNextActivity extends BaseActivity {
    private TextView tv_draw, tv_kaihu_bank, tv_kauhu_name, tv_kaihu_bank_no, tv_msg_send_state, tv_title;
    private Button txt_sms, draw_confirm;
    private EditText auth_code;
    private LinearLayout back;
    private SharedPreferences userinfo, sp;
    private Dialog dialog, tostDialog;
    /**
     * Starts true so onCreate requests a code once; getSms clears it on every call, including
     * manual resends.
     */
    boolean smsPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_next_layout);
        initView();
        getBankInfo();
        // Runs after initView because getSms uses the dialog and the views that initView creates.
        if (smsPending)
            getSms();
    }

    private void initView() {
        userinfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        sp = getSharedPreferences("paymoney", MODE_PRIVATE);
        dialog = DialogUtil.toastDialog(this, "正在申请提现,请稍后...");
        tostDialog = DialogUtil.confirm(this, "提现申请成功", "请在收支记录中查看提现进度", "知道了");
        tv_draw = (TextView) findViewById(R.id.tv_draw_money);
        auth_code = (EditText) findViewById(R.id.auth_code);
        tv_kaihu_bank = (TextView) findViewById(R.id.tv_kaihu_bank);
        tv_kauhu_name = (TextView) findViewById(R.id.tv_kauhu_name);
        tv_kaihu_bank_no = (TextView) findViewById(R.id.tv_kaihu_bank_no);
        tv_msg_send_state = (TextView) findViewById(R.id.tv_msg_send_state);
        tv_title = (TextView) findViewById(R.id.txt_title_name);
        txt_sms = (Button) findViewById(R.id.txt_sms);
        txt_sms.setOnClickListener(DrawNextActivity.this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(DrawNextActivity.this);
        draw_confirm = (Button) findViewById(R.id.confirm);
        draw_confirm.setOnClickListener(DrawNextActivity.this);
        // The same preference value is posted as the amount in draw, so the figure shown is the
        // figure submitted; it is empty if nothing was saved.
        tv_draw.setText(sp.getString("money", ""));
        tv_title.setText("确认转账信息");
    }

    // 申请提现
    private void draw() {
        // A blank or whitespace-only code shows the "请输入验证码" toast and sends nothing.
        if (!"".equals(auth_code.getText().toString().trim()) && auth_code.getText().toString().trim() != null) {
            dialog.show();
            RequestParams nrp = new RequestParams();
            nrp.put("userId", App.user.getUserId() + "");
            // Sends the value stored under md5password in userInfo as it is, or an empty string if
            // that key is absent.
            nrp.put("password", userinfo.getString("md5password", ""));
            nrp.put("money", sp.getString("money", ""));
            nrp.put("verifyCode", auth_code.getText().toString().trim());
            BaseHttpClient.post(DrawNextActivity.this, "withdrawalsController.do?saveWithdrawals", nrp, new BaseAsyncHttpResponseHandler(DrawNextActivity.this) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        JSONObject obj = new JSONObject(response.toString());
                        // Success is decided by JsonUtil.isSuccess. On failure the server's "msg"
                        // is shown, and getString throws if "msg" is missing, which the catch
                        // below handles by only closing the dialog.
                        boolean success = JsonUtil.isSuccess(response.toString());
                        if (success) {
                            dialog.dismiss();
                            tostDialog.show();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(DrawNextActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String errorMessage) {
                    super.onFailure(throwable, errorMessage);
                    // On a transport failure the dialog is closed here and the user stays on this
                    // screen to retry.
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeText(DrawNextActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 获取验证码
     */
    public void getSms() {
        // Cleared before the mobile check, so a user without a mobile number is not asked again
        // automatically.
        smsPending = false;
        // With a null or empty mobile no request is made and no message is shown.
        if (App.user.getMobile() != null && !"".equals(App.user.getMobile())) {
            dialog.show();
            RequestParams param = new RequestParams();
            param.put("mobile", App.user.getMobile());
            BaseHttpClient.post(DrawNextActivity.this, "ci/courier/register.do?accountSendSms", param, new BaseAsyncHttpResponseHandler(DrawNextActivity.this) {
                @Override
                public void onFailure(Throwable throwable, String errorMessage) {
                    super.onFailure(throwable, errorMessage);
                    Toast.makeText(DrawNextActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    super.onSuccess(response);
                    Log.e("Register", response.toString());
                    dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        // The countdown starts only when "success" is true and "msg" is exactly
                        // "发送成功"; any other success message shows nothing.
                        if (json.optBoolean("success")) {
                            if ("发送成功".equals(json.optString("msg"))) {
                                Toast.makeText(DrawNextActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                                String mobile = App.user.getMobile();
                                // Keeps the first three digits and everything from index 7, e.g.
                                // 13812345678 becomes 138****5678.
                                tv_msg_send_state.setText("短信验证码已经发送至您绑定的手机号：" + mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()) + "，若您常用的手机号码有调整，请及时和您的上级联系。");
                                timer.start();
                            }
                        } else {
                            // Known failure messages map to toasts; any other failure message is
                            // ignored.
                            if ("该手机号已注册".equals(json.optString("msg"))) {
                                Toast.makeText(DrawNextActivity.this, "该手机号码已注册", Toast.LENGTH_LONG).show();
                            } else if ("发送失败".equals(json.optString("msg"))) {
                                Toast.makeText(DrawNextActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                            } else if ("您输入的手机号码非法".equals(json.optString("msg"))) {
                                Toast.makeText(DrawNextActivity.this, "手机号输入有误", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    //获取银行卡信息
    private void getBankInfo() {
        RequestParams params = new RequestParams();
        params.put("ids", "getBankCard");
        params.put("userId", App.user.getUserId() + "");
        BaseHttpClient.post(DrawNextActivity.this, "controller.do?execute", params, new BaseAsyncHttpResponseHandler(DrawNextActivity.this) {
            @Override
            public void onFailure(Throwable throwable, String errorMessage) {
                super.onFailure(throwable, errorMessage);
            }

            @Override
            public void onSuccess(String response) {
                Log.e("银行卡信息", response.toString());
                super.onSuccess(response);
                try {
                    // Parses the response root into a BankBean; any parse or field error is caught
                    // below and leaves the bank fields blank.
                    BankBean bb = JsonUtil.getRootObj(response, new TypeToken<BankBean>() {
                    });
                    tv_kauhu_name.setText(bb.getUsername());
                    tv_kaihu_bank.setText(bb.getBankname());
                    StringBuffer sb = new StringBuffer();
                    sb.append(bb.getCard_no());
                    // Shows only the last four characters, e.g. card 6222020012345678 becomes
                    // "**** **** **** 5678".
                    tv_kaihu_bank_no.setText("**** **** **** " + sb.subSequence(bb.getCard_no().length() - 4, bb.getCard_no().length()));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back, resend and confirm views, dispatching on view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.txt_sms:
                getSms();
                break;
            case R.id.confirm:
                draw();
                break;
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            txt_sms.setText("重新获取");
            txt_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Runs about once a second, keeping the button disabled and showing whole seconds
            // left, e.g. 59500 ms shows "59 秒".
            txt_sms.setClickable(false);
            txt_sms.setText(millisUntilFinished / 1000 + " 秒");
        }
    }

    /**
     * One 60000 ms timer with 1000 ms ticks, created with the activity and started only after a
     * confirmed SMS send.
     */
    private TimeCount timer = new TimeCount(60000, 1000);

}
