/*
 * Shows each string in the list as one row whose single text view holds that string. Rows handed
 * back by the list are reused by reading the holder stored in the row's tag.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.utils.ImageLoaders;

import java.util.List;

public class SelectAdapter extends BaseGenericAdapter<String> {
    public SelectAdapter(Context context, List<String> list) {
        super(context, list);
    }

    private ImageLoaders mLoader = new ImageLoaders();

    /**
     * Caches the row's text view so that a recycled row skips the findViewById lookup.
     */
    public class ViewHolder {
        private TextView fragment_second_register_popup_list_tv;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no row is free for reuse, so the layout is inflated and its
        // holder is stored as the tag. The else branch reads that tag back, which relies on every
        // row having been built here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
            viewHolder.fragment_second_register_popup_list_tv = (TextView) convertView.findViewById(R.id.fragment_second_register_popup_list_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position must lie within the list bounds, and the string is shown exactly as stored.
        String num = list.get(position);
        viewHolder.fragment_second_register_popup_list_tv.setText(num);
        return convertView;
    }
}
