/*
 * Adapts a list of Menu items to grid cells, each one a myincome_pop_win_layout view whose
 * incomeType_one text view shows the menu's name. A cell's ViewHolder is attached as its tag when
 * the cell is inflated. It is read back whenever the grid hands the cell in again for reuse.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.Menu;

import java.util.List;

/**
 * 我的推广，收入明细
 */

public class Myincome_pop_gridview extends BaseGenericAdapter<Menu> {
    public LayoutInflater inflater;      //动态加载器

    public Myincome_pop_gridview(Context context, List<Menu> list) {
        super(context, list);
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no cell is available for reuse, so a new one is inflated and a
        // holder is made for it.
        if(convertView==null){
            holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.myincome_pop_win_layout, null);
            holder.tv = (TextView) convertView.findViewById(R.id.incomeType_one);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // Every call binds the cell with the item at its position (the grid asks for position 0
        // more than once, and hands recycled views around).
        final Menu m = list.get(position);
        holder.tv.setText(m.getName());

        return convertView;
    }


    private class ItemOnclickListener implements View.OnClickListener {

        private ViewHolder holder;

        public ItemOnclickListener(ViewHolder holder){
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {


        }
    }
    /**
     * Caches the one text view of a cell, so rebinding only has to set its text.
     */
    public class ViewHolder {
        private TextView tv;

    }

}
