/*
 * Collects a contract number and up to four contract photos, uploading each photo as soon as it is
 * cropped and saving the results to shared preferences. Tapping a slot stores its file name
 * (contract1.jpg to contract4.jpg) under "name" in the partnerPictureName preferences, then a
 * two-choice dialog starts the album or the camera through ImageUtil. onActivityResult routes
 * camera and album results into a crop, then decodes and uploads the cropped image. On success the
 * remote URL is saved in partnerDetail under that file name, and a message tells myHandler to
 * redraw the thumbnails. checkInfo later copies those URLs into the contractImgUrl0 to
 * contractImgUrl3 keys, marks CheckContract in partnerRegisterState and returns result code 2.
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
 * Exchanges data only through three preference files: partnerPictureName holds the current slot
 * name and the per-slot upload flags, partnerDetail holds the contract number and image URLs, and
 * partnerRegisterState holds the step status.
 */
public class OpenPartnerContractActivity extends BaseActivity {
    
    private String TAG = "OpenPartnerContractActivity >>";
    /**
     * Four clickable slot containers: slot N maps to file name contractN.jpg and, on submit, to
     * key contractImgUrl(N-1).
     */
    private RelativeLayout rl_contract_1 , rl_contract_2 , rl_contract_3 , rl_contract_4 ;
    /**
     * Thumbnails for the same four slots, filled by initView from saved URLs and refreshed by
     * myHandler after each upload.
     */
    private ImageView iv_contract_1 , iv_contract_2 , iv_contract_3 , iv_contract_4 ;
    private EditText et_contract_no ;
    private Button btn_confirm ;
    /**
     * The partnerPictureName preferences, also handed to ImageUtil; its "name" entry records which
     * slot the pending photo belongs to, and its contract1 to contract4 booleans record which
     * slots were uploaded.
     */
    private SharedPreferences sp ;
    private ImageUtil imageUtil;
    /**
     * takePictureDialog offers album or camera; upload_dialog stays up from the start of an upload
     * until its success or failure callback.
     */
    private Dialog takePictureDialog , upload_dialog ;
    /**
     * Directory prefix for the local photo files: each slot's image is read from urlPath plus its
     * file name, for example urlPath + "contract2.jpg".
     */
    private String urlPath = Contonts.getUrl();
            
            
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_partner_contract);
        
        initView();
    }
    
    
    /*
    * Function  : 初始化
    */
    private void initView(){
    
        // The null checks let initView run again without replacing the preferences or the
        // ImageUtil that already holds them.
        if (sp == null) {
            sp = getSharedPreferences("partnerPictureName", MODE_PRIVATE);
        }
        
        if (imageUtil == null) {
            imageUtil =new ImageUtil(this, sp);
        }
        // Created once here and reused for every upload; only the crop branch of onActivityResult
        // shows it.
        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");
    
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
        
        //初始化拍照选择
        initDialog();
        
        // This local sp shadows the field and reads partnerDetail, not partnerPictureName, so the
        // prefill below uses saved contract data; if the file is empty the thumbnails keep
        // whatever the layout defines.
        SharedPreferences sp = getSharedPreferences("partnerDetail", MODE_PRIVATE);
        if (sp != null && sp.getAll().size() > 0) {
            
            // When the stored state flag is true the confirm button is hidden, so this screen
            // shows the saved contract but offers no way to submit it.
            if (sp.getBoolean("state", false)) {
                btn_confirm.setVisibility(View.GONE);
            }
            
            et_contract_no.setText(sp.getString("contractNo", ""));
            // Each contractImgUrlN is the URL that checkInfo saved for slot N+1; a non-empty value
            // is loaded through ImageLoader, and an empty one shows the your_pictures placeholder.
            if (!sp.getString("contractImgUrl0", "").equals("")) {
                ImageLoader.getInstance().displayImage(sp.getString("contractImgUrl0", ""),iv_contract_1);
            }else {
                iv_contract_1.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
            }
            if (!sp.getString("contractImgUrl1", "").equals("")) {
                ImageLoader.getInstance().displayImage(sp.getString("contractImgUrl1", ""),iv_contract_2);
            }else {
                iv_contract_2.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
            }
            if (!sp.getString("contractImgUrl2", "").equals("")) {
                ImageLoader.getInstance().displayImage(sp.getString("contractImgUrl2", ""),iv_contract_3);
            }else {
                iv_contract_3.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
            }
            if (!sp.getString("contractImgUrl3", "").equals("")) {
                ImageLoader.getInstance().displayImage(sp.getString("contractImgUrl3", ""),iv_contract_4);
            }else {
                iv_contract_4.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
            }
            
        }
    }
    
    
    @Override
    public void onClick(View v) {
    
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        // Edits the partnerPictureName preferences held in the field sp, not partnerDetail.
        SharedPreferences.Editor editor=sp.edit();
    
        switch (v.getId()){
            case R.id.back :
                finish();
                break;
            // commit() writes the slot's file name synchronously before the picker opens, so
            // onActivityResult can read back which slot the photo belongs to; tapping slot 3 and
            // then slot 1 before picking leaves "contract1.jpg" as the name.
            case R.id.rl_contract_1 :
                //保存照片名
                editor.putString("name", "contract1.jpg");
                editor.commit();
                takePictureDialog.show();
                break;
            case R.id.rl_contract_2 :
                //保存照片名
                editor.putString("name", "contract2.jpg");
                editor.commit();
                takePictureDialog.show();
                break;
            case R.id.rl_contract_3 :
                //保存照片名
                editor.putString("name", "contract3.jpg");
                editor.commit();
                takePictureDialog.show();
                break;
            case R.id.rl_contract_4 :
                //保存照片名
                editor.putString("name", "contract4.jpg");
                editor.commit();
                takePictureDialog.show();
                break;
            // Reachable only while the button is visible, that is, when partnerDetail's state flag
            // is not true.
            case R.id.btn_confirm :
                //提交
                checkInfo();
                break;
        }
    }
    
    
    /*
    * Function  : 检测数据填写是否完整
    */
    private void checkInfo() {
        
        // The trimmed contract number must be non-empty; otherwise a toast asks for it and nothing
        // is saved.
        String contract_no = et_contract_no.getText().toString().trim();
        if (contract_no == null || contract_no.equals("")) {
            Toast.makeText(this, "请填写合同编号", Toast.LENGTH_LONG).show();
        }else {
            SharedPreferences sp = getSharedPreferences("partnerDetail", MODE_PRIVATE);
            
            // A slot counts as filled if it has either a submitted URL (contractImgUrlN) or a new
            // upload URL (contractN.jpg, written by onSuccess). Submission is refused only when
            // all eight entries are empty, so one photo in any slot is enough.
            if (sp != null && sp.getString("contractImgUrl0", "").equals("") &&
                    sp.getString("contract1.jpg", "").equals("") &&
                    sp.getString("contractImgUrl1", "").equals("")
                    && sp.getString("contract2.jpg", "").equals("") &&
                    sp.getString("contractImgUrl2", "").equals("") &&
                    sp.getString("contract3.jpg", "").equals("") &&
                    sp.getString("contractImgUrl3", "").equals("") &&
                    sp.getString("contract4.jpg", "").equals("")) {
                Toast.makeText(this, "请上传合同", Toast.LENGTH_LONG).show();
            } else {
                // merchant opens the same partnerDetail file as sp, so these edits land beside the
                // upload URLs they copy.
                SharedPreferences merchant = getSharedPreferences("partnerDetail", MODE_PRIVATE);
                SharedPreferences.Editor me = merchant.edit();
                me.putString("contractNo", contract_no);
                // New upload URLs overwrite the submitted ones slot by slot with the index shifted
                // down by one: contract1.jpg goes to contractImgUrl0 and contract4.jpg to
                // contractImgUrl3. Slots with no new upload keep their old contractImgUrl value.
                if (!sp.getString("contract1.jpg", "").equals("")) {
                    me.putString("contractImgUrl0", sp.getString("contract1.jpg", ""));
                }
                if (!sp.getString("contract2.jpg", "").equals("")) {
                    me.putString("contractImgUrl1", sp.getString("contract2.jpg", ""));
                }
                if (!sp.getString("contract3.jpg", "").equals("")) {
                    me.putString("contractImgUrl2", sp.getString("contract3.jpg", ""));
                }
                if (!sp.getString("contract4.jpg", "").equals("")) {
                    me.putString("contractImgUrl3", sp.getString("contract4.jpg", ""));
                }
                me.commit();
    
                // The CheckContract entry is set to filled (已填写) only after the contract data
                // above has been committed.
                SharedPreferences state = getSharedPreferences("partnerRegisterState", MODE_PRIVATE);
                SharedPreferences.Editor se = state.edit();
                se.putString("CheckContract", "已填写");
                se.commit();
    
                Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                // Result code 2 with the extra state=true reports the save back to the activity
                // that started this one.
                Intent intent = new Intent();
                intent.putExtra("state",true);
                setResult(2, intent);
                finish();
            }
        }
        
    }


    // 用户选择或拍摄照片后的回调函数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断sdcard是否被挂载
        if (resultCode == RESULT_OK && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Any other result code, or unmounted external storage, drops the result and leaves
            // the slot unchanged. name is the file name saved by onClick, e.g. "contract2.jpg",
            // and it selects both the local file and the preference key used below.
            String name = sp.getString("name", "");
            switch (requestCode) {
                case ImageUtil.CAMERA_REQUEST_CODE :
                    //拍摄
                    File picture = new File(urlPath + name);
                    // The camera branch crops the file at urlPath + name and passes false; the
                    // album branch crops the returned Uri, passes true, and ignores a null Intent.
                    imageUtil.startCrop(Uri.fromFile(picture), false);
                    break;
                case ImageUtil.ALIBUM_REQUEST_CODE :
                    //相册
                    if (data != null) {
                        imageUtil.startCrop(data.getData(), true);
                    }
                    break;
                case ImageUtil.CROP_REQUEST_CODE :
                    //图片裁剪
                    try {
                        File imagePath = new File(urlPath + name);
                        
                        // The cropped image is read back from urlPath + name; if no such file
                        // exists, nothing is uploaded and no dialog appears.
                        if(imagePath.exists()){
                            
                            upload_dialog.show();
    
                            // decodeFile with no options decodes the image at full resolution in
                            // memory before it is handed to the uploader.
                            Bitmap photo = BitmapFactory.decodeFile(urlPath + name);
                            
                            // The callbacks capture the local name, so an upload that finishes
                            // after the user taps another slot still records its URL under the
                            // slot it started for.
                            ImageUploadUtil.doUploadRegisters(photo ,new SaveCallback() {
                                @Override
                                public void onProgress(String objectKey, int byteCount, int totalSize) {
                                    Log.e("uploadInBackground",totalSize+"--->"+objectKey+"---->"+byteCount);
                                }

                                @Override
                                public void onFailure(String objectKey, OSSException ossException) {
                                    Log.e("uploadInBackground", "上传失败" + objectKey +"Exception:"+ossException);
                                    // A failure only closes the progress dialog: nothing is stored
                                    // and no message is sent, so the slot keeps its previous
                                    // image.
                                    upload_dialog.dismiss();
                                }
    
                                @Override
                                public void onSuccess(String objectKey) {
                                    Log.e("上传成功", "当前图片名称：" + name +" 图片地址:" + BaseHttpClient.BASE_URL + "oss/" + objectKey);
                                    SharedPreferences preferences = getSharedPreferences("partnerDetail", MODE_PRIVATE);
                                    SharedPreferences.Editor mEditor = preferences.edit();
                                    // Stores the remote URL under the file name itself, e.g. key
                                    // "contract2.jpg" with value BASE_URL + "oss/" + objectKey;
                                    // checkInfo later copies it to contractImgUrl1.
                                    mEditor.putString(name + "" , BaseHttpClient.BASE_URL + "oss/"+objectKey);
                                    mEditor.commit();
    
                                    upload_dialog.dismiss();
                                    
                                    //消息机制，异步处理图片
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
    
    //消息机制，处理图片数据
    private Handler myHandler = new Handler(){
        // Only what == 4 is acted on. It first sets the persistent flag for the slot named in
        // msg.obj, then redraws every slot whose flag is set, not just that one.
        public void handleMessage(Message msg){
            
            switch (msg.what){
                case 4 :
                    // merchant_sp is partnerDetail, which holds the upload URLs; preferences is
                    // partnerPictureName, which holds the per-slot flags.
                    SharedPreferences merchant_sp = getSharedPreferences("partnerDetail", MODE_PRIVATE);
                    File file = null;
                    Bitmap bitmap = null ;
                    SharedPreferences preferences = getSharedPreferences("partnerPictureName", MODE_PRIVATE);
                    SharedPreferences.Editor preferEdit = preferences.edit();
                    // A name other than contract1.jpg to contract4.jpg sets no flag, but the
                    // redraw below still runs.
                    if ("contract1.jpg".equals(msg.obj)){
                        preferEdit.putBoolean("contract1" , true);
                    }else if ("contract2.jpg".equals(msg.obj)){
                        preferEdit.putBoolean("contract2" , true);
                    }else if ("contract3.jpg".equals(msg.obj)){
                        preferEdit.putBoolean("contract3" , true);
                    }else if ("contract4.jpg".equals(msg.obj)){
                        preferEdit.putBoolean("contract4" , true);
                    }
                    
                    // The flag must be committed before the reads below, because an editor's
                    // changes are not visible through getBoolean until commit or apply.
                    preferEdit.commit();
                    
                    
                    Log.e(TAG , "当前点击图片:" + msg.obj);
                    
                    // Display priority per slot is the local cropped file if it exists, then the
                    // uploaded URL from partnerDetail, then the placeholder. Flags persist in
                    // preferences, so a slot uploaded on an earlier visit is redrawn too.
                    if (preferences.getBoolean("contract1" , false)){
                        file = new File(urlPath+ "contract1.jpg");
                        
                        if (file.exists()){
                            bitmap = BitmapFactory.decodeFile(urlPath+ "contract1.jpg");
                            iv_contract_1.setImageBitmap(bitmap);
                        }else {
                            if(!merchant_sp.getString("contract1.jpg","").equals("")){
                                ImageLoader.getInstance().displayImage(merchant_sp.getString("contract1.jpg","") , iv_contract_1);
                            }else {
                                iv_contract_1.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                            }
                        }
                    }
    
                    if (preferences.getBoolean("contract2" , false)){
                        file = new File(urlPath+ "contract2.jpg");
                        if (file.exists()){
                            bitmap = BitmapFactory.decodeFile(urlPath+ "contract2.jpg");
                            iv_contract_2.setImageBitmap(bitmap);
                        }else {
                            if(!merchant_sp.getString("contract2.jpg","").equals("")){
                                ImageLoader.getInstance().displayImage(merchant_sp.getString("contract2.jpg","") , iv_contract_2);
                            }else {
                                iv_contract_2.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                            }
                        }
                    }
    
                    if (preferences.getBoolean("contract3" , false)){
                        file = new File(urlPath+ "contract3.jpg");
                        if (file.exists()){
                            bitmap = BitmapFactory.decodeFile(urlPath+ "contract3.jpg");
                            iv_contract_3.setImageBitmap(bitmap);
                        }else {
                            if(!merchant_sp.getString("contract3.jpg","").equals("")){
                                ImageLoader.getInstance().displayImage(merchant_sp.getString("contract3.jpg","") , iv_contract_3);
                            }else {
                                iv_contract_3.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                            }
                        }
                    }
    
                    // Slot 4 follows the same order; slots whose flag is false keep the image
                    // initView set.
                    if (preferences.getBoolean("contract4" , false)){
                        file = new File(urlPath+ "contract4.jpg");
                        if (file.exists()){
                            bitmap = BitmapFactory.decodeFile(urlPath+ "contract4.jpg");
                            iv_contract_4.setImageBitmap(bitmap);
                        }else {
                            if(!merchant_sp.getString("contract4.jpg","").equals("")){
                                ImageLoader.getInstance().displayImage(merchant_sp.getString("contract4.jpg","") , iv_contract_4);
                            }else {
                                iv_contract_4.setImageDrawable(getResources().getDrawable(R.mipmap.your_pictures));
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    
    /*
    * Function  : 初始化底部上拉框
    */
    private void initDialog(){
        
        // Built once in initView and shared by all four slots; the chosen slot is known only
        // through the "name" entry written in onClick.
        takePictureDialog = new SelectTwoDialog(this, "相册", "拍照", R.style.Dialog, new SelectTwoDialog.selectTwoDialogListener() {
            @Override
            public void onclick(View view) {
                switch (view.getId()){
                    // Each choice dismisses the dialog before ImageUtil starts the album or
                    // camera, whose results onActivityResult matches against ImageUtil's request
                    // codes.
                    case R.id.tv_pop_select_two_one :
                        //相册
                        takePictureDialog.dismiss();
                        imageUtil.startAlbum();
                        break;
                    case R.id.tv_pop_select_two_two :
                        //拍照
                        takePictureDialog.dismiss();
                        imageUtil.startTakePicture();
                        break;
                }
            }
        });
    }
    
    
}
