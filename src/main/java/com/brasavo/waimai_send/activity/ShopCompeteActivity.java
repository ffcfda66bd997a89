/*
 * Collects six order counts on a form, fills it from the "shop" preferences, and posts the counts
 * to the saveCompetitionAnalysis endpoint. initView finds the views and then calls initData, which
 * refills the fields only when a stored elmAmount exists. Tapping confirm runs save, which checks
 * the fields in order and then sends the counts with courierId and any stored record id. On a
 * success reply it stores the returned id and the submitted values. initDialog then reports the
 * outcome; its success path writes a state flag to "ShopRegisterState" and finishes with result
 * code 3.
 */
package com.brasavo.waimai_send.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCompeteActivity extends BaseActivity {
    private LinearLayout back;
    private Button confirm;
    private EditText ev_elm;
    private EditText ev_mt;
    private EditText ev_bd;
    private EditText ev_kb;
    private EditText ev_other;
    private EditText ev_order_everyday;
    /**
     * Holds the dialog most recently built by initDialog so that the dialog's own button listener
     * can dismiss it; each call replaces it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_compete_layout);

        // initView ends by calling initData, so the fields are filled from storage before the
        // screen is first shown.
        initView();
    }

    private void initView()
    {
         back=(LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView txt_title_name=(TextView) this.findViewById(R.id.txt_title_name);
        txt_title_name.setText("竞争分析");
        ev_elm=(EditText) this.findViewById(R.id.ev_elm);
        ev_mt=(EditText) this.findViewById(R.id.ev_mt);
        ev_bd=(EditText) this.findViewById(R.id.ev_bd);
        ev_kb=(EditText) this.findViewById(R.id.ev_kb);
        ev_other=(EditText) this.findViewById(R.id.ev_other);
        ev_order_everyday=(EditText) this.findViewById(R.id.ev_order_everyday);
        confirm=(Button) this.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
        // Must come after every findViewById above, since initData calls setText on these fields.
        initData();

    }

    private void initData(){
        SharedPreferences shop = getSharedPreferences("shop", Activity.MODE_PRIVATE);
        // Only elmAmount gates the refill; when it is non-empty all six fields are set from their
        // keys, and a missing key gives "". A successful save writes all six together, so they are
        // normally present as a set.
        if(!shop.getString("elmAmount","").equals(""))
        {
            ev_elm.setText(shop.getString("elmAmount",""));
            ev_mt.setText(shop.getString("meituanAmount",""));
            ev_bd.setText(shop.getString("baiduAmount",""));
            ev_kb.setText(shop.getString("koubeiAmount",""));
            ev_other.setText(shop.getString("otherAmount",""));
            ev_order_everyday.setText(shop.getString("orderAmount",""));
        }
    }

    private void save()
    {
        final String elm = ev_elm.getText().toString().trim();
        final String mt = ev_mt.getText().toString().trim();
        final String bd = ev_bd.getText().toString().trim();
        final String kb = ev_kb.getText().toString().trim();
        final String other = ev_other.getText().toString();
        final String dayOrder = ev_order_everyday.getText().toString().trim();
        // Checks run in field order and stop at the first empty one, so one error shows per tap
        // and nothing is sent; for example, with elm and bd both empty only ev_elm is flagged.
        if (StringUtil.strIsEmpty(elm)) {
            ev_elm.setError("请输入饿了吗数量！");
        } else if (StringUtil.strIsEmpty(mt)) {
            ev_mt.setError("请输入美团外卖数量！");
        } else if (StringUtil.strIsEmpty(bd)) {
            ev_bd.setError("请输入百度外卖数量！");
        } else if (StringUtil.strIsEmpty(kb)) {
            ev_kb.setError("请输入口碑外卖数量！");
        } else if (StringUtil.strIsEmpty(other)) {
            ev_other.setError("请输入其他外卖平台数量！");
        } else if (StringUtil.strIsEmpty(dayOrder)) {
            ev_order_everyday.setError("请输入外卖单量！");
        }else{
            // Declared final so the anonymous response handler below can write to the same
            // preferences file.
            final SharedPreferences shop = getSharedPreferences("shop", Activity.MODE_PRIVATE);
            RequestParams params=new RequestParams();
            // Requires App.user to be set when the form is submitted, since its id is read here.
            params.put("courierId",""+App.user.getUserId());
            // The first save sends no id; once a success reply has stored one, every later save
            // includes it. The same "id" key in "shop" is also read and written by the merchant
            // detail screen.
            if(!"".equals(shop.getString("id",""))){
                params.put("id",shop.getString("id",""));
            }
            params.put("elmAmount",elm);
            params.put("meituanAmount",mt);
            params.put("baiduAmount",bd);
            params.put("koubeiAmount",kb);
            params.put("otherAmount",other);
            params.put("orderAmount",dayOrder);
            BaseHttpClient.post(this, "ci/networkDevelopController.do?saveCompetitionAnalysis", params,
                    new BaseAsyncHttpResponseHandler(this){
                        @Override
                        public void onSuccess(String object) {
                            super.onSuccess(object);
                            try
                            {

                                // A reply without "obj" makes optString return "". new
                                // JSONObject("") then throws, so nothing is stored and the
                                // failure dialog appears.
                                JSONObject json = new JSONObject(object.toString());
                                // optBoolean gives false when "success" is missing or not a
                                // boolean, so such replies go to the failure dialog, with an empty
                                // message if "msg" is absent too.
                                if(json.optBoolean("success"))
                                {
                                    // Stores the server's id and CompetitionSet along with the
                                    // submitted strings, so initData can refill the form next
                                    // time; commit writes synchronously before the dialog is
                                    // built.
                                    SharedPreferences.Editor se = shop.edit();
                                    JSONObject jsonObject =new JSONObject(json.optString("obj"));
                                    se.putString("id", jsonObject.optString("id"));
                                    se.putString("CompetitionSet", jsonObject.optString("CompetitionSet"));
                                    se.putString("elmAmount", elm);
                                    se.putString("meituanAmount", mt);
                                    se.putString("baiduAmount", bd);
                                    se.putString("koubeiAmount", kb);
                                    se.putString("otherAmount", other);
                                    se.putString("orderAmount", dayOrder);
                                    se.commit();
                                    initDialog(true, "");

                                }else{
                                    initDialog(false, json.optString("msg"));
                                }
                            }catch(JSONException e) {
                                e.printStackTrace();
                                // A reply that cannot be parsed shows the failure dialog with a
                                // fixed retry message instead of the server's text.
                                initDialog(false, "请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, String s) {
                            // Transport failures also show the retry dialog, before the base
                            // handler's own handling runs.
                            initDialog(false, "请稍后重试");
                            super.onFailure(throwable, s);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }
    }
        @Override
        public void onClick (View v){
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
            anim.start();

            // back closes the screen without setting a result; confirm starts validation and
            // upload; other views are ignored.
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.btn_confirm:
                    save();
                    break;
                default:
                    break;
            }
        }

    public void shopToast(String str){
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    /**
     * On success, dismissing marks ShopCompeteState and finishes with result code 3. On failure
     * the message is shown and the screen stays open for another try.
     */
    private void initDialog(boolean state,String str) {
        if (state) {
            mDialog = DialogUtil.confirm(ShopCompeteActivity.this, "提交成功", "竞争分析已经提交到后台",
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            SharedPreferences spState = getSharedPreferences(
                                    "ShopRegisterState", MODE_PRIVATE);
                            SharedPreferences.Editor se = spState.edit();
                            se.putString("ShopCompeteState", "已设置");
                            se.commit();
                            Intent intent = new Intent();
                            // Code 3 is set only on this path; leaving through back keeps
                            // Android's default RESULT_CANCELED.
                            setResult(3, intent);
                            finish();
                        }
                    });
        } else {
            mDialog = DialogUtil.confirm(ShopCompeteActivity.this, "提交失败", str,
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
        }
        // Both branches assign mDialog before this point, so show always acts on the dialog just
        // built.
        mDialog.show();
    }
    }
