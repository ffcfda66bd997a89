/*
 * Shows a courier's in-progress delivery orders as list rows, and handles each row's actions.
 * Because rows are reused, getView looks up a row's views once and keeps them in a ViewHolder on
 * the row's tag. It then sets the row's sections, icons, badges and buttons from the order's
 * source type, payment state, refund state and customer tier. Each bind gives the row's clickable
 * views one ItemOnclickListener. That listener starts phone calls, map screens, ticket printing,
 * QR display or delivery confirmation. The network helpers post to server endpoints through
 * BaseHttpClient, then remove delivered orders from the shared list, refresh counts through
 * BaseOrderFragment's static methods, or show a dialog.
 */
package com.brasavo.waimai_send.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.brasavo.waimai_send.utils.CreateQRImage;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from order_item_layout_new. list, context and the mInflater used in getView are
 * inherited from BaseGenericAdapter. The inflater field set in the constructor builds the
 * dish-line child views.
 */
public class ProcessAdapter extends BaseGenericAdapter<MyOrderBean> {
	/**
	 * dialog holds whichever confirm dialog was shown last, for every row. The button callbacks
	 * dismiss through this field, so they act on the dialog currently open. RQdialog holds the QR
	 * code dialog in the same way.
	 */
	private Dialog dialog, RQdialog;
	private MyOrderBean bean;
	private List<Menu> menulist = new ArrayList<>();
	private LayoutInflater inflater;
	private View v;
	/**
	 * pindex is the list index the complete button acts on. count adds up item quantities during
	 * one bind only and is set back to 0 after the total is shown, because the field is shared by
	 * every row.
	 */
	private int pindex = 0, count = 0;

	private BaseOrderFragment bof = new BaseOrderFragment();

	/**
	 * Gets a LayoutInflater from the context's system service. It inflates one gun_orderitem_items
	 * view per dish when a row is bound.
	 */
	public ProcessAdapter(Context _context, List<MyOrderBean> _list) {
		super(_context, _list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Set only when the row is first inflated. On a recycled row it still holds the
			// position the view was created for, not the one being bound now.
			holder.index = position;
			convertView = mInflater.inflate(R.layout.order_item_layout_new, null);
			// isClick false means the order detail section is expanded. A header tap flips it, and
			// the state stays with the view, not with the order.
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
			holder.btn_changeOrder=(Button)convertView.findViewById(R.id.btn_changeOrder);
			holder.btn_startButton = (Button) convertView.findViewById(R.id.btn_startButton);
			holder.btn_Button = (Button) convertView.findViewById(R.id.btn_Button);
			holder.iv_order_from_type = (ImageView) convertView.findViewById(R.id.iv_order_from_type);
			holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
			holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);

			// Keeping the holder on the tag lets later binds of this view skip every findViewById
			// lookup.
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// bean is a shared field that each bind overwrites. Click handling does not read it; the
		// listener keeps its own reference to the order.
		bean = list.get(position);

		holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_green);

		holder.tv_bussiness_phone.setTextColor(context.getResources().getColor(R.color.process_color));
		holder.tv_bussiness_map.setTextColor(context.getResources().getColor(R.color.process_color));
		holder.tv_user_phone.setTextColor(context.getResources().getColor(R.color.process_color));
		holder.tv_user_map.setTextColor(context.getResources().getColor(R.color.process_color));

		holder.btn_paint_ticket.setBackgroundResource(R.drawable.paint_ticket_bg);
		holder.btn_startButton.setBackgroundResource(R.drawable.btn_process_order_border);
		holder.btn_Button.setBackgroundResource(R.drawable.btn_process_order_border);
		// A new listener is made on every bind and reads list.get(position) when it is built. A
		// tap therefore targets the order bound most recently, even on a reused view.
		ItemOnclickListener listener = new ItemOnclickListener(holder, position);

		// This label is replaced a few lines below, depending on pay_state.
		holder.btn_startButton.setText("已完成");
		holder.tv_order_no.setText("订单号：" + bean.getPay_id());
		holder.tv_remark.setText("备注：" + bean.getRemark());

		holder.tv_num.setText("排号:" + bean.getOrder_num());
		holder.btn_paint_ticket.setVisibility(View.GONE);

		holder.btn_startButton.setEnabled(true);
		holder.btn_startButton.setVisibility(View.VISIBLE);
		holder.btn_startButton.setOnClickListener(listener);

		// The QR button starts hidden for every order. Only the supplychain branch below shows it,
		// swapping it in for the complete button.
		holder.btn_Button.setVisibility(View.GONE);
		holder.tv_title_name.setVisibility(View.VISIBLE);
		holder.btn_Button.setOnClickListener(listener);
		holder.btn_Button.setText("显示二维码");
		holder.btn_paint_ticket.setOnClickListener(listener);
		holder.ll_item_head.setOnClickListener(listener);
		holder.tv_bussiness_phone.setOnClickListener(listener);
		holder.tv_user_phone.setOnClickListener(listener);
		holder.tv_bussiness_map.setOnClickListener(listener);
		holder.tv_user_map.setOnClickListener(listener);

		holder.tv_urgent.setText("急"); // a recycled row may still show "新"
		// trim() and the other getters called with equals() on the bean assume non-null fields; a
		// null urgent_time, pay_state or order_type throws here.
		if (bean.getUrgent_time().trim().equals("1")) {
			holder.tv_urgent.setVisibility(View.VISIBLE);
		} else {
			holder.tv_urgent.setVisibility(View.GONE);
		}
		// Unpaid orders get a pay-on-behalf-and-deliver label. The click handler branches on this
		// same pay_state value to choose its dialog.
		if(bean.getPay_state().equals("unpay")){
			holder.btn_startButton.setText("代付并送达");
		}else{
			holder.btn_startButton.setText("确认送达");
		}
		// A recycled row may keep an earlier order's source icons.
		holder.iv_order_type.setVisibility(View.VISIBLE);
		holder.iv_order_type2.setBackgroundResource(0);
		// Mobile orders show a phone icon in the first slot, their source icon in the second, and
		// no distance. Other orders put the source icon in the first slot and hide it when the
		// source is not one of the four known values.
		if (bean.getOrder_type().equals("mobile") ) {
			holder.tv_distance.setVisibility(View.GONE);
			holder.iv_order_type.setBackgroundResource(R.mipmap.icon_phone);
			if ("sichu".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_private);
			} else if ("iwash".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_laundry);
			} else if ("crowdsourcing".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_crowdsourcing);
			} else if ("supplychain".equals(bean.getFrom_type())) {
				holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_supplychain);
			}
		} else {
			holder.tv_distance.setVisibility(View.VISIBLE);
			holder.iv_order_type.setVisibility(View.VISIBLE);
			if ("sichu".equals(bean.getFrom_type())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_private);
			} else if ("iwash".equals(bean.getFrom_type())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_laundry);
			} else if ("crowdsourcing".equals(bean.getFrom_type())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_crowdsourcing);
			} else if ("supplychain".equals(bean.getFrom_type())) {
				holder.iv_order_type.setBackgroundResource(R.mipmap.icon_supplychain);
			} else {
				holder.iv_order_type.setVisibility(View.GONE);
			}
		}

		// 退款状态
		if ("normal".equals(bean.getRstate())) {
			// Any refund state other than "normal", including null, shows the refund label. The
			// chain below fills in its text for the three known states.
			holder.tv_refruse_state.setVisibility(View.GONE);
		} else {
			holder.tv_refruse_state.setVisibility(View.VISIBLE);
		}
		if ("askrefund".equals(bean.getRstate())) {
			holder.tv_refruse_state.setText("申请退款中");
		} else if ("norefund".equals(bean.getRstate())) {
			holder.tv_refruse_state.setText("拒绝退款");
		} else if ("berefund".equals(bean.getRstate())) {
			holder.tv_refruse_state.setText("已退款");
		} else if ("normal".equals(bean.getRstate())) {
			holder.tv_refruse_state.setText("");
		}

		holder.iv_user_lv.setBackgroundResource(0); // no earlier row's badge
		// The VIP checks run first, so a VIP3 customer also flagged as new shows the VIP3 badge
		// and not 新. Only customers matching no VIP tier reach the new-user case. That case reuses
		// tv_urgent to show 新 and hides the badge view.
		if ("VIP5".equals(bean.getCustType())) {
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip5);
		} else if ("VIP4".equals(bean.getCustType())) {
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip4);
		} else if ("VIP3".equals(bean.getCustType())) {
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip3);
		} else if ("VIP2".equals(bean.getCustType())) {
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip2);
		} else if ("VIP1".equals(bean.getCustType())) {
			holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip1);
		}else if("新".equals(bean.getCustType()) || bean.isNewUser()){// 新用户标记
			holder.tv_urgent.setText("新");
			holder.tv_urgent.setVisibility(View.VISIBLE);
			holder.iv_user_lv.setVisibility(View.GONE);
		}
		
		//商家标识判断
		holder.iv_order_from_type.setVisibility(View.GONE);
		// The && short-circuit means getM_sourceName is read only when m_source is "3". The
		// purchasing marker shows only when both conditions hold.
		if("3".equals(bean.getM_source()) && bean.getM_sourceName().equals("代购")){
			holder.iv_order_from_type.setVisibility(View.VISIBLE);
		}
		
		//其他费用
		if(StringUtil.isEmpty(bean.getOtherCost())){
			holder.ll_other.setVisibility(View.GONE);
		}else{
			holder.ll_other.setVisibility(View.VISIBLE);
			holder.tv_other.setText("¥" + bean.getOtherCost());
		}
		
			// There are three layouts. Private-kitchen orders show merchant info and dish details.
			// Crowdsourcing and supply-chain orders show merchant info with no details. All other
			// orders show details and the print button but no merchant block.
			if ("sichu".equals(bean.getFrom_type())) {

				holder.ll_item_head.setClickable(true);
				holder.ll_bussiness_info.setVisibility(View.VISIBLE);
				holder.ll_order_detail.setVisibility(View.VISIBLE);
				holder.iv_user_lv.setVisibility(View.VISIBLE);
				holder.btn_paint_ticket.setVisibility(View.GONE);

				holder.tv_title_name.setText("私厨订单");
				holder.tv_order_time.setText("送达时间 " + bean.getTimeRemark());

				holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
				holder.tv_bussiness_address.setText("地址：" + bean.getM_address());

				holder.tv_user_name.setText("接收：" + bean.getRealname());
				holder.tv_user_address.setText("地址：" + bean.getAddress());

				// The number comes from StringUtil.getDistance(bean); this line only adds the
				// label and the metre unit.
				holder.tv_distance.setText("距离发货地" + StringUtil.getDistance(bean) + "米");
				// 菜品明细，每项一个子 view
				LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
				// Dish lines from the previous bind of this view are cleared first. Otherwise a
				// recycled row would add this order's dishes after the old ones.
				ll_child.removeAllViews();
				View vi;
				// The shared menulist field is replaced by this order's detail list for the loop
				// below.
				menulist = bean.getCourierOrderDetail();
				for (int i = 0; i < menulist.size(); i++) {
					try {
						// A fresh child view is inflated for each dish. Its tag is therefore
						// empty, and getChildHolder looks up the three text views.
						vi = inflater.inflate(R.layout.gun_orderitem_items, null);
						ChildViewHolder viewHolder = getChildHolder(i, vi);
						Menu menu = menulist.get(i);
						viewHolder.txt_productname.setText(menu.getName());
						viewHolder.txt_money.setText("¥" + menu.getPrice());
						viewHolder.txt_order_num.setText("X" + menu.getQuantity());
						Log.e("menuCount1", "" + count);
						// Quantities add up across the dishes. For example, dishes with quantities
						// 2 and 3 give "X5" in the total below.
						count += menu.getQuantity();
						LinearLayout ll_child2 = (LinearLayout) convertView.findViewById(R.id.ll_child);
						ll_child2.addView(vi);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				holder.tv_all_money.setText("¥" + bean.getTotalMoney());
				holder.tv_all_count.setText("X" + count);
				// Reset because count is a field shared by all rows; the next bind must start
				// again from zero.
				count = 0;

			} else if ("crowdsourcing".equals(bean.getFrom_type())
					|| "supplychain".equals(bean.getFrom_type())) {
				// Supply-chain rows replace the complete button with the QR button, hide the title
				// and show the creation day. Crowdsourcing rows keep the complete button and show
				// their earnings in the title.
				if ("supplychain".equals(bean.getFrom_type())) {
					holder.btn_startButton.setVisibility(View.GONE);
					holder.btn_Button.setVisibility(View.VISIBLE);
					holder.tv_title_name.setVisibility(View.GONE);
					holder.tv_order_time.setText("发单时间 " + bean.getCreate_day());
				} else {
					holder.tv_order_time.setText("发单时间 " + bean.getTimeRemark());
					holder.tv_title_name.setVisibility(View.VISIBLE);
					// For example, a delivery fee of 8 gives the title "收入 8元".
					holder.tv_title_name.setText("收入 " + bean.getDelivery_fee() + "元");
				}

				// This must run after setOnClickListener, which makes the header clickable again.
				// Here header taps do nothing, so the hidden detail section cannot be expanded.
				holder.ll_item_head.setClickable(false);
				holder.ll_order_detail.setVisibility(View.GONE);
				holder.ll_bussiness_info.setVisibility(View.VISIBLE);
				holder.iv_user_lv.setVisibility(View.GONE);
				holder.btn_paint_ticket.setVisibility(View.GONE);

				holder.tv_bussiness_name.setText("发货：" + bean.getTitle());
				holder.tv_bussiness_address.setText("地址：" + bean.getM_address());

				holder.tv_user_name.setText("接收：" + bean.getRealname());
				holder.tv_user_address.setText("地址：" + bean.getAddress());

				holder.tv_distance.setText("距离发货地" + StringUtil.getDistance(bean) + "米");
			} else {
				// The default layout covers orders with no known source type, or with a source
				// other than the three handled above. They get the dish list, the customer badge
				// and the print-ticket button.
				holder.ll_item_head.setClickable(true);
				holder.ll_order_detail.setVisibility(View.VISIBLE);
				holder.ll_bussiness_info.setVisibility(View.GONE);
				holder.iv_user_lv.setVisibility(View.VISIBLE);
				holder.btn_paint_ticket.setVisibility(View.VISIBLE);

				holder.tv_title_name.setText(bean.getTitle());
				holder.tv_user_name.setText(bean.getRealname());
				holder.tv_order_time.setText(bean.getTimeRemark());
				holder.tv_user_address.setText("地址：" + bean.getAddress());

				// 菜品明细，每项一个子 view
				LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
				// Same clearing as in the private-kitchen branch, so a recycled row does not keep
				// the dish lines of a different order.
				ll_child.removeAllViews();
				View vi;
				menulist = bean.getCourierOrderDetail();
				for (int i = 0; i < menulist.size(); i++) {
					try {
						vi = inflater.inflate(R.layout.gun_orderitem_items, null);
						ChildViewHolder viewHolder = getChildHolder(i, vi);
						Menu menu = menulist.get(i);
						viewHolder.txt_productname.setText(menu.getName());
						viewHolder.txt_money.setText("¥" + menu.getPrice());
						viewHolder.txt_order_num.setText("X" + menu.getQuantity());
						Log.e("menuCount1", "" + count);
						count += menu.getQuantity();
						LinearLayout ll_child2 = (LinearLayout) convertView.findViewById(R.id.ll_child);
						ll_child2.addView(vi);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				holder.tv_all_count.setText("X" + count);
				holder.tv_all_money.setText("¥" + bean.getTotalMoney());
				count = 0;
			}

		return convertView;
	}

	/**
	 * Holds the three text views of one dish line: name, price and quantity.
	 */
	private class ChildViewHolder {
		private TextView txt_productname;
		private TextView txt_money;
		private TextView txt_order_num;
	}

	/**
	 * Returns the holder stored on the view's tag when there is one. Otherwise it builds a holder
	 * by finding the three dish-line text views. The position argument is not read.
	 */
	public ChildViewHolder getChildHolder(int position, View convertView) throws Exception {
		Object tag = convertView.getTag();
		ChildViewHolder holder;
		if (tag == null) {
			holder = new ChildViewHolder();
			holder.txt_productname = (TextView) convertView.findViewById(R.id.txt_productname);
			holder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
			holder.txt_order_num = (TextView) convertView.findViewById(R.id.txt_order_num);

		} else {
			holder = (ChildViewHolder) tag;
		}
		return holder;
	}

	/**
	 * One instance serves every clickable view of a single row and tells them apart by view id.
	 */
	private class ItemOnclickListener implements android.view.View.OnClickListener {
		private MyOrderBean mybean;
		private int index;
		private ViewHolder holder;

		public ItemOnclickListener(ViewHolder holder, int index) {
			this.holder = holder;
			this.index = index;
			// Only the QR, print and complete cases use this snapshot of the order. The phone and
			// map cases read list.get(index) again at click time, so they follow the list as it is
			// then.
			mybean = list.get(index);
		}

		@Override
		public void onClick(View v) {
			// Each tap plays the alpha animation on the tapped view as visual feedback before the
			// action runs.
			Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
			v.startAnimation(ani);
			switch (v.getId()) {
			case R.id.btn_Button:
				
				showRQCode(mybean);
				break;
			case R.id.ll_item_head:
				// A tap on the header expands the detail section if it was collapsed and collapses
				// it if it was expanded. isClick records which state the section is in now.
				if (holder.isClick) {
					holder.ll_order_detail.setVisibility(View.VISIBLE);
					holder.isClick = false;
				} else {
					holder.ll_order_detail.setVisibility(View.GONE);
					holder.isClick = true;
				}

				break;
			case R.id.tv_bussiness_phone:
				CallTel(list.get(index).getM_phone());
				break;
			case R.id.tv_bussiness_map:
				// The map screen gets the merchant's coordinates in the LONG and LATI extras. The
				// user-map case below sends the customer's coordinates under the same keys.
				Intent intent = new Intent(context, MyBaiduMapActivity.class);
				intent.putExtra("LONG", list.get(index).getM_longitude());// 经度
				intent.putExtra("LATI", list.get(index).getM_latitude());// 纬度
				context.startActivity(intent);
				break;
			
			case R.id.tv_user_phone:
				CallTel(list.get(index).getMobile());
				break;
			case R.id.tv_user_map:
				Intent intent2 = new Intent(context, MyBaiduMapActivity.class);
				intent2.putExtra("LONG", list.get(index).getU_longitude());// 经度
				intent2.putExtra("LATI", list.get(index).getU_latitude());// 纬度
				context.startActivity(intent2);
				break;

			case R.id.btn_paint_ticket:
				// Printing runs only after the confirm button. Both buttons dismiss the dialog
				// through the shared field first.
				dialog = DialogUtil.confirmDialog(context, "确定要打印小票吗？", "取消", "确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						printTickets(mybean.getId());
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			case R.id.btn_startButton:
				pindex = index;
				// The complete action runs only while the list still has an entry at the bound
				// position.
				if (list.size() > pindex) {
					// Unpaid crowdsourcing orders go straight to the delivery confirmation. Other
					// unpaid orders open the pay-on-behalf flow. Paid orders get the delivery
					// confirmation in the else branch.
					if(mybean.getPay_state().equals("unpay"))
					{
						if ("crowdsourcing".equals(mybean.getFrom_type())) {
							// The button is disabled so a second tap cannot start a second
							// request. Cancel enables it again, and send's callbacks enable it
							// again when the request ends.
							holder.btn_startButton.setEnabled(false);
							dialog = DialogUtil.confirmDialog(context, "确定送达？", "取消", "确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									send(mybean.getId(), holder);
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
						} else {
							dialog = DialogUtil.confirmDialog(context, "确定代付？", "取消", "确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (pindex < list.size()) {
										dialog.dismiss();
										SharedPreferences sp = context.getSharedPreferences("paymoney", Context.MODE_PRIVATE);
										SharedPreferences.Editor sp_editor = sp.edit();
										// Clearing first removes any earlier order's values, so
										// PayMoneyActivity finds only this order's id and money
										// under "paymoney".
										sp_editor.clear();
										sp_editor.putString("id", mybean.getId());
										sp_editor.putString("money", mybean.getTotalMoney());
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
					} else {
						// Same disable-then-confirm sequence as the crowdsourcing case. Cancel or
						// the end of the send request enables the button again.
						holder.btn_startButton.setEnabled(false);
						dialog = DialogUtil.confirmDialog(context, "确定送达？", "取消", "确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								send(mybean.getId(), holder);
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
				break;
			}
		}
	}

	/**
	 * ACTION_CALL dials the number at once instead of opening the dialer. On Android this needs
	 * the CALL_PHONE permission.
	 */
	private void CallTel(String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}
	
	/**
	 * 显示二维码
	 */
	private void showRQCode(MyOrderBean order){
		
		// The loading dialog is dismissed in onSuccess, onFinish and onFailure, so it closes
		// however the request ends.
		final Dialog upload_dialog = DialogUtil.toastDialog(context, "加载中...");
		upload_dialog.show();
		
		 RequestParams nrp = new RequestParams();
		 // The request sends the signed-in courier's id and the order id. The server's obj field
		 // becomes the content of the QR code.
		 nrp.put("courierId",""+ App.user.getUserId());
		 nrp.put("orderId",order.getId());
		 BaseHttpClient.post(context, "ci/supplyOrderController.do?changeOrderId=", nrp, new BaseAsyncHttpResponseHandler(context) {

		            @Override
		            public void onSuccess(String object) {
		                super.onSuccess(object);
		                try {
		                    Log.e("配送完成", object.toString());
		                    JSONObject json = new JSONObject(object.toString());
		                    upload_dialog.dismiss();
		                    if (json.getBoolean("success")) {

		                        String url = json.getString("obj");
		                        // The prefix depends on the courier type. For example, obj "123"
		                        // becomes "GYL_PURCHASE_ORDER/123" for type "4" and
		                        // "GYL_MERCHANT_ORDER/123" for type "5". Any other type encodes
		                        // "123" unchanged.
		                        if(App.user.getCourierType().equals("4")){
		                        	url = "GYL_PURCHASE_ORDER/"+ url;
		                    	}
		                    	if(App.user.getCourierType().equals("5")){
		                    		url = "GYL_MERCHANT_ORDER/"+ url;
		                    	}

		                        CreateQRImage cq = new CreateQRImage();
		                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		                        // The QR image is a square half the screen width on each side; for
		                        // example, a 1080 px wide display gives a 540 by 540 bitmap.
		                        Bitmap rq_bitmap = cq.createQRImage(url, wm.getDefaultDisplay().getWidth() / 2, wm.getDefaultDisplay().getWidth() / 2);
		                        RQdialog = DialogUtil.RQconfirm(context, "物流订单二维码", rq_bitmap, new View.OnClickListener() {
		                            @Override
		                            public void onClick(View v) {
		                                RQdialog.dismiss();
		                                // Closing the QR dialog also triggers a static refresh of
		                                // the in-progress order list.
		                                BaseOrderFragment.proOnRefresh();
		                            }
		                        });
		                        RQdialog.show();
		                    } else {
		                        // When success is false, the server's msg is shown as a toast and
		                        // no QR code is built.
		                        Toast.makeText(context, json.optString("msg"), Toast.LENGTH_LONG).show();
		                    }
		                } catch (JSONException e) {
		                    e.printStackTrace();
		                }

		            }

		            @Override
		            public void onFinish() {
		                super.onFinish();
		                upload_dialog.dismiss();
		            }

		            @Override
		            public void onFailure(Throwable throwable, String s) {
		                super.onFailure(throwable, s);
		                upload_dialog.dismiss();
		            }
		        }
		 );
		
		}

	/**
	 * 送达
	 */
	private void send(String orderid, final ViewHolder holder) {
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", "" + App.user.getUserId());
		nrp.put("orderId", orderid);
		// holder is passed in so every callback can enable the complete button again once the
		// request ends.
		BaseHttpClient.post(context, "ci/orderController.do?deliveryDone", nrp, new BaseAsyncHttpResponseHandler(context) {

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					Log.e("配送完成", object.toString());
					JSONObject json = new JSONObject(object.toString());
					// getString turns a boolean success field into "true", so a JSON true or the
					// string "true" both pass.
					if (json.getString("success").equals("true")) {
						// The row removed is the one of the order sent, wherever it is now.
						pindex = list.size();
						// pindex starts at list.size(), which means "not found". For example, with
						// 3 rows and no matching id it stays 3 and the check below removes
						// nothing.
						for (int i = 0; i < list.size(); i++) if (list.get(i).getId().equals(orderid)) pindex = i;
						if (pindex < list.size()) {
							list.remove(pindex);
							notifyDataSetChanged();

							// After a removal, the order counts are refreshed. When the last row
							// has gone, the in-progress list is reloaded.
							BaseOrderFragment.getNum(context);
							if (list.size() == 0) {
								BaseOrderFragment.proOnRefresh();
							}
						}
					}
					// The server's msg is shown whether or not the delivery succeeded.
					Toast.makeText(context, json.optString("msg"), Toast.LENGTH_LONG).show();
					holder.btn_startButton.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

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

	/**
	 * 打印小票
	 */
	private void printTickets(String id) {
		// Sends only the order id. The server's msg is shown as a short toast, and any parse error
		// is printed to the log.
		RequestParams nrp = new RequestParams();
		nrp.put("orderId", id);
		BaseHttpClient.post(context, "ci/orderController.do?printOrder", nrp, new BaseAsyncHttpResponseHandler(context) {

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					JSONObject json = new JSONObject(object.toString());
					Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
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
	 * Holds the views found once for an inflated row, plus isClick, the row's expand/collapse
	 * state, which stays with the reused view.
	 */
	public class ViewHolder {
		private TextView tv_send_money;
		private TextView tv_card;
		private TextView tv_score_money;
		private TextView tv_all_count;
		private TextView tv_all_money;
		private TextView tv_remark;
		private TextView tv_vip_discount;
		private TextView tv_num;
		private LinearLayout ll_delvery;
		private LinearLayout ll_discount;
		private LinearLayout ll_score;
		private LinearLayout ll_vip;
		private TextView tv_order_no;
		private TextView tv_other;
		private TextView tv_refruse_state;

		private Button btn_startButton;
		private Button btn_Button;
		private Button btn_paint_ticket;
		private Button btn_changeOrder;
		private View v;
		private boolean isClick;
		private int index;
		private ImageView iv_order_from_type;
		
		private LinearLayout ll_other;

		private TextView tv_bussiness_phone;
		private TextView tv_bussiness_map;
		private ImageView iv_user_lv;
		private TextView tv_user_phone;
		private TextView tv_user_map;
		private TextView tv_bussiness_address;
		private TextView tv_distance;
		private TextView tv_user_address;
		private LinearLayout ll_item_head;
		private TextView tv_title_name;
		private TextView tv_order_time;
		private TextView tv_user_name;
		private LinearLayout ll_bussiness_info;
		private TextView tv_bussiness_name;
		private LinearLayout ll_user_info;
		private LinearLayout ll_order_detail;
		private ImageView iv_order_type;
		private LinearLayout ll_child;
		private ImageView iv_order_type2;
		private TextView tv_urgent;

	}
}
