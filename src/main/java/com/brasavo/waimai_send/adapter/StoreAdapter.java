/*
 * Shows each store as a row whose only filled view is the address text view, which receives the
 * store's title. A row layout is inflated for every position, and the holder is still stored as
 * the view's tag.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.StoreBean;

import java.util.List;

/**
 * 商家适配器
 */
public class StoreAdapter extends BaseGenericAdapter<StoreBean> {

	private LayoutInflater inflater;

	public StoreAdapter(Context context, List<StoreBean> list) {
		super(context, list);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 每次都重新加载条目布局
		if (true) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sendround_lv_store_item,
					null);

			holder.text_storeAddress = (TextView) convertView
					.findViewById(R.id.text_storeAddress);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text comes from getTitle, not from an address field, even though the view is named
		// for an address.
		StoreBean sb = list.get(position);
		holder.text_storeAddress.setText(sb.getTitle());
		return convertView;
	}

	/**
	 * Holds only the single text view that the row fills.
	 */
	public class ViewHolder {
		TextView text_storeAddress;
	}

}
