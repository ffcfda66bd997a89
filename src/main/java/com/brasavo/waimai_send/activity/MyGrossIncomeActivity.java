/*
 * Shows an income menu screen whose rows open the wallet, the performance screen and the monthly
 * income screen. The back row closes the screen. Every tap plays a fade loaded once in initView,
 * and onClick chooses the action by view id.
 */
package com.brasavo.waimai_send.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;

public class MyGrossIncomeActivity extends BaseActivity {
	private Animation ani ;
	private  LinearLayout back;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gross_income_layout);
		initView();
	}

	private void initView() {
		// Loaded once here and reused by every tap in onClick.
		ani= AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("我的收益");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		LinearLayout ll_mymoney = (LinearLayout) findViewById(R.id.ll_mymoney);
		ll_mymoney.setOnClickListener(this);
		LinearLayout ll_work = (LinearLayout) findViewById(R.id.ll_work);
		ll_work.setOnClickListener(this);
		LinearLayout ll_my_income = (LinearLayout) findViewById(R.id.ll_my_income);
		ll_my_income.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		v.startAnimation(ani);
		// The view id decides the action, so only the four ids registered in initView lead
		// anywhere.
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.ll_mymoney://我的钱包
			// One Intent variable is declared here and reassigned in the later cases, since switch
			// cases share one scope.
			Intent myintent = new Intent(this,MyWalletActivity.class);
			startActivity(myintent);
			break;
		case R.id.ll_work://我的工作
			myintent = new Intent(this,MyDetailActivity.class);
			startActivity(myintent);
			break;
		case R.id.ll_my_income://我的收入
			myintent = new Intent(this,MyIncomeDetailActivity.class);
			startActivity(myintent);

			break;
		default:
			break;
		}
	}
}
