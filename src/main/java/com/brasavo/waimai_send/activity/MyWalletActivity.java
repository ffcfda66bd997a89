/*
 * Shows the user's wallet: available balance, total deductions and total withdrawals, fetched from
 * the server for App.user when the screen is created and again each time it restarts. initView
 * wires the buttons and stores the Context that the request handler and onClick use, so it must
 * run before GetBandCount. onClick routes taps to the back action, the payments list, the
 * withdrawal screen or the rules detail.
 */
package com.brasavo.waimai_send.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MyWalletBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 * 
 */
public class MyWalletActivity extends BaseActivity {
	/**
	 * The three value views are overwritten only on a successful response with a non-null bean.
	 */
	private TextView txt_mybalance, my_sumdeduct, my_summoney,tv_money_menthod;
	private Animation ani;
	private SharedPreferences sp;
	private LinearLayout back,ll_my_payments;
	/**
	 * Set to this in initView and null until then, which is why onCreate calls initView first.
	 */
	private Context context;
	private Button btn_draw_catch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymoney);
		initView();
		GetBandCount();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a withdrawal: the balance and totals have changed.
		GetBandCount();
	}

	@Override
	public void onClick(View v) {
		// 动画效果
		ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
		v.startAnimation(ani);
		// One Intent is built per click and only given a target in the navigation cases; back and
		// unknown ids never start it.
		Intent myintent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_my_payments:
			myintent.setClass(context, UseMoneyListActivity.class);
			startActivity(myintent);
			break;
		case R.id.btn_draw_catch:
			myintent.setClass(context, WithDrawActivity.class);
			startActivity(myintent);
			break;
		case R.id.tv_money_menthod:
			myintent.setClass(context, SystemMessageDetailActivity.class);
			// The Type extra "Draw" is passed along to the detail screen.
			myintent.putExtra("Type", "Draw");
			startActivity(myintent);
			break;
		default:
			break;
		}

	}
	private void GetBandCount() {
		RequestParams rp = new RequestParams();
		// App.user must be non-null here; its id is sent as a string.
		rp.put("userId", App.user.getUserId() + "");
		BaseHttpClient.post(MyWalletActivity.this, "ci/wUserController.do?getBalanceNew",rp, new BaseAsyncHttpResponseHandler(context) {

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					// The wallet data sits under the response's obj key as a JSON string, which
					// Gson maps to MyWalletBean.
					JSONObject json = new JSONObject(object.toString());
					MyWalletBean mb = GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyWalletBean>() {
					}.getType());					
					// A null bean leaves the previous totals on screen, so after onRestart the old
					// values stay.
					if (mb != null) {
						txt_mybalance.setText(mb.getBalance() + "");// 可用金额
						my_sumdeduct.setText(mb.getDeduct() + "");// 扣款总额
						my_summoney.setText(mb.getWithdrawal() + "");// 赎回总额
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String response) {
				// Failures add nothing beyond the base handler's behaviour.
				super.onFailure(error, response);
			}
		});
	}

	public void initView() {
		// Must be assigned before any click or request, since both use context.
		context = this;
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		btn_draw_catch = (Button) findViewById(R.id.btn_draw_catch);
		btn_draw_catch.setOnClickListener(this);
		ll_my_payments = (LinearLayout) findViewById(R.id.ll_my_payments);
		ll_my_payments.setOnClickListener(this);
		// 赎回规则
		tv_money_menthod = (TextView) findViewById(R.id.tv_money_menthod);
		tv_money_menthod.setOnClickListener(this);
		txt_mybalance = (TextView) findViewById(R.id.txt_mybalance);
		my_sumdeduct = (TextView) findViewById(R.id.my_sumdeduct);
		my_summoney = (TextView) findViewById(R.id.my_summoney);
	}
}
