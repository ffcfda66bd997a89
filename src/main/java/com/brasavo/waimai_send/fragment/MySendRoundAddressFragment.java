/*
 * Loads the records linked to the current courier into a paged pull-to-refresh list, ten rows per
 * request. onCreateView sets up the list view and a ScopeAdapter over the shared
 * sendRoundAddressList, then calls onRefresh for the first page. onRefresh and onLoadMore set
 * curpage before each call to LoadData. The LoadData reply handler then clears or appends rows,
 * updates the placeholder and footer, and stops the pull indicators. If a request fails, the
 * handler steps curpage back for any page after the first.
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
import com.brasavo.waimai_send.adapter.ScopeAdapter;
import com.brasavo.waimai_send.domin.ShopListBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySendRoundAddressFragment extends Fragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {

    private ScrollerListView merchant_lv;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private LinearLayout empty_view;
    /**
     * Row list owned by the fragment and shared with ScopeAdapter; changes made here are shown
     * after notifyDataSetChanged.
     */
    private List<ShopListBean> sendRoundAddressList;
    private ScopeAdapter adapter;
    private LinearLayout ll_merchant_empty_not;

    /**
     * The latest requested page, 1-based; onFailure lowers it again after a failed load-more.
     */
    private int curpage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without a parent and is attached later by the fragment manager.
        View view = inflater.inflate(R.layout.history_merchant_layout, null);
        merchant_lv = (ScrollerListView) view.findViewById(R.id.merchant_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        sendRoundAddressList = new ArrayList<>();

        // The adapter reads from the same list object that LoadData fills.
        adapter = new ScopeAdapter(getActivity(), sendRoundAddressList);
        merchant_lv.setAdapter(adapter);
        merchant_lv.setOnItemClickListener(this);
        merchant_lv.setPullLoadEnable(true);
        merchant_lv.setXListViewListener(this);

        // Starts at page 1 whenever the view is created.
        onRefresh();
        return view;
    }


    /**
     * The callbacks read the final page value and not curpage, so a later change to the counter
     * does not affect how this reply is handled.
     */
    private void LoadData(final int page, int rows) {
        RequestParams params = new RequestParams();
        params.put("courierId", App.user.getUserId() + "");
        params.put("page", page + "");
        params.put("rows", rows + "");
        // Request with the same courier, page and row parameters as the history lists, all sent as
        // strings.
        BaseHttpClient.post(getActivity(), "orgController.do?getOrgByCourierId", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());

                    // The row array is taken from the obj key of the reply.
                    List<ShopListBean> recoreBeanList = GsonUtil.fromJson(jsonObject.optString("obj"), new TypeToken<List<ShopListBean>>() {
                    }.getType());
                    // A null list and an empty list are both treated as no data.
                    if (recoreBeanList == null || recoreBeanList.size() == 0) {

                        // The empty view is shown for an empty first page (the rows are cleared
                        // below) or if nothing is loaded. An empty later page keeps the existing rows.
                        if (page == 1 || sendRoundAddressList.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        }

                        // An empty first page wipes earlier rows, so refreshing to an empty result
                        // leaves only the placeholder.
                        if (page == 1) {
                            merchant_lv.hideFoort();
                            sendRoundAddressList.clear();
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
                        // Rows arrived, so the placeholder is hidden.
                        empty_view.setVisibility(View.GONE);
                        //显示数据
                        if (page == 1) {
                            sendRoundAddressList.clear();
                        }
                        // Appended after the rows already shown; page 1 was cleared first, so its
                        // rows replace the old ones.
                        sendRoundAddressList.addAll(recoreBeanList);
                        adapter.notifyDataSetChanged();
                        //判读底部是否显示更多
                        if (recoreBeanList.size() < 10) {
                            // Under 10 rows marks the last page. Example: 10 rows on page 1 keep
                            // the footer, and if page 2 returns 2 rows the footer is hidden.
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

                    // Reached only when the reply parses as JSON; onFailure stops both indicators
                    // on its own.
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
                // Page 1 is not rolled back because onRefresh always sets it directly.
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
        // Resetting paging makes the reply take the page-1 path, which clears the list.
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // Advanced before loading; a failed call takes it back.
        curpage++;
        // Shows the footer while the next page is requested.
        merchant_lv.showFoort();
        LoadData(curpage, 10);
    }
}
