/*
 * Runs the second step of crowd-courier registration, where the user enters the account holder and
 * card number, picks a bank from a server-fetched list, supplies a bank-card photo and accepts the
 * agreement. The photo is picked or taken through ImageUtil, cropped in onActivityResult, uploaded
 * in the background, and its URL is stored under the key "bank.jpg" in the "Crow" preferences,
 * where save() reads it. "Crow" also holds the chosen bankId and values written elsewhere such as
 * id, username and ID-card image URLs. save() posts all of these to the register endpoint and
 * shows a success or failure dialog.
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
import com.brasavo.waimai_send.domin.MerchantCityBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.Contonts;
import com.brasavo.waimai_send.utils.DelectDirectory;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.utils.ImageUploadUtil;
import com.brasavo.waimai_send.utils.ImageUtil;
import com.brasavo.waimai_send.utils.SelectTwoDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 众包员注册认证第二步，银行卡关联
 *
 */

public class RegisterCrowdSecondActivity extends BaseActivity {

	private LinearLayout ll_bank_list,ll_read_and_agree,ll_agreement;
	private TextView tv_bank_name;
	private ImageView iv_bank_front,iv_read_and_agree;
	private Button confirm;
	private EditText et_name,et_bank_card_no;
	private Dialog bankDialog;
	private MerchantCityBean cityBean;
	/**
	 * Filled by initBankList; it is only replaced when a response parses to a non-empty list, so
	 * an empty or failed reply keeps earlier entries.
	 */
	private List<BankSearch> bankSearcheList = new ArrayList<BankSearch>();
	private RelativeLayout rl_bank_front;
	private Context mContext;
	/**
	 * Agreement checkbox state, flipped on each tap of ll_read_and_agree; save() refuses to submit
	 * while it is false.
	 */
	private boolean check_state;
	private Dialog mDialog;
	private ImageUtil imageUtil;
	/**
	 * Directory prefix for local pictures; a picture's path is urlPath plus its name, e.g. urlPath
	 * + "bank.jpg".
	 */
	private String urlPath = Contonts.getUrl();
	/**
	 * "PictureName" preferences whose "name" key tells onActivityResult and the upload callback
	 * which picture is being handled.
	 */
	private SharedPreferences sp;
	/**
	 * upload_dialog covers the photo upload and is dismissed by the upload callbacks; dialog is
	 * dismissed by the registration request callbacks.
	 */
	private Dialog takePictureDialog,upload_dialog,dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_crow_second);
		initView();
		// Fetching the banks at start lets the picker usually have data by the first tap.
		initBankList();
	}

	private void initView(){
		mContext = this;
		// sp must exist before ImageUtil is built, because it is passed to the ImageUtil
		// constructor.
		if (sp == null){
			sp = getSharedPreferences("PictureName", Context.MODE_PRIVATE);
		}
		if (imageUtil == null){
			imageUtil = new ImageUtil(this,sp);
		}
		upload_dialog = DialogUtil.toastDialog(this,"正在上传照片...");//转圈的方法
		dialog = DialogUtil.toastDialog(this,"正在提交，请稍后...");//转圈的方法
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView txt_title_name = (TextView)findViewById(R.id.txt_title_name);
		txt_title_name.setText("填写个人资料2");

		ll_read_and_agree = (LinearLayout) findViewById(R.id.ll_read_and_agree);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		et_name = (EditText) findViewById(R.id.et_name);
		et_bank_card_no = (EditText) findViewById(R.id.et_bank_card_no);
		iv_bank_front = (ImageView) findViewById(R.id.iv_bank_front);
		iv_read_and_agree = (ImageView) findViewById(R.id.iv_read_and_agree);
		rl_bank_front = (RelativeLayout) findViewById(R.id.rl_bank_front);
		confirm = (Button) findViewById(R.id.btn_confirm);
		ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
		ll_agreement.setOnClickListener(this);
		rl_bank_front.setOnClickListener(this);
		ll_bank_list =  (LinearLayout) findViewById(R.id.ll_bank_list);
		ll_bank_list.setOnClickListener(this);
		ll_read_and_agree.setOnClickListener(this);
		confirm.setOnClickListener(this);
		// Builds takePictureDialog, which must exist before a tap on rl_bank_front tries to show
		// it.
		initDialog();
	}

	public void onClick(View v){
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.alpha_action);
		anim.start();
		SharedPreferences.Editor editor = sp.edit();
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.rl_bank_front:
				// Stores the target file name before the picker opens, so the later crop, upload
				// and preference key all use "bank.jpg".
				editor.putString("name","bank.jpg");
				editor.commit();
				takePictureDialog.show();
				break;
			case R.id.btn_confirm:
				save();
				break;
			case R.id.ll_agreement:
				Intent intent = new Intent(this,AgreementActivity.class);
				intent.putExtra("type", this.getSharedPreferences("Crow", Context.MODE_PRIVATE).getString("courierType", "1"));
				startActivity(intent);
				break;
			case R.id.ll_read_and_agree:
				if (check_state){
					iv_read_and_agree.setImageDrawable(getResources().getDrawable(R.mipmap.icon_uncheck));
					check_state = false;
				}else {
					iv_read_and_agree.setImageDrawable(getResources().getDrawable(R.mipmap.icon_selected));
					check_state = true;
				}
				break;
			case R.id.ll_bank_list:
				// With no banks loaded yet, the tap only starts a new fetch; the user has to tap
				// again once it has arrived.
				if (bankSearcheList.size() > 0){
					bankDialog = selectBankDialog(this,bankSearcheList);
					bankDialog.show();
				}else {
					initBankList();
				}
				break;
		}
	}

	public Dialog selectBankDialog(Context mContext, final List<BankSearch> list){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		final Dialog dialog = new Dialog(mContext,R.style.Dialog);
		View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
		BankListAdapter adapter = new BankListAdapter(mContext,list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Guards list.get against an empty list.
				if (list.size() > 0){
					dialog.dismiss();
					BankSearch bankSearch = list.get(position);
					tv_bank_name.setText(bankSearch.getName());
					SharedPreferences sp = getSharedPreferences("Crow",MODE_PRIVATE);
					SharedPreferences.Editor se = sp.edit();
					// The chosen bank id is what save() later sends as the bankId parameter.
					se.putString("bankId",bankSearch.getId());
					se.commit();
				}

			}
		});
		dialog.setCanceledOnTouchOutside(false);
		// The dialog takes nine tenths of the screen width, e.g. 1080 px gives 972 px.
		dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
		return dialog;
	}

	/**
	 * 校验填写的银行卡信息并提交众包员注册
	 */
	private void save(){
		// The name is trimmed, but the card number below is not, so only a completely empty card
		// field is rejected.
		String name = et_name.getText().toString().trim();
		String bank_name = tv_bank_name.getText().toString().trim();
		String bank_no = et_bank_card_no.getText().toString();
		if (isEmpty(name)) {
			ToastTag("请输入开户人姓名！");
			return;
		}

		// The placeholder text shown before any bank is picked counts as no selection.
		if (isEmpty(bank_name)||"请选择".equals(bank_name)) {
			ToastTag("请输入开户银行！");
			return;
		}

		if (isEmpty(bank_no)) {
			ToastTag("请输入银行卡号！");
			return;
		}
		SharedPreferences sp = getSharedPreferences("Crow",MODE_PRIVATE);
		// The key is written only after a successful upload, so this check fails until the
		// bank-card photo has reached the server.
		if (sp.getString("bank.jpg","").equals("")){
			ToastTag("请上传银行卡正面照");
			return;
		}

		if (!check_state) {
			Toast.makeText(this, "请阅读并同意相关协议", Toast.LENGTH_SHORT).show();
			return;
		}
		// Same "Crow" store as sp above; both handles read the same values.
		SharedPreferences crow = getSharedPreferences("Crow",MODE_PRIVATE);
		//填充参数
		RequestParams params = new RequestParams();
		params.put("id",crow.getString("id",""));
		params.put("username", crow.getString("username",""));
		params.put("bankId",crow.getString("bankId",""));
		params.put("cardNo", bank_no);
		params.put("idCardFrontImgUrl", crow.getString("idCardFrontImgUrl",""));
		params.put("idCardBackImgUrl", crow.getString("idCardBackImgUrl",""));
		params.put("IdCard", crow.getString("IdCard",""));
		params.put("bankCardFrontImgUrl",sp.getString("bank.jpg",""));
		params.put("city",crow.getString("city",""));
		params.put("accountHolder", name);//开户人姓名
		BaseHttpClient.post(this, "ci/courier/register.do?crowdsourcingRegister", params, new BaseAsyncHttpResponseHandler(this) {

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(object.toString());
					// optBoolean yields false when "success" is missing, so such replies take the
					// failure branch with the server's "msg".
					if (json.optBoolean("success")){
						initDialog(true,"注册成功，请等待审核!");
                        // After a successful registration every file under the local picture
                        // directory is deleted; the dialog's button then moves to WorkActivity.
                        File f = new File(Contonts.getUrl());
						DelectDirectory.deleteAllFilesOfDir(f);

					}else {
						initDialog(false,json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dialog.dismiss();
			}
		});
	}

	private void initDialog() {
		// The first option opens the album and the second the camera; each closes the chooser
		// first.
		takePictureDialog = new SelectTwoDialog(this,"相册","拍照",R.style.Dialog, new SelectTwoDialog.selectTwoDialogListener() {

			public void onclick(View view) {
				switch (view.getId()) {
					case R.id.tv_pop_select_two_one:// 点击相册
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
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File f;
			final String name = sp.getString("name", "");
			Uri uri;
			switch (requestCode) {
				// Request codes 1, 2 and 3 come from ImageUtil; a result is only handled
				// while external storage is mounted, otherwise every result is ignored.
				case ImageUtil.CAMERA_REQUEST_CODE: // 拍照
					// The camera wrote its image to urlPath + name, e.g. urlPath + "bank.jpg", and
					// that file is handed to the crop step.
					f = new File(urlPath + name);
					uri = Uri.fromFile(f);
					imageUtil.startCrop(uri,false);
					break;
				case ImageUtil.ALIBUM_REQUEST_CODE: // 相册
					if (data != null) {
						imageUtil.startCrop(data.getData(),true);
					}
					break;
				case ImageUtil.CROP_REQUEST_CODE: // 裁切
					try {
						// The crop output is read from the same path; if that file is absent
						// nothing is uploaded and no dialog is shown.
						File imagePath = new File(urlPath + name);
						if (imagePath.exists()) {
							//上传阿里云并记录到本地
							upload_dialog.show();
							Bitmap photo = BitmapFactory.decodeFile(urlPath + name);
							ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {//上传时使用，包含了回调函数
								@Override
								public void onProgress(String ossKey, int byteCount, int totalSize) {
									Log.e("uploadInBackground", totalSize+"--->" + ossKey+"---->"  +byteCount);
								}

								@Override
								public void onFailure(String ossKey, OSSException ossException) {
									Log.e("uploadInBackground", "上传失败" + ossKey + "Exception:" + ossException);
									upload_dialog.dismiss();
								}

								@Override
								public void onSuccess(String ossKey) {
									Log.e("上传成功", "当前图片名称：" + name + " 图片地址:" + BaseHttpClient.BASE_URL + "oss/" + ossKey);
                                    SharedPreferences sp = getSharedPreferences("Crow", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor mEditor = sp.edit();
                                    // The picture name doubles as the preference key, so a
                                    // "bank.jpg" upload sets the "bank.jpg" URL that save()
                                    // checks.
                                    mEditor.putString(name, BaseHttpClient.BASE_URL + "oss/" + ossKey);
                                    mEditor.commit();
									upload_dialog.dismiss();
									// The view update is handed to myHandler, which was created on
									// the main thread during activity construction and therefore
									// runs there.
									Message message = myHandler.obtainMessage();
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
	 * Handles message 4 from a finished upload: it records in preferences that the bank picture
	 * exists, then shows the best image available.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			File f = null;
			SharedPreferences merchant_sp = getSharedPreferences("Crow", Context.MODE_PRIVATE);
			switch (msg.what) {
				case 4:
					SharedPreferences preferences = getSharedPreferences("pictureName", Context.MODE_PRIVATE);
					SharedPreferences.Editor preferEdit = preferences.edit();
					if ("bank.jpg".equals(msg.obj)){
						preferEdit.putBoolean("bank",true);
					}
					preferEdit.commit();
					// Shows the local cropped file if it exists, otherwise the uploaded URL
					// through ImageLoader, otherwise a placeholder drawable.
					if (preferences.getBoolean("bank", false)){
						f = new File(urlPath + "bank.jpg");
						if (f.exists()) {
							Bitmap b = BitmapFactory.decodeFile(urlPath + "bank.jpg");
							iv_bank_front.setImageBitmap(b);
						} else {
							if (!merchant_sp.getString("bank.jpg", "").equals("")) {
								ImageLoader.getInstance().displayImage(merchant_sp.getString("bank.jpg", ""), iv_bank_front);
							} else {
								iv_bank_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
							}
						}
					}
					break;
			}
		};
	};

	private void ToastTag(String msg){
		// Concatenating with an empty string turns a null message into the text "null" instead of
		// failing.
		Toast.makeText(this, ""+msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Does not trim, so a string of spaces counts as non-empty.
	 */
	public boolean isEmpty(String str) {
		if ((str == null) || str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	private void initBankList() {
		//填充参数
		RequestParams params = new RequestParams();
		// Posts with no parameters; the bank list is read from the "obj" field of the JSON reply.
		BaseHttpClient.post(this, "bankController.do?getBank", params, new BaseAsyncHttpResponseHandler(this) {

			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					// A reply whose "obj" is missing or does not parse leaves listBank null, and
					// the current list is kept.
					List<BankSearch> listBank = GsonUtil.fromJson(jsonObject.optString("obj"), new TypeToken<List<BankSearch>>(){}.getType());
					if (listBank != null && listBank.size() > 0){
						bankSearcheList.clear();
						bankSearcheList.addAll(listBank);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * The success dialog opens WorkActivity and closes this screen when confirmed, while the
	 * failure dialog only closes itself so the user can correct the input and resubmit.
	 */
	private void initDialog(boolean state,String msg) {
		if (state){
			mDialog = DialogUtil.confirm(this, "提交成功", msg, "确定",
					new View.OnClickListener() {
						public void onClick(View v) {
							mDialog.dismiss();
							Intent intent = new Intent(mContext,WorkActivity.class);
							startActivity(intent);
							finish();
						}
					});
		}else {
			mDialog = DialogUtil.confirm(this, "提交失败", msg, "确定",
					new View.OnClickListener() {
						public void onClick(View v) {

							mDialog.dismiss();
						}
					});
		}
		mDialog.show();
	}
}
