/*
 * Lists the courier's history of opened merchants, paged 10 rows at a time with pull-to-refresh
 * and load-more. onCreateView binds the list and calls onRefresh at once, with no visibility or
 * network check. onRefresh resets curpage to 1 and onLoadMore advances it; both go through
 * LoadData. LoadData posts the courier id with "page" and "rows". It then replaces
 * merchantRecodeList on page 1 or appends to it, and the adapter reads that same list.
 */
package com.brasavo.waimai_send.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.OpenMerchantAdapter;
import com.brasavo.waimai_send.domin.OpenHistoryBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.brasavo.waimai_send.widget.ScrollerListView.IXListViewListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通商户历史记录
 */
public class HistoryMerchantListFragement extends Fragment implements OnItemClickListener,IXListViewListener {

	private ScrollerListView merchant_lv;
	private LinearLayout line_head,line_footer,empty_view,ll_merchant_empty_not;
	private OpenMerchantAdapter adapter;
	private List<OpenHistoryBean> merchantRecodeList;
	private int  curpage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view=inflater.inflate(R.layout.history_merchant_layout, null);
		merchant_lv=(ScrollerListView) view.findViewById(R.id.merchant_lv);
		line_head = (LinearLayout) view.findViewById(R.id.line_head);
		line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
		// empty_view holds the layout with id ll_merchant_empty_not.
		empty_view=(LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
		merchantRecodeList = new ArrayList<OpenHistoryBean>();
		adapter=new OpenMerchantAdapter(getActivity(),merchantRecodeList);
		merchant_lv.setAdapter(adapter);
		merchant_lv.setOnItemClickListener(this);
		merchant_lv.setPullLoadEnable(true);
		merchant_lv.setXListViewListener(this);
		onRefresh();
		return view;
	}


	/**
	 * @param curpagev  当前页
	 * @param rowv     当前加载的条数
	 * 
	 */
	private void LoadData(final int curpagev,int rowv) {
		// This endpoint takes "page" and "rows", not the "start" and "num" used by the order
		// lists.
		RequestParams params = new RequestParams();
		params.put("courierId", App.user.getUserId()+"");
		params.put("page", curpagev+"");
		params.put("rows", rowv+"");
		BaseHttpClient.post(getActivity(), "ci/courierOpenUpMerchantController.do?getOpenUpMerchantRecord", params, new BaseAsyncHttpResponseHandler(getActivity()){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					// Only JSONException is caught here. A reply body that is not a JSON object
					// leaves the list unchanged, and the indicators keep running.
					List<OpenHistoryBean> list = GsonUtil.fromJson(new JSONObject(result.toString()).optString("obj"), new TypeToken<List<OpenHistoryBean>>(){}.getType());
					// An empty later page keeps the rows already shown. The empty view appears when
					// the first page (which empties the list) or the list is empty.
					if(list==null||list.size()==0){
						if(curpagev == 1 || merchantRecodeList.size()==0){
							empty_view.setVisibility(View.VISIBLE);
						}
						if(curpagev == 1){
							merchant_lv.hideFoort();
							merchantRecodeList.clear();
							adapter.notifyDataSetChanged();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						} else {
							merchant_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					} else {
						empty_view.setVisibility(View.GONE);
						// Page 1 replaces the rows and later pages append: a full page 2 after a
						// full page 1 leaves 20 records.
						if(curpagev == 1){
							merchantRecodeList.clear();
						}
						merchantRecodeList.addAll(list);
						adapter.notifyDataSetChanged();
						// A page shorter than 10 is taken as the last one. With 4 records the
						// footer is hidden; with 10 it stays for the next load-more.
						if(list.size()<10){
							merchant_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						} else {
							merchant_lv.showFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					}
					// This handler stops the refresh and load-more indicators here, after a
					// parsed response, and in onFailure. onFinish leaves them running.
					merchant_lv.stopRefresh();
					merchant_lv.stopLoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				merchant_lv.stopRefresh();
				merchant_lv.stopLoadMore();
				// Stepping back only a later page lets a retry ask for the same page. A failed
				// page 2 returns curpage to 1, and the next load-more asks for page 2 again.
				if(curpagev > 1) curpage--;
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1. That sends LoadData down its page-1 path, which
		// clears the list before adding rows.
		curpage = 1;
		LoadData(curpage, 10);
	}

	@Override
	public void onLoadMore() {
		curpage++;
		merchant_lv.showFoort();
		LoadData(curpage, 10);//将当前页数+1，进行下一页的加载
	}
}
