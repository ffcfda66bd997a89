/*
 * Lists the courier's orders that are in delivery state in a grid and lets the courier finish all
 * paid ones with one request. onCreate calls initView, which attaches the adapter to all_list, and
 * then getDoneNum, which fills all_list from the server. Tapping allNum_ok calls getAllOrderId,
 * which returns the comma-joined ids and also sets size to the number of paid orders. sendAll then
 * posts that string; on success it passes size to cleanProNum and empties the grid. getAllOrderId
 * must run before sendAll because size is only counted there.
 */
package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.OrderNumAdapter;
import com.brasavo.waimai_send.domin.MyOrderBean;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNumActivity extends BaseActivity{
	//返回
	private LinearLayout num_back;
	//完成
	private TextView allNum_ok;
	private Animation ani;
	//订单网格
	private GridView gv;
	//服务器返回的订单
	private List<MyOrderBean> list;
	//订单适配器
	private OrderNumAdapter oAdapter;

	//全部的集合
	private List<MyOrderBean> all_list;
	//代取件数
	public  int size=0;


	/**
	 * A separate BaseOrderFragment instance created with this activity; cleanProNum is called on
	 * it with size after a batch succeeds.
	 */
	private BaseOrderFragment bof = new BaseOrderFragment();



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局文件
		setContentView(R.layout.ordernum);
		//绑定xml中的GridView
		gv = (GridView) findViewById(R.id.gv);
		// initView looks gv up again and attaches the adapter; getDoneNum needs all_list and
		// oAdapter from it.
		initView();
		//获取完成数据
		getDoneNum();

	}

	@Override
	public void onClick(View v) {
		//动画
		ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		//加动画
		v.startAnimation(ani);
		//switch_case判断下
		switch (v.getId()) {

		case R.id.num_back:
			//关闭本页面
			finish();
			break;

			case R.id.allNum_ok:
				//批量完成 判断
				if (all_list.size()!=0)
				{
					String order_id = getAllOrderId();
					Log.e("批量完成",order_id);
					//发送数据
					sendAll(order_id);
				}
				break;

		default:
		}
	}

	 //批量完成发送数据
	private void sendAll(String order_id) {
		RequestParams nrp = new RequestParams();
		//提交参数
		nrp.put("courierId", "" + App.user.getUserId());
		//提交订单参数
		nrp.put("orderIdsStr", order_id);

		BaseHttpClient.post(this, "ci/orderController.do?confirmOrders",nrp, new BaseAsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					//获数据
					Log.e("批量完成",object.toString());
					// JsonUtil.isSuccess decides from the raw response text; a JSONException from
					// it shows no toast at all.
					boolean success = JsonUtil.isSuccess(object.toString());
					//返回成功
					if (success) {
								//更新BaseOrderFragment中的件数
								bof.cleanProNum(size);
								//清空
								all_list.clear();
								// The whole grid is emptied, including orders whose pay state was
								// not "pay" and which were left out of orderIdsStr.
								oAdapter.notifyDataSetChanged();
								//message
								Toast.makeText(OrderNumActivity.this,"成功",Toast.LENGTH_SHORT).show();
					}else {
								Toast.makeText(OrderNumActivity.this,"失败",Toast.LENGTH_SHORT).show();
					}
					}catch (JSONException e) {
						e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
			}
		});
	}
	//获取orderId
	public String getAllOrderId() {
		//拼接订单id
		StringBuffer sb = new StringBuffer();
		// Reset before the loop so size matches exactly the ids appended below.
		size = 0;
		//遍历 the orders the grid still shows
		for (int i = 0; i < all_list.size(); i++) {
			MyOrderBean order= all_list.get(i);
			//判断等于pay
			if (order.getPay_state().equals("pay")) {
				size ++ ;
				// A comma goes before every id except the first; example: orders 11 (pay), 12
				// (another state), 13 (pay) give "11,13" and size 2.
				if (sb.length() > 0) {
					sb.append(",");
				}
				//将bean 里面的数据add
				sb.append(order.getId());
			}
		}
		return sb.toString();
	}
		//初始化下数据
	public void initView() {
		//绑定控件并设置事件监听
		num_back = (LinearLayout) findViewById(R.id.num_back);
		allNum_ok = (TextView) findViewById(R.id.allNum_ok);
		allNum_ok.setOnClickListener(this);
		gv = (GridView) findViewById(R.id.gv);
		all_list = new ArrayList<MyOrderBean>();
		oAdapter = new OrderNumAdapter(this, all_list);
		gv.setAdapter(oAdapter);
		num_back.setOnClickListener(this);

	}
	private void getDoneNum() {
		RequestParams nrp = new RequestParams();
		// start 1 and num 999 ask for one page of up to 999 orders in delivery state for this
		// courier.
		nrp.put("courierId", "" + App.user.getUserId());
		//提交参数
		nrp.put("start", "1");
		//数量
		nrp.put("num", "999");
		//条件。判断配送中的方法
		nrp.put("state", "delivery");
		BaseHttpClient.post(this, "ci/orderController.do?getCourierOrderList",nrp, new BaseAsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				//解析
				try {
					JSONObject json = new JSONObject(object.toString());
					list =GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<MyOrderBean>>() {}.getType());
					//判断
					if (list!=null&&list.size()!=0) {
						//清理数据
						all_list.clear();
						// A null or empty result keeps the current grid; otherwise the shared list
						// is refilled in place so oAdapter shows the new rows.
						all_list.addAll(list);
						oAdapter.notifyDataSetChanged();
					}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
			}
		});

	}
}
