/*
 * Shows money records, one row per UseMoneyBean, with the budget type, amount, state and state
 * time as the bean returns them. Row backgrounds alternate between white and a gray colour
 * resource by position. Rows are recycled through a holder kept in the view tag.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.UseMoneyBean;

import java.util.List;

public class UseMoneyListAdapter extends BaseGenericAdapter<UseMoneyBean> {

    private LayoutInflater inflater;

    public UseMoneyListAdapter(Context context, List<UseMoneyBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.usemoneylist_items, null);
            holder.money_type = (TextView) convertView.findViewById(R.id.money_type);
            holder.money_state = (TextView) convertView.findViewById(R.id.money_state);
            holder.money_money = (TextView) convertView.findViewById(R.id.money_money);
            holder.money_time = (TextView) convertView.findViewById(R.id.money_time);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // 奇偶行交替背景颜色
        if (position % 2 == 0) {
            // The background is set on every bind, not only when the row is inflated, because a
            // recycled row may come from a position of the other parity. For example, a row first
            // shown at position 3 with a gray background and reused at position 4 must turn white
            // again.
            convertView.setBackgroundColor(Color.WHITE);
        } else if (position % 2 == 1) {
            // Positions are non-negative, so every odd position reaches this branch. A colour
            // resource is applied through setBackgroundResource here, while even rows use a direct
            // colour value.
            convertView.setBackgroundResource(R.color.black_gray);
        }

        UseMoneyBean umb = list.get(position);
        // The four values are put into the text views as given, with no formatting or unit added
        // here.
        holder.money_type.setText(umb.getBudgetType());
        holder.money_money.setText(umb.getMoney());
        holder.money_state.setText(umb.getState());
        holder.money_time.setText(umb.getStateTime());


        return convertView;
    }

    /**
     * A private holder for the four text views, found once when the row is inflated and reused on
     * later binds.
     */
    private class Holder {
        TextView money_type, money_state, money_money, money_time;

    }
}
