/*
 * Collects a merchant's business licence and food service licence numbers and photos, stores them
 * in shared preferences, and returns a filled-in flag to the caller. Tapping an image row saves
 * "bussiness.jpg" or "services.jpg" under the "name" key and opens an album-or-camera dialog.
 * onActivityResult then crops the chosen image, uploads the cropped file, stores the returned
 * address in the "Merchant" preferences under that same name, and posts message 4 to myHandler to
 * refresh the preview. checkInfo copies those uploaded addresses and the typed numbers into the
 * permanent "Merchant" keys.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 	商家信息填写-营业执照和卫生许可证
 */
public class MerchantBussinessServicesActivity extends BaseActivity {
	
	private String TAG = "MerchantBussiness >>";

	private static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Holds the "BussinessPictureName" preferences, which the rest of the activity reads for
	 * "name", the file currently being picked; it is also handed to ImageUtil.
	 */
	private SharedPreferences sp;

	//营业执照和卫生许可证
	private LinearLayout back;
	private ImageView iv_bussiness,iv_services;
	private EditText et_bussiness,et_services_no;
	private RelativeLayout rl_bussiness,rl_services;
	private Button btn_confirm;
	//选择相册或拍照的弹出框
	private Dialog takePictureDialog;
	//本地图片目录
	private String urlPath = Contonts.getUrl(); 
	//图片选择工具类
	private ImageUtil imageUtil;

	//上传图片时候弹出的的Dialog
	private Dialog upload_dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_bussiness_upload);
		initView();
	}
	/**
	 * Creates the preferences, image helper and dialogs before the views, because onClick and
	 * onActivityResult use them without null checks.
	 */
	private void initView(){
		//初始化SharedPreferences
		if (sp == null) {
			sp = getSharedPreferences("BussinessPictureName", MODE_PRIVATE);
		}
		//图片选择工具类
		if (imageUtil == null) {
			imageUtil = new ImageUtil(this, sp);
		}
		//上传的弹出框
		upload_dialog = DialogUtil.toastDialog(this,"正在上传照片...");
		
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView txt_title = (TextView) findViewById(R.id.txt_title_name);
		txt_title.setText("营业执照与许可证");
		rl_bussiness = (RelativeLayout) findViewById(R.id.rl_bussiness);
		rl_bussiness.setOnClickListener(this);
		rl_services = (RelativeLayout) findViewById(R.id.rl_services);
		rl_services.setOnClickListener(this);
		iv_bussiness = (ImageView) findViewById(R.id.iv_bussiness);
		iv_services = (ImageView) findViewById(R.id.iv_services);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		et_bussiness = (EditText) findViewById(R.id.et_bussiness);
		et_services_no = (EditText) findViewById(R.id.et_services_no);

		//初始化Dialog
		initDialog();
		
		// This local variable hides the field and reads the separate "Merchant" file, which keeps
		// the saved licence data.
		SharedPreferences sp = getSharedPreferences("Merchant", MODE_PRIVATE);
		if (sp != null && sp.getAll().size()>0) {
			// A true "state" hides the confirm button, so a page that is already saved shows its
			// data read-only.
			if (sp.getBoolean("state", false)) {
				btn_confirm.setVisibility(View.GONE);
			}
			et_bussiness.setText(sp.getString("businessLicense", ""));
			et_services_no.setText(sp.getString("foodServiceLicense", ""));
			// An empty stored address falls back to the placeholder picture instead of asking
			// ImageLoader to load "".
			if (!sp.getString("businessLicenseImgUrl", "").equals("")) {
				ImageLoader.getInstance().displayImage(sp.getString("businessLicenseImgUrl", ""), iv_bussiness);
			}else {
				iv_bussiness.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
			}
			if (!sp.getString("foodServiceLicenseImgUrl", "").equals("")) {
				ImageLoader.getInstance().displayImage(sp.getString("foodServiceLicenseImgUrl", ""), iv_services);
			}else {
				iv_services.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
			}
		}
	}
	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.alpha_action);
		anim.start();
		// The editor is taken on every click but only used by the two image rows; the name saved
		// there decides which file every later result writes to.
		SharedPreferences.Editor editor = sp.edit();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_confirm:
			checkInfo();
			break;
		case R.id.rl_bussiness:
			editor.putString("name","bussiness.jpg");
			editor.commit();
			takePictureDialog.show();
			break;
		case R.id.rl_services:
			editor.putString("name","services.jpg");
			editor.commit();
			takePictureDialog.show();
			break;
		}
	}
	
	/**
	 * 	保存信息
	 */
	private void checkInfo() {
		// Both numbers may be empty; only the image check below blocks saving.
		String bussiness_no = et_bussiness.getText().toString().trim();
		String services_no = et_services_no.getText().toString().trim();
		SharedPreferences sp = getSharedPreferences("Merchant", MODE_PRIVATE);
		// Saving passes when any one of four keys is set, whether an address saved earlier or one
		// uploaded this session; for example, a single uploaded "bussiness.jpg" is enough even if
		// no food service photo exists.
		if (sp != null && (!sp.getString("businessLicenseImgUrl", "").equals("")
								||!sp.getString("bussiness.jpg", "").equals("")
								||!sp.getString("foodServiceLicenseImgUrl", "").equals("")
								||!sp.getString("services.jpg", "").equals(""))) {
			SharedPreferences merchant = getSharedPreferences("Merchant", MODE_PRIVATE);
			SharedPreferences.Editor me = merchant.edit();
			me.putString("businessLicense", bussiness_no);
			me.putString("foodServiceLicense", services_no);
			// An address uploaded this session replaces the saved one; when none was uploaded, the
			// earlier businessLicenseImgUrl stays as it was.
			if (!sp.getString("bussiness.jpg", "").equals("")) {
				me.putString("businessLicenseImgUrl", sp.getString("bussiness.jpg", ""));
			}
			if (!sp.getString("services.jpg", "").equals("")) {
				me.putString("foodServiceLicenseImgUrl", sp.getString("services.jpg", ""));
			}
			me.commit();
			//标志当前页面已填写
			SharedPreferences state = getSharedPreferences("MerchantRegisterState", MODE_PRIVATE);
			SharedPreferences.Editor se = state.edit();
			se.putString("CheckBussinessServices", "已填写");
			se.commit();
			Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
			//将当前页面状态返回
			Intent intent = new Intent();
			// The caller reads this true "state" together with result code 1 to mark the step
			// done.
			intent.putExtra("state", true);
			//设置返回信息
			setResult(1, intent);
			finish();
		}else {
			Toast.makeText(this, "请至少上传一张图片", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without mounted external storage, every result is ignored, because the photo file lives
		// under urlPath.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(MerchantBussinessServicesActivity.this, "请检查是否插入SD卡", Toast.LENGTH_LONG).show();
		} else if (resultCode == RESULT_OK) {
			// The name saved by onClick selects both the local file and the preferences key, so
			// choosing a second row before the first finishes would send the result to the new
			// name.
			String name = sp.getString("name","");
			switch (requestCode) {
			// 拍照返回，裁剪图片
			case ImageUtil.CAMERA_REQUEST_CODE:
				// Camera results return no data, so the crop starts from the file at urlPath plus
				// the name.
				File picture = new File(urlPath + name);
				imageUtil.startCrop(Uri.fromFile(picture),false);
				break;
				case ImageUtil.ALIBUM_REQUEST_CODE:
					if (data != null) {
						Uri uri = data.getData();
						imageUtil.startCrop(uri,true);
					}
					break;
				// The crop branch uploads only if a file exists at urlPath plus the name; if it is
				// missing, nothing happens and no dialog is shown.
				case ImageUtil.CROP_REQUEST_CODE:
					try {

						File imagePath = new File(urlPath + name);
						if (imagePath.exists()) {
							upload_dialog.show();
							Bitmap photo = BitmapFactory.decodeFile(urlPath + name);
							// The upload callbacks run later, so the dialog shown above must be
							// dismissed in both onFailure and onSuccess.
							ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
								@Override
								public void onProgress(String objectKey, int byteCount, int totalSize) {
									Log.e("uploadInBackground", totalSize + "--->" + objectKey + "---->" + byteCount);
								}

								@Override
								public void onFailure(String objectKey, OSSException ossException) {
									Log.e("uploadInBackground", "上传失败" + objectKey + "Exception:"+ossException);
									upload_dialog.dismiss();
								}

								@Override
								public void onSuccess(String objectKey) {
									Log.e("上传成功",
											"当前图片名称：" + name + " 图片地址:" + BaseHttpClient.BASE_URL + "oss/" + objectKey);
									//将上传的图片地址保存
									SharedPreferences preferences = getSharedPreferences("Merchant", MODE_PRIVATE);
									SharedPreferences.Editor mEditor = preferences.edit();
									// The key is the picked file name, for example
									// "bussiness.jpg", with the value BASE_URL plus "oss/" plus
									// the object key; checkInfo later copies it to
									// businessLicenseImgUrl.
									mEditor.putString("" + name, BaseHttpClient.BASE_URL + "oss/" + objectKey);
									mEditor.commit();
									upload_dialog.dismiss();
									// The preview update goes through myHandler rather than
									// touching the ImageViews here, so the views are changed on
									// the handler's thread.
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
	 * Handles only message 4, whose obj is the uploaded file name; other codes are ignored.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case 4:// 展示图片
					SharedPreferences merchant_sp = getSharedPreferences("Merchant", MODE_PRIVATE);
					SharedPreferences preferences = getSharedPreferences("pictureName", MODE_PRIVATE);
					SharedPreferences.Editor preferEdit = preferences.edit();
					// These flags in the "pictureName" preferences stay set, so later messages
					// also redraw an image uploaded earlier.
					if ("bussiness.jpg".equals(msg.obj)) {
						preferEdit.putBoolean("bussiness", true);
					} else if ("services.jpg".equals(msg.obj)) {
						preferEdit.putBoolean("services", true);
					}
					preferEdit.commit();
					Log.e(TAG,"当前点击图片:"+msg.obj);
					//营业执照
					if (preferences.getBoolean("bussiness", false)) {
						// The local cropped file is preferred; if it is gone, the uploaded address
						// is tried, then the placeholder.
						File f1 = new File(urlPath + "bussiness.jpg");
						if (f1.exists()) {
							Bitmap b1 = BitmapFactory.decodeFile(urlPath + "bussiness.jpg");
							iv_bussiness.setImageBitmap(b1);
						}else {
							if (!merchant_sp.getString("bussiness.jpg","").equals("")) {
								ImageLoader.getInstance().displayImage(merchant_sp.getString("bussiness.jpg","") , iv_bussiness);
							}else {
								iv_bussiness.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
							}
						}
					}
					//卫生许可证
					if (preferences.getBoolean("services", false)) {
						File f2 = new File(urlPath + "services.jpg");
						if (f2.exists()) {
							Bitmap b2 = BitmapFactory.decodeFile(urlPath + "services.jpg");
							iv_services.setImageBitmap(b2);
						}else {
							if (!merchant_sp.getString("services.jpg", "").equals("")) {
								ImageLoader.getInstance().displayImage(merchant_sp.getString("services.jpg", ""), iv_services);
							}else {
								iv_services.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
							}
						}
					}
					break;
			}
		};
	};

	/**
	 * The first option opens the album and the second the camera; both close the dialog first, and
	 * their results arrive in onActivityResult.
	 */
	private void initDialog() {
		takePictureDialog = new SelectTwoDialog(this, "相册", "拍照",R.style.Dialog,new SelectTwoDialog.selectTwoDialogListener() {
			@Override
			public void onclick(View view) {
				switch (view.getId()) {
				case R.id.tv_pop_select_two_one:
					takePictureDialog.dismiss();
					imageUtil.startAlbum();
					break;
				case R.id.tv_pop_select_two_two:
					takePictureDialog.dismiss();
					imageUtil.startTakePicture();
					break;
				}
			}
		});
	}
}
