package com.brasavo.waimai_send.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.utils.StringUtil;

/**
 * 小区信息 of a new shop (step 1 of OpenShopActivity): community name, households, rent and house
 * price. Prefilled from the "shop" preferences; confirm stores them there, marks
 * "ShopRegisterState"/"ShopCommunityState" and returns result code 1.
 */
public class ShopCommunityActivity extends BaseActivity {
    private LinearLayout back;
    private EditText et_shop_com_name;
    private EditText et_shop_com_home_num;
    private EditText et_shop_com_home_rent;
    private EditText et_shop_com_housing_price;
    private Button confirm;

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
        txt_title_name.setText("小区信息");
        et_shop_com_name = (EditText) findViewById(R.id.et_shop_com_name);
        et_shop_com_home_num = (EditText) findViewById(R.id.et_shop_com_home_num);
        et_shop_com_home_rent = (EditText) findViewById(R.id.et_shop_com_home_rent);
        et_shop_com_housing_price = (EditText) findViewById(R.id.et_shop_com_housing_price);
        confirm = (Button) findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
    }

    private void initData() {
        SharedPreferences shop = getSharedPreferences("shop", Activity.MODE_PRIVATE);
        et_shop_com_name.setText(shop.getString("communityName", ""));
        et_shop_com_home_num.setText(shop.getString("household", ""));
        et_shop_com_home_rent.setText(shop.getString("rent", ""));
        et_shop_com_housing_price.setText(shop.getString("housePrice", ""));
    }

    private void save() {
        String name = et_shop_com_name.getText().toString().trim();
        String household = et_shop_com_home_num.getText().toString().trim();
        String rent = et_shop_com_home_rent.getText().toString().trim();
        String housePrice = et_shop_com_housing_price.getText().toString().trim();
        if (StringUtil.strIsEmpty(name)) {
            et_shop_com_name.setError("请输入小区名称！");
        } else if (StringUtil.strIsEmpty(household)) {
            et_shop_com_home_num.setError("请输入小区户数！");
        } else if (StringUtil.strIsEmpty(rent)) {
            et_shop_com_home_rent.setError("请输入小区租金！");
        } else if (StringUtil.strIsEmpty(housePrice)) {
            et_shop_com_housing_price.setError("请输入小区房价！");
        } else {
            SharedPreferences.Editor se = getSharedPreferences("shop", Activity.MODE_PRIVATE).edit();
            se.putString("communityName", name);
            se.putString("household", household);
            se.putString("rent", rent);
            se.putString("housePrice", housePrice);
            se.commit();
            SharedPreferences.Editor state = getSharedPreferences("ShopRegisterState", MODE_PRIVATE).edit();
            state.putString("ShopCommunityState", "已设置");
            state.commit();
            setResult(1, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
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
}
