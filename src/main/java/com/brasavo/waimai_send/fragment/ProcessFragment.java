/*
 * Lists the courier's orders in the "delivery" state in a paged pull-to-refresh list, and switches
 * between that list, an off-duty panel and a network-error panel. Loading starts when the fragment
 * becomes visible (setUserVisibleHint), not when its view is created. onRefresh checks the views,
 * the network and App.getWorkState() before loading page 1. LoadData posts start, num and state,
 * then replaces or appends to all_list_mybean, which ProcessAdapter shares. It calls
 * BaseOrderFragment.getNum after each parsed response.
 */
package com.brasavo.waimai_send.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.AttendanceRecordActivity;
import com.brasavo.waimai_send.adapter.ProcessAdapter;
import com.brasavo.waimai_send.domin.MyOrderBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.utils.JpushUtil;
import com.brasavo.waimai_send.utils.NetUtils;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.brasavo.waimai_send.widget.ScrollerListView.IXListViewListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 配送
 */
@SuppressLint("ValidFragment")
public class ProcessFragment extends Fragment implements OnClickListener, OnItemClickListener, IXListViewListener {
	private LinearLayout line_head,empty_view;
	/**
	 * The same instance is handed to ProcessAdapter, so it must be mutated in place and followed
	 * by notifyDataSetChanged.
	 */
	public List<MyOrderBean> all_list_mybean;
	private ScrollerListView order_lv;

	private ProcessAdapter adapter;
	private LinearLayout line_footer;
	private Button is_attend;
	/**
	 * One-based page number sent as "start"; reset by onRefresh, incremented by onLoadMore, and
	 * decremented when a later page fails.
	 */
	private int curpage;
	private LinearLayout not_attend_view;
	private Dialog RQdialog;
	private LinearLayout ll_wify_error;
	private JpushUtil jpushUtil;
	public ProcessFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("配送中订单","onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.e("配送中订单","onCreateView");
		jpushUtil = new JpushUtil(getActivity());
		View view = inflater.inflate(R.layout.process_fragment, null);
		empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
		order_lv = (ScrollerListView) view.findViewById(R.id.order_lv);

		line_head = (LinearLayout) view.findViewById(R.id.line_head);
		line_footer = (LinearLayout) view.findViewById(R.id.line_footer);

		not_attend_view = (LinearLayout) view.findViewById(R.id.not_attend_view);
		ll_wify_error = (LinearLayout) view.findViewById(R.id.ll_wify_error);
		is_attend = (Button) view.findViewById(R.id.is_attend);
		is_attend.setOnClickListener(this);
		
		all_list_mybean = new ArrayList<MyOrderBean>();
		adapter = new ProcessAdapter(getActivity(), all_list_mybean);
		order_lv.setAdapter(adapter);
		order_lv.setOnItemClickListener(this);
		order_lv.setPullLoadEnable(true);
		order_lv.setXListViewListener(this);
		// No request is made here; the first load waits for setUserVisibleHint to report the
		// fragment as visible.
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			onRefresh();
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.is_attend:
			// Opens the drawer through a static field on BaseOrderFragment before starting the
			// attendance screen.
			BaseOrderFragment.mDrawerLayout.openDrawer(Gravity.START);
			Intent intent = new Intent(getActivity(), AttendanceRecordActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap only plays an alpha animation on the row; no navigation happens here.
		Animation ani = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_action);
		view.startAnimation(ani);
	}

	/**加载配送中的订单
	 * @param page
	 */
	public void LoadData(final int page,int pageSize){


		RequestParams nrp = new RequestParams();
		nrp.put("courierId", ""+App.user.getUserId());
		nrp.put("start", ""+page);
		nrp.put("num", ""+pageSize);
		nrp.put("state", "delivery");

		// Stops both indicators after every request, whether it succeeded, failed or threw while
		// parsing; super.onFinish is not called.
		BaseHttpClient.post(getActivity(), "ci/orderController.do?getCourierOrderList", nrp, new BaseAsyncHttpResponseHandler(getActivity()){
			@Override
			public void onFinish() {
				order_lv.stopRefresh();
				order_lv.stopLoadMore();
			};
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);

				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					List<MyOrderBean> list = GsonUtil.fromJson(jsonObject.optString("obj"), new TypeToken<List<MyOrderBean>>(){}.getType());
					if (list == null || list.size() == 0) {
						if (all_list_mybean.size() == 0 || page == 1) {
							empty_view.setVisibility(View.VISIBLE);
							// The toast appears when no orders are held at all, and after an empty
							// first page, which clears the list below.
							Toast.makeText(getActivity(), "这里还没有单哦~", Toast.LENGTH_LONG).show();
						}
						if(page==1){
							order_lv.hideFoort();
							all_list_mybean.clear();
							adapter.notifyDataSetChanged();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}else{
							order_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					} else {
						empty_view.setVisibility(View.GONE);
						if (page == 1) {
							all_list_mybean.clear();
						}

						all_list_mybean.addAll(list);
						adapter.notifyDataSetChanged();
						// The threshold matches the page size of 10 that callers pass. For
						// example, 4 orders mean no more pages and the footer is hidden; 10 orders
						// show it for another load.
						if(list.size()<10){
							order_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}else{
							order_lv.showFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					}
					// Runs after every parsed response, empty or not; a parse error skips it.
					BaseOrderFragment.getNum(getActivity());
					order_lv.stopRefresh();
					order_lv.stopLoadMore();
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e("progressFragment", ex.toString());
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				// For example, a failed page 2 returns curpage to 1, so the next load-more
				// requests page 2 again; page 1 failures leave it at 1.
				if(page > 1) curpage--;
			}
			

		} );
		
	}

	@Override
	public void onRefresh() {
		// All four views are checked because setUserVisibleHint can trigger this before the layout
		// is inflated or after the activity is gone.
		if (order_lv != null && not_attend_view != null && ll_wify_error != null) {
			if(getActivity()!=null && empty_view!=null){
				if (!NetUtils.isNetworkConnected(getActivity())) {
					order_lv.setVisibility(View.GONE);
					not_attend_view.setVisibility(View.GONE);
					empty_view.setVisibility(View.GONE);
					ll_wify_error.setVisibility(View.VISIBLE);
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
				} else {
					ll_wify_error.setVisibility(View.GONE);
					// Work state 1 loads page 1 and state 0 shows the off-duty panel; any other
					// value changes nothing and loads nothing.
					if(App.getWorkState()==1){
						order_lv.setVisibility(View.VISIBLE);
						not_attend_view.setVisibility(View.GONE);
						curpage = 1;
						LoadData(curpage, 10);
					}else if(App.getWorkState()==0){
						order_lv.setVisibility(View.GONE);
						empty_view.setVisibility(View.GONE);
						not_attend_view.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		// The counter advances before the request (a failed page moves it back), and no check
		// guards against load-more while off duty or offline.
		curpage++;
		order_lv.showFoort();
		LoadData(curpage, 10);
	}
	
}
