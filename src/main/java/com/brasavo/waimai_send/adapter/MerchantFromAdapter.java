/*
 * Supplies the rows of a merchant-source list, writing each MerchantFromBean's code name into the
 * single text view of a fragment_second_register_popup_list_item row. The merchant-type list uses
 * this same row layout.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MerchantFromBean;

import java.util.List;

/**
 * 商户来源列表   适配器
 *
 */

public class MerchantFromAdapter extends BaseGenericAdapter<MerchantFromBean> {

	public MerchantFromAdapter(Context context, List<MerchantFromBean> list){
		super(context,list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		// A row is inflated only when no view comes back for reuse, and its holder is stored as
		// the tag so that reused rows skip findViewById.
		if(convertView==null){
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
			holder.fragment_second_register_popup_list_tv = (TextView) convertView.findViewById(R.id.fragment_second_register_popup_list_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MerchantFromBean mf = list.get(position);
		holder.fragment_second_register_popup_list_tv.setText(mf.getCodeName());

		return convertView;
	}

	public class ViewHolder {
	    private TextView fragment_second_register_popup_list_tv;

	}

}
