/*
 * Registers a courier account in two server calls: one sends an SMS code to the entered phone, the
 * other submits the phone, a salted MD5 of the password, the chosen courier type and the code.
 * Five selectable rows set the field current to a type from 1 to 5 and update their check images,
 * and register refuses to send until current is non-zero. One "submitting" dialog is shared by
 * both calls. On success the reply's "obj" is written to SharedPreferences, to "registerInfo" for
 * types 1 and 2 or to "Crow" for types 3 to 5, and the matching next registration activity is
 * started. A 60-second TimeCount keeps the SMS button disabled after a code is sent.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.MD5;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private LinearLayout back;
    private ImageView iv_register_btn1,iv_register_btn2,iv_register_btn3,iv_register_btn4,iv_register_btn5;
    private LinearLayout ll_register_btn1,ll_register_btn2,ll_register_btn3,ll_register_btn4,ll_register_btn5;
    private TextView title;
    private Button confirm;
    private EditText again_new_pwd;
    private EditText my_phone;
    private EditText new_pwd;
    private EditText auth_code;
    private Button txt_sms;
    private ScrollView sl_register_view;

    private Animation animation;
    /**
     * Preference file "registerInfo", written only in register's success handler for courier types
     * 1 and 2.
     */
    private SharedPreferences register_info;
    /**
     * Selected courier type, 0 until a type row is tapped; sent as the courierType parameter and
     * used to pick the next screen.
     */
    private int current = 0;
    /**
     * Main-thread handler created with the activity, used only to defer the scroll in resetView.
     */
    private Handler handler = new Handler();
    /**
     * A single timer for the activity's life, started only after an SMS request succeeds.
     */
    private TimeCount timer = new TimeCount(60000, 1000);// 60秒,间隔为1秒
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_activity);

        register_info = getSharedPreferences("registerInfo",MODE_PRIVATE);
        initView();

    }

    /**
     * Must run before any click: the dialog and every view used by the click and network handlers
     * are assigned here.
     */
    public void initView(){
        dialog = DialogUtil.toastDialog(RegisterActivity.this,"正在提交，请稍后...");
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText(getResources().getString(R.string.register));
        confirm = (Button) findViewById(R.id.confirm);
        txt_sms = (Button) findViewById(R.id.txt_sms);
        my_phone = (EditText) findViewById(R.id.my_phone);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        again_new_pwd = (EditText) findViewById(R.id.again_new_pwd);
        auth_code  = (EditText) findViewById(R.id.auth_code);

        sl_register_view = (ScrollView) findViewById(R.id.sl_register_view);
        ll_register_btn1 = (LinearLayout) findViewById(R.id.ll_register_btn1);
        ll_register_btn2 = (LinearLayout) findViewById(R.id.ll_register_btn2);
        ll_register_btn3 = (LinearLayout) findViewById(R.id.ll_register_btn3);
        ll_register_btn4 = (LinearLayout) findViewById(R.id.ll_register_btn4);
        ll_register_btn5 = (LinearLayout) findViewById(R.id.ll_register_btn5);
        iv_register_btn1 = (ImageView) findViewById(R.id.iv_register_btn1);
        iv_register_btn2 = (ImageView) findViewById(R.id.iv_register_btn2);
        iv_register_btn3 = (ImageView) findViewById(R.id.iv_register_btn3);
        iv_register_btn4 = (ImageView) findViewById(R.id.iv_register_btn4);
        iv_register_btn5 = (ImageView) findViewById(R.id.iv_register_btn5);

        txt_sms.setOnClickListener(this);
        confirm.setOnClickListener(this);
        back.setOnClickListener(this);
        ll_register_btn1.setOnClickListener(this);
        ll_register_btn2.setOnClickListener(this);
        ll_register_btn3.setOnClickListener(this);
        ll_register_btn4.setOnClickListener(this);
        ll_register_btn5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        animation = AnimationUtils.loadAnimation(this,R.anim.alpha_action);
        v.startAnimation(animation);

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.txt_sms:
                getSms();
                break;
            case R.id.confirm:
                register();
                break;
            case R.id.ll_register_btn1:
                resetView(1);
                break;
            case R.id.ll_register_btn2:
                resetView(2);
                break;
            case R.id.ll_register_btn3:
                resetView(3);
                break;
            case R.id.ll_register_btn4:
                resetView(4);
                break;
            case R.id.ll_register_btn5:
                resetView(5);
                break;

            default:
                break;
        }
    }

    /**
     * Every indicator is reset to unselected first, so exactly one shows selected when i is 1 to
     * 5; any other i would leave all five unselected while current still takes the value.
     */
    private void resetView(int i){
        current = i;
        iv_register_btn1.setBackgroundResource(R.mipmap.circle_no_selected);
        iv_register_btn2.setBackgroundResource(R.mipmap.circle_no_selected);
        iv_register_btn3.setBackgroundResource(R.mipmap.circle_no_selected);
        iv_register_btn4.setBackgroundResource(R.mipmap.circle_no_selected);
        iv_register_btn5.setBackgroundResource(R.mipmap.circle_no_selected);
        switch (i){
            case 1:
                iv_register_btn1.setBackgroundResource(R.mipmap.circle_selected);
                break;
            case 2:
                iv_register_btn2.setBackgroundResource(R.mipmap.circle_selected);
                break;
            case 3:
                iv_register_btn3.setBackgroundResource(R.mipmap.circle_selected);
                break;
            case 4:
                iv_register_btn4.setBackgroundResource(R.mipmap.circle_selected);
                break;
            case 5:
                iv_register_btn5.setBackgroundResource(R.mipmap.circle_selected);
                break;

            default:
                break;
        }
        // Posted instead of run directly, so the scroll to the bottom happens after this click has
        // finished being handled.
        handler.post(new Runnable() {
            public void run() {
                sl_register_view.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Checks the input in a fixed order and stops at the first failure with a toast, so one tap
     * shows at most one message; only when every check passes is the dialog shown and the request
     * sent.
     */
    private void register() {
        String phone_num = my_phone.getText().toString().trim();
        String new_pass = new_pwd.getText().toString().trim();

        String re_pass = again_new_pwd.getText().toString().trim();
        String code = auth_code.getText().toString().trim();
        if ("".equals(phone_num)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            return;
        }
        if (!StringUtil.isMobile(phone_num)) {
            Toast.makeText(this, "手机号输入有误", Toast.LENGTH_LONG).show();
            return;
        }
        if(code.equals("")){
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            return;
        }
        if ("".equals(new_pass)||re_pass.equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
            return;
        } else {
            // Trimming already removed leading and trailing spaces, so this catches only spaces
            // inside the password.
            if (new_pass.contains(" ")) {
                Toast.makeText(this, "密码不能包含空格", Toast.LENGTH_LONG).show();
                return;
            } else {
                // Lengths 6 through 20 are accepted: 5 characters fail, and 6 or 20 pass.
                if (new_pass.length() < 6 || new_pass.length() > 20) {
                    Toast.makeText(this, "密码必须大于6位小于20位", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        // The space and length checks looked only at new_pass; this equality check is what
        // constrains re_pass.
        if (!new_pass.equals(re_pass)) {
            Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_LONG).show();
            return;
        }

        if (StringUtil.isContainsWords(new_pass)) {
            Toast.makeText(this, "密码中不能输入汉字", Toast.LENGTH_LONG).show();
            return;
        }

        // current is still 0 when no type row has been tapped.
        if(current == 0 || "0".equals(current)){
            Toast.makeText(this, "请选择快递员注册类型", Toast.LENGTH_LONG).show();
            return;
        }

        dialog.show();
        RequestParams params = new RequestParams();
        params.put("mobile",phone_num);
        // A fixed suffix is appended before hashing, so the server receives the MD5 of password
        // plus suffix rather than the typed text.
        params.put("password", MD5.GetMD5Code(new_pass+"PASSWORD_SALT_PLACEHOLDER"));
        // String concatenation turns the int into text, e.g. type 3 is sent as "3".
        params.put("courierType",current+"");
        params.put("verifyCode",code);

        BaseHttpClient.post(RegisterActivity.this, "ci/courier/register.do?account", params, new BaseAsyncHttpResponseHandler(this) {

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // Shows the failure text s directly; the dialog is closed here because onFinish
                // adds nothing beyond the base call.
                Toast.makeText(RegisterActivity.this, s, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    // Dismissed before parsing, so a malformed reply, which the catch only logs,
                    // cannot leave the dialog open.
                    dialog.dismiss();
                    JSONObject json = new JSONObject(s);
                    if (json.optBoolean("success")) {
                        Toast.makeText(RegisterActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                        // "obj" is a JSON string parsed again; its fields are read with getString,
                        // so a missing one throws, is caught below, and navigation is skipped.
                        JSONObject job = new JSONObject(json.optString("obj"));
                        // Clears the "pictureName" preferences, so that file starts empty for the
                        // newly registered account.
                        SharedPreferences preferences = getSharedPreferences("pictureName", MODE_PRIVATE);
                        SharedPreferences.Editor preferEdit = preferences.edit();
                        preferEdit.clear();
                        // commit writes synchronously, so each preference file is updated before
                        // the next activity is started.
                        preferEdit.commit();

                        Intent intent = new Intent();
                        // Types 1 and 2 go to RegisterFirstActivity and types 3 to 5 go to
                        // RegisterCrowdFirstActivity; each route writes its own preference file.
                        if(current == 1 || current == 2) {
                            intent.setClass(RegisterActivity.this, RegisterFirstActivity.class);
                            SharedPreferences.Editor my_editor = register_info.edit();
                            my_editor.putString("id", job.getString("id"));
                            my_editor.putString("mobile", job.getString("mobile"));
                            my_editor.putString("password",job.getString("password"));
                            my_editor.putString("courierType",job.getString("courierType"));
                            // checkStatus is set locally to "2" rather than taken from the reply.
                            my_editor.putString("checkStatus","2");
                            my_editor.commit();
                        } else if(current == 3||
                                current == 4 ||
                                current == 5) {
                            intent.setClass(RegisterActivity.this, RegisterCrowdFirstActivity.class);
                            SharedPreferences sp = getSharedPreferences("Crow", MODE_PRIVATE);
                            SharedPreferences.Editor crow_edit = sp.edit();
                            // Cleared before writing, so only id and courierType remain in "Crow".
                            crow_edit.clear();
                            crow_edit.putString("id", job.getString("id"));
                            crow_edit.putString("courierType", job.getString("courierType"));
                            crow_edit.commit();
                        }
                        // current is between 1 and 5 here, because register returned earlier for 0
                        // and resetView is only called with 1 to 5, so the intent always has a
                        // target class.
                        startActivity(intent);
                        // Finishing removes this form, so going back from the next screen does not
                        // return to it.
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Validates the phone with the same two checks as register, then asks the server to send a
     * code; the countdown starts only when the reply reports success.
     */
    public void getSms() {
        String phone_num = my_phone.getText().toString().trim();
        if ("".equals(phone_num)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            return;
        }

        if (!StringUtil.isMobile(phone_num)) {
            Toast.makeText(this, "手机号输入有误", Toast.LENGTH_LONG).show();
            return;
        }
        dialog.show();
        RequestParams param = new RequestParams();
        param.put("mobile", phone_num);
        BaseHttpClient.post(RegisterActivity.this, "ci/courier/register.do?accountSendSms", param, new BaseAsyncHttpResponseHandler(this) {

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                Toast.makeText(RegisterActivity.this, s, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Logs the raw reply at error level under the "Register" tag.
                Log.e("Register", s.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(s.toString());
                    if (json.optBoolean("success")) {
                        Toast.makeText(RegisterActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();

                        // Starts the 60-second lockout of txt_sms; a failed or rejected request
                        // leaves the button clickable.
                        timer.start();
                    } else {
                        Toast.makeText(RegisterActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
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

    /**
     * Countdown that disables txt_sms and shows the remaining seconds on every tick, then makes it
     * clickable again with the retry label.
     */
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
            // Integer division drops the fraction, e.g. 42500 ms remaining shows "42 秒".
            txt_sms.setText(millisUntilFinished /1000+" 秒");
        }
    }

}
