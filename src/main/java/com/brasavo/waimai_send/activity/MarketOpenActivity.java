/*
 * Menu screen whose tiles open the market-development screens. onClick maps each tile id to a
 * target activity and reuses one Intent for it. Two tiles clear stored state first. The key-focus
 * tile empties the "OpenExpect" preference file. The shop tile calls clearData, which empties the
 * "ShopRegisterState", "shop" and "shopListState" files and then writes a clean flag. Every other
 * tile only starts its activity, and the back area finishes this screen.
 */
package com.brasavo.waimai_send.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.brasavo.waimai_send.R;

/**
 * 开拓市场首页
 */
public class MarketOpenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_market_layout);
        initView();
    }

    private void initView() {
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        //页面跳转
        LinearLayout ll_open_merchant = (LinearLayout) findViewById(R.id.ll_open_merchant);
        ll_open_merchant.setOnClickListener(this);
        LinearLayout ll_history = (LinearLayout) findViewById(R.id.ll_history);
        ll_history.setOnClickListener(this);
        LinearLayout ll_open_expect = (LinearLayout) findViewById(R.id.ll_open_expect);
        ll_open_expect.setOnClickListener(this);
        LinearLayout ll_open_partner = (LinearLayout) findViewById(R.id.ll_open_partner);
        ll_open_partner.setOnClickListener(this);
        LinearLayout ll_open_shop = (LinearLayout) findViewById(R.id.ll_open_shop);
        ll_open_shop.setOnClickListener(this);
        LinearLayout ll_open_supplier = (LinearLayout) findViewById(R.id.ll_open_supplier);
        ll_open_supplier.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        // One Intent serves every case; each branch sets only its target class. The back branch
        // finishes without using it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_history: //开拓历史
                intent.setClass(this, MarketOpenHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_open_merchant: //开拓商家
                intent.setClass(this, AddMerchantActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_open_expect: //重点关注
                //获取Shared对象
                SharedPreferences expect_sp = getSharedPreferences("OpenExpect", MODE_PRIVATE);
                SharedPreferences.Editor expect_se = expect_sp.edit();
                // 清空 OpenExpect
                expect_se.clear();
                // 提交更改
                expect_se.commit();
                // commit writes synchronously, so the emptied file is stored before the next
                // activity starts.
                intent.setClass(this, OpenExpectActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_open_partner: //开拓合伙人
                intent.setClass(this, OpenPartnerActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_open_shop: //开拓网点
                // Runs before startActivity so that the three preference files clearData empties
                // are already empty when the shop screen opens.
                clearData();
                intent.setClass(this, OpenShopActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_open_supplier://开拓供应商
                intent.setClass(this, OpenSupplierActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Empties three preference files, each with its own editor and commit. Only shopListState gets
     * a new value afterwards: isShopStateClean set to true.
     */
    private void clearData() {

        //注册状态缓存对象
        SharedPreferences pState = getSharedPreferences("ShopRegisterState", MODE_PRIVATE);
        SharedPreferences.Editor edState = pState.edit();
        //清除数据
        edState.clear();
        //提交更新
        edState.commit();
        //网点对象
        SharedPreferences pShop = getSharedPreferences("shop", MODE_PRIVATE);
        SharedPreferences.Editor edShop = pShop.edit();
        //清除数据
        edShop.clear();
        //提交更新
        edShop.commit();
        //网点列表清除状态缓存
        SharedPreferences pShopCacheState = getSharedPreferences("shopListState", MODE_PRIVATE);
        SharedPreferences.Editor edShopState = pShopCacheState.edit();
        edShopState.clear();
        // Editor.clear is applied before any puts at commit time, whatever the call order. The
        // flag is therefore kept even though it comes after clear in the same edit.
        edShopState.putBoolean("isShopStateClean", true);
        edShopState.commit();
    }

}
