/*
 * An Android screen for submitting a new partner registration. It shows whether the base-info and
 * qualification sub-screens have been completed, and it opens each of them for a result. On
 * confirm, it copies the draft fields from the "partnerDetail" preferences into request parameters
 * and posts them to the server. Label updates and draft wiping all go through mHandler. The CLEAR
 * message empties three preference files and is sent on the back button, on the back key and after
 * a successful submission.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenPartnerActivity extends BaseActivity {

	private LinearLayout back, ll_base_info, ll_qualification_check;
	private TextView title, tv_partner_detail, tv_partner_check;
	private Button btn_confirm;
	/**
	 * The two request codes also serve as Handler message codes, and CLEAR is a message code only,
	 * so all three values must stay distinct for both switches to route correctly.
	 */
	private static final int PARTNER_DETAIL = 0x00;
	private static final int PARTNER_CHECK = 0x01;
	private static final int CLEAR = 0x02;
	/**
	 * upload_dialog covers the network post, and mDialog is kept in a field so the result dialog's
	 * own button listener can dismiss it.
	 */
	private Dialog upload_dialog, mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_partent_layout);
		initView();
	}

	private void initView() {

		upload_dialog = DialogUtil.toastDialog(this, "正在提交数据...");

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("开拓合作商");
		ll_base_info = (LinearLayout) findViewById(R.id.ll_base_info);
		ll_base_info.setOnClickListener(this);
		ll_qualification_check = (LinearLayout) findViewById(R.id.ll_qualification_check);
		ll_qualification_check.setOnClickListener(this);
		tv_partner_check = (TextView) findViewById(R.id.tv_partner_check);
		tv_partner_detail = (TextView) findViewById(R.id.tv_partner_detail);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		// Labels are restored only when this file holds at least one entry; otherwise the layout's
		// default texts stay. A stored "state" of true hides the confirm button, so no further
		// submission is possible from this screen.
		SharedPreferences sp = getSharedPreferences("partnerRegisterState", MODE_PRIVATE);
		if (sp != null && sp.getAll().size() > 0) {
			tv_partner_detail.setText(sp.getString("partnerBaseDetail", "未填写"));
			tv_partner_check.setText(sp.getString("PartnerCheck", "未填写"));
			if (sp.getBoolean("state", false)) {
				btn_confirm.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start();
		switch (v.getId()) {
		case R.id.back:
			// The stored drafts are wiped before leaving, so the next visit starts with empty
			// forms.
			clearUserMerchantInfo();
			finish();
			break;
		case R.id.btn_confirm:
			checkInfo();
			break;
		case R.id.ll_base_info:
			Intent intent = new Intent(OpenPartnerActivity.this, OpenPartnerBaseInfoActivity.class);
			// The request code comes back in onActivityResult, which turns it into a Handler
			// message of the same value.
			startActivityForResult(intent, PARTNER_DETAIL);
			break;
		case R.id.ll_qualification_check:
			Intent i = new Intent(OpenPartnerActivity.this, OpenPartnerQualificationActivity.class);
			startActivityForResult(i, PARTNER_CHECK);
			break;
		default:
			break;
		}
	}

	/**
	 * 清除用户商户信息
	 * 
	 */
	private void clearUserMerchantInfo() {
		// The Handler is created on the main thread with its looper, so the wipe runs after the
		// current callback returns rather than synchronously.
		Message msg = mHandler.obtainMessage();
		msg.what = CLEAR;
		mHandler.sendMessage(msg);
	}

	private void checkInfo() {
		// Completeness is judged only by the label text differing from the placeholder; the stored
		// field values themselves are not checked before sending.
		if (tv_partner_detail != null && !tv_partner_detail.getText().toString().equals("未填写")) {
			if (tv_partner_check != null && !tv_partner_check.getText().toString().equals("未填写")) {
				upload_dialog.show();
				SharedPreferences merchant_sp = getSharedPreferences("partnerDetail", MODE_PRIVATE);
				RequestParams params = new RequestParams();
				// When no id is stored, the parameter is left out entirely instead of being sent
				// empty.
				if (!merchant_sp.getString("id", "").equals("")) {
					params.put("id", merchant_sp.getString("id", ""));
				}
				// App.user must already be set when confirm is pressed, or this dereference fails.
				params.put("courierId", "" + App.user.getUserId());
				// Keys missing from the draft file are sent as empty strings, so every field below
				// is always present in the request.
				params.put("partnerName", merchant_sp.getString("partnerName", ""));
				params.put("phone", merchant_sp.getString("phone", ""));
				params.put("businessPhone", merchant_sp.getString("businessPhone", ""));
				params.put("accountAmount", merchant_sp.getString("accountAmount", ""));
				params.put("provCode", merchant_sp.getString("provCode", ""));
				params.put("cityCode", merchant_sp.getString("cityCode", ""));
				params.put("bankId", merchant_sp.getString("bankId", ""));
				params.put("cardNo", merchant_sp.getString("cardNo", ""));
				params.put("bankOfDeposit", merchant_sp.getString("bankOfDeposit", ""));
				params.put("cardHolder", merchant_sp.getString("cardHolder", ""));
				params.put("realName", merchant_sp.getString("realName", ""));
				params.put("idCard", merchant_sp.getString("idCard", ""));
				params.put("idcardPhotoFront", merchant_sp.getString("idcardPhotoFront", ""));
				params.put("idcardPhotoBack", merchant_sp.getString("idcardPhotoBack", ""));
				params.put("bankcardPhoto", merchant_sp.getString("bankcardPhoto", ""));
				params.put("contractNo", merchant_sp.getString("contractNo", ""));
				// join the non-empty contract image urls with commas
				String contractPhoto = "";
				// Each non-empty url is followed by a comma, but the fourth one is not; a comma
				// left at the end is dropped. With only urls 0 and 1 set the value is "a,b"; with
				// all four it is "a,b,c,d".
				if (!merchant_sp.getString("contractImgUrl0", "").equals("")) {
					contractPhoto = contractPhoto + merchant_sp.getString("contractImgUrl0", "") + ",";
				}
				if (!merchant_sp.getString("contractImgUrl1", "").equals("")) {
					contractPhoto = contractPhoto + merchant_sp.getString("contractImgUrl1", "") + ",";
				}
				if (!merchant_sp.getString("contractImgUrl2", "").equals("")) {
					contractPhoto = contractPhoto + merchant_sp.getString("contractImgUrl2", "") + ",";
				}
				if (!merchant_sp.getString("contractImgUrl3", "").equals("")) {
					contractPhoto = contractPhoto + merchant_sp.getString("contractImgUrl3", "");
				}
				if (contractPhoto.endsWith(",")) {
					contractPhoto = contractPhoto.substring(0, contractPhoto.length() - 1);
				}
				params.put("contractPhoto", contractPhoto);
				BaseHttpClient.post(this, "ci/partnerDevelopController.do?savePartnerDevelop", params, new BaseAsyncHttpResponseHandler(this) {

					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						try {
							JSONObject json = new JSONObject(object.toString());
							// Only a true "success" flag wipes the drafts and shows the success
							// dialog; any other reply shows the server's "msg" text in the failure
							// dialog.
							if (json.optBoolean("success")) {
								upload_dialog.dismiss();
								Message msg = mHandler.obtainMessage();
								msg.what = CLEAR;
								mHandler.sendMessage(msg);
								initDialog(true, "");
							} else {
								initDialog(false, json.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							initDialog(false, "请稍后重试");
						}
					}

					@Override
					public void onFailure(Throwable throwable, String content) {
						upload_dialog.dismiss();
						initDialog(false, "请稍后重试");
						super.onFailure(throwable, content);
					}

					@Override
					public void onFinish() {
						// onFinish closes the progress dialog on every outcome, including the
						// JSON-error path, which does not dismiss it itself.
						upload_dialog.dismiss();
						super.onFinish();
					}

				});
			} else {
				Toast.makeText(this, "合作商资质审核信息不完整，提交失败", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "合作商基本信息不完整，提交失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * PARTNER_DETAIL and PARTNER_CHECK change only the on-screen label and write nothing to
	 * "partnerRegisterState", so a fresh launch shows the stored state again.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PARTNER_DETAIL:
				tv_partner_detail.setText("已填写");
				break;
			case PARTNER_CHECK:
				tv_partner_check.setText("已填写");
				break;
			case CLEAR:
				// commit() writes synchronously, so the files are empty before the activity
				// finishes or the success dialog appears.
				SharedPreferences sp = getSharedPreferences("partnerDetail", MODE_PRIVATE);
				SharedPreferences.Editor se = sp.edit();
				se.clear();
				se.commit();

				SharedPreferences spState = getSharedPreferences("partnerRegisterState", MODE_PRIVATE);
				SharedPreferences.Editor sp_editer = spState.edit();
				sp_editer.clear();
				sp_editer.commit();

				SharedPreferences pictureSp = getSharedPreferences("partnerPictureName", MODE_PRIVATE);
				SharedPreferences.Editor pictureSp_ed = pictureSp.edit();
				pictureSp_ed.clear();
				pictureSp_ed.commit();

				break;
			default:
				break;
			}
		};
	};

	/**
	 * resultCode is ignored, and any non-null returned Intent counts as completion. If a
	 * sub-screen calls setResult with an intent, the label changes; if the user backs out with no
	 * result, data is null and the label stays.
	 */
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		Message msg = mHandler.obtainMessage();
		switch (requestCode) {
		case PARTNER_DETAIL:
			if (data != null) {
				msg.what = PARTNER_DETAIL;
				mHandler.sendMessage(msg);
			}
			break;
		case PARTNER_CHECK:
			if (data != null) {
				msg.what = PARTNER_CHECK;
				mHandler.sendMessage(msg);
			}
			break;

		default:
			break;
		}
	};

	/**
	 * state true shows the success dialog, whose button also closes this screen. false shows
	 * message, as sent by the server or a retry hint, in a dialog that only dismisses.
	 */
	private void initDialog(boolean state, String message) {
		// The dialog is rebuilt on every call and replaces the previous mDialog reference.
		if (state) {
			mDialog = DialogUtil.confirm(this, "提交成功", "合作商资料已经提交到后台", "确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					finish();
				}
			});
		} else {
			mDialog = DialogUtil.confirm(this, "提交失败", message, "确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
		mDialog.show();
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The delete key goes straight to the default handling. The back key first queues the
		// draft wipe, then falls through to the same default handling, which closes the screen.
		// All other keys pass through unchanged.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearUserMerchantInfo();
		}
		return super.onKeyDown(keyCode, event);
	};

}
