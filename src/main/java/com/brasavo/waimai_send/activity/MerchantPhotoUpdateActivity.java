/*
 * Runs a qualification-check screen with three rows: ID card, business licence and contract. Each
 * row opens its own activity for a result. A returned result marks that row "已填写" through the
 * handler. On start, initView restores the row texts from the "MerchantRegisterState" preferences.
 * On confirm, checkInfo requires the ID and contract rows to read "已填写", stores a "MerchantCheck"
 * flag, and returns result code 2 with a "state" extra to the caller.
 */
package com.brasavo.waimai_send.activity;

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

public class MerchantPhotoUpdateActivity extends BaseActivity {

	private Button btn_confirm;
	/**
	 * These request codes also serve as the handler's message codes. onClick passes them to
	 * startActivityForResult, and onActivityResult maps them back to the matching row.
	 */
	private final static int ID_CARD = 0;
	private final static int BUSSINESS = 1;
	private final static int CONTRACT = 2;
	private TextView tv_id_state;
	private TextView tv_bussiness_state;
	private TextView tv_contract_state;

	/**
	 * Built during field initialisation with the no-argument constructor, so it is bound to the
	 * main looper and may update the TextViews directly.
	 */
	private android.os.Handler mHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_CARD:
				tv_id_state.setText("已填写");
				break;
			case BUSSINESS:
				tv_bussiness_state.setText("已填写");
				break;
			case CONTRACT:
				tv_contract_state.setText("已填写");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_photo_upload);
		initView();
	}

	private void initView() {
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("资质验证");

		LinearLayout ll_marchant_photo_IdCard = (LinearLayout) findViewById(R.id.ll_marchant_photo_IdCard);
		ll_marchant_photo_IdCard.setOnClickListener(this);

		LinearLayout ll_marchant_photo_contract = (LinearLayout) findViewById(R.id.ll_marchant_photo_contract);
		ll_marchant_photo_contract.setOnClickListener(this);

		LinearLayout ll_marchant_photo_service_bussiness_license = (LinearLayout) findViewById(R.id.ll_marchant_photo_service_bussiness_license);
		ll_marchant_photo_service_bussiness_license.setOnClickListener(this);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		tv_id_state = (TextView) findViewById(R.id.tv_id_state);
		tv_bussiness_state = (TextView) findViewById(R.id.tv_bussiness_state);
		tv_contract_state = (TextView) findViewById(R.id.tv_contract_state);

		// 获取已保存的填写状态
		SharedPreferences sp = getSharedPreferences("MerchantRegisterState",
				MODE_PRIVATE);
		// Saved texts are restored only when the preferences file holds at least one key. Any row
		// whose key is missing falls back to "未填写".
		if (sp != null && sp.getAll().size() > 0) {
			tv_id_state.setText(sp.getString("CheckId", "未填写"));
			tv_contract_state.setText(sp.getString("CheckContract", "未填写"));
			tv_bussiness_state.setText(sp.getString("CheckBussinessServices",
					"未填写"));
			// A stored "state" of true hides the confirm button, so a completed submission cannot
			// be sent again from this screen.
			if (sp.getBoolean("state", false)) {
				btn_confirm.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result intent marks a row; resultCode is not checked. A child screen
		// that finishes without setting result data leaves the row text as it was.
		if (data != null) {
			Message msg = mHandler.obtainMessage();
			switch (requestCode) {
			case ID_CARD:
				msg.what = ID_CARD;
				mHandler.sendMessage(msg);
				break;
			case BUSSINESS:
				msg.what = BUSSINESS;
				mHandler.sendMessage(msg);
				break;
			case CONTRACT:
				msg.what = CONTRACT;
				mHandler.sendMessage(msg);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.alpha_action);
		anim.start();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_confirm:
			checkInfo();
			break;
		case R.id.ll_marchant_photo_IdCard:
			intent.setClass(this, MerchantIDCardActivity.class);
			startActivityForResult(intent, ID_CARD);
			break;
		case R.id.ll_marchant_photo_contract:
			intent.setClass(this, MerchantContractActivity.class);
			startActivityForResult(intent, CONTRACT);
			break;
		case R.id.ll_marchant_photo_service_bussiness_license:
			intent.setClass(this, MerchantBussinessServicesActivity.class);
			startActivityForResult(intent, BUSSINESS);
			break;
		default:
			break;
		}
	}

	/**
	 * 检验填写的资料是否齐全
	 */
	private void checkInfo() {
		// The displayed row text is the only completion state read here. The ID row is checked
		// first, then the contract row; the business licence row is never checked.
		if (!tv_id_state.getText().toString().trim().equals("已填写")) {
			Toast.makeText(this, "请填写身份认证信息", Toast.LENGTH_LONG).show();
		} else if (!tv_contract_state.getText().toString().trim()
				.equals("已填写")) {
			Toast.makeText(this, "请填写合同信息", Toast.LENGTH_LONG).show();
		} else { // 此时资质信息已经完全
			// 更新页面状态 也即是预存储
			SharedPreferences sp = getSharedPreferences("MerchantRegisterState",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Only "MerchantCheck" is written; the per-row keys that initView reads are left
			// untouched by this method.
			editor.putString("MerchantCheck", "已填写");
			editor.commit();
			Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.putExtra("state", true);
			// The caller receives result code 2 with "state" = true, then this screen closes.
			setResult(2, intent);
			finish();
		}
	}
}
