/*
 * Fetches a courier's "other" salary figures once and shows them in five text fields. onCreate
 * finds the views in initView before getData sends the request, so the fields exist by the time a
 * reply is shown. A reply with its success flag set is parsed into a MyOtherMoneyBean, which is
 * handed to mHandler as a Message; handleMessage then writes the bean's values into the fields.
 * Failed or unparsed replies leave the fields as the layout shows them.
 */
package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MyOtherMoneyBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOtherMoneyActivity extends BaseActivity {

    private LinearLayout back;
    private Object data;
    private TextView title;
    private TextView tv_month_money;
    private TextView tv_attendance_money;
    private TextView tv_push_money;
    private TextView tv_reward_money;
    private TextView tv_other_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_other_money_layout);
        initView();
        getData();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("其他");
        back = (LinearLayout) findViewById(R.id.back);
        // Clicks on back reach onClick below, which closes the screen.
        back.setOnClickListener(this);

        tv_month_money = (TextView) findViewById(R.id.tv_month_money);
        tv_attendance_money = (TextView) findViewById(R.id.tv_attendance_money);
        tv_push_money = (TextView) findViewById(R.id.tv_push_money);
        tv_reward_money = (TextView) findViewById(R.id.tv_reward_money);
        tv_other_money = (TextView) findViewById(R.id.tv_other_money);
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(MyOtherMoneyActivity.this, R.anim.alpha_action);
        anim.start();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * The request carries only the logged-in courier's id; no date or page is sent.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("courierId", "" + App.user.getUserId());
        BaseHttpClient.post(this, "ci/courierSalaryController.do?getOther", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    // A reply whose success flag is false or absent is ignored, since optBoolean
                    // gives false for a missing key.
                    if (json.optBoolean("success")) {

                        MyOtherMoneyBean bean = GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyOtherMoneyBean>() {
                        }.getType());

                        // Only a parsed bean is posted, so handleMessage can cast and read msg.obj
                        // without a null check.
                        if (bean != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.obj = bean;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the fields keep their layout text.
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
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper and handleMessage runs where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyOtherMoneyBean bean = (MyOtherMoneyBean) msg.obj;
            // Values go by position: getOther into tv_month_money, getPersonalIncomeTax into
            // tv_attendance_money, getPersonalSoicalInsurance into tv_push_money, getOtherDebit
            // into tv_reward_money and getOtherSupply into tv_other_money.
            tv_month_money.setText(bean.getOther());
            tv_attendance_money.setText(bean.getPersonalIncomeTax());
            tv_push_money.setText(bean.getPersonalSoicalInsurance());
            tv_reward_money.setText(bean.getOtherDebit());
            tv_other_money.setText(bean.getOtherSupply());
        }
    };


}
