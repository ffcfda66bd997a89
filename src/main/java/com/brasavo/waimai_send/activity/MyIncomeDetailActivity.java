/*
 * Shows the courier's monthly income breakdown. The rows for attendance, push-order, reward and
 * other pay open their own detail screens. initView binds the views and then starts the request,
 * so the views exist before any reply. A successful reply's bean is passed as a SETDATA message to
 * mHandler, which writes the values into the text views. onClick reuses one Intent and picks its
 * target by view id.
 */
package com.brasavo.waimai_send.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MyIncomeDetailBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收入
 */
public class MyIncomeDetailActivity extends BaseActivity {

	/**
	 * The "what" code telling handleMessage to copy a MyIncomeDetailBean into the views.
	 */
	private static final int SETDATA = 1;
	private static final int SETVISIABLE = 2;
	private LinearLayout back;
	private TextView title;
	private TextView tv_month_money;
	private TextView tv_attendance_money;
	private TextView tv_push_money;
	private TextView tv_reward_money;
	private TextView tv_other_money;
	private TextView tv_my_income_month;
	private RelativeLayout rl_attendance_money,rl_push_money,rl_reward_money,rl_other_money;
	
	/**
	 * This Handler is built while the activity is constructed, so it is bound to the main looper,
	 * and handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SETDATA:
				// The cast relies on the sender putting a MyIncomeDetailBean in msg.obj, which
				// initData does for every SETDATA message.
				MyIncomeDetailBean bean = (MyIncomeDetailBean) msg.obj;
				tv_month_money.setText(bean.getRealPaySalary());
				tv_attendance_money.setText(bean.getAttendanceSalary());
				tv_push_money.setText(bean.getDeduct());
				tv_reward_money.setText(bean.getSubsidyAndReward());
				tv_other_money.setText(bean.getOther());
				// The month is joined to a fixed label. For example, a month of 5 shows "5月实际收入".
				tv_my_income_month.setText(bean.getMonth()+"月实际收入");
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myincome_detail_layout);
		initView();
		
	}

	private void initView() {
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("我的收入");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		//月的实际收入
		tv_month_money = (TextView) findViewById(R.id.tv_month_money);
		//出勤
		tv_attendance_money = (TextView) findViewById(R.id.tv_attendance_money);
		//推单
		tv_push_money = (TextView) findViewById(R.id.tv_push_money);
		//奖励
		tv_reward_money = (TextView) findViewById(R.id.tv_reward_money);
		//其他
		tv_other_money = (TextView) findViewById(R.id.tv_other_money);
		//实际收入
		tv_my_income_month = (TextView) findViewById(R.id.tv_my_income_month);
		
		rl_attendance_money = (RelativeLayout) findViewById(R.id.rl_attendance_money);
		rl_push_money = (RelativeLayout) findViewById(R.id.rl_push_money);
		rl_reward_money = (RelativeLayout) findViewById(R.id.rl_reward_money);
		rl_other_money = (RelativeLayout) findViewById(R.id.rl_other_money);
		
		rl_attendance_money.setOnClickListener(this);
		rl_push_money.setOnClickListener(this);
		rl_reward_money.setOnClickListener(this);
		rl_other_money.setOnClickListener(this);
		// Called last, so all the views above are bound before the request is sent.
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("courierId", App.user.getUserId() + "");
		BaseHttpClient.post(this, "ci/courierSalaryController.do?getTotalIncome", params, new BaseAsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					JSONObject json = new JSONObject(object);
					// The bean is parsed only when the response's "success" flag is true. A
					// missing flag counts as false, and the screen keeps its defaults.
					if(json.optBoolean("success")){
						MyIncomeDetailBean bean = GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyIncomeDetailBean>(){}.getType());
						if(bean!=null){
							//初始化数据
							Message msg = mHandler.obtainMessage();
							msg.obj = bean;
							msg.what = SETDATA;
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

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start();
		// A single Intent is shared by every case. setClass picks the destination before it is
		// started.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_attendance_money://出勤
			intent.setClass(this, MyAttendanceMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_push_money://推单
			intent.setClass(this, MyPushMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_reward_money://奖励
			intent.setClass(this, MyRewardActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_other_money://其他
			intent.setClass(this, MyOtherMoneyActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}
