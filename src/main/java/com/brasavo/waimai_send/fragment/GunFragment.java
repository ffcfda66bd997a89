/*
 * Shows the courier's accepted orders ("accept" state) in a paged list with pull-to-refresh and
 * load-more, loaded lazily. onCreateView binds the views, sets isPrepared and calls lazyLoad.
 * lazyLoad goes on to onRefresh only when isPrepared and the inherited isVisible flag are both
 * set. onRefresh checks the network and App.getWorkState(), and sends a request only in work state
 * 1. In state 0 it shows a not-attended view whose button opens the drawer and the attendance
 * screen. LoadData fills all_list_mybean for the adapter, replacing it on page 1 and appending
 * later pages.
 */
package com.brasavo.waimai_send.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.brasavo.waimai_send.adapter.OrderAdapter;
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
 * 订单管理-已接订单界面
 */
public class GunFragment extends LazyFragment implements OnClickListener,OnItemClickListener,IXListViewListener {

	private LinearLayout empty_view,line_head,line_footer,not_attend_view,ll_wify_error;
	private Button is_attend;
	private ScrollerListView order_lv;
	private OrderAdapter adapter;
	/***所有适配器的数据集合***/
	public List<MyOrderBean> all_list_mybean=new ArrayList<MyOrderBean>();
	private int curpage;
	private JpushUtil jpushUtil;
	private static final int TO_ATTEND = 0x001;
	/**
	 * Set only in onCreateView, after every view lazyLoad relies on has been bound.
	 */
	private boolean isPrepared;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("已接订单", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.e("已接订单", "onCreateView");
		jpushUtil= new JpushUtil(getActivity());
		View vi = inflater.inflate(R.layout.gun_fragment, null);
		empty_view = (LinearLayout) vi.findViewById(R.id.empty_view);
		// The empty view stays visible until a load returns rows or onRefresh hides it.
		empty_view.setVisibility(View.VISIBLE);
		order_lv = (ScrollerListView) vi.findViewById(R.id.order_lv);
		line_head = (LinearLayout) vi.findViewById(R.id.line_head);
		line_footer = (LinearLayout) vi.findViewById(R.id.line_footer);
		not_attend_view  = (LinearLayout) vi.findViewById(R.id.not_attend_view);
		ll_wify_error = (LinearLayout) vi.findViewById(R.id.ll_wify_error);
		is_attend = (Button) vi.findViewById(R.id.is_attend);
		is_attend.setOnClickListener(this);
		adapter = new OrderAdapter(getActivity(), all_list_mybean);
		order_lv.setAdapter(adapter);
		order_lv.setOnItemClickListener(this);
		order_lv.setPullLoadEnable(true);
		order_lv.setXListViewListener(this);
		isPrepared  =true;
		lazyLoad();
		return vi;
	}

	@Override
	protected void lazyLoad() {
		// Both flags are needed: before onCreateView the views are null, and while the tab is
		// hidden no request should start.
		if (!isPrepared || !isVisible) {
			return;
		}
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_action);
		animation.start();
		Intent intent;
		switch (v.getId()) {
		case R.id.is_attend:
			// Uses the static drawer layout held by BaseOrderFragment, which must already be set.
			// The attendance screen is then started as well.
			BaseOrderFragment.mDrawerLayout.openDrawer(Gravity.START);
			intent = new Intent(getActivity(), AttendanceRecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same paging as the other order lists, but with state "accept" and empty startDate and
	 * endDate values.
	 */
	public void LoadData(final int curpagev,int rowv){
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", App.user.getUserId()+"");
		nrp.put("start", curpagev+"");
		nrp.put("num", rowv+"");
		nrp.put("state", "accept");
		nrp.put("startDate","");
		nrp.put("endDate","");
		BaseHttpClient.post(getActivity(), "ci/orderController.do?getCourierOrderList", nrp, new BaseAsyncHttpResponseHandler(getActivity()){
			@Override
			public void onFinish() {
				order_lv.stopRefresh();
				order_lv.stopLoadMore();
			}
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					List<MyOrderBean> list  = GsonUtil.fromJson(new JSONObject(result.toString()).optString("obj"), new TypeToken<List<MyOrderBean>>(){}.getType());
					if(list==null||list.size()==0){
						// The empty view and toast appear only on page 1 or when no rows are
						// listed, so an empty later page keeps earlier rows.
						if(all_list_mybean.size()==0||curpagev == 1){
							empty_view.setVisibility(View.VISIBLE);
							Toast.makeText(getActivity(), "这里还没有单哦~", Toast.LENGTH_LONG).show();
						}
						if(curpagev == 1){
							order_lv.hideFoort();
							all_list_mybean.clear();
							adapter.notifyDataSetChanged();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						} else {
							order_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					} else {
						empty_view.setVisibility(View.GONE);
						// Page 1 replaces the rows and later pages append: two full pages give 20
						// rows.
						if(curpagev == 1){
							all_list_mybean.clear();
						}
						all_list_mybean.addAll(list);
						adapter.notifyDataSetChanged();
						// Fewer than 10 rows marks the last page and hides the footer. Exactly 10
						// keeps it for another load-more.
						if(list.size()<10){
							order_lv.hideFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						} else {
							order_lv.showFoort();
							line_head.setVisibility(View.GONE);
							line_footer.setVisibility(View.GONE);
						}
					}
					BaseOrderFragment.getNum(getActivity());
					order_lv.stopRefresh();
					order_lv.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error is only logged, and the list is not changed.
					Log.e("gunfragment", e.toString());
				}
			}
			@Override
			public void onFailure(Throwable e, String content) {
				order_lv.stopRefresh();
				order_lv.stopLoadMore();
				// If page 4 fails, curpage drops back to 3, so the next load-more asks for page 4
				// again. A failed page 1 leaves it at 1.
				if(curpagev > 1) curpage--;
			}
		});
	}


	@Override
	public void onRefresh() {
		if(order_lv==null||not_attend_view==null||ll_wify_error==null||getActivity()==null||empty_view==null)
			return;
		if (!NetUtils.isNetworkConnected(getActivity())) {
			order_lv.setVisibility(View.GONE);
			not_attend_view.setVisibility(View.GONE);
			empty_view.setVisibility(View.GONE);
			ll_wify_error.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
		} else {
			ll_wify_error.setVisibility(View.GONE);
			// Only work state 1 loads orders. State 0 shows the not-attended view in place of the
			// list and empty view.
			if (App.getWorkState() == 1) {
				order_lv.setVisibility(View.VISIBLE);
				not_attend_view.setVisibility(View.GONE);
				curpage=1;
				LoadData(curpage, 10);
			} else if(App.getWorkState()==0){
				order_lv.setVisibility(View.GONE);
				empty_view.setVisibility(View.GONE);
				not_attend_view.setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	public void onLoadMore() {
		// Moves to the next page before the request, keeping the same page size of 10 as
		// onRefresh; a failed request moves it back.
		curpage++;
		order_lv.showFoort();
		LoadData(curpage, 10);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//该是有动画效果的
		Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_action);
		// A tap only plays the fade animation on the tapped row; it opens nothing.
		view.startAnimation(ani);
	}
}
