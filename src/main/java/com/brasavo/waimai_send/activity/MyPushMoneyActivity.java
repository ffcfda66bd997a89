/*
 * Shows a courier's commission: a monthly total at the top and a paged list of daily records
 * below, with pull-to-refresh and load-more. initView connects the ScrollerListView to a
 * MyIncomePushAdapter over all_list and calls onRefresh; onRefresh and onLoadMore set curpage and
 * call getData, whose reply handler sets the total and replaces or extends all_list. Tapping a day
 * opens MyOrderConfirmActivity for that single date. curpage is shared between the list callbacks
 * and the reply handler, which rolls it back on failure.
 */
package com.brasavo.waimai_send.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.MyIncomePushAdapter;
import com.brasavo.waimai_send.domin.MyIncomePushBean;
import com.brasavo.waimai_send.domin.MyIncomePushListBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMoneyActivity extends BaseActivity implements ScrollerListView.IXListViewListener{
	
	private LinearLayout back;
	private TextView title;
	private TextView tv_month_money;
	private ScrollerListView lv_my_push_money;
	private MyIncomePushAdapter adapter;
	private LinearLayout line_head;
	private LinearLayout line_footer;
	/**
	 * Empty-state hint, found under the id ll_merchant_empty_not; shown when a reply has no
	 * records and nothing is listed.
	 */
	private LinearLayout ll_system_message_not;
	
	/**
	 * Backing list for the adapter: page 1 replaces it, later pages append to it.
	 */
	private  List<MyIncomePushListBean> all_list=new ArrayList<MyIncomePushListBean>();
	private int curpage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_push_money_layout);
		initView();
	}
	private void initView() {
		
		back=(LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(this);
		title=(TextView)findViewById(R.id.txt_title_name);
		title.setText("业绩提成");
		
		tv_month_money=(TextView)findViewById(R.id.tv_month_money);
		line_head=(LinearLayout)findViewById(R.id.line_head);
		line_footer=(LinearLayout)findViewById(R.id.line_footer);
		lv_my_push_money = (ScrollerListView)findViewById(R.id.lv_my_push_money);
		ll_system_message_not = (LinearLayout)findViewById(R.id.ll_merchant_empty_not);
		
		adapter =new MyIncomePushAdapter(MyPushMoneyActivity.this,all_list);
		lv_my_push_money.setAdapter(adapter);
		lv_my_push_money.setPullLoadEnable(true);
		lv_my_push_money.setXListViewListener(this);
		// A day's row opens the orders completed that day (its commission's orders).
		lv_my_push_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyIncomePushListBean day = (MyIncomePushListBean) parent.getItemAtPosition(position);
				if (day != null) {
					Intent intent = new Intent(MyPushMoneyActivity.this, MyOrderConfirmActivity.class);
					// Both extras carry the same accountDate, giving MyOrderConfirmActivity a
					// one-day range for its startDate and endDate.
					intent.putExtra("start", day.getAccountDate());
					intent.putExtra("end", day.getAccountDate());
					startActivity(intent);
				}
			}
		});
		// The first page loads at once, so the list fills without a pull.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(MyPushMoneyActivity.this, R.anim.alpha_action);
		anim.start();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * The "page" value comes from the field curpage rather than the parameter; both callers pass
	 * the field itself, so the two match. curPage is captured so the reply is judged by the page
	 * it asked for.
	 */
	public void getData(final int curPage, int rows){

		RequestParams param=new RequestParams();
		param.put("courierId",""+ App.user.getUserId());
		param.put("page",""+curpage);
		param.put("rows",""+rows);
		BaseHttpClient.post(MyPushMoneyActivity.this, "ci/courierSalaryController.do?getEverydayDeduct", param, new BaseAsyncHttpResponseHandler(this){
			@Override
			public void onFinish() {
				super.onFinish();
				lv_my_push_money.stopRefresh();
				lv_my_push_money.stopLoadMore();
			}
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {

					JSONObject json=new JSONObject(response.toString());
					if(json.optBoolean("success"))
					{
						MyIncomePushBean pushBean=GsonUtil.fromJson(json.optString("obj"),new TypeToken<MyIncomePushBean>(){}.getType());
						// The month total is set from every successful reply, including later
						// pages and empty ones.
						tv_month_money.setText(pushBean.getDeduct());
						List<MyIncomePushListBean> mlist=pushBean.getEverydayDeductRecord();
						if(mlist == null || mlist.size() == 0){
							//列表为空，显示空提示
							if(all_list.size() == 0 || curPage == 1){
								ll_system_message_not.setVisibility(View.VISIBLE);
							}
							//第一页，并且为空
							if(curPage == 1){
								lv_my_push_money.hideFoort();
								all_list.clear();
								adapter.notifyDataSetChanged();
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							}else{
								lv_my_push_money.hideFoort();
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							}


						}else{
							ll_system_message_not.setVisibility(View.GONE);
							if(curPage == 1){
								all_list.clear();
							}
							all_list.addAll(mlist);
							adapter.notifyDataSetChanged();

							// Fewer than the 10 rows asked marks the last page and hides the
							// footer; a full page of 10 keeps it, so one more load may come back
							// empty.
							if(mlist.size() < 10){
								lv_my_push_money.hideFoort();
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							}else{
								lv_my_push_money.showFoort();
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							}
						}
						// onFinish stops the indicators as well, so a failed or rejected reply
						// does not leave them running.
						lv_my_push_money.stopRefresh();
						lv_my_push_money.stopLoadMore();
					}
				} catch (JSONException e) {
					// Bad JSON is only logged; onFinish still stops the indicators.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				// Undoes onLoadMore's advance so the same page is asked for next time; a failed
				// refresh leaves 0, and the next onLoadMore then asks for page 1.
				curpage = curPage - 1;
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
		// The page advances before the request; it is undone if the request fails, not if it comes
		// back empty.
		curpage++;
		lv_my_push_money.showFoort();
		getData(curpage, 10);
	}
	
}
