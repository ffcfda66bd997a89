/*
 * Collects a new shop's community details, checks them, and posts them with the stored shop id and
 * map point to saveCommunityInfo. The "shop" preferences are shared with the map screen. initData
 * prefills the fields from them, save reads the address and coordinates from them, and the success
 * callback writes back the returned id and the entered values. The map flag is read from
 * "ShopRegisterState" on creation and again whenever the map screen returns. Saving is allowed
 * only once that flag reads "已标记".
 */
package com.brasavo.waimai_send.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

/**
 * 小区情况 of a new shop (step 1 of OpenShopActivity): community name, households, rent, house
 * price and the community's place on the map (AddMerchantGeoTagActivity without a type writes it
 * to "shop" and marks "ShopRegisterState"/"MerchantAddressDetail"). Prefilled from the "shop"
 * preferences; confirm sends it with the shop id (saveCommunityInfo), stores the returned id in
 * "shop", and the success dialog marks "ShopRegisterState"/"ShopCommunityState" and returns
 * result code 1.
 */
public class ShopCommunityActivity extends BaseActivity {
    /**
     * Request code of the map screen; onActivityResult refreshes the flag for this code only.
     */
    private static final int MAP = 5;
    private LinearLayout back;
    private EditText et_shop_com_name;
    private EditText et_shop_com_home_num;
    private EditText et_shop_com_home_rent;
    private EditText et_shop_com_housing_price;
    private TextView tv_map_state;
    private Button confirm;
    /**
     * Holds the dialog last shown so that its button listener can dismiss it; each initDialog call
     * replaces it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_community_layout);
        initView();
        initData();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        txt_title_name.setText("小区情况");
        et_shop_com_name = (EditText) findViewById(R.id.et_shop_com_name);
        et_shop_com_home_num = (EditText) findViewById(R.id.et_shop_com_home_num);
        et_shop_com_home_rent = (EditText) findViewById(R.id.et_shop_com_home_rent);
        et_shop_com_housing_price = (EditText) findViewById(R.id.et_shop_com_housing_price);
        LinearLayout ll_shop_map = (LinearLayout) findViewById(R.id.ll_shop_map);
        ll_shop_map.setOnClickListener(this);
        tv_map_state = (TextView) findViewById(R.id.tv_map_state);
        confirm = (Button) findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
    }

    private void initData() {
        SharedPreferences shop = getSharedPreferences("shop", Activity.MODE_PRIVATE);
        et_shop_com_name.setText(shop.getString("communityName", ""));
        et_shop_com_home_num.setText(shop.getString("household", ""));
        et_shop_com_home_rent.setText(shop.getString("rent", ""));
        et_shop_com_housing_price.setText(shop.getString("housePrice", ""));
        // The flag text comes from "ShopRegisterState", not from "shop", so the map line shows
        // "未标记" until the map screen has written that flag.
        showMapState();
    }

    private void showMapState() {
        SharedPreferences state = getSharedPreferences("ShopRegisterState", Activity.MODE_PRIVATE);
        tv_map_state.setText(state.getString("MerchantAddressDetail", "未标记"));
    }

    /**
     * Checks the fields in order and stops at the first empty one, setting an error on that field
     * only. It posts only when all four fields are filled and the flag reads "已标记". Example: name
     * filled and household blank shows the household error and sends nothing, even if rent is
     * blank too.
     */
    private void save() {
        final String name = et_shop_com_name.getText().toString().trim();
        final String household = et_shop_com_home_num.getText().toString().trim();
        final String rent = et_shop_com_home_rent.getText().toString().trim();
        final String housePrice = et_shop_com_housing_price.getText().toString().trim();
        if (StringUtil.strIsEmpty(name)) {
            et_shop_com_name.setError("请输入小区名称！");
        } else if (StringUtil.strIsEmpty(household)) {
            et_shop_com_home_num.setError("请输入小区户数！");
        } else if (StringUtil.strIsEmpty(rent)) {
            et_shop_com_home_rent.setError("请输入小区租金！");
        } else if (StringUtil.strIsEmpty(housePrice)) {
            et_shop_com_housing_price.setError("请输入小区房价！");
        } else if (!"已标记".equals(tv_map_state.getText().toString())) {
            Toast.makeText(this, "请在地图上标记小区位置", Toast.LENGTH_LONG).show();
        } else {
            final SharedPreferences shop = getSharedPreferences("shop", Activity.MODE_PRIVATE);
            RequestParams params = new RequestParams();
            params.put("courierId", "" + App.user.getUserId());
            // An empty stored id, as before the first successful save, leaves id out of the
            // request. Later saves carry the id stored from the last success.
            if (!"".equals(shop.getString("id", ""))) {
                params.put("id", shop.getString("id", ""));
            }
            params.put("communityName", name);
            params.put("household", household);
            params.put("rent", rent);
            params.put("housePrice", housePrice);
            // The address and coordinates are not entered on this screen; they come from what the
            // map screen wrote to "shop". An absent key sends an empty string.
            params.put("communityAddress", shop.getString("address", ""));
            params.put("longitude", shop.getString("longitude", ""));
            params.put("latitude", shop.getString("latitude", ""));
            BaseHttpClient.post(this, "ci/networkDevelopController.do?saveCommunityInfo", params,
                    new BaseAsyncHttpResponseHandler(this) {
                        @Override
                        public void onSuccess(String object) {
                            super.onSuccess(object);
                            try {
                                JSONObject json = new JSONObject(object);
                                if (json.optBoolean("success")) {
                                    // obj arrives as a string field and is parsed a second time. A
                                    // missing obj makes optString return an empty string, which
                                    // throws JSONException and lands in the catch with the retry
                                    // message.
                                    JSONObject obj = new JSONObject(json.optString("obj"));
                                    SharedPreferences.Editor se = shop.edit();
                                    se.putString("id", obj.optString("id"));
                                    se.putString("communityName", name);
                                    se.putString("household", household);
                                    se.putString("rent", rent);
                                    se.putString("housePrice", housePrice);
                                    // commit writes synchronously before the dialog opens, so the
                                    // values are stored even if the user leaves without pressing
                                    // the dialog's button.
                                    se.commit();
                                    initDialog(true, "");
                                } else {
                                    initDialog(false, json.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                initDialog(false, "请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, String s) {
                            initDialog(false, "请稍后重试");
                            super.onFailure(throwable, s);
                        }
                    });
        }
    }

    private void initDialog(boolean state, String str) {
        if (state) {
            mDialog = DialogUtil.confirm(this, "提交成功", "小区情况已经提交到后台", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // The step flag and result code 1 are set only when the success dialog's
                    // button is pressed, not when the request succeeds. Leaving the screen any
                    // other way returns without them.
                    SharedPreferences.Editor se = getSharedPreferences("ShopRegisterState", MODE_PRIVATE).edit();
                    se.putString("ShopCommunityState", "已设置");
                    se.commit();
                    setResult(1, new Intent());
                    finish();
                }
            });
        } else {
            mDialog = DialogUtil.confirm(this, "提交失败", str, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        // Both branches assign mDialog before this line, so there is always a dialog to show.
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The map screen has already stored the point in "shop" and its flag.
        if (requestCode == MAP) {
            // The result code is not checked; the flag is reread from preferences on any return
            // from the map screen.
            showMapState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_shop_map:
                // Without a "type" extra the map screen keeps the point in the shop files.
                startActivityForResult(new Intent(this, AddMerchantGeoTagActivity.class), MAP);
                break;
            case R.id.btn_confirm:
                save();
                break;
            default:
                break;
        }
    }
}
