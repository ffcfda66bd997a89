/*
 * Binds a list of courier orders to list rows and handles taps on each row's controls. getView
 * inflates or recycles a row and caches its views in a ViewHolder. It resets the views a recycled
 * row could carry over, then fills them by order type, source, refund state and customer level,
 * adding one child line per menu item. Each bind gives the row a fresh ItemOnclickListener holding
 * that holder and position. Tapping start calls send, which posts to the server and, on success,
 * removes the matching order by id, refreshes the list and asks a BaseOrderFragment for new
 * counts. The fields count, pindex, menulist and bean are shared adapter state reused across
 * calls.
 */
package com.brasavo.waimai_send.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.MipcaActivityCapture;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.MyBaiduMapActivity;
import com.brasavo.waimai_send.domin.Menu;
import com.brasavo.waimai_send.domin.MyOrderBean;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单list的适配器
 *
 */
public class OrderAdapter extends BaseGenericAdapter<MyOrderBean> {
	private android.app.Dialog dialog;
	/**
	 * Holds the bound order's menu items while getView builds its item lines; reassigned to
	 * whatever list each bound order returns.
	 */
	private List<Menu> menulist = new ArrayList<Menu>();
	/**
	 * Index of the order to remove: set to the tapped position on click, then recomputed by id in
	 * send's success handler, where list.size() means no match.
	 */
	private int pindex = 0;
	/**
	 * Running total of item quantities for the row being bound; getView adds each item's quantity,
	 * shows the sum, then resets it to zero.
	 */
	private int count;
	private View v;
	/**
	 * Order currently being bound by getView, overwritten on every call.
	 */
	private MyOrderBean bean;
	/**
	 * Fragment instance that the success handler asks for updated counts and, when the list
	 * becomes empty, a refresh.
	 */
	private BaseOrderFragment bof=new BaseOrderFragment();
	private LayoutInflater inflater;
	/**
	 * Keeps its own inflater for the item lines; the row layout itself is inflated with the base
	 * class's mInflater.
	 */
	public OrderAdapter(Context context, List<MyOrderBean> list) {
		super(context, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches a row's views plus per-row state and is stored as the row's tag, so recycled rows
	 * skip findViewById; isClick is true while a header tap has collapsed the item details.
	 */
	public class ViewHolder {
		/**
		 * Position at which the row was first created; it is not updated when the row is recycled.
		 */
		private int index;
		private boolean isClick;
		/**
		 * 头布局
		 */
		private LinearLayout ll_item_head;
		private TextView tv_title_name,tv_order_time,tv_order_no;
		private ImageView iv_order_type;
		/**
		 * 编号
		 */
		private TextView tv_num;
		/**
		 * 商家地址信息
		 */
		private LinearLayout ll_bussiness_info;
		private TextView tv_bussiness_name, tv_bussiness_address, tv_bussiness_phone, tv_bussiness_map,tv_user_name,tv_urgent,tv_distance;
		/**
		 * 用户等级
		 */
		private ImageView iv_user_lv;

		/**
		 * 用户个人信息
		 */
		private LinearLayout ll_user_info;
		private TextView tv_user_address, tv_user_phone, tv_user_map;
		/**
		 * 商品信息
		 */
		private LinearLayout ll_order_detail;
		private TextView tv_all_count, tv_all_money;
		private TextView tv_send_money,tv_card,tv_score_money,tv_vip_discount,tv_remark;
		private LinearLayout ll_child;
		private LinearLayout ll_delvery, ll_discount, ll_score, ll_vip,ll_other;
		private View v;
		private Button btn_paint_ticket, btn_changeOrder, btn_startButton,btn_Button;
		private TextView tv_refruse_state;
		/**
		 * 代购
		 */
		private ImageView iv_order_from_type;
		private ImageView iv_order_type2;
		/**
		 * 其他费用
		 */
		private TextView tv_other;

	}
	/**
	 * Starts a direct call with ACTION_CALL, which Android refuses with a SecurityException unless
	 * the CALL_PHONE permission is granted.
	 */
	private void CallTel(String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}
	/**
	 * Returns the holder from the view's tag, or builds one by looking up the product name, price
	 * and quantity views; getView passes a freshly inflated line each time, so the lookup branch
	 * is the one taken. It is declared to throw, which is why callers wrap it in try/catch.
	 */
	public ChildViewHolder getChildHolder(int position,View convertView)throws Exception{
		Object childobj = convertView.getTag();
		ChildViewHolder childholder;
		if(childobj == null){
			childholder = new ChildViewHolder();
			childholder.txt_productname = (TextView) convertView.findViewById(R.id.txt_productname);
			childholder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
			childholder.txt_order_num = (TextView) convertView.findViewById(R.id.txt_order_num);
		}else{
			childholder = (ChildViewHolder) childobj;
		}
		return childholder;
	}

	/**
	 * Views of one menu-item line: product name, price and quantity.
	 */
	private class ChildViewHolder{
		private TextView txt_productname;
		private TextView txt_money;
		private TextView txt_order_num;
	}
	/**
	 * Because rows are recycled, each property that is set conditionally below is first reset to a
	 * default, so a view reused from another order does not keep that order's visibility, text or
	 * icons.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No recycled view: inflate the row layout and look up every view once; the holder saved
		// as the tag lets later recycles reuse it.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.index = position;
			convertView = mInflater.inflate(R.layout.order_item_layout_new, null);
			holder.isClick = false;
			holder.ll_item_head = (LinearLayout) convertView.findViewById(R.id.ll_item_head);
			holder.tv_title_name = (TextView) convertView.findViewById(R.id.tv_title_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_order_no=(TextView) convertView.findViewById(R.id.tv_order_no);
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.iv_order_type = (ImageView) convertView.findViewById(R.id.iv_order_type);
			holder.iv_order_type2 = (ImageView) convertView.findViewById(R.id.iv_order_type2);
			holder.ll_bussiness_info = (LinearLayout) convertView.findViewById(R.id.ll_bussiness_info);
			holder.tv_bussiness_name = (TextView) convertView.findViewById(R.id.tv_bussiness_name);
			holder.tv_bussiness_address = (TextView) convertView.findViewById(R.id.tv_bussiness_address);
			holder.tv_bussiness_phone = (TextView) convertView.findViewById(R.id.tv_bussiness_phone);
			holder.tv_bussiness_map = (TextView) convertView.findViewById(R.id.tv_bussiness_map);
		
			holder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_urgent = (TextView) convertView.findViewById(R.id.tv_urgent);
			holder.iv_user_lv = (ImageView) convertView.findViewById(R.id.iv_user_lv);
			holder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_user_address = (TextView) convertView.findViewById(R.id.tv_user_address);
			holder.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
			holder.tv_user_map = (TextView) convertView.findViewById(R.id.tv_user_map);
			
			v = inflater
					.inflate(R.layout.gun_orderitem_items, null);

			holder.ll_order_detail = (LinearLayout) convertView.findViewById(R.id.ll_order_detail);
			holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
			holder.tv_send_money = (TextView) convertView.findViewById(R.id.tv_send_money);
			holder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
			holder.tv_score_money = (TextView) convertView.findViewById(R.id.tv_score_money);
			holder.tv_vip_discount = (TextView) convertView.findViewById(R.id.tv_vip_discount);
			holder.ll_delvery = (LinearLayout) convertView.findViewById(R.id.ll_delvery);
			holder.ll_discount = (LinearLayout) convertView.findViewById(R.id.ll_discount);
			holder.ll_score = (LinearLayout) convertView.findViewById(R.id.ll_score);
			holder.ll_vip = (LinearLayout) convertView.findViewById(R.id.ll_vip);
			holder.tv_all_count = (TextView) convertView.findViewById(R.id.tv_all_count);
			holder.tv_all_money = (TextView) convertView.findViewById(R.id.tv_all_money);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);

			holder.btn_paint_ticket = (Button) convertView.findViewById(R.id.btn_paint_ticket);
			holder.tv_refruse_state = (TextView) convertView.findViewById(R.id.tv_refruse_state);
			holder.btn_changeOrder = (Button) convertView.findViewById(R.id.btn_changeOrder);
			holder.btn_startButton = (Button) convertView.findViewById(R.id.btn_startButton);
			holder.btn_Button =(Button) convertView.findViewById(R.id.btn_Button);
			holder.iv_order_from_type = (ImageView) convertView.findViewById(R.id.iv_order_from_type);
			holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
			holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);

			convertView.setTag(holder);
		} else {
			// Recycled row: reuse the holder cached in its tag.
			holder = (ViewHolder) convertView.getTag();
		}
		 bean = list.get(position);
	     // Restore default badge, link colours and button backgrounds before applying this order's
	     // data.
	     holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_orange);
		holder.tv_bussiness_phone.setTextColor(context.getResources().getColor(R.color.login_bg));
		holder.tv_bussiness_map.setTextColor(context.getResources().getColor(R.color.login_bg));
		holder.tv_user_phone.setTextColor(context.getResources().getColor(R.color.login_bg));
		holder.tv_user_map.setTextColor(context.getResources().getColor(R.color.login_bg));
		holder.btn_startButton.setBackgroundResource(R.drawable.btn_order_border);
		holder.btn_Button.setBackgroundResource(R.drawable.btn_order_border);
	
		// A new listener per bind captures this holder and position and replaces the previous one
		// on every clickable view, so a recycled row does not act on an old position.
		ItemOnclickListener listener = new ItemOnclickListener(holder, position);
		holder.btn_startButton.setText("开始配送");
		
		holder.tv_order_no.setText("订单号："+bean.getPay_id());
		holder.tv_remark.setText("备注："+bean.getRemark());
		holder.tv_num.setText("排号:" + bean.getOrder_num());
		
		// Button defaults: print hidden, start shown and enabled (a tap disables it while its
		// request runs), scan button hidden; the supply-chain branch swaps start and scan.
		holder.btn_paint_ticket.setVisibility(View.GONE);
		holder.btn_startButton.setEnabled(true);
		holder.btn_startButton.setVisibility(View.VISIBLE);
		holder.btn_startButton.setOnClickListener(listener);
		holder.btn_Button.setVisibility(View.GONE);
		holder.tv_title_name.setVisibility(View.VISIBLE);
		holder.btn_Button.setOnClickListener(listener);
		holder.ll_item_head.setOnClickListener(listener);
		holder.tv_bussiness_phone.setOnClickListener(listener);
		holder.tv_user_phone.setOnClickListener(listener);
		holder.tv_bussiness_map.setOnClickListener(listener);
		holder.tv_user_map.setOnClickListener(listener);
		holder.tv_urgent.setText("急"); // a recycled row may still show "新"
		/**
		 * 订单类型区分
		 */
		if(bean.getUrgent_time().trim().equals("1")){
			// An urgent_time that trims to "1" marks the order urgent; getUrgent_time must not
			// return null because trim is called on it.
			holder.tv_urgent.setVisibility(View.VISIBLE);
		}else{
			holder.tv_urgent.setVisibility(View.GONE);
		}
		// A recycled row may keep an earlier order's source icons.
		holder.iv_order_type.setVisibility(View.VISIBLE);
		// Resource 0 clears the second icon, so only mobile orders with a known source show one.
		holder.iv_order_type2.setBackgroundResource(0);
		// Mobile orders show the phone icon first, the source icon second and no distance. Other
		// orders put the source icon in the first slot and hide it for an unknown source; e.g. a
		// non-mobile "iwash" order shows the laundry icon and no second icon. order_type must be
		// non-null since equals is called on it.
		if (bean.getOrder_type().equals("mobile")) {
			holder.tv_distance.setVisibility(View.GONE);
			holder.iv_order_type.setBackgroundResource(R.mipmap.icon_phone);
			if ("sichu".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_private);
			} else if ("iwash".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_laundry);
			}else if("crowdsourcing".equals(bean.getFrom_type())){
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_crowdsourcing);
			}else if ("supplychain".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_supplychain);
			}
		} else {
			holder.tv_distance.setVisibility(View.VISIBLE);
			holder.iv_order_type.setVisibility(View.VISIBLE);
			if ("sichu".equals(bean.getFrom_type())) {
				
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_private);
			} else if ("iwash".equals(bean.getFrom_type())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_laundry);
			} else if("crowdsourcing".equals(bean.getFrom_type())){
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_crowdsourcing);
			}else if("supplychain".equals(bean.getFrom_type()))
			{
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_supplychain);
			}
			else {
				
				holder.iv_order_type.setVisibility(View.GONE);
			}
		}

		/**
		 * 退款
		 */
		// 退款状态
		if ("normal".equals(bean.getRstate())) {
			// The refund label is hidden only for rstate normal; each of the three known refund
			// states gets its own text below.
			holder.tv_refruse_state.setVisibility(View.GONE);
		} else {
			holder.tv_refruse_state.setVisibility(View.VISIBLE);
		}
		if ("askrefund".equals(bean.getRstate())) {
			holder.tv_refruse_state.setText("申请退款中");
		}else if ("norefund".equals(bean.getRstate())) {
			holder.tv_refruse_state.setText("拒绝退款");
		} else if ("berefund".equals(bean.getRstate())) {
			holder.tv_refruse_state.setText("已退款");
		}else if("normal".equals(bean.getRstate())){
			holder.tv_refruse_state.setText("");
		}
		holder.iv_user_lv.setBackgroundResource(0); // no earlier row's badge
		/**
		 * 用户等级
		 */
		if ("VIP5".equals(bean.getCustType())) {
			// VIP1 to VIP5 each map to their own level icon.
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip5);
		} else if ("VIP4".equals(bean.getCustType())) {
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip4);
		} else if ("VIP3".equals(bean.getCustType())) {
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip3);
		} else if ("VIP2".equals(bean.getCustType())) {
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip2);
		} else if ("VIP1".equals(bean.getCustType())) {
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip1);
		}else{
			// Not a VIP level: a customer type of 新 or the new-user flag turns the urgent badge
			// into a 新 mark and hides the level icon, so an urgent order from a new customer shows
			// 新 rather than 急. The source branches below set the level icon's visibility again.
			if ("新".equals(bean.getCustType()) || bean.isNewUser() == true) {
				holder.tv_urgent.setText("新");
				holder.tv_urgent.setVisibility(View.VISIBLE);
				holder.iv_user_lv.setVisibility(View.GONE);
			}
		}

		// The buy-on-behalf icon shows only when m_source is "3" and the source name is 代购; it is
		// hidden first for recycled rows.
		holder.iv_order_from_type.setVisibility(View.GONE);
		if ("3".equals(bean.getM_source()) && bean.getM_sourceName().equals("代购")) {
			holder.iv_order_from_type.setVisibility(View.VISIBLE);
		}
		// The other-cost line shows only when StringUtil.isEmpty rejects otherCost, with a ¥
		// prefix.
		if(StringUtil.isEmpty(bean.getOtherCost())){
			holder.ll_other.setVisibility(View.GONE);
		}
		else{
		
			holder.ll_other.setVisibility(View.VISIBLE);
			holder.tv_other.setText("¥"+bean.getOtherCost());
		}
		
		/**
		 * 各个订单的不同显示数据
		 */
		if ("sichu".equals(bean.getFrom_type())) {
			// sichu orders: the header is tappable to collapse the details, the shop block, item
			// list and level icon are shown, and the distance from StringUtil.getDistance is shown
			// in metres.
			holder.ll_item_head.setClickable(true);
			holder.ll_bussiness_info.setVisibility(View.VISIBLE);
			holder.ll_order_detail.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.VISIBLE);
			holder.tv_title_name.setText("私厨订单");
			holder.tv_order_time.setText("送达时间 "+bean.getTimeRemark());
			holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
			holder.tv_bussiness_address.setText("地址：" + bean.getM_address());
			holder.tv_user_name.setText("接收：" +bean.getRealname());
			holder.tv_user_address.setText("地址：" + bean.getAddress());
			holder.tv_distance.setText("距离发货地"+StringUtil.getDistance(bean)+"米");
			/**
			 * 动态加载商品条件
			 */

			LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
			// Drop the item lines left from the previous bind before adding this order's lines.
			ll_child.removeAllViews();

			// getCourierOrderDetail must not return null, since size() is called on it.
			menulist = bean.getCourierOrderDetail();
			for (int j = 0; j < menulist.size(); j++) {
				try {
					// Each item gets its own inflated line; a failure on one item is logged and
					// skipped, and that item's quantity never reaches the total.
					View vi = inflater.inflate(R.layout.gun_orderitem_items, null);
					ChildViewHolder childholder = getChildHolder(j,vi);
					Menu menu = menulist.get(j);
					childholder.txt_productname.setText(menu.getName());
					childholder.txt_money.setText("¥"+menu.getPrice());
					childholder.txt_order_num.setText("X"+menu.getQuantity());
					Log.e("menuCount1","" + count);
					// Adds to the shared count field; e.g. items with quantities 2 and 3 give a
					// total of X5.
					count += menu.getQuantity();
					ll_child.addView(vi);
				} catch (Exception e) {
					  e.printStackTrace();
				}
			}
			holder.tv_all_money.setText("¥" + bean.getTotalMoney());
			holder.tv_all_count.setText("X" +  count  );
			// Reset so the next row's total does not include this order's items.
			count=0;
		} else if("crowdsourcing".equals(bean.getFrom_type())  || "supplychain".equals(bean.getFrom_type()) ){

			// Crowdsourcing and supply-chain orders hide the item details and level icon and make
			// the header not clickable. Supply-chain orders swap start for the scan button and
			// hide the title; crowdsourcing orders show the delivery fee as income in the title.
			if ("supplychain".equals(bean.getFrom_type()) ) {
				holder.btn_startButton.setVisibility(View.GONE);
				holder.btn_Button.setVisibility(View.VISIBLE);
				holder.tv_title_name.setVisibility(View.GONE);
				holder.tv_order_time.setText("发单时间 "+bean.getCreate_day());
			}else{
				holder.tv_title_name.setVisibility(View.VISIBLE);
				holder.tv_order_time.setText("发单时间 "+bean.getTimeRemark());
				holder.tv_title_name.setText("收入 "+bean.getDelivery_fee()+"元");
			}
			holder.ll_item_head.setClickable(false);
			holder.ll_order_detail.setVisibility(View.GONE);
			holder.ll_bussiness_info.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.GONE);
			holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
			holder.tv_bussiness_address.setText("地址：" + bean.getM_address());
			holder.tv_user_name.setText("接收：" + bean.getRealname());
			holder.tv_user_address.setText("地址：" + bean.getAddress());
			holder.tv_distance.setText("距离发货地"+StringUtil.getDistance(bean)+"米");
		}
		else {
			// Any other source: the shop block is hidden, the title and time come from the order,
			// and the item list is built as in the sichu branch.
			holder.ll_item_head.setClickable(true);
			holder.ll_order_detail.setVisibility(View.VISIBLE);
			holder.ll_bussiness_info.setVisibility(View.GONE);
			holder.iv_user_lv.setVisibility(View.VISIBLE);
			holder.tv_order_time.setText(bean.getTimeRemark());
			holder.tv_title_name.setText(bean.getTitle());
			holder.tv_user_name.setText(bean.getRealname());
			holder.tv_user_address.setText("地址：" + bean.getAddress());
			/**
			 * 动态加载商品条件
			 */

			LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
			// Same rebuild as above: clear the old lines, add one per item and total the
			// quantities into count.
			ll_child.removeAllViews();

			menulist = bean.getCourierOrderDetail();
			for (int j = 0; j < menulist.size(); j++) {
				try {
					View vi = inflater.inflate(R.layout.gun_orderitem_items, null);
					ChildViewHolder childholder = getChildHolder(j,vi);
					Menu menu = menulist.get(j);
					childholder.txt_productname.setText(menu.getName());
					childholder.txt_money.setText("¥"+menu.getPrice());
					childholder.txt_order_num.setText("X"+menu.getQuantity());
					Log.e("menuCount1","" + count);
					count += menu.getQuantity();
					ll_child.addView(vi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.tv_all_count.setText("X" +  count  );
			holder.tv_all_money.setText("¥" + bean.getTotalMoney());
			count=0;
		}

		
		return convertView;
	}



	/**
	 * 配送订单
	 * @param orderid
	 */
	private void send(String orderid,final ViewHolder holder){
		// Posts deliveryBegin with the order id and the logged-in courier's id, so App.user must
		// be set before a start tap.
		RequestParams params = new RequestParams();
		params.put("orderId", orderid);
		params.put("courierId", App.user.getUserId()+"");
		BaseHttpClient.post(context, "ci/orderController.do?deliveryBegin", params, new BaseAsyncHttpResponseHandler(context){
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					Log.e("开始配送",object.toString());
					JSONObject obj = new JSONObject(object.toString());
					// A false success flag shows the server's msg as a toast and removes nothing.
					if(obj.optBoolean("success")){
						// The row removed is the one of the order sent (another start may have
						// been tapped, or rows removed, before this reply arrived).
						pindex = list.size();
						// Linear search by id: with duplicate ids the last match wins, and pindex
						// stays at list.size() when none matches, so the removal below is skipped.
						for (int i = 0; i < list.size(); i++) if (list.get(i).getId().equals(orderid)) pindex = i;
						if(pindex < list.size()){
						Toast.makeText(context, "亲，开始配送成功!", Toast.LENGTH_SHORT).show();
						list.remove(pindex);
						notifyDataSetChanged();
						// Ask the fragment for fresh counts and, once the last order has left the
						// list, for a full refresh.
						bof.getNum(context);
						if(list.size()==0)
						{
							bof.gunOnRefresh();
						}
						}
					}else{
						Toast.makeText(context, obj.optString("msg"), Toast.LENGTH_SHORT).show();
					}
					// The button is re-enabled here, in onFailure and in onFinish, so the disable
					// done at tap time is undone whichever callback runs.
					holder.btn_startButton.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				holder.btn_startButton.setEnabled(true);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				holder.btn_startButton.setEnabled(true);
			}
		});
	}
	/**
	 * 打印小票
	 * @param id
	 */

	private void printTickets(String id){
		// Posts printOrder for the order id and shows the server's msg as a toast; a parse error
		// is only logged.
		RequestParams nrp = new RequestParams();
		nrp.put("orderId", id);
		BaseHttpClient.post(context, "ci/orderController.do?printOrder", nrp, new BaseAsyncHttpResponseHandler(context){
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					JSONObject json = new JSONObject(((object.toString())));
					Toast.makeText(context,json.optString("msg"), Toast.LENGTH_SHORT).show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
			}
		});
	}
 
	/**
	 * Routes a tap by comparing the tapped view with the holder's fields; position is the one
	 * captured when the row was bound.
	 */
	private class ItemOnclickListener implements View.OnClickListener {
		private ViewHolder holder;
		private int position;

		public ItemOnclickListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Every tap first plays the alpha animation on the tapped view.
			Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
			v.startAnimation(ani);
			if (v == holder.btn_startButton) {
				// Start is disabled until its request ends so repeated taps don't send duplicate
				// requests; the size and position checks skip the send if the list has shrunk
				// since binding.
				pindex = position;
				holder.btn_startButton.setEnabled(false);
				if(list.size() > 0) {
					if (position < list.size()) {
						MyOrderBean order = list.get(position);
						send(order.getId(), holder);
					}
				}
			}else if(v == holder.btn_Button){
				// The scan button opens the drawer through BaseOrderFragment's static field, then
				// starts the capture activity.
				BaseOrderFragment.mDrawerLayout.openDrawer(Gravity.START);
				Intent intent = new Intent(context, MipcaActivityCapture.class);
				context.startActivity(intent);
			} else if (v == holder.btn_changeOrder) {
				Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
			}else if (v == holder.tv_user_phone) {
				// Phone taps dial the customer's mobile or the shop's phone for the order at the
				// captured position.
				CallTel(list.get(position).getMobile());
			}else if(v == holder.tv_bussiness_phone){
				CallTel(list.get(position).getM_phone());
			}else if (v == holder.ll_item_head) {
				// Header taps toggle the item details: the first tap hides them and sets isClick,
				// the second shows them again and clears it.
				if (holder.isClick) {
					holder.ll_order_detail.setVisibility(View.VISIBLE);
					holder.isClick = false;
				} else {
					holder.ll_order_detail.setVisibility(View.GONE);
					holder.isClick = true;
				}
			} else if (v == holder.tv_bussiness_map) {
				// Map taps open the map activity with the shop's or the customer's longitude and
				// latitude as the LONG and LATI extras.
				Intent intent = new Intent(context, MyBaiduMapActivity.class);
				intent.putExtra("LONG", list.get(position).getM_longitude());
				intent.putExtra("LATI", list.get(position).getM_latitude());
				context.startActivity(intent);
			} else if (v == holder.tv_user_map) {
				Intent intent = new Intent(context, MyBaiduMapActivity.class);
				intent.putExtra("LONG", list.get(position).getU_longitude());
				intent.putExtra("LATI", list.get(position).getU_latitude());
				context.startActivity(intent);
			}
		}
	}

}
