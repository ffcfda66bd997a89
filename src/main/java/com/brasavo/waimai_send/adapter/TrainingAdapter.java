/*
 * Lists training items in the same row layout as the system messages, filling only the name and
 * the creation time. No shown code writes to the content view. Tapping a row opens the item's URL
 * in the device browser when NetUtils reports that a browser exists; otherwise it shows a long
 * toast. Rows are recycled through a holder kept in the view tag, and a new click listener is
 * bound to the current item on each bind.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.domin.TrainingBean;
import com.brasavo.waimai_send.utils.NetUtils;

import java.util.List;

public class TrainingAdapter extends BaseGenericAdapter<TrainingBean> {
    private LayoutInflater inflater;

    public TrainingAdapter(Context context, List<TrainingBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Reuses the system_message_list layout, so the view ids match those used by
            // SystemMessageAdapter.
            convertView = mInflater.inflate(R.layout.system_message_list, null);
            holder.system_message_list = (LinearLayout) convertView.findViewById(R.id.system_message_list);
            holder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
            holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        final TrainingBean training = list.get(position);
        holder.tv_message_name.setText(training.getName());
        holder.tv_message_time.setText(training.getCreateTime());
        holder.position = position;
        // The listener is replaced on every bind, so a recycled row opens the URL of the item it
        // now shows.
        holder.system_message_list.setOnClickListener(new MyOnclickListener(context, training));
        return convertView;
    }

    public class ViewHolder {
        int position;
        private LinearLayout system_message_list;
        private TextView tv_message_name, tv_message_content, tv_message_time;
    }

    /**
     * Keeps the context and the item captured at bind time. The browser is launched through
     * context.startActivity with an ACTION_VIEW intent.
     */
    class MyOnclickListener implements View.OnClickListener {
        private Context context;
        private TrainingBean training;

        private MyOnclickListener(Context context, TrainingBean training) {
            this.context = context;
            this.training = training;
        }

        @Override
        public void onClick(View v) {
            // The browser check comes first. When it fails, only the toast is shown and the URL is
            // never read.
            if (NetUtils.isBrowserExists(context)) {
                //打开系统默认的浏览器并跳转到指定的URL上去
                if (training.getUrl().contains("http")) {
                    Uri uri = Uri.parse(training.getUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                }
            } else {
                Toast.makeText(context, "找不到浏览器!", Toast.LENGTH_LONG).show();
            }


        }
    }
}
