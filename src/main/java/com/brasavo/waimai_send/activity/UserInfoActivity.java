/*
 * Displays the logged-in user's profile read from App.user: name, mobile, position name, job id
 * and avatar. The password row opens UpdatePasswordActivity and the code row opens RQCodeActivity,
 * and both finish this screen, so it is not kept on the back stack beneath them.
 */
package com.brasavo.waimai_send.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.utils.JpushUtil;
import com.brasavo.waimai_send.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserInfoActivity extends BaseActivity {

    private LinearLayout back;
    private TextView text_username, text_phone;
    private TextView txt_postionname, txt_myjobid;
    private RoundedImageView img_userpic;
    private TextView txt_title_name;
    public SharedPreferences userInfo;
    private LinearLayout update_pwd;
    private Animation ani;
    private JpushUtil jpushUtil;
    private LinearLayout ll_rqcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        jpushUtil = new JpushUtil(this);

        initView();
    }

    @Override
    public void onClick(View v) {
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.update_pwd:
                Intent intent = new Intent(this, UpdatePasswordActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_rqcode:
                Intent intentrq = new Intent(this, RQCodeActivity.class);
                startActivity(intentrq);
                finish();
                break;
        }
    }

    public void initView() {
        img_userpic = (RoundedImageView) findViewById(R.id.img_userpic2);
        back = (LinearLayout) findViewById(R.id.back);
        text_username = (TextView) findViewById(R.id.text_username);
        // App.user has to be set before this screen opens, as every field here is read from it
        // directly.
        text_username.setText(App.user.getUsername());
        text_phone = (TextView) findViewById(R.id.text_phone);
        text_phone.setText(App.user.getMobile());
        update_pwd = (LinearLayout) findViewById(R.id.update_pwd);
        txt_postionname = (TextView) findViewById(R.id.txt_postionname);
        txt_myjobid = (TextView) findViewById(R.id.txt_myjobid);
        ll_rqcode = (LinearLayout) findViewById(R.id.ll_rqcode);
        txt_postionname.setText(App.user.getPostionname());
        txt_myjobid.setText(App.user.getJobId());
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        txt_title_name.setText(getString(R.string.person_info));
        ll_rqcode.setOnClickListener(this);
        update_pwd.setOnClickListener(this);
        back.setOnClickListener(this);
        // The avatar is loaded by URL only when the image string is non-null and non-empty;
        // otherwise the local portrait drawable is shown.
        if (App.user.getImage() != null && !App.user.getImage().equals("")) {
            ImageLoader.getInstance().displayImage(App.user.getImage(), img_userpic);
        } else {
            img_userpic.setImageDrawable(getResources().getDrawable(R.mipmap.portrait));
        }
    }
}
