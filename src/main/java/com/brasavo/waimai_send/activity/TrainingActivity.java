/*
 * Training menu that opens TrainingDetailActivity with a "type" string extra: "1" for documents,
 * "2" for video and "3" for slides, the values TrainingDetailActivity maps to its titles and sends
 * to the server. The back row simply finishes.
 */
package com.brasavo.waimai_send.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brasavo.waimai_send.R;

public class TrainingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.txt_title_name)).setText("内部培训");
        findViewById(R.id.ll_document).setOnClickListener(this);
        findViewById(R.id.ll_video).setOnClickListener(this);
        findViewById(R.id.ll_ppt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this,R.anim.alpha_action);
        anim.start();
        // The three rows differ only in the type string; TrainingDetailActivity shows a generic
        // title when it is null or empty and posts it as the "type" request parameter.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_video:
                Intent videoIntent = new Intent(this, TrainingDetailActivity.class);
                videoIntent.putExtra("type", "2");
                startActivity(videoIntent);
                break;
            case R.id.ll_document:
                Intent intent = new Intent(this, TrainingDetailActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.ll_ppt:
                Intent pptIntent = new Intent(this, TrainingDetailActivity.class);
                pptIntent.putExtra("type", "3");
                startActivity(pptIntent);
                break;
        }
    }
}
