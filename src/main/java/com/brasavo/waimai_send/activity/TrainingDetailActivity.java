/*
 * Pages through training resources fetched for the user's courier type and the resource type
 * chosen on the training menu. onCreate reads the "type" extra before initView so the title can be
 * picked, then calls onRefresh to load page 1. Pull-to-refresh resets curpage to 1 and load-more
 * increments it, both calling getData with 10 rows. The response handler replaces or extends
 * all_list, the list shared with the adapter, and a failed request rolls curpage back so the same
 * page is asked for again.
 */
package com.brasavo.waimai_send.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.TrainingAdapter;
import com.brasavo.waimai_send.domin.TrainingBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingDetailActivity extends BaseActivity implements ScrollerListView.IXListViewListener {

    private Context context;
    private TrainingAdapter cAdapter;
    /**
     * This same instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private List<TrainingBean> all_list = new ArrayList<>();
    /**
     * Last page requested; set by onRefresh and onLoadMore and lowered by one in the failure
     * handler.
     */
    private int curpage;
    private LinearLayout line_head, line_footer;
    private ScrollerListView my_comment;
    private LinearLayout ll_message;
    private LinearLayout ll_system_message_not;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_detail_layout);
        type = getIntent().getStringExtra("type");
        initView();
        onRefresh();
    }

    private void initView() {
        String titleName ="";
        // Null or empty gives the generic title; an unmatched value such as "4" leaves the title
        // empty.
        if (type != null && !"".equals(type)) {
            if ("2".equals(type)) {
                titleName = "视频培训";
            } else if ("1".equals(type)) {
                titleName = "文档资源";
            } else if ("3".equals(type)) {
                titleName = "PPT资源";
            }
        }
        else {
            titleName = "培训";
        }
        context = this;
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.txt_title_name)).setText(titleName);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        my_comment = (ScrollerListView) findViewById(R.id.my_comment);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_system_message_not = (LinearLayout) findViewById(R.id.ll_system_message_not);

        cAdapter = new TrainingAdapter(context, all_list);
        my_comment.setAdapter(cAdapter);
        // With load-more enabled, scrolling to the end calls onLoadMore through the listener
        // registered below.
        my_comment.setPullLoadEnable(true);
        my_comment.setXListViewListener(TrainingDetailActivity.this);
    }

    /**
     * The arguments are final because the anonymous handler reads them after the request returns;
     * page and rows are sent as strings and App.user must already be set.
     */
    public void getData(final int curpagev, final int rowv) {

        RequestParams param = new RequestParams();
        param.put("courierType", App.user.getCourierType());
        param.put("type", type);
        param.put("page", "" + curpagev);
        param.put("rows", "" + rowv);
        BaseHttpClient.post(this, "ci/courierTrainResourceController.do?getCourierTrainInfo", param, new BaseAsyncHttpResponseHandler(this) {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e("Training >> ", s.toString());
                try {
                    // The body is parsed as a JSON object and its "obj" field, or "" when absent,
                    // is handed to GsonUtil as a list of TrainingBean; a body that is not JSON
                    // throws, the catch only prints it, and the refresh and load-more indicators
                    // are then not stopped here.
                    List<TrainingBean> mlist = GsonUtil.fromJson(new JSONObject(s.toString()).optString("obj"), new TypeToken<List<TrainingBean>>() {
                    }.getType());
                    if (mlist == null || mlist.size() == 0){
                        // The empty view appears when nothing is loaded yet or page 1 came back
                        // empty; an empty later page after earlier rows leaves it as it was.
                        if (all_list.size() == 0 || curpagev == 1) {
                            ll_system_message_not.setVisibility(View.VISIBLE);
                        }
                        // An empty page 1 also clears earlier rows, so a refresh that returns
                        // nothing empties the list.
                        if (curpagev == 1) {
                            my_comment.hideFoort();
                            all_list.clear();
                            cAdapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            my_comment.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }
                    else {
                        ll_system_message_not.setVisibility(View.GONE);
                        // Page 1 replaces the rows; later pages append to them.
                        if (curpagev == 1)
                            all_list.clear();
                        all_list.addAll(mlist);
                        cAdapter.notifyDataSetChanged();
                        // Fewer than 10 rows is read as the last page, so the footer is hidden: 7
                        // rows on page 2 hides it, exactly 10 keeps it for another load. The 10
                        // here is written separately from the rows value passed to getData.
                        if (mlist.size() < 10) {
                            my_comment.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            my_comment.showFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }
                    // Both indicators are stopped because the same handler serves refresh and
                    // load-more.
                    my_comment.stopRefresh();
                    my_comment.stopLoadMore();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }


            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // For example, a failed load-more of page 3 sets curpage back to 2, so the next
                // onLoadMore asks for page 3 again; a failed refresh leaves curpage at 0, and the
                // next load-more asks for page 1.
                curpage = curpagev - 1;
                my_comment.stopRefresh();
                my_comment.stopLoadMore();
            }
        });


    }


    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this,R.anim.alpha_action);
        anim.start();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }



    @Override
    public void onRefresh() {
        curpage = 1;

        getData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        curpage++;
        // The footer is shown before the request; the success handler hides it again when the page
        // is short or empty.
        my_comment.showFoort();
        getData(curpage, 10);
    }
}
