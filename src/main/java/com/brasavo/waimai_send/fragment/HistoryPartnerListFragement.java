/*
 * Shows the courier's partner history list, ten rows per page, with pull-to-refresh and pull-up
 * paging. onCreateView builds the adapter on the fragment's own row list and starts the first load
 * through onRefresh. Refresh and load-more both update curpage and then call LoadData, which posts
 * the page request. The reply handler writes the rows into the shared list, toggles the
 * placeholder and footer, and calls BaseOrderFragment.getNum. It then stops the pull indicators,
 * and on failure it undoes a load-more page increment.
 */
package com.brasavo.waimai_send.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.OpenPartnerAdapter;
import com.brasavo.waimai_send.domin.OpenHistoryPartnerBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPartnerListFragement extends Fragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {

    private ScrollerListView merchant_lv;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private LinearLayout empty_view;
    /**
     * Shared with OpenPartnerAdapter by reference; LoadData clears or extends it and then notifies
     * the adapter.
     */
    private List<OpenHistoryPartnerBean> merchantRecodeList;
    private OpenPartnerAdapter adapter;
    private LinearLayout ll_merchant_empty_not;

    /**
     * The current 1-based page. It is read by onLoadMore, reset by onRefresh and stepped back by
     * onFailure.
     */
    private int curpage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.history_merchant_layout, null);
        merchant_lv = (ScrollerListView) view.findViewById(R.id.merchant_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        merchantRecodeList = new ArrayList<>();

        // The adapter holds the same list object that LoadData later changes.
        adapter = new OpenPartnerAdapter(getActivity(), merchantRecodeList);
        merchant_lv.setAdapter(adapter);
        merchant_lv.setOnItemClickListener(this);
        merchant_lv.setPullLoadEnable(true);
        merchant_lv.setXListViewListener(this);
        // The first page is requested as soon as the view exists, including each time the view is
        // created again.
        onRefresh();//第一次刷新
        return view;
    }


    /**
     * page is captured as final so the reply logic uses the page it requested rather than the
     * current curpage. rows is always 10 here, the same number the footer check compares against.
     */
    private void LoadData(final int page, int rows) {
        RequestParams params = new RequestParams();
        // The courier ID, page and row count are all sent as strings.
        params.put("courierId", App.user.getUserId() + "");
        params.put("page", page + "");
        params.put("rows", rows + "");
        BaseHttpClient.post(getActivity(), "ci/partnerDevelopController.do?getPartnerDevelopList", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());

                    // The partner rows are read from the obj key of the reply.
                    List<OpenHistoryPartnerBean> recoreBeanList = GsonUtil.fromJson(jsonObject.optString("obj"), new TypeToken<List<OpenHistoryPartnerBean>>() {
                    }.getType());
                    // This branch is taken for a null list or a list of zero length.
                    if (recoreBeanList == null || recoreBeanList.size() == 0) { //如果没有数据的话

                        // The placeholder is shown for an empty first page (which empties the list) or
                        // an empty list, so earlier pages are not hidden by an empty tail page.
                        if (page == 1 || merchantRecodeList.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        }

                        // An empty first page clears any earlier rows, so a refresh shows only the
                        // placeholder.
                        if (page == 1) {
                            merchant_lv.hideFoort();
                            merchantRecodeList.clear();
                            adapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            //显示没有更多消息

                            merchant_lv.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    } else {
                        // Rows arrived, so the placeholder is hidden whatever the page.
                        empty_view.setVisibility(View.GONE);
                        //显示数据
                        if (page == 1) {
                            merchantRecodeList.clear();
                        }
                        // Page 1 has just been cleared, so its rows replace the old ones; any
                        // later page is appended after the existing rows.
                        merchantRecodeList.addAll(recoreBeanList);
                        adapter.notifyDataSetChanged();
                        //判读底部是否显示更多
                        if (recoreBeanList.size() < 10) {
                            // A short page (under 10 rows) ends paging and hides the footer.
                            // Example: 14 partners come as 10 and then 4, and the reply with 4
                            // hides it.
                            merchant_lv.hideFoort();
                            //隐藏 头部与底部灰色分割条
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            //显示更多
                            merchant_lv.showFoort();

                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }

                    }

                    // Called after every reply that parses, whether or not it held rows, and
                    // before the indicators are stopped.
                    BaseOrderFragment.getNum(getActivity());

                    // Reached only when the JSON parses; onFailure stops the indicators too.
                    merchant_lv.stopRefresh();
                    merchant_lv.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                merchant_lv.stopRefresh();
                merchant_lv.stopLoadMore();
                // Only pages above 1 are stepped back, since onRefresh sets page 1 directly.
                if (page > 1) curpage--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // Back to page 1, whose reply replaces the list.
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request and is rolled back on failure.
        curpage++;
        // The footer stays visible during the request; a short or empty reply hides it.
        merchant_lv.showFoort();
        LoadData(curpage, 10);
    }


}
