/*
 * Shows a courier agreement text fetched from the server for the courier type passed in the "type"
 * extra. The title is picked from that extra. A loading dialog is shown while the request runs and
 * is dismissed when it succeeds, fails or finishes.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private String type;
	private Dialog dialog;
	private TextView tv_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_layout);
		initView();
		// Must run after initView, which reads type, creates the dialog and finds tv_agreement;
		// initData uses all three.
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// A missing or empty type falls back to "1" for the request; the title was picked from the
		// extra itself in initView.
		if (type == null || type.equals("")) {
			type = "1";
		}
		params.put("courierType", type);
		BaseHttpClient.post(this, "ci/courier/register.do?getCourierAgreement", params, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onFinish() {
				super.onFinish();
				// Dismiss is also called in onSuccess and onFailure. Calling it again on a
				// dismissed dialog does nothing, so whichever callback comes first closes it.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String object) {
				dialog.dismiss();
				JSONObject json;
				try {
					JSONObject mb;
					json = new JSONObject(object.toString());
					// optBoolean gives false when "success" is missing, so such a reply shows the
					// "msg" toast instead.
					if (json.optBoolean("success")) {
						// "obj" is read as a string and parsed a second time, and its "content"
						// field is HTML rendered through Html.fromHtml.
						mb = new JSONObject(json.optString("obj"));
						tv_agreement.setText(Html.fromHtml(mb.getString("content")));
					} else {
						Toast.makeText(AgreementActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Bad JSON or a missing "content" key is only logged, and the agreement text
					// stays empty.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				dialog.dismiss();
			}
		});
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.txt_title_name);
		type = getIntent().getStringExtra("type");
		// A type outside "1" to "3" leaves the layout's default title, yet the request still sends
		// that type; only a null or empty type is replaced by "1".
		if ("1".equals(type)) {
			title.setText("蓝鲸到家快递员协议");
		} else if ("2".equals(type)) {
			title.setText("合作商快递员协议");
		} else if ("3".equals(type)) {
			title.setText("众包快递员协议");
		}
		dialog = DialogUtil.createLoadingDialog(this, "加载中");
		dialog.show();
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
