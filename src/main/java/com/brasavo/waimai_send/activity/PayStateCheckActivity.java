/*
 * Shows the outcome of a payment from the "State" intent extra: "1" shows the success icon, title
 * and a 完成 button, and any other value, a missing extra included, shows the failure icon and a
 * 重新支付 button. That button and back both only close the screen.
 */
package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;

public class PayStateCheckActivity extends BaseActivity {
    private LinearLayout back;
    private Button pay_confirm;
    //标题
    private TextView title;
    private String state;
    private ImageView iv_pay_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_state_check);
        //获取state值
        state = getIntent().getStringExtra("State");
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.txt_title_name);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        pay_confirm = (Button) findViewById(R.id.pay_confirm);
        pay_confirm.setOnClickListener(this);
        iv_pay_state = (ImageView) findViewById(R.id.iv_pay_state);

        // Written as "1".equals(state), so a null extra falls into the failure branch instead of
        // throwing.
        if ("1".equals(state)) {
            iv_pay_state.setBackgroundResource(R.mipmap.icon_successful);
            pay_confirm.setText("完成");
            title.setText("支付成功");
        } else {
            iv_pay_state.setBackgroundResource(R.mipmap.icon_failure);
            pay_confirm.setText("重新支付");
            title.setText("支付失败");

        }
    }

    @Override
    public void onClick(View v) {
        // The retry label does not start a new payment here; the button just finishes like back.
        if (v == pay_confirm) {
            finish();
        } else if (v == back) {
            finish();
        }
    }
}
