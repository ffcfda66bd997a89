/*
 * Base activity for screens that share a title bar: a left button, a center title, a right text
 * button, a right image and a background layout, each looked up by view id. The initBackTitle
 * variants set which buttons show, fill the left button and title, and make the left button call
 * finish(); the two- and three-argument forms also show the right button with the given text and
 * listener. Each helper calls findViewById, so it must run after the subclass's setContentView has
 * inflated a layout holding these ids, otherwise the lookup gives null and the call throws.
 */
package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;

public class ABaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();  
	}
	
	/**
	 * minR is a drawable resource drawn left of the text; passing 0 leaves that slot without a
	 * drawable.
	 */
	public void setLeftBtn(String str, int minR) {
		Button btn = (Button) findViewById(R.id.title_left);
		btn.setText(str);
		btn.setCompoundDrawablesWithIntrinsicBounds(minR, 0, 0, 0);
	}
	
	/**
	 * Copies whatever getTitle() returns for this activity, so a title set before the call is
	 * shown, not one set later.
	 */
	public void setTitleText() {
		TextView tv = (TextView) findViewById(R.id.title_center);
		tv.setText(this.getTitle());
	}
	
	public void setTitleBg(int rid) {
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.title_ll);
		ll.setBackgroundResource(rid);
	}
	
	public void initBackTitle() {
		setLeftTitleBtnVisiable(true);
		setRightTitleBtnVisiable(false);
		// Empty text so only the back icon is visible.
		setLeftBtn("", R.mipmap.back);
		setTitleText();
		((Button) findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initBackTitle(String rightbtn, View.OnClickListener onClickListener) {
		setLeftTitleBtnVisiable(true);
		setRightTitleBtnVisiable(true);
		setLeftBtn("返回", R.mipmap.back);
		setTitleText();
		setRightTitleBtnText(rightbtn);
		setRightTitleBtnOnclickListener(onClickListener);
		((Button) findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Same as the two-argument form, except that the caller picks the left button's drawable.
	 */
	public void initBackTitle(int minr, String rightbtn, View.OnClickListener onClickListener) {
		setLeftTitleBtnVisiable(true);
		setRightTitleBtnVisiable(true);
		setLeftBtn("返回", minr);
		setTitleText();
		setRightTitleBtnText(rightbtn);
		setRightTitleBtnOnclickListener(onClickListener);
		((Button) findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 设置标题左边按钮是否可见
	 * @param visiable
	 */
	public void setLeftTitleBtnVisiable(boolean visiable){
		if(visiable){
			findViewById(R.id.title_left).setVisibility(View.VISIBLE);
		}else{
			// Hidden left button uses INVISIBLE and keeps its space, so the center title does not
			// shift; the right button below uses GONE and gives its space up.
			findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置标题右边按钮的文字
	 * @param text
	 */
	public void setRightTitleBtnText(String text){
		((Button)findViewById(R.id.title_right)).setText(text);
	}
	
	public String getRightTitleBtnText() {
		return ((Button)findViewById(R.id.title_right)).getText().toString();
	}
	
	/**
	 * 设置标题右边按钮的点击事件
	 * @param listener
	 */
	public void setRightTitleBtnOnclickListener(View.OnClickListener listener){
		((Button)findViewById(R.id.title_right)).setOnClickListener(listener);
	}
	
	/**
	 * 设置标题的右边按钮可见
	 * @param visiable
	 */
	public void setRightTitleBtnVisiable(boolean visiable){
		if(visiable){
			findViewById(R.id.title_right).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.title_right).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示标题的第三个键
	 * @param mine
	 * @param listener
	 */
	protected void setRightTitleBtn(int mine, View.OnClickListener listener){
		// Nothing in this class hides this image again once it is shown.
		ImageView button = (ImageView)findViewById(R.id.title_right_img);
		button.setVisibility(View.VISIBLE);
		button.setImageResource(mine);
		button.setOnClickListener(listener);
	}
	 
}
