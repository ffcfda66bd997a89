/*
 * Builds the rows of an attendance-pay list, where each MyAttendanceMoneyListBean fills one
 * my_attendance_money_listitem row with its date, working hours and day salary. Views are found
 * once for each inflated row and cached in a ViewHolder kept as the row's tag. The push-commission
 * list reuses this same row layout and the same holder field names.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MyAttendanceMoneyListBean;

import java.util.List;

/**
 * 考勤工资   适配器
 *
 */

public class MyAttendanceMoneyAdapter extends BaseGenericAdapter<MyAttendanceMoneyListBean> {

	private LayoutInflater inflater;      //动态加载器

	public MyAttendanceMoneyAdapter(Context context, List<MyAttendanceMoneyListBean> list){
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
		final MyAttendanceMoneyListBean mtib = list.get(position);

		// All three fields are written on each call, so a reused row never keeps values from the
		// item it showed before.
		holder.tv_att_mon_date.setText(mtib.getAttendanceDate());
		holder.tv_att_mon_time.setText(mtib.getWorkingHours());
		holder.tv_att_mon_money.setText(mtib.getDaySalary());

		return convertView;
	}

	/**
	 * 自定义控件集合
	 */
	public class ViewHolder {

		/**
		 * Holds the three text views of one row; they are filled once, when the row is inflated.
		 */
		private TextView tv_att_mon_date, tv_att_mon_time, tv_att_mon_money;
	}

}
