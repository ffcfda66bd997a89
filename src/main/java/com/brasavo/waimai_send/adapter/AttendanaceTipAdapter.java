/*
 * Binds each attendance-tip row: the tip's date on top, then a nested list built by hand with one
 * inflated child view per attendance record. getView clears the child container, fills each child
 * through getChildViewHolder and appends it, so a recycled row never keeps the children of its
 * previous item.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.AttendanceRecordBean;
import com.brasavo.waimai_send.domin.AttendanceTipBean;

import java.util.ArrayList;
import java.util.List;

public class AttendanaceTipAdapter extends BaseGenericAdapter<AttendanceTipBean> {

	private LayoutInflater inflater;
	private List<AttendanceRecordBean> attendlist = new ArrayList<AttendanceRecordBean>();
	public AttendanaceTipAdapter(Context context,List<AttendanceTipBean> list) {
		super(context, list);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.attendance_tip_list_item,null);
			holder.attendance_tip_item_time = (TextView) convertView.findViewById(R.id.attendance_tip_item_time);
			holder.ll_tip_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		
		AttendanceTipBean tb = list.get(position);
		// String concatenation turns a null date into the text "null" rather than throwing.
		holder.attendance_tip_item_time.setText(tb.getDate()+"");
		
		// 每次刷新之前都清空一次
		((LinearLayout) convertView.findViewById(R.id.ll_tip_child)).removeAllViews();
		attendlist=tb.getAttendanceList();// 遍历子条目
		// The size call sits outside the try, so a null record list throws out of getView instead
		// of being skipped.
		for (int i = 0; i < attendlist.size(); i++) {// 控制子条目个数
			// Any exception while building one child skips only that child, because addView comes
			// last in the block; the loop goes on with the next record.
			try {
				// 创建子条目
				View child_view = inflater.inflate(R.layout.attendance_tip_child, null);
				
				// 加载子条目
				ChildViewHolder childHolder = getChildViewHolder(i, child_view);

				AttendanceRecordBean attReBean = attendlist.get(i);
				// 给子条目赋值
				if ("0".equals(attReBean.getType())) {
					childHolder.attendance_tip_child1.setText("上班");
				} else if ("1".equals(attReBean.getType())) {
					childHolder.attendance_tip_child1.setText("下班");
				}
				// Keeps createTime from index 10 to its end; for a value shaped like yyyy-MM-dd
				// HH:mm:ss that is the space and the clock time. A value shorter than 10
				// characters throws and is caught below.
				childHolder.attendance_tip_child2.setText(attReBean.getCreateTime().substring(10, attReBean.getCreateTime().length()));
				// 最后一条竖线去除
				if (i == attendlist.size() - 1) {
					childHolder.attendance_tip_child_vi.setVisibility(View.GONE);
				}
				LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.ll_tip_child);
				linear.addView(child_view);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return convertView;
	}

	/**
	 * 获取子条目的控件
	 */
	public ChildViewHolder getChildViewHolder(int position,final View convertView) {
		ChildViewHolder holder = null;
		// An untagged view gets its holder by lookup, but the holder is never stored as the tag,
		// so each call repeats the lookups.
		if (convertView.getTag() == null) {
			holder = new ChildViewHolder();
			holder.attendance_tip_child1 = (TextView) convertView.findViewById(R.id.attendance_tip_child1);
			holder.attendance_tip_child2 = (TextView) convertView.findViewById(R.id.attendance_tip_child2);
			holder.attendance_tip_child_vi = convertView.findViewById(R.id.attendance_tip_child_vi);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		return holder;
	}

	public class ViewHolder {
		private TextView attendance_tip_item_time;
		private LinearLayout ll_tip_child;
	}
	

	public class ChildViewHolder {
		private TextView attendance_tip_child1;
		private TextView attendance_tip_child2;
		private View attendance_tip_child_vi;
	}

}
