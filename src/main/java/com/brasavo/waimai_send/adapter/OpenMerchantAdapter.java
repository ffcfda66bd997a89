/*
 * Lists a courier's merchant applications, one row per OpenHistoryBean. Tapping a row fetches that
 * application's full details, stores them in shared preferences and opens AddMerchantActivity.
 * getView binds each row and gives it a new MyOnclickListener that holds the row's bean. The
 * listener posts the bean's id, and its success callback parses the reply's "obj" field into a
 * MerchantBean. It writes the merchant fields to the "Merchant" file and progress markers to
 * "MerchantRegisterState", commits both, and only then starts the activity. Neither file is
 * cleared first, so keys that are not written keep their earlier values.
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
import com.brasavo.waimai_send.activity.AddMerchantActivity;
import com.brasavo.waimai_send.domin.MerchantBean;
import com.brasavo.waimai_send.domin.OpenHistoryBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter over the list and context held by BaseGenericAdapter. Each row uses the
 * open_history_list_item layout.
 */
public class OpenMerchantAdapter extends BaseGenericAdapter<OpenHistoryBean> {
    private LayoutInflater inflater;

    public OpenMerchantAdapter(Context context, List<OpenHistoryBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated once, its five child views are looked up, and they are stored in a
        // ViewHolder kept in the row's tag. A recycled convertView gives its holder back through
        // getTag, so findViewById runs only for newly inflated rows.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the item root's layout attributes are not applied
            // against the list, so the row starts with default layout params.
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
        // position indexes the base list directly, so it must be within the size the adapter
        // reports.
        OpenHistoryBean ob = list.get(position);
        // A new listener is made on every bind, so a recycled row always acts on the bean it shows
        // now and not on the one it showed before.
        MyOnclickListener onclickListener = new MyOnclickListener(context, ob);
        holder.ll_open_list_item.setOnClickListener(onclickListener);
        holder.tv_message_name.setText(ob.getMerchantName());
        holder.tv_message_time.setText(ob.getCreateTime());
        // The refuse line is hidden first because a recycled row may come from a rejected entry.
        // Only state "3" makes it visible again.
        holder.tv_refruse_state.setVisibility(View.GONE);
        // State is matched as a string code, and "1", "2" and "3" each set their own label and
        // colour; for example "2" gives the process_color label. Any other code changes neither
        // the label nor the colour.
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
     * Click handler tied to one row's bean. It keeps its own context so the async callback can
     * open the preference files and start the activity once the reply arrives.
     */
    class MyOnclickListener implements View.OnClickListener {
        private OpenHistoryBean ob;
        private Context context;

        private MyOnclickListener(Context context, OpenHistoryBean ob) {
            this.context = context;
            this.ob = ob;
        }

        @Override
        public void onClick(View v) {
            // Only the application id is sent. The details written below come from the server
            // reply, not from the list bean.
            RequestParams params = new RequestParams();
            params.put("id", ob.getId());
            BaseHttpClient.post(context, "ci/courierOpenUpMerchantController.do?getMerchantApplyInfo", params,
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
                                // A reply that is not valid JSON throws JSONException here. The
                                // catch below handles it, so nothing is written and no screen
                                // opens.
                                json = new JSONObject(response.toString());
                                MerchantBean mb = GsonUtil.fromJson(json.optString("obj"),
                                        new TypeToken<MerchantBean>() {
                                        }.getType());
                                // A reply with no merchant (e.g. the record is gone) stores nothing
                                // and opens no screen.
                                if (mb == null) return;

                                // Each key overwrites the value left by the application opened
                                // before. A getter that returns null removes that key, which is
                                // what putString does with a null value.
                                SharedPreferences sp = context.getSharedPreferences("Merchant", Context.MODE_PRIVATE);
                                SharedPreferences.Editor se = sp.edit();
                                se.putString("id", mb.getId());
                                se.putString("courierId", mb.getCourierId());
                                se.putString("groupId", mb.getGroupId());
                                se.putString("mobile", mb.getMobile());
                                se.putString("businessLicense", mb.getBusinessLicense());
                                se.putString("foodServiceLicense", mb.getFoodServiceLicense());
                                se.putString("address", mb.getAddress());
                                se.putString("longitude", mb.getLongitude());
                                se.putString("latitude", mb.getLatitude());
                                se.putString("merchantName", mb.getMerchantName());
                                se.putString("shopkeeper", mb.getShopkeeper());
                                se.putString("supportSaleType", mb.getSupportSaleType());
                                se.putString("merchantSource", mb.getMerchantSource());
                                se.putString("merchantSourceName", mb.getMerchantSourceName());
                                se.putString("idCardNo", mb.getIdCardNo());
                                se.putString("idCardFrontImgUrl", mb.getIdCardFrontImgUrl());
                                se.putString("idCardBackImgUrl", mb.getIdCardBackImgUrl());
                                se.putString("merchantImgUrl", mb.getMerchantImgUrl());
                                se.putString("businessLicenseImgUrl", mb.getBusinessLicenseImgUrl());
                                se.putString("foodServiceLicenseImgUrl", mb.getFoodServiceLicenseImgUrl());
                                se.putString("bankCardFrontImgUrl", mb.getBankCardFrontImgUrl());
                                se.putString("contractNo", mb.getContractNo());
                                se.putString("cityId", mb.getCityId());
                                se.putString("accountHolder", mb.getAccountHolder());
                                se.putString("sourceBank", mb.getSourceBank());
                                se.putString("bankCardNo", mb.getBankCardNo());
                                se.putString("bankId", mb.getBankId());
                                se.putString("contractImgUrl0", mb.getContractImgUrl0());
                                se.putString("contractImgUrl1", mb.getContractImgUrl1());
                                se.putString("contractImgUrl2", mb.getContractImgUrl2());
                                se.putString("contractImgUrl3", mb.getContractImgUrl3());
                                se.putString("qrcodeLibraryId", mb.getQrcodeLibraryId());
                                // States "1" and "2" both store true and "3" stores false. Any
                                // other code, such as "4", writes no "state", so an earlier
                                // merchant's value stays.
                                if (mb.getState().equals("1") || mb.getState().equals("2")) {
                                    se.putBoolean("state", true);
                                } else if (mb.getState().equals("3")) {
                                    se.putBoolean("state", false);
                                }
                                // commit writes synchronously, so these values are saved before
                                // the second file is edited and before the activity starts.
                                se.commit();
                                //商户，合同信息完善步骤控制
                                SharedPreferences sp_state = context.getSharedPreferences("MerchantRegisterState", Context.MODE_PRIVATE);
                                // The same state-to-boolean rule is repeated in the register-state
                                // file, which the step markers below also go into.
                                SharedPreferences.Editor state_ed = sp_state.edit();
                                if (mb.getState().equals("1") || mb.getState().equals("2")) {
                                    state_ed.putBoolean("state", true);
                                } else if (mb.getState().equals("3")) {
                                    state_ed.putBoolean("state", false);
                                }
                                // These step markers are set whenever the fetch succeeds. Only the
                                // address, code and licence steps depend on the returned data.
                                state_ed.putString("MerchantDetail", "已填写");
                                state_ed.putString("MerchantCheck", "已填写");
                                state_ed.putString("CheckId", "已填写");
                                state_ed.putString("CheckContract", "已填写");
                                // The address is copied as is. The MerchantAddress marker below is
                                // written only for a non-null, non-empty address, so an empty
                                // address leaves any earlier marker in place.
                                state_ed.putString("address", mb.getAddress());
                                if (mb.getAddress() != null && !mb.getAddress().equals("")) {
                                    state_ed.putString("MerchantAddress", "已填写");
                                }
                                state_ed.putString("MerchantAddressDetail", "已标记");
                                // The code step needs a non-empty qrcodeLibraryId, and the licence
                                // step needs a non-empty businessLicenseImgUrl. A null or empty
                                // value writes no marker and leaves any earlier one as it was.
                                if (mb.getQrcodeLibraryId() != null && !mb.getQrcodeLibraryId().equals("")) {
                                    state_ed.putString("MerchantCode", "已设置");
                                }
                                if (mb.getBusinessLicenseImgUrl() != null && !mb.getBusinessLicenseImgUrl().equals("")) {
                                    state_ed.putString("CheckBussinessServices", "已填写");
                                }

                                state_ed.commit();
                                // The screen is started last, after both commits, so the data it
                                // finds in the two files belongs to the merchant just tapped.
                                Intent intent = new Intent(context, AddMerchantActivity.class);
                                context.startActivity(intent);
                            } catch (JSONException e) {
                                // On a parse failure the stack trace is printed and the tap has no
                                // further effect.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Keeps one inflated row's child views so that rebinding a recycled row skips the lookups.
     * There is one instance per row, held in the row's tag.
     */
    public class ViewHolder {
        private LinearLayout ll_open_list_item;
        private TextView tv_message_name;
        private TextView tv_message_time;
        private TextView tv_message_state;
        private TextView tv_refruse_state;

    }
}
