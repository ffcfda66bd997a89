/*
 * Lists system messages and, when a row is tapped, marks an unread message as read on the server
 * and opens its detail screen. getView colours each row black when unread and gray otherwise, maps
 * the type code to a label, and attaches a new click listener bound to that row's Message. The
 * listener sends the readNotice POST only for unread messages, then starts
 * SystemMessageDetailActivity with the message, so the context must be an Activity. No shown code
 * changes the local read status, so a row's colour changes only when the list's data changes.
 */
package com.brasavo.waimai_send.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.SystemMessageDetailActivity;
import com.brasavo.waimai_send.domin.Message;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageAdapter extends BaseGenericAdapter<Message> {
    private LayoutInflater inflater;

    public SystemMessageAdapter(Context context, List<Message> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when none is offered for reuse. The holder caches the clickable
        // container and the three text views, and is kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.system_message_list, null);
            holder.system_message_list = (LinearLayout) convertView.findViewById(R.id.system_message_list);
            holder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
            holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Records which position the holder is currently bound to, overwritten on each bind of a
        // recycled row.
        holder.position = position;
        final Message message = list.get(position);

        //将已读和未读消息的字体变成不同的样式来显示
        if ("0".equals(message.getRead_status())) {
            // Only the exact string "0" counts as unread. A null status or any other value, such
            // as "1", takes the gray branch.
            holder.tv_message_name.setTextColor(context.getResources().getColor(R.color.text_black_color));
            holder.tv_message_content.setTextColor(context.getResources().getColor(R.color.text_black_color));
            holder.tv_message_time.setTextColor(context.getResources().getColor(R.color.text_black_color));
        }else{
            holder.tv_message_name.setTextColor(context.getResources().getColor(R.color.text_gray_color));
            holder.tv_message_content.setTextColor(context.getResources().getColor(R.color.text_gray_color));
            holder.tv_message_time.setTextColor(context.getResources().getColor(R.color.text_gray_color));
        }
        // Type "1" maps to 系统通知 and "2" maps to 系统公告. Any other value, including null, falls
        // through to 其他.
        if ("1".equals(message.getType())) {
            holder.tv_message_name.setText("系统通知");
        } else if ("2".equals(message.getType())) {
            holder.tv_message_name.setText("系统公告");
        } else {
            holder.tv_message_name.setText("其他");
        }

        holder.tv_message_content.setText(message.getTitle());
        holder.tv_message_time.setText(message.getTime());
        holder.position = position;
        // A new listener is built on every bind and replaces the old one on a recycled row, so a
        // click always acts on the message currently shown.
        holder.system_message_list.setOnClickListener(new MyOnclickListener(context, message));
        return convertView;
    }

    public class ViewHolder {
        int position;
        private LinearLayout system_message_list;
        private TextView tv_message_name, tv_message_content, tv_message_time;
    }

    /**
     * Captures the context and the message at bind time. onClick casts the context to Activity, so
     * the adapter must be created with an Activity.
     */
    class MyOnclickListener implements View.OnClickListener {
        private Context context;
        private Message message;

        private MyOnclickListener(Context context, Message message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            if ("0".equals(message.getRead_status())) {
                //点击条目向服务器发送请求
                RequestParams params = new RequestParams();
                // The user id is turned into a string by concatenation from App.user, which must
                // already be set when a row is clicked.
                params.put("userId", App.user.getUserId() + "");
                // The message's id is sent as noticeIds, which marks this single notice as read.
                params.put("noticeIds", message.getId());
                // The request runs asynchronously, so the detail screen opens at once without
                // waiting for the server's reply.
                BaseHttpClient.post(context, "ci/wUserController.do?readNotice", params, new BaseAsyncHttpResponseHandler(context) {

                    // onFinish and onFailure only pass through to the base handler and add no
                    // handling of their own here.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);

                    }

                    @Override
                    public void onSuccess(String content) {
                        // A successful reply is parsed only to log it when "success" is true. A
                        // body that is not JSON just prints the stack trace, and neither the
                        // message nor the list is updated.
                        super.onSuccess(content);
                        try {
                            JSONObject jb = new JSONObject(content.toString());
                            if (jb.optBoolean("success")) {
                                Log.e("Read_Notice", content.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            //携带消息跳转到消息的详情界面
            Intent it = new Intent(context, SystemMessageDetailActivity.class);
            // The message goes into the Bundle under the key "Message" through putSerializable, so
            // Message must implement Serializable. The activity is started for a result with
            // request code 1, which the hosting Activity can use to match the reply.
            Bundle bundle = new Bundle();
            bundle.putSerializable("Message", message);
            it.putExtras(bundle);
            ((Activity) context).startActivityForResult(it, 1);
        }
    }
}
