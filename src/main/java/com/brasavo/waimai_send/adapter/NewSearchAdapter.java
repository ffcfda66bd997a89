/*
 * Binds courier orders into list rows and turns taps on those rows into phone calls, map screens,
 * ticket printing and order-state requests. getView restyles a row, which may be recycled, on
 * every call from the order's state, source, refund state and customer level, and rebuilds the
 * row's item lines from the order detail list. Each bind attaches a fresh ItemOnclickListener
 * holding that row's holder and position. Its start button sends accepted orders to deliveryBegin
 * and, after a confirm dialog, delivered ones to deliveryDone; unpaid non-crowdsourcing orders
 * instead have their id and amount saved to preferences before PayMoneyActivity opens. On a
 * successful reply both request methods remove the order by id from the shared list and refresh
 * the view, while the fields pindex, mybean and dialog carry state from a tap to its dialog
 * callbacks.
 */
package com.brasavo.waimai_send.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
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
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.MyBaiduMapActivity;
import com.brasavo.waimai_send.activity.PayMoneyActivity;
import com.brasavo.waimai_send.domin.Menu;
import com.brasavo.waimai_send.domin.MyOrderBean;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on list, context and mInflater inherited from BaseGenericAdapter, and its request handlers
 * remove entries from that same list in place.
 */
public class NewSearchAdapter extends BaseGenericAdapter<MyOrderBean> {
	/**
	 * Inflater taken from the system service, used for the per-product item lines; whole rows are
	 * inflated with the inherited mInflater.
	 */
	private LayoutInflater inflater;
	/**
	 * Latest confirm dialog; its button callbacks read this field when clicked in order to dismiss
	 * it.
	 */
	private Dialog dialog;
	/**
	 * Row index of the latest start-button action; deliveryDone's reply also reuses it as its
	 * search result.
	 */
	private int pindex;
	private View v;
	/**
	 * Running sum of item quantities while one row is bound; it must be 0 when a bind starts, so
	 * each branch resets it after use.
	 */
	private int count;
	/**
	 * Order of the latest start-button tap in delivery state, read by the dialog callbacks when
	 * they fire.
	 */
	private MyOrderBean mybean;
	/**
	 * Order bound by the latest getView call; each call overwrites it.
	 */
	private MyOrderBean bean;
	/**
	 * Reassigned to the current order's detail list on each bind that shows item lines.
	 */
	private List<Menu> menulist = new ArrayList<Menu>();
	private BaseOrderFragment bof = new BaseOrderFragment();
	/**
	 * Resolves the LayoutInflater once from the context so item lines can be inflated without a
	 * new lookup per item.
	 */
	public NewSearchAdapter(Context context, List<MyOrderBean> list) {
		super(context, list);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The order at this position drives every field set below; a recycled row keeps the old
		// order's values until they are overwritten.
		bean = list.get(position);
		ViewHolder holder = null;
		// A row is inflated and its views looked up only once; later binds get the same ViewHolder
		// back from the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.index = position;
			convertView = this.mInflater.inflate(R.layout.order_item_layout_new, null);
			holder.isClick = false;
			holder.ll_item_head = (LinearLayout) convertView.findViewById(R.id.ll_item_head);
			holder.tv_title_name = (TextView) convertView.findViewById(R.id.tv_title_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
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
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_user_address = (TextView) convertView.findViewById(R.id.tv_user_address);
			holder.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
			holder.tv_user_map = (TextView) convertView.findViewById(R.id.tv_user_map);
			
			v = inflater.inflate(R.layout.gun_orderitem_items, null);
			holder.ll_order_detail = (LinearLayout) convertView.findViewById(R.id.ll_order_detail);
			holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
			holder.tv_send_money = (TextView) convertView.findViewById(R.id.tv_send_money);
			holder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
			holder.tv_score_money = (TextView) convertView.findViewById(R.id.tv_score_money);
			holder.tv_all_count = (TextView) convertView.findViewById(R.id.tv_all_count);
			holder.tv_all_money = (TextView) convertView.findViewById(R.id.tv_all_money);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tv_vip_discount = (TextView) convertView.findViewById(R.id.tv_vip_discount);
			
			holder.ll_delvery = (LinearLayout) convertView.findViewById(R.id.ll_delvery);
			holder.ll_discount = (LinearLayout) convertView.findViewById(R.id.ll_discount);
			holder.ll_score = (LinearLayout) convertView.findViewById(R.id.ll_score);
			holder.ll_vip = (LinearLayout) convertView.findViewById(R.id.ll_vip);
			
			holder.btn_paint_ticket = (Button) convertView.findViewById(R.id.btn_paint_ticket);
			holder.tv_refruse_state = (TextView) convertView.findViewById(R.id.tv_refruse_state);
			holder.btn_changeOrder = (Button) convertView.findViewById(R.id.btn_changeOrder);
			holder.btn_startButton = (Button) convertView.findViewById(R.id.btn_startButton);
			holder.iv_order_from_type = (ImageView) convertView.findViewById(R.id.iv_order_from_type);
			
			holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
			holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener per bind, so taps on a recycled row act on the order now shown in it, not
		// the one it was created for.
		View.OnClickListener onClickListener = new ItemOnclickListener(holder,
				position);
		// Order state picks the number badge, link colours and start-button look and text: accept
		// offers to start delivery, delivery offers to confirm arrival, and confirm or cancel show
		// a finished grey button.
		if("accept".equals(bean.getState())){
			holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_orange);
			holder.tv_bussiness_phone.setTextColor(context.getResources().getColor(R.color.login_bg));
			holder.tv_bussiness_map.setTextColor(context.getResources().getColor(R.color.login_bg));
			holder.tv_user_phone.setTextColor(context.getResources().getColor(R.color.login_bg));
			holder.tv_user_map.setTextColor(context.getResources().getColor(R.color.login_bg));
			holder.btn_startButton.setBackgroundResource(R.drawable.btn_order_border);
			holder.btn_paint_ticket.setVisibility(View.GONE);
			holder.btn_startButton.setEnabled(true);
			holder.btn_startButton.setText("开始配送");
		}else if("delivery".equals(bean.getState())){
			holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_green);
			holder.tv_bussiness_phone.setTextColor(context.getResources().getColor(R.color.process_color));
			holder.tv_bussiness_map.setTextColor(context.getResources().getColor(R.color.process_color));
			holder.tv_user_phone.setTextColor(context.getResources().getColor(R.color.process_color));
			holder.tv_user_map.setTextColor(context.getResources().getColor(R.color.process_color));
			holder.btn_paint_ticket.setBackgroundResource(R.drawable.paint_ticket_bg);
			holder.btn_paint_ticket.setVisibility(View.VISIBLE);
			holder.btn_startButton.setBackgroundResource(R.drawable.btn_process_order_border);
			holder.btn_startButton.setEnabled(true);
			// While delivering, an unpaid order gets a pay-and-deliver label; any other pay state
			// gets plain confirm-delivery.
			if(bean.getPay_state().equals("unpay")){
				holder.btn_startButton.setText("代付并送达");
			}else{
				holder.btn_startButton.setText("确认送达");
			}
		}else if("confirm".equals(bean.getState()) || "cancel".equals(bean.getState())){
			holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_blue);
			holder.tv_bussiness_phone.setTextColor(context.getResources().getColor(R.color.complect_color));
			holder.tv_bussiness_map.setTextColor(context.getResources().getColor(R.color.complect_color));
			holder.tv_user_phone.setTextColor(context.getResources().getColor(R.color.complect_color));
			holder.tv_user_map.setTextColor(context.getResources().getColor(R.color.complect_color));
			holder.btn_paint_ticket.setVisibility(View.GONE);
			holder.btn_startButton.setBackgroundResource(R.drawable.btn_gray_color);
			holder.btn_startButton.setEnabled(false);
			holder.btn_startButton.setText("已完成");
		}
		holder.btn_startButton.setEnabled(true);
		// Visibility is set again on every bind because supplychain rows hide this button further
		// down and the row may be reused.
		holder.btn_startButton.setVisibility(View.VISIBLE);
		holder.btn_startButton.setOnClickListener(onClickListener);
		holder.btn_paint_ticket.setOnClickListener(onClickListener);
		holder.ll_item_head.setOnClickListener(onClickListener);
		holder.tv_bussiness_phone.setOnClickListener(onClickListener);
		holder.tv_user_phone.setOnClickListener(onClickListener);
		holder.tv_bussiness_map.setOnClickListener(onClickListener);
		holder.tv_user_map.setOnClickListener(onClickListener);
		
		// Pay id, remark and queue number are written unconditionally so none of them survive from
		// a recycled row.
		holder.tv_order_no.setText("订单号："+bean.getPay_id());
		holder.tv_remark.setText("备注："+bean.getRemark());
		holder.tv_num.setText("排号:"+bean.getOrder_num());
		// A recycled row may keep an earlier order's source icons.
		holder.iv_order_type.setVisibility(View.VISIBLE);
		holder.iv_order_type2.setBackgroundResource(0);
		// Mobile orders show the phone icon in the first slot and move the source icon to the
		// second slot, with the distance hidden.
		if(bean.getOrder_type().equals("mobile")){
			holder.tv_distance.setVisibility(View.GONE);
			holder.iv_order_type.setBackgroundResource(R.mipmap.icon_phone);
			if("sichu".equals(bean.getFrom_type())){
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_private);
			}else if("iwash".equals(bean.getFrom_type())){
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_laundry);
			}else if("crowdsourcing".equals(bean.getFrom_type())){
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_crowdsourcing);
			}else if("supplychain".equals(bean.getFrom_type())){
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_supplychain);
			}
		}else{
			// Non-mobile orders show distance and put the source icon in the first slot; an
			// unknown source hides that slot.
			holder.tv_distance.setVisibility(View.VISIBLE);
			holder.iv_order_type.setVisibility(View.VISIBLE);
			if("sichu".equals(bean.getFrom_type())){
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_private);
			}else if("iwash".equals(bean.getFrom_type())){
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_laundry);
			}else if("crowdsourcing".equals(bean.getFrom_type())){
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_crowdsourcing);
			}else if("supplychain".equals(bean.getFrom_type())){
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_supplychain);
			}else{
				holder.iv_order_type.setVisibility(View.GONE);
			}
			
		}
		Log.e("退款状态", bean.getRstate() + "");
		// The refund label is hidden only for normal; the text chain below maps askrefund,
		// norefund and berefund to their captions.
		if("normal".equals(bean.getRstate())){
			holder.tv_refruse_state.setVisibility(View.GONE);
		}else{
			holder.tv_refruse_state.setVisibility(View.VISIBLE);
		}
		if("askrefund".equals(bean.getRstate())){
			holder.tv_refruse_state.setText("申请退款中");
		}else if("norefund".equals(bean.getRstate())){
			holder.tv_refruse_state.setText("拒绝退款");
		}else if("berefund".equals(bean.getRstate())){
			holder.tv_refruse_state.setText("已退款");
		}else if("normal".equals(bean.getRstate())){
			holder.tv_refruse_state.setText("");
		}
		
		holder.iv_user_lv.setBackgroundResource(0); // no earlier row's badge
		holder.tv_urgent.setVisibility(View.GONE);
		// At most one badge is chosen, in order VIP5 down to VIP1 and then new customer; the
		// from_type block further down sets the final visibility of iv_user_lv, so it runs after
		// this chain.
		if("VIP5".equals(bean.getCustType())){
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip5);
		}else if("VIP4".equals(bean.getCustType())){
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip4);
		}else if("VIP3".equals(bean.getCustType())){
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip3);
		}else if("VIP2".equals(bean.getCustType())){
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip2);
		}else if("VIP1".equals(bean.getCustType())){
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip1);
		}else  if("新".equals(bean.getCustType())||bean.isNewUser()){
			holder.tv_urgent.setText("新");
			holder.tv_urgent.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.GONE);
		}
		// Hidden first, then shown only for source 3 with source name 代购, so a reused row never
		// keeps the icon.
		holder.iv_order_from_type.setVisibility(View.GONE);
		if("3".equals(bean.getM_source())&&bean.getM_sourceName().equals("代购")){
			holder.iv_order_from_type.setVisibility(View.VISIBLE);
		}
		
		// The extra-cost line appears only when the other cost is non-empty, shown with a ¥
		// prefix.
		if(StringUtil.isEmpty(bean.getOtherCost())){
			holder.ll_other.setVisibility(View.GONE);
		}else{
			holder.ll_other.setVisibility(View.VISIBLE);
			holder.tv_other.setText("¥"+bean.getOtherCost());
		}
		
		// Private-kitchen orders show both shop and customer blocks plus the product list, with a
		// tappable header that toggles the details.
		if("sichu".equals(bean.getFrom_type())){
			holder.ll_item_head.setClickable(true);
			holder.ll_bussiness_info.setVisibility(View.VISIBLE);
			holder.ll_order_detail.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.VISIBLE);
			holder.tv_title_name.setText("私厨订单");
			holder.tv_order_time.setText("送达时间 "+bean.getTimeRemark());
			holder.tv_bussiness_name.setText("发货："+bean.getTitle());
			holder.tv_bussiness_address.setText("地址："+bean.getM_address());
			holder.tv_user_name.setText("接收："+bean.getRealname());
			holder.tv_user_address.setText("地址："+bean.getAddress());
			holder.tv_distance.setText("距离发货地"+StringUtil.getDistance(bean)+"米");
			
			LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
			// Old item lines are removed first; otherwise a recycled row would list the previous
			// order's products in addition to this one's.
			ll_child.removeAllViews();
			
			menulist = bean.getCourierOrderDetail();
			// Each product gets its own freshly inflated line; for example quantities 2 and 3
			// leave count at 5, shown as X5.
			for (int i = 0; i < menulist.size(); i++) {
				// A failure on one product is logged and only that line is skipped, so the other
				// lines and the totals still appear.
				try {
					View vi = inflater.inflate(R.layout.gun_orderitem_items, null);

					ChildViewHolder childViewHolder= getChildHolder(i, vi);

					Menu menu = menulist.get(i);

					childViewHolder.txt_productname.setText(menu.getName());
					childViewHolder.txt_money.setText("¥" + menu.getPrice());
					childViewHolder.txt_order_num.setText("X" + menu.getQuantity());
					Log.e("menuCount1", "" + count);
					count = count + menu.getQuantity();
					LinearLayout ll_child1 = (LinearLayout) convertView.findViewById(R.id.ll_child);
					ll_child1.addView(vi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.tv_all_money.setText("¥"+bean.getTotalMoney());
			holder.tv_all_count.setText("X"+count);
			// Reset because count is an adapter field; without it the next row's total would start
			// from this row's sum.
			count = 0;
		}else if("crowdsourcing".equals(bean.getFrom_type())||"supplychain".equals(bean.getFrom_type())){
			if("supplychain".equals(bean.getFrom_type())){
				holder.btn_startButton.setVisibility(View.GONE);
			}
			// Header taps are turned off here because these orders have no product list to toggle.
			holder.ll_item_head.setClickable(false);
			holder.ll_order_detail.setVisibility(View.GONE);
			holder.ll_bussiness_info.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.GONE);
			holder.tv_title_name.setText("收入 "+bean.getDelivery_fee()+"元");
			holder.tv_order_time.setText("发单时间 "+bean.getDelivery_time());
			holder.tv_bussiness_name.setText("发货："+bean.getTitle());
			holder.tv_bussiness_address.setText("地址："+bean.getM_address());
			holder.tv_user_name.setText("接收："+bean.getRealname());
			holder.tv_user_address.setText("地址："+bean.getAddress());
			holder.tv_distance.setText("距离发货地"+StringUtil.getDistance(bean)+"米");
		}else{
			// All other sources show the customer and product list without the shop block, and the
			// header toggles the details.
			holder.ll_item_head.setClickable(true);
			holder.ll_order_detail.setVisibility(View.VISIBLE);
			holder.ll_bussiness_info.setVisibility(View.GONE);
			holder.iv_user_lv.setVisibility(View.VISIBLE);
			holder.tv_title_name.setText(bean.getTitle());
			holder.tv_user_name.setText(bean.getRealname());
			holder.tv_order_time.setText(bean.getTimeRemark());
			holder.tv_user_address.setText("地址："+bean.getAddress());
			
			
			LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
			// Same clearing as in the private-kitchen branch, for the same recycled-row reason.
			ll_child.removeAllViews();
			
			menulist = bean.getCourierOrderDetail();
			for (int i = 0; i < menulist.size(); i++) {
				try {
					View vi = inflater.inflate(R.layout.gun_orderitem_items, null);

					ChildViewHolder childViewHolder= getChildHolder(i, vi);

					Menu menu = menulist.get(i);

					childViewHolder.txt_productname.setText(menu.getName());
					childViewHolder.txt_money.setText("¥" + menu.getPrice());
					childViewHolder.txt_order_num.setText("X" + menu.getQuantity());
					Log.e("menuCount1", "" + count);
					count = count + menu.getQuantity();
					LinearLayout ll_child1 = (LinearLayout) convertView.findViewById(R.id.ll_child);
					ll_child1.addView(vi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			holder.tv_all_count.setText("X"+count);
			holder.tv_all_money.setText("¥"+bean.getTotalMoney());
			// Same reset of the shared quantity counter, so the next bound row starts from 0.
			count = 0;
		}
		
		return convertView;
	}
	
	/**
	 * One instance per bind; it dispatches on which child view was tapped and reads the order at
	 * index from the live list at tap time.
	 */
	private class ItemOnclickListener implements View.OnClickListener {

		private ViewHolder holder;
		private int index;

		public ItemOnclickListener(ViewHolder holder, int index) {
			this.holder = holder;
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			// Every tap plays the alpha animation first, before the action for that view.
			Animation ani=AnimationUtils.loadAnimation(context,R.anim.alpha_action);
			v.startAnimation(ani);
			// Views are matched by identity against this row's holder, so the same listener serves
			// all clickable views in the row.
			if (v == holder.tv_bussiness_phone) {
				CallTel(list.get(index).getM_phone());
			} else if (v == holder.tv_user_phone) {
				CallTel(list.get(index).getMobile());
			}else if(v == holder.ll_item_head){
				// isClick records that the details were hidden by a header tap; each tap flips
				// both the flag and the detail visibility.
				if (holder.isClick) {
					holder.ll_order_detail.setVisibility(View.VISIBLE);
					holder.isClick = false;
				} else {
					holder.ll_order_detail.setVisibility(View.GONE);
					holder.isClick = true;
				}
			}else if(v == holder.tv_bussiness_map){
				// The map screen receives the shop coordinates under the extras LONG and LATI; the
				// user map branch below passes the customer's.
				Intent intent = new Intent(context,
						MyBaiduMapActivity.class);
				intent.putExtra("LONG",
						list.get(index).getM_longitude());
				intent.putExtra("LATI", list.get(index)
						.getM_latitude());
				context.startActivity(intent);
			}else if(v == holder.tv_user_map){
				Intent intent = new Intent(context,
						MyBaiduMapActivity.class);
				intent.putExtra("LONG", list.get(index)
						.getU_longitude());
				intent.putExtra("LATI", list.get(index)
						.getU_latitude());
				context.startActivity(intent);
			}else if(v == holder.btn_startButton){
				// State is read from the list at tap time rather than from the state used when the
				// row was bound.
				String state = list.get(index).getState();
				if("accept".equals(state)){
					// Disabled before the request goes out so repeated taps do not send it twice;
					// the request handlers turn it back on.
					holder.btn_startButton.setEnabled(false);
					// The list may have shrunk since this row was bound, so the index is checked
					// before use.
					if(list.size()>0&&index<list.size()){
						MyOrderBean bean = list.get(index);
						// pindex is an adapter-wide field; the reply finds its row by the order id.
						pindex = index;
						send(bean.getId(),holder,pindex);
					}
				}else if("delivery".equals(state)){
					// pindex and mybean must point at this row before any dialog is shown; the
					// dialogs act on them.
					pindex = index;
					if(list.size()>pindex){
						mybean = list.get(index);
						// Unpaid crowdsourcing orders only confirm delivery, while other unpaid
						// orders go through the courier-pays flow.
						if(mybean.getPay_state().equals("unpay")){
							if("crowdsourcing".equals(mybean.getFrom_type())){
								// The button stays disabled while the dialog is open; Cancel turns
								// it back on and Confirm leaves that to the request.
								holder.btn_startButton.setEnabled(false);
								dialog = DialogUtil.confirmDialog(context, "确定送达？", "取消", "确定", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										send(mybean.getId(),holder);
										dialog.dismiss();
									}
								}, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										holder.btn_startButton.setEnabled(true);
									}
								});
								
								dialog.show();
							}else{
								dialog = DialogUtil.confirmDialog(context, "确定代付？", "取消", "确定", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// pindex may no longer fit the list if rows were removed
										// while the dialog was open; in that case Confirm does
										// nothing.
										if(pindex<list.size()){
											dialog.dismiss();
											SharedPreferences sp=context.getSharedPreferences("paymoney", Context.MODE_PRIVATE);
											SharedPreferences.Editor sp_editor=sp.edit();
											// Earlier entries in paymoney are cleared so only this
											// order's id and money remain when PayMoneyActivity
											// starts.
											sp_editor.clear();
											sp_editor.putString("id",mybean.getId());
											sp_editor.putString("money", mybean.getTotalMoney());
											// commit writes synchronously, so the values are
											// stored before the activity is started.
											sp_editor.commit();
											Intent intent = new Intent(context, PayMoneyActivity.class);
											context.startActivity(intent);
										}
									}
								}, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}
							
						}else{
							// Paid orders only need a delivery confirmation before deliveryDone is
							// sent.
							holder.btn_startButton.setEnabled(false);
							dialog = DialogUtil.confirmDialog(context, "确定送达？", "取消", "确定", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									send(mybean.getId(),holder);
									dialog.dismiss();
								}
							}, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									holder.btn_startButton.setEnabled(true);
								}
							});
							
							dialog.show();
						}
					}
				}else if("confirm".equals(state)){
					
				}
			}else if(v == holder.btn_paint_ticket){
				// Printing asks the server by order id; its reply text is shown as a toast.
				printTickets(list.get(index).getId());
			}
		}
	}

	/**
	 * 打印小票
	 */
	private void printTickets(String id) {
		// Posts the order id to printOrder and shows the reply's msg field; a reply that is not
		// valid JSON is only logged.
		RequestParams nrp = new RequestParams();
		nrp.put("orderId", id);
		BaseHttpClient.post(context, "ci/orderController.do?printOrder", nrp, new BaseAsyncHttpResponseHandler(context) {
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					Toast.makeText(context, new JSONObject(object).optString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * ACTION_CALL dials at once instead of opening the dialer, which Android allows only with the
	 * CALL_PHONE permission.
	 */
	private void CallTel(String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}
	
	
	/**
	 * Views of one product line: name, price and quantity.
	 */
	private class ChildViewHolder {
		private TextView txt_productname;
		private TextView txt_money;
		private TextView txt_order_num;
	}
	

	/**
	 * Views of one row, looked up once at inflation and stored as the row's tag.
	 */
	public class ViewHolder {
		
		private View v;
		
		private ImageView iv_order_type;
		private ImageView iv_order_type2;
		private ImageView iv_user_lv;
		private ImageView iv_order_from_type;
		
		private TextView tv_title_name;
		private TextView tv_order_no;
		private TextView tv_order_time;
		private TextView tv_remark;
		private TextView tv_bussiness_name;
		private TextView tv_user_name;
		private TextView tv_bussiness_address;
		private TextView tv_user_address;
		private TextView tv_bussiness_phone;
		private TextView tv_user_phone;
		private TextView tv_distance;
		private TextView tv_num;
		private TextView tv_send_money;
		private TextView tv_card;
		private TextView tv_vip_discount;
		private TextView tv_score_money;
		private TextView tv_all_money;
		private TextView tv_all_count;
		private TextView tv_urgent;
		private TextView tv_refruse_state;
		private TextView tv_other;
		private TextView tv_bussiness_map;
		private TextView tv_user_map;
		
		private LinearLayout ll_delvery;
		private LinearLayout ll_discount;
		private LinearLayout ll_score;
		private LinearLayout ll_vip;
		private LinearLayout ll_bussiness_info;
		private LinearLayout ll_user_info;
		private LinearLayout ll_child;
		private LinearLayout ll_order_detail;
		private LinearLayout ll_other;
		private LinearLayout ll_item_head;
		
		private Button btn_changeOrder;
		private Button btn_startButton;
		private Button btn_paint_ticket;

		/**
		 * True while the detail section is hidden by a header tap; it starts false when the row is
		 * created.
		 */
		private boolean isClick;
		/**
		 * Position at the time the row was first created; it is not updated when the row is
		 * reused.
		 */
		private int index;
	}
	
	/**
	 * Returns the tagged holder when the view already has one; otherwise it builds one from the
	 * three text views, without storing it as the tag, so a freshly inflated line always takes the
	 * lookup path.
	 */
	public ChildViewHolder getChildHolder(int position, View convertView) throws Exception {
		ChildViewHolder childViewHoder;
		if (convertView.getTag() != null) {
			childViewHoder = (ChildViewHolder) convertView.getTag();
		} else {
			childViewHoder = new ChildViewHolder();
			childViewHoder.txt_productname = (TextView) convertView.findViewById(R.id.txt_productname);
			childViewHoder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
			childViewHoder.txt_order_num= (TextView) convertView.findViewById(R.id.txt_order_num);
		}

		return childViewHoder;
	}
	
	/*
	 * 开始配送
	 */
	private void send(String orderid,final ViewHolder holder,final int positions) {
		// Posts the order and courier ids to deliveryBegin; on success the order leaves this list,
		// and the button is re-enabled however the request ends.
		RequestParams params = new RequestParams();
		params.put("orderId", orderid);
		params.put("courierId", App.user.getUserId() + "");
		BaseHttpClient.post(context, "ci/orderController.do?deliveryBegin", params,
				new BaseAsyncHttpResponseHandler(context) {

					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						
						try {
							Log.e("开始配送", object.toString());
							JSONObject json = new JSONObject(object.toString());
							// optBoolean yields false for a missing flag, so a reply without
							// success is treated as a failure.
							if (json.optBoolean("success")) {
								// The row removed is the one of the order sent, wherever it is now.
								int position = list.size();
								for (int i = 0; i < list.size(); i++) if (list.get(i).getId().equals(orderid)) position = i;
								// With ids [A, B, C] and B sent, the loop leaves 1; if B is
								// already gone it stays 3, equal to size, and nothing is removed.
								if(position<list.size()){
									Toast.makeText(context, "亲，开始配送成功!", Toast.LENGTH_SHORT).show();
									list.remove(position);
									notifyDataSetChanged();
									// After a removal, BaseOrderFragment.getNum is called, and
									// once the list is empty gunOnRefresh is called as well.
									BaseOrderFragment.getNum(context);
									if(list.size() == 0){
										BaseOrderFragment.gunOnRefresh();
									}
								}
								
							} else {
								Toast.makeText(context, "亲，开始配送失败!", Toast.LENGTH_SHORT).show();
							}
							holder.btn_startButton.setEnabled(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					

					// On a failed request the handler restores the button so the courier can try
					// again.
					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						holder.btn_startButton.setEnabled(true);
					}


					// onFinish also re-enables, covering outcomes the two callbacks above do not
					// reach.
					@Override
					public void onFinish() {
						super.onFinish();
						holder.btn_startButton.setEnabled(true);
					}
				});
	}
	
	
	/*
	 * 配送完成
	 */
	private void send(String orderId,final ViewHolder holder) {
		// Posts courier and order ids to deliveryDone; on success the order is removed by id and
		// proOnRefresh is called once the list is empty.
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", App.user.getUserId() + "");
		nrp.put("orderId", orderId);
		BaseHttpClient.post(context, "ci/orderController.do?deliveryDone",
				nrp, new BaseAsyncHttpResponseHandler(context) {

					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);    
						try {
							Log.e("配送完成", object.toString());
							JSONObject json = new JSONObject(object.toString());
							
							// getString throws when success is missing; that is caught below, so
							// no toast appears and the list is left unchanged.
							if (json.getString("success").equals("true")) {
								// The row removed is the one of the order sent, wherever it is now.
								pindex = list.size();
								for (int i = 0; i < list.size(); i++) if (list.get(i).getId().equals(orderId)) pindex = i;
								// The search writes into pindex; with ids [A, B] and A sent it
								// becomes 0, and an absent id leaves it at size, so nothing is
								// removed.
								if(pindex<list.size()){
									
									list.remove(pindex);
									notifyDataSetChanged();
									BaseOrderFragment.getNum(context);
									if(list.size() == 0){
										BaseOrderFragment.proOnRefresh();
									}
								}
								
							}
							// The server's msg is shown whether or not the delivery was accepted.
							Toast.makeText(context, json.optString("msg"), Toast.LENGTH_LONG).show();
							holder.btn_startButton.setEnabled(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// onFinish and onFailure both re-enable the button, so it is usable again
					// after any outcome.
					@Override
					public void onFinish() {
						super.onFinish();
						holder.btn_startButton.setEnabled(true);
					}
					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						holder.btn_startButton.setEnabled(true);
					}
				});
	}

}
