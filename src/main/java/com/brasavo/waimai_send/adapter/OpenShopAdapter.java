/*
 * Lists shop (community) records, one row per ShopHistoryBean, and opens OpenShopActivity with a
 * tapped record's details cached in shared preferences. getView binds each row with a listener
 * that posts the record id. The success callback parses "obj" into a ShopDetailBean and fills
 * three files in order: "shop" with the field values, "ShopRegisterState" with step markers worked
 * out from those values, and "shopListState" with per-type image entries. Each file is cleared
 * before it is written, so nothing from a previously opened record remains, and each is committed
 * before the activity starts.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.OpenShopActivity;
import com.brasavo.waimai_send.domin.ShopDetailBean;
import com.brasavo.waimai_send.domin.ShopHistoryBean;
import com.brasavo.waimai_send.domin.ShopImageBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter over the list and context held by BaseGenericAdapter. It shares the row layout of
 * the other application lists.
 */
public class OpenShopAdapter extends BaseGenericAdapter<ShopHistoryBean> {
    private LayoutInflater inflater;

    public OpenShopAdapter(Context context, List<ShopHistoryBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated once with its views stored in a ViewHolder tag, and recycled rows
        // read the tag back. The status view is held as tv_shop_state but is the layout's
        // tv_message_state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.open_history_list_item, null);
            holder.ll_open_list_item = (LinearLayout) convertView.findViewById(R.id.ll_open_list_item);
            holder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.tv_shop_state = (TextView) convertView.findViewById(R.id.tv_message_state);
            holder.tv_refruse_state = (TextView) convertView.findViewById(R.id.tv_refruse_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopHistoryBean ob = list.get(position);
        MyOnclickListener onclickListener = new MyOnclickListener(context, ob);
        holder.ll_open_list_item.setOnClickListener(onclickListener);
        holder.tv_message_name.setText(ob.getCommunityName());
        holder.tv_message_time.setText(ob.getCreateTime());
        // The refuse line is hidden on each bind so a recycled row does not keep a reason from a
        // rejected record.
        holder.tv_refruse_state.setVisibility(View.GONE);
        // Four string codes are handled here, one more than the merchant and partner lists. "3"
        // adds the refuse reason, and "4" uses the same red colour but keeps the refuse line
        // hidden. Any other code leaves the earlier status text and colour.
        if (ob.getState().equals("1")) {
            holder.tv_shop_state.setText("审核中");
            holder.tv_shop_state.setTextColor(context.getResources().getColor(R.color.login_bg));
        } else if (ob.getState().equals("2")) {
            holder.tv_shop_state.setText("审核通过");
            holder.tv_shop_state.setTextColor(context.getResources().getColor(R.color.process_color));
        } else if (ob.getState().equals("3")) {
            holder.tv_shop_state.setText("审核被拒绝");
            holder.tv_shop_state.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_refruse_state.setVisibility(View.VISIBLE);
            holder.tv_refruse_state.setText("拒绝原因：" + ob.getRefuseReason());
        } else if (ob.getState().equals("4")) {
            holder.tv_shop_state.setText("未完善资料");
            holder.tv_shop_state.setTextColor(context.getResources().getColor(R.color.red));
        }

        return convertView;
    }

    /**
     * Each instance is tied to one record at bind time, so the tap fetches the record the row
     * shows now.
     */
    class MyOnclickListener implements View.OnClickListener {
        private ShopHistoryBean ob;
        private Context context;

        private MyOnclickListener(Context context, ShopHistoryBean ob) {
            this.context = context;
            this.ob = ob;
        }

        @Override
        public void onClick(View v) {
            RequestParams params = new RequestParams();
            // Only the record id is sent. Everything stored below comes from the reply.
            params.put("id", ob.getId());
            BaseHttpClient.post(context, "ci/networkDevelopController.do?getNetworkDevDtl", params,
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
                                // A reply that is not valid JSON throws here and is caught at the
                                // end, so nothing is cleared or written.
                                json = new JSONObject(response.toString());
                                ShopDetailBean mb = GsonUtil.fromJson(json.optString("obj"),
                                        new TypeToken<ShopDetailBean>() {
                                        }.getType());
                                // With a null bean nothing is cleared or written and no screen
                                // opens, so the files keep the record opened before.
                                if (mb != null) {
                                    SharedPreferences sp = context.getSharedPreferences("shop", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor se = sp.edit();
                                    // Clearing first removes every key from the last record, so
                                    // fields the reply lacks are absent instead of stale.
                                    se.clear();
                                    se.putString("id", mb.getId());
                                    se.putString("courierId", mb.getCourierId());
                                    se.putString("communityName", mb.getCommunityName());
                                    se.putString("household", mb.getHousehold());
                                    se.putString("rent", mb.getRent());
                                    se.putString("housePrice", mb.getHousePrice());
                                    se.putString("longitude", mb.getLongitude());
                                    se.putString("latitude", mb.getLatitude());
                                    se.putString("shopTotalAmount", mb.getShopTotalAmount());
                                    se.putString("shopRent", mb.getShopRent());
                                    se.putString("elmAmount", mb.getElmAmount());
                                    se.putString("meituanAmount", mb.getMeituanAmount());
                                    se.putString("baiduAmount", mb.getBaiduAmount());
                                    se.putString("koubeiAmount", mb.getKoubeiAmount());
                                    se.putString("otherAmount", mb.getOtherAmount());
                                    se.putString("orderAmount", mb.getOrderAmount());
                                    // The community address is stored under the plain key
                                    // "address".
                                    se.putString("address", mb.getCommunityAddress());
                                    Log.e("经纬度测试：", mb.getLatitude() + mb.getLongitude());

                                    se.commit();
                                    //商家完善资料步骤控制
                                    SharedPreferences sp_state = context.getSharedPreferences("ShopRegisterState", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor state_ed = sp_state.edit();
                                    // Markers start empty after the clear, and each one below is
                                    // set only when its field test passes.
                                    state_ed.clear();
                                    // The community step needs neither housePrice nor rent to be
                                    // exactly "0". For example, rent "0" with housePrice "5000"
                                    // sets no marker. A null value is not equal to "0", so it does
                                    // not block the marker.
                                    if (!"0".equals(mb.getHousePrice()) && !"0".equals(mb.getRent())) {
                                        state_ed.putString("ShopCommunityState", "已设置");
                                    }
                                    // The location marker needs both coordinates to be something
                                    // other than an empty string. Longitude "" blocks it, but a
                                    // null longitude does not, because "".equals(null) is false.
                                    if (!"".equals(mb.getLongitude()) && !"".equals(mb.getLatitude())) {
                                        state_ed.putString("MerchantAddressDetail", "已标记");
                                    }
                                    // The merchant step tests only shopTotalAmount, and the
                                    // competition step tests only baiduAmount, with the same
                                    // empty-string rule.
                                    if (!"".equals(mb.getShopTotalAmount())) {
                                        state_ed.putString("ShopMerchantState", "已设置");
                                    }
                                    if (!"".equals(mb.getBaiduAmount())) {
                                        state_ed.putString("ShopCompeteState", "已设置");
                                    }
                                    state_ed.commit();

                                    SharedPreferences shopListState = context.getSharedPreferences("shopListState", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor shopStateEditor = shopListState.edit();
                                    shopStateEditor.clear();
                                    // isShopStateClean is written as false after the clear, so it
                                    // is always present and false once a record is opened here.
                                    shopStateEditor.putBoolean("isShopStateClean", false);
                                    List<ShopImageBean> shopList = mb.getShopList();
                                    // Each image type with at least one URL writes three keys: the
                                    // type itself (true), type+"+" (its URL string) and type+"-"
                                    // (its shop number). For example, type "T" gives "T", "T+" and
                                    // "T-". A type with no URLs writes nothing; the entries of the
                                    // record opened before were cleared above.
                                    for (int i = 0; i < shopList.size(); i++) {
                                        ShopImageBean sib = shopList.get(i);
                                        String[] urls = sib.getUrls();
                                        if (urls.length > 0) {
                                            shopStateEditor.putBoolean(sib.getType(), true);
                                            shopStateEditor.putString(sib.getType() + "+", sib.getUrlString());
                                            shopStateEditor.putString(sib.getType() + "-", sib.getShopNum());
                                        }
                                    }
                                    // This last commit comes before the activity starts, so all
                                    // three files hold the tapped record's data when it opens.
                                    shopStateEditor.commit();

                                    Intent intent = new Intent(context, OpenShopActivity.class);
                                    context.startActivity(intent);
                                }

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
     * Keeps one inflated row's child views, stored in the row's tag, so a rebind skips
     * findViewById.
     */
    public class ViewHolder {
        private LinearLayout ll_open_list_item;
        private TextView tv_message_name;
        private TextView tv_message_time;
        private TextView tv_shop_state;
        private TextView tv_refruse_state;

    }
}
