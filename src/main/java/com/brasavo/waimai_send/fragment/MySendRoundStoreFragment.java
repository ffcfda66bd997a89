/*
 * Shows the courier's bound merchants in a paged pull-to-refresh list loaded from the server.
 * onCreateView wires the list, adapter and listener, then calls onRefresh, which resets curpage to
 * 1. onLoadMore advances curpage instead. Both go through LoadData, whose response handler either
 * replaces or appends to sendRoundStoreList and toggles the footer and empty view. The adapter
 * holds that same list instance, so each change is followed by notifyDataSetChanged.
 */
package com.brasavo.waimai_send.fragment;

import android.annotation.SuppressLint;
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
import com.brasavo.waimai_send.adapter.StoreAdapter;
import com.brasavo.waimai_send.domin.StoreBean;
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

@SuppressLint("ValidFragment")
public class MySendRoundStoreFragment extends Fragment implements OnItemClickListener, IXListViewListener {

	private ScrollerListView merchant_lv;
	private StoreAdapter adapter;
	private LinearLayout ll_merchant_empty_not, line_head,line_footer;
	/**
	 * Created once in onCreateView and shared with the adapter; it is only ever cleared or
	 * appended to, never replaced, so the adapter keeps seeing it.
	 */
	private List<StoreBean> sendRoundStoreList;
	/**
	 * One-based page counter: onRefresh sets it to 1, onLoadMore increments it, and a failed
	 * request for a later page decrements it.
	 */
	private int curpage;
	private LinearLayout empty_view;
	public MySendRoundStoreFragment() {
		super();
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.history_merchant_layout, null);
		merchant_lv = (ScrollerListView) view.findViewById(R.id.merchant_lv);

		line_head = (LinearLayout) view.findViewById(R.id.line_head);
		line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
		empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
		sendRoundStoreList = new ArrayList<StoreBean>();
		// The adapter is built on the list itself, not a copy, which is why the response handler
		// can mutate the list and just notify.
		adapter = new StoreAdapter(getActivity(), sendRoundStoreList);
		merchant_lv.setAdapter(adapter);
		merchant_lv.setOnItemClickListener(this);
		merchant_lv.setPullLoadEnable(true);
		merchant_lv.setXListViewListener(this);
		// Loads page 1 as soon as the view exists, so the list fills without any user gesture.
		onRefresh();
		return view;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	/**
	 * The page argument decides in the callback whether to replace or append, and rows is the page
	 * size; both callers pass 10.
	 */
	private void LoadData(final int page,int rows){


		RequestParams nrp = new RequestParams();
		nrp.put("courierId", ""+App.user.getUserId());
		// The request reads the curpage field, not the page argument; the two match because both
		// callers pass curpage.
		nrp.put("page", ""+curpage);
		nrp.put("rows", ""+rows);
		BaseHttpClient.post(getActivity(), "ci/courierController.do?queryBindMerchantList", nrp, new BaseAsyncHttpResponseHandler(getActivity()){
			@Override
			public void onFinish() {
				super.onFinish();
			};
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);

				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					// The store rows come from the "obj" field of the response; a null result is
					// treated the same as an empty page below.
					List<StoreBean> list = GsonUtil.fromJson(jsonObject.optString("obj"), new TypeToken<List<StoreBean>>(){}.getType());
					if (list == null || list.size() == 0) {
						// The empty view appears for an empty first page (the rows are cleared
						// below) or when nothing has been loaded; an empty later page keeps
						// earlier rows on screen.
						if (page == 1 || sendRoundStoreList.size() == 0) {
							empty_view.setVisibility(View.VISIBLE);

						}
						if(page==1){
							merchant_lv.hideFoort();
							sendRoundStoreList.clear();
							adapter.notifyDataSetChanged();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}else{
							merchant_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					} else {
						empty_view.setVisibility(View.GONE);
						if (page == 1) {
							sendRoundStoreList.clear();
						}
						sendRoundStoreList.addAll(list);
						adapter.notifyDataSetChanged();
						// A page shorter than the requested 10 rows is taken as the last one. For
						// example, 7 rows hide the load-more footer, while exactly 10 rows keep
						// it, so the user can scroll for page 2.
						if(list.size()<10){
							merchant_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}else{
							merchant_lv.showFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					}
					// Stopping the refresh and load-more indicators happens after a parsed
					// response or a failed request; a JSON error leaves them running.
					merchant_lv.stopRefresh();
					merchant_lv.stopLoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				merchant_lv.stopRefresh();
				merchant_lv.stopLoadMore();
				// Undoes the increment from onLoadMore. For example, a failed page 3 sets curpage
				// back to 2, so the next scroll asks for page 3 again; a failed page 1 leaves it
				// alone.
				if (page > 1) curpage--;
			}

		} );
		
	}


	@Override
	public void onRefresh() {
		curpage = 1;
		LoadData(curpage, 10);
	}


	@Override
	public void onLoadMore() {
		// The page counter advances before the request; a failed load takes it back, so the next
		// scroll asks for that page again.
		curpage++;
		merchant_lv.showFoort();
		LoadData(curpage, 10);
	}



}
