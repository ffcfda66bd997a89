/*
 * Shows one regulation entry, using the id and title passed in the launching Intent. getData posts
 * the id and reads the response's "obj" as a ManagementDetailBean. A type of "0" renders its
 * content as HTML in a TextView, and "1" loads its href in a WebView. Any other type leaves both
 * views as the layout sets them. The title falls back to a string resource when none is passed.
 */
package com.brasavo.waimai_send.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.ManagementDetailBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageDescriptionDetailActivity extends BaseActivity {
    private TextView txt_title_name, tv_drscription_content;
    private LinearLayout back, ll_management_empty_not;
    private Animation ani;
    private String id, title;
    private Context context;
    private WebView wv_description_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_descript_detail_layout);
        context = this;
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, and that null is posted as the id.
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        initView();
        getData();
    }

    public void getData() {
        RequestParams param = new RequestParams();
        param.put("id", id);
        BaseHttpClient.post(ManageDescriptionDetailActivity.this, "ci/wUserController.do?getRegulationContent", param, new BaseAsyncHttpResponseHandler(ManageDescriptionDetailActivity.this) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.e("ManagementDetail", response.toString());
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // optString returns "" when "obj" is missing; the null check below skips
                    // rendering whenever no bean comes back.
                    ManagementDetailBean mb = GsonUtil.fromJson(json.optString("obj"), new TypeToken<ManagementDetailBean>() {
                    }.getType());
                    if (mb != null) {
                        // Exactly one of the two content views is made visible per type, so
                        // switching types never shows both.
                        if ("0".equals(mb.getType())) {
                            tv_drscription_content.setVisibility(View.VISIBLE);
                            wv_description_content.setVisibility(View.GONE);
                            tv_drscription_content.setText(Html.fromHtml(mb.getContent()));
                        } else if ("1".equals(mb.getType())) {
                            tv_drscription_content.setVisibility(View.GONE);
                            wv_description_content.setVisibility(View.VISIBLE);
                            wv_description_content.loadUrl(mb.getHref());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String errorMessage) {
                super.onFailure(throwable, errorMessage);
            }
        });
    }

    public void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        // Both a null and an empty title fall back to the manage_descrption resource.
        if ("".equals(title) || title == null)
            txt_title_name.setText(getString(R.string.manage_descrption));
        else
            txt_title_name.setText(title);
        tv_drscription_content = (TextView) findViewById(R.id.tv_drscription_content);
        wv_description_content = (WebView) findViewById(R.id.wv_description_content);
        ll_management_empty_not = (LinearLayout) findViewById(R.id.ll_management_empty_not);
        // The empty-state layout is hidden here and nothing in this class shows it again.
        ll_management_empty_not.setVisibility(View.GONE);
        back.setOnClickListener(ManageDescriptionDetailActivity.this);
    }

    @Override
    public void onClick(View v) {
        // The alpha animation is loaded and played on every click before the id switch, so it runs
        // even for views with no case.
        ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
