package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.Message;
import com.brasavo.waimai_send.utils.DialogUtil;

public class SystemMessageDetailActivity extends BaseActivity {

    private TextView txt_title_name, tv_message_title, tv_message_time, tv_message_content;
    private LinearLayout back, ll_draw_detail, ll_message_detail;
    private Message message;
    private Animation ani;
    private Context context;
    private LinearLayout ll_system_message_content;
    private WebView wb_system_message;
    private Dialog dialog;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.system_message_detail_layout);

        context = this;
        // The launching intent has to carry an extras bundle; if the "Message" key is absent,
        // getSerializable returns null and initView skips filling the message views.
        message = (Message) getIntent().getExtras().getSerializable("Message");
        initView();
        initListener();
        initData();
    }

    public void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        ll_draw_detail = (LinearLayout) findViewById(R.id.ll_draw_detail);
        ll_message_detail = (LinearLayout) findViewById(R.id.ll_message_detail);
        tv_message_title = (TextView) findViewById(R.id.tv_message_title);
        tv_message_time = (TextView) findViewById(R.id.tv_message_time);
        tv_message_content = (TextView) findViewById(R.id.tv_message_content);
        wb_system_message = (WebView) findViewById(R.id.wb_system_message);
        ll_system_message_content = (LinearLayout) findViewById(R.id.ll_system_message_content);
        // The dialog is built up front because HelloWebViewClient dismisses it from
        // onPageFinished; it is only shown on the URL branch below.
        dialog = DialogUtil.createLoadingDialog(this, "加载中...");
        // Only the exact string "Draw" picks the draw panel; a missing "Type" extra gives null,
        // which equals handles, and falls through to the message panel. In the draw branch the
        // message is never read.
        if ("Draw".equals(getIntent().getStringExtra("Type"))) {
            txt_title_name.setText(getString(R.string.system_message1));
            ll_message_detail.setVisibility(View.GONE);
            ll_draw_detail.setVisibility(View.VISIBLE);
        } else {
            txt_title_name.setText(getString(R.string.system_message));
            ll_message_detail.setVisibility(View.VISIBLE);
            ll_draw_detail.setVisibility(View.GONE);
            if (message != null) {
                if (message.getContent().contains("http://")) {
                    ll_system_message_content.setVisibility(View.GONE);
                    wb_system_message.setVisibility(View.VISIBLE);
                    wb_system_message.getSettings().setJavaScriptEnabled(true);
                    dialog.show();
                    wb_system_message.loadUrl(message.getContent());
                    // The client is attached after loadUrl, and its onPageFinished is what closes
                    // the dialog shown two lines above.
                    wb_system_message.setWebViewClient(new HelloWebViewClient());
                }
                else {
                    tv_message_title.setText(message.getTitle());
                    tv_message_time.setText(message.getTime());
                    tv_message_content.setText(message.getContent());
                }
            }
        }

    }

    private void initListener() {
        back.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {
            case R.id.back:
                // The same result code 1 and "state" extra are set in onKeyDown, so the caller
                // sees one outcome whichever way the user leaves.
                Intent intent = new Intent();
                intent.putExtra("state", true);
                setResult(1, intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not run and the
        // result set here is what finish delivers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("state", true);
            setResult(1, intent);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returning true from shouldOverrideUrlLoading stops the WebView from following link taps, so
     * only the page from the first loadUrl is displayed.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dialog.dismiss();
        }
    }
}
