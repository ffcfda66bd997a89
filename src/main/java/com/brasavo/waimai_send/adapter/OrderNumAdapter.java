/*
 * Shows one tile per MyOrderBean with its order number and a label for unpaid orders, and turns a
 * tap into a server request chosen by pay_state. A tap on a "pay" tile posts deliveryDone through
 * sendAll. A tap on an "unpay" tile posts courierPayOrder through payorder while a progress dialog
 * is up. When the reply's success flag is true, both callbacks remove the first list entry with
 * the sent id, notify the view, and call getNum and proOnRefresh on the adapter's
 * BaseOrderFragment. The server's msg is shown as a toast whatever the flag says.
 */
package com.brasavo.waimai_send.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MyOrderBean;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.fragment.ProcessFragment;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.JpushUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNumAdapter  extends BaseGenericAdapter<MyOrderBean> {
	public  SharedPreferences sp;
	public boolean state=true;
	/**
	 * Built once in the constructor and reused: payorder shows it before posting and its callbacks
	 * dismiss it; sendAll does not use it.
	 */
	private Dialog myDialog;
	public LayoutInflater inflater;
	private static ProcessFragment processfragment;
	/**
	 * An instance made here and owned by this adapter; after a successful request the callbacks
	 * call getNum(context) and proOnRefresh on it.
	 */
	private BaseOrderFragment bof=new BaseOrderFragment();
	private JpushUtil jpushUtil;
	public OrderNumAdapter(Context context, List<MyOrderBean> list) {
		super(context, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		processfragment=new ProcessFragment();
		myDialog = DialogUtil.toastDialog(context, "正在提交,请稍后...");
       jpushUtil=new JpushUtil(context);
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (convertView == null) {					
			holder = new ViewHolder();
			// Set here and again on every bind below; the click listener copies the value when it
			// is created.
			holder.index = position;
			convertView = mInflater.inflate(R.layout.orderlist_items, null);
			holder.layout_orderitem=(LinearLayout) convertView.findViewById(R.id.layout_orderitem);
			holder.order_txt_num = (TextView) convertView.findViewById(R.id.order_numCard);
			holder.order_txt_isphone=(TextView) convertView.findViewById(R.id.order_txt_isphone);
			convertView.setTag(holder);
		} else {
			
		holder = (ViewHolder) convertView.getTag();
		}

		// Every call binds the tile with the order at its position (the grid asks for position 0
		// more than once, and tiles shift after a removal).
		holder.index = position;
			MyOrderBean mob = list.get(position);
			// order_id holds the row number, not the order id; clicks look the id up from list
			// instead.
			holder.order_id= mob.getRow_num();				
			holder.order_txt_num.setText(mob.getOrder_num() + "");
			// Any state other than "unpay" clears the label, so a recycled tile does not keep the
			// previous order's text.
			if(mob.getPay_state().equals("unpay")){
				holder.order_txt_isphone.setText("需代付");
			}else{
			holder.order_txt_isphone.setText("");			
			}
			// Each bind makes a new listener that captures the holder's current index; both states
			// get the same listener class, which branches on pay_state at tap time.
			if(mob.getPay_state().equals("pay")){
				holder.layout_orderitem.setOnClickListener(new ItemOnclickListener(holder));
			}else if(mob.getPay_state().equals("unpay")){
				holder.layout_orderitem.setOnClickListener(new ItemOnclickListener(holder));
			}
			
		return convertView;
	}
	/**
	 * Posts the courier pay request; on success the order's tile is removed, wherever it is by
	 * then.
	 */
	private void payorder(final String orderid, final int index) {
		// The dialog stays up until the success callback has shown its toast or the failure
		// callback runs.
		myDialog.show();
		RequestParams nrp = new RequestParams();
		// This endpoint takes lowercase courierid and orderid keys, while deliveryDone in sendAll
		// takes courierId and orderId.
		nrp.put("courierid", App.user.getUserId() + "");
		nrp.put("orderid", orderid);
		BaseHttpClient.post(context, "ci/orderController.do?courierPayOrder", nrp,
				new BaseAsyncHttpResponseHandler(context) {


					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						try {
							JSONObject json = new JSONObject(object.toString());
							if (json.getString("success").equals("true")) {							
								// Only the first entry whose id matches is removed; if none
								// matches, the list is left as is but the view is still notified.
								for (int i = 0; i < list.size(); i++) if (list.get(i).getId().equals(orderid)) { list.remove(i); break; }
								notifyDataSetChanged();
								bof.getNum(context);
								bof.proOnRefresh();
							}
							
							// Shown for both success and failure replies, once the reply parses.
							Toast.makeText(context, json.optString("msg"),Toast.LENGTH_SHORT).show();	
							myDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable throwable, String content) {						
						super.onFailure(throwable, content);
						myDialog.dismiss();
					}
		});
	}

	/**
	 * Reads the order from list at the index the tile was bound with.
	 */
	private class ItemOnclickListener implements View.OnClickListener {
		private ViewHolder holder;
		/**
		 * Copied once from holder.index, so a later rebind of the same holder does not change it;
		 * that rebind installs a new listener with the new index.
		 */
		private int pindex;
		public ItemOnclickListener(ViewHolder holder) {
			this.holder = holder;
			pindex=holder.index;
		}
		@Override
		public void onClick(View v) {		
			// Only taps on the tile layout act; getView attaches this listener nowhere else.
			if(v ==holder.layout_orderitem){			   
			     if(list.get(pindex).getPay_state().equals("pay")){				
					sendAll(list.get(pindex).getId(),pindex);			
			     }else if(list.get(pindex).getPay_state().equals("unpay")){			   		
			   		payorder(list.get(pindex).getId(),pindex);		   
			     }
			
									   
			}
							
		}
		
	}	
	public class ViewHolder {
		List<MyOrderBean> orderId_list;
		int index;
		LinearLayout layout_orderitem;
		TextView order_txt_num;
		TextView order_txt_isphone;
		String order_id;
	}
	
	/**
	 * Posts deliveryDone for the order; unlike payorder it shows no dialog, and it calls
	 * proOnRefresh before removing the entry and getNum after notifying.
	 */
	private void sendAll(final String order_id,final int position) {		
		RequestParams nrp = new RequestParams();	
		nrp.put("courierId", App.user.getUserId()+"");
		nrp.put("orderId", order_id);	
		Log.e("下表", position+"");
		BaseHttpClient.post(context, "ci/orderController.do?deliveryDone", nrp, new BaseAsyncHttpResponseHandler(context) {

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					Log.e("配送完成", object.toString());
					JSONObject json = new JSONObject(object.toString());
					
					if (json.getString("success").equals("true")) {					
						bof.proOnRefresh();
						for (int i = 0; i < list.size(); i++) if (list.get(i).getId().equals(order_id)) { list.remove(i); break; }
						notifyDataSetChanged();
						bof.getNum(context);						
					}
					Toast.makeText(context, json.optString("msg"),Toast.LENGTH_LONG).show();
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

}
