/*
 * Collects a partner's real name, ID card number and three photos (ID front, ID back, bank card),
 * uploads each photo as soon as it is picked, and saves the results to shared preferences. Tapping
 * a photo area stores that photo's file name under "name" in "partnerPictureName" and opens an
 * album/camera chooser. onActivityResult reads the name back to find the file at urlPath plus the
 * name, crops it and uploads it. A successful upload stores the returned address in
 * "partnerDetail" under the file name and posts a message to myHandler, which refreshes the
 * thumbnails. checkInfo validates everything, moves the uploaded addresses to their final keys and
 * returns to the caller.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.Contonts;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.ImageUploadUtil;
import com.brasavo.waimai_send.utils.ImageUtil;
import com.brasavo.waimai_send.utils.SelectTwoDialog;
import com.brasavo.waimai_send.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class OpenPartnerIndentifyActivity extends BaseActivity {

	/**
	 * Holds the "partnerPictureName" preferences: the current target file name under "name" and
	 * one upload flag per photo. The same instance is handed to ImageUtil.
	 */
	private SharedPreferences sp;

	private EditText et_real_name, et_idcard;

	private RelativeLayout rl_bussinessman_front_idcard, rl_bussinessman_back_idcard, rl_bussinessman_bank_front;

	private ImageView iv_idcard_front, iv_idcard_back, iv_bank_front;

	private Button btn_confirm;

	private ImageUtil imageUtil;

	private Dialog upload_dialog;

	private String urlPath = Contonts.getUrl();

	private String TAG = "OpenPartnerIndentifyActivity >>";

	private boolean hasSavedInfo = false; // 用于判断当前的信息是否已经被保存过

	/**
	 * Flag keys that myHandler writes to "partnerPictureName" once the matching photo has
	 * uploaded. Nothing here clears them, so later visits keep redrawing that thumbnail.
	 */
	private String idfront = "idcard", idback = "idcardback", bank="bank";
	/**
	 * File names under urlPath for each photo. They are also the "partnerDetail" keys that hold
	 * each freshly uploaded address, e.g. "idcard.jpg".
	 */
	private String idfrontName = "idcard.jpg", idbackName = "idcardback.jpg",
			bankName="bank.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_partner_identify);
		initView();
	}

	private void initView() {
		// The null checks stop the preferences and ImageUtil from being recreated. ImageUtil must
		// be built after sp because it takes it as an argument.
		if (sp == null) {
			sp = getSharedPreferences("partnerPictureName", MODE_PRIVATE);
		}
		if (imageUtil == null) {
			imageUtil = new ImageUtil(this, sp);
		}
		upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");
		((TextView) findViewById(R.id.txt_title_name)).setText("身份认证");
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		rl_bussinessman_front_idcard = (RelativeLayout) findViewById(R.id.rl_bussinessman_front_idcard);
		rl_bussinessman_front_idcard.setOnClickListener(this);
		rl_bussinessman_back_idcard = (RelativeLayout) findViewById(R.id.rl_bussinessman_back_idcard);
		rl_bussinessman_back_idcard.setOnClickListener(this);
		rl_bussinessman_bank_front = (RelativeLayout) findViewById(R.id.rl_bank_front);
		rl_bussinessman_bank_front.setOnClickListener(this);
		iv_idcard_front = (ImageView) findViewById(R.id.iv_idcard_front);
		iv_idcard_back = (ImageView) findViewById(R.id.iv_idcard_back);
		iv_bank_front = (ImageView) findViewById(R.id.iv_bank_front);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		// 初始化Dialog
		initDialog();
		// 先从缓存中获取最新状态
		SharedPreferences sp = getSharedPreferences("partnerDetail", Context.MODE_PRIVATE);
		// The local sp here shadows the field and points at "partnerDetail", not
		// "partnerPictureName". Any entry in it means an earlier save, so the text fields are
		// restored and each saved photo address is shown; an empty address falls back to the
		// placeholder image.
		if (sp != null && sp.getAll().size() > 0) {
			et_real_name.setText(sp.getString("realName", ""));
			et_idcard.setText(sp.getString("idCard", ""));
			hasSavedInfo = true;
			/** 加载网络图片及本地图片 */
			if (!sp.getString("idcardPhotoFront", "").equals("")) {
				ImageLoader.getInstance().displayImage(
						sp.getString("idcardPhotoFront", ""),
						iv_idcard_front);
			} else {
				iv_idcard_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
			}
			if (!sp.getString("idcardPhotoBack", "").equals("")) {
				ImageLoader.getInstance().displayImage(
						sp.getString("idcardPhotoBack", ""),
						iv_idcard_back);
			} else {
				iv_idcard_back.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
			}
			if (!sp.getString("bankcardPhoto", "").equals("")) {
				ImageLoader.getInstance().displayImage(
						sp.getString("bankcardPhoto", ""),
						iv_bank_front);
			} else {
				iv_bank_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
			}
			// 如果当前已经验证通过， 将保存按钮隐藏
			if (sp.getBoolean("state", false)) {
				btn_confirm.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// 添加点击动画效果
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start(); 
		// The target name must be committed before the chooser opens, because onActivityResult
		// reads it back from the same preferences to locate the file. Tapping another area
		// overwrites it, so only the last tapped photo is handled.
		SharedPreferences.Editor editor = sp.edit(); 
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_confirm:
			checkInfo();
			break;
		case R.id.rl_bussinessman_front_idcard:
			editor.putString("name", idfrontName);
			editor.commit();
			takePictureDialog.show();
			break;
		case R.id.rl_bussinessman_back_idcard:
			editor.putString("name", idbackName);
			editor.commit();
			takePictureDialog.show();
			break;
		case R.id.rl_bank_front:
			editor.putString("name", bankName);
			editor.commit();
			takePictureDialog.show();
			break;
		}
	}

	/** 判断所有的信息是否填写完毕 */
	private void checkInfo() {
		// 先从输入框中获取数据
		String name = et_real_name.getText().toString().trim();
		// Both values are trimmed, so input made only of spaces counts as empty below. The checks
		// run in order, and only the first failing one shows a toast.
		String id = et_idcard.getText().toString().trim();
		// 判空
		if (isEmpty(name)) {
			ToastTag("请输入店主姓名");
			return;
		} else if (isEmpty(id)) {
			ToastTag("请输入店主身份证号");
			return;
		} else if (!StringUtil.isIDCard(id)) {
			ToastTag("身份证号码输入有误");
			return;
		} else {
			// 判断其中是否都上传了照片
			SharedPreferences sp = getSharedPreferences("partnerDetail",
					Context.MODE_PRIVATE);
			// A photo counts as present when either its saved key (e.g. "idcardPhotoFront", from
			// an earlier save) or its upload key (e.g. "idcard.jpg", from an upload in this flow)
			// is non-empty. Only when both are empty is the save blocked.
			if (sp != null
					&& (sp.getString("idcardPhotoFront", "").equals("") && sp
							.getString(idfrontName, "").equals(""))) {
				ToastTag("请上传身份证正面照");
				return;
			}
			if (sp != null
					&& (sp.getString("idcardPhotoBack", "").equals("") && sp
							.getString(idbackName, "").equals(""))) {
				ToastTag("请上传身份证背面照");
				return;
			}
			if (sp != null
					&& (sp.getString("bankcardPhoto", "").equals("") && sp
							.getString(bankName, "").equals(""))) {
				ToastTag("请上传银行卡照片");
				return;
			}
		}
		// 验证通过
		SharedPreferences merchant = getSharedPreferences("partnerDetail", Context.MODE_PRIVATE);
		SharedPreferences.Editor me = merchant.edit();
		me.putString("realName", name);
		me.putString("idCard", id);
		if (!merchant.getString(idfrontName, "").equals("")) {
			me.putString("idcardPhotoFront", merchant.getString(idfrontName, ""));
		}
		if (!merchant.getString(idbackName, "").equals("")) {
			me.putString("idcardPhotoBack", merchant.getString(idbackName, ""));
		}
		if (!merchant.getString(bankName, "").equals("")) {
			me.putString("bankcardPhoto", merchant.getString(bankName, ""));
		}
		me.commit();
		// 保存状态
		SharedPreferences state = getSharedPreferences("partnerRegisterState",
				Context.MODE_PRIVATE);
		// Marks the identity step as done in "partnerRegisterState". The qualification screen
		// reads "CheckId" from here when it starts.
		SharedPreferences.Editor se = state.edit();
		se.putString("CheckId", "已填写");
		se.commit();
		hasSavedInfo = false;
		ToastTag("保存成功");
		
		// The calling screen checks only that result data is non-null to mark this step filled. It
		// does not inspect the result code 0.
		Intent intent = new Intent();
		intent.putExtra("state", true);
		setResult(0, intent);
		finish();
	}

	private Dialog takePictureDialog;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 加载sdcard保存的图片
		if (resultCode == RESULT_OK && Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Results are ignored unless the code is RESULT_OK and external storage is mounted.
			// The name committed in onClick tells which of the three files this result belongs to.
			String name = sp.getString("name", "");
			switch (requestCode) {
			case ImageUtil.CAMERA_REQUEST_CODE:// 调用相机返回
				// Camera output is expected at urlPath plus name, e.g. urlPath + "idcard.jpg", and
				// is passed to the crop step as a file Uri.
				File picture = new File(urlPath + name);
				imageUtil.startCrop(Uri.fromFile(picture), false);
				break;
			case ImageUtil.ALIBUM_REQUEST_CODE:
				// Album picks deliver their Uri in data; a null intent skips cropping.
				if (data != null) {
					imageUtil.startCrop(data.getData(), true);
				}
				break;
			case ImageUtil.CROP_REQUEST_CODE:
				try {
					// 判断当前图片是否存在
					File imagePath = new File(urlPath + name);
					// The crop output is read from the same urlPath plus name. If that file is
					// missing, nothing is uploaded and no dialog appears.
					if (imagePath.exists()) {
						upload_dialog.show();
						// The decoded bitmap is what gets uploaded. The progress dialog stays open
						// until onFailure or onSuccess dismisses it.
						Bitmap photo = BitmapFactory.decodeFile(urlPath + name);
						// 执行上传程序
						ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {

							@Override
							public void onProgress(String objectKey, int byteCount, int totalSize) {
								Log.e("uploadInBackground", totalSize + "--->"+ objectKey + "--->" + byteCount);
							}

							@Override
							public void onFailure(String objectKey, OSSException ossException) {
								// On failure the code only logs and closes the dialog; no key is
								// written. checkInfo will still report this photo as missing
								// unless an earlier saved address exists.
								Log.e("uploadInBackground", "上传失败"+ objectKey + "Exception:" +ossException);
								upload_dialog.dismiss();
							}

							@Override
							public void onSuccess(String objectKey) {
								Log.e("上传成功", "当前图片名称：" + name + " 图片地址:"
										+ BaseHttpClient.BASE_URL + "oss/" + objectKey);
								// Stores the address under the file name, e.g. "idcard.jpg" maps
								// to BASE_URL + "oss/" + objectKey. checkInfo later copies it to
								// its permanent key.
								SharedPreferences sp = getSharedPreferences("partnerDetail", Context.MODE_PRIVATE);
					    		SharedPreferences.Editor mEditor = sp.edit();
					    		mEditor.putString(name+"", BaseHttpClient.BASE_URL + "oss/" + objectKey);
					    		mEditor.commit();
								upload_dialog.dismiss();
								// 向主线程发送消息， 切换缩略图， 保存图片名称及地址
								Message message = new Message();
								message.what = 4;
								message.obj = name;
								myHandler.sendMessage(message);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity
	 * instance.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			SharedPreferences merchant_sp = getSharedPreferences("partnerDetail", Context.MODE_PRIVATE);
			switch (msg.what) {
			case 4:
				SharedPreferences sp = getSharedPreferences("partnerPictureName", Context.MODE_PRIVATE);
				SharedPreferences.Editor preferEdit = sp.edit();
				// Sets the flag for the photo just uploaded, then redraws every flagged thumbnail
				// below, not only this one.
				if (idfrontName.equals(msg.obj)) {
					preferEdit.putBoolean(idfront, true);
				} else if (idbackName.equals(msg.obj)) {
					preferEdit.putBoolean(idback, true);
				} else if(bankName.equals(msg.obj)) {
					preferEdit.putBoolean(bank, true);
				}
				preferEdit.commit();
				Log.e(TAG, "当前点击图片:" + msg.obj);
				// Each flagged thumbnail prefers the local file, then the uploaded address stored
				// in "partnerDetail", then the placeholder image.
				if (sp.getBoolean(idfront, false)) {
					File idfrontFile = new File(urlPath + idfrontName);
					if(idfrontFile.exists()){
						Bitmap idfrontBitmap = BitmapFactory.decodeFile(urlPath
								+ idfrontName);
						iv_idcard_front.setImageBitmap(idfrontBitmap);
					}else if(!merchant_sp.getString(idfrontName, "").equals("")){
						ImageLoader.getInstance().displayImage(
								merchant_sp.getString(idfrontName, ""),
								iv_idcard_front);
					}else{
						iv_idcard_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
					}
				}
				if (sp.getBoolean(idback, false)) {
					File idbackFile = new File(urlPath + idbackName);
					if(idbackFile.exists()){
						Bitmap idbackBitmap = BitmapFactory.decodeFile(urlPath
								+ idbackName);
						iv_idcard_back.setImageBitmap(idbackBitmap);
					}else if(!merchant_sp.getString(idbackName, "").equals("")){
						ImageLoader.getInstance().displayImage(
								merchant_sp.getString(idbackName, ""),
								iv_idcard_back);
					}else{
						iv_idcard_back.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
					}
				}
				if (sp.getBoolean(bank, false)) {
					File bankFile = new File(urlPath + bankName);
					if(bankFile.exists()){
						Bitmap bankBitmap = BitmapFactory.decodeFile(urlPath
								+ bankName);
						iv_bank_front.setImageBitmap(bankBitmap);
					}else if(!merchant_sp.getString(bankName, "").equals("")){
						ImageLoader.getInstance().displayImage(
								merchant_sp.getString(bankName, ""),
								iv_bank_front);
					}else{
						iv_bank_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
					}
				}
				break;
			}
		};
	};

	private void initDialog() {
		// The first option ("相册") opens the album and the second ("拍照") the camera. Either way the
		// dialog is dismissed first, and the result comes back through onActivityResult.
		takePictureDialog = new SelectTwoDialog(this, "相册", "拍照", R.style.Dialog,
				new SelectTwoDialog.selectTwoDialogListener() {

					@Override
					public void onclick(View v) {
						switch (v.getId()) {
						case R.id.tv_pop_select_two_one:
							takePictureDialog.dismiss();
							imageUtil.startAlbum();
							break;
						case R.id.tv_pop_select_two_two:
							takePictureDialog.dismiss();
							imageUtil.startTakePicture();
							break;
						default:
							break;
						}
					}
				});
	}

	// 字符串是否为空
	public boolean isEmpty(String value) {
		// Null and "" count as empty, but whitespace does not, so callers trim first.
		if (value == null || value.equals(""))
			return true;
		return false;
	}
				
	private void ToastTag(String message){
		Toast.makeText(this,  ""+message, Toast.LENGTH_LONG).show();
	}
}
