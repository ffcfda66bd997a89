/*
 * Lets the logged-in user request a withdrawal to a bank card. On creation it builds the views and
 * dialogs, then posts a getBankCard request whose reply fills in the holder name, the bank name
 * and the last four card digits. The confirm button checks the amount and password, then posts the
 * amount with the MD5 of the password plus a fixed suffix. It then shows either a success dialog
 * or the server's message. The SMS link passes the amount to DrawNextActivity through shared
 * preferences instead. initView must run before any request, because both reply handlers use the
 * views and the progress dialog it creates.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.BankBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.brasavo.waimai_send.utils.MD5;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提款页面
 *
 */
public class WithDrawActivity extends BaseActivity{
    private LinearLayout back;
    private EditText takeout_money;
    private EditText takeout_password;
    private Button tx_ok;
    private TextView txt_title_name;
    private TextView tv_kauhu_name;
    private TextView tv_kaihu_bank;
    private TextView tv_kaihu_bank_no;
    /**
     * Progress dialog shown while a withdrawal request is in flight; success, server refusal and
     * network failure each dismiss it.
     */
    private Dialog dialog;
    /**
     * Confirmation dialog, shown only after the server reports a successful withdrawal.
     */
    private Dialog tostDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw);
        // initView must come before getBankInfo because the reply handler writes into the
        // TextViews that initView looks up.
        initView();
        getBankInfo();
    }

    /**
     * 获取银行卡相关信息
     */
    private void getBankInfo() {

        RequestParams requestParams = new RequestParams();
        // The shared controller endpoint picks its action from "ids"; App.user is dereferenced
        // here, so this screen assumes a user is already logged in.
        requestParams.put("ids","getBankCard");
        requestParams.put("userId",App.user.getUserId()+"");
        BaseHttpClient.post(this, "controller.do?execute", requestParams, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                Log.e("银行卡信息",object.toString());
                try {

                    // Parses the reply's root object into a BankBean; a parse error or any
                    // exception in the lines below is only printed, leaving the labels as laid
                    // out.
                    BankBean bb = JsonUtil.getRootObj(object, new TypeToken<BankBean>() {
                    });

                    tv_kauhu_name.setText(bb.getUsername());
                    tv_kaihu_bank.setText(bb.getBankname());

                    StringBuffer sb = new StringBuffer();
                    sb.append(bb.getCard_no());
                    // Shows only the last four characters: for card_no "6222020200112233" (length
                    // 16) it takes positions 12 to 16, giving "2233". A number shorter than four
                    // characters makes subSequence throw, and the generic catch swallows it.
                    tv_kaihu_bank_no.setText(sb.subSequence(bb.getCard_no().length()-4,bb.getCard_no().length()));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 进行提现相关操作
     */
    private void takeOutMoney() {
        // The amount must be non-empty after trimming; any other text, such as "0.00", is passed
        // on for the server to judge.
        if(!takeout_money.getText().toString().trim().equals("") && takeout_money.getText().toString().trim() != null){

            // Only the exact text "0" is rejected here, with the same prompt as an empty amount.
            if(takeout_money.getText().toString().trim().equals("0")){

                Toast.makeText(WithDrawActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();

            }else{

                if(!takeout_password.getText().toString().trim().equals("") && takeout_password.getText().toString().trim() != null){
                    // The dialog is shown before the post so that the success, refusal and
                    // network-failure paths each have one to dismiss.
                    dialog.show();
                    RequestParams nrp = new RequestParams();
                    nrp.put("userId", App.user.getUserId()+"");
                    // The typed password is sent only as the MD5 of the trimmed text plus a fixed
                    // suffix, the same way WorkActivity hashes it at login.
                    nrp.put("password", MD5.GetMD5Code(takeout_password.getText().toString().trim()+"PASSWORD_SALT_PLACEHOLDER"));
                    // The amount is sent as the trimmed string, with no numeric parsing on the
                    // client.
                    nrp.put("money", takeout_money.getText().toString().trim());
                    BaseHttpClient.post(this, "withdrawalsController.do?saveWithdrawals", nrp, new BaseAsyncHttpResponseHandler(WithDrawActivity.this){
                        @Override
                        public void onSuccess(String object) {
                            super.onSuccess(object);
                            try {

                                JSONObject obj = new JSONObject(object.toString());

                                // JsonUtil.isSuccess decides the outcome; obj is parsed first only
                                // so the refusal branch can read its "msg".
                                boolean s = JsonUtil.isSuccess(object.toString());

                                if(s){

                                    // Both inputs are cleared, so another tap on confirm fails
                                    // validation until new values are typed.
                                    takeout_money.setText("");
                                    takeout_password.setText("");
                                    dialog.dismiss();
                                    tostDialog.show();

                                }else{

                                    dialog.dismiss();
                                    // getString throws JSONException if the reply lacks "msg"; the
                                    // catch below then prints it and no toast appears.
                                    Toast.makeText(WithDrawActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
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

                }else{

                    Toast.makeText(WithDrawActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }
            }
        }else{

            Toast.makeText(WithDrawActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
        }

    }

    public void initView() {
        // Both dialogs are built once here and reused for every withdrawal attempt on this screen.
        dialog = DialogUtil.toastDialog(this,"正在申请提现,请稍后...");
        tostDialog = DialogUtil.confirm(this,"提现申请成功","请在收支记录中查看提现进度","知道了");
        back = (LinearLayout) findViewById(R.id.back);
        takeout_money = (EditText) findViewById(R.id.takeout_money);
        takeout_password = (EditText) findViewById(R.id.takeout_password);
        tx_ok = (Button) findViewById(R.id.tx_ok);
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        txt_title_name.setText(getString(R.string.withdrawals));
        tv_kauhu_name = (TextView) findViewById(R.id.tv_kauhu_name);
        tv_kaihu_bank = (TextView) findViewById(R.id.tv_kaihu_bank);
        tv_kaihu_bank_no = (TextView) findViewById(R.id.tv_kaihu_bank_no);

        back.setOnClickListener(this);
        tx_ok.setOnClickListener(this);
        // The SMS link is kept in no field, so onClick matches it by id rather than by reference.
        findViewById(R.id.txt_sms).setOnClickListener(this);
    }

    /**
     * The SMS variant: the amount goes to DrawNextActivity (prefs "paymoney", key "money"), which
     * sends the code and makes the withdrawal with the login's stored password.
     */
    private void drawBySms() {
        // Unlike takeOutMoney, this path asks for no password; only the amount is checked, with
        // the same empty-or-"0" rule.
        String money = takeout_money.getText().toString().trim();
        if (money.equals("") || money.equals("0")) {
            Toast.makeText(WithDrawActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
        } else {
            // commit writes synchronously, so the amount is already stored when DrawNextActivity
            // starts and reads it.
            getSharedPreferences("paymoney", MODE_PRIVATE).edit().putString("money", money).commit();
            startActivity(new Intent(this, DrawNextActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        // back and tx_ok are compared by reference; any other clicked view falls through to the id
        // check.
        if(back == v){
            finish();
        } else if(v == tx_ok){
            takeOutMoney();
        } else if(v.getId() == R.id.txt_sms){
            drawBySms();
        }
    }

}
