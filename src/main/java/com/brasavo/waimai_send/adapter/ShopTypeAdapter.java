/*
 * Lists merchant types, one row each, showing the type's name and whether it has been set. The set
 * or unset status is not kept in the bean. For each row it is read from the private
 * SharedPreferences file "shopListState", keyed by the bean's type, so whichever code writes that
 * file decides the label. Rows are recycled through a holder kept in the view tag.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.ShopTypeBean;

import java.util.List;

/**
 * 商家类型列表的适配器
 */
public class ShopTypeAdapter extends BaseGenericAdapter<ShopTypeBean> {
    private LayoutInflater inflater;

    public ShopTypeAdapter(Context context, List<ShopTypeBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shop_item_layout, null);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_shop_type = (TextView) convertView.findViewById(R.id.tv_shop_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopTypeBean bean = list.get(position);
        holder.tv_shop_name.setText(bean.getTypeName());
        // The preferences are read again on every getView call, so a redrawn row shows whatever
        // value is stored at bind time.
        SharedPreferences sp=context.getSharedPreferences("shopListState", Context.MODE_PRIVATE);
        // A type with no stored entry defaults to false and shows "未设置". For example, a missing
        // key for type "x" reads as false.
        boolean isSet=sp.getBoolean(bean.getType(),false);
        if(isSet){
            holder.tv_shop_type.setText("已设置");
        }else{
            holder.tv_shop_type.setText("未设置");
        }

        return convertView;
    }
    public class ViewHolder {
        private TextView tv_shop_name,tv_shop_type;
    }
}
