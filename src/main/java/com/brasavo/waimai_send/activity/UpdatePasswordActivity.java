/*
 * Lets the logged-in user change their password. Confirm runs checkUserLogin, which checks in turn
 * that old and new are non-empty, that StringUtil.isPassWord accepts all three entries, and that
 * the two new entries match, and only then calls updateMyPwd. updateMyPwd shows the dialog made in
 * onCreate and posts the user id with both passwords salted and hashed. On server success it logs
 * out, stores the new password when the userInfo "state" flag is true, and returns to
 * WorkActivity; every failure path dismisses the dialog.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.brasavo.waimai_send.utils.MD5;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

public class UpdatePasswordActivity extends BaseActivity {
	private LinearLayout back;
	private Button confirm_pwd;
	private Animation ani;
	private EditText old_pwd; // 旧密码
	private EditText new_pwd; // 新密码
	private EditText again_new_pwa; // 再次输入新密码
	private EditText my_phone;
	private TextView txt_title_name;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.update_password);
		// The dialog is created before initView so it exists by the time confirm can reach
		// updateMyPwd.
		dialog=DialogUtil.toastDialog(this, "正在提交,请稍后...");
		initView();
	}

	@Override
	public void onClick(View v) {

		ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(ani);
		// Views are compared by reference, so this relies on initView having bound back and
		// confirm_pwd.
		if (v == back) {
			this.finish();
		} else if (v == confirm_pwd) {
			checkUserLogin();
		}
	}

	private void checkUserLogin() { // 验证输入信息的格式
		String str_old = old_pwd.getText().toString().trim();
		String str_new = new_pwd.getText().toString().trim();
		String str_again_new_pwa = again_new_pwa.getText().toString().trim();
		// Only the old and first new entries are tested for empty here; an empty repeat entry goes
		// on to the isPassWord check below.
		if (!str_old.equals("") && !str_new.equals("")) {
			if (StringUtil.isPassWord(str_old)
					&& StringUtil.isPassWord(str_new)
					&& StringUtil.isPassWord(str_again_new_pwa)) {
				if (!(str_again_new_pwa.equals(str_new))) {
					Toast.makeText(UpdatePasswordActivity.this, "两次密码输入不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					updateMyPwd(str_old, str_new);
				}
			} else {
				// The toast text speaks of a six-character minimum, but which passwords pass is
				// decided by StringUtil.isPassWord.
				Toast.makeText(UpdatePasswordActivity.this, "密码不得少于6位..",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(UpdatePasswordActivity.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		}
	}
	public void updateMyPwd(String oldPassword, String newPassword) {
		dialog.show();
		RequestParams nrp=new RequestParams();
		nrp.put("userId", App.user.getUserId()+"");
		// Both passwords are hashed the same way, the typed text plus a fixed suffix then MD5, so
		// the request carries only the two hashes.
		nrp.put("password", MD5.GetMD5Code(oldPassword + "PASSWORD_SALT_PLACEHOLDER"));
		nrp.put("newPassword", MD5.GetMD5Code(newPassword + "PASSWORD_SALT_PLACEHOLDER"));
		BaseHttpClient.post(this,"ci/wUserController.do?updatePassword", nrp, new BaseAsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String object){
				super.onSuccess(object);
				try{
					Log.e("修改密码",object.toString());
					// JsonUtil.isSuccess reads the outcome from the body; if it throws
					// JSONException the catch below closes the dialog without any toast.
					boolean s = JsonUtil.isSuccess(object.toString());
					if(s){
						Toast.makeText(UpdatePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						// The session is ended before the preference update and the jump to
						// WorkActivity.
						App.logout();
					// The typed new password, not its hash, is written under "password", and only
					// when the "state" flag in userInfo is true.
					if (getSharedPreferences("userInfo", MODE_PRIVATE).getBoolean("state", false))
						getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("password", newPassword).commit();
						Intent intent = new Intent (UpdatePasswordActivity.this, WorkActivity.class);
						// With FLAG_ACTIVITY_CLEAR_TOP, if WorkActivity is already in the task,
						// the activities above it are closed, so this screen is not returned to.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						dialog.dismiss();
						Toast.makeText(UpdatePasswordActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
					}
				}catch(JSONException e){
					e.printStackTrace();
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				dialog.dismiss();
			}
		});
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		confirm_pwd = (Button) findViewById(R.id.confirm_pwd);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		again_new_pwa = (EditText) findViewById(R.id.again_new_pwa);
		txt_title_name = (TextView) findViewById(R.id.txt_title_name);
		txt_title_name.setText(getString(R.string.change_password));
		back.setOnClickListener(this);
		confirm_pwd.setOnClickListener(this);
	}
}
