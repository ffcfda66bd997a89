/*
 * Shows the courier ranking, fetched once when the screen is created. getRank posts the logged-in
 * user's id and reads the response's "obj" field as a list of MyRankBean. It writes entries 0 to 2
 * into the three podium text-view triples and appends the rest to all_list. The adapter is built
 * on all_list itself, so that list must be changed in place and followed by notifyDataSetChanged
 * for the rows to update.
 */
package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.MyRankAdapter;
import com.brasavo.waimai_send.domin.MyRankBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的排名: the couriers' ranking (ci/wUserController.do?getCourierRank, best first). The first
 * three stand on the podium (ll_rank_top), the others are MyRankAdapter rows; the empty view shows
 * while the ranking is empty.
 */
public class MyRankActivity extends BaseActivity {
    private LinearLayout back;
    private ListView myrank_listview;
    private LinearLayout ll_rank_empty_not;
    private LinearLayout ll_rank_top;
    /**
     * Index i of these three arrays holds podium place i+1. initView fills all three arrays before
     * getRank can write to them.
     */
    private TextView[] tv_rank = new TextView[3];
    private TextView[] tv_rank_money = new TextView[3];
    private TextView[] tv_rank_orderno = new TextView[3];
    /**
     * Holds ranks four onward only; the podium entries never enter it.
     */
    private List<MyRankBean> all_list = new ArrayList<MyRankBean>();
    private MyRankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrank);
        initView();
        // getRank runs after initView because its callback writes into the views and the adapter
        // that initView sets up.
        getRank();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("我的排名");
        myrank_listview = (ListView) findViewById(R.id.myrank_listview);
        ll_rank_empty_not = (LinearLayout) findViewById(R.id.ll_rank_empty_not);
        ll_rank_top = (LinearLayout) findViewById(R.id.ll_rank_top);
        tv_rank[0] = (TextView) findViewById(R.id.tv_rank1);
        tv_rank[1] = (TextView) findViewById(R.id.tv_rank2);
        tv_rank[2] = (TextView) findViewById(R.id.tv_rank3);
        tv_rank_money[0] = (TextView) findViewById(R.id.tv_rank_money1);
        tv_rank_money[1] = (TextView) findViewById(R.id.tv_rank_money2);
        tv_rank_money[2] = (TextView) findViewById(R.id.tv_rank_money3);
        tv_rank_orderno[0] = (TextView) findViewById(R.id.tv_rank_orderno1);
        tv_rank_orderno[1] = (TextView) findViewById(R.id.tv_rank_orderno2);
        tv_rank_orderno[2] = (TextView) findViewById(R.id.tv_rank_orderno3);
        adapter = new MyRankAdapter(this, all_list);
        myrank_listview.setAdapter(adapter);
        // all_list is still empty at this point, so the empty view starts visible and stays so
        // until the response arrives.
        ll_rank_empty_not.setVisibility(all_list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void getRank() {
        RequestParams params = new RequestParams();
        params.put("courierId", App.user.getUserId() + "");
        BaseHttpClient.post(this, "ci/wUserController.do?getCourierRank", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    List<MyRankBean> list = GsonUtil.fromJson(new JSONObject(object).optString("obj"),
                            new TypeToken<List<MyRankBean>>() {
                            }.getType());
                    // all_list is reset so that it holds only this response's rows.
                    all_list.clear();
                    // The null check sits in the loop condition, so a null list skips the loop and
                    // falls to the empty case below. Example: five entries put entries 0 to 2 on
                    // the podium and entries 3 and 4 in all_list, giving two adapter rows.
                    for (int i = 0; list != null && i < list.size(); i++) {
                        if (i < 3) {
                            tv_rank[i].setText(list.get(i).getUsername());
                            tv_rank_orderno[i].setText(list.get(i).getTotal() + "单");
                            tv_rank_money[i].setText("￥" + list.get(i).getTotal_income());
                        } else {
                            all_list.add(list.get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Emptiness is judged on the whole response, not on all_list. A ranking of one
                    // to three couriers leaves all_list empty yet still shows the podium and hides
                    // the empty view.
                    boolean empty = list == null || list.size() == 0;
                    ll_rank_top.setVisibility(empty ? View.GONE : View.VISIBLE);
                    ll_rank_empty_not.setVisibility(empty ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
