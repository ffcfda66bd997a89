/*
 * Shows a form for entering a target merchant and ticking a fixed set of progress steps, then
 * posts it to the server as a courier record. initView wires the views and restores earlier values
 * from the "OpenExpect" preferences. Restored fields and steps are locked, so they can only be
 * added to. Each row click flips one boolean flag and its icon. uploadData validates the text
 * fields and the flags, builds a "_"-joined key string from the ticked flags, and posts it.
 * initDialog then reports the result, and on success closes the screen.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The screen keeps its state in sixteen boolean flags, each paired with one ImageView icon and one
 * clickable row. The row and icon ids share the same two-digit key as the flag (ll_1_1, iv_1_1 and
 * b_11 for key "11"). The activity is the click listener for the back button, the confirm button
 * and all sixteen rows.
 */
public class OpenExpectActivity extends BaseActivity{
    private LinearLayout back;
    private TextView title;

    /**
     * dialog holds the most recent result dialog built by initDialog. upload_dialog is the
     * progress dialog shown while the post is running.
     */
    private Dialog dialog, upload_dialog;
    private EditText expect_name, expect_merchant_name, expect_merchant_tel, expect_instruction;
    /**
     * Step icons, one per flag. Each one shows either the selected or the unchecked image.
     */
    private ImageView iv_1_1, iv_1_2, iv_1_3, iv_2_1, iv_2_2, iv_2_3, iv_3_1, iv_3_2, iv_3_3,
            iv_4_1, iv_5_1, iv_5_2, iv_6_1, iv_6_2, iv_6_3, iv_7_1;
    /**
     * Step flags. The order of the declarations matches the order uploadData uses for its
     * progression check: 11, 12, 13, 21 … 63, 71.
     */
    private boolean b_11, b_12, b_13, b_21, b_22, b_23, b_31, b_32, b_33, b_41, b_51, b_52,
            b_61, b_62, b_63, b_71;
    private Button btn_confirm;
    /**
     * Preferences named "OpenExpect". They supply the restored form values and the "devId" sent as
     * the record id.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_expect_layout);
        initView();
    }

    /**
     * Looks up and wires every view. It then restores saved values, which must happen after the
     * views exist because restoring writes into them. The row layouts are local variables, so only
     * this method can make them non-clickable.
     */
    private void initView() {
        // Built once here and reused for every submit, so showing and dismissing it later always
        // acts on the same dialog.
        upload_dialog = DialogUtil.toastDialog(this, "正在提交数据...");
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("招商录入");
        expect_name = (EditText) findViewById(R.id.et_open_expect_name);
        expect_merchant_name = (EditText) findViewById(R.id.et_open_expect_merchant_name);
        expect_merchant_tel = (EditText) findViewById(R.id.et_open_expect_merchant_tel);
        expect_instruction = (EditText) findViewById(R.id.et_open_expect_instruction);
        LinearLayout ll_11 = (LinearLayout) findViewById(R.id.ll_1_1);
        ll_11.setOnClickListener(this);
        LinearLayout ll_12 = (LinearLayout) findViewById(R.id.ll_1_2);
        ll_12.setOnClickListener(this);
        LinearLayout ll_13 = (LinearLayout) findViewById(R.id.ll_1_3);
        ll_13.setOnClickListener(this);
        LinearLayout ll_21 = (LinearLayout) findViewById(R.id.ll_2_1);
        ll_21.setOnClickListener(this);
        LinearLayout ll_22 = (LinearLayout) findViewById(R.id.ll_2_2);
        ll_22.setOnClickListener(this);
        LinearLayout ll_23 = (LinearLayout) findViewById(R.id.ll_2_3);
        ll_23.setOnClickListener(this);
        LinearLayout ll_31 = (LinearLayout) findViewById(R.id.ll_3_1);
        ll_31.setOnClickListener(this);
        LinearLayout ll_32 = (LinearLayout) findViewById(R.id.ll_3_2);
        ll_32.setOnClickListener(this);
        LinearLayout ll_33 = (LinearLayout) findViewById(R.id.ll_3_3);
        ll_33.setOnClickListener(this);
        LinearLayout ll_41 = (LinearLayout) findViewById(R.id.ll_4_1);
        ll_41.setOnClickListener(this);
        LinearLayout ll_51 = (LinearLayout) findViewById(R.id.ll_5_1);
        ll_51.setOnClickListener(this);
        LinearLayout ll_52 = (LinearLayout) findViewById(R.id.ll_5_2);
        ll_52.setOnClickListener(this);
        LinearLayout ll_61 = (LinearLayout) findViewById(R.id.ll_6_1);
        ll_61.setOnClickListener(this);
        LinearLayout ll_62 = (LinearLayout) findViewById(R.id.ll_6_2);
        ll_62.setOnClickListener(this);
        LinearLayout ll_63 = (LinearLayout) findViewById(R.id.ll_6_3);
        ll_63.setOnClickListener(this);
        LinearLayout ll_71 = (LinearLayout) findViewById(R.id.ll_7_1);
        ll_71.setOnClickListener(this);

        iv_1_1 = (ImageView) findViewById(R.id.iv_1_1);
        iv_1_2 = (ImageView) findViewById(R.id.iv_1_2);
        iv_1_3 = (ImageView) findViewById(R.id.iv_1_3);
        iv_2_1 = (ImageView) findViewById(R.id.iv_2_1);
        iv_2_2 = (ImageView) findViewById(R.id.iv_2_2);
        iv_2_3 = (ImageView) findViewById(R.id.iv_2_3);
        iv_3_1 = (ImageView) findViewById(R.id.iv_3_1);
        iv_3_2 = (ImageView) findViewById(R.id.iv_3_2);
        iv_3_3 = (ImageView) findViewById(R.id.iv_3_3);
        iv_4_1 = (ImageView) findViewById(R.id.iv_4_1);
        iv_5_1 = (ImageView) findViewById(R.id.iv_5_1);
        iv_5_2 = (ImageView) findViewById(R.id.iv_5_2);
        iv_6_1 = (ImageView) findViewById(R.id.iv_6_1);
        iv_6_2 = (ImageView) findViewById(R.id.iv_6_2);
        iv_6_3 = (ImageView) findViewById(R.id.iv_6_3);
        iv_7_1 = (ImageView) findViewById(R.id.iv_7_1);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        sp = getSharedPreferences("OpenExpect", MODE_PRIVATE);
        // Restoring runs only when the preferences hold at least one entry. An empty store leaves
        // every field editable and every flag false.
        if (sp != null && sp.getAll().size() > 0) {
            // A saved merchant name is shown in gray and its input type is set to TYPE_NULL, so
            // the soft keyboard cannot edit it. The holder and mobile fields below follow the same
            // rule.
            if (!"".equals(sp.getString("merchantName", ""))){
                expect_name.setText(sp.getString("merchantName", ""));
                expect_name.setInputType(InputType.TYPE_NULL);
                expect_name.setTextColor(Color.GRAY);
            }
            if (!"".equals(sp.getString("merchantHolder", ""))){
                expect_merchant_name.setText(sp.getString("merchantHolder", ""));
                expect_merchant_name.setInputType(InputType.TYPE_NULL);
                expect_merchant_name.setTextColor(Color.GRAY);
            }
            if (!"".equals(sp.getString("merchantMobile", ""))){
                expect_merchant_tel.setText(sp.getString("merchantMobile", ""));
                expect_merchant_tel.setInputType(InputType.TYPE_NULL);
                expect_merchant_tel.setTextColor(Color.GRAY);
            }
            // The remark is restored but left editable, unlike the three fields above.
            if (!"".equals(sp.getString("remark", ""))){
                expect_instruction.setText(sp.getString("remark", ""));
            }
            if (!"".equals(sp.getString("checkedSubTasks", ""))){
                // The saved value uses the same format that uploadData builds. For example,
                // "11_12_21_" splits into "11", "12" and "21", with no empty trailing element. Any
                // part that matches no key is ignored.
                String[] checks = sp.getString("checkedSubTasks", "").split("_");
                for (int i = 0; i < checks.length; i++){
                    if (checks[i].equals("11")) {
                        b_11 = true;
                        // A restored step is set true and its row stops taking clicks. This means
                        // onClick can never toggle it back off. changeCheckState is used because
                        // the flag is known to be true.
                        ll_11.setClickable(false);
                        changeCheckState(iv_1_1);
                    }else if (checks[i].equals("12")) {
                        b_12 = true;
                        ll_12.setClickable(false);
                        changeCheckState(iv_1_2);
                    }else if (checks[i].equals("13")) {
                        b_13 = true;
                        ll_13.setClickable(false);
                        changeCheckState(iv_1_3);
                    }else if (checks[i].equals("21")){
                        b_21 = true;
                        ll_21.setClickable(false);
                        changeCheckState(iv_2_1);
                    }else if (checks[i].equals("22")) {
                        b_22 = true;
                        ll_22.setClickable(false);
                        changeCheckState(iv_2_2);
                    }else if (checks[i].equals("23")) {
                        b_23 = true;
                        ll_23.setClickable(false);
                        changeCheckState(iv_2_3);
                    }else if (checks[i].equals("31")) {
                        b_31 = true;
                        ll_31.setClickable(false);
                        changeCheckState(iv_3_1);
                    }else if (checks[i].equals("32")) {
                        b_32 = true;
                        ll_32.setClickable(false);
                        changeCheckState(iv_3_2);
                    }else if (checks[i].equals("33")) {
                        b_33 = true;
                        ll_33.setClickable(false);
                        changeCheckState(iv_3_3);
                    }else if (checks[i].equals("41")) {
                        b_41 = true;
                        ll_41.setClickable(false);
                        changeCheckState(iv_4_1);
                    }else if (checks[i].equals("51")) {
                        b_51 = true;
                        ll_51.setClickable(false);
                        changeCheckState(iv_5_1);
                    }else if (checks[i].equals("52")) {
                        b_52 = true;
                        ll_52.setClickable(false);
                        changeCheckState(iv_5_2);
                    }else if (checks[i].equals("61")) {
                        b_61 = true;
                        ll_61.setClickable(false);
                        changeCheckState(iv_6_1);
                    }else if (checks[i].equals("62")) {
                        b_62 = true;
                        ll_62.setClickable(false);
                        changeCheckState(iv_6_2);
                    }else if (checks[i].equals("63")) {
                        b_63 = true;
                        ll_63.setClickable(false);
                        changeCheckState(iv_6_3);
                    }else if (checks[i].equals("71")) {
                        b_71 = true;
                        ll_71.setClickable(false);
                        changeCheckState(iv_7_1);
                    }
                }
            }
        }
    }

    /**
     * Reads and trims the four text fields and stops at the first failed check, showing a toast or
     * a failure dialog. It then packs the flags into a key string and posts everything. The
     * progress dialog is dismissed by the response handler, not here.
     */
    private void uploadData(){
        final String name = expect_name.getText().toString().trim();
        final String merchant_name = expect_merchant_name.getText().toString().trim();
        final String merchant_tel = expect_merchant_tel.getText().toString().trim();
        final String remark = expect_instruction.getText().toString().trim();

        // Checks run in form order: name, holder, phone, then the phone format through
        // StringUtil.isMobiles. Only the first problem found is reported.
        if (name == null || name.equals("")){
            Toast.makeText(this, "请输入目标商家", Toast.LENGTH_LONG).show();
            return;
        }
        if (merchant_name == null || merchant_name.equals("")){
            Toast.makeText(this, "请输入店主姓名", Toast.LENGTH_LONG).show();
            return;
        }
        if (merchant_tel == null || merchant_tel.equals("")){
            Toast.makeText(this, "请输入商家商家电话", Toast.LENGTH_LONG).show();
            return;
        }
        if (!StringUtil.isMobiles(merchant_tel)){
            Toast.makeText(this, "电话号码输入有误", Toast.LENGTH_LONG).show();
            return;
        }
        // The first three steps must all be ticked before anything else is checked. Whether or not
        // they were restored makes no difference.
        if (!(b_11 && b_12 && b_13)){
            Toast.makeText(this, "请勾选目标商家、店主姓名、商家电话!", Toast.LENGTH_LONG).show();
            return;
        }else {
            // The list follows the declared step order. The loop below relies on that order, so a
            // new step must be added here in its proper position.
            List<Boolean> checkList = new ArrayList<>();
            checkList.add(b_11);
            checkList.add(b_12);
            checkList.add(b_13);
            checkList.add(b_21);
            checkList.add(b_22);
            checkList.add(b_23);
            checkList.add(b_31);
            checkList.add(b_32);
            checkList.add(b_33);
            checkList.add(b_41);
            checkList.add(b_51);
            checkList.add(b_52);
            checkList.add(b_61);
            checkList.add(b_62);
            checkList.add(b_63);
            checkList.add(b_71);
            // The ticked steps must form an unbroken run from the start. A step that is ticked
            // while the one just before it is not rejects the submit. For example, with 11, 12, 13
            // and 22 ticked but 21 not, index 4 is true and index 3 is false, so the failure
            // dialog appears.
            for (int i = 1; i < checkList.size(); i++){
                if (checkList.get(i) && !checkList.get(i - 1)) {
                    initDialog(false, "不允许跨阶段提交记录，请勾选中间阶段的任务！");
                    return;
                }
            }
        }

        // Every ticked key is followed by "_", so the string always ends with an underscore. With
        // only 11, 12 and 13 ticked, it holds those three keys and is nine characters long.
        String checkString = "";
        Map<String, Boolean> map = new HashMap<>();
        map.put("11", b_11);
        map.put("12", b_12);
        map.put("13", b_13);
        map.put("21", b_21);
        map.put("22", b_22);
        map.put("23", b_23);
        map.put("31", b_31);
        map.put("32", b_32);
        map.put("33", b_33);
        map.put("41", b_41);
        map.put("51", b_51);
        map.put("52", b_52);
        map.put("61", b_61);
        map.put("62", b_62);
        map.put("63", b_63);
        map.put("71", b_71);
        for (String key : map.keySet()){
            if (map.get(key)){
                checkString += key + "_";
            }
        }
        if (checkString.equals("")){
            initDialog(false, "请勾选招商进度表！");
            return;
        }
        Log.e("OpenExpectActivity >>", checkString);
        RequestParams params = new RequestParams();
        // App.user must already be set, because its id is read here without a null check.
        params.put("courierId", App.user.getUserId() + "");
        params.put("targetMerchant", name);
        params.put("merchantHolder", merchant_name);
        params.put("merchantPhone", merchant_tel);
        params.put("checkString", checkString);
        params.put("remark", remark);
        // The stored "devId" is sent as the record id. When none is stored, the default "0" is
        // sent.
        params.put("id", sp.getString("devId", "0"));
        // Shown just before the request starts. It is dismissed again in onFinish, in onFailure
        // and on the success branch.
        upload_dialog.show();
        BaseHttpClient.post(this, "ci/courierDevelopController.do?save", params, new BaseAsyncHttpResponseHandler(this){
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    // A response without "success" reads as false through optBoolean, so it shows
                    // the failure dialog with whatever "msg" holds. Parse errors show the failure
                    // dialog too.
                    JSONObject json = new JSONObject(object.toString());
                    // Only the success branch dismisses the progress dialog before opening the
                    // result dialog. On the other branches it is dismissed in onFinish.
                    if (json.optBoolean("success")){
                        upload_dialog.dismiss();
                        initDialog(true, json.optString("msg"));
                    }else {
                        initDialog(false, json.optString("msg"));
                    }
                }catch (Exception e){e.printStackTrace(); initDialog(false, "请稍后重试");}
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                // A transport failure always shows the same generic retry message, whatever the
                // cause.
                upload_dialog.dismiss();
                initDialog(false, "请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, so the progress dialog is dismissed on every path,
                // including parse errors.
                upload_dialog.dismiss();
            }
        });
    }

    /**
     * Builds a fresh dialog and stores it in the field before showing it. Each button listener
     * dismisses whatever dialog the field holds when it is clicked. When state is true, the dialog
     * shows fixed title and body text and does not use str.
     */
    private void initDialog(final boolean state, String str){
        if (state){
            dialog = DialogUtil.confirm(this, "提交成功", "商家资料已经提交到后台", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Confirming the success dialog also closes the activity, which returns the
                    // user to the previous screen.
                    finish();
                }
            });
        }else {
            dialog = DialogUtil.confirm(this, "提交失败", str, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:
                uploadData();
                break;
            // Flips the flag. For example, b_11 goes from false to true, and changeBack then shows
            // the selected icon. Each case below works the same way for its own key.
            case R.id.ll_1_1:
                if (b_11) b_11 = false;
                else b_11 = true;
                changeBack(iv_1_1, b_11);
                break;
            case R.id.ll_1_2:
                if (b_12) b_12 = false;
                else b_12 = true;
                changeBack(iv_1_2, b_12);
                break;
            case R.id.ll_1_3:
                if (b_13) b_13 = false;
                else b_13 = true;
                changeBack(iv_1_3, b_13);
                break;
            case R.id.ll_2_1:
                if (b_21) b_21 = false;
                else b_21 = true;
                changeBack(iv_2_1, b_21);
                break;
            case R.id.ll_2_2:
                if (b_22) b_22 = false;
                else b_22 = true;
                changeBack(iv_2_2, b_22);
                break;
            case R.id.ll_2_3:
                if (b_23) b_23 = false;
                else b_23 = true;
                changeBack(iv_2_3, b_23);
                break;
            case R.id.ll_3_1:
                if (b_31) b_31 = false;
                else b_31 = true;
                changeBack(iv_3_1, b_31);
                break;
            case R.id.ll_3_2:
                if (b_32) b_32 = false;
                else b_32 = true;
                changeBack(iv_3_2, b_32);
                break;
            case R.id.ll_3_3:
                if (b_33) b_33 = false;
                else b_33 = true;
                changeBack(iv_3_3, b_33);
                break;
            case R.id.ll_4_1:
                if (b_41) b_41 = false;
                else b_41 = true;
                changeBack(iv_4_1, b_41);
                break;
            case R.id.ll_5_1:
                if (b_51) b_51 = false;
                else b_51 = true;
                changeBack(iv_5_1, b_51);
                break;
            case R.id.ll_5_2:
                if (b_52) b_52 = false;
                else b_52 = true;
                changeBack(iv_5_2, b_52);
                break;
            case R.id.ll_6_1:
                if (b_61) b_61 = false;
                else b_61 = true;
                changeBack(iv_6_1, b_61);
                break;
            case R.id.ll_6_2:
                if (b_62) b_62 = false;
                else b_62 = true;
                changeBack(iv_6_2, b_62);
                break;
            case R.id.ll_6_3:
                if (b_63) b_63 = false;
                else b_63 = true;
                changeBack(iv_6_3, b_63);
                break;
            case R.id.ll_7_1:
                if (b_71) b_71 = false;
                else b_71 = true;
                changeBack(iv_7_1, b_71);
                break;
        }
    }

    /**
     * Sets the icon image from the flag. True shows the selected image and false shows the
     * unchecked image.
     */
    private void changeBack(ImageView iv, boolean isCheck){
        if (isCheck) iv.setBackgroundResource(R.mipmap.icon_selected);
        else iv.setBackgroundResource(R.mipmap.icon_uncheck);
    }

    /**
     * Always shows the selected image. It is used only while restoring saved steps, where the flag
     * has just been set true.
     */
    private void changeCheckState(ImageView iv){
        iv.setBackgroundResource(R.mipmap.icon_selected);
    }
}
