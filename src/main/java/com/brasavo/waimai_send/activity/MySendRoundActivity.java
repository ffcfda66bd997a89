/*
 * Shows a two-tab screen on the layout it shares with its parent, relabelling the parent's tab
 * headers and filling a swipeable pager with a store fragment at index 0 and an address fragment
 * at index 1. Taps on a tab header and swipes in the pager both go through selectFragment, which
 * resets both headers through onClearView, highlights the chosen one and moves the pager, so
 * header and page stay in step.
 */
package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.fragment.MySendRoundAddressFragment;
import com.brasavo.waimai_send.fragment.MySendRoundStoreFragment;
import com.brasavo.waimai_send.widget.CommViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送范围
 */
public class MySendRoundActivity extends MarketOpenHistoryActivity {

	/**
	 * Header row, label and underline for tab 0; the label and underline are recoloured to mark
	 * the selected tab.
	 */
	private RelativeLayout rl_open_history_merchant;
	private TextView tv_history_merchant;
	private View v_history_merchant;

	/**
	 * Views for tab 1; they are looked up by the layout's open_expect ids, which onClick must
	 * match.
	 */
	private RelativeLayout rl_open_history_sichu;
	private TextView tv_history_sichu;
	private View v_history_sichu;
	private CommViewPager history_viewpager;

	/**
	 * Both fragments are reached only through the pager's list, whose order fixes each tab's
	 * index.
	 */
	private Fragment sendRound_Store;
	private Fragment sendRound_Address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_history_layout);
		// initView must run before initData, since initData colours the header views and fills the
		// pager that initView looks up.
		initView();
		initData();
	}

	private void initView() {

		// 返回
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView txt_title_name = (TextView) findViewById(R.id.txt_title_name);
		txt_title_name.setText("配送范围");

		/**
		 * 绑定门店/绑定网点
		 */
		history_viewpager = (CommViewPager) findViewById(R.id.history_viewpager);
		tv_history_merchant = (TextView) findViewById(R.id.tv_history_merchant);
		tv_history_merchant.setText("绑定门店");
		tv_history_sichu = (TextView) findViewById(R.id.tv_history_open_expect);
		tv_history_sichu.setText("绑定网点");

		v_history_merchant = findViewById(R.id.v_history_merchant);
		v_history_sichu = findViewById(R.id.v_history_sichu);

		rl_open_history_merchant = (RelativeLayout) findViewById(R.id.rl_open_history_merchant);
		rl_open_history_sichu = (RelativeLayout) findViewById(R.id.rl_open_history_open_expect);
		// Both rows route to onClick, which maps each row id to a tab index.
		rl_open_history_merchant.setOnClickListener(this);
		rl_open_history_sichu.setOnClickListener(this);
	}

	private void initData() {
		sendRound_Store = new MySendRoundStoreFragment();
		sendRound_Address = new MySendRoundAddressFragment();
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(sendRound_Store);
		fragmentList.add(sendRound_Address);
		// List order is the page index: store is page 0 and address is page 1, matching the cases
		// in selectFragment and onClick.
		history_viewpager.addItemsView(fragmentList);
		history_viewpager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Swipes arrive here with the new index, so the headers follow the page;
				// selectFragment then calls setCurrentItem with the page that is already showing.
				selectFragment(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Same effect as selectFragment(0): reset both headers, highlight tab 0 and show page 0.
		onClearView();
		tv_history_merchant.setTextColor(getResources().getColor(R.color.login_bg));
		v_history_merchant.setBackgroundColor(getResources().getColor(R.color.login_bg));
		history_viewpager.setCurrentItem(0);

	}

	@Override
	public void selectFragment(int fragNum) {
		// Reset first so only one header stays highlighted; an index other than 0 or 1 leaves both
		// headers reset but still reaches setCurrentItem.
		onClearView();
		switch (fragNum) {
		case 0:
			tv_history_merchant.setTextColor(getResources().getColor(R.color.login_bg));
			v_history_merchant.setBackgroundColor(getResources().getColor(R.color.login_bg));
			break;
		case 1:
			tv_history_sichu.setTextColor(getResources().getColor(R.color.login_bg));
			v_history_sichu.setBackgroundColor(getResources().getColor(R.color.login_bg));
			break;
		}
		history_viewpager.setCurrentItem(fragNum);
	}

	private void onClearView() {
		tv_history_merchant.setTextColor(getResources().getColor(R.color.txt_black_color));
		tv_history_sichu.setTextColor(getResources().getColor(R.color.txt_black_color));
		v_history_merchant.setBackgroundColor(getResources().getColor(R.color.white));
		v_history_sichu.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start();
		switch (v.getId()) {
		// 返回
		case R.id.back:
			this.finish();
			break;
		// Row ids map to the same indexes as the pager list.
		case R.id.rl_open_history_merchant:
			selectFragment(0);
			break;
		case R.id.rl_open_history_open_expect:
			selectFragment(1);
			break;
		}
	}

}
