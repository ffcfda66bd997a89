/*
 * Fills a popup list of bank search results, one text row per BankSearch showing its name,
 * recycling rows through a ViewHolder stored as the view tag.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.BankSearch;
import com.brasavo.waimai_send.utils.ImageLoaders;

import java.util.List;

public class BankListAdapter extends BaseGenericAdapter<BankSearch> {

	private ImageLoaders mLoader;

	public BankListAdapter(Context context, List<BankSearch> list) {
		super(context, list);
		this.mLoader = new ImageLoaders();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the item layout once and tags it with its holder; a reused row skips
		// the lookups by reading that tag back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
			holder.fragment_second_register_popup_list_tv = (TextView) convertView.findViewById(R.id.fragment_second_register_popup_list_tv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankSearch bs = list.get(position);
		holder.fragment_second_register_popup_list_tv.setText(bs.getName());

		return convertView;
	}

	public class ViewHolder {

		private TextView fragment_second_register_popup_list_tv;

	}
}
