/*
 * Fills a ranking list in which each MyRankBean becomes a my_rank_item row showing rank, user
 * name, total and total income. The rank is turned into text and trimmed before it is displayed.
 * The four views are cached in a ViewHolder stored on the row's tag.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.MyRankBean;

import java.util.List;

/**
 * 排行   适配器
 *
 */

public class MyRankAdapter extends BaseGenericAdapter<MyRankBean> {

	private LayoutInflater inflater;      //动态加载器

	public MyRankAdapter(Context context, List<MyRankBean> list){
		super(context,list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		// Views are looked up only for a freshly inflated row; reused rows skip findViewById.
		if(convertView == null){
			//获取列表界面
			convertView = mInflater.inflate(R.layout.my_rank_item, null) ;
			holder = new ViewHolder();
			holder.myrank_num = (TextView) convertView.findViewById(R.id.myrank_num);
			holder.myrank_username = (TextView) convertView.findViewById(R.id.myrank_username);
			holder.myrank_order_money = (TextView) convertView.findViewById(R.id.myrank_order_money);
			holder.tv_my_rank_orderno = (TextView) convertView.findViewById(R.id.tv_my_rank_orderno);
			convertView.setTag(holder);
		}else {
			//重用视图
			holder = (ViewHolder) convertView.getTag();
		}

		//获取信息
		final MyRankBean mrb = list.get(position);
		String rank = mrb.getRank().toString();

		// When the rank's text form has a decimal part, the last two characters are cut off, so
		// "3.0" (length 3) becomes substring(0, 1) and shows as "3".
		if(rank.contains(".")){
			rank = rank.substring(0, rank.length()-2);
		}

		holder.myrank_num.setText(rank);
		holder.myrank_username.setText(mrb.getUsername());
		holder.tv_my_rank_orderno.setText(mrb.getTotal());
		holder.myrank_order_money.setText(mrb.getTotal_income());

		return convertView;
	}

	/**
	 * 自定义控件集合
	 */
	public class ViewHolder {
		private TextView myrank_num, myrank_username, myrank_order_money, tv_my_rank_orderno;
	}

}
