/*
 * Shows one courier's history records as a list that loads ten rows per page from the server.
 * onCreateView connects the list view to an adapter that shares the fragment's row list, then
 * calls onRefresh. onRefresh resets paging to page 1, and onLoadMore moves to the next page; both
 * send their request through LoadData. The LoadData reply handler replaces the rows for page 1 and
 * appends them for later pages, then sets the empty placeholder and the load-more footer. The
 * curpage field is shared by both pull callbacks and the failure handler, which steps it back
 * after a failed load-more.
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
import com.brasavo.waimai_send.adapter.OpenExpectAdapter;
import com.brasavo.waimai_send.domin.OpenExpectBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOpenExpectListFragment extends Fragment implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    private ScrollerListView merchant_lv;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    private LinearLayout empty_view;
    /**
     * Backing rows for the adapter. The adapter is built on this same list object, so LoadData
     * changes it in place and then calls notifyDataSetChanged rather than giving the adapter a new
     * list.
     */
    private List<OpenExpectBean> merchantRecodeList;
    private OpenExpectAdapter adapter;


    /**
     * 1-based page of the latest request. onRefresh sets it to 1, onLoadMore raises it, and
     * onFailure lowers it again for any page after the first.
     */
    private int curpage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the view is not attached here; the returned view is
        // attached by the fragment manager.
        View view = inflater.inflate(R.layout.history_merchant_layout, null);
        merchant_lv = (ScrollerListView) view.findViewById(R.id.merchant_lv);
        line_head = (LinearLayout) view.findViewById(R.id.line_head);
        line_footer = (LinearLayout) view.findViewById(R.id.line_footer);
        empty_view = (LinearLayout) view.findViewById(R.id.ll_merchant_empty_not);
        merchantRecodeList = new ArrayList<OpenExpectBean>();

        adapter = new OpenExpectAdapter(getActivity(), merchantRecodeList);
        merchant_lv.setAdapter(adapter);
        merchant_lv.setOnItemClickListener(this);
        // Turns on the pull-up gesture that ends in onLoadMore; each reply then decides whether
        // the footer stays visible.
        merchant_lv.setPullLoadEnable(true);
        merchant_lv.setXListViewListener(this);
        // Runs each time the view is created, so a recreated view fetches again from page 1.
        onRefresh();//第一次刷新


        return view;
    }



    /**
     * page is final so the callbacks act on the page this request asked for, even if curpage
     * changes before the reply arrives. Every caller passes 10 as rows, which matches the
     * short-page check below.
     */
    private void LoadData(final int page, int rows) {
        RequestParams params = new RequestParams();
        // Every parameter is sent as a string; the courier ID comes from the user object held
        // statically on App.
        params.put("courierId", App.user.getUserId() + "");
        params.put("page", page + "");
        params.put("rows", rows + "");
        BaseHttpClient.post(getActivity(), "ci/courierDevelopController.do?getCourierDevMerchantHistory", params, new BaseAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());

                    // The row array is read from the obj key of the reply; no other field of the
                    // reply is used here.
                    List<OpenExpectBean> recoreBeanList = GsonUtil.fromJson(jsonObject.optString("obj"), new TypeToken<List<OpenExpectBean>>() {
                    }.getType());
                    // A null list and an empty list both take this no-data branch.
                    if (recoreBeanList == null || recoreBeanList.size() == 0) { //如果没有数据的话

                        // The empty view is shown for an empty first page (which empties the list)
                        // or an empty list. An empty later page keeps the rows already on screen.
                        if (page == 1 || merchantRecodeList.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        }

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
                    } else {//如果有数据
                        empty_view.setVisibility(View.GONE);
                        //显示数据
                        if (page == 1) {
                            // A first page replaces what was shown, so a pull-to-refresh does not
                            // add the same rows a second time.
                            merchantRecodeList.clear();
                        }
                        merchantRecodeList.addAll(recoreBeanList);
                        adapter.notifyDataSetChanged();
                        //判读底部是否显示更多
                        if (recoreBeanList.size() < 10) {
                            // Fewer than 10 rows marks the last page, so the footer is hidden.
                            // Example: 23 records arrive as 10, 10 and 3, and the third reply
                            // hides it. With exactly 20, the second page is full and keeps the
                            // footer, and the empty third page hides it in the no-data branch.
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

                    // The pull indicators are stopped on a successful parse and in onFailure. A
                    // JSONException leaves them running.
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
                // Only load-more pages are rolled back; page 1 comes from onRefresh, which sets
                // curpage directly.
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
        // Resetting to 1 sends the reply down the page-1 path, which clears the old rows.
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request is sent. onFailure rolls it back if the request
        // fails, so the next load-more asks for the same page again.
        curpage++;
        // The footer is shown while the next page loads; the reply hides it again if that page is
        // short or empty.
        merchant_lv.showFoort();
        LoadData(curpage, 10);
    }


}
