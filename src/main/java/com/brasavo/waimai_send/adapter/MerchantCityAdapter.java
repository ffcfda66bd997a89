/*
 * Fills a popup list with merchant city names: each row shows the getOrgName value of its
 * MerchantCityBean. Rows are reused through ViewHolder, which caches the single text view.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MerchantCityBean;

import java.util.List;

public class MerchantCityAdapter extends BaseGenericAdapter<MerchantCityBean> {
    public MerchantCityAdapter(Context pContext, List<MerchantCityBean> pList) {
        super(pContext, pList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);

            holder.fragment_second_register_popup_list_tv = (TextView) convertView.findViewById(R.id.fragment_second_register_popup_list_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MerchantCityBean city = list.get(position);




        // The text is set on every bind, because a recycled row still shows the previous city.
        holder.fragment_second_register_popup_list_tv.setText(city.getOrgName());

        return convertView;
    }

    public class ViewHolder {

        private TextView fragment_second_register_popup_list_tv;
    }
}
