/*
 * Supplies the rows of a merchant-type list, writing each MerchantTypeBean's name into the single
 * text view of the same row layout that the merchant-source list uses.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MerchantTypeBean;

import java.util.List;

/**
 * 商户类型列表   适配器
 *
 */

public class MerchantTypeAdapter extends BaseGenericAdapter<MerchantTypeBean> {

	public MerchantTypeAdapter(Context context, List<MerchantTypeBean> list){
		super(context,list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		// Inflating with a null parent returns the row without attaching it, so the list can add
		// it itself; reused rows get their holder back from the view tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
			holder.fragment_second_register_popup_list_tv = (TextView) convertView.findViewById(R.id.fragment_second_register_popup_list_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MerchantTypeBean mt = list.get(position);
		// The text is reset on every call, because a reused row still shows the previous item's
		// name.
		holder.fragment_second_register_popup_list_tv.setText(mt.getName());

		return convertView;
	}

	public class ViewHolder {
	    private TextView fragment_second_register_popup_list_tv;

	}

}
