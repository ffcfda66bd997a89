/*
 * Shows the three steps of opening a shop site (location, settlement details and the opening
 * note), each with a status label read from the ShopRegisterState preferences. Tapping a row
 * starts that step's screen with request code 1, 2 or 3. When the screen returns, onActivityResult
 * posts the same number to mHandler, which rereads only the matching status key. The back button
 * and the back key both open a two-button dialog: one button finishes the activity and the other
 * only closes the dialog.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.utils.DialogUtil;

/**
 * 开拓网点界面
 *
 */
public class OpenShopActivity extends BaseActivity{
    /**
     * Rows that open the three step screens; their clicks are routed to onClick.
     */
    private LinearLayout ll_open_shop_community_detail;//选址
    private LinearLayout ll_open_shop_merchant_detail;//入驻信息
    private LinearLayout ll_open_shop_compete;//开拓说明
    /**
     * Status labels, each filled from one key of ShopRegisterState and shown as 未设置 when that key
     * is absent.
     */
    private TextView tv_community_state;//选址状态
    private TextView tv_merchant_state;//入驻信息状态
    private TextView tv_compete_state;//开拓说明状态
    /**
     * msg.what 1, 2 or 3 picks the single status label to reread from storage; any other value
     * does nothing.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            SharedPreferences spState = getSharedPreferences("ShopRegisterState",
                    Context.MODE_PRIVATE);
            switch (msg.what){
                case 1:
                    tv_community_state.setText(spState.getString("ShopCommunityState","未设置"));
                    break;
                case 2:
                    tv_merchant_state.setText(spState.getString("ShopMerchantState","未设置"));
                    break;
                case 3:
                    tv_compete_state.setText(spState.getString("ShopCompeteState","未设置"));
                    break;
            }
        }
    };
    private Dialog mDialog;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode picks the label, and resultCode and data are ignored. A step screen
        // that returns without saving still causes a reread, which just shows the stored value or
        // 未设置.
        Message msg = mHandler.obtainMessage();
        switch (requestCode){
            case 1:
                msg.what = 1;
                mHandler.sendMessage(msg);
            break;
            case 2:
                msg.what = 2;
                mHandler.sendMessage(msg);
            break;
            case 3:
                msg.what = 3;
                mHandler.sendMessage(msg);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_shop_layout);
        initView();
    }
    private void initView() {
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView txt_title = (TextView) findViewById(R.id.txt_title_name);
        txt_title.setText("开拓网点");
        tv_community_state = (TextView) findViewById(R.id.tv_community_state);
        tv_merchant_state = (TextView) findViewById(R.id.tv_merchant_state);
        tv_compete_state = (TextView) findViewById(R.id.tv_compete_state);
        ll_open_shop_community_detail = (LinearLayout) findViewById(R.id.ll_open_shop_community_detail);
        ll_open_shop_merchant_detail = (LinearLayout) findViewById(R.id.ll_open_shop_merchant_detail);
        ll_open_shop_compete = (LinearLayout) findViewById(R.id.ll_open_shop_compete);

        ll_open_shop_community_detail.setOnClickListener(this);
        ll_open_shop_merchant_detail.setOnClickListener(this);
        ll_open_shop_compete.setOnClickListener(this);
        //设置各项状态
        SharedPreferences shopState = getSharedPreferences("ShopRegisterState", Context.MODE_PRIVATE);
        // Reads the saved states at start, so the labels show earlier progress before any step
        // screen returns.
        tv_community_state.setText(shopState.getString("ShopCommunityState","未设置"));
        tv_merchant_state.setText(shopState.getString("ShopMerchantState","未设置"));
        tv_compete_state.setText(shopState.getString("ShopCompeteState","未设置"));
    }
    @Override
    public void onClick(View v) {
        //设置点击动画
        Animation anim = AnimationUtils.loadAnimation(this,R.anim.alpha_action);
        anim.start();
        // These request codes must match the cases in onActivityResult and mHandler: community 1,
        // merchant 2, compete 3.
        switch (v.getId()){
            case R.id.back:
                initDialog("退出后本地开拓网点的数据将被清除!");
                break;
            case R.id.ll_open_shop_community_detail: {
                Intent intent = new Intent(this,ShopCommunityActivity.class);
                startActivityForResult(intent,1);
                break;
            }
            case R.id.ll_open_shop_merchant_detail: {
                Intent intent = new Intent(this,ShopMerchantDetailActivity.class);
                startActivityForResult(intent,2);
                break;
            }
            case R.id.ll_open_shop_compete: {
                Intent intent = new Intent(this,ShopCompeteActivity.class);
                startActivityForResult(intent,3);
                break;
            }
        }
    }
    /**
     * 判断本地是否没有保存网点id
     */
    public boolean checkIdState(){
        // A missing key and an empty string both count as no id, so either case returns true.
        SharedPreferences shopState = getSharedPreferences("shop", Context.MODE_PRIVATE);
        return shopState.getString("id","").equals("");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the confirm dialog instead of leaving. super.onKeyDown is never called, so
        // for this and every other key the base class handling is skipped and false is returned.
        if(keyCode == event.KEYCODE_BACK){
            initDialog("退出后本地开拓网点的数据将被清除！");
            return false;
        }
        return false;
    }

    /**
     * Each call builds a new dialog and overwrites mDialog, so the dismiss listener closes
     * whichever dialog was stored last.
     */
    private  void initDialog(String message) {
        mDialog = DialogUtil.confirmDialog(this, message,"取消","确定",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
