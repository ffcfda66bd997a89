/*
 * Shows a courier's finished orders between two dates as a paged list with pull-to-refresh and
 * load-more. onCreate reads the date range from the launching intent, connects a ScrollerListView
 * to a CompleteAdapter over all_list_mybean, and calls onRefresh. onRefresh and onLoadMore set
 * curpage and call LoadData, whose reply handler replaces or extends all_list_mybean and decides
 * whether the load-more footer stays. curpage is shared between the list callbacks and the reply
 * handler, which rolls it back on failure. Pages hold 10 rows, and that same 10 decides whether
 * another page may exist.
 */
package com.brasavo.waimai_send.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.CompleteAdapter;
import com.brasavo.waimai_send.domin.MyOrderBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOrderConfirmActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,  ScrollerListView.IXListViewListener {
    private ScrollerListView order_lv;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private CompleteAdapter adapter;
    private ImageView back;
    /**
     * Backing data for the adapter: a page-1 reply replaces its contents and later pages append to
     * it, and each change is followed by notifyDataSetChanged.
     */
    public List<MyOrderBean> all_list_mybean;
    /**
     * Number of the last page asked for, starting at 1; it is sent as the "start" request value,
     * not as a row offset.
     */
    private int curpage;
    /**
     * Date bounds passed unchanged as startDate and endDate; they come from the "start" and "end"
     * intent extras, which MyPushMoneyActivity fills with the same day for both.
     */
    private String start;
    private String end;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_myordeconfirm);
        Intent i=getIntent();
        start=i.getStringExtra("start");
        end=i.getStringExtra("end");
        Log.e("start",start+end);
        order_lv=(ScrollerListView)findViewById(R.id.order_lv);
        line_head=(LinearLayout)findViewById(R.id.line_head);
        line_footer=(LinearLayout)findViewById(R.id.line_footer);
        back=(ImageView)findViewById(R.id.back);

        all_list_mybean=new ArrayList<MyOrderBean>();
        adapter =new CompleteAdapter(MyOrderConfirmActivity.this,all_list_mybean);
        order_lv.setAdapter(adapter);
        // Enables the load-more gesture that ends in onLoadMore; the reply handler later shows or
        // hides the footer depending on how many rows came back.
        order_lv.setPullLoadEnable(true);
        order_lv.setXListViewListener(this);

        back.setOnClickListener(this);
        // Loads the first page at once, so the list fills without a pull.
        onRefresh();
    }

    @Override
    public void onClick(View v) {

        if(v==back)
        {
            finish();
        }
    }
    /**
     * Posts one page request for the logged-in courier's orders in state "done" within start..end,
     * with row as the page size. curPage is final and captured, so the callbacks judge each reply
     * by the page it asked for, even if curpage has moved on since.
     */
    public void LoadData(final  int curPage,int row ,String wordKey){
        RequestParams nrp=new RequestParams();
        nrp.put("courierId",""+App.user.getUserId());
        nrp.put("startDate",start);
        nrp.put("endDate",end);
        nrp.put("start",""+curPage);
        nrp.put("num",""+row);
        nrp.put("state","done");
        BaseHttpClient.post(MyOrderConfirmActivity.this, "ci/orderController.do?getCourierOrderList", nrp, new BaseAsyncHttpResponseHandler(this){
            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // Undoes the advance made by onLoadMore; a failed first page leaves 0, so a
                // following onLoadMore asks for page 1 again.
                curpage=curPage-1;
                order_lv.stopRefresh();
                order_lv.stopLoadMore();
            }
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    Log.e("已完成的订单",object.toString());
                    // The page's orders are the "obj" field of the reply; any parse exception
                    // lands in the catch below, which only stops the indicators.
                    List<MyOrderBean> list = GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<MyOrderBean>>() {
                    }.getType());
                    //都是最后一页
                    if (list == null || list.size() == 0) {
                        order_lv.stopRefresh();
                        order_lv.stopLoadMore();
                        //第一页，并且为空
                        if (curPage == 1) {
                            order_lv.hideFoort();
                            all_list_mybean.clear();
                            adapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            order_lv.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }

                    } else {
                        // Page 1 replaces the list; later pages append.
                        if (curPage == 1) {
                            all_list_mybean.clear();
                        }
                        all_list_mybean.addAll(list);
                        adapter.notifyDataSetChanged();

                        // A short page is taken as the last: with 10 rows asked, 7 returned hides
                        // the footer, while exactly 10 keeps it, and the next load may then come
                        // back empty and hide it.
                        if (list.size() < 10) {
                            order_lv.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            order_lv.showFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }

                    // Covers the non-empty branch; the empty branch has already stopped both
                    // indicators.
                    order_lv.stopRefresh();
                    order_lv.stopLoadMore();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    order_lv.stopRefresh();
                    order_lv.stopLoadMore();
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, and the page-1 reply clears the old rows.
        curpage=1;
        LoadData(curpage,10,"");
    }

    @Override
    public void onLoadMore() {
        // curpage is advanced before the request; a failure rolls it back, so the failed page is
        // asked for again on the next load, while an empty page is not rolled back.
        curpage++;
        order_lv.showFoort();
        LoadData(curpage,10,"");
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Animation ani = AnimationUtils.loadAnimation(MyOrderConfirmActivity.this, R.anim.alpha_action);
        view.startAnimation(ani);
    }
}
