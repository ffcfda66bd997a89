/*
 * Shows the courier's income for the previous day. onCreate finds the views and then posts the
 * user id to the yesterday-income endpoint. The response's "obj" is parsed into a MyIncomeBean,
 * and setData copies its amounts and order counts into the text views. Nothing changes when the
 * body has no usable object. Back is the only click handled.
 */
package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MyIncomeBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 昨日收入界面
 */
public class MyIncomeActivity extends BaseActivity {
	private LinearLayout back;
	private TextView tv_title_name;
	private Animation ani;
	private TextView tv_incomr_order_money1, tv_incomr_order_money2,
			tv_incomr_order_money3, tv_incomr_order_num1,
			tv_incomr_order_num2,tv_incomr_order_num3, tv_my_income_totalmoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myincome);
		initView();
		getMyIncome();
	}

	public void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.txt_title_name);
		tv_title_name.setText(getString(R.string.income_detail));
		back.setOnClickListener(this);
		//昨日收入
		tv_my_income_totalmoney = (TextView) findViewById(R.id.tv_my_income_totalmoney);
		//主力配送
		tv_incomr_order_money1 = (TextView) findViewById(R.id.tv_incomr_order_money1);
		tv_incomr_order_money2 = (TextView) findViewById(R.id.tv_incomr_order_money2);
		tv_incomr_order_money3 = (TextView) findViewById(R.id.tv_incomr_order_money3);
		tv_incomr_order_num1 = (TextView) findViewById(R.id.tv_incomr_order_num1);
		tv_incomr_order_num2 = (TextView) findViewById(R.id.tv_incomr_order_num2);
		tv_incomr_order_num3 = (TextView) findViewById(R.id.tv_incomr_order_num3);
	}

	/**
	 * Money fields get a ￥ prefix, and the counts are shown as returned. For example, a total of
	 * 85 shows "￥85".
	 */
	private void setData(MyIncomeBean bean) {
		tv_incomr_order_money1.setText("￥" + bean.getOrderDeduct());
		
		tv_incomr_order_money2.setText("￥" + bean.getReward());
		
		tv_incomr_order_money3.setText("￥"+bean.getIndirectDeduct());
		
		tv_incomr_order_num1.setText(bean.getOrders());
		
		tv_incomr_order_num2.setText(bean.getOrders());
		
		tv_incomr_order_num3.setText(bean.getIndirectOrders());
		
		tv_my_income_totalmoney.setText("￥" + bean.getTotal());

	}

	/**
	 * The request is sent after initView, so setData always finds its text views already bound.
	 */
	public void getMyIncome() {
		RequestParams nrp = new RequestParams();
		nrp.put("userId", App.user.getUserId() + "");
		BaseHttpClient.post(this,
				"ci/orderController.do?getYesterdayIncome", nrp,
				new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						JSONObject json;
						try {
							// A body that is not JSON throws here. The exception is only printed,
							// and the screen keeps its layout defaults.
							json = new JSONObject(object.toString());
							Log.e("收入object", json.toString());
							MyIncomeBean bean = GsonUtil.fromJson(
									json.optString("obj"), new TypeToken<MyIncomeBean>() {
									}.getType());
							// GsonUtil can yield null, for example when "obj" is missing. Then
							// setData is skipped.
							if (bean != null) {
								setData(bean);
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

	@Override
	public void onClick(View v) {
		ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(ani);
		// 返回
		if (v == back) {
			finish();
		}

	}
}
