/*
 * Supplies rows for an income list from the my_income_item layout, each row holding three text
 * views, type_name, type_count and type_grade. The views are looked up only when a row is first
 * inflated. They are kept in a ViewHolder set as the row's tag, so reused rows take them back from
 * the tag instead.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MyIncomeBean;

import java.util.List;

/**
 * 收入   适配器
 *
 */

public class MyIncomeAdapter extends BaseGenericAdapter<MyIncomeBean> {

	private LayoutInflater inflater;      //动态加载器

	public MyIncomeAdapter(Context context, List<MyIncomeBean> list){
		super(context,list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if(convertView == null){
			//获取列表界面
			convertView = mInflater.inflate(R.layout.my_income_item, null) ;
			holder = new ViewHolder();
			holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
			holder.type_count = (TextView) convertView.findViewById(R.id.type_count);
			holder.type_grade = (TextView) convertView.findViewById(R.id.type_grade);
			convertView.setTag(holder);
		}else {
			//重用视图
			holder = (ViewHolder) convertView.getTag();
		}

		//获取信息
		final MyIncomeBean myincome = list.get(position);

		return convertView;
	}

	/**
	 * 自定义控件集合
	 */
	public class ViewHolder {
		/**
		 * The text views of one row, found once for each inflation.
		 */
		private TextView type_name,type_count,type_grade;
	}

}
