/*
 * Pages the courier's base-salary records from the server into a pull-to-refresh, load-more list,
 * 10 rows per request. onRefresh resets curpage to 1 and onLoadMore advances it; both call
 * getData. getData posts courierId, page and rows. On success it fills the monthly salary and tip,
 * then replaces or appends to all_list, which the adapter displays. A page with fewer than 10
 * records hides the load-more footer, and a failed request steps curpage back by one.
 */
package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.MyAttendanceMoneyAdapter;
import com.brasavo.waimai_send.domin.MyAttendanceMoneyBean;
import com.brasavo.waimai_send.domin.MyAttendanceMoneyListBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttendanceMoneyActivity extends BaseActivity implements ScrollerListView.IXListViewListener{
	private LinearLayout back;
	private TextView title;
	private TextView tv_month_money; //本月基本工资
	private TextView tv_attendance_money_tip; //基本工资提示
	private LinearLayout ll_system_message_not;
	private LinearLayout line_head;
	private LinearLayout line_footer;
	private ScrollerListView lv_my_attendance_money;
	private MyAttendanceMoneyAdapter adapter;
	/**
	 * The adapter holds this same list instance, so it is only mutated in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<MyAttendanceMoneyListBean> all_list = new ArrayList<MyAttendanceMoneyListBean>();
	/**
	 * Page number of the last request, starting at 1 (one less once that request fails); onLoadMore
	 * advances it before the request is sent.
	 */
	private int curpage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attendance_money_layout);
		initView();
	}
	
	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("基本工资");
		tv_month_money = (TextView) findViewById(R.id.tv_month_money);
		tv_attendance_money_tip = (TextView) findViewById(R.id.tv_attendance_money_tip);
		line_head = (LinearLayout) findViewById(R.id.line_head);
		line_footer = (LinearLayout) findViewById(R.id.line_footer);
		lv_my_attendance_money = (ScrollerListView) findViewById(R.id.lv_my_attendance_money);
		ll_system_message_not = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
		adapter = new MyAttendanceMoneyAdapter(MyAttendanceMoneyActivity.this, all_list);
		lv_my_attendance_money.setAdapter(adapter);
		lv_my_attendance_money.setPullLoadEnable(true);
		lv_my_attendance_money.setXListViewListener(this);
		// The first load goes through onRefresh, so it always requests page 1 with 10 rows.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.alpha_action);
		anim.start();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取我的基本月薪信息列表
	 */
	public void getData(final int page, final int rows) {
		RequestParams param = new RequestParams();
			// App.user must already be set before this screen loads; its id is sent as a string.
			param.put("courierId",App.user.getUserId()+"");
			param.put("page",page+"");
			param.put("rows",rows+"");
		BaseHttpClient.post(this,
				"ci/courierSalaryController.do?getAttendanceSalary", param,
				new BaseAsyncHttpResponseHandler(this) {

					@Override
					public void onFinish() {
						// Runs after success or failure alike, so both list indicators stop even
						// when the body is rejected or fails to parse.
						super.onFinish();
						lv_my_attendance_money.stopRefresh();
						lv_my_attendance_money.stopLoadMore();
					}

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						
						try {
							JSONObject json = new JSONObject(s.toString());
							// When "success" is false, nothing is updated; onFinish still stops the
							// refresh and load-more indicators.
							if(json.optBoolean("success")){
								
								MyAttendanceMoneyBean attendBean = GsonUtil.fromJson(json.optString("obj"), new TypeToken<MyAttendanceMoneyBean>() {}.getType());
								tv_month_money.setText(attendBean.getAttendanceSalary());
								// Example: a lowest-hours value of 8 produces "（工作时长不小于8小时为全薪）".
								tv_attendance_money_tip.setText("（工作时长不小于"+attendBean.getLowestWorkhoursPerday()+"小时为全薪）");
								List<MyAttendanceMoneyListBean> mlist = attendBean.getAttendanceSalaryRecord();
								
								if (mlist != null && mlist.size() != 0) {
									ll_system_message_not.setVisibility(View.GONE);
									// Page 1 replaces the list, so a pull-to-refresh does not
									// duplicate rows; later pages append.
									if (page == 1) {
										all_list.clear();
									}
									all_list.addAll(mlist);
									adapter.notifyDataSetChanged();
									// The threshold of 10 matches the rows value both callers
									// send. A short page means no more data, so the footer is
									// hidden. For example, 23 records arrive as 10, 10 and 3, and
									// the third page hides the footer.
									if (mlist.size() < 10) {
										lv_my_attendance_money.hideFoort();
										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);

									} else {
										lv_my_attendance_money.showFoort();
										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);
									}
								} else{
									// The empty placeholder appears when nothing is loaded or page
									// 1 comes back empty; an empty later page keeps the rows.
									if (all_list.size() == 0 || page == 1) {
										ll_system_message_not
												.setVisibility(View.VISIBLE);
									}
									if (page == 1) {
										lv_my_attendance_money.hideFoort();
										all_list.clear();
										adapter.notifyDataSetChanged();
										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);
									} else {
										lv_my_attendance_money.hideFoort();
										line_head.setVisibility(View.GONE);
										line_footer.setVisibility(View.GONE);
									}
								}
								lv_my_attendance_money.stopRefresh();
								lv_my_attendance_money.stopLoadMore();
								
							}
						} catch (JSONException e) {
							// A malformed body is only logged; the list and the labels keep their
							// previous contents.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						// A failed refresh leaves curpage at 0, so the next load-more requests
						// page 1 again.
						curpage = page - 1;
					}

				});
	}

	@Override
	public void onRefresh() {
		curpage = 1;
		getData(curpage, 10);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the response arrives; a failed page is rolled back, so the
		// next load-more asks for it again, while an empty page is not.
		curpage++;
		// The footer is shown before the request, and the response handler may hide it again.
		lv_my_attendance_money.showFoort();
		getData(curpage, 10);
		
	}
}
