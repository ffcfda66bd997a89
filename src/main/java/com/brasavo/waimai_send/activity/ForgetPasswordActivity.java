/*
 * Resets a forgotten password using the phone number and an SMS code. getSms checks the phone
 * number and requests a reset code; when the server reports success, a 60-second countdown locks
 * the resend button. The confirm button runs checkUserLogin, which validates all inputs and then
 * calls UpdateMyPwd. UpdateMyPwd posts the phone, the code and a salted MD5 of the new password.
 * On success it may update the saved login password, then opens WorkActivity and closes this
 * screen.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.brasavo.waimai_send.utils.MD5;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
    private EditText my_phone, auth_code, again_new_pwd, new_pwd;
    private LinearLayout back;
    private TextView title;
    private Button txt_sms, confirm_pwd;
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by reference against the fields set in initView.
        if (v == back) {
            finish();
        } else if (v == txt_sms) {
            getSms();
        } else if (v == confirm_pwd) {
            checkUserLogin();
        }
    }

    private void go() {
        Dialog confirm = DialogUtil.confirm(this, "已经成功修改密码，请重新登录。", "重新登录");
        confirm.show();
    }

    // 重置密码
    private void checkUserLogin() {
        String str_again_new_pwd = again_new_pwd.getText().toString().trim();
        String str_new = new_pwd.getText().toString().trim();
        // Checks run in order: phone, code, both password fields non-empty, StringUtil.isPassWord
        // on both, then equality, and the first failing check shows its toast.
        if ("".equals(my_phone.getText().toString().trim())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
        } else if ("".equals(auth_code.getText().toString().trim())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if (!"".equals(str_again_new_pwd) && !"".equals(str_new)) {
            if (StringUtil.isPassWord(str_again_new_pwd) && StringUtil.isPassWord(str_new)) {
                if (!str_again_new_pwd.equals(str_new)) {
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    UpdateMyPwd(str_again_new_pwd);
                }
            } else {
                // Shown for any password that StringUtil.isPassWord rejects; the length rule
                // itself lives in that method.
                Toast.makeText(this, "密码必须在6到20位之间", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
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
            txt_sms.setClickable(false);
            // Keeps the button disabled and shows remaining whole seconds, e.g. 42300 ms shows
            // "42秒".
            txt_sms.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    public void UpdateMyPwd(String str_pwd) {
        dialog.show();
        RequestParams nrp = new RequestParams();
        Log.e("手机号", my_phone.getText().toString().trim());
        nrp.put("phone", my_phone.getText().toString().trim());
        nrp.put("validateCodeStr", auth_code.getText().toString().trim());
        // Only the MD5 of the password joined with the fixed suffix is sent, never the typed text.
        nrp.put("newPassword", MD5.GetMD5Code(str_pwd + "PASSWORD_SALT_PLACEHOLDER"));
        BaseHttpClient.post(this, "ci/wUserController.do?resetPassword", nrp, new BaseAsyncHttpResponseHandler(this) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    Log.e("ForGetPass", response.toString());
                    JsonUtil.isSuccess(response.toString());
                    JSONObject json = new JSONObject(response.toString());
                    // The outcome is taken from "success", which optBoolean reads as false when
                    // missing; the isSuccess call above does not affect it.
                    if (json.optBoolean("success")) {
                        dialog.dismiss();
                        Toast.makeText(ForgetPasswordActivity.this, "密码重置成功,请重新登录", Toast.LENGTH_SHORT).show();
                        // The saved password is replaced only if userInfo has state true and its
                        // username equals the phone entered here; the value stored is the typed
                        // password, not the hash.
                        if (getSharedPreferences("userInfo", MODE_PRIVATE).getBoolean("state", false) && my_phone.getText().toString().trim().equals(getSharedPreferences("userInfo", MODE_PRIVATE).getString("username", ""))) {
                            getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("password", str_pwd).commit();
                        }
                        Intent intent = new Intent(ForgetPasswordActivity.this, WorkActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        dialog.dismiss();
                        // Appending "" keeps the toast text a string; optString gives "" when
                        // "msg" is absent.
                        Toast.makeText(ForgetPasswordActivity.this, json.optString("msg") + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(Throwable throwable, String errorMessage) {
                super.onFailure(throwable, errorMessage);
                dialog.dismiss();
            }
        });
    }

    public void getSms() {
        String phone_num = my_phone.getText().toString().trim();
        // An empty number and one that StringUtil.isMobile rejects get different toasts, and
        // neither sends a request.
        if ("".equals(phone_num)) {
            Toast.makeText(ForgetPasswordActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
        }
        else if (!StringUtil.isMobile(phone_num)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
        }
        else {
            RequestParams nrp = new RequestParams();
            nrp.put("mobile", my_phone.getText().toString().trim());
            BaseHttpClient.post(this, "ci/courier/register.do?resetPassSendSms", nrp, new BaseAsyncHttpResponseHandler(this) {

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Log.e("Registersms", response.toString());
                    JSONObject json;
                    try {
                        json = new JSONObject(response.toString());
                        if (json.optBoolean("success")) {
                            Toast.makeText(ForgetPasswordActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                            // The countdown runs only when the server reports success, so a failed
                            // send leaves the button clickable.
                            time.start();
                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String errorMessage) {
                    super.onFailure(throwable, errorMessage);
                    Toast.makeText(ForgetPasswordActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
        }
    }

    public void initView() {
        dialog = DialogUtil.toastDialog(this, "正在提交，请稍后...");
        back = (LinearLayout) findViewById(R.id.back);
        txt_sms = (Button) findViewById(R.id.txt_sms);
        my_phone = (EditText) findViewById(R.id.my_phone);
        auth_code = (EditText) findViewById(R.id.auth_code);
        confirm_pwd = (Button) findViewById(R.id.confirm_pwd);
        again_new_pwd = (EditText) findViewById(R.id.again_new_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText(getResources().getString(R.string.update_password));

        confirm_pwd.setOnClickListener(this);
        txt_sms.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Built when the activity is created; its callbacks use txt_sms, which initView sets before
     * any send can start the timer.
     */
    private TimeCount time = new TimeCount(60000, 1000);
}
