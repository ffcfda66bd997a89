/*
 * Shows the current user's bank card details. initView binds the views, sets the title, and calls
 * getBankInfo. getBankInfo posts "getBankCard" with the user id to controller.do?execute. On
 * success it parses a BankBean and fills in the bank name, the last four card digits, the phone
 * and the holder name. The back row closes the screen.
 */
package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.BankBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

public class MyBankActivity extends BaseActivity {
	private TextView bank_name;
	private TextView bank_no;
	private TextView bank_num;
	private TextView bank_phone;
	private TextView bank_user;
	private LinearLayout back;
	private TextView txt_title_name;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybank);
		initView();
	}

	@Override
	public void onClick(View v) {
		// The clicked view is compared by identity with the back row; other clicks do nothing.
		if (v == back) {
			finish();
		}
	}
	
	/**
	 * 获取银行卡信息
	 */
	private void getBankInfo(){

			RequestParams params=new RequestParams();
			params.put("ids","getBankCard");
			params.put("userId",App.user.getUserId()+"");
			BaseHttpClient.post(this,"controller.do?execute",params,new BaseAsyncHttpResponseHandler(this){
				
				@Override
				public void onFailure(Throwable throwable, String s) {
					super.onFailure(throwable, s);
				}

				@Override
				public void onSuccess(String object) {
					super.onSuccess(object);
					Log.e("银行卡信息", object.toString());
					
					try {
						// Any parse or field error below lands in one of the catch blocks, which
						// only log it. Fields already set keep their values and the rest stay
						// empty.
						BankBean bb = JsonUtil.getRootObj(object, new TypeToken<BankBean>(){});
					
						bank_name.setText(bb.getBankname());
						StringBuffer sb=new StringBuffer();
						sb.append(bb.getCard_no());
						// Shows only the last four digits. Example: a card number of length 8
						// gives subSequence(4, 8), which returns the final four characters. A
						// number shorter than four characters throws, and the generic catch logs
						// it, leaving the phone and holder unset.
						bank_num.setText(sb.subSequence(bb.getCard_no().length()-4,bb.getCard_no().length()));
						bank_phone.setText(bb.getPhone());
						bank_user.setText(bb.getUsername());
					}catch (JSONException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
	
	}

	public void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		bank_name = (TextView) findViewById(R.id.bank_name);
		bank_num = (TextView) findViewById(R.id.bank_num);
		bank_phone = (TextView) findViewById(R.id.bank_phone);
		bank_user = (TextView) findViewById(R.id.bank_user);
		txt_title_name=(TextView)findViewById(R.id.txt_title_name);
		txt_title_name.setText(getString(R.string.bank_string));
		back.setOnClickListener(this);
		// The request is sent only after every view is bound, so the callback always has its
		// targets.
		getBankInfo();
	}

}
