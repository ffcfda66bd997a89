/*
 * Lists management entries by title. Each row's description area opens
 * ManageDescriptionDetailActivity with that entry's id and title as extras. getView reuses
 * inflated rows through ViewHolder and attaches a new MyOnclickListener on every bind.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.ManageDescriptionDetailActivity;
import com.brasavo.waimai_send.domin.ManagementBean;

import java.util.List;

public class ManagementAdapter extends BaseGenericAdapter<ManagementBean>{
    private LayoutInflater inflater;

    public ManagementAdapter(Context pContext, List<ManagementBean> pList) {
        super(pContext, pList);
        inflater=(LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ManagementAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new ManagementAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.management_item, null);

            holder.tv_management_item = (TextView) convertView.findViewById(R.id.tv_management_item);
            holder.ll_description = (LinearLayout) convertView.findViewById(R.id.ll_description);
            convertView.setTag(holder);
        } else {
            holder = (ManagementAdapter.ViewHolder) convertView.getTag();
        }

        ManagementBean bean = list.get(position);

        // A new listener is made for each bind and captures this position's bean, so a recycled
        // row opens the entry it currently shows.
        MyOnclickListener onclickListener = new MyOnclickListener(context,bean);

        holder.ll_description.setOnClickListener(onclickListener);

        holder.tv_management_item.setText(bean.getTitle());




        return convertView;
    }

    /**
     * Caches the title and description views of one row.
     */
    public class ViewHolder {

        TextView tv_management_item;
        LinearLayout ll_description;
        int position;
    }

    /**
     * Launches the detail screen with the context and entry it was built with.
     */
    class MyOnclickListener implements View.OnClickListener{

        private Context context;
        private ManagementBean managementBean;

        private MyOnclickListener(Context context, ManagementBean managementBean){
            this.managementBean = managementBean;
            this.context = context;
        }



        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context, ManageDescriptionDetailActivity.class);

            // The detail screen receives the entry under the keys "id" and "title".
            intent.putExtra("id", managementBean.getId());
            intent.putExtra("title", managementBean.getTitle());

            context.startActivity(intent);

        }
    }
}
