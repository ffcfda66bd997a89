/*
 * Tests MarketOpenHistoryActivity's four history tabs using MarketTestCase's open, next, prefs,
 * resultDialog, pullDown and stub server. tab() clicks a tab header and waits for the view pager's
 * fragment to show server rows. Rows come from calling the adapter's getView directly, so tests
 * can check view reuse and tap a row to reopen its record. After a reopen, the tests check the
 * edit screen's texts, the preferences it writes, and the server rows after resubmitting. The
 * history field is set at the start of each test and used by every helper.
 */
package com.brasavo.waimai_send;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_send.activity.AddMerchantActivity;
import com.brasavo.waimai_send.activity.MarketOpenHistoryActivity;
import com.brasavo.waimai_send.activity.OpenExpectActivity;
import com.brasavo.waimai_send.activity.OpenPartnerActivity;
import com.brasavo.waimai_send.activity.OpenShopActivity;
import com.brasavo.waimai_send.widget.CommViewPager;
import com.brasavo.waimai_send.widget.ScrollerListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketHistoryTest extends MarketTestCase {

    /**
     * This must be assigned before tab() or reopen() runs, because both read it.
     */
    private MarketOpenHistoryActivity history;

    /** The tab's fragment, shown; its list once the server's rows are in. */
    private Fragment tab(int position) throws Exception {
        // position picks the header from this array, in order: merchants, expect, shop and
        // partner.
        history.findViewById(new int[]{R.id.rl_open_history_merchant, R.id.rl_open_history_open_expect,
                R.id.rl_open_history_open_shop, R.id.rl_open_history_open_partner}[position]).performClick();
        // The fragment is looked up by the android:switcher:pagerId:position tag that
        // FragmentPagerAdapter gives its fragments. The wait also needs at least one row, so a tab
        // with no server data never finishes it.
        int pager = ((CommViewPager) history.findViewById(R.id.history_viewpager)).getViewPager().getId();
        waitFor(() -> {
            Fragment f = history.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
            return f != null && f.getView() != null && rows(f).getCount() > 0;
        });
        return history.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
    }

    private static BaseAdapter rows(Fragment f) {
        // A ListView with headers or footers wraps its adapter, so it is unwrapped to get a count
        // without the extra rows.
        ListAdapter a = ((ListView) f.getView().findViewById(R.id.merchant_lv)).getAdapter();
        return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static View row(Fragment f, int position, View recycled) {
        // The adapter's getView is called directly. Passing an earlier row as recycled shows how
        // the adapter rebinds a reused view.
        return rows(f).getView(position, recycled, (ListView) f.getView().findViewById(R.id.merchant_lv));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row and waits for the screen its record opens in. */
    private void reopen(View row, Class<?> screen) throws Exception {
        // The click goes to ll_open_list_item inside the row. peek leaves the intent for next() to
        // build the screen.
        row.findViewById(R.id.ll_open_list_item).performClick();
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        assertEquals(screen.getName(), shadowOf(history).peekNextStartedActivity()
                .getComponent().getClassName());
    }

    @Test
    public void rejectedMerchantReopensForEditingAndIsResubmitted() throws Exception {
        history = open(MarketOpenHistoryActivity.class);
        Fragment merchants = tab(0);
        View rejected = row(merchants, 1, null);
        assertEquals("老王面馆", text(rejected, R.id.tv_message_name));
        assertEquals("审核被拒绝", text(rejected, R.id.tv_message_state));
        assertEquals("拒绝原因：营业执照不清晰", text(rejected, R.id.tv_refruse_state));
        // the row view reused for an approved record shows no refuse reason
        View approved = row(merchants, 0, rejected);
        assertEquals("审核通过", text(approved, R.id.tv_message_state));
        assertEquals(View.GONE, approved.findViewById(R.id.tv_refruse_state).getVisibility());

        // A fresh row view is built for the tap, since the earlier view was rebound to the
        // approved record.
        reopen(row(merchants, 1, null), AddMerchantActivity.class);
        AddMerchantActivity add = next(history, AddMerchantActivity.class);
        assertEquals("已填写", text(add, R.id.tv_merchant_check));
        assertEquals("未设置", text(add, R.id.tv_merchant_code));
        assertEquals("已填写", text(add, R.id.tv_bussiness_address));
        // a supply-chain merchant needs no QR code, reopened or not
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交成功/商家资料已经提交到后台", resultDialog());
        // The resubmitted merchant 201 now has state "1", and the table still has two rows, so the
        // resubmit updated the record instead of adding one.
        assertEquals("1", server.db.find("merchants", "id", "201").get("state").getAsString());
        assertEquals(2, server.db.table("merchants").size());

        // a merchant with no QR code yet (no qrcodeLibraryId in the reply) reopens too
        server.db.find("merchants", "id", "201").remove("qrcodeLibraryId");
        reopen(row(merchants, 1, null), AddMerchantActivity.class);
    }

    @Test
    public void recruitmentAndPartnerRecordsReopen() throws Exception {
        history = open(MarketOpenHistoryActivity.class);
        View dev = row(tab(1), 0, null);
        assertEquals("粤式茶餐厅", text(dev, R.id.tv_merchant_name));
        assertEquals("目前阶段：第二阶段", text(dev, R.id.tv_persent_stage));
        assertEquals("进行中", text(dev, R.id.tv_stage_state));
        reopen(dev, OpenExpectActivity.class);
        OpenExpectActivity expect = next(history, OpenExpectActivity.class);
        assertEquals("黄店主", text(expect, R.id.et_open_expect_merchant_name));
        // Subtask 2_1 is already done and cannot be clicked. Clicking 2_2 adds it, so
        // checkedSubTasks ends with 22_ after the confirm.
        assertFalse(expect.findViewById(R.id.ll_2_1).isClickable());
        expect.findViewById(R.id.ll_2_2).performClick();
        expect.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交成功/商家资料已经提交到后台", resultDialog());
        assertEquals(1, server.db.table("developments").size());
        assertEquals("11_12_13_21_22_", server.db.find("developments", "id", "401").get("checkedSubTasks").getAsString());
        // a record gone from the server by the time its row is tapped opens nothing
        server.db.table("developments").clear();
        shadowOf(history).clearNextStartedActivities();
        dev.findViewById(R.id.ll_open_list_item).performClick();
        waitFor(() -> true);
        assertEquals(null, shadowOf(history).peekNextStartedActivity());

        View partner = row(tab(3), 0, null);
        assertEquals("南山配送合作社", text(partner, R.id.tv_message_name));
        assertEquals("审核通过", text(partner, R.id.tv_message_state));
        reopen(partner, OpenPartnerActivity.class);
        // Reopening the partner record writes its id and city to the partnerDetail preferences.
        assertEquals("301", prefs("partnerDetail").getString("id", ""));
        assertEquals("深圳市", prefs("partnerDetail").getString("cityCode", ""));
        OpenPartnerActivity open = next(history, OpenPartnerActivity.class);
        assertEquals("已填写", text(open, R.id.tv_partner_check));
        // An approved partner opens with no confirm button.
        assertEquals(View.GONE, open.findViewById(R.id.btn_confirm).getVisibility());
    }

    @Test
    public void shopReopenedReplacesTheShopOpenedBefore() throws Exception {
        // Preferences left by an earlier shop are set first, to show that reopening record 501
        // replaces them.
        prefs("shop").edit().putString("id", "999").putString("elmAmount", "5").commit();
        prefs("ShopRegisterState").edit().putString("ShopCompeteState", "已设置").commit();
        prefs("shopListState").edit().putBoolean("3", true).putString("3+", "http://x/old.jpg").commit();
        history = open(MarketOpenHistoryActivity.class);
        View shop = row(tab(2), 0, null);
        assertEquals("海岸城小区", text(shop, R.id.tv_message_name));
        assertEquals("未完善资料", text(shop, R.id.tv_message_state));
        reopen(shop, OpenShopActivity.class);
        OpenShopActivity open = next(history, OpenShopActivity.class);
        assertEquals("已设置", text(open, R.id.tv_community_state));
        // The compete state no longer reads the preset value, even though ShopRegisterState held
        // it before the reopen.
        assertEquals("未设置", text(open, R.id.tv_compete_state));
        assertEquals("501", prefs("shop").getString("id", ""));
        // Opening the shop replaces id 999 with 501, empties elmAmount and removes the 3+ image
        // key.
        assertEquals("", prefs("shop").getString("elmAmount", ""));
        assertFalse(prefs("shopListState").contains("3+"));
    }

    @Test
    public void refreshThatFindsNoMoreRecordsShowsTheEmptyView() throws Exception {
        history = open(MarketOpenHistoryActivity.class);
        Fragment partners = tab(3);
        // The partner rows are cleared and the fragment's own onRefresh is called, as the list's
        // refresh listener would do.
        server.db.table("partners").clear();
        ((ScrollerListView.IXListViewListener) partners).onRefresh();
        waitFor(() -> rows(partners).getCount() == 0);
        // With no rows left, the empty view shows and the partner tab stays on screen.
        assertEquals(View.VISIBLE, partners.getView().findViewById(R.id.ll_merchant_empty_not).getVisibility());
        assertTrue(history.findViewById(R.id.rl_open_history_open_partner).isShown());
    }

    @Test
    public void refreshThatFailsStopsPullingOnEveryTab() throws Exception {
        history = open(MarketOpenHistoryActivity.class);
        // The list endpoint for each tab, in tab order; each is made to throw only after its tab
        // has loaded.
        String[] lists = {"ci/courierOpenUpMerchantController.do?getOpenUpMerchantRecord",
                "ci/courierDevelopController.do?getCourierDevMerchantHistory",
                "ci/networkDevelopController.do?getNetworkRecord", "ci/partnerDevelopController.do?getPartnerDevelopList"};
        for (int i = 0; i < lists.length; i++) {
            ListView list = (ListView) tab(i).getView().findViewById(R.id.merchant_lv);
            server.on(lists[i], p -> { throw new RuntimeException(); });
            pullDown(list);
            waitFor(() -> true);
            // The endpoint is the assertion message, so a failure names the tab. The header hint
            // going back to its pull text shows the failed refresh stopped pulling.
            assertEquals(lists[i], "下拉刷新", ((TextView) list.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
        }
    }
}
