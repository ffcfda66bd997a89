/*
 * Shows the courier's orders in the "confirm" state as a paged list with pull-to-refresh and
 * load-more. Loading always goes through onRefresh. setUserVisibleHint calls it when the tab
 * becomes visible, and onCreateView calls it when the tab is already visible. With a connection it
 * resets the page to 1 and calls LoadData; without one it shows the network-error view. LoadData
 * posts the courier id, page and page size. It then replaces or extends all_list_mybean, which the
 * adapter reads, and shows the footer only after a full page.
 */
package com.brasavo.waimai_send.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.AttendanceRecordActivity;
import com.brasavo.waimai_send.adapter.CompleteAdapter;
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
 * 订单管理-已完成订单界面
 */
public class CompleteFragment extends Fragment implements OnClickListener,OnItemClickListener,IXListViewListener {

	/**
	 * Page state for the completed-orders tab. curpage is the 1-based page most recently
	 * requested, taken back when a later page fails. all_list_mybean is the one list the adapter
	 * reads from.
	 */
	private LinearLayout empty_view,line_head,line_footer,not_attend_view,ll_wify_error;
	private Button is_attend;
	private ScrollerListView order_lv;
	private CompleteAdapter adapter;
	private Context context;
	/***所有适配器的数据集合***/
	private List<MyOrderBean> all_list_mybean;
	private int curpage;
	private JpushUtil jpushUtil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("已完成订单", "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.e("已完成订单", "onCreateView");
		jpushUtil= new JpushUtil(getActivity());
		View vi=inflater.inflate(R.layout.complete_fragment,null);
		empty_view=(LinearLayout) vi.findViewById(R.id.empty_view);
		order_lv=(ScrollerListView) vi.findViewById(R.id.order_lv);
		context = getActivity();
		line_head=(LinearLayout) vi.findViewById(R.id.line_head);
		line_footer=(LinearLayout) vi.findViewById(R.id.line_footer);
		not_attend_view = (LinearLayout) vi.findViewById(R.id.not_attend_view);
		ll_wify_error = (LinearLayout) vi.findViewById(R.id.ll_wify_error);
		is_attend = (Button) vi.findViewById(R.id.is_attend);
		is_attend.setOnClickListener(this);
		// The adapter keeps this same list instance, so later code changes it with clear and
		// addAll instead of assigning a new list; a new list would leave the adapter showing the
		// old one.
		all_list_mybean = new ArrayList<MyOrderBean>();
		adapter=new CompleteAdapter(context,all_list_mybean);
		order_lv.setAdapter(adapter);
		order_lv.setOnItemClickListener(this);
		order_lv.setPullLoadEnable(true);
		order_lv.setXListViewListener(this);
		// Shown before its view existed (the pager jumped here from the first tab): load now.
		if (getUserVisibleHint()) {
			onRefresh();
		}
		return vi;
	}
	
	
	/**
	 * This can run before onCreateView has bound the views. onRefresh checks for null views and
	 * does nothing in that case; onCreateView then loads.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			onRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.is_attend:
			intent = new Intent(getActivity(), AttendanceRecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests one page of orders: curpagev is sent as "start" and rowv as "num", both as strings.
	 */
	public void LoadData(final int curpagev,int rowv,String wordkeyv){
		RequestParams nrp = new RequestParams();
		// App.user is dereferenced here, so a user must be set before any load.
		nrp.put("courierId", App.user.getUserId()+"");
		nrp.put("start", curpagev+"");
		nrp.put("num", rowv+"");
		nrp.put("state", "confirm");
		BaseHttpClient.post(getActivity(), "ci/orderController.do?getCourierOrderList", nrp, new BaseAsyncHttpResponseHandler(getActivity()){
			@Override
			public void onFinish() {
				// Stops both indicators when the request ends, because this handler's onFailure
				// does not stop them itself.
				order_lv.stopRefresh();
				order_lv.stopLoadMore();
			}
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					// Reads the reply's "obj" member as a JSON string and parses it into a list of
					// MyOrderBean. Any exception thrown while parsing or updating views is caught
					// below, and the list and footer stay as they were.
					List<MyOrderBean> list  = GsonUtil.fromJson(new JSONObject(result.toString()).optString("obj"), new TypeToken<List<MyOrderBean>>(){}.getType());
					if(list==null||list.size()==0){
						// The empty view and toast appear only if this is page 1 or nothing is
						// listed yet. An empty page 3 after 20 rows keeps those rows and only
						// hides the footer.
						if(all_list_mybean.size()==0||curpagev == 1){
							empty_view.setVisibility(View.VISIBLE);
							Toast.makeText(getActivity(), "这里还没有单哦~", Toast.LENGTH_LONG).show();
						}
						if(curpagev == 1){
							order_lv.hideFoort();
							// An empty first page also clears rows left from an earlier refresh,
							// so stale orders do not stay on screen.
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
						// Page 1 replaces the rows and later pages append. A full page 2 after a
						// full page 1 leaves 20 rows.
						if(curpagev == 1){
							all_list_mybean.clear();
						}
						all_list_mybean.addAll(list);
						adapter.notifyDataSetChanged();
						// A page shorter than the requested 10 is treated as the last one. With 7
						// rows the footer is hidden; with 10 it is shown so load-more can ask for
						// the next page.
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
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				// Only a later page is stepped back. If page 3 fails, curpage returns to 2, so the
				// next load-more asks for page 3 again.
				if(curpagev > 1) curpage--;
			}
		});
	}


	@Override
	public void onRefresh() {
		if(order_lv==null||not_attend_view==null||ll_wify_error==null||getActivity()==null||empty_view==null)
			return;
		// Offline, no request is sent and curpage is left as it was; the list and empty view are
		// hidden behind the network-error view.
		if (!NetUtils.isNetworkConnected(getActivity())) {
			order_lv.setVisibility(View.GONE);
			empty_view.setVisibility(View.GONE);
			ll_wify_error.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
		} else {
			ll_wify_error.setVisibility(View.GONE);
			order_lv.setVisibility(View.VISIBLE);
			// Each refresh restarts from page 1, so LoadData's page-1 branch replaces the whole
			// list.
			curpage=1;
			LoadData(curpage, 10,"");
		}
	}


	@Override
	public void onLoadMore() {
		// The counter moves forward before the request is sent, so this call asks for the page
		// after the one last requested; a failed request moves it back.
		curpage++;
		order_lv.showFoort();
		LoadData(curpage, 10,"");
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
}
