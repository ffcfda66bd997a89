/*
 * Renders a list of strings, one per row, into the popwindow_item layout's text view, reusing
 * recycled rows through the ViewHolder kept in each row's tag.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.R;

import java.util.List;

public class PopWindowAdapter extends BaseGenericAdapter<String> {
	private LayoutInflater inflater;	

	public PopWindowAdapter(Context context, List<String> list) {
		super(context, list);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();			
			convertView=mInflater.inflate(R.layout.popwindow_item,null);
			holder.pop_item_tv=(TextView)convertView.findViewById(R.id.pop_item_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Set on every call, for new and recycled rows alike, so a reused row never shows the
		// string of its previous position.
		holder.pop_item_tv.setText(list.get(position));
		return convertView;
	}
	
	private class ItemOnclickListener implements View.OnClickListener{
		@SuppressWarnings("unused")
		private ViewHolder holder;		

		public ItemOnclickListener(ViewHolder holder){
			this.holder=holder;						
		}
		
		@Override
		public void onClick(View v) {
							
		}
		
	}
	
	public class ViewHolder{
		private TextView pop_item_tv;
		
	}

}
