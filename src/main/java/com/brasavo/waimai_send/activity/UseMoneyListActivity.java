/*
 * Shows the user's income and spending records one page at a time. The page field holds the last
 * requested page: onCreate fetches page 1, onRefresh resets it to 1 and onLoadMore pre-increments
 * it, each calling getIncome with page_size 10. The response handler adds the rows to all_list,
 * the list the adapter shares, with a non-empty page 1 replacing earlier rows, and a failure moves
 * page back by one.
 */
package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.UseMoneyListAdapter;
import com.brasavo.waimai_send.domin.UseMoneyBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UseMoneyListActivity extends BaseActivity implements ScrollerListView.IXListViewListener {

	private LinearLayout back;
	private ScrollerListView use_money_list;
	private List<UseMoneyBean> all_list;
	private UseMoneyListAdapter uAdapter;
	private TextView tv_title_name;
	private int page=1;
	private int page_size=10;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.usemoneylist);
		initView();
		getIncome(page,page_size);
	}


	@Override
	public void onClick(View v) {
		if (v == back) {
			this.finish();
		}
	}

	public void initView() {
		use_money_list = (ScrollerListView) findViewById(R.id.use_money_list);
		all_list = new ArrayList<>();
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.txt_title_name);
		tv_title_name.setText(getString(R.string.pay_record));
		uAdapter = new UseMoneyListAdapter(this, all_list);
		use_money_list.setAdapter(uAdapter);
		use_money_list.setPullLoadEnable(true);
		use_money_list.setXListViewListener(UseMoneyListActivity.this);
	}
	/**
	 * The page parameter shadows the field, so the handler decides with the value sent and writes
	 * the field through UseMoneyListActivity.this.page.
	 */
	private void getIncome(final int page,int page_size){
		RequestParams nrp=new RequestParams();
		nrp.put("userId",App.user.getUserId()+"");
		nrp.put("page",page+"");
		nrp.put("rows",page_size+"");
		BaseHttpClient.post(this,"ci/wUserController.do?getBudget",nrp,new BaseAsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String object){
				super.onSuccess(object);
				try{
					Log.e("收支记录:",object.toString());
					List<UseMoneyBean> list=GsonUtil.fromJson(new JSONObject(object.toString()).optString("obj"),new TypeToken<List<UseMoneyBean>>(){}.getType());
					// Page 1 clears only when it brings at least one row; a null or empty page 1
					// keeps the earlier rows on screen.
					if(list!=null&&list.size()>0&&page==1){
						all_list.clear();
					}
					if(list!=null){
						all_list.addAll(list);
					}
					uAdapter.notifyDataSetChanged();
					use_money_list.stopRefresh();
					use_money_list.stopLoadMore();
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				// For example, a failed load-more for page 4 sets page back to 3, so the next
				// onLoadMore asks for page 4 again.
				UseMoneyListActivity.this.page = page - 1;
				use_money_list.stopRefresh();
				use_money_list.stopLoadMore();
			}
		});
	}
	public void showToast() {
		Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRefresh() {
		// Assigning inside the argument resets the field before the call; the toast appears as
		// soon as the request is sent, before any reply.
		getIncome(page=1,page_size);
		Toast.makeText(this, "已经是最新数据了", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadMore() {
		// Pre-increment means the field already holds the new page when the request goes out,
		// which the failure handler relies on to roll it back.
		getIncome(++page,page_size);
	}


}
