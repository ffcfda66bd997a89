/*
 * Shows four history lists, one fragment each, in a pager under a custom tab strip made of a title
 * and an underline per tab. initView looks up and labels the views and must run before initData,
 * which creates the fragments in a fixed order, loads them into the pager and shows tab 0.
 * selectFragment is the one routine that changes the highlight: it calls onClearView to reset
 * every tab, colours the chosen title and underline, and moves the pager. Swipes reach it through
 * onPageSelected and tab taps reach it through onClick with indexes 0 to 3, so the highlighted tab
 * stays in line with the page shown.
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
import com.brasavo.waimai_send.fragment.HistoryMerchantListFragement;
import com.brasavo.waimai_send.fragment.HistoryOpenExpectListFragment;
import com.brasavo.waimai_send.fragment.HistoryOpenShopListFragement;
import com.brasavo.waimai_send.fragment.HistoryPartnerListFragement;
import com.brasavo.waimai_send.widget.CommViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场开拓历史 界面
 */
public class MarketOpenHistoryActivity extends BaseActivity {
    /**
     * Tab order is fixed: 0 is merchant registration, 1 is recruitment progress, 2 is shop
     * progress, 3 is partners. Each tab has a title, a clickable area and an underline view.
     */
    private TextView tv_history_merchant;
    private TextView tv_history_open_expect;
    private TextView tv_history_open_shop;
    private TextView tv_history_open_partner;
    private RelativeLayout rl_open_history_merchant;
    private RelativeLayout rl_open_history_open_expect;
    private RelativeLayout rl_open_history_open_shop;
    private RelativeLayout rl_open_history_open_partner;
    private View v_history_merchant;
    /**
     * Underline view for tab 1. onClearView and selectFragment colour it together with
     * tv_history_open_expect.
     */
    private View v_history_sichu;
    private View v_history_shop;
    private View v_history_partner;
    /**
     * Wraps the pager. addItemsView loads the fragments, and getViewPager gives access to the
     * inner ViewPager for the listener.
     */
    private CommViewPager history_viewpager;
    /**
     * Each of these four fragments is created once in initData and kept for the life of this
     * activity.
     */
    private Fragment history_merchant;
    private Fragment history_open_expect;
    private Fragment history_open_shop;
    private Fragment history_partner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_history_layout);
        // Order matters because initData colours tv_history_merchant and v_history_merchant, which
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        // Kept local because the title is set once and never changed.
        TextView title = (TextView) findViewById(R.id.txt_title_name);

        history_viewpager = (CommViewPager) findViewById(R.id.history_viewpager);

        tv_history_merchant = (TextView) findViewById(R.id.tv_history_merchant);
        tv_history_open_expect = (TextView) findViewById(R.id.tv_history_open_expect);
        tv_history_open_shop = (TextView) findViewById(R.id.tv_history_open_shop);
        tv_history_open_partner = (TextView) findViewById(R.id.tv_history_open_partner);

        v_history_merchant = findViewById(R.id.v_history_merchant);
        v_history_sichu = findViewById(R.id.v_history_sichu);
        v_history_shop = findViewById(R.id.v_history_shop);
        v_history_partner = findViewById(R.id.v_history_partner);

        // The screen title and the four tab titles are set here in code.
        title.setText("开拓历史");

        tv_history_merchant.setText("商家注册");
        tv_history_open_expect.setText("招商进度");
        tv_history_open_shop.setText("网点进度");
        tv_history_open_partner.setText("合作商");

        rl_open_history_merchant = (RelativeLayout) findViewById(R.id.rl_open_history_merchant);
        rl_open_history_open_expect = (RelativeLayout) findViewById(R.id.rl_open_history_open_expect);
        rl_open_history_open_shop = (RelativeLayout) findViewById(R.id.rl_open_history_open_shop);
        rl_open_history_open_partner = (RelativeLayout) findViewById(R.id.rl_open_history_open_partner);

        // All four tab areas go to onClick, which turns each id into its pager index.
        rl_open_history_merchant.setOnClickListener(this);
        rl_open_history_open_expect.setOnClickListener(this);
        rl_open_history_open_shop.setOnClickListener(this);
        rl_open_history_open_partner.setOnClickListener(this);

    }


    private void initData() {
        history_merchant = new HistoryMerchantListFragement();
        history_open_expect = new HistoryOpenExpectListFragment();
        history_open_shop = new HistoryOpenShopListFragement();
        history_partner = new HistoryPartnerListFragement();

        // List order sets the pager positions 0, 1, 2 and 3. These must match the indexes used in
        // selectFragment and onClick.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(history_merchant);
        fragmentList.add(history_open_expect);
        fragmentList.add(history_open_shop);
        fragmentList.add(history_partner);

        history_viewpager.addItemsView(fragmentList);
        // setOnPageChangeListener holds a single listener, so setting another one on this
        // ViewPager later would replace this one.
        history_viewpager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes land here; tab taps reach selectFragment through onClick instead.
                selectFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Has the same effect as selectFragment(0), written out in full: reset every tab,
        // highlight tab 0 and show the first page.
        onClearView();
        tv_history_merchant.setTextColor(getResources().getColor(R.color.login_bg));
        v_history_merchant.setBackgroundColor(getResources().getColor(R.color.login_bg));
        history_viewpager.setCurrentItem(0);

    }


    /**
     * Resets every tab, then highlights the one at position and moves the pager to it. A position
     * outside 0 to 3 leaves all tabs unhighlighted. When called from onPageSelected, the pager is
     * already on that page.
     */
    public void selectFragment(int position) {
        onClearView();
        switch (position) {
            case 0:
                // The selected tab gets login_bg for both its title and its underline; the other
                // tabs keep the colours onClearView gave them.
                tv_history_merchant.setTextColor(getResources().getColor(R.color.login_bg));
                v_history_merchant.setBackgroundColor(getResources().getColor(R.color.login_bg));
                break;
            case 1:
                tv_history_open_expect.setTextColor(getResources().getColor(R.color.login_bg));
                v_history_sichu.setBackgroundColor(getResources().getColor(R.color.login_bg));
                break;
            case 2:
                tv_history_open_shop.setTextColor(getResources().getColor(R.color.login_bg));
                v_history_shop.setBackgroundColor(getResources().getColor(R.color.login_bg));
                break;
            case 3:
                tv_history_open_partner.setTextColor(getResources().getColor(R.color.login_bg));
                v_history_partner.setBackgroundColor(getResources().getColor(R.color.login_bg));
                break;
        }
        // For a tab tap this call is what changes the page. Example: tapping the shop area calls
        // selectFragment(2), which highlights tab 2 and shows the third fragment in the list.
        history_viewpager.setCurrentItem(position);

    }

    /**
     * Puts all four tabs back to black text with a white underline. Callers then recolour the
     * selected tab.
     */
    private void onClearView() {
        tv_history_merchant.setTextColor(getResources().getColor(R.color.txt_black_color));
        tv_history_open_expect.setTextColor(getResources().getColor(R.color.txt_black_color));
        tv_history_open_shop.setTextColor(getResources().getColor(R.color.txt_black_color));
        tv_history_open_partner.setTextColor(getResources().getColor(R.color.txt_black_color));

        // A white underline is the unselected state; only the selected tab's underline is
        // recoloured afterwards.
        v_history_merchant.setBackgroundColor(getResources().getColor(R.color.white));
        v_history_sichu.setBackgroundColor(getResources().getColor(R.color.white));
        v_history_shop.setBackgroundColor(getResources().getColor(R.color.white));
        v_history_partner.setBackgroundColor(getResources().getColor(R.color.white));


    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_open_history_merchant: //商家注册
                // Indexes 0 to 3 match the order in which initData adds the fragments, so each tab
                // area opens its own list.
                selectFragment(0);
                break;
            case R.id.rl_open_history_open_expect: //招商进度
                selectFragment(1);
                break;
            case R.id.rl_open_history_open_shop: //网点进度
                selectFragment(2);
                break;
            case R.id.rl_open_history_open_partner: //合作商
                selectFragment(3);
                break;
            default:
                break;
        }
    }

}
