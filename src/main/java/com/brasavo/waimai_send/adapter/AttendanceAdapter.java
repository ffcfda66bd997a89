/*
 * Binds one attendance record per row, showing its clock state, creation time and address, and
 * reuses each row's ViewHolder through the view tag.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.AttendanceRecordBean;

import java.util.List;

public class AttendanceAdapter extends BaseGenericAdapter{
    public LayoutInflater inflater;
	public AttendanceAdapter(Context context, List list) {
		super(context, list);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.attendance_listview_item, null);
			holder.user_state=(TextView)convertView.findViewById(R.id.user_state);
			holder.user_date=(TextView)convertView.findViewById(R.id.user_date);
			holder.user_address=(TextView)convertView.findViewById(R.id.user_address);
			convertView.setTag(holder);
			
		} else {
		   holder=(ViewHolder)convertView.getTag();		
		}
		// The base list is raw, so each element is cast here; an element of another type throws
		// ClassCastException.
		AttendanceRecordBean arb=(AttendanceRecordBean)list.get(position);
		// getType must not be null here, since equals is called on it; "0" shows on duty, "1" off
		// duty, and anything else a prompt that no clock-in exists yet.
		if (arb.getType().equals("0")) {
			holder.user_state.setText("上班");
		} else if (arb.getType().equals("1")) {
			holder.user_state.setText("下班");
		} else {
			holder.user_state.setText("亲,还没有打卡哟!");
		}
		holder.user_date.setText(arb.getCreateTime());
		holder.user_address.setText(arb.getAddress());
		return convertView;
	}

	public class ViewHolder {
		
		private TextView user_state;
		private TextView user_date;
		private TextView user_address;

	}
}
