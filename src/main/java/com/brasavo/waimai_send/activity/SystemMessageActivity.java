/*
 * Shows the courier's notices in a pull-to-refresh list loaded ten at a time. onRefresh and
 * onLoadMore only set curpage and call getData. getData's callback clears all_list on page 1,
 * appends the page, and uses the page size to decide whether the footer for more pages shows.
 * all_list is the adapter's own list, so changes appear after notifyDataSetChanged.
 */
package com.brasavo.waimai_send.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.SystemMessageAdapter;
import com.brasavo.waimai_send.domin.Message;
import com.brasavo.waimai_send.domin.MessageBean;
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
 * 系统消息: the courier's notices (ci/wUserController.do?getNotice, 10 a page), unread ones in
 * black. A row marks its notice read (SystemMessageAdapter) and opens SystemMessageDetailActivity,
 * which answers result code 1 on its way back: the list is then loaded again.
 */
public class SystemMessageActivity extends BaseActivity implements ScrollerListView.IXListViewListener {

    private ScrollerListView my_comment;
    private LinearLayout ll_system_message_not;
    private SystemMessageAdapter adapter;
    private List<Message> all_list = new ArrayList<Message>();
    /**
     * Last page requested. onRefresh resets it to 1, onLoadMore advances it before the request,
     * and a failed later page steps it back.
     */
    private int curpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_message);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title_name)).setText(getString(R.string.system_message));
        ll_system_message_not = (LinearLayout) findViewById(R.id.ll_system_message_not);
        my_comment = (ScrollerListView) findViewById(R.id.my_comment);
        adapter = new SystemMessageAdapter(this, all_list);
        my_comment.setAdapter(adapter);
        my_comment.setPullLoadEnable(true);
        my_comment.setXListViewListener(this);
        // The first load goes through onRefresh so that curpage is set to 1 before the request.
        onRefresh();
    }

    /**
     * page is final so the callback knows which page it answers, whatever curpage holds by the
     * time the response arrives.
     */
    private void getData(final int page) {
        RequestParams param = new RequestParams();
        param.put("userId", App.user.getUserId() + "");
        param.put("page", page + "");
        param.put("rows", "10");
        BaseHttpClient.post(this, "ci/wUserController.do?getNotice", param, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    MessageBean bean = GsonUtil.fromJson(new JSONObject(s).optString("obj"), new TypeToken<MessageBean>() {
                    }.getType());
                    List<Message> mlist = bean == null ? null : bean.getNotice();
                    // Only a first page replaces the list; later pages append to it.
                    if (page == 1) {
                        all_list.clear();
                    }
                    if (mlist != null) {
                        all_list.addAll(mlist);
                    }
                    adapter.notifyDataSetChanged();
                    // A page shorter than 10 rows is taken as the last. Example: 23 notices come
                    // back as pages of 10, 10 and 3, and the footer hides after page 3. With
                    // exactly 20 notices the footer still shows after page 2, and the next load
                    // returns an empty page that hides it.
                    if (mlist == null || mlist.size() < 10) {
                        my_comment.hideFoort();
                    } else {
                        my_comment.showFoort();
                    }
                    ll_system_message_not.setVisibility(all_list.size() == 0 ? View.VISIBLE : View.GONE);
                    // Both stops are called whichever gesture started the request, since either
                    // one ends here.
                    my_comment.stopRefresh();
                    my_comment.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                my_comment.stopRefresh();
                my_comment.stopLoadMore();
                // Undoes the increment from onLoadMore, so the next load asks for the same page
                // again. A failed first page leaves curpage at 1.
                if (page > 1) curpage--;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 when request code 1 comes back with result code 1; any other pair
        // leaves the list as it is.
        if (requestCode == 1 && resultCode == 1) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        curpage = 1;
        getData(curpage);
    }

    @Override
    public void onLoadMore() {
        getData(++curpage);
    }
}
