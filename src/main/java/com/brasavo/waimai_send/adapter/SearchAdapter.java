/*
 * Binds each MyOrderBean to an order card. state and pay_state pick the start button's label, the
 * refund state picks a status text, two flags toggle badges, and the order's Menu items are
 * inflated into a nested list with a quantity total. A start-button tap posts deliveryBegin for
 * "accept", deliveryDone for "delivery" with "pay", or courierPayOrder for "delivery" with
 * "unpay". Each success callback finds the sent order's row by id, removes it, notifies the view,
 * and calls getNum and a refresh method on an adapter-owned BaseOrderFragment. The fields bean,
 * menulist, menuCount and pindex are shared by all rows.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.brasavo.waimai_send.domin.Menu;
import com.brasavo.waimai_send.domin.MyOrderBean;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends BaseGenericAdapter<MyOrderBean> {
	private LayoutInflater inflater;
	private String str;
	private View v;
	/**
	 * Replaced on each bind by the bound order's detail list, so it only holds the items of the
	 * row bound last.
	 */
	private List<Menu> menulist = new ArrayList<Menu>(); //商品详情列表
	/**
	 * Shared by the click handler and all three success callbacks; the callbacks reuse it as a
	 * search result, where list.size() means no row matched.
	 */
	private int pindex = 0;
	/**
	 * Running quantity sum for the row being bound; getView resets it to 0 after writing the
	 * total, so each row starts from zero. Items with quantities 2 and 3 give X5.
	 */
	private int menuCount = 0;
	/**
	 * The order of the row getView is binding; the click handler reads the tapped row's own order.
	 */
	private MyOrderBean bean;	
	/**
	 * An instance made and owned by this adapter; success callbacks call getNum(context) on it and
	 * then gunOnRefresh or proOnRefresh.
	 */
	private BaseOrderFragment bof=new BaseOrderFragment();  //获取总单数据

	public SearchAdapter(Context context, List<MyOrderBean> list) {
		super(context, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	

	/**
	 * position is final because the phone listener reads it at tap time.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gunorder_itemds, null);
			holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
			// Overwritten on every bind below, recycled or not, so it names the row the card
			// currently shows.
			holder.index = position;
			holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			holder.txt_username = (TextView) convertView.findViewById(R.id.txt_username);			
			holder.txt_send = (TextView) convertView.findViewById(R.id.txt_send);// 加急
			holder.txt_sends = (TextView) convertView.findViewById(R.id.txt_sends);
			holder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);// 标号
			holder.txt_orderno = (TextView) convertView.findViewById(R.id.txt_orderno);// 订单号
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.img_phone = (ImageView) convertView.findViewById(R.id.img_phone);
			holder.startButton = (Button) convertView.findViewById(R.id.startButton); // 开始配送
			holder.changeOrder = (Button) convertView.findViewById(R.id.changeOrder); // 交换订单
			holder.store_time = (TextView) convertView.findViewById(R.id.store_time); // 送达时间
			holder.txt_all_money = (TextView) convertView.findViewById(R.id.txt_all_money); // 总金额
			holder.txt_all_count = (TextView) convertView.findViewById(R.id.txt_all_count); // 总数量			
			holder.is_refruse_state = (TextView) convertView.findViewById(R.id.is_refruse_state);
			holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
			holder.newuser = (TextView) convertView.findViewById(R.id.newuser);		 //新注册用户	
			holder.sendMoney= (TextView) convertView.findViewById(R.id.sendMoney);
			holder.card = (TextView) convertView.findViewById(R.id.tv_card);
			holder.score_money = (TextView) convertView.findViewById(R.id.score_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		holder.index = position;
		Log.e("order_state", bean.getState());
		// The number is also kept as the icon's tag, but the listener dials the number it reads
		// from list.
		holder.img_phone.setTag(bean.getMobile());
		holder.type_name.setText(bean.getCustType());
		// A new listener on every bind reads list.get(position) when tapped, so it dials the order
		// in that slot at tap time, not the shared bean.
		holder.img_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation ani = AnimationUtils.loadAnimation(context,R.anim.alpha_action);
				v.startAnimation(ani);
				CallTel(list.get(position).getMobile());
			}
		});
		// 已完成
		if (bean.getState().equals("confirm")) {
			holder.startButton.setText("已完成");
			holder.startButton.setEnabled(false);
		} else if (bean.getState().equals("delivery") && bean.getPay_state().equals("pay")) {
			holder.startButton.setText("确认完成");
		} else if (bean.getState().equals("refund")) {
			holder.startButton.setText("客户退单");
		}else if (bean.getState().equals("delivery") && bean.getPay_state().equals("unpay")) {
			holder.startButton.setText("确认并代付");
		}else if (bean.getState().equals("accept")) {
			holder.startButton.setText("开始配送");
		}
		// "normal" clears the text, so a recycled card drops the previous order's refund status.
		if(bean.getRstate().equals("askrefund")){
			holder.is_refruse_state.setText("申请退款中");
		}else if(bean.getRstate().equals("norefund")){
			holder.is_refruse_state.setText("拒绝退款");
		}else if(bean.getRstate().equals("berefund")){
			holder.is_refruse_state.setText("已退款");
		}else if(bean.getRstate().equals("normal")){
			holder.is_refruse_state.setText("");
		}
		holder.store_name.setText(bean.getTitle());
		holder.txt_username.setText(bean.getRealname());			
		holder.store_time.setText(bean.getDelivery_time());
		// trim() lets a value with surrounding spaces still count as "1"; any other value hides
		// the urgent badge with GONE, which also frees its space.
		if (bean.getUrgent_time().trim().equals("1")) {			
			holder.txt_send.setVisibility(View.VISIBLE);
		} else {
			holder.txt_send.setVisibility(View.GONE);
		}
		// The badge tied to order_type "mobile" follows the same show-or-hide rule.
		if (bean.getOrder_type().trim().equals("mobile")) {
			holder.txt_sends.setVisibility(View.VISIBLE);
		} else {
			holder.txt_sends.setVisibility(View.GONE);
		}
		holder.txt_orderno.setText("订单号：" + bean.getPay_id());
		holder.txt_num.setText("排号:" + bean.getOrder_num());
		holder.address.setText(bean.getAddress());
		Log.e("SearchAdapter",bean.getDelivery_fee()+"*****"+bean.getCard()+"***** "+ bean.getScore_money());
		// Values are printed as the getters return them, with only a ¥ prefix added.
		holder.sendMoney.setText("¥"+bean.getDelivery_fee());
		holder.card.setText("¥"+bean.getCard());
		holder.score_money.setText("¥"+bean.getScore_money());
		holder.txt_all_money.setText("¥" + bean.getTotalMoney());
		menulist = bean.getCourierOrderDetail();
		// Enables the button on every bind, except for "confirm" rows, which stay disabled.
		holder.startButton.setEnabled(!bean.getState().equals("confirm"));
		// Each button gets its own listener of the same class; onClick tells them apart by
		// comparing the tapped view with holder.changeOrder.
		holder.startButton.setOnClickListener(new ItemOnclickListener(holder,position));
		holder.changeOrder.setOnClickListener(new ItemOnclickListener(holder,position));
		LinearLayout mLlChild = (LinearLayout) convertView.findViewById(R.id.ll_child);
		// A recycled card still holds the previous order's item views; without this clear, the new
		// items would be appended after them.
		mLlChild.removeAllViews();
		for (int i = 0; i < menulist.size(); i++) {
			View vi;
			try {
				// Each item view is inflated fresh and never tagged, so getChildHolder builds a
				// new holder for it every time.
				vi = inflater.inflate(R.layout.gun_orderitem_items, null);
				ChildViewHolder cholder = getChildHolder(i, vi);
				Menu m = menulist.get(i);
				cholder.txt_productname.setText(m.getName());
				cholder.txt_money.setText("¥"+ m.getPrice());
				cholder.txt_order_num.setText("X" + m.getQuantity());
				menuCount += m.getQuantity();
				((LinearLayout)convertView.findViewById(R.id.ll_child)).addView(vi);
			} catch (Exception e) {
				// An item that throws is skipped, and the remaining items are still processed.
				e.printStackTrace();
			}
		}
		// menuCount holds only this row's sum here because of the reset that follows.
		holder.txt_all_count.setText("X" + menuCount);
		menuCount = 0;
		return convertView;
	}

	/**
	 * Keeps the holder so that onClick reads holder.index, the row the holder shows at tap time;
	 * the position argument is only stored.
	 */
	private class ItemOnclickListener implements View.OnClickListener {
		private ViewHolder holder;
		private int position;
		

		public ItemOnclickListener(ViewHolder holder,int position) {
			this.holder = holder;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			Animation ani = AnimationUtils.loadAnimation(context,R.anim.alpha_action);
			   v.startAnimation(ani);
			   // 交换订单 sends no request of its own; only the start button acts on the order.
			   if (v == holder.changeOrder) return;
			   // Disabled before the request so that further taps on the same card do nothing; the
			   // button stays disabled until the card is bound again.
			   holder.startButton.setEnabled(false);
			// holder.index is rewritten on each bind, so this is the order the card currently
			// shows.
			MyOrderBean morder = list.get(holder.index);
			pindex = holder.index;
			// "confirm" sends nothing, and "refund" only sets the label text.
			if (morder.getState().equals("confirm")) {
				
			} else if (morder.getState().equals("delivery") && morder.getPay_state().equals("pay")) {
			
				process_send(morder.getId()); // 确认配送完成
														
			} else if (morder.getState().equals("refund")) {
				holder.startButton.setText("客户退单");
			}else if (morder.getState().equals("accept")) {
				accept_send(morder.getId());
			}else if (morder.getState().equals("delivery") && morder.getPay_state().equals("unpay")) {
				payorder(morder.getId());
			}
		}
	}




	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, which Android allows
	 * only when the app holds the CALL_PHONE permission.
	 */
	private void CallTel(String tel) { //本地拨号

		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}

	/**
	 * Reuses a ChildViewHolder found in the view's tag, otherwise builds one from the view's text
	 * views; it does not store a new holder in the tag.
	 */
	public ChildViewHolder getChildHolder(int index, View view) throws Exception {
		ChildViewHolder holder = null;
		Object object = view.getTag();
		if (object == null) {
			holder = new ChildViewHolder();
			holder.txt_productname = (TextView) view.findViewById(R.id.txt_productname);// 名字
			holder.txt_money = (TextView) view.findViewById(R.id.txt_money);// 商品单价
			holder.txt_order_num = (TextView) view.findViewById(R.id.txt_order_num); // 商品数量
		} else {
			holder = (ChildViewHolder) object;
		}
		return holder;
	}

	private class ChildViewHolder {
		private TextView txt_productname, txt_money, txt_order_num;
	}
	
	/**
	 * Sends the courier pay request and removes the row of the paid order on success.
	 */
	private void payorder(final String orderid) {
		RequestParams nrp = new RequestParams();
		// This endpoint takes lowercase courierid and orderid keys, while deliveryBegin and
		// deliveryDone take courierId and orderId.
		nrp.put("courierid", App.user.getUserId() + "");
		nrp.put("orderid", orderid);
		BaseHttpClient.post(context, "ci/orderController.do?courierPayOrder", nrp,
				new BaseAsyncHttpResponseHandler(context) {


					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						try {
							JSONObject json = new JSONObject(object.toString());
							// getString throws if success is absent, and the catch then skips the
							// toast too.
							if (json.getString("success").equals("true")) {							
								// The row removed is the one of the order sent, wherever it is now.
								pindex = list.size();
								// The scan keeps the last match. With ids [A, B, C] and orderid B,
								// pindex ends at 1; with no match it stays at 3, the list size,
								// and nothing is removed.
								for (int i = 0; i < list.size(); i++) if (list.get(i).getId().equals(orderid)) pindex = i;
								if (pindex < list.size()) {
									list.remove(pindex);
									notifyDataSetChanged();
									bof.getNum(context);
									bof.proOnRefresh();
								}
							}
							
							// Shown whatever the success flag says, once the reply parses.
							Toast.makeText(context, json.optString("msg"),Toast.LENGTH_SHORT).show();	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable throwable, String content) {						
						super.onFailure(throwable, content);
					}
		});
	}

	private void accept_send(final String orderid) {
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
							// optBoolean gives false when success is missing or not true, so that
							// case takes the failure-toast branch instead of throwing.
							if (json.optBoolean("success")) {
								// The row removed is the one of the order sent, wherever it is now.
								pindex = list.size();
								for (int i = 0; i < list.size(); i++) if (list.get(i).getId().equals(orderid)) pindex = i;
								if (pindex < list.size()) {
									// The success toast appears only when the row is still in the
									// list.
									Toast.makeText(context, "亲，开始配送成功!", Toast.LENGTH_SHORT).show();								
									list.remove(pindex);
									notifyDataSetChanged();
									bof.getNum(context);
									// This path refreshes through gunOnRefresh, while the other
									// two callbacks use proOnRefresh.
									bof.gunOnRefresh();
								}								
								
							}else
							{
								Toast.makeText(context, "亲，开始配送失败!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String content) {
						super.onFailure(throwable, content);
					}
				});
	}

	/**
	 * Marks delivery done for the order.
	 */
	private void process_send(final String orderid) {
		// This is the same request that OrderNumAdapter.sendAll sends: deliveryDone with courierId
		// and orderId.
		RequestParams nrp = new RequestParams();
		nrp.put("courierId", App.user.getUserId() + "");
		nrp.put("orderId", orderid);
		BaseHttpClient.post(context, "ci/orderController.do?deliveryDone", nrp,
				new BaseAsyncHttpResponseHandler(context) {

					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						try {
							Log.e("配送完成", object.toString());
							JSONObject json = new JSONObject(object.toString());
							if (json.getString("success").equals("true")) {
								// The row removed is the one of the order sent, wherever it is now.
								pindex = list.size();
								for (int i = 0; i < list.size(); i++) if (list.get(i).getId().equals(orderid)) pindex = i;
								if (pindex < list.size()) {
									list.remove(pindex);
									notifyDataSetChanged();
									bof.getNum(context);
									bof.proOnRefresh();
								}
							}
							// Uses a long toast, where payorder uses a short one.
							Toast.makeText(context, json.optString("msg"), Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String content) {
						super.onFailure(throwable, content);
					}
				});

	}

	/**
	 * One holder per inflated card, kept in its tag; index is rewritten on every bind.
	 */
	public class ViewHolder {

		TextView store_name, txt_username,  txt_num, txt_orderno, address,
				store_time, txt_all_money, txt_all_count, type_name, is_refruse_state,card,score_money;
		TextView txt_send, txt_sends, newuser,sendMoney;
		LinearLayout ll_child;
		int index;
		ImageView img_phone, img_exp;
		Button startButton, changeOrder;

	}

}
