/*
 * Shows each ShopListBean as a row in the sendround_lv_item layout, with its org name and its
 * address.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.ShopListBean;

import java.util.List;

public class ScopeAdapter extends BaseGenericAdapter<ShopListBean> {
	private LayoutInflater inflater;

	public ScopeAdapter(Context context, List<ShopListBean> list) {
		super(context, list);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Holds the row's two text views and is stored as the row's tag after inflation.
	 */
	public class ViewHolder {
		TextView text_buildingname,text_areaname;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sendround_lv_item, null);
			holder.text_buildingname=(TextView)convertView.findViewById(R.id.text_sendAddress);
			holder.text_areaname=(TextView)convertView.findViewById(R.id.text_sendAddress_alias);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The view named for a building shows getOrgName, and the one named for an area shows
		// getAddress.
		ShopListBean sb=list.get(position);
		holder.text_buildingname.setText(sb.getOrgName());
		holder.text_areaname.setText(sb.getAddress());
		
		return convertView;
	}
}
