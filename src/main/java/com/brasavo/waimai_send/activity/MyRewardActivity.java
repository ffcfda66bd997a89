/*
 * Fetches a courier's subsidy and reward figures once and shows four of them. initView finds the
 * views before getData posts the request, so they exist when the reply is shown. A reply with its
 * success flag set is parsed into a MyIncomeRewardBean and handed as a Message to mHandler, whose
 * handleMessage writes the values into the text fields.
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
import com.brasavo.waimai_send.domin.MyIncomeRewardBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRewardActivity extends BaseActivity {

	private LinearLayout back;
	private TextView title;
	private TextView tv_month_money;
	private TextView tv_attendance_money;
	private TextView tv_push_money;
	private TextView tv_reward_money;
	private TextView tv_income_reward_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reward_money_layout);
		initView();
		getData();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("补贴&奖金");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);

		tv_month_money = (TextView) findViewById(R.id.tv_month_money);
		tv_attendance_money = (TextView) findViewById(R.id.tv_attendance_money);
		tv_push_money = (TextView) findViewById(R.id.tv_push_money);
		tv_reward_money = (TextView) findViewById(R.id.tv_reward_money);
		tv_income_reward_tip = (TextView) findViewById(R.id.tv_income_reward_tip);
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(MyRewardActivity.this, R.anim.alpha_action);
		anim.start();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Sends only the logged-in courier's id; onFinish and onFailure add nothing beyond their
	 * superclass behaviour.
	 */
	public void getData() {
		RequestParams param = new RequestParams();
		param.put("courierId", "" + App.user.getUserId());
		BaseHttpClient.post(MyRewardActivity.this, "ci/courierSalaryController.do?getSubsidyAndReward", param,
				new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {

							JSONObject json = new JSONObject(response.toString());
							// With a false or absent success flag nothing is shown, since
							// optBoolean gives false for a missing key.
							if (json.optBoolean("success")) {
								MyIncomeRewardBean rewardBean = GsonUtil.fromJson(json.optString("obj"),
										new TypeToken<MyIncomeRewardBean>() {
										}.getType());

								// The bean travels in msg.obj, and handleMessage casts it back to
								// MyIncomeRewardBean.
								Message msg = mHandler.obtainMessage();
								msg.obj = rewardBean;
								mHandler.sendMessage(msg);

							}
						} catch (JSONException e) {
							// Malformed JSON is only logged, and no message is sent.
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
	 * Built with the no-argument constructor while the activity is constructed, so it uses the
	 * main thread's looper and updates the views there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			MyIncomeRewardBean bean = (MyIncomeRewardBean) msg.obj;
			// Values go by position: getSubsidyAndReward into tv_month_money, getMealSubsidy into
			// tv_attendance_money, getLodgingSubsidy into tv_push_money and getAttendenceReward
			// into tv_reward_money; tv_income_reward_tip is not set here.
			tv_month_money.setText(bean.getSubsidyAndReward());
			tv_attendance_money.setText(bean.getMealSubsidy());
			tv_push_money.setText(bean.getLodgingSubsidy());
			tv_reward_money.setText(bean.getAttendenceReward());

		}
	};
}
