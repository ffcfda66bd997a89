/*
 * Login screen that signs the user in and sends them on according to their account state. onCreate
 * empties the registerInfo preferences. If the saved "state" flag is true, it refills the phone
 * and password and marks the remember toggle. A login posts the username, the salted MD5 of the
 * password and type "2". On state code "00" it stores the user in App and the local database,
 * saves credentials, sets the push alias, starts MapServices and queries on-duty state. It then
 * routes by userState: "2" goes to a registration flow chosen by courierType, "3"/"7", "4", "5"
 * and "6" show dialogs, and any other value opens the order screen.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.MipcaActivityCapture;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.User;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.services.MapServices;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.JpushUtil;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.brasavo.waimai_send.utils.MD5;
import com.brasavo.waimai_send.utils.StringUtil;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkActivity extends BaseActivity {
    private Dialog dialog;
    private EditText user_phone;
    private EditText user_pwd;
    private Button btn_pwd_icon;
    private TextView tv_login_error;
    private Button txt_work;
    private TextView txt_register;
    private TextView txt_findpwd;
    private LinearLayout ll_memory_pass;
    /**
     * Remember-password toggle; after a successful login it decides whether the typed password and
     * a true state flag are saved.
     */
    private boolean memory = false;
    private long keyCodeTime;
    private Animation ani;
    private JpushUtil jpushUtil;
    private boolean isConnectionTimeOut = true;
    private SharedPreferences sp;
    /**
     * Registration data handed on to the registration screens; emptied on every onCreate and
     * refilled only by saveUserInfo.
     */
    private SharedPreferences register_info;
    /**
     * Created with the activity and started by each login: 9000 ms in total with 1000 ms ticks, so
     * the loading dialog closes after 9 seconds at the latest.
     */
    private TimeCount timer = new TimeCount(9000, 1000);
    /**
     * Fallback countdown whose only effect is closing the loading dialog when it ends; onTick does
     * nothing.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {// 结束后调用
            // Dialog.dismiss is harmless on a dialog that is already closed, so this may run after
            // the reply handler has dismissed it.
            if (dialog!=null) {
                dialog.dismiss();

            }
        }


    }



    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work);
        this.initView();
        jpushUtil = new JpushUtil(this);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        register_info = getSharedPreferences("registerInfo", Context.MODE_PRIVATE);
        // Registration data from earlier attempts is wiped each time the screen opens, so only a
        // saveUserInfo call after this login can repopulate it.
        SharedPreferences.Editor my_editor = register_info.edit();
        my_editor.clear();
        my_editor.commit();
        dialog = DialogUtil.createLoadingDialog(this, "登录中..");
        // "state" is the saved remember flag; phone and password are restored only when it was
        // true, since the password is otherwise saved as an empty string.
        if (sp.getBoolean("state", false)) {
            memory = true;
            user_phone.setText(sp.getString("username", ""));
            user_pwd.setText(sp.getString("password", ""));
            btn_pwd_icon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_selected));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click plays the alpha animation on the clicked view before the switch dispatches
        // it, including clicks on the remember row.
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {

            // Flips memory and swaps the check icon; nothing is written to preferences until a
            // login succeeds.
            case R.id.ll_memory_pass:
                if (memory) {
                    btn_pwd_icon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_uncheck));
                    memory = false;
                } else {
                    btn_pwd_icon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_selected));
                    memory = true;
                }
                break;
            case R.id.txt_work:
                userLogin();
                break;
            case R.id.txt_findpwd:
                Intent intent = new Intent(WorkActivity.this,
                        ForgetPasswordActivity.class);
                startActivity(intent);

                break;
            case R.id.txt_register:
                Intent intents = new Intent(WorkActivity.this,
                        RegisterActivity.class);
                startActivity(intents);

                break;


        }
    }

    private void userLogin() {
        String phone = user_phone.getText().toString().trim();
        // The password is not trimmed, unlike the phone, so leading and trailing spaces count as
        // characters.
        String pass = user_pwd.getText().toString();
        if (phone.equals("")) {
            Toast.makeText(this, "请输入账号！", Toast.LENGTH_SHORT).show();
        } else if (pass.equals("")) {
            Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isUserName(phone) || StringUtil.isMobile(phone)) {
            if (StringUtil.isPassWord(pass)) {
                login(phone, pass);
            } else {
                Toast.makeText(this, "密码不得少于6位！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Either failed account check ends here, with one combined message that does not say
            // which field was wrong.
            Toast.makeText(this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
        }
    }

    public void initView() {
        txt_work = (Button) findViewById(R.id.txt_work);//登录按钮
        user_phone = (EditText) findViewById(R.id.user_phone);//用户名输入框
        user_pwd = (EditText) findViewById(R.id.user_pwd);//密码输入框
        txt_findpwd = (TextView) findViewById(R.id.txt_findpwd);//忘记密码
        btn_pwd_icon = (Button) findViewById(R.id.btn_pwd_icon);//记住密码
        tv_login_error = (TextView) findViewById(R.id.tv_login_error);
        txt_register = (TextView) findViewById(R.id.txt_register);
        ll_memory_pass = (LinearLayout) findViewById(R.id.ll_memory_pass);
        txt_work.setOnClickListener(this);//登录
        txt_register.setOnClickListener(this);
        ll_memory_pass.setOnClickListener(this);//记住密码
        txt_findpwd.setOnClickListener(this);//忘记密码
    }
    private Dialog refuseDialog;

    public void login(final String phones, final String passs) {
        // The loading dialog and the 9-second fallback timer start together; the handler's
        // onFinish, success and failure paths also dismiss the dialog.
        dialog.show();
        timer.start();
        RequestParams params = new RequestParams();
        params.put("username", phones);
        // Only the salted MD5 of the password is sent; type "2" is a fixed value on every login
        // from this screen.
        params.put("password", MD5.GetMD5Code(passs + "PASSWORD_SALT_PLACEHOLDER"));
        params.put("type", "2");
        BaseHttpClient.post(this, "ci/wUserController.do?userLogin", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                try {

                    Log.e("obj", "" + str.toString());
                    // "00" is the only state code treated as a successful login; any other code
                    // leads to the server's msg or the default error text.
                    String stateCode = JsonUtil.getStateCode(str.toString());
                    if ("00".equals(stateCode)) {
                        final User user = JsonUtil.getRootObj(str.toString(), new TypeToken<User>() {
                        });

                        if (user != null) {
                            dialog.dismiss();
                            isConnectionTimeOut = false;
                            // The user becomes the app-wide session before anything else, because
                            // saveUserInfo and getAttendanceState below read App.user.
                            App.user = user;
                            App.getDb().saveOrUpdate(user);
                            SharedPreferences.Editor sp_editor = sp.edit();
                            sp_editor.putString("username", phones);
                            // The typed password is kept only when remember is on, otherwise "";
                            // md5password is written on every successful login, and state records
                            // the toggle for the next onCreate.
                            sp_editor.putString("password", memory ? passs : "");
                            sp_editor.putString("md5password", MD5.GetMD5Code(passs + "PASSWORD_SALT_PLACEHOLDER"));
                            sp_editor.putBoolean("state", memory);
                            sp_editor.commit();
                            // The push alias is the user id as a string, set only once the server
                            // has returned the user.
                            jpushUtil.setAlias(user.getUserId() + "");//数据返回后在设置推送 jpush
                            Intent server_intent = new Intent(WorkActivity.this, MapServices.class);
                            startService(server_intent);
                            // Runs as its own request; its reply sets App's work state (1 on duty,
                            // 0 otherwise) independently of the navigation below.
                            getAttendanceState();


                            final Intent intent = new Intent();

                            // userState "2": courierType "3", "4" or "5" goes to the crowd
                            // registration with id and type stored in the "Crow" preferences; "1"
                            // or "2" goes to the regular registration after saveUserInfo.
                            if ("2".equals(user.getUserState())) {
                                if (user.getCourierType().equals("3") || user.getCourierType().equals("4") || user.getCourierType().equals("5")) {

                                    SharedPreferences Crow = getSharedPreferences("Crow", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor crow_edit = Crow.edit();
                                    // Crow is cleared before writing, so no keys from an earlier
                                    // registration survive alongside the new id and type.
                                    crow_edit.clear();
                                    crow_edit.putString("id",user.getUserId()+"");
                                    crow_edit.putString("courierType", user.getCourierType());
                                    crow_edit.commit();
                                    intent.setClass(WorkActivity.this, RegisterCrowdFirstActivity.class);
                                } else if (user.getCourierType().equals("1") || user.getCourierType().equals("2")) {
                                    saveUserInfo(phones, passs, user.getCourierType());
                                    intent.setClass(WorkActivity.this, RegisterFirstActivity.class);
                                }
                                startActivity(intent);
                                finish();

                            } else if ("3".equals(user.getUserState()) || "7".equals(user.getUserState())) {

                                // States "3" and "7" only inform the user: both buttons just close
                                // the dialog, and the user stays on this screen.
                                refuseDialog = DialogUtil.confirmDialog(WorkActivity.this, "资料在审核中，若有疑问，请联系客服400-000-0000", "取消", "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        refuseDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        refuseDialog.dismiss();
                                    }
                                });
                                refuseDialog.show();
                            } else if ("4".equals(user.getUserState())) {
                                // State "4": only the confirm button repeats the registration
                                // routing used for state "2" and closes this screen; cancel just
                                // closes the dialog.
                                refuseDialog = DialogUtil.confirmDialog(WorkActivity.this, "您的注册审核未通过，需要重新填写资料", "取消", "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refuseDialog.dismiss();
                                        final Intent intent = new Intent();
                                        if (user.getCourierType().equals("3") || user.getCourierType().equals("4") || user.getCourierType().equals("5")) {

                                            SharedPreferences Crow = getSharedPreferences("Crow", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor crow_edit = Crow.edit();
                                            crow_edit.clear();
                                            crow_edit.putString("id",user.getUserId()+"");
                                            crow_edit.putString("courierType", user.getCourierType());
                                            crow_edit.commit();
                                            intent.setClass(WorkActivity.this, RegisterCrowdFirstActivity.class);
                                        } else if (user.getCourierType().equals("1") || user.getCourierType().equals("2")) {
                                            saveUserInfo(phones, passs, user.getCourierType());
                                            intent.setClass(WorkActivity.this, RegisterFirstActivity.class);
                                        }
                                        startActivity(intent);
                                        finish();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        refuseDialog.dismiss();
                                    }
                                });
                                refuseDialog.show();
                            } else if ("5".equals(user.getUserState())) {
                                // State "5": both buttons only close the dialog, leaving the user
                                // on the login screen.
                                refuseDialog = DialogUtil.confirmDialog(WorkActivity.this, "您的账号已锁定，暂时无法登录。若有疑问，请联系客服400-000-0000", "取消", "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refuseDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refuseDialog.dismiss();
                                    }
                                });
                                refuseDialog.show();
                            } else if ("6".equals(user.getUserState())) {
                                // State "6": confirm closes the dialog and opens
                                // MipcaActivityCapture without finishing this screen; cancel just
                                // closes it.
                                refuseDialog = DialogUtil.confirmDialog(WorkActivity.this, "您尚未绑定合作商，请绑定！", "取消", "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refuseDialog.dismiss();
                                        final Intent intent = new Intent(WorkActivity.this, MipcaActivityCapture.class);
                                        startActivity(intent);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refuseDialog.dismiss();
                                    }
                                });
                                refuseDialog.show();
                            } else {
                                // Any other state, unknown values included, opens
                                // BaseOrderFragment and finishes this screen, so back does not
                                // return to it.
                                intent.setClass(WorkActivity.this, BaseOrderFragment.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    } else {
                        dialog.dismiss();
                        // optString gives "" for a missing key, so a reply without msg shows the
                        // login_error string instead.
                        String msg = new JSONObject(str.toString()).optString("msg");
                        if (msg != null && !"".equals(msg)) {
                            errorShake(msg);
                        } else {
                            errorShake(getResources().getString(R.string.login_error));
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors and failures from saveOrUpdate are only printed; the screen is
                    // left as it is.
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                // A network failure only closes the dialog and logs; the user sees no message.
                dialog.dismiss();
                Log.e("obj", "登录有误:onFailure" + s);

            }
        });
    }

    private void goToCrowRegisterActivity() {

    }

    private void goToRegisterActivity() {

    }

    /**
     * 保存当前用户手机号 码和密码
     *
     * @param phones
     * @param passs
     * @param courierType
     */
    private void saveUserInfo(String phones, String passs, String courierType) {
        // The id comes from App.user, so this must run after a successful login has set it;
        // checkStatus is always written as "2".
        SharedPreferences.Editor my_editor = register_info.edit();
        my_editor.putString("id", App.user.getUserId()+"");
        my_editor.putString("mobile", phones);
        // Stored as the same salted MD5 that login sends, not as the typed text.
        my_editor.putString("password", MD5.GetMD5Code(passs + "PASSWORD_SALT_PLACEHOLDER"));
        my_editor.putString("courierType", courierType);
        my_editor.putString("checkStatus", "2");
        my_editor.commit();

        // pictureName is emptied so the regular registration flow starts with no saved entries.
        SharedPreferences preferences = getSharedPreferences("pictureName", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferEdit = preferences.edit();
        preferEdit.clear();
        preferEdit.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush tracking follows the activity lifecycle: onResume here and onPause below.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * 判断是否在班
     */
    public void getAttendanceState() {

        RequestParams nrp = new RequestParams();
        // Reads App.user, so it is called only after a successful login has set it.
        nrp.put("courierId", App.user.getUserId()+"");
        BaseHttpClient.post(this, "ci/attendanceController.do?isOnDuty", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    if (json.optBoolean("success")) {
                        // "obj" is read as a string and parsed again, which accepts either a
                        // nested JSON object or a JSON-encoded string; a reply without
                        // success=true leaves the work state unchanged.
                        JSONObject jsonOBJ = new JSONObject(json.optString("obj"));
                        boolean isOnduty = jsonOBJ.optBoolean("isOnduty");
                        // A missing isOnduty reads as false, which sets work state 0.
                        if (isOnduty) {
                            App.setWorkState(1);
                        } else {
                            App.setWorkState(0);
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
        });
    }


    /**
     * 错误时的集体颤抖
     *
     * @param error
     */
    private void errorShake(String error) {
        tv_login_error.setText(error);
        // The label is filled, then shaken; the listener clears it when the animation ends, so the
        // message shows only while it shakes.
        Animation error_shake = AnimationUtils.loadAnimation(this, R.anim.login_error_shake);
        tv_login_error.startAnimation(error_shake);
        error_shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_login_error.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls App.exit() and still passes the event on to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            App.exit();
        }
        return super.onKeyDown(keyCode, event);
    }


}
