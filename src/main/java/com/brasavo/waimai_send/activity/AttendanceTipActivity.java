/*
 * Shows the courier's monthly attendance reminders in a pull-to-refresh list opened from the
 * clock-in screen. The list loads once in onCreate and again on each pull-to-refresh, always as
 * one request for page 1 with up to 999 rows, and a non-empty reply replaces the adapter's backing
 * list in place. An empty reply shows the empty-state layout and a toast, and leaves the earlier
 * rows. Load-more is enabled in the widget, but onLoadMore only stops the indicators, because the
 * single request already returns everything.
 */
package com.brasavo.waimai_send.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.AttendanaceTipAdapter;
import com.brasavo.waimai_send.domin.AttendanceTipBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤提醒表
 *
 */
public class AttendanceTipActivity extends Activity implements ScrollerListView.IXListViewListener, View.OnClickListener {

    private Animation ani;
    private LinearLayout back;
    private ScrollerListView tipList;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private LinearLayout ll_system_message_not;
    private TextView txt_title_name;
    /**
     * The adapter shares this instance, so it must be cleared and refilled rather than reassigned
     * for notifyDataSetChanged to show new rows.
     */
    private List<AttendanceTipBean> all_list = new ArrayList<>();
    private AttendanaceTipAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_tip_layout);
        initView();
        getAttendanceRecord();
    }

    private void initView() {
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        txt_title_name.setText(getString(R.string.attendance_detail));
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);

        tipList = (ScrollerListView) findViewById(R.id.tip_list);
        ll_system_message_not = (LinearLayout) findViewById(R.id.ll_system_message_not);

        adapter = new AttendanaceTipAdapter(this, all_list);
        tipList.setAdapter(adapter);
        // Load-more is switched on, but onLoadMore makes no request, so pulling up only ends the
        // indicator.
        tipList.setPullLoadEnable(true);
        tipList.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        // The animation is loaded again on every click rather than once in initView.
        ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        v.startAnimation(ani);

        // Only the back control has this activity as its click listener, so other views never
        // reach here.
        if (v == back) {
            finish();
            return;
        }
    }

    public void getAttendanceRecord() {
        RequestParams nrp = new RequestParams();

        // The same single-page request serves both the first load and each refresh.
        nrp.put("userId", App.user.getUserId() + "");
        nrp.put("page", "1");
        nrp.put("rows", "999");


        BaseHttpClient.post(this, "ci/attendanceController.do?queryMonthAttendancesByUserId", nrp,
                new BaseAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(String object) {
                        super.onSuccess(object);
                        try {
                            JSONObject json = new JSONObject(object.toString());
                            List<AttendanceTipBean> list = GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<AttendanceTipBean>>() {
                            }.getType());


                            // Hides the empty-state view before filling the list, so a list that
                            // was empty earlier switches back to showing rows.
                            if (list != null && list.size() > 0) {
                                ll_system_message_not.setVisibility(View.GONE);
                                all_list.clear();
                                all_list.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // The previous rows are not cleared here, so a refresh that
                                // returns nothing keeps showing the old entries under the
                                // empty-state view.
                                ll_system_message_not.setVisibility(View.VISIBLE);
                                Toast.makeText(AttendanceTipActivity.this, "暂无打卡记录", Toast.LENGTH_LONG).show();
                            }


                            // The refresh and load-more indicators are stopped after a parse
                            // succeeds, and in onFailure; on a parse error they keep spinning.
                            tipList.stopRefresh();
                            tipList.stopLoadMore();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        // Failure stops both indicators so the list leaves its refreshing state.
                        tipList.stopRefresh();
                        tipList.stopLoadMore();
                    }
                });

    }

    /**
     * Pull-to-refresh reruns the full request, and the handler's stopRefresh ends the spinner.
     */
    @Override
    public void onRefresh() {
        getAttendanceRecord();
    }

    @Override
    public void onLoadMore() {

        // Stops both indicators at once, since every record already arrived with the first page.
        tipList.stopRefresh();
        tipList.stopLoadMore();
    }
}
