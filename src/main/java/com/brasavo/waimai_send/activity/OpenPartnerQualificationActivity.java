/*
 * Shows the partner qualification checklist with two steps, identity verification and contract
 * information, each opened as a child screen for a result. The row labels start from "CheckId" and
 * "CheckContract" in "partnerRegisterState". When a child returns any result data, mHandler
 * switches that row to "已填写". checkInfo then requires both labels to read "已填写" before it records
 * "PartnerCheck" and returns to the caller.
 */
package com.brasavo.waimai_send.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.R;

public class OpenPartnerQualificationActivity extends BaseActivity {
	private LinearLayout back, ll_identity_verify, ll_contract_info;
	private TextView title, tv_partner_idcard, tv_partner_contract;
	private Button btn_confirm;

	/**
	 * Message codes used by mHandler. They share the values of the child request codes 0 and 1,
	 * but onActivityResult maps between them explicitly.
	 */
	private static final int TYPE_ONE = 0;
	private static final int TYPE_TWO = 1;
	/**
	 * 处理状态变化刷新
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 处理身份证验证栏目
			case TYPE_ONE:
				tv_partner_idcard.setText("已填写");
				break;
			// 处理合同信息验证栏目
			case TYPE_TWO:
				tv_partner_contract.setText("已填写");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_partner_qualification);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("资质审核");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_partner_idcard = (TextView) findViewById(R.id.tv_partner_idcard);
		tv_partner_contract = (TextView) findViewById(R.id.tv_partner_contract);
		ll_identity_verify = (LinearLayout) findViewById(R.id.ll_identity_verify);
		ll_identity_verify.setOnClickListener(this);
		ll_contract_info = (LinearLayout) findViewById(R.id.ll_contract_info);
		ll_contract_info.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		// 初始化状态
		SharedPreferences sp = getSharedPreferences("partnerRegisterState", Context.MODE_PRIVATE);
		// With no stored state, both labels keep their layout text. A missing individual key shows
		// "未填写", and a stored "state" of true hides the confirm button.
		if (sp != null && sp.getAll().size() > 0) {
			tv_partner_idcard.setText(sp.getString("CheckId", "未填写"));
			tv_partner_contract.setText(sp.getString("CheckContract", "未填写"));
			// 如果当前已经验证通过， 将保存按钮隐藏
			if (sp.getBoolean("state", false)) {
				btn_confirm.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 子页面返回后刷新状态
		Message msg = mHandler.obtainMessage();
		switch (requestCode) {
		// 身份认证
		case 0:
			if (data != null) {
				msg.what = TYPE_ONE;
				mHandler.sendMessage(msg);
			}
			break;
		// 合同信息
		case 1:
			if (data != null) {
				msg.what = TYPE_TWO;
				mHandler.sendMessage(msg);
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// 添加点击动画效果
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start(); 
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_confirm:
			checkInfo();
			break;
		case R.id.ll_identity_verify:
			Intent intent = new Intent(this, OpenPartnerIndentifyActivity.class);
			// Request codes 0 and 1 here select the matching branch in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_contract_info:
			Intent intent1 = new Intent(this, OpenPartnerContractActivity.class);
			startActivityForResult(intent1, 1);
			break;
		}
	}

	private void checkInfo() {
		// 先判断当前身份证信息是否验证
		if (!tv_partner_idcard.getText().toString().trim().equals("已填写")) {
			Toast.makeText(this, "请填写身份认证信息", Toast.LENGTH_LONG).show();
			return;
		} else if (!tv_partner_contract.getText().toString().trim().equals("已填写")) {
			Toast.makeText(this, "请填写合同信息", Toast.LENGTH_LONG).show();
			return;
		}
		// 验证成功, 保存资质审核状态
		SharedPreferences sp = getSharedPreferences("partnerRegisterState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("PartnerCheck", "已填写");
		editor.commit();
		Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
		// Result code 2, with "state" set to true, tells the caller that this step is complete.
		Intent intent = new Intent();
		intent.putExtra("state", true);
		setResult(2, intent);
		finish();
	}


}
