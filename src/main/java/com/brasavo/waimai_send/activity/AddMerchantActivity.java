/*
 * Drives merchant registration through four steps: details, qualification photos, QR code binding
 * and address. Each step is opened as a child activity under its own request code, and a returned
 * data Intent posts a message to mHandler, which marks that step's label as done. Labels are
 * restored from the "MerchantRegisterState" preferences on start. The values actually submitted
 * are read from the "Merchant" preferences in checkInfo and posted in one request. On success the
 * handler clears the "Merchant", "MerchantRegisterState" and "pictureName" stores and shows a
 * dialog that finishes the screen. Leaving through the back view or the back key clears the same
 * stores, but only when a merchant id is stored.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.MipcaActivityCapture;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMerchantActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	
	private TextView tv_merchant_detail;
	private TextView tv_merchant_check;
	private TextView tv_merchant_code;
	private TextView tv_merchant_address;
	private Button btn_confirm;
	
	private Dialog mDialog;
	/**
	 * These constants serve both as startActivityForResult request codes and as Handler message
	 * what values; CLEAR is used only as a message.
	 */
	private static final int MERCHANT_DETAIL = 0;
	private static final int MERCHANT_POTOT = 1;
	private static final int MERCHANT_ADDRESS = 2;
	private static final int CLEAR = 3;
	private static final int MERCHANT_CODE = 4;
	
	/**
	 * Built once here and reused for every submission attempt.
	 */
	private Dialog upload_dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmerchant_layout);
		initView();
	}
	
	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("商家注册");
		tv_merchant_detail = (TextView) findViewById(R.id.tv_merchant_detail);
		tv_merchant_detail.setOnClickListener(this);
		tv_merchant_check = (TextView) findViewById(R.id.tv_merchant_check);
		tv_merchant_check.setOnClickListener(this);
		tv_merchant_code = (TextView) findViewById(R.id.tv_merchant_code);
		tv_merchant_code.setOnClickListener(this);
		tv_merchant_address = (TextView) findViewById(R.id.tv_bussiness_address);
		tv_merchant_address.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		upload_dialog = DialogUtil.toastDialog(this, "正在提交数据...");
		
		SharedPreferences sp = getSharedPreferences("MerchantRegisterState", Context.MODE_PRIVATE);
		// Restores only when the store has any entries. The default texts are the same strings
		// checkInfo compares against, so a missing key counts as not filled. When the stored
		// "state" flag is true, the confirm button is hidden.
		if(sp != null && sp.getAll().size() > 0){
			tv_merchant_detail.setText(sp.getString("MerchantDetail", "未填写"));
			tv_merchant_check.setText(sp.getString("MerchantCheck", "未填写"));
			tv_merchant_code.setText(sp.getString("MerchantCode", "未设置"));
			tv_merchant_address.setText(sp.getString("MerchantAddress", "未填写"));
			if(sp.getBoolean("state", false)){
				btn_confirm.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Created with no Looper argument while the activity is being constructed, so messages are
	 * handled on the thread that built the activity.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MERCHANT_DETAIL:
				tv_merchant_detail.setText("已填写");
				break;
			case MERCHANT_POTOT:
				tv_merchant_check.setText("已填写");
				break;
			case MERCHANT_CODE:
				tv_merchant_code.setText("已设置");
				break;	
			case MERCHANT_ADDRESS:
				tv_merchant_address.setText("已填写");
				break;
			case CLEAR:
				// submission succeeded: drop all locally stored registration data
				SharedPreferences sp = AddMerchantActivity.this.getSharedPreferences("Merchant", Context.MODE_PRIVATE);
				Editor se = sp.edit();
				se.clear();
				se.commit();
				
				SharedPreferences spState = AddMerchantActivity.this.getSharedPreferences("MerchantRegisterState", Context.MODE_PRIVATE);
				Editor sp_editer = spState.edit();
				sp_editer.clear();
				sp_editer.commit();
				
				// Calls the outer activity's getSharedPreferences implicitly, the same store that
				// clearUserMerchantInfo empties.
				SharedPreferences pictureSp = getSharedPreferences("pictureName", Context.MODE_PRIVATE);
				Editor pictureSp_ed = pictureSp.edit();
				pictureSp_ed.clear();
				pictureSp_ed.commit();
				
				// Shows the success dialog; its button dismisses the dialog and finishes the
				// activity.
				initDialog(true, "");
				break;
			default:
				break;
			}
		}	
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored; only a non-null data Intent marks the step. A child that returns
		// RESULT_OK without data leaves the label unchanged, while a cancel that still sets data
		// would mark it.
		Message msg = mHandler.obtainMessage();
		switch (requestCode) {
		case MERCHANT_DETAIL:
			if(data != null){
			msg.what = MERCHANT_DETAIL;
			mHandler.sendMessage(msg);
			}
			break;
		case MERCHANT_POTOT:
			if(data != null){
			msg.what = MERCHANT_POTOT;
			mHandler.sendMessage(msg);
			}
			break;
			case MERCHANT_CODE:
				if(data != null){
					msg.what = MERCHANT_CODE;
					mHandler.sendMessage(msg);
				}
			break;
		case MERCHANT_ADDRESS:
			if(data != null){
				msg.what = MERCHANT_ADDRESS;
				mHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {		
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		ani.start();
		// One Intent is reused for whichever target the clicked view id selects, and the request
		// code matches the constant the handler switches on.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			clearUserMerchantInfo();
			finish();
			break;
		case R.id.btn_confirm:
			checkInfo();
			break;
		case R.id.tv_merchant_detail:
			intent.setClass(this, AddMerchantDetailActivity.class);
			startActivityForResult(intent, MERCHANT_DETAIL);
			break;
		case R.id.tv_merchant_check:
			intent.setClass(this, MerchantPhotoUpdateActivity.class);
			startActivityForResult(intent, MERCHANT_POTOT);
			break;
		case R.id.tv_merchant_code:
			intent.setClass(this, MipcaActivityCapture.class);
			startActivityForResult(intent, MERCHANT_CODE);
			break;	
		case R.id.tv_bussiness_address:
			intent.setClass(this, AddMerchantAddressActivity.class);
			startActivityForResult(intent, MERCHANT_ADDRESS);
			break;
		default:
			break;
		}

	}
	
	private void clearUserMerchantInfo(){
		SharedPreferences sp = getSharedPreferences("Merchant", Context.MODE_PRIVATE);
		// Clears all three stores only when "Merchant" holds a non-empty id; with no id, draft
		// values and step labels survive for the next visit.
		if(!sp.getString("id", "").equals("")){
			Editor se = sp.edit();
			se.clear();
			se.commit();
			
			SharedPreferences spState = getSharedPreferences("MerchantRegisterState", Context.MODE_PRIVATE);
			Editor sp_editer = spState.edit();
			sp_editer.clear();
			sp_editer.commit();
			
			SharedPreferences pictureSp = getSharedPreferences("pictureName", Context.MODE_PRIVATE);
			Editor pictureSp_ed = pictureSp.edit();
			pictureSp_ed.clear();
			pictureSp_ed.commit();			
		}
	}
	

	/**
	 * Checks details first, then photos, then the QR code, stopping at the first failure with a
	 * toast. The address label is not checked here.
	 */
	private void checkInfo(){
		if(tv_merchant_detail.getText().toString().equals("未填写")){
			Toast.makeText(this, "商家资料信息不完整，提交失败", Toast.LENGTH_LONG).show();
			return ;
		}
		if(tv_merchant_check.getText().toString().equals("未填写")){
			Toast.makeText(this, "资质审核信息不完整，提交失败", Toast.LENGTH_LONG).show();
			return ;
		}

		SharedPreferences merchant_sp = getSharedPreferences("Merchant", Context.MODE_PRIVATE);
		RequestParams params = new RequestParams();
		// The id is sent only when one is stored; otherwise the request has no id field.
		if(!merchant_sp.getString("id", "").equals("")){
			params.put("id", merchant_sp.getString("id", ""));
		}	
		// The QR code step is required unless the stored merchantSourceName equals the literal
		// "供应链商家".
		if(!merchant_sp.getString("merchantSourceName", "").equals("供应链商家") && tv_merchant_code.getText().toString().equals("未设置")){
			Toast.makeText(this, "请先扫码绑定商家", Toast.LENGTH_LONG).show();
			return ;
		}
		// A missing key is sent as an empty string, not left out of the request.
		params.put("qrcodeLibraryId", merchant_sp.getString("qrcodeLibraryId", ""));
		// Concatenating with "" turns the user id into a string for the request params.
		params.put("courierId", App.user.getUserId() + "");
		params.put("groupId", merchant_sp.getString("groupId", ""));
		params.put("mobile", merchant_sp.getString("mobile", ""));
		params.put("businessLicense", merchant_sp.getString("businessLicense", ""));
		params.put("foodServiceLicense", merchant_sp.getString("foodServiceLicense", ""));
		params.put("address", merchant_sp.getString("address", ""));
		params.put("longitude", merchant_sp.getString("longitude", ""));
		params.put("latitude", merchant_sp.getString("latitude", ""));
		params.put("merchantName", merchant_sp.getString("merchantName", ""));
		
		params.put("shopkeeper", merchant_sp.getString("shopkeeper", ""));		
		params.put("supportSaleType", merchant_sp.getString("supportSaleType", ""));
		params.put("merchantSource", merchant_sp.getString("merchantSource", ""));	
		params.put("idCardNo", merchant_sp.getString("idCardNo", ""));	
		params.put("idCardFrontImgUrl", merchant_sp.getString("idCardFrontImgUrl", ""));
		params.put("idCardBackImgUrl", merchant_sp.getString("idCardBackImgUrl", ""));
		params.put("merchantImgUrl", merchant_sp.getString("merchantImgUrl", ""));
		params.put("businessLicenseImgUrl", merchant_sp.getString("businessLicenseImgUrl", ""));
		
		params.put("foodServiceLicenseImgUrl", merchant_sp.getString("foodServiceLicenseImgUrl", ""));
		params.put("contractNo", merchant_sp.getString("contractNo", ""));
		params.put("cityId", merchant_sp.getString("cityId", ""));
		params.put("bankId", merchant_sp.getString("bankId", ""));
		params.put("accountHolder", merchant_sp.getString("accountHolder", ""));
		params.put("sourceBank", merchant_sp.getString("sourceBank", ""));
		params.put("bankCardNo", merchant_sp.getString("bankCardNo", ""));
		params.put("bankCardFrontImgUrl", merchant_sp.getString("bankCardFrontImgUrl", ""));
		
		// Set images are joined with commas, and slots 0 to 2 each add a trailing comma, which is
		// dropped at the end. With slots 0 and 1 set the value is "a,b". With all four set it is
		// "a,b,c,d".
		String contractUrl = "";
		if(!merchant_sp.getString("contractImgUrl0", "").equals("")){
			contractUrl = contractUrl + merchant_sp.getString("contractImgUrl0", "") + ",";
		}	
		if(!merchant_sp.getString("contractImgUrl1", "").equals("")){
			contractUrl = contractUrl + merchant_sp.getString("contractImgUrl1", "") + ",";
		}	
		if(!merchant_sp.getString("contractImgUrl2", "").equals("")){
			contractUrl = contractUrl + merchant_sp.getString("contractImgUrl2", "") + ",";
		}	
		if(!merchant_sp.getString("contractImgUrl3", "").equals("")){
			contractUrl = contractUrl + merchant_sp.getString("contractImgUrl3", "");
		}
		if(contractUrl.endsWith(",")){
			contractUrl = contractUrl.substring(0, contractUrl.length() - 1);
		}
		params.put("contractImgUrls", contractUrl);		
		// Dismissed on success, in onFailure and again in onFinish; a failed request or a JSON
		// parse error shows the failure dialog.
		upload_dialog.show();
		BaseHttpClient.post(this, "ci/courierOpenUpMerchantController.do?saveMerchantInformation",params, new BaseAsyncHttpResponseHandler(this){
			   @Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					JSONObject json = new JSONObject(object.toString());
					// With org.json, optBoolean gives false when "success" is missing or not a
					// boolean, so such a reply shows the failure dialog with optString("msg"),
					// which is "" when "msg" is absent.
					if (json.optBoolean("success")) {
						upload_dialog.dismiss();
						Message msg = mHandler.obtainMessage();
						msg.what = CLEAR;
						mHandler.sendMessage(msg);
					}else{
						initDialog(false, json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					initDialog(false, "请稍后重试");
				}	
			}
			 @Override public void onFailure(Throwable throwable, String s) {
				 upload_dialog.dismiss();
				 initDialog(false, "请稍后重试");
			 	// The failure dialog is shown before super.onFailure runs.
			 	super.onFailure(throwable, s);
			 }
			 @Override public void onFinish() {
				 upload_dialog.dismiss();
				 super.onFinish(); }
		});	
	}
	
	/**
	 * mDialog is replaced on every call. Each button listener dismisses whatever mDialog holds
	 * when it is clicked, so a later call redirects an earlier dialog's dismiss.
	 */
	private void initDialog(boolean state, String str){
		if(state){
			mDialog = DialogUtil.confirm(AddMerchantActivity.this, "提交成功", "商家资料已经提交到后台", "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					finish();
				}
			});
		}else{
			mDialog = DialogUtil.confirm(AddMerchantActivity.this, "提交失败", str, "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
		mDialog.show();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches return super's result. The back key is the only one that also clears the
		// stored merchant info first.
		switch (keyCode) {	
		case KeyEvent.KEYCODE_DEL:
			return super.onKeyDown(keyCode, event);	
		default:
			if(keyCode == KeyEvent.KEYCODE_BACK){
				clearUserMerchantInfo();
			}
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
}
