/*
 * Lists merchant development records and opens a record's detail screen when its row is tapped.
 * getView binds each OpenExpectBean into an open_expect_adapter_layout row and gives the row a new
 * MyOnclickListener holding that bean. A tap posts the bean's dev id to the courier development
 * endpoint. On success the reply's "obj" is parsed into an OpenExpectDetailBean, its fields are
 * saved to the "OpenExpect" shared preferences, and only then is OpenExpectActivity started. The
 * Intent itself carries no extras.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.OpenExpectActivity;
import com.brasavo.waimai_send.domin.OpenExpectBean;
import com.brasavo.waimai_send.domin.OpenExpectDetailBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开拓阶段   适配器
 */

public class OpenExpectAdapter extends BaseGenericAdapter<OpenExpectBean> {

	private LayoutInflater inflater;      //动态加载器

	public OpenExpectAdapter(Context context, List<OpenExpectBean> list){
		super(context,list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			//获取列表界面
			convertView = mInflater.inflate(R.layout.open_expect_adapter_layout, null);
			holder.ll_open_list_item = (LinearLayout) convertView.findViewById(R.id.ll_open_list_item);
			holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
			holder.tv_update_time = (TextView) convertView.findViewById(R.id.tv_update_time);
			holder.tv_persent_stage = (TextView) convertView.findViewById(R.id.tv_persent_stage);
			holder.tv_stage_state = (TextView) convertView.findViewById(R.id.tv_stage_state);
			holder.tv_entry_time = (TextView) convertView.findViewById(R.id.tv_entry_time);
			convertView.setTag(holder);
		}else {
			//重用视图
			holder = (ViewHolder) convertView.getTag();
		}

		//获取信息
		final OpenExpectBean ob = list.get(position);

		// A fresh listener is made on every bind, so a reused row taps through to the item it now
		// shows and not to the one it showed first.
		MyOnclickListener onclickListener = new MyOnclickListener(context,ob);
		holder.ll_open_list_item.setOnClickListener(onclickListener);
		holder.tv_merchant_name.setText(ob.getMerchant_title());
		holder.tv_persent_stage.setText("目前阶段：" + ob.getStage());
		holder.tv_stage_state.setText(ob.getStatus());
		// Only these two exact status strings set a color; any other status leaves the text color
		// as it was.
		if("进行中".equals(ob.getStatus())){
			holder.tv_stage_state.setTextColor(context.getResources().getColor(R.color.red));
		}else if("已完成".equals(ob.getStatus())){
			holder.tv_stage_state.setTextColor(context.getResources().getColor(R.color.process_color));
		}
		holder.tv_entry_time.setText("录入时间：" + ob.getCreateTime());
		holder.tv_update_time.setText("更新时间：" + ob.getUpdateTime());

		return convertView;
	}

	class MyOnclickListener implements View.OnClickListener {

		private Context context;
		private OpenExpectBean ob;

		/**
		 * Holds the context used to post the request, write preferences and start the activity,
		 * plus the bean whose dev id the request sends.
		 */
		private MyOnclickListener(Context context, OpenExpectBean ob){
			this.context = context;
			this.ob = ob;
		}

		@Override
		public void onClick(View v) {
			RequestParams params = new RequestParams();
			params.put("devId", ob.getDev_id());
			// The detail screen is started from onSuccess, after the reply has been parsed and
			// saved.
			BaseHttpClient.post(context, "ci/courierDevelopController.do?getCourierDevMerchantPhase", params, new BaseAsyncHttpResponseHandler(context){
				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable throwable) {
					super.onFailure(throwable);
				}

				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					try {
						//Gson解析json
						JSONObject jsonObject = new JSONObject(s.toString());
						// The detail object sits under the reply's "obj" key and is read as a JSON
						// string for Gson.
						String detailJson = jsonObject.optString("obj");
						OpenExpectDetailBean mb = GsonUtil.fromJson(detailJson, new TypeToken<OpenExpectDetailBean>() {}.getType());
						// A reply with no detail (e.g. the record is gone) stores nothing and opens no screen.
						if (mb == null) return;

						SharedPreferences sp = context.getSharedPreferences("OpenExpect", Context.MODE_PRIVATE);
						SharedPreferences.Editor se = sp.edit();
						se.putString("devId", mb.getDevId());
						se.putString("courierId", mb.getCourierId());
						se.putString("merchantName", mb.getMerchantName());
						se.putString("merchantHolder", mb.getMerchantHolder());
						se.putString("merchantMobile", mb.getMerchantMobile());
						se.putString("checkedSubTasks", mb.getCheckedSubTasks());
						se.putString("remark", mb.getRemark());
						// commit() writes synchronously, so all seven values are stored before the
						// activity is launched below.
						se.commit();

						Intent intent = new Intent(context, OpenExpectActivity.class);
						context.startActivity(intent);
					} catch (JSONException e) {
						// A reply that is not valid JSON ends here, with nothing saved and no
						// screen opened.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 自定义控件集合
	 */
	public class ViewHolder {
		private LinearLayout ll_open_list_item;
		private TextView tv_merchant_name, tv_persent_stage, tv_stage_state,
			tv_entry_time, tv_update_time;
	}

}
