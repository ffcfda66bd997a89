/*
 * Shows a full-screen page whose one action fetches a courier's recharge-promotion link and opens
 * it in a dialog. Tapping the promotion row plays the shared alpha animation, shows a loading
 * dialog and posts the courier type to the server. On a successful reply, the link from the nested
 * "obj" object, with the user id appended, is handed to DialogUtil.RQExpand. The loading dialog is
 * created once in initView and closed by the response handler, so initView must run before any
 * click can reach expandQR.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RQCodeActivity extends BaseActivity {

    private LinearLayout back;
    private TextView title;
    private Dialog upload_dialog;
    private Animation ani;
    private LinearLayout ll_vip_extension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qrcode_layout);

        // The same value is used as flag and mask, so only the fullscreen bit of the window flags
        // changes.
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);

        initView();
    }

    private void initView() {
        // Created once and reused for every request; expandQR shows it and the response handler
        // dismisses it.
        upload_dialog = DialogUtil.toastDialog(this, "加载中...");

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("二维码库");

        ll_vip_extension = (LinearLayout) findViewById(R.id.ll_vip_extension);
        ll_vip_extension.setOnClickListener(this);
    }

    public void onClick(View v) {
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_vip_extension:
                expandQR();
                break;

        }
    }

    private void expandQR() {
        upload_dialog.show();

        RequestParams params = new RequestParams();
        params.put("courierType", App.user.getCourierType());
        // The only parameter is the logged-in user's courier type, read from App.user at the
        // moment of the tap.
        BaseHttpClient.post(this, "ci/courierRechargePromotionController.do?getScanCampaignRechargeUrl", params, new BaseAsyncHttpResponseHandler(this){
            public void onFinish() {
                super.onFinish();
                upload_dialog.dismiss();
            }
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    if (json.optBoolean("success")) {
                        // The "obj" field carries JSON as a string, so it is parsed a second time;
                        // a missing "rechargeUrl" throws JSONException, which is only logged, so
                        // the user sees neither a dialog nor a toast.
                        JSONObject mb = new JSONObject(json.optString("obj"));
                        // The user id is appended with no separator, e.g. link text L and user id
                        // 57 give "L57".
                        Dialog dialog = DialogUtil.RQExpand(RQCodeActivity.this, mb.getString("rechargeUrl")+App.user.getUserId());

                        dialog.show();
                    } else {
                        Toast.makeText(RQCodeActivity.this, "获取二维码链接失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // onFinish also dismisses the dialog; calling dismiss on a closed dialog does
                // nothing.
                upload_dialog.dismiss();
            }
        });
    }



}
