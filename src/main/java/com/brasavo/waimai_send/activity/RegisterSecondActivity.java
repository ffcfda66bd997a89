/*
 * Collects the second page of a multi-step registration form: marital status, ethnicity, native
 * place, education, an emergency contact, and a hand-held education photo. Taps on the form rows
 * go through onClick, which opens choice dialogs, a province/city wheel popup, or a photo picker.
 * A picked photo goes from onActivityResult through cropping and an OSS upload, and myHandler then
 * records the upload on the main thread. Form values are kept in the "registerInfo" preferences,
 * which initView reads back into the views. Upload flags and the current picture name are kept in
 * the "pictureName" preferences. check validates the form, saves it, and opens the third step.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.BankListAdapter;
import com.brasavo.waimai_send.domin.BankSearch;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.Contonts;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.ImageUploadUtil;
import com.brasavo.waimai_send.utils.ImageUtil;
import com.brasavo.waimai_send.utils.SelectSevenDialog;
import com.brasavo.waimai_send.utils.SelectTwoDialog;

import java.io.File;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 第二部注册
 */

public class RegisterSecondActivity extends PopWinBaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private LinearLayout back;
    private TextView title;
    private EditText et_nation,et_urgent_name,et_urgent_phone;
    private LinearLayout ll_merried_type;
    private LinearLayout ll_education;
    private LinearLayout ll_native_place;
    private Button second_next;
    private TextView tv_merried_type,tv_education,tv_native_place;
    /**
     * Shared by the education and marital-status dialogs; their listeners dismiss through this
     * field, so it must still point to the dialog that is showing.
     */
    private Dialog dialog;//弹出框
    private Animation animation;
    private View v_first_register_bottom;//原籍弹窗的锚点视图
    private PopupWindow popWin;//原籍popwindow
    private TextView confirm;//原籍确定键
    private BankListAdapter adapter;
    private List<BankSearch> list;
    private TextView tv_upload_state;//显示照片上传状态
    private LinearLayout ll_select_home;//选择原籍
    private LinearLayout ll_upload_education;//上传学历
    /**
     * Holds the saved form values and, under the picture name, the uploaded photo's URL; check
     * writes the first and onSuccess writes the second.
     */
    private SharedPreferences register_info;
    /**
     * Photo paths are built by appending the picture name straight onto this value, with no
     * separator added.
     */
    private String urlPath= Contonts.getUrl();//照片存放地址
    /**
     * Holds the "name" key that tells onActivityResult which file to use, plus a boolean per
     * uploaded picture name.
     */
    private SharedPreferences sp;//存储上传照片名称
    private ImageUtil imageUtil;//照片上传工具类
    private Dialog takePictureDialog;
    private Dialog upload_dialog;//正在上传时的dialog话框


    /*原籍 选择城市 开始*/
    // 省，市，区
    WheelView id_province;
    WheelView id_city;
    WheelView id_District;
    /*原籍 选择城市 结束*/



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_second_register);
        App.addActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run after setContentView, because initView looks up views in that layout.
        initView();


    }

    @Override
    public void onClick(View v) {
        // The fade animation is reloaded on every tap and played on the tapped view before its
        // action runs.
        animation = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(animation);
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ll_upload_education://上传学历
                // The name is stored before the picker opens because the camera, crop and upload
                // steps in onActivityResult read it back from these preferences to build the file
                // path.
                SharedPreferences.Editor se=sp.edit();
                se.putString("name","five.jpg");
                se.commit();
                initDialog();
                break;
            case R.id.ll_education://选择学历
                // Each tap builds a new dialog; each option writes its fixed label into
                // tv_education, and check later rejects only the placeholder or an empty label.
                dialog=new SelectSevenDialog(this, R.style.Dialog, new SelectSevenDialog.selectSevenDialogListener() {
                    @Override
                    public void onclick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_pop_select_seven_one:
                                tv_education.setText("初中");
                                dialog.dismiss();
                                break;
                            case R.id.tv_pop_select_seven_two:
                                tv_education.setText("高中");
                                dialog.dismiss();
                                break;
                            case R.id.tv_pop_select_seven_three:
                                tv_education.setText("中专");
                                dialog.dismiss();
                                break;
                            case R.id.tv_pop_select_seven_four:
                                tv_education.setText("大专");
                                dialog.dismiss();
                                break;
                            case R.id.tv_pop_select_seven_five:
                                tv_education.setText("本科");
                                dialog.dismiss();
                                break;
                            case R.id.tv_pop_select_seven_six:
                                tv_education.setText("硕士");
                                dialog.dismiss();
                                break;
                            case R.id.tv_pop_select_seven_seven:
                                tv_education.setText("博士");
                                dialog.dismiss();
                                break;
                        }

                    }
                });
                dialog.show();
                break;
            case R.id.ll_merried_type://选择婚姻状况
                // Reuses SelectTwoDialog with two labels; the first option id maps to the first
                // label and the second to the second.
                dialog=new SelectTwoDialog(this, "未婚", "已婚", R.style.Dialog, new SelectTwoDialog.selectTwoDialogListener() {
                    @Override
                    public void onclick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_pop_select_two_one:
                                tv_merried_type.setText("未婚");
                                dialog.dismiss();
                                break;
                            case R.id.tv_pop_select_two_two:
                                tv_merried_type.setText("已婚");
                                dialog.dismiss();
                                break;

                        }
                    }
                });
                dialog.show();
                break;
            case R.id.ll_select_home://选择籍贯
                initPopWin();
                break;
            case R.id.second_next:
                check();
                break;
            // The confirm view is inside the popup, and initPopWin attaches this listener to it;
            // the chosen text is written before the popup is dismissed.
            case R.id.tv_city_confirm:
                showSelectedResult();
                closePopWindow();
                break;
        }
    }

    /**
     * 判断是否正常 然后跳转
     *
     *
     */
    private void check() {
        // Checks run in a fixed order and only the first failure shows a toast, so a form missing
        // both ethnicity and education reports only the ethnicity.
        String isMerried=tv_merried_type.getText().toString().trim();
        String netion=et_nation.getText().toString().trim();
        String nativePlace=tv_native_place.getText().toString().trim();
        String education=tv_education.getText().toString().trim();
        String urgentName=et_urgent_name.getText().toString().trim();
        String urgentPhone=et_urgent_phone.getText().toString().trim();
        // Not trimmed, unlike the other fields, so it must match the status strings exactly.
        String states=tv_upload_state.getText().toString();

        if (isMerried.equals("请选择婚姻状况")||isMerried.equals("")){
            Toast.makeText(this,"请选择婚姻状况",Toast.LENGTH_SHORT).show();
        }else if (netion.equals("")){
            Toast.makeText(this,"请填写民族",Toast.LENGTH_SHORT).show();
        }else if (nativePlace.equals("")){
            Toast.makeText(this,"请选择籍贯",Toast.LENGTH_SHORT).show();
        }else if (education.equals("请选择学历")||education.equals("")){
            Toast.makeText(this,"请选择学历",Toast.LENGTH_SHORT).show();
        }else if(urgentName.equals("")){
            Toast.makeText(this,"请填写紧急联系人",Toast.LENGTH_SHORT).show();
        }else if (urgentPhone.equals("")){
            Toast.makeText(this,"请填写紧急联系电话",Toast.LENGTH_SHORT).show();
        }else if ("上传失败".equals(states) ||"未上传".equals(states) ){
            Toast.makeText(this,"请上传手持学历正面照",Toast.LENGTH_SHORT).show();
        }else {
            // Uses the same keys that initView reads, so going back to this page refills it from
            // these values.
            SharedPreferences.Editor sp_editor=register_info.edit();
            sp_editor.putString("isMerried",isMerried);
            sp_editor.putString("netion",netion);
            sp_editor.putString("nativePlace",nativePlace);
            sp_editor.putString("education",education);
            sp_editor.putString("urgentName",urgentName);
            sp_editor.putString("urgentPhone",urgentPhone);
            sp_editor.commit();

            // The "five.jpg" entry read here is the URL that onSuccess stores under the picture
            // name.
            Log.e("Second", "-------------" + register_info.getString("isMerried","") + ":" + register_info.getString("netion", "") + ":" +
                            register_info.getString("nativePlace", "") + ":" + register_info.getString("education", "") + ":" +
                            register_info.getString("urgentName", "") + ":" + register_info.getString("urgentPhone", "")+":"+
                            register_info.getString("five.jpg",""));
            // The activity is not finished, so Back from the third step returns to this filled
            // form.
            Intent intent=new Intent(this,RegisterThirdActivity.class);
            startActivity(intent);
        }

    }



    //初始化控件，并回填已保存的注册信息
    private void initView() {
        // Preferences are fetched once and kept in fields, and the ImageUtil below needs sp at
        // construction.
        if (register_info == null){
            register_info = getSharedPreferences("registerInfo", MODE_PRIVATE);
        }
        if (sp == null){
            sp = getSharedPreferences("pictureName", MODE_PRIVATE);
        }
        imageUtil = new ImageUtil(this, sp);
        // Created once here and only shown when a cropped photo starts uploading.
        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        title= (TextView) findViewById(R.id.txt_title_name);
        title.setText(getResources().getString(R.string.register_title2));
        second_next= (Button) findViewById(R.id.second_next);
        second_next.setOnClickListener(this);
        ll_merried_type= (LinearLayout) findViewById(R.id.ll_merried_type);
        ll_merried_type.setOnClickListener(this);
        tv_merried_type= (TextView) findViewById(R.id.tv_merried_type);
        tv_education= (TextView) findViewById(R.id.tv_education);
        ll_education= (LinearLayout) findViewById(R.id.ll_education);
        ll_education.setOnClickListener(this);
        ll_native_place= (LinearLayout) findViewById(R.id.ll_native_place);
        ll_native_place.setOnClickListener(this);
        et_nation= (EditText) findViewById(R.id.et_nation);
        tv_native_place= (TextView) findViewById(R.id.tv_native_place);
        et_urgent_name= (EditText) findViewById(R.id.et_urgent_name);
        et_urgent_phone= (EditText) findViewById(R.id.et_urgent_phone);
        tv_upload_state= (TextView) findViewById(R.id.tv_upload_state);
        ll_select_home= (LinearLayout) findViewById(R.id.ll_select_home);
        ll_select_home.setOnClickListener(this);
        ll_upload_education= (LinearLayout) findViewById(R.id.ll_upload_education);
        ll_upload_education.setOnClickListener(this);
        v_first_register_bottom = findViewById(R.id.v_first_register_bottom);
        // Restoring runs only while the marital field still shows its placeholder; a key that was
        // never saved restores as "", and check still rejects that.
        if ("请选择婚姻状况".equals(tv_merried_type.getText().toString().trim())) {
            tv_merried_type.setText(register_info.getString("isMerried",""));
            et_nation.setText(register_info.getString("netion",""));
            tv_native_place.setText(register_info.getString("nativePlace",""));
            tv_education.setText(register_info.getString("education",""));
            et_urgent_name.setText(register_info.getString("urgentName",""));
            et_urgent_phone.setText(register_info.getString("urgentPhone", ""));
            // The flag is set by myHandler after a successful upload, so the status survives
            // leaving and reopening the page.
            if (sp.getBoolean("five.jpg",false)){
                tv_upload_state.setText("上传成功");
            }
        }
    }

    //初始化原籍PopWindow
    private void initPopWin() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A new popup and new wheels are built on every tap, so the wheel positions do not carry
        // over between openings.
        View contentView = LayoutInflater.from(this).inflate(R.layout.register_popwin_layout, null);
        confirm=(TextView)contentView.findViewById(R.id.tv_city_confirm);
        // 创建一个PopuWidow对象
        popWin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,wm.getDefaultDisplay().getHeight()*1/3 , true);
        //PopWin动画
        popWin.setAnimationStyle(R.style.CityPopWin);
        // Starts at full opacity; showPopWindow then dims the window to 0.4.
        backgroundAlpha(1);
        // 使其聚焦
        popWin.setFocusable(true);
        // 设置允许在外点击消失
        popWin.setOutsideTouchable(true);

        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        popWin.setBackgroundDrawable(new PaintDrawable());
        // Runs on every dismissal, whether from confirm, an outside touch or Back, so the dimmed
        // window is always brought back to full opacity.
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // 设置好参数之后再show
        confirm.setOnClickListener(this);
        /*绑定dialog视图 及其数据填充 开始*/
        id_province=(WheelView)contentView.findViewById(R.id.id_province);
        id_city=(WheelView)contentView.findViewById(R.id.id_city);
        id_District=(WheelView)contentView.findViewById(R.id.id_District);

        // Only the province and city wheels get change listeners here.
        id_province.addChangingListener(this);
        id_city.addChangingListener(this);
        // The wheels are filled before the popup is shown, so the first display already holds the
        // first province and its first city.
        setPopData();
        /*绑定dialog视图 及其数据填充 结束*/
        showPopWindow();
    }

    /*原籍数据填充 开始*/

    private void setPopData(){
        // initProvinceDatas and the m* arrays and maps used below are not declared in this class;
        // they come from PopWinBaseActivity.
        initProvinceDatas();
        id_province.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        // Each wheel shows seven rows at a time.
        id_province.setVisibleItems(7);
        id_city.setVisibleItems(7);
        id_District.setVisibleItems(7);
        id_District.setVisibleItems(7);
        updateCities();
        updateAreas();
    }
    private void updateAreas() {
        // The city index is applied to the current province's city array, so mCurrentProviceName
        // must already be set; updateCities sets it before calling this.
        int pCurrent = id_city.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        // A city with no district entry gets one blank row, so the district wheel is never left
        // without an adapter.
        if (areas == null) {
            areas = new String[] { "" };
        }
        id_District.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        id_District.setCurrentItem(0);
    }
    private void updateCities() {
        // The province wheel's index picks the province name, and that name is the key for the
        // city lookup.
        int pCurrent = id_province.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            // With no cities, the wheel shows a single blank row.
            cities = new String[] { "" };
        }
        id_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // The city wheel is reset to its first row because the old index may be past the end of
        // the new province's list.
        id_city.setCurrentItem(0);
        // Districts are rebuilt as well, since they depend on the city that was just reset.
        updateAreas();
    }

    private void showSelectedResult() {

        // Only province and city are shown, joined by a full-width comma; province A with city B
        // gives "A，B".
        tv_native_place.setText(mCurrentProviceName+"，"+mCurrentCityName);
    }
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds both cities and districts, and a city change rebuilds only
        // the districts.
        if (wheel == id_province) {
            updateCities();
        } else if (wheel == id_city) {
            updateAreas();
        } else if (wheel == id_District) {
            // Looks up the district name and then its zip code in the base-class maps, keyed by
            // the current city.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }

    /*原籍数据填充 结束*/

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window (0 is transparent, 1 is opaque), which is
        // what dims the form behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 显示popupWindow
     */
    private void showPopWindow() {
        //PopWin出现时背景变暗
        backgroundAlpha(0.4f);
        //popupwindow在v_first_register_bottom下方显示，偏移量为0
        popWin.showAsDropDown(v_first_register_bottom,0,0);
    }

    /**
     * 关闭popupWindow
     */
    private void closePopWindow() {
        // Dismissing also fires the listener set in initPopWin, which restores the window's
        // opacity.
        popWin.dismiss();
    }

    //判断拍照还是相册 完成后放在内存卡 使用uri和imagePath两种方式进行返回并处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and any result while external storage is not mounted, are ignored.
        if (resultCode == RESULT_OK && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // Reads the name stored when the upload row was tapped, for example "five.jpg", which
            // names both the file and the upload.
            String name = sp.getString("name","");
            switch (requestCode) {
                case ImageUtil.CAMERA_REQUEST_CODE:// 拍照--->裁剪
                    // The camera wrote its photo to urlPath plus the name, and that file is passed
                    // to cropping with false.
                    File picture = new File(urlPath+name);
                    imageUtil.startCrop(Uri.fromFile(picture),false);
                    break;
                case ImageUtil.ALIBUM_REQUEST_CODE:
                    // 从相册中选取图片，获取该图片的uri--->裁剪
                    if (data!=null) {
                        // The gallery returns a content Uri rather than a file, so it is passed to
                        // cropping with true.
                        imageUtil.startCrop(data.getData(),true);
                    }
                    break;
                case ImageUtil.CROP_REQUEST_CODE: // 裁剪完成后--->上传
                    try {
                        // Cropping writes to the same path, so the upload starts only when that
                        // file exists.
                        File imagePath = new File(urlPath+name);
                        if (imagePath.exists()) {
                            upload_dialog.show();
                            // The whole cropped file is decoded into one bitmap with no
                            // downsampling before it is uploaded.
                            Bitmap photo = BitmapFactory.decodeFile(urlPath+name);//接收返回的照片，转换成格式
                            // The upload finishes through the callbacks below; a failure only
                            // closes the progress dialog and leaves tv_upload_state as it was.
                            ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
                                @Override
                                public void onProgress(String key, int progress, int total) {
                                    Log.e("uploadInBackground", total + "--->" + key + "---->" + progress);
                                }
                                @Override
                                public void onFailure(String key, OSSException ossException) {
                                    Log.e("uploadInBackground", "上传失败" + key + "Exception:" + ossException);
                                    upload_dialog.dismiss();
                                }

                                @Override
                                public void onSuccess(String key) {
                                    Log.e("上传成功","当前图片名称："+name+" 图片地址:" + BaseHttpClient.BASE_URL + "oss/" + key);
                                    // The URL is stored under the picture name in registerInfo, so
                                    // a "five.jpg" upload saves its link under "five.jpg".
                                    SharedPreferences preferences = getSharedPreferences("registerInfo", MODE_PRIVATE);
                                    SharedPreferences.Editor mEditor = preferences.edit();
                                    mEditor.putString(""+name, BaseHttpClient.BASE_URL + "oss/" + key);
                                    mEditor.commit();
                                    upload_dialog.dismiss();
                                    // 通过Handler回到主线程更新UI
                                    Message message=new Message();
                                    // Code 4 is the only case myHandler handles, and the picture
                                    // name is passed as the object.
                                    message.what=4;
                                    message.obj=name;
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
     * Created in a field initializer with no Looper argument, so it is bound to the thread that
     * builds the activity, and its messages run there.
     */
    Handler  myHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 4:
                    SharedPreferences preferences = getSharedPreferences("pictureName", MODE_PRIVATE);
                    SharedPreferences.Editor preferEdit = preferences.edit();
                    // Only the "five.jpg" picture sets the flag and the status text; any other
                    // name makes no change.
                    if ("five.jpg".equals(msg.obj)) {
                        preferEdit.putBoolean("five.jpg", true);
                        tv_upload_state.setText("上传成功");
                    }
                    // The commit runs for every code-4 message, even when nothing was put.
                    preferEdit.commit();
                    break;
            }

            super.handleMessage(msg);
        };
    };
    /**
     * 弹出功能选择框
     */
    private void initDialog() {
        // The first option opens the gallery and the second opens the camera; their results come
        // back through onActivityResult.
        takePictureDialog = new SelectTwoDialog(this, "相册", "拍照", R.style.Dialog, new SelectTwoDialog.selectTwoDialogListener() {
            @Override
            public void onclick(View view) {
                switch (view.getId()) {
                    case R.id.tv_pop_select_two_one:
                        // The chooser is closed before the gallery or camera opens, so it is not
                        // left open when the user returns.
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
        takePictureDialog.show();
    }

}
