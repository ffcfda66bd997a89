/*
 * Collects a merchant's identity and bank details plus four photos (ID front, ID back, bank card,
 * storefront), and stores everything in the "Merchant" preferences. Tapping a photo area writes a
 * target file name under "name" in the "BussinessPictureName" preferences and opens a chooser.
 * onActivityResult reads that name back to crop the file and upload it. A successful upload stores
 * the remote URL under that file name and posts message 4 to redraw the thumbnails. The bank list
 * is fetched on start; when saved data exists, message TYPE_ONE restores the bank name. checkInfo
 * validates the form, copies fresh upload URLs to their permanent keys, marks the registration
 * step and finishes with an extra "state".
 */
package com.brasavo.waimai_send.activity;

import android.annotation.SuppressLint;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.BankListAdapter;
import com.brasavo.waimai_send.domin.BankSearch;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.Contonts;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.utils.ImageUploadUtil;
import com.brasavo.waimai_send.utils.ImageUtil;
import com.brasavo.waimai_send.utils.SelectTwoDialog;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks; every tappable view registers this activity as its listener in initView.
 */
public class MerchantIDCardActivity extends BaseActivity  {

	/**
	 * The four tappable photo areas; each one selects a different target file name in onClick.
	 */
	private RelativeLayout rl_bussinessman_front_idcard,
			rl_bussinessman_bank_front, rl_bussinessman_back_idcard,
			rl_bussinessman_front_face;
	/**
	 * Thumbnails matching the four photo areas, redrawn by handler message 4 or by the restore in
	 * initView.
	 */
	private ImageView iv_idcard_front, iv_idcard_back, iv_face_front,
			iv_bank_front;
	private Button btn_confirm;
	private TextView tv_merchant_bank_name;
	private EditText et_real_name, et_idcard, et_bank_person_name,
			et_bank_bratch, et_bank_card_no;
	private LinearLayout ll_bank_list;
	/**
	 * One chooser dialog is shared by all four photo areas, so the stored "name" is the only thing
	 * that tells the result handlers which photo is in progress.
	 */
	private Dialog takePictureDialog, upload_dialog;
	private ImageUtil imageUtil;
	/**
	 * Handler code for restoring the bank name; photo refresh uses the literal 4, so the two codes
	 * must stay different.
	 */
	private static final int TYPE_ONE = 1;
	/**
	 * Holds the "name" key shared between onClick, which writes it, and onActivityResult, which
	 * reads it after the camera, album or crop returns.
	 */
	private SharedPreferences sp;
	/**
	 * Directory prefix for local photo files, so each file is urlPath plus a name such as
	 * "idcard.jpg".
	 */
	private String urlPath = Contonts.getUrl();
	private String TAG = "MerchantID >>";
	private String bankId = "";
	/**
	 * Filled by initBankList; it stays empty until a request succeeds, and the bank picker opens
	 * only when it is non-empty.
	 */
	private List<BankSearch> bankSearcheList = new ArrayList<>();
	private Dialog bankDialog;

	/**
	 * The bank currently chosen, set by the picker or by the TYPE_ONE restore; its id is saved as
	 * "bankId" on confirm.
	 */
	private BankSearch searchBean = new BankSearch();
	/**
	 * True when "Merchant" already had entries at start; it makes a successful bank-list load post
	 * TYPE_ONE to restore the saved bank name.
	 */
	private boolean hasSavedMerchant = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_idcard_upload);
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {

		// Created only once, so ImageUtil and the click handlers share the same preferences
		// object.
		if (sp == null) {
			sp = getSharedPreferences("BussinessPictureName", MODE_PRIVATE);
		}
		if (imageUtil == null) {
			imageUtil = new ImageUtil(this, sp);
		}

		upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");

		TextView txt_title_name = (TextView) findViewById(R.id.txt_title_name);
		txt_title_name.setText("身份认证");

		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);

		rl_bussinessman_front_idcard = (RelativeLayout) findViewById(R.id.rl_bussinessman_front_idcard);
		rl_bussinessman_front_idcard.setOnClickListener(this);
		rl_bussinessman_back_idcard = (RelativeLayout) findViewById(R.id.rl_bussinessman_back_idcard);
		rl_bussinessman_back_idcard.setOnClickListener(this);
		rl_bussinessman_front_face = (RelativeLayout) findViewById(R.id.rl_bussinessman_front_face);
		rl_bussinessman_front_face.setOnClickListener(this);
		rl_bussinessman_bank_front = (RelativeLayout) findViewById(R.id.rl_bank_front);
		rl_bussinessman_bank_front.setOnClickListener(this);
		ll_bank_list = (LinearLayout) findViewById(R.id.ll_bank_list);
		ll_bank_list.setOnClickListener(this);

		iv_idcard_front = (ImageView) findViewById(R.id.iv_idcard_front);
		iv_idcard_back = (ImageView) findViewById(R.id.iv_idcard_back);
		iv_face_front = (ImageView) findViewById(R.id.iv_face_front);
		iv_bank_front = (ImageView) findViewById(R.id.iv_bank_front);
		tv_merchant_bank_name = (TextView) findViewById(R.id.tv_merchant_bank_name);

		et_real_name = (EditText) findViewById(R.id.et_real_name);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_bank_person_name = (EditText) findViewById(R.id.et_bank_person_name);
		et_bank_bratch = (EditText) findViewById(R.id.et_bank_bratch);
		et_bank_card_no = (EditText) findViewById(R.id.et_bank_card_no);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		initDialog();

		// This local variable shadows the field and reads the "Merchant" store, not the
		// picture-name store.
		SharedPreferences sp = getSharedPreferences("Merchant", MODE_PRIVATE);
		// Any entry counts, including a URL saved by an earlier upload that was never confirmed,
		// because onSuccess writes into this same store.
		if (sp != null && sp.getAll().size() > 0) {
			
			
			// When the stored "state" is true, the confirm button is hidden, so the restored form
			// cannot be saved again.
			if(sp.getBoolean("state", false)){
				
				btn_confirm.setVisibility(View.GONE);
			}
			

			hasSavedMerchant = true;

			et_real_name.setText(sp.getString("shopkeeper", ""));
			et_idcard.setText(sp.getString("idCardNo", ""));
			et_bank_person_name.setText(sp.getString("accountHolder", ""));
			et_bank_bratch.setText(sp.getString("sourceBank", ""));
			et_bank_card_no.setText(sp.getString("bankCardNo", ""));

			// Each photo shows its saved remote URL through ImageLoader, or the placeholder when
			// no URL is stored.
			if (!sp.getString("idCardFrontImgUrl", "").equals("")) {
				ImageLoader.getInstance().displayImage(
						sp.getString("idCardFrontImgUrl", ""), iv_idcard_front);
			} else {
				iv_idcard_front.setImageDrawable(getResources().getDrawable(
						R.mipmap.your_pictures));
			}

			if (!sp.getString("idCardBackImgUrl", "").equals("")) {
				ImageLoader.getInstance().displayImage(
						sp.getString("idCardBackImgUrl", ""), iv_idcard_back);
			} else {
				iv_idcard_back.setImageDrawable(getResources().getDrawable(
						R.mipmap.your_pictures));
			}
			if (!sp.getString("bankCardFrontImgUrl", "").equals("")) {
				ImageLoader.getInstance().displayImage(
						sp.getString("bankCardFrontImgUrl", ""), iv_bank_front);
			} else {
				iv_bank_front.setImageDrawable(getResources().getDrawable(
						R.mipmap.your_pictures));
			}
			if (!sp.getString("merchantImgUrl", "").equals("")) {
				ImageLoader.getInstance().displayImage(
						sp.getString("merchantImgUrl", ""), iv_face_front);
			} else {
				iv_face_front.setImageDrawable(getResources().getDrawable(
						R.mipmap.your_pictures));
			}
		}

		// Runs after the restore above, so hasSavedMerchant is already set when the response
		// arrives.
		initBankList();

	}

	@Override
	public void onClick(View v) {

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start();
		SharedPreferences.Editor editor = sp.edit();
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		// With no banks loaded yet, the tap only retries the fetch; the user must tap again once
		// the list has arrived.
		case R.id.ll_bank_list:

			if (bankSearcheList.size() > 0) {
				bankDialog = selectBankDialog(MerchantIDCardActivity.this,
						bankSearcheList);
				bankDialog.show();
			} else {
				initBankList();
			}

			break;

		// The file name is committed before the chooser opens, because the result callbacks read
		// it back to know which photo to crop and upload.
		case R.id.rl_bussinessman_front_idcard:

			editor.putString("name", "idcard.jpg");
			editor.commit();
			takePictureDialog.show();// 出现选择对话框(拍照还是相册)
			break;
		case R.id.rl_bussinessman_back_idcard:

			editor.putString("name", "idcardback.jpg");
			editor.commit();
			takePictureDialog.show();// 出现选择对话框(拍照还是相册)
			break;

		case R.id.rl_bank_front:

			editor.putString("name", "bank.jpg");
			editor.commit();
			takePictureDialog.show();// 出现选择对话框(拍照还是相册)
			break;
		case R.id.rl_bussinessman_front_face:

			editor.putString("name", "face.jpg");
			editor.commit();
			takePictureDialog.show();// 出现选择对话框(拍照还是相册)
			break;

		case R.id.btn_confirm:

			checkInfo();

			break;

		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure with a toast; only a fully
	 * valid form is saved.
	 */
	private void checkInfo() {
		// 检查传回信息

		String name = et_real_name.getText().toString().trim();
		String id = et_idcard.getText().toString().trim();
		String bank_person_name = et_bank_person_name.getText().toString()
				.trim();
		String bank_name = tv_merchant_bank_name.getText().toString().trim();
		String bank_bratch = et_bank_bratch.getText().toString().trim();
		String bank_card_no = et_bank_card_no.getText().toString().trim();

		if (isEmpty(name)) {
			ToastTag("请输入店主姓名");
		} else if (isEmpty(id)) {
			ToastTag("请输入店主身份证号");
		} else if (!StringUtil.isIDCard(id)) {
			ToastTag("身份证号码输入有误");
		} else if (isEmpty(bank_person_name)) {
			ToastTag("请输入开户人姓名");
		} else if (isEmpty(bank_name) || bank_name.equals("请选择")) {
			ToastTag("请选择开户银行");
		} else if (isEmpty(bank_bratch)) {
			ToastTag("请输入所在支行");
		} else if (isEmpty(bank_card_no)) {
			ToastTag("请输入银行卡号");

		} else {
			// 保存数据
			
			//验证照片
			SharedPreferences sp = getSharedPreferences(
					"Merchant", MODE_PRIVATE);
			if(sp != null){
				
				if(sp.getString("idCardFrontImgUrl", "").equals("") && sp.getString("idcard.jpg", "").equals("")){
					ToastTag("请上传身份证正面照");
					return;
				}
				
				if(sp.getString("idCardBackImgUrl", "").equals("") && sp.getString("idcardback.jpg", "").equals("")){
					ToastTag("请上传身份证背面照");
					return;
				}
				
				if(sp.getString("bankCardFrontImgUrl", "").equals("")&& sp.getString("bank.jpg", "").equals("")){
					ToastTag("请上传银行卡照片");
					 return;
				}
				
				if(sp.getString("merchantImgUrl", "").equals("")&& sp.getString("face.jpg", "").equals("")){
					ToastTag("请上传店面照片");
					return;
				}
				
			}

			SharedPreferences merchant = getSharedPreferences("Merchant",
					MODE_PRIVATE);
			SharedPreferences.Editor me = merchant.edit();

			me.putString("shopkeeper", name);
			me.putString("idCardNo", id);
			me.putString("accountHolder", bank_person_name);
			// Saves the id of searchBean, which is the default empty instance if no bank was
			// picked or restored.
			me.putString("bankId", searchBean.getId());
			me.putString("sourceBank", bank_bratch);
			me.putString("bankCardNo", bank_card_no);
			
			
			// Fresh upload URLs are copied to the permanent keys; when no new upload exists, the
			// earlier URL stays in place. The file-name keys themselves are not removed.
			if (!sp.getString("idcard.jpg", "").equals("")) {
				
				me.putString("idCardFrontImgUrl", sp.getString("idcard.jpg", ""));
			}
			if (!sp.getString("idcardback.jpg", "").equals("")) {
				
				me.putString("idCardBackImgUrl", sp.getString("idcardback.jpg", ""));
			}
			if (!sp.getString("bank.jpg", "").equals("")) {
				
				me.putString("bankCardFrontImgUrl", sp.getString("bank.jpg", ""));
			}
			if (!sp.getString("face.jpg", "").equals("")) {
				
				me.putString("merchantImgUrl", sp.getString("face.jpg", ""));
			}

			me.commit();

			// 更新注册界面状态
			SharedPreferences state = getSharedPreferences(
					"MerchantRegisterState", MODE_PRIVATE);
			SharedPreferences.Editor se = state.edit();
			se.putString("CheckId", "已填写");
			se.commit();

			// Cleared after saving, so a late bank-list response no longer triggers the TYPE_ONE
			// restore.
			hasSavedMerchant = false;

			ToastTag("保存成功");
			
			
			// Returns result code 0 with "state" true to the caller.
			Intent intent = new Intent();
			intent.putExtra("state", true);
			setResult(0, intent);
			finish();

		}

	}

	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		// Results are ignored unless the user confirmed and external storage is mounted, because
		// every photo path lives under urlPath.
		if (resultCode == RESULT_OK && Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The name written by onClick decides which file this result belongs to.
			String name = sp.getString("name", "");// 获取图片名字
			switch (requestCode) {
			// The camera wrote to urlPath + name, so cropping starts from that file; album results
			// crop the returned Uri instead.
			case ImageUtil.CAMERA_REQUEST_CODE:
				File picture = new File(urlPath + name);

				imageUtil.startCrop(Uri.fromFile(picture), false);
				break;
			case ImageUtil.ALIBUM_REQUEST_CODE:
				if (data != null) {
					imageUtil.startCrop(data.getData(), true);
				}
				break;
			// The crop is expected to leave its output at urlPath + name; if that file is missing,
			// nothing is uploaded and no message appears.
			case ImageUtil.CROP_REQUEST_CODE:
				try {
					File imagePath = new File(urlPath + name);

					if (imagePath.exists()) {
						upload_dialog.show();

						Bitmap photo = BitmapFactory.decodeFile(urlPath + name);

						// The upload runs asynchronously; the dialog stays up until onFailure or
						// onSuccess dismisses it.
						ImageUploadUtil.doUploadRegisters(photo,
								new SaveCallback() {

									@Override
									public void onProgress(String objectKey,
											int byteCount, int totalSize) {
										Log.e("uploadInBackground", totalSize + "--->"
												+ objectKey + "---->" + byteCount);
									}

									@Override
									public void onFailure(String objectKey,
											OSSException ossException) {
										// On failure nothing is stored, so checkInfo will still
										// ask for this photo unless an earlier URL exists.
										Log.e("uploadInBackground", "上传失败"
												+ objectKey + "Exception:" + ossException);
										upload_dialog.dismiss();
									}

									@Override
									public void onSuccess(String objectKey) {
										Log.e("上传成功", "当前图片名称：" + name
												+ " 图片地址:" + BaseHttpClient.BASE_URL + "oss/"
												+ objectKey);

										// Stores the URL under the file name, for example
										// "idcard.jpg" mapped to BASE_URL + "oss/" + objectKey;
										// checkInfo later copies it to idCardFrontImgUrl.
										SharedPreferences preferences = getSharedPreferences(
												"Merchant", MODE_PRIVATE);

										SharedPreferences.Editor mEditor = preferences.edit();

										mEditor.putString(name + "",
												BaseHttpClient.BASE_URL + "oss/" + objectKey);
										mEditor.commit();
										upload_dialog.dismiss();

										// Sends the file name to the handler so the thumbnail is
										// redrawn through the handler.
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

			default:
				break;
			}
		}
	}

	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper
	 * and may touch the views.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			SharedPreferences merchant_sp = getSharedPreferences("Merchant",
					MODE_PRIVATE);

			switch (msg.what) {

			// Linear scan for the saved bankId; if several entries match, the last one wins, and
			// with no match the label stays as it is.
			case TYPE_ONE:

				// 获取银行ID显示银行名称
				if (bankSearcheList != null && bankSearcheList.size() > 0) {

					for (int i = 0; i < bankSearcheList.size(); i++) {
						BankSearch fb = bankSearcheList.get(i);
						if (fb.getId().equals(
								merchant_sp.getString("bankId", ""))) {
							tv_merchant_bank_name.setText(fb.getName());
							searchBean = fb;
						}
					}
				}
				break;

			// Records in "pictureName" that this photo was uploaded. The flags persist, so every
			// photo ever flagged is redrawn here, not just the current one.
			case 4:

				SharedPreferences preferences = getSharedPreferences(
						"pictureName", MODE_PRIVATE);
				SharedPreferences.Editor preferEdit = preferences.edit();
				if ("idcard.jpg".equals(msg.obj)) {
					preferEdit.putBoolean("idcard", true);

				} else if ("idcardback.jpg".equals(msg.obj)) {
					preferEdit.putBoolean("idcardback", true);

				} else if ("face.jpg".equals(msg.obj)) {
					preferEdit.putBoolean("face", true);

				} else if ("bank.jpg".equals(msg.obj)) {
					preferEdit.putBoolean("bank", true);
				}

				preferEdit.commit();

				Log.e(TAG, "当前点击图片:" + msg.obj);

				// Each flagged photo prefers the local file, then the uploaded URL stored in
				// "Merchant", and otherwise the placeholder.
				if (preferences.getBoolean("idcard", false)) {

					File f = new File(urlPath + "idcard.jpg");
					if (f.exists()) {
						Bitmap b = BitmapFactory.decodeFile(urlPath
								+ "idcard.jpg");
						iv_idcard_front.setImageBitmap(b);

					} else {
						if (!merchant_sp.getString("idcard.jpg", "").equals("")) {
							ImageLoader.getInstance().displayImage(
									merchant_sp.getString("idcard.jpg", ""),
									iv_idcard_front);
						} else {
							iv_idcard_front.setImageDrawable(getResources()
									.getDrawable(R.mipmap.your_pictures));
						}
					}
				}

				if (preferences.getBoolean("idcardback", false)) {

					File f = new File(urlPath + "idcardback.jpg");
					if (f.exists()) {
						Bitmap b = BitmapFactory.decodeFile(urlPath
								+ "idcardback.jpg");
						iv_idcard_back.setImageBitmap(b);

					} else {
						if (!merchant_sp.getString("idcardback.jpg", "")
								.equals("")) {

							ImageLoader.getInstance().displayImage(
									merchant_sp.getString("idcardback.jpg", ""),
									iv_idcard_back);
						} else {
							iv_idcard_back.setImageDrawable(getResources()
									.getDrawable(R.mipmap.your_pictures));
						}
					}
				}

				if (preferences.getBoolean("face", false)) {

					File f = new File(urlPath + "face.jpg");
					if (f.exists()) {
						Bitmap b = BitmapFactory.decodeFile(urlPath
								+ "face.jpg");
						iv_face_front.setImageBitmap(b);

					} else {
						if (!merchant_sp.getString("face.jpg", "").equals("")) {
							ImageLoader.getInstance().displayImage(
									merchant_sp.getString("face.jpg", ""),
									iv_face_front);
						} else {
							iv_face_front.setImageDrawable(getResources()
									.getDrawable(R.mipmap.your_pictures));
						}
					}
				}

				if (preferences.getBoolean("bank", false)) {

					File f = new File(urlPath + "bank.jpg");
					if (f.exists()) {
						Bitmap b = BitmapFactory.decodeFile(urlPath
								+ "bank.jpg");
						iv_bank_front.setImageBitmap(b);

					} else {
						if (!merchant_sp.getString("bank.jpg", "").equals("")) {
							ImageLoader.getInstance().displayImage(
									merchant_sp.getString("bank.jpg", ""),
									iv_bank_front);
						} else {
							iv_bank_front.setImageDrawable(getResources()
									.getDrawable(R.mipmap.your_pictures));
						}
					}
				}

				break;

			}

		};
	};

	/**
	 * The first option opens the album and the second opens the camera; each dismisses the chooser
	 * first.
	 */
	private void initDialog() {
		takePictureDialog = new SelectTwoDialog(this, "相册", "拍照", R.style.Dialog,
				new SelectTwoDialog.selectTwoDialogListener() {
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
						default:
							break;
						}
					}
				});
	}

	/**
	 * Posts to the bank endpoint and parses the "obj" field as a list of banks. The cached list is
	 * replaced only by a non-empty result, so a bad reply keeps the previous banks; JSON errors
	 * are only printed.
	 */
	private void initBankList() {
		RequestParams params = new RequestParams();
		BaseHttpClient.post(this, "bankController.do?getBank", params,
				new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);

						try {
							JSONObject jsonObject = new JSONObject(
									object.toString());
							String result = jsonObject.optString("obj");
							Type type = new TypeToken<List<BankSearch>>() {
							}.getType();

							List<BankSearch> list = GsonUtil.fromJson(result,
									type);
							if (list != null && list.size() > 0) {
								bankSearcheList.clear();
								bankSearcheList.addAll(list);
							}

							// Restores the saved bank name only when initView found stored data
							// and no save has happened since.
							if (hasSavedMerchant) {

								Message msg = myHandler.obtainMessage();
								msg.what = TYPE_ONE;
								myHandler.sendMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable throwable,
							String errorResponse) {
						super.onFailure(throwable, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Builds a list dialog whose width is nine tenths of the screen; for example, 1080 px wide
	 * gives 972 px. It cannot be closed by touching outside, and picking a row sets searchBean and
	 * the bank label.
	 */
	public Dialog selectBankDialog(final Context mContext,
			final List<BankSearch> list) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		final Dialog dialog = new Dialog(mContext, R.style.Dialog);
		View v = View.inflate(mContext, R.layout.select_dialog_layout, null);
		ListView listView = (ListView) v.findViewById(R.id.lv_select_dialog);
		final BankListAdapter adapter = new BankListAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list.size() > 0) {
					dialog.dismiss();
					searchBean = list.get(position);
					tv_merchant_bank_name.setText(searchBean.getName());
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(v, new ViewGroup.LayoutParams(
				dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
		return dialog;
	}

	/**
	 * The "" prefix makes a null message show as "null" instead of failing.
	 */
	private void ToastTag(String str) {
		Toast.makeText(this, "" + str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Only null or "" count as empty; whitespace counts as text, which is why checkInfo trims its
	 * values first.
	 */
	public boolean isEmpty(String str) {
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}
}
