/*
 * Lets a merchant enter a contract number and attach up to four contract photos, each taken by
 * camera or picked from the album, then cropped and uploaded. A tile click stores the slot's file
 * name in the "BussinessPictureName" preferences and opens the choice dialog. onActivityResult
 * reads that name back to crop and upload the image. The upload callback saves the returned URL in
 * "Merchant" under that file name and posts message 4 so the handler refreshes the previews.
 * checkInfo copies those per-file URLs into the contractImgUrl0..3 keys with the number, marks the
 * step in "MerchantRegisterState" and returns result code 2.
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

public class MerchantContractActivity extends BaseActivity {

    /**
     * Log tag; only the handler's refresh log uses it.
     */
    private String TAG = "MerchantContract >>";

    private RelativeLayout rl_contract_1;
    private RelativeLayout rl_contract_2;
    private RelativeLayout rl_contract_3;
    private RelativeLayout rl_contract_4;

    private ImageView iv_contract_1;
    private ImageView iv_contract_2;
    private ImageView iv_contract_3;
    private ImageView iv_contract_4;

    private EditText et_contract_no;

    private Button btn_confirm;

    /**
     * Built by initDialog, which initView calls before any tile can be clicked, so the show()
     * calls in onClick find it set.
     */
    private Dialog takePictureDialog;

    /**
     * Receives the same "BussinessPictureName" preferences as sp in its constructor, so both work
     * with the same stored file.
     */
    private ImageUtil imageUtil;
    /**
     * Holds the key "name", the file name of the slot being edited (for example "contract2.jpg"),
     * which is written on click and read in onActivityResult.
     */
    private SharedPreferences sp;

    /**
     * Directory prefix for local images: a slot's file is urlPath + name, e.g. urlPath +
     * "contract3.jpg".
     */
    private String urlPath = Contonts.getUrl();

    /**
     * Shown once a cropped file exists and an upload starts, and dismissed in both onSuccess and
     * onFailure.
     */
    private Dialog upload_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_contract_layout);

        initView();
    }

    /**
     * The null guards keep sp and imageUtil from being replaced if initView runs again on the same
     * instance.
     */
    private void initView(){
        if (sp == null){
            sp = getSharedPreferences("BussinessPictureName",MODE_PRIVATE);
        }
        if (imageUtil == null){
            imageUtil = new ImageUtil(MerchantContractActivity.this,sp);
        }
        upload_dialog = DialogUtil.toastDialog(MerchantContractActivity.this,"正在上传照片...");

        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("上传合同");

        rl_contract_1 = (RelativeLayout) findViewById(R.id.rl_contract_1);
        rl_contract_1.setOnClickListener(this);

        rl_contract_2 = (RelativeLayout) findViewById(R.id.rl_contract_2);
        rl_contract_2.setOnClickListener(this);

        rl_contract_3 = (RelativeLayout) findViewById(R.id.rl_contract_3);
        rl_contract_3.setOnClickListener(this);

        rl_contract_4 = (RelativeLayout) findViewById(R.id.rl_contract_4);
        rl_contract_4.setOnClickListener(this);

        iv_contract_1 = (ImageView) findViewById(R.id.iv_contract_1);
        iv_contract_2 = (ImageView) findViewById(R.id.iv_contract_2);
        iv_contract_3 = (ImageView) findViewById(R.id.iv_contract_3);
        iv_contract_4 = (ImageView) findViewById(R.id.iv_contract_4);

        et_contract_no = (EditText) findViewById(R.id.et_contract_no);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        // Must run here so takePictureDialog exists before any of the four tiles is clicked.
        initDialog();

        //获取商家登陆信息
        SharedPreferences sp = getSharedPreferences("Merchant",MODE_PRIVATE);
        // This local sp shadows the field and reads "Merchant". An empty file means nothing was
        // saved before, so prefilling is skipped and the layout defaults stay.
        if (sp != null && sp.getAll().size() > 0){
            // A true "state" hides the confirm button, so checkInfo can no longer be reached from
            // this screen.
            if (sp.getBoolean("state",false)){
                btn_confirm.setVisibility(View.GONE);
            }
            et_contract_no.setText(sp.getString("contractNo",""));

            // Stored slots use 0-based keys while file names are 1-based: contractImgUrl0 fills
            // tile 1 and contractImgUrl3 fills tile 4. An empty value shows the placeholder image.
            if (!sp.getString("contractImgUrl0","").equals("")){
                ImageLoader.getInstance().displayImage(sp.getString("contractImgUrl0",""),iv_contract_1);
            }else {
                iv_contract_1.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
            }
            if (!sp.getString("contractImgUrl1","").equals("")){
                ImageLoader.getInstance().displayImage(sp.getString("contractImgUrl1",""),iv_contract_2);
            }else {
                iv_contract_2.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
            }
            if (!sp.getString("contractImgUrl2","").equals("")){
                ImageLoader.getInstance().displayImage(sp.getString("contractImgUrl2",""),iv_contract_3);
            }else {
                iv_contract_3.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
            }
            if (!sp.getString("contractImgUrl3","").equals("")){
                ImageLoader.getInstance().displayImage(sp.getString("contractImgUrl3",""),iv_contract_4);
            }else {
                iv_contract_4.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
            }
        }
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this,R.anim.alpha_action);
        anim.start();

        // Edits the "BussinessPictureName" preferences of the field, not the "Merchant" file.
        SharedPreferences.Editor editor = sp.edit();

        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:
                checkInfo();
                break;
            // commit() writes the slot name synchronously before the dialog opens, so
            // onActivityResult can read it when the camera, album or crop result comes back.
            case R.id.rl_contract_1:
                editor.putString("name","contract1.jpg");
                editor.commit();
                takePictureDialog.show();
                break;
            case R.id.rl_contract_2:
                editor.putString("name","contract2.jpg");
                editor.commit();
                takePictureDialog.show();
                break;
            case R.id.rl_contract_3:
                editor.putString("name","contract3.jpg");
                editor.commit();
                takePictureDialog.show();
                break;
            case R.id.rl_contract_4:
                editor.putString("name","contract4.jpg");
                editor.commit();
                takePictureDialog.show();
                break;
            default:break;
        }
    }

    /**
     * Validates the number and photos, then persists them, records the step and closes with a
     * result.
     */
    private void checkInfo(){
        String contract_no = et_contract_no.getText().toString().trim();
        // trim() makes an all-space number count as empty. The null test can never be true,
        // because toString() and trim() return strings.
        if (contract_no == null || contract_no.equals("")){
            Toast.makeText(MerchantContractActivity.this, "请填写合同编号", Toast.LENGTH_LONG).show();
        }else {
            SharedPreferences sp = getSharedPreferences("Merchant",MODE_PRIVATE);
            // A slot counts as filled if it has either a saved URL (contractImgUrlN) or a fresh
            // upload (contractN.jpg). The toast appears only when all eight are empty. Example:
            // only "contract3.jpg" set means the check passes.
            if (sp != null && sp.getString("contractImgUrl0","").equals("")
                    && sp.getString("contract1.jpg","").equals("")
                    && sp.getString("contractImgUrl1","").equals("")
                    && sp.getString("contract2.jpg","").equals("")
                    && sp.getString("contractImgUrl2","").equals("")
                    && sp.getString("contract3.jpg","").equals("")
                    && sp.getString("contractImgUrl3","").equals("")
                    && sp.getString("contract4.jpg","").equals("")){
                Toast.makeText(MerchantContractActivity.this, "请上传合同", Toast.LENGTH_LONG).show();
            }else {
                // Opens the same "Merchant" file as sp, so the writes below replace the keys just
                // checked.
                SharedPreferences merchant = getSharedPreferences("Merchant",MODE_PRIVATE);
                SharedPreferences.Editor me = merchant.edit();
                me.putString("contractNo",contract_no);
                // A saved URL is overwritten only when that slot has a new upload, so untouched
                // slots keep their earlier contractImgUrlN. Example: a new "contract2.jpg"
                // replaces only contractImgUrl1.
                if (!sp.getString("contract1.jpg","").equals("")){
                    me.putString("contractImgUrl0",sp.getString("contract1.jpg",""));
                }
                if (!sp.getString("contract2.jpg","").equals("")){
                    me.putString("contractImgUrl1",sp.getString("contract2.jpg",""));
                }
                if (!sp.getString("contract3.jpg","").equals("")){
                    me.putString("contractImgUrl2",sp.getString("contract3.jpg",""));
                }
                if (!sp.getString("contract4.jpg","").equals("")){
                    me.putString("contractImgUrl3",sp.getString("contract4.jpg",""));
                }
                me.commit();

                // Records the contract step under CheckContract, separate from the contract data
                // itself.
                SharedPreferences state = getSharedPreferences("MerchantRegisterState",MODE_PRIVATE);
                SharedPreferences.Editor se = state.edit();
                se.putString("CheckContract","已填写");
                se.commit();

                Toast.makeText(MerchantContractActivity.this, "保存成功", Toast.LENGTH_LONG).show();

                // The caller receives result code 2 with the extra state=true. This happens only
                // on this path, so back-navigation produces no such result.
                Intent intent = new Intent();
                intent.putExtra("state",true);
                setResult(2,intent);

                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless the user completed the action and external storage is
        // mounted, because every branch works with files under urlPath.
        if (resultCode == RESULT_OK && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The slot name saved by onClick ties each result to the tile that started it; an
            // empty name would point at urlPath itself.
            String name = sp.getString("name","");
            switch (requestCode) {
                // The camera branch crops the file at urlPath + name and passes false. The album
                // branch crops the returned content Uri and passes true.
                case ImageUtil.CAMERA_REQUEST_CODE:
                    // 拍照选取:
                    File picture = new File(urlPath + name);
                    imageUtil.startCrop(Uri.fromFile(picture),false);
                    break;
                case ImageUtil.ALIBUM_REQUEST_CODE:
                    // 相册选取:
                    if (data != null) {
                        // A missing data Intent means there is no picked image Uri, so nothing is
                        // cropped.
                        imageUtil.startCrop(data.getData(),true);
                    }
                    break;
                // The crop result is read from urlPath + name; if that file is absent, no dialog
                // appears and no upload starts.
                case ImageUtil.CROP_REQUEST_CODE:
                    try {
                        // 裁剪
                        File imagePath = new File(urlPath + name);
                        if (imagePath.exists()) {
                            upload_dialog.show();
                            // Decodes the full cropped file into memory and hands the Bitmap to
                            // the uploader.
                            Bitmap photo = BitmapFactory.decodeFile(urlPath + name);
                            ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
                                @Override
                                public void onProgress(String objectKey, int currentSize, int totalSize) {
                                    Log.e("uploadInBackground", totalSize + "--->" + objectKey + "---->" + currentSize);
                                }

                                @Override
                                public void onFailure(String objectKey, OSSException ossException) {
                                    // On failure the dialog closes and no message is posted, so no
                                    // preferences are written and the previews stay unchanged.
                                    Log.e("uploadInBackground", "上传失败" + objectKey + "Exception:" + ossException);
                                    upload_dialog.dismiss();
                                }

                                @Override
                                public void onSuccess(String objectKey) {
                                    Log.e("上传成功", "当前图片名称：" + name + " 图片地址:" + BaseHttpClient.BASE_URL + "oss/" + objectKey);
                                    SharedPreferences preferences = MerchantContractActivity.this.getSharedPreferences("Merchant", MODE_PRIVATE);
                                    SharedPreferences.Editor mEditor = preferences.edit();
                                    // The key is the file name itself, e.g. "contract2.jpg" →
                                    // BASE_URL + "oss/" + objectKey; checkInfo later copies it to
                                    // contractImgUrl1.
                                    mEditor.putString(name + "", BaseHttpClient.BASE_URL + "oss/" + objectKey);
                                    mEditor.commit();
                                    upload_dialog.dismiss();

                                    // UI work is handed to myHandler with what = 4 and the slot
                                    // name, instead of being done inside the callback.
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
     * Created during field initialisation on the thread that builds the activity, so handleMessage
     * runs on that thread's looper and may touch the views.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 4:
                    SharedPreferences merchant_sp = getSharedPreferences("Merchant",MODE_PRIVATE);

                    // "pictureName" keeps a per-slot flag marking slots uploaded at least once.
                    // The flags persist, so each refresh redraws every flagged slot, not just the
                    // current one.
                    SharedPreferences preferences = getSharedPreferences("pictureName",MODE_PRIVATE);
                    SharedPreferences.Editor preferEdit = preferences.edit();

                    if ("contract1.jpg".equals(msg.obj)){
                        preferEdit.putBoolean("contract1",true);
                    }else if ("contract2.jpg".equals(msg.obj)){
                        preferEdit.putBoolean("contract2",true);
                    }else if ("contract3.jpg".equals(msg.obj)){
                        preferEdit.putBoolean("contract3",true);
                    }else if ("contract4.jpg".equals(msg.obj)){
                        preferEdit.putBoolean("contract4",true);
                    }
                    preferEdit.commit();

                    Log.e(TAG,"当前点击图片:"+msg.obj);

                    // Each flagged slot prefers the local file, then the uploaded URL from
                    // "Merchant", then the placeholder. Example: if contract1.jpg is missing
                    // locally but "contract1.jpg" holds a URL, the image loader shows the URL.
                    if (preferences.getBoolean("contract1",false)){
                        File f1 = new File(urlPath + "contract1.jpg");
                        if (f1.exists()) {
                            Bitmap b1 = BitmapFactory.decodeFile(urlPath + "contract1.jpg");
                            iv_contract_1.setImageBitmap(b1);
                        }else if (!merchant_sp.getString("contract1.jpg","").equals("")){
                            ImageLoader.getInstance().displayImage(merchant_sp.getString("contract1.jpg",""),iv_contract_1);
                        }else {
                            iv_contract_1.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                        }
                    }

                    if (preferences.getBoolean("contract2",false)){
                        File f1 = new File(urlPath + "contract2.jpg");
                        if (f1.exists()) {
                            Bitmap b1 = BitmapFactory.decodeFile(urlPath + "contract2.jpg");
                            iv_contract_2.setImageBitmap(b1);
                        }else if (!merchant_sp.getString("contract2.jpg","").equals("")){
                            ImageLoader.getInstance().displayImage(merchant_sp.getString("contract2.jpg",""),iv_contract_2);
                        }else {
                            iv_contract_2.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                        }
                    }

                    if (preferences.getBoolean("contract3",false)){
                        File f1 = new File(urlPath + "contract3.jpg");
                        if (f1.exists()) {
                            Bitmap b1 = BitmapFactory.decodeFile(urlPath + "contract3.jpg");
                            iv_contract_3.setImageBitmap(b1);
                        }else if (!merchant_sp.getString("contract3.jpg","").equals("")){
                            ImageLoader.getInstance().displayImage(merchant_sp.getString("contract3.jpg",""),iv_contract_3);
                        }else {
                            iv_contract_3.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                        }
                    }

                    if (preferences.getBoolean("contract4",false)){
                        File f1 = new File(urlPath + "contract4.jpg");
                        if (f1.exists()) {
                            Bitmap b1 = BitmapFactory.decodeFile(urlPath + "contract4.jpg");
                            iv_contract_4.setImageBitmap(b1);
                        }else if (!merchant_sp.getString("contract4.jpg","").equals("")){
                            ImageLoader.getInstance().displayImage(merchant_sp.getString("contract4.jpg",""),iv_contract_4);
                        }else {
                            iv_contract_4.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                        }
                    }
                    break;
            }
            // Passes every message, including unhandled what values, on to the base Handler.
            super.handleMessage(msg);
        }
    };

    /**
     * Option one opens the album and option two opens the camera. Both dismiss the dialog first,
     * and the slot name stored by onClick decides which file the result targets.
     */
    private void initDialog(){
        takePictureDialog = new SelectTwoDialog(MerchantContractActivity.this,
                "相册","拍照",R.style.Dialog,
                new SelectTwoDialog.selectTwoDialogListener() {
                    @Override
                    public void onclick(View view) {
                        switch (view.getId()){
                            case R.id.tv_pop_select_two_one:
                                takePictureDialog.dismiss();
                                imageUtil.startAlbum();
                                break;
                            case R.id.tv_pop_select_two_two:
                                takePictureDialog.dismiss();
                                imageUtil.startTakePicture();
                                break;
                            default:break;
                        }
                    }
                });
    }
}
