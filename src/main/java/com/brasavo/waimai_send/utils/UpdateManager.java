/*
 * Asks the server for version data and, if the installed build is older, shows an optional or a
 * forced update prompt. update() posts the request, and its success callback parses a Version
 * record. The callback stores the download link and message in fields, compares the local
 * versionCode with the server's minimum and current values, sets App.isUpdate and builds the
 * matching dialog. Both dialogs read url and message from those fields, so they are only built
 * after a response has set them. The Context must be an Activity, since the dialog buttons cast it
 * in order to finish it.
 */
package com.brasavo.waimai_send.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.Version;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.loopj.android.http.RequestParams;

public class UpdateManager {
	private Context mContext;
	/**
	 * Holds the most recently built dialog; the button handlers dismiss it through this field.
	 */
	private Dialog mDialog;
	private onUpdateListener mListener;
	/**
	 * Download link from the last parsed response; null until a response is handled.
	 */
	private String url;
	private String message;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** 显示正常弹窗 */
	private void showUpdateDialog() {
		/** 初始化弹窗 */
		mDialog = new Dialog(mContext,R.style.Dialog);
		View view = View.inflate(mContext, R.layout.update_page, null);
		Button btn_left = (Button) view.findViewById(R.id.btn_left);
		Button btn_right = (Button) view.findViewById(R.id.btn_right);
		TextView msg = (TextView) view.findViewById(R.id.update_message);
		mDialog.setContentView(view);
		msg.setText(message); // json中
		
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//更新操作，跳转到网页，下载
				Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
			    // Opens the link with a VIEW intent, then finishes the host Activity; the cast
			    // fails if the Context is not an Activity.
			    mContext.startActivity(intent); 
			    mDialog.dismiss();
			    ((Activity) mContext).finish();
				
			}
		});
        // Not cancelable, so Back cannot close it; only the buttons can.
        mDialog.setCancelable(false);
		mDialog.show();
	}

	/** 显示强制更新提示弹窗 */
	private void showForceDialog() {
		/** 初始化弹窗 */
		mDialog = new Dialog(mContext,R.style.Dialog);
		View view = View.inflate(mContext, R.layout.update_page, null);
		Button btn_left = (Button) view.findViewById(R.id.btn_left);
		Button btn_right = (Button) view.findViewById(R.id.btn_right);
		TextView msg = (TextView) view.findViewById(R.id.update_message);
		TextView title = (TextView) view.findViewById(R.id.update_title);
		mDialog.setContentView(view);
		msg.setText(message); // json中
		// Reuses the optional dialog's layout but relabels the title and the left button, so
		// either button ends the host Activity.
		title.setText("您的版本已经不支持");
		btn_left.setText("退出应用");

		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the optional dialog, the left button here also finishes the host
				// Activity.
				mDialog.dismiss();
				((Activity) mContext).finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//更新操作，跳转到网页，下载
				Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
			    mContext.startActivity(intent); 
			    mDialog.dismiss();
				((Activity) mContext).finish();
				
			}
		});
        mDialog.setCancelable(false);
		mDialog.show();
	}

	/** 获取更新信息 */
	public void update() {
		Log.e("版本控制：","进入更新函数：");
		//更新
		RequestParams params = new RequestParams();
		// The same action name is the key that JsonUtil reads the result from below.
		params.put("ids", "getVersionCode");
		params.put("type", "3");
		BaseHttpClient.post(mContext, "controller.do?execute", params, new BaseAsyncHttpResponseHandler(mContext) {

			@Override
			public void onFinish() {
			}
			
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					Log.e("版本控制：","获取成功："+ object.toString());
					// A parse error, a missing field or a lookup failure throws into the catch,
					// which only logs it, so no dialog is shown and the listener is not called.
					Version version = JsonUtil.getObj(object.toString(), "getVersionCode", new TypeToken<Version>() {});
					url = version.getDownload_url();
					Log.e("版本控制：","下载地址："+ url);
					// The pattern matches a literal backslash followed by n, and the replacement
					// yields a real newline, so the text "a\nb" becomes two lines.
					message = version.getMessage().replaceAll("\\\\n", "\\\n");
					// Throws NameNotFoundException if the package cannot be found; that is caught
					// below.
					int ver = getVerCode();
					Log.e("版本控制：","本地版本号："+ ver);
					Log.e("版本控制：","服务器版本号："+ version.getMin_version());
					// Example: with local 5 and minimum 6, the forced dialog appears; with minimum
					// 4 and current 7, forceupdate 1 forces it and 0 gives the optional one; with
					// current 5, no dialog, since equal is not greater.
					if (version.getMin_version() > ver) {

						App.isUpdate = true;
						showForceDialog();
					} else if (version.getCurrent_version() > ver) {
						if (version.getForceupdate() == 1) {
							App.isUpdate = true;
							showForceDialog();
						} else {
							App.isUpdate = true;
							showUpdateDialog();
						}

					} else {
						App.isUpdate = false;
						LogUtils.setLog("已经是最新版本");
					}
					// Reached whether or not a dialog was shown, so callers can read App.isUpdate
					// here; mListener must be set before the response arrives.
					mListener.onUpdate();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("版本控制：","获取失败：");
				}
			}
		});
	}

	public interface onUpdateListener {
		public void onUpdate();
	}

	public onUpdateListener getmListener() {
		return mListener;
	}

	public void setmListener(onUpdateListener mListener) {
		this.mListener = mListener;
	}

	/** 获取应用版本号 */
	private int getVerCode() throws PackageManager.NameNotFoundException {
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
		// This integer versionCode of the running package is what the server's version numbers are
		// compared with.
		return packInfo.versionCode;
	}
}
