/*
 * Lists comments: each row shows the commenter's avatar, name, date, star rating and text, plus a
 * link that opens the related order. getView binds a CommentBean to a recycled ViewHolder and
 * attaches a MyOnclickListener carrying that bean, so a click starts OrderDetailActivity for the
 * comment the row currently shows.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.OrderDetailActivity;
import com.brasavo.waimai_send.domin.CommentBean;
import com.brasavo.waimai_send.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommonAdapter extends BaseGenericAdapter<CommentBean> {

	private LayoutInflater inflater;

	public CommonAdapter(Context context, List<CommentBean> list) {
		super(context, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_comment_item, null);
			holder.img_userpic2 = (RoundedImageView) convertView.findViewById(R.id.img_userpic2);
			holder.commment_name = (TextView) convertView.findViewById(R.id.commment_name);
			holder.commment_time = (TextView) convertView.findViewById(R.id.commment_time);
			holder.comment_ratingBar = (RatingBar) convertView.findViewById(R.id.comment_ratingBar);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.tv_comment_order_detail = (TextView) convertView.findViewById(R.id.tv_comment_order_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean cb = list.get(position);
		// A fresh listener per bind replaces the one a recycled row held, keeping the click tied
		// to this position's comment.
		MyOnclickListener myl = new MyOnclickListener(context, cb);

		// A null or empty head icon URL falls back to the app logo, which also replaces any image
		// left from the row's previous item.
		if (cb.getHeadIcon() != null && !(cb.getHeadIcon().equals(""))) {
			ImageLoader.getInstance().displayImage(cb.getHeadIcon(), holder.img_userpic2);
		} else {
			holder.img_userpic2.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo));
		}
		holder.commment_name.setText(cb.getUserName());
		// Formats the comment time as year-month-day, dropping the clock time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 格式化时间
		holder.commment_time.setText(sdf.format(cb.getTime()));
		// The score string is parsed directly, so "4.5" gives four and a half stars, while a
		// non-numeric or null score throws out of getView.
		holder.comment_ratingBar.setRating(Float.parseFloat(cb.getScore()));
		holder.comment_content.setText(cb.getContent());
		holder.tv_comment_order_detail.setOnClickListener(myl);

		return convertView;
	}

	private class MyOnclickListener implements View.OnClickListener {
		private CommentBean bean;
		private Context context;

		private MyOnclickListener(Context context, CommentBean bean) {
			this.bean = bean;
			this.context = context;

		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, OrderDetailActivity.class);
			// The order id is passed under the key OrderNo as a string, turned into its text form
			// by concatenation with an empty string.
			intent.putExtra("OrderNo", "" + bean.getOrderId());
			context.startActivity(intent);
		}

	}

	public class ViewHolder {
		// 头像
		RoundedImageView img_userpic2;
		// 评论人
		TextView commment_name;
		// 评论时间
		TextView commment_time;
		// 星级评分
		RatingBar comment_ratingBar;
		// 评论内容
		TextView comment_content;
		// 查看订单详情
		TextView tv_comment_order_detail;

	}

}
