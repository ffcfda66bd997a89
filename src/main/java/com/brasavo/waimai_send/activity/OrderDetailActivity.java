/*
 * Shows the detail rows of one order, named by the "OrderNo" intent extra, and lets the courier
 * send a follow-up confirmation for it. onCreate builds the views and adapter first, then calls
 * serarchOrder. Its response refills all_list in place, so the adapter made in initView shows the
 * rows after notifyDataSetChanged. The confirm button checks isEmpty, which only the detail
 * response sets, and then calls orderConfirm. orderConfirm shows the shared progress dialog and
 * disables the button; its callbacks dismiss the dialog and enable the button again when the
 * server refuses or the request fails.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.CompleteAdapter;
import com.brasavo.waimai_send.domin.MyOrderBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
    private LinearLayout back;
    private ListView lv_search_order;
    private Animation anim;
    //标题
    private TextView txt_title_name;
    private CompleteAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps pointing at the same object.
     */
    private List<MyOrderBean> all_list = new ArrayList<>();
    private LinearLayout ll_bottom_confirm;
    /**
     * Becomes true only when a detail response carries a null or empty list; it starts false, so a
     * tap made before the response arrives goes on to send the confirmation.
     */
    private boolean isEmpty = false;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detal_layout);
        // initView must run first because the success callback of serarchOrder calls
        // adapter.notifyDataSetChanged on the adapter created there.
        initView();
        serarchOrder(getIntent().getStringExtra("OrderNo"));
    }

    @Override
    public void onClick(View v) {
        anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(anim);
        if (v == back) {
            finish();
        } else if (v == ll_bottom_confirm) {
            // isEmpty is checked before the button is disabled, so an empty order leaves the
            // button enabled and only shows a toast.
            if (isEmpty) {
                Toast.makeText(this, "订单为空", Toast.LENGTH_LONG).show();
            } else {
                //订单回访
                ll_bottom_confirm.setEnabled(false);
                // The button stays disabled from here until a callback of orderConfirm decides, so
                // further taps cannot start a second request meanwhile.
                orderConfirm();

            }
        }
    }

    private void orderConfirm() {
        dialog.show();
        RequestParams nrp = new RequestParams();
        // userId is sent as text by prefixing an empty string; orderId is read again from the same
        // extra that serarchOrder used in onCreate.
        nrp.put("userId", "" + App.user.getUserId());
        nrp.put("orderId", getIntent().getStringExtra("OrderNo"));
        BaseHttpClient.post(this, "ci/courierController.do?confirm_follow", nrp,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(object.toString());
                            // A true success leaves the button disabled, so the follow-up goes out
                            // once per screen; any other value shows the server's msg.
                            if (json.optBoolean("success")) {
                                Toast.makeText(OrderDetailActivity.this, "回访成功",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(OrderDetailActivity.this,
                                        json.optString("msg"),
                                        Toast.LENGTH_LONG).show();
                                ll_bottom_confirm.setEnabled(true); // the follow-up can be sent again
                            }
                            // The gray background is set after both outcomes, so a refused
                            // follow-up leaves a gray button that is still enabled.
                            ll_bottom_confirm
                                    .setBackgroundColor(getResources()
                                            .getColor(R.color.gray));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that is not JSON enables the button again for a retry;
                            // the background is not changed on this path.
                            ll_bottom_confirm.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        dialog.dismiss();
                        ll_bottom_confirm.setEnabled(true); // the follow-up can be sent again
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }
                });
    }

    public void initView() {
        // The dialog is built once here and reused for every confirmation request of this screen.
        dialog = DialogUtil.toastDialog(this, "正在提交，请稍后...");
        lv_search_order = (ListView) findViewById(R.id.lv_search_order);
        back = (LinearLayout) findViewById(R.id.back);
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        ll_bottom_confirm = (LinearLayout) findViewById(R.id.ll_bottom_confirm);
        txt_title_name.setText("订单详情");
        back.setOnClickListener(this);
        ll_bottom_confirm.setOnClickListener(this);
        adapter = new CompleteAdapter(OrderDetailActivity.this, all_list);
        lv_search_order.setAdapter(adapter);
    }

    public void serarchOrder(String order_id) {
        RequestParams nrp = new RequestParams();
        nrp.put("orderId", order_id);
        BaseHttpClient.post(this, "ci/orderController.do?getOrderDetail", nrp,
                new BaseAsyncHttpResponseHandler(this) {

                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        try {
                            JSONObject json = new JSONObject(object.toString());
                            // obj is parsed before success is checked, so a refused request still
                            // fills the list if it carries rows, after its msg toast.
                            List<MyOrderBean> list = GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<MyOrderBean>>() {
                            }.getType());
                            if (!json.optBoolean("success")) {
                                Toast.makeText(OrderDetailActivity.this,
                                        json.optString("msg"),
                                        Toast.LENGTH_LONG).show();
                            }
                            // A null or empty list keeps the old rows and only raises isEmpty; for
                            // example obj of [] sets isEmpty, and the confirm button then only
                            // shows the empty toast.
                            if (list != null && list.size() > 0) {
                                all_list.clear();
                                all_list.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                isEmpty = true;
                            }
                        } catch (Exception e) {
                            // Any exception here, parse failures included, leaves both all_list
                            // and isEmpty unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                    }
                });
    }

}
