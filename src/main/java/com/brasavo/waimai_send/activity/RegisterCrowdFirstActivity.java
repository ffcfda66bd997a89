/*
 * Runs the first step of crowd-sourced courier registration. It collects a name, an ID number and
 * a home city, and uploads front and back ID-card photos. Tapping a card area saves the target
 * file name under "name" in the "PictureName" preferences and opens an album-or-camera chooser.
 * onActivityResult then crops the photo and uploads the cropped file. A successful upload writes
 * the remote URL into the "Crow" preferences and posts a message to myHandler, which refreshes the
 * thumbnails. save() checks the fields and those stored URLs, copies everything into "Crow" and
 * opens RegisterCrowdSecondActivity.
 */
package com.brasavo.waimai_send.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.brasavo.waimai_send.adapter.MerchantCityAdapter;
import com.brasavo.waimai_send.domin.MerchantCityBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.Contonts;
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
 * 众包注册第一页
 */
public class RegisterCrowdFirstActivity extends BaseActivity {

    private EditText et_name, et_idcard;
    private TextView tv_home_city;
    private RelativeLayout rl_idcard_front, rl_idcard_back;
    private ImageView iv_idcard_back, iv_idcard_front;
    private LinearLayout ll_home_city;
    private Button confirm;
    private Dialog takePictureDialog, upload_dialog, merchant_city_dialog;
    /**
     * Holds the "PictureName" preferences, where the file name of the photo being taken is kept
     * between onClick and onActivityResult.
     */
    private SharedPreferences sp;
    private ImageUtil imageUtil;
    /**
     * Local directory prefix; photo files are always addressed as urlPath + file name, e.g.
     * urlPath + "idcard.jpg".
     */
    private String urlPath = Contonts.getUrl();
    /**
     * Filled in place by initMerchantCityList and passed to the city dialog, so a later refetch
     * updates the same list object.
     */
    private List<MerchantCityBean> merchant_city_list = new ArrayList<>();
    /**
     * The last city picked in the dialog; save() reads the city from tv_home_city's text instead.
     */
    private MerchantCityBean cityBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_crow_first);
        initView();
        // The city list is requested up front so it is usually ready before the user taps the city
        // row.
        initMerchantCityList();
    }

    private void initView() {
        // sp and imageUtil are only created when null, so a repeated initView call keeps the
        // existing instances.
        if (sp == null) {
            sp = getSharedPreferences("PictureName", Activity.MODE_PRIVATE);
        }
        if (imageUtil == null) {
            imageUtil = new ImageUtil(this, sp);
        }
        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        txt_title_name.setText("填写个人资料");
        tv_home_city = (TextView) findViewById(R.id.tv_home_city);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        iv_idcard_front = (ImageView) findViewById(R.id.iv_idcard_front);
        iv_idcard_back = (ImageView) findViewById(R.id.iv_idcard_back);
        rl_idcard_front = (RelativeLayout) findViewById(R.id.rl_idcard_front);
        rl_idcard_back = (RelativeLayout) findViewById(R.id.rl_idcard_back);
        ll_home_city = (LinearLayout) findViewById(R.id.ll_home_city);
        confirm = (Button) findViewById(R.id.btn_confirm);
        ll_home_city.setOnClickListener(this);
        rl_idcard_front.setOnClickListener(this);
        rl_idcard_back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // The chooser dialog is built after the views are found; its callbacks use imageUtil,
        // which is created above.
        initDialog();
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.alpha_action);
        anim.start();
        // A fresh editor is taken on every click, but only the two ID-card branches write and
        // commit through it.
        SharedPreferences.Editor editor = sp.edit();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:
                save();
                break;
            case R.id.ll_home_city:
                // An empty list means the earlier fetch failed or returned nothing, so the tap
                // starts another fetch instead. The user must tap again once the fetch completes,
                // because it does not open the dialog itself.
                if (merchant_city_list.size() > 0) {
                    merchant_city_dialog = selectMerchantCityDialog(RegisterCrowdFirstActivity.this, merchant_city_list);
                    merchant_city_dialog.show();
                } else {
                    initMerchantCityList();
                }
                break;
            // Both ID-card branches record which file the next photo should become.
            // onActivityResult reads this value back to name the camera output and the cropped
            // result, so it must be committed before the chooser opens.
            case R.id.rl_idcard_front:
                // 上传身份证头像
                editor.putString("name", "idcard.jpg");
                editor.commit();
                takePictureDialog.show();
                break;
            case R.id.rl_idcard_back:
                // 上传身份证国徽
                editor.putString("name", "idcardback.jpg");
                editor.commit();
                takePictureDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a non-cancelable list dialog of cities. It is sized to 90% of screen width, so a
     * 1080-pixel-wide screen gives 972 pixels, and to full height. Picking an item dismisses the
     * dialog, stores the bean and shows its org name in the city row.
     */
    public Dialog selectMerchantCityDialog(Context mContext, final List<MerchantCityBean> list) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout,
                null);
        // 找到对话框的布局
        ListView lv_select_dialog = (ListView) view
                .findViewById(R.id.lv_select_dialog);
        MerchantCityAdapter adapter = new MerchantCityAdapter(mContext, list);
        lv_select_dialog.setAdapter(adapter);
        lv_select_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click on an empty list, where get(position) would throw.
                if (list.size() > 0) {
                    dialog.dismiss();
                    cityBean = list.get(position);
                    tv_home_city.setText(cityBean.getOrgName());
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * Validation runs in this order: name, ID number, city, front photo URL, back photo URL. Only
     * the first failure is reported as a toast. Name and ID are trimmed before the empty check, so
     * input made only of spaces counts as empty.
     */
    private void save() {
        String name = et_name.getText().toString().trim();
        String id = et_idcard.getText().toString().trim();
        String city = tv_home_city.getText().toString();
        if (isEmpty(name)) {
            ToastTag("请输入姓名！");
        } else if (isEmpty(id)) {
            ToastTag("请输入身份证号！");
        } else if (isEmpty(city) || "请选择".equals(city)) {
            ToastTag("请选择所属城市！");
        } else {
            // 保存到本地文件
            SharedPreferences sp = getSharedPreferences("Crow", Activity.MODE_PRIVATE);
            // These keys are only set by a successful upload in onActivityResult. The check
            // therefore requires that both photos reached the server, not just that they were
            // taken.
            if (sp.getString("idcard.jpg", "").equals("")) {
                ToastTag("请上传身份证正面照");
            } else if (sp.getString("idcardback.jpg", "").equals("")) {
                ToastTag("请上传身份证背面照");
            } else {
                // Re-copies the two uploaded URLs under the keys used by later steps, alongside
                // the form values. All of this goes into the same "Crow" file in one commit.
                SharedPreferences.Editor se = sp.edit();
                se.putString("username", name);
                se.putString("IdCard", id);
                se.putString("idCardFrontImgUrl", sp.getString("idcard.jpg", ""));
                se.putString("idCardBackImgUrl", sp.getString("idcardback.jpg", ""));
                se.putString("city", city);
                se.commit();
                Intent intent = new Intent(this, RegisterCrowdSecondActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * The dialog's first option opens the album and the second opens the camera. Each dismisses
     * the dialog before handing off to imageUtil, whose results arrive in onActivityResult.
     */
    private void initDialog() {
        // 上传头像方式：拍照或者相册选择
        takePictureDialog = new SelectTwoDialog(this, "相册", "拍照", R.style.Dialog,
                new SelectTwoDialog.selectTwoDialogListener() {

                    @Override
                    public void onclick(View view) {
                        switch (view.getId()) {
                            // 从相册选取
                            case R.id.tv_pop_select_two_one:
                                takePictureDialog.dismiss();
                                imageUtil.startAlbum();
                                break;
                            // 拍照
                            case R.id.tv_pop_select_two_two:
                                takePictureDialog.dismiss();
                                imageUtil.startTakePicture();
                                break;
                        }
                    }
                });
    }

    //系统相机返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless the user confirmed and external storage is mounted. A
        // cancelled picker or crop leaves the previous photo and stored URL untouched.
        if (resultCode == RESULT_OK && Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The file name committed in onClick, e.g. "idcardback.jpg", ties this result to the
            // front or back card. It is empty if no card area was tapped first.
            String name = sp.getString("name", "");
            switch (requestCode) {
                case ImageUtil.CAMERA_REQUEST_CODE:
                    // The camera writes to urlPath + name, and that file is handed to the cropper.
                    // An album pick instead passes the content URI returned in data.
                    File picture = new File(urlPath + name);
                    // 裁剪图片
                    imageUtil.startCrop(Uri.fromFile(picture), false);
                    break;

                case ImageUtil.ALIBUM_REQUEST_CODE:
                    if (data != null) {
                        Uri uri = data.getData();
                        imageUtil.startCrop(uri, true);
                    }
                    break;

                // 设置图片资源。此处设置的图片将为裁剪过后的图片
                case ImageUtil.CROP_REQUEST_CODE:
                    try {
                        // Only uploads if the crop produced the file. Otherwise no dialog is shown
                        // and nothing is stored.
                        File imagePath = new File(urlPath + name);
                        if (imagePath.exists()) {
                            // 显示上传进度dialog
                            upload_dialog.show();  //显示上传中
                            // decodeFile returns null rather than throwing if the file cannot be
                            // decoded.
                            Bitmap photo = BitmapFactory.decodeFile(urlPath + name);  //读取本地图片
                            // 上传
                            ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {  //上传
                                @Override
                                public void onProgress(String objectKey, int byteCount, int totalSize) {
                                    Log.e("uploadInBackground", totalSize + "--->" + objectKey + "---->" + byteCount);
                                }

                                @Override
                                public void onFailure(String objectKey, OSSException ossException) {
                                    Log.e("uploadInBackground", "上传失败" + objectKey + "Exception:" + ossException);
                                    upload_dialog.dismiss();
                                }

                                @Override
                                public void onSuccess(String objectKey) {
                                    // name is the local file name, and it also becomes the "Crow"
                                    // preference key that save() checks. A success for
                                    // "idcard.jpg" stores BASE_URL + "oss/" + objectKey under
                                    // "idcard.jpg".
                                    Log.e("上传成功", "当前图片名称：" + name + " 图片地址:" + BaseHttpClient.BASE_URL + "oss/" + objectKey);
                                    SharedPreferences.Editor mEditor;
                                    SharedPreferences mSharedPreferences;
                                    mSharedPreferences = RegisterCrowdFirstActivity.this.
                                            getSharedPreferences("Crow", MODE_PRIVATE);
                                    mEditor = mSharedPreferences.edit();
                                    // 存oss图片真实存储地址
                                    mEditor.putString(name + "", BaseHttpClient.BASE_URL + "oss/" + objectKey);
                                    mEditor.commit();
                                    upload_dialog.dismiss();

                                    //上传成功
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
     * 显示获取城市信息
     */
    private void initMerchantCityList() {
        RequestParams params = new RequestParams();
        // Posts with empty parameters. The reply is expected to be a JSON object whose "obj" field
        // holds the city array as a string.
        BaseHttpClient.post(this, "orgController.do?getOrgIdAndName", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    // optString gives an empty string instead of throwing when "obj" is absent.
                    String obj = json.optString("obj");
                    java.lang.reflect.Type type = new TypeToken<List<MerchantCityBean>>() {
                    }.getType();
                    List<MerchantCityBean> list = GsonUtil.fromJson(obj, type);
                    // The list is replaced only when the new result is non-empty, so an empty or
                    // unparseable reply keeps any cities already loaded.
                    if (list != null && list.size() > 0) {
                        merchant_city_list.clear();
                        merchant_city_list.addAll(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void ToastTag(String str) {
        // Concatenating with "" makes a null message show as the text "null" instead of failing.
        Toast.makeText(this, "" + str, Toast.LENGTH_LONG).show();
    }

    /**
     * Only null and "" count as empty. Whitespace is not trimmed here, so callers trim first where
     * needed.
     */
    public boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 对图片加载的handler
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // "Crow" holds the uploaded image URLs, which serve as the fallback source when a
            // local file is gone.
            SharedPreferences merchant_sp = getSharedPreferences("Crow", Activity.MODE_PRIVATE);
            SharedPreferences sharedPreferences;
            SharedPreferences.Editor preferEdit;
            switch (msg.what) {
                case 4:
                    // "pictureName" differs in case from "PictureName", and preference file names
                    // are case-sensitive, so the upload flags live in their own file.
                    sharedPreferences = getSharedPreferences("pictureName", Activity.MODE_PRIVATE);
                    preferEdit = sharedPreferences.edit();
                    // The message object is the uploaded file name, which decides which flag to
                    // set. An unknown name sets no flag, but both thumbnails are still refreshed
                    // below.
                    if ("idcard.jpg".equals(msg.obj)) {
                        // 身份证正面照上传成功
                        preferEdit.putBoolean("idcard", true);
                    } else if ("idcardback.jpg".equals(msg.obj)) {
                        // 身份证背面照上传成功
                        preferEdit.putBoolean("idcardback", true);
                    }
                    preferEdit.commit();
                    // Each side is shown only once its flag is set. The local file comes first,
                    // then the stored remote URL, then the placeholder image. A flag committed
                    // earlier stays true, so later refreshes redraw that side too.
                    if (sharedPreferences.getBoolean("idcard", false)) {
                        File f1 = new File(urlPath + "idcard.jpg");
                        if (f1.exists()) {
                            Bitmap b1 = BitmapFactory.decodeFile(urlPath + "idcard.jpg");
                            iv_idcard_front.setImageBitmap(b1);
                        } else {
                            if (!merchant_sp.getString("idcard.jpg","").equals("")) {
                                ImageLoader.getInstance().displayImage(merchant_sp.getString("idcard.jpg",""),iv_idcard_front);
                            } else {
                                iv_idcard_front.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                            }
                        }
                    }

                    // Same three-way choice for the back card, using "idcardback.jpg" for both the
                    // local file and the URL key.
                    if (sharedPreferences.getBoolean("idcardback", false)) {
                        File f2 = new File(urlPath + "idcardback.jpg");
                        if (f2.exists()) {
                            Bitmap b2 = BitmapFactory.decodeFile(urlPath + "idcardback.jpg");
                            iv_idcard_back.setImageBitmap(b2);
                        } else {
                            if (!merchant_sp.getString("idcardback.jpg","").equals("")) {
                                ImageLoader.getInstance().displayImage(merchant_sp.getString("idcardback.jpg",""),iv_idcard_back);
                            } else {
                                iv_idcard_back.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
