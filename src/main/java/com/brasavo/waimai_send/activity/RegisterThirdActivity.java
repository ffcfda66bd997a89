/*
 * Runs the third courier registration step: it collects bank account details, four document photos
 * and agreement consent, then submits them together with data earlier steps saved in the
 * "registerInfo" preferences. Tapping a photo row commits the target file name under "name" in the
 * "pictureName" preferences and opens an album-or-camera dialog. onActivityResult reads that name
 * back, crops the image and uploads it; the upload callback saves the resulting URL in
 * "registerInfo" under the file name. It then posts to myHandler, which sets a flag "1" to "4" in
 * "pictureName" and relabels the slot. check() validates fields, labels and consent before
 * UploadData posts everything.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterThirdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only as the log tag in myHandler.
     */
    private String TAG = "ThirdActivity >>";

    private LinearLayout back, ll_idcard, ll_agreement, ll_bank_photo;
    private LinearLayout ll_idcard_back, ll_idcard_hand, ll_select_bank;
    private LinearLayout ll_read_and_agree;
    private Button next_and_conmit;

    private TextView title, tv_first, tv_second, tv_third, tv_four, tv_agreement;
    private EditText et_bank_card_person, et_bank_bratch_name, et_bank_card_no;
    private TextView et_bank_name;
    private ImageView iv_read_and_agree;
    /**
     * Flipped by the ll_read_and_agree row; check() refuses to submit while it is false.
     */
    private boolean check_state = false;

    /**
     * sp is the "pictureName" store, holding the pending file name under "name" and the upload
     * flags "1" to "4"; map is the "registerInfo" store, opened lazily in UploadData.
     */
    private SharedPreferences sp, map;

    private ImageUtil imageUtil;
    /**
     * bankNo is filled by check(); bankId is assigned only when a row is picked in the bank
     * selection dialog.
     */
    private String bankNo, bankId;
    /**
     * Replaced only when a response parses to a non-empty list, so a failed or empty fetch keeps
     * any earlier entries.
     */
    private List<BankSearch> bankSearcheList = new ArrayList<>();

    private Dialog dialog, takePictureDialog, bankDialog;
    /**
     * Trimmed snapshots of the form fields, taken each time check() runs.
     */
    private String name = "", bank = "", bankBratch = "";
    private Dialog upload_dialog;
    /**
     * Directory prefix that photo files are resolved against by plain concatenation, e.g. urlPath
     * + "first.jpg".
     */
    private String urlPath = Contonts.getUrl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_third_register);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initView must run before any click or activity result, because it creates sp and
        // imageUtil, which both of those paths use.
        initView();
        initBankList();
    }

    public void initView() {
        if (sp == null) {
            sp = getSharedPreferences("pictureName", MODE_PRIVATE);
        }
        if (imageUtil == null) {
            // ImageUtil is given the same "pictureName" preferences that hold the pending file
            // name.
            imageUtil = new ImageUtil(this, sp);
        }

        initDialog();
        dialog = DialogUtil.toastDialog(this, "正在提交，请稍后...");
        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");
        next_and_conmit = (Button) this.findViewById(R.id.next_and_conmit);
        back = (LinearLayout) this.findViewById(R.id.back);
        title = (TextView) this.findViewById(R.id.txt_title_name);
        title.setText(this.getResources().getString(R.string.register_title3));

        tv_first = (TextView) this.findViewById(R.id.tv_first);
        tv_second = (TextView) this.findViewById(R.id.tv_second);
        tv_third = (TextView) this.findViewById(R.id.tv_third);
        tv_four = (TextView) this.findViewById(R.id.tv_four);

        tv_agreement = (TextView) this.findViewById(R.id.tv_agreement);

        et_bank_card_person = (EditText) this.findViewById(R.id.et_bank_card_person);
        et_bank_name = (TextView) this.findViewById(R.id.et_bank_name);
        et_bank_bratch_name = (EditText) this.findViewById(R.id.et_bank_bratch_name);
        et_bank_card_no = (EditText) this.findViewById(R.id.et_bank_card_no);

        ll_idcard = (LinearLayout) this.findViewById(R.id.ll_idcard);
        ll_idcard_back = (LinearLayout) this.findViewById(R.id.ll_idcard_back);
        ll_idcard_hand = (LinearLayout) this.findViewById(R.id.ll_idcard_hand);
        ll_bank_photo = (LinearLayout) this.findViewById(R.id.ll_bank_photo);
        ll_select_bank = (LinearLayout) this.findViewById(R.id.ll_select_bank);

        ll_read_and_agree = (LinearLayout) this.findViewById(R.id.ll_read_and_agree);
        ll_agreement = (LinearLayout) this.findViewById(R.id.ll_agreement);
        iv_read_and_agree = (ImageView) this.findViewById(R.id.iv_read_and_agree);


        back.setOnClickListener(this);
        ll_idcard.setOnClickListener(this);
        ll_agreement.setOnClickListener(this);
        ll_bank_photo.setOnClickListener(this);
        ll_select_bank.setOnClickListener(this);

        ll_idcard_back.setOnClickListener(this);
        ll_idcard_hand.setOnClickListener(this);

        next_and_conmit.setOnClickListener(this);
        ll_read_and_agree.setOnClickListener(this);

        // Restores the labels from flags saved by earlier uploads, so photos uploaded before the
        // activity was recreated still pass the label checks in check().
        if (sp.getBoolean("1", false)) {
            tv_first.setText("上传成功");
        }
        if (sp.getBoolean("2", false)) {
            tv_second.setText("上传成功");
        }
        if (sp.getBoolean("3", false)) {
            tv_third.setText("上传成功");
        }
        if (sp.getBoolean("4", false)) {
            tv_four.setText("上传成功");
        }

    }

    private void initBankList() {
        RequestParams params = new RequestParams();
        // Sent with empty parameters; the reply's "obj" field holds a JSON array that Gson turns
        // into BankSearch entries.
        BaseHttpClient.post(RegisterThirdActivity.this, "bankController.do?getBank", params, new BaseAsyncHttpResponseHandler(this) {

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    String obj = json.optString("obj");
                    List<BankSearch> list = GsonUtil.fromJson(obj, new TypeToken<List<BankSearch>>() {
                    }.getType());

                    if (list != null && list.size() > 0) {
                        bankSearcheList.clear();
                        bankSearcheList.addAll(list);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; bankSearcheList keeps its previous
                    // contents.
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

    @Override
    public void onClick(View v) {
        // Recreates the photo source dialog if it is missing before any branch below can show it.
        if (takePictureDialog == null) {
            initDialog();
        }
        // An editor is opened on every click, but only the four photo branches write and commit
        // through it.
        SharedPreferences.Editor editor = sp.edit();
        if (v == next_and_conmit) {
            check();
        } else if (v == ll_idcard) {
            // The committed file name tells onActivityResult which slot the returned photo belongs
            // to; commit writes synchronously, so the value is stored before the picker opens.
            editor.putString("name", "first.jpg");
            editor.commit();
            takePictureDialog.show();
        } else if (v == ll_idcard_back) {
            editor.putString("name", "second.jpg");
            editor.commit();
            takePictureDialog.show();
        } else if (v == ll_idcard_hand) {
            editor.putString("name", "third.jpg");
            editor.commit();
            takePictureDialog.show();
        } else if (v == ll_bank_photo) {
            editor.putString("name", "four.jpg");
            editor.commit();
            takePictureDialog.show();
        } else if (v == back) {
            finish();
        } else if (v == ll_select_bank) {
            // If the list is still empty because the fetch failed or has not returned, the tap
            // re-requests it, and the user must tap again to see the dialog.
            if (bankSearcheList.size() > 0) {
                bankDialog = selectBankDialog(this, bankSearcheList);
                bankDialog.show();
            } else {
                initBankList();
            }

        } else if (v == ll_read_and_agree) {
            if (check_state) {
                iv_read_and_agree.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_uncheck));
                check_state = false;
            } else {
                iv_read_and_agree.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_selected));
                check_state = true;
            }
        } else if (v == ll_agreement) {
            Intent intent = new Intent(this, AgreementActivity.class);
            // This local sp shadows the field and reads "registerInfo", passing courierType to the
            // agreement screen with "1" as the default.
            SharedPreferences sp = getSharedPreferences("registerInfo", MODE_PRIVATE);
            intent.putExtra("type", sp.getString("courierType", "1"));
            startActivity(intent);
        }

    }


    /**
     * Builds, but does not show, a dialog listing the banks; picking a row dismisses it, writes
     * the bank name into et_bank_name and stores its id in bankId.
     */
    public Dialog selectBankDialog(Context mContext, final List<BankSearch> list) {

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_dialog);
        BankListAdapter adapter = new BankListAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips item handling when the list is empty.
                if (list.size() > 0) {
                    dialog.dismiss();
                    BankSearch bank = list.get(position);
                    et_bank_name.setText(bank.getName());
                    bankId = bank.getId();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Width is 90% of the screen in integer arithmetic, multiplied before dividing: a 1080 px
        // wide screen gives 1080 * 9 / 10 = 972 px.
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10, LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * Tests run in a fixed order and only the first failure is reported by toast. The photo tests
     * pass as soon as a label no longer reads "未上传", e.g. after it is set to "上传成功"; submission
     * happens only when every test passes.
     */
    private void check() {
        name = et_bank_card_person.getText().toString().trim();
        bank = et_bank_name.getText().toString().trim();
        bankBratch = et_bank_bratch_name.getText().toString().trim();
        bankNo = et_bank_card_no.getText().toString().trim();
        if (name.equals("") || name == null) {
            Toast.makeText(this, "请填写开户人姓名", Toast.LENGTH_SHORT).show();
        } else if (bank.equals("请选择银行") || "".equals(bank) || bank == null) {
            Toast.makeText(this, "请选择开户银行", Toast.LENGTH_SHORT).show();
        } else if (bankBratch.equals("") || bankBratch == null) {
            Toast.makeText(this, "请填写所在支行", Toast.LENGTH_SHORT).show();
        } else if (bankNo.equals("") || bankNo == null) {
            Toast.makeText(this, "请填写银行卡号", Toast.LENGTH_SHORT).show();
        } else if ("未上传".equals(tv_first.getText())) {
            Toast.makeText(this, "请上传身份证正面照", Toast.LENGTH_SHORT).show();
        } else if ("未上传".equals(tv_second.getText())) {
            Toast.makeText(this, "请上传身份证反面照", Toast.LENGTH_SHORT).show();
        } else if ("未上传".equals(tv_third.getText())) {
            Toast.makeText(this, "请上传手持身份证正面照", Toast.LENGTH_SHORT).show();
        } else if ("未上传".equals(tv_four.getText())) {
            Toast.makeText(this, "请上传银行卡正面照", Toast.LENGTH_SHORT).show();
        } else if (!check_state) {
            Toast.makeText(this, "请阅读并同意相关协议", Toast.LENGTH_SHORT).show();
        } else {
            UploadData();
        }
    }

    /**
     * Merges this screen's fields with values stored in "registerInfo" by earlier steps and by the
     * upload callback; a missing key is sent as an empty string.
     */
    private void UploadData() {
        dialog.show();
        if (map == null) {
            map = getSharedPreferences("registerInfo", MODE_PRIVATE);
        }
        RequestParams params = new RequestParams();
        params.put("id", map.getString("id", ""));
        params.put("username", map.getString("name", ""));
        params.put("mobile", map.getString("mobile", ""));
        params.put("password", map.getString("password", ""));
        params.put("userType", "courier");
        params.put("bankId", bankId);
        params.put("cardNo", bankNo);
        params.put("sourceBank", bankBratch);
        params.put("accountHolder", name);


        // Image URLs are read under the same file-name keys that onSuccess in onActivityResult
        // writes; no upload in this activity writes "five.jpg", so it carries whatever
        // "registerInfo" already holds, or an empty string.
        params.put("idCardFrontImgUrl",map.getString("first.jpg",""));
        params.put("idCardBackImgUrl", map.getString("second.jpg",""));
        params.put("holdIdCardFrontImgUrl", map.getString("third.jpg",""));
        params.put("bankCardFrontImgUrl", map.getString("four.jpg",""));
        params.put("holdSchoolingFrontImgUrl",map.getString("five.jpg",""));


        params.put("IdCard", map.getString("idCard", ""));
        params.put("expectedDistArea", map.getString("hopeSendAddress", ""));
        params.put("censusType", map.getString("registerType", ""));
        params.put("censusAddress", map.getString("hukouAddress", ""));
        params.put("province", map.getString("sheng", ""));
        params.put("city", map.getString("shi", ""));
        params.put("address", map.getString("homeAddressDetail", ""));
        params.put("nation", map.getString("netion", ""));
        params.put("nativePlace", map.getString("nativePlace", ""));
        params.put("emergencyName", map.getString("urgentName", ""));
        params.put("emergencyPhone", map.getString("urgentPhone", ""));
        params.put("schooling", map.getString("education", ""));
        // Marital status is mapped as "未婚" to "0" and "已婚" to "1"; any other stored value leaves
        // the "marriage" parameter out entirely.
        if("未婚".equals(map.getString("isMerried",""))){
            params.put("marriage", "0");
        }else if("已婚".equals(map.getString("isMerried",""))){
            params.put("marriage", "1");
        }

        // The progress dialog is dismissed in onSuccess, onFailure and onFinish, so it closes
        // whichever way the request ends; repeated dismissal has no further effect.
        BaseHttpClient.post(RegisterThirdActivity.this, "ci/courier/register.do?fill_personal_information", params, new BaseAsyncHttpResponseHandler(RegisterThirdActivity.this) {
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
                    // On success the user moves to WorkActivity and this screen finishes;
                    // otherwise the server's "msg" text is shown, and optString yields an empty
                    // string when it is absent.
                    if (json.optBoolean("success")) {
                        Toast.makeText(RegisterThirdActivity.this, "注册成功，请等待审核!", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(RegisterThirdActivity.this, WorkActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(RegisterThirdActivity.this, "" + json.optString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are acted on only when the picker returned RESULT_OK and external storage is
        // mounted; anything else is silently ignored.
        if (resultCode == RESULT_OK && Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The slot file name committed in onClick, such as "second.jpg", shared by every step
            // of this photo flow.
            final String name = sp.getString("name", "");
            switch (requestCode) {
                case ImageUtil.CAMERA_REQUEST_CODE:// 相机照片返回
                    // The camera writes its picture to urlPath + name, and that file is then sent
                    // to cropping.
                    File picture = new File(urlPath + name);
                    imageUtil.startCrop(Uri.fromFile(picture), false);
                    break;
                case ImageUtil.ALIBUM_REQUEST_CODE:
                    if (data != null) {
                        // An album result passes the chosen content Uri on to cropping instead of
                        // a file path.
                        imageUtil.startCrop(data.getData(), true);
                    }
                    break;
                case ImageUtil.CROP_REQUEST_CODE:
                    try {

                        // The crop result is read from the same urlPath + name file; if it does
                        // not exist, nothing is uploaded and no dialog appears.
                        File imagePath = new File(urlPath + name);
                        if (imagePath.exists()) {
                            upload_dialog.show();
                            Bitmap photo = BitmapFactory.decodeFile(urlPath + name);
                            // On success the URL BASE_URL + "oss/" + objectKey is committed to
                            // "registerInfo" under the file name, where UploadData later reads it.
                            // Label changes go through myHandler with what 4 and obj set to the
                            // file name, so views are updated on the thread that owns the handler.
                            ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
                                @Override
                                public void onProgress(String objectKey, int byteCount, int totalSize) {
                                    Log.e("uploadInBackground", totalSize + "--->" + objectKey + "---->" + byteCount);
                                }

                                @Override
                                public void onFailure(String objectKey, OSSException e) {
                                    Log.e("uploadInBackground", "上传失败" + objectKey + "Exception:" + e);
                                    upload_dialog.dismiss();
                                }

                                @Override
                                public void onSuccess(String objectKey) {
                                    Log.e("上传成功", "当前图片名称：" + name + " 图片地址:" + BaseHttpClient.BASE_URL + "oss/" + objectKey);
                                    SharedPreferences preferences = getSharedPreferences("registerInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor mEditor = preferences.edit();
                                    mEditor.putString("" + name, BaseHttpClient.BASE_URL + "oss/" + objectKey);
                                    mEditor.commit();
                                    upload_dialog.dismiss();

                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.obj = name;
                                    myHandler.sendMessage(msg);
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
     * Created during activity construction, so it is bound to the main thread, and its message
     * handling runs there.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 4:
                    SharedPreferences preferences = getSharedPreferences("pictureName", MODE_PRIVATE);
                    SharedPreferences.Editor preferEdit = preferences.edit();
                    // Maps the file name to its flag key and label; a name matching none of the
                    // four still reaches the commit but changes nothing.
                    if ("first.jpg".equals(msg.obj)) {
                        preferEdit.putBoolean("1", true);
                        tv_first.setText("上传成功");
                    } else if ("second.jpg".equals(msg.obj)) {
                        preferEdit.putBoolean("2", true);
                        tv_second.setText("上传成功");
                    } else if ("third.jpg".equals(msg.obj)) {
                        preferEdit.putBoolean("3", true);
                        tv_third.setText("上传成功");
                    } else if ("four.jpg".equals(msg.obj)) {
                        preferEdit.putBoolean("4", true);
                        tv_four.setText("上传成功");
                    }
                    preferEdit.commit();
                    Log.e(TAG, "当前点击图片:" + msg.obj);
                    // 更新或者新添加照片
                    if (preferences.getBoolean("1", false)) {
                        tv_first.setText("上传成功");
                    }
                    if (preferences.getBoolean("2", false)) {
                        tv_second.setText("上传成功");
                    }
                    if (preferences.getBoolean("3", false)) {
                        tv_third.setText("上传成功");
                    }
                    if (preferences.getBoolean("4", false)) {
                        tv_four.setText("上传成功");
                    }
                    Log.e(TAG, "" + preferences.getBoolean("1", false) + preferences.getBoolean("2", false) + preferences.getBoolean("3", false) + preferences.getBoolean("4", false));
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * First option opens the album, second opens the camera; both depend on onClick having already
     * committed the slot file name under "name".
     */
    private void initDialog() {
        takePictureDialog = new SelectTwoDialog(this, "相册", "拍照", R.style.Dialog, new SelectTwoDialog.selectTwoDialogListener() {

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
