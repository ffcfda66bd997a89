/*
 * Lists partner applications, one row per OpenHistoryPartnerBean, and opens OpenPartnerActivity
 * for a tapped row. getView binds each row with a listener that carries the row's bean. On tap the
 * listener posts the bean's id, parses the reply's "obj" into an OpenPartnerBean, and copies its
 * fields into the "partnerDetail" file and step markers into "partnerRegisterState". Both files
 * are committed before the activity starts. Neither file is cleared, so keys that are not written
 * keep the values of the partner opened earlier.
 */
package com.brasavo.waimai_send.adapter;

import android.app.Activity;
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
import com.brasavo.waimai_send.activity.OpenPartnerActivity;
import com.brasavo.waimai_send.domin.OpenHistoryPartnerBean;
import com.brasavo.waimai_send.domin.OpenPartnerBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter over the list and context held by BaseGenericAdapter. It uses the same row layout as
 * the other application lists.
 */
public class OpenPartnerAdapter extends BaseGenericAdapter<OpenHistoryPartnerBean> {
    private LayoutInflater inflater;

    public OpenPartnerAdapter(Context context, List<OpenHistoryPartnerBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once, then stored in a ViewHolder tag.
        // Recycled rows read that tag back instead of searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.open_history_list_item, null);
            holder.ll_open_list_item = (LinearLayout) convertView.findViewById(R.id.ll_open_list_item);
            holder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.tv_message_state = (TextView) convertView.findViewById(R.id.tv_message_state);
            holder.tv_refruse_state = (TextView) convertView.findViewById(R.id.tv_refruse_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row name comes from getPartner_name on the list bean, while the detail file below
        // uses getPartnerName from the fetched OpenPartnerBean.
        OpenHistoryPartnerBean ob = list.get(position);
        MyOnclickListener onclickListener = new MyOnclickListener(context, ob);
        holder.ll_open_list_item.setOnClickListener(onclickListener);
        holder.tv_message_name.setText(ob.getPartner_name());
        holder.tv_message_time.setText(ob.getCreateTime());
        // The refuse line is reset to hidden on every bind because a recycled row may still show a
        // reason from a rejected entry.
        holder.tv_refruse_state.setVisibility(View.GONE);
        // Codes "1", "2" and "3" are compared as strings. Only "3" also shows the refuse reason,
        // with the bean's text after the label. Any other code leaves the status text and colour
        // as they were.
        if (ob.getState().equals("1")) {
            holder.tv_message_state.setText("审核中");
            holder.tv_message_state.setTextColor(context.getResources().getColor(R.color.login_bg));
        } else if (ob.getState().equals("2")) {
            holder.tv_message_state.setText("审核通过");
            holder.tv_message_state.setTextColor(context.getResources().getColor(R.color.process_color));
        } else if (ob.getState().equals("3")) {
            holder.tv_message_state.setText("审核被拒绝");
            holder.tv_message_state.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_refruse_state.setVisibility(View.VISIBLE);
            holder.tv_refruse_state.setText("拒绝原因：" + ob.getRefuseReason());
        }

        return convertView;
    }

    /**
     * Each instance is bound to one bean at bind time, so a tap always fetches the record of the
     * row as it is shown now.
     */
    class MyOnclickListener implements View.OnClickListener {
        private OpenHistoryPartnerBean ob;
        private Context context;

        private MyOnclickListener(Context context, OpenHistoryPartnerBean ob) {
            this.context = context;
            this.ob = ob;
        }

        @Override
        public void onClick(View v) {
            RequestParams params = new RequestParams();
            params.put("id", ob.getId());
            // The request carries only the application id, and the stored details come entirely
            // from the reply.
            BaseHttpClient.post(context, "ci/partnerDevelopController.do?getPartnerDevelopDtl", params,
                    new BaseAsyncHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                        }

                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            try {
                                JSONObject json = null;
                                // Invalid JSON throws here and is caught below, so neither file
                                // changes and no screen opens.
                                json = new JSONObject(response.toString());
                                OpenPartnerBean mb = GsonUtil.fromJson(json.optString("obj"),
                                        new TypeToken<OpenPartnerBean>() {
                                        }.getType());
                                // A reply with no partner (e.g. the record is gone) stores nothing
                                // and opens no screen.
                                if (mb == null) return;

                                SharedPreferences sp = context.getSharedPreferences("partnerDetail", Context.MODE_PRIVATE);
                                SharedPreferences.Editor se = sp.edit();
                                se.putString("id", mb.getId());
                                se.putString("partnerName", mb.getPartnerName());
                                se.putString("phone", mb.getPhone());
                                se.putString("businessPhone", mb.getBusinessPhone());
                                se.putString("accountAmount", mb.getAccountAmount());
                                se.putString("provCode", mb.getProvCode());
                                se.putString("cityCode", mb.getCityCode());
                                se.putString("bankId", mb.getBankId());
                                se.putString("cardNo", mb.getCardNo());
                                se.putString("bankOfDeposit", mb.getBankOfDeposit());
                                se.putString("cardHolder", mb.getCardHolder());
                                se.putString("realName", mb.getRealName());
                                se.putString("idCard", mb.getIdCard());
                                se.putString("idcardPhotoFront", mb.getIdcardPhotoFront());
                                se.putString("idcardPhotoBack", mb.getIdcardPhotoBack());
                                se.putString("bankcardPhoto", mb.getBankcardPhoto());
                                se.putString("contractNo", mb.getContractNo());
                                se.putString("contractImgUrl0", mb.getContractImgUrl0());
                                se.putString("contractImgUrl1", mb.getContractImgUrl1());
                                se.putString("contractImgUrl2", mb.getContractImgUrl2());
                                se.putString("contractImgUrl3", mb.getContractImgUrl3());
                                // Unlike the merchant list, a null state is checked first, so it
                                // writes no "state" value. "1" or "2" stores true and "3" stores
                                // false; for example "3" means false. Other codes leave the
                                // earlier value.
                                if (mb.getState() != null) {
                                    if (mb.getState().equals("1") || mb.getState().equals("2")) {
                                        se.putBoolean("state", true);
                                    } else if (mb.getState().equals("3")) {
                                        se.putBoolean("state", false);
                                    }
                                }

                                // commit finishes the write before the step file is edited and
                                // before the activity starts.
                                se.commit();
                                //合伙人，合同信息完善步骤控制
                                SharedPreferences sp_state = context.getSharedPreferences("partnerRegisterState", Context.MODE_PRIVATE);
                                SharedPreferences.Editor state_ed = sp_state.edit();
                                // The same null-checked state rule is applied to the
                                // register-state file.
                                if (mb.getState() != null) {
                                    if (mb.getState().equals("1") || mb.getState().equals("2")) {
                                        state_ed.putBoolean("state", true);
                                    } else if (mb.getState().equals("3")) {
                                        state_ed.putBoolean("state", false);
                                    }
                                }

                                // These four step markers are set on every successful fetch,
                                // whatever the returned fields hold. No partner step here depends
                                // on the data.
                                state_ed.putString("partnerBaseDetail", "已填写");
                                state_ed.putString("PartnerCheck", "已填写");
                                state_ed.putString("CheckId", "已填写");
                                state_ed.putString("CheckContract", "已填写");


                                state_ed.commit();
                                // The context is cast to Activity, so the adapter must be built
                                // with an Activity context, or this cast throws
                                // ClassCastException. The activity starts only after both commits
                                // above.
                                Intent intent = new Intent((Activity) context, OpenPartnerActivity.class);
                                context.startActivity(intent);

                            } catch (JSONException e) {
                                // On a parse failure the stack trace is printed and nothing else
                                // happens for the tap.
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    /**
     * Keeps one inflated row's child views so a rebind skips findViewById. It is kept in the row's
     * tag.
     */
    public class ViewHolder {
        private LinearLayout ll_open_list_item;
        private TextView tv_message_name;
        private TextView tv_message_time;
        private TextView tv_message_state;
        private TextView tv_refruse_state;

    }
}
