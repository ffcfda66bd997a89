/*
 * Wraps a ScrollerListView in a RelativeLayout together with seven overlay panels, and switches
 * which one is shown. The constructor inflates every panel hidden, wires the retry and attendance
 * buttons, then calls setParent to put the wrapper where the list was and the list inside it. Each
 * show method sets the visibility of all seven panels, making exactly one visible (showContent
 * makes none visible), and also shows or hides the list. Only showNotAttendance and showError hide
 * a list; the other methods keep the list visible behind or around the panel.
 */
package com.brasavo.waimai_send.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.AttendanceRecordActivity;
import com.brasavo.waimai_send.utils.InitData;

/**
 * 包含了空白处理控件｛empty 空，loading 加载中，error 网络错误，search 无搜索显示｝
 * 
 */
public class EmptyLayout {

	/**
	 * The wrapped list; setParent moves it into layout, and most show methods toggle its
	 * visibility.
	 */
	private ScrollerListView scrollerListView;

	/**
	 * Wrapper that takes the list's place in its parent; it reuses the list's layout params so it
	 * fills the same slot.
	 */
	private RelativeLayout layout;
	private ViewGroup mEmptyView;
	private ViewGroup mLoadingView;
	private ViewGroup mErrorView;
	private ViewGroup mSearchView;
	private ViewGroup mSystemView;
	private ViewGroup mEmptyOrderView;
	private ViewGroup mNotAttendanceView;

	private Button buttonError;
	private Button is_attend;

	private TextView order_view;

	/**
	 * The list must already be attached to a parent when this runs, because setParent reads and
	 * casts getParent().
	 */
	public EmptyLayout(final Context context, ScrollerListView pullToRefreshListView, final InitData data) {
		scrollerListView = pullToRefreshListView;
		layout = new RelativeLayout(context);
		mEmptyView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_view_empty, null, false);
		mLoadingView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_view_loading, null, false);
		mErrorView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_view_error, null, false);
		mSearchView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_view_search, null, false);
		mSystemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_view_system, null, false);
		mEmptyOrderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.empty_view, null, false);
		mNotAttendanceView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.not_attendance_view, null, false);
		layout.setLayoutParams(pullToRefreshListView.getLayoutParams());
		layout.addView(mEmptyView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(mLoadingView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(mErrorView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(mSearchView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(mSystemView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(mEmptyOrderView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(mNotAttendanceView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Every panel starts hidden, so nothing but the list is seen until a show method is
		// called.
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mSearchView.setVisibility(View.GONE);
		mSystemView.setVisibility(View.GONE);
		mEmptyOrderView.setVisibility(View.GONE);
		mNotAttendanceView.setVisibility(View.GONE);
		buttonError = (Button) mErrorView.findViewById(R.id.buttonError);
		// The caption lives inside the generic empty panel; showEmpty sets its text and
		// showContent hides it.
		order_view=(TextView) mEmptyView.findViewById(R.id.order_view);
		buttonError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击重试
				showLoading();
				// Switches to the loading panel before asking the data source to reload, so the
				// error panel disappears at once.
				data.loadData(1, "");
			}
		});
		
		is_attend = (Button) mNotAttendanceView.findViewById(R.id.is_attend);
		is_attend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去考勤记录页面
				Intent intent = new Intent(context, AttendanceRecordActivity.class);
				// No FLAG_ACTIVITY_NEW_TASK is added, so the context passed to the constructor
				// should be an Activity.
				context.startActivity(intent);
				
			}
		});
		
		// Runs last, once all panels are inside the wrapper.
		setParent();
	}
  
	public void showNotAttendance() {
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mSystemView.setVisibility(View.GONE);
		mSearchView.setVisibility(View.GONE);
		// This state hides the list itself, while the empty-type states leave it visible.
		scrollerListView.setVisibility(View.GONE);
		mNotAttendanceView.setVisibility(View.VISIBLE);
		mEmptyOrderView.setVisibility(View.GONE);
	}
	
	public void showOrderEmpty() {
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mSystemView.setVisibility(View.GONE);
		mSearchView.setVisibility(View.GONE);
		scrollerListView.setVisibility(View.VISIBLE);
		mNotAttendanceView.setVisibility(View.GONE);
		mEmptyOrderView.setVisibility(View.VISIBLE);
	}

	public void showMessageEmpty() {
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mNotAttendanceView.setVisibility(View.GONE);
		mEmptyOrderView.setVisibility(View.GONE);
		mSystemView.setVisibility(View.VISIBLE);
		mSearchView.setVisibility(View.GONE);
		scrollerListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示搜索空白页
	 */
	public void showSearchEmpty() {
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mSystemView.setVisibility(View.GONE);
		mNotAttendanceView.setVisibility(View.GONE);
		mEmptyOrderView.setVisibility(View.GONE);
		mSearchView.setVisibility(View.VISIBLE);
		scrollerListView.setVisibility(View.VISIBLE);
	}


	/**
	 * 显示自设的空白页
	 */
	public void showEmpty(String str) {
		// Re-shows the caption, which showContent hides, before its text is replaced.
		order_view.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mSystemView.setVisibility(View.GONE);
		mSearchView.setVisibility(View.GONE);
		mNotAttendanceView.setVisibility(View.GONE);
		mEmptyOrderView.setVisibility(View.GONE);
		order_view.setText(str);
		scrollerListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载错误页
	 */
	public void showError(ScrollerListView listView, Object obj) {
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		mSearchView.setVisibility(View.GONE);
		mSystemView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		mNotAttendanceView.setVisibility(View.GONE);
		mEmptyOrderView.setVisibility(View.GONE);
		// Clears any animation on the loading panel as it is hidden.
		mLoadingView.clearAnimation();
	}

	/**
	 * 显示正在加载内容页
	 */
	public void showLoading() {
		mSearchView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
		mSystemView.setVisibility(View.GONE);
		mNotAttendanceView.setVisibility(View.GONE);
		mEmptyOrderView.setVisibility(View.GONE);
		// The list stays visible while the loading panel is shown.
		scrollerListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示本来主要页面
	 */
	public void showContent() {
		order_view.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mSearchView.setVisibility(View.GONE);
		mSystemView.setVisibility(View.GONE);
		mEmptyOrderView.setVisibility(View.GONE);
		mNotAttendanceView.setVisibility(View.GONE);
		// Hides all seven panels, leaving only the list visible.
		scrollerListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Order matters: the list is removed from its parent before the wrapper adds it, since a view
	 * may have only one parent; added last, it draws over the overlays.
	 */
	public void setParent() {
		// Fails if the list has no parent yet, since removeView is then called on null.
		ViewGroup parentView = (ViewGroup) scrollerListView.getParent();
		parentView.removeView(scrollerListView);
		// The wrapper is appended at the end of the parent, not at the list's former index.
		parentView.addView(layout);
		layout.addView(scrollerListView);
	}

}
