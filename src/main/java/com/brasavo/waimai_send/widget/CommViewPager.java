/*
 * A vertical, white LinearLayout that creates its own ViewPager to page through fragments added
 * later. The pager's adapter is built on a fragment list held by this view, so addItemsView
 * appends to that list, notifies the adapter and jumps to the first page. The Context must be a
 * FragmentActivity, whose support FragmentManager the adapter uses.
 */
package com.brasavo.waimai_send.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brasavo.waimai_send.adapter.CommonPagerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommViewPager extends LinearLayout{

	private Context mContext;
	private ViewPager viewPager;
	private CommonPagerViewAdapter mAdapter;
	private List<Fragment> fragments;
	/**
	 * Fragment pager adapters place pages by the pager's view id, so each pager made in the
	 * process takes its own id from this counter, which starts at 0x7c8 and goes up by one per
	 * instance.
	 */
	private static int nextPagerId = 0x7c8;

	public CommViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.rgb(255, 255, 255));
		viewPager = new ViewPager(context);
		viewPager.setId(nextPagerId++);
		// Height 0 with weight 1 makes the pager take all the vertical space left by any other
		// children.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		params.weight=1.0f;
		viewPager.setLayoutParams(params);
		addView(viewPager);
		FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
		fragments = new ArrayList<Fragment>();
		mAdapter = new CommonPagerViewAdapter(fm, fragments);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				setCurrentItem(pos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	public ViewPager getViewPager(){
		return viewPager;
	}
	
	/**
	 * 添加pager进要显示的fragment
	 */
	public void addItemsView(List<Fragment> f){
		// Appends rather than replaces, so a second call keeps the first batch of pages ahead of
		// the new one.
		fragments.addAll(f);
		mAdapter.notifyDataSetChanged();
		// Always returns to page 0 after adding, even if another page was showing.
		setCurrentItem(0);
	}
	
	/**
	 * 选择pager显示 
	 */
	public void setCurrentItem(int pos){
		viewPager.setCurrentItem(pos);
	}

}
