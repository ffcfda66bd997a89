/*
 * Lists per-day entries of MyIncomePushListBean using the my_attendance_money_listitem row, the
 * same layout the attendance-pay list uses. Because the layout is shared, the holder keeps the
 * attendance-named view fields even though they show different data here. As in the other
 * adapters, the holder is created for fresh rows and read back from the tag for reused ones.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MyIncomePushListBean;

import java.util.List;

/**
 * 推广提成   适配器
 *
 */

public class MyIncomePushAdapter extends BaseGenericAdapter<MyIncomePushListBean> {

	private LayoutInflater inflater;      //动态加载器

	public MyIncomePushAdapter(Context context, List<MyIncomePushListBean> list){
		super(context,list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if(convertView==null){
			//获取列表界面
			convertView = mInflater.inflate(R.layout.my_attendance_money_listitem, null) ;
			holder=new ViewHolder();
			holder.tv_att_mon_date = (TextView) convertView.findViewById(R.id.tv_att_mon_date);
			holder.tv_att_mon_time = (TextView) convertView.findViewById(R.id.tv_att_mon_time);
			holder.tv_att_mon_money = (TextView) convertView.findViewById(R.id.tv_att_mon_money);
			convertView.setTag(holder);
		}else {
			//重用视图
			holder = (ViewHolder) convertView.getTag();
		}

		//获取信息
		final MyIncomePushListBean mtib = list.get(position);

		// In the shared row, the date column takes the account date, the time column takes the
		// quantity, and the money column takes the daily deduction.
		holder.tv_att_mon_date.setText(mtib.getAccountDate());
		holder.tv_att_mon_time.setText(mtib.getQuantity());
		holder.tv_att_mon_money.setText(mtib.getEverydayDeduct());

		return convertView;
	}

	/**
	 * 自定义控件集合
	 */
	public class ViewHolder {

		private TextView tv_att_mon_date, tv_att_mon_time, tv_att_mon_money;
	}

}
