/*
 * Lists a courier's past records in a pull-to-refresh list, fetching ten rows per request. The
 * list view, its adapter and the shopRecodeList they share are set up in onCreateView, which then
 * calls onRefresh to load page 1. Pull-down calls onRefresh and pull-up calls onLoadMore; each one
 * sets curpage and then calls LoadData. The LoadData response handler clears or extends the shared
 * list, sets the placeholder and footer, and stops the pull indicators. If a request fails, the
 * handler takes curpage back one step for any page after the first.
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
import com.brasavo.waimai_send.adapter.OpenShopAdapter;
import com.brasavo.waimai_send.domin.ShopHistoryBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOpenShopListFragement extends Fragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {

    private ScrollerListView shop_lv;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private LinearLayout empty_view;
    /**
     * Owned by this fragment and handed to OpenShopAdapter by reference, so every change made here
     * reaches the adapter through notifyDataSetChanged.
     */
    private List<ShopHistoryBean> shopRecodeList;
    private OpenShopAdapter adapter;
    private LinearLayout ll_merchant_empty_not;

    /**
     * The page most recently requested, starting at 1. A failed later page lowers it so the same
     * page is asked for again.
     */
    private int curpage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // No parent is passed to inflate, so the fragment manager attaches the view that is
        // returned.
        View view = inflater.inflate(R.layout.history_merchant_layout, null);
        shop_lv = (ScrollerListView) view.findViewById(R.id.merchant_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        shopRecodeList = new ArrayList<>();

        adapter = new OpenShopAdapter(getActivity(), shopRecodeList);
        shop_lv.setAdapter(adapter);
        shop_lv.setOnItemClickListener(this);
        // Enables pull-up loading; whether the footer stays is decided by each reply.
        shop_lv.setPullLoadEnable(true);
        shop_lv.setXListViewListener(this);

        // Fetches page 1 each time this view is built.
        onRefresh();
        return view;
    }




    /**
     * The final page lets the anonymous handler compare the page it requested against 1,
     * independent of later changes to curpage.
     */
    private void LoadData(final int page, int rows) {
        RequestParams params = new RequestParams();
        params.put("courierId", App.user.getUserId() + "");
        params.put("page", page + "");
        params.put("rows", rows + "");
        // Same paging parameters as the other history lists; only the endpoint and the row type
        // differ.
        BaseHttpClient.post(getActivity(), "ci/networkDevelopController.do?getNetworkRecord", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());

                    // The rows come from the obj key; a missing or unparsable array ends up in the
                    // no-data branch only if GsonUtil returns null or an empty list.
                    List<ShopHistoryBean> recoreBeanList = GsonUtil.fromJson(jsonObject.optString("obj"), new TypeToken<List<ShopHistoryBean>>() {
                    }.getType());
                    if (recoreBeanList == null || recoreBeanList.size() == 0) {

                        // The empty placeholder appears for an empty first page (which empties the
                        // list) or if no rows exist yet. An empty later page leaves the earlier pages visible.
                        if (page == 1 || shopRecodeList.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        }

                        // On page 1 the old rows are dropped, so a refresh that returns nothing
                        // leaves the list empty.
                        if (page == 1) {
                            shop_lv.hideFoort();
                            shopRecodeList.clear();
                            adapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            //显示没有更多消息

                            shop_lv.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    } else {
                        // Any non-empty page hides the placeholder, including one left visible by
                        // an earlier empty reply.
                        empty_view.setVisibility(View.GONE);
                        //显示数据
                        if (page == 1) {
                            // Cleared only for page 1; pages after the first are appended below
                            // the rows already loaded.
                            shopRecodeList.clear();
                        }
                        shopRecodeList.addAll(recoreBeanList);
                        adapter.notifyDataSetChanged();
                        //判读底部是否显示更多
                        if (recoreBeanList.size() < 10) {
                            // A page with fewer than 10 rows is taken as the end. Example: 9 rows
                            // on page 1 hides the footer straight away, while exactly 10 keeps it
                            // until a later reply comes back short or empty.
                            shop_lv.hideFoort();
                            //隐藏 头部与底部灰色分割条
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            //显示更多
                            shop_lv.showFoort();

                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }

                    // These run after a successful parse; onFailure stops the refresh and
                    // load-more animation.
                    shop_lv.stopRefresh();
                    shop_lv.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                shop_lv.stopRefresh();
                shop_lv.stopLoadMore();
                // Page 1 needs no rollback because onRefresh always sets curpage to 1 before
                // loading.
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
        // Paging restarts, and the page-1 branch of the reply replaces the list.
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // Incremented before loading. A failed request undoes it, so the next scroll asks for the
        // same page again.
        curpage++;
        // The footer shows while the request is in flight.
        shop_lv.showFoort();
        LoadData(curpage, 10);
    }
}
