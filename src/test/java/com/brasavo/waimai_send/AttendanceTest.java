/*
 * Covers the attendance screens: clocking in and out at a fixed server time and position, the
 * monthly record list, and the delivery-area tabs of bound stores and outlets. It also covers
 * position uploads, both by the map service and at app start. Each test picks a courier by loading
 * its server record straight into App.user and sets the server's clock through the systemConfig
 * table. Results are read both from the screens and from the server's tables.
 */
package com.brasavo.waimai_send;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brasavo.waimai_send.activity.AttendanceRecordActivity;
import com.brasavo.waimai_send.activity.AttendanceTipActivity;
import com.brasavo.waimai_send.activity.MySendRoundActivity;
import com.brasavo.waimai_send.domin.NoDoubleClickListener;
import com.brasavo.waimai_send.domin.User;
import com.brasavo.waimai_send.services.MapServices;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceTest extends ServerTestCase {

    @Before
    @After
    public void noPosition() {
        // Runs as both @Before and @After, because the position in LocationClient is static and
        // must neither leak into the next test nor remain from a failed one.
        LocationClient.clearPosition();
    }

    private void loginAs(String userId) {
        // Skips the login screen: the courier's server record is turned into a User with Gson, so
        // any field the app reads must exist in that record.
        App.user = new Gson().fromJson(server.db.find("couriers", "userId", userId), User.class);
    }

    private void serverTime(String now) {
        // The first systemConfig row's now field is the time the screens then show, so tests set
        // it before a screen loads.
        server.db.table("systemConfig").get(0).addProperty("now", now);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** A text of the list's row at this position, as the list shows it. */
    private static String row(ListView list, int position, int id) {
        // getView with no recycled view builds a fresh row, so the text read is what the adapter
        // produces for that position.
        return text(list.getAdapter().getView(position, null, list).findViewById(id));
    }

    private static Dialog latestDialogWith(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is showing and contains the view, so a wait on it
        // ignores closed or unrelated dialogs.
        return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
    }

    @Test
    public void courierClocksInAndOut() throws Exception {
        loginAs("10009");
        serverTime("2026-12-12 08:00:00");
        AttendanceRecordActivity a = Robolectric.buildActivity(AttendanceRecordActivity.class).setup().get();
        // The clock-in button becomes clickable only once the records are loaded, and both time
        // fields must be filled before the state is checked.
        waitFor(() -> a.findViewById(R.id.confirm_up).isClickable() && !text(a, R.id.now_time).isEmpty()
                && !text(a, R.id.tv_effective_time).isEmpty());
        assertEquals("已下班", text(a, R.id.now_state));
        assertFalse(a.findViewById(R.id.confirm_down).isClickable());
        assertEquals("2026-12-12 08:00:00", text(a, R.id.now_time));
        assertTrue(text(a, R.id.tv_effective_time).contains("不小于8小时"));

        a.findViewById(R.id.confirm_up).performClick();
        // No position has been set yet, so clocking in is refused with the relocate prompt.
        assertTrue(ShadowToast.showedToast("请重新定位！"));

        LocationClient.setPosition(22.5405, 113.9345, "深圳市南山区科技园南区");
        a.findViewById(R.id.ll_refresh_location).performClick();
        // Advancing the main looper by 10 seconds lets the location request complete before the
        // address is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME); // the button takes one tap a second
        waitFor(() -> "深圳市南山区科技园南区".equals(text(a, R.id.now_address)));
        a.findViewById(R.id.confirm_up).performClick();
        waitFor(() -> "上班中".equals(text(a, R.id.now_state)));
        assertTrue(ShadowToast.showedToast("打卡成功"));
        ListView list = (ListView) a.findViewById(R.id.attendance_listview);
        assertEquals("上班", row(list, 0, R.id.user_state));
        assertEquals("2026-12-12 08:00:00", row(list, 0, R.id.user_date));
        JsonObject in = server.db.find("attendances", "userId", "10009");
        assertEquals("0", in.get("type").getAsString());
        assertEquals("深圳市南山区科技园南区", in.get("address").getAsString());
        assertEquals("22.5405", in.get("latitude").getAsString());
        // Clocking in sets the work state to 1, sets the push alias to the user id and sets the
        // upload interval to 60 * 1000 ms, one minute.
        assertEquals(1, App.getWorkState());
        assertEquals("10009", JPushInterface.getAlias());
        assertEquals(60 * 1000, a.getSharedPreferences("UploadLocationTime", 0).getInt("time", 0));

        serverTime("2026-12-12 17:30:00");
        a.findViewById(R.id.confirm_down).performClick();
        waitFor(() -> latestDialogWith(R.id.txt_yes) != null);
        Dialog d = latestDialogWith(R.id.txt_yes);
        assertEquals("-", text(d.findViewById(R.id.txt_confirm_tip_time1)));
        // From 08:00:00 to 17:30:00 is 9 hours 30 minutes, the worked time the confirm dialog
        // shows.
        assertEquals("9小时30分钟", text(d.findViewById(R.id.txt_confirm_tip_time2)));
        d.findViewById(R.id.txt_yes).performClick();
        waitFor(() -> "已下班".equals(text(a, R.id.now_state)));
        // The newest record is row 0, so the clock-out pushes the clock-in down to row 1; in the
        // table the clock-out is the second row, with type 1.
        assertEquals("下班", row(list, 0, R.id.user_state));
        assertEquals("上班", row(list, 1, R.id.user_state));
        assertEquals("1", server.db.where("attendances", "userId", "10009").get(1).get("type").getAsString());
        assertEquals(0, App.getWorkState());
        // Clocking out resets the work state to 0 and clears the alias to an empty string.
        assertEquals("", JPushInterface.getAlias());
    }

    @Test
    public void clockButtonsWaitForTheRecords() throws Exception {
        loginAs("10009");
        ActivityController<AttendanceRecordActivity> c = Robolectric.buildActivity(AttendanceRecordActivity.class)
                .create().start().resume(); // the replies are not handled yet
        AttendanceRecordActivity a = c.get();
        // Until the activity is made visible, neither clock button may be clickable, so no tap can
        // come before the records.
        assertFalse(a.findViewById(R.id.confirm_up).isClickable());
        assertFalse(a.findViewById(R.id.confirm_down).isClickable());
        c.visible();
        waitFor(() -> a.findViewById(R.id.confirm_up).isClickable());
        // A courier who is off work can only clock in, so the clock-out button stays unclickable.
        assertFalse(a.findViewById(R.id.confirm_down).isClickable());

        LocationClient.setPosition(22.5405, 113.9345, "深圳市南山区科技园南区");
        a.findViewById(R.id.ll_refresh_location).performClick();
        a.findViewById(R.id.img_back).performClick(); // left before the fix came
        c.pause().stop().destroy();
        // The location reply is let through only after the screen is destroyed, and no success
        // toast may appear for a screen that is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ShadowToast.showedToast("定位成功！"));
    }

    @Test
    public void monthlyAttendanceShowsOneRowPerDay() throws Exception {
        loginAs("10001");
        serverTime("2026-12-12 17:00:00");
        JsonObject lastMonth = new JsonObject();
        lastMonth.addProperty("userId", "10001");
        lastMonth.addProperty("type", "1");
        lastMonth.addProperty("createTime", "2026-11-30 18:00:00");
        // A clock-out from the previous month is added before the screen opens, yet the list is
        // expected to hold three days.
        server.db.insert("attendances", lastMonth);
        AttendanceTipActivity a = Robolectric.buildActivity(AttendanceTipActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.tip_list);
        waitFor(() -> list.getAdapter().getCount() > 2);
        ListAdapter rows = list.getAdapter();
        assertEquals("考勤明细", text(a, R.id.txt_title_name));
        assertEquals(3 + 2, rows.getCount()); // three days, plus the list's header and footer
        // Position 0 is the header, so position 1 is the newest day and position 2 is the day
        // before.
        View day = rows.getView(2, null, list);
        assertEquals("2026-12-11", text(day.findViewById(R.id.attendance_tip_item_time)));
        ViewGroup lines = (ViewGroup) day.findViewById(R.id.ll_tip_child);
        assertEquals(2, lines.getChildCount());
        assertEquals("上班", text(lines.getChildAt(0).findViewById(R.id.attendance_tip_child1)));
        assertEquals(" 08:35:00", text(lines.getChildAt(0).findViewById(R.id.attendance_tip_child2)));
        assertEquals("下班", text(lines.getChildAt(1).findViewById(R.id.attendance_tip_child1)));
        // On the day's last line, the attendance_tip_child_vi view is hidden.
        assertEquals(View.GONE, lines.getChildAt(1).findViewById(R.id.attendance_tip_child_vi).getVisibility());
        assertEquals("2026-12-12", text(rows.getView(1, null, list).findViewById(R.id.attendance_tip_item_time)));
        assertEquals(View.GONE, a.findViewById(R.id.ll_system_message_not).getVisibility());
        // With this endpoint set to fail once, the pull-down refresh must still return the header
        // to its idle hint.
        failOnce("ci/attendanceController.do?queryMonthAttendancesByUserId");
        pullDown(list);
        waitFor(() -> true);
        assertEquals("下拉刷新", text(a, R.id.xlistview_header_hint_textview)); // stopped pulling

        loginAs("10009");
        // Courier 10009 has no records, so the empty view shows and a toast reports it.
        AttendanceTipActivity none = Robolectric.buildActivity(AttendanceTipActivity.class).setup().get();
        waitFor(() -> none.findViewById(R.id.ll_system_message_not).getVisibility() == View.VISIBLE);
        assertEquals("暂无打卡记录", ShadowToast.getTextOfLatestToast());
    }

    private static Fragment tab(MySendRoundActivity a, int position) {
        int pager = ((ViewGroup) a.findViewById(R.id.history_viewpager)).getChildAt(0).getId();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // each tab's fragment is found by that tag; the lookup gives null until the pager has
        // created the fragment.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
    }

    private static ScrollerListView listOf(MySendRoundActivity a, int position) {
        return (ScrollerListView) tab(a, position).getView().findViewById(R.id.merchant_lv);
    }

    /** The rows the list shows (without its header and footer). */
    private static int rowCount(ListView list) {
        // The 2 subtracted are the header and footer views; for example, 12 rows means an adapter
        // count of 14.
        return list.getAdapter().getCount() - 2;
    }

    @Test
    public void deliveryAreaListsBoundStoresAndOutlets() throws Exception {
        loginAs("10001");
        MySendRoundActivity a = Robolectric.buildActivity(MySendRoundActivity.class).setup().get();
        assertEquals("配送范围", text(a, R.id.txt_title_name));
        assertEquals("绑定门店", text(a, R.id.tv_history_merchant));
        assertEquals("绑定网点", text(a, R.id.tv_history_open_expect));
        // The first page holds 10 stores, and the footer stays visible while more can be loaded.
        waitFor(() -> tab(a, 0) != null && rowCount(listOf(a, 0)) == 10);
        ScrollerListView stores = listOf(a, 0);
        // Positions start after the header, so position 1 is the first store.
        assertEquals("川味小厨", row(stores, 1, R.id.text_storeAddress));
        View more = stores.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Tapping the footer loads the next page, 2 more stores; after that the footer hides
        // because nothing is left.
        waitFor(() -> rowCount(stores) == 12);
        assertEquals("潮汕牛肉火锅", row(stores, 12, R.id.text_storeAddress));
        assertEquals(View.GONE, more.getVisibility());

        a.findViewById(R.id.rl_open_history_open_expect).performClick();
        waitFor(() -> tab(a, 1) != null && rowCount(listOf(a, 1)) == 2);
        ScrollerListView outlets = listOf(a, 1);
        assertEquals("科技园网点", row(outlets, 1, R.id.text_sendAddress));
        assertEquals("南山区科技园南区科苑路15号", row(outlets, 1, R.id.text_sendAddress_alias));
        assertEquals(View.GONE, tab(a, 1).getView().findViewById(R.id.ll_merchant_empty_not).getVisibility());
    }

    @Test
    public void deliveryAreaShowsEmptyWhenARefreshFindsNothing() throws Exception {
        loginAs("10001");
        MySendRoundActivity a = Robolectric.buildActivity(MySendRoundActivity.class).setup().get();
        waitFor(() -> tab(a, 1) != null && rowCount(listOf(a, 1)) == 2);
        // Emptying the outlets table makes the next refresh return no rows, which must clear the
        // list and show the empty view.
        server.db.table("courierOrgs").clear();
        ((ScrollerListView.IXListViewListener) tab(a, 1)).onRefresh(); // pulled down
        waitFor(() -> rowCount(listOf(a, 1)) == 0);
        assertEquals(View.VISIBLE, tab(a, 1).getView().findViewById(R.id.ll_merchant_empty_not).getVisibility());
    }

    @Test
    public void deliveryAreaLoadThatFailsStopsPullingAndAsksForThatPageAgain() throws Exception {
        loginAs("10001");
        MySendRoundActivity a = Robolectric.buildActivity(MySendRoundActivity.class).setup().get();
        waitFor(() -> tab(a, 1) != null && rowCount(listOf(a, 1)) == 2);
        String[] lists = {"ci/courierController.do?queryBindMerchantList", "orgController.do?getOrgByCourierId"};
        // Index 0 is the stores tab and index 1 the outlets tab; each refresh fails once and must
        // still return its header to the idle hint.
        for (int i = 0; i < 2; i++) {
            ScrollerListView list = listOf(a, i);
            failOnce(lists[i]);
            pullDown(list);
            waitFor(() -> true);
            assertEquals("下拉刷新", text(list.findViewById(R.id.xlistview_header_hint_textview)));
        }
        ScrollerListView stores = listOf(a, 0);
        // The rows reach 12 only if the page that failed to load is asked for again, not skipped.
        loadMoreAfterAFailure(stores, lists[0]);
        waitFor(() -> rowCount(stores) == 12);
    }

    private JsonObject lastPosition(String userId) {
        return server.db.find("courierLocations", "userId", userId);
    }

    @Test
    public void positionGoesUpAfterLogin() throws Exception {
        loginAs("10001");
        LocationClient.setPosition(22.5405, 113.9345, "深圳市南山区科技园南区");
        // startCommand(0, 1) delivers onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MapServices.class).create().startCommand(0, 1);
        waitFor(() -> lastPosition("10001") != null);
        assertEquals("22.5405", lastPosition("10001").get("latitude").getAsString());
        assertEquals("113.9345", lastPosition("10001").get("longitude").getAsString());

        LocationClient.setPosition(22.5431, 113.9502, "深圳市南山区海岸城");
        // Five minutes of main-looper time lets the periodic upload run again with the new
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> "22.5431".equals(lastPosition("10001").get("latitude").getAsString()));
        assertEquals("113.9502", lastPosition("10001").get("longitude").getAsString());
        // An upload replaces the courier's location row instead of adding one, so only one row
        // exists.
        assertEquals(1, server.db.where("courierLocations", "userId", "10001").size());
    }

    @Test
    public void appStartInItsOwnProcessRefreshesSessionKeyAndUploadsPosition() throws Exception {
        // A courier who logged in before, at a known position, starts the app again.
        loginAs("10001");
        // Saving the user in the app's local database recreates what an earlier login would have
        // left behind.
        App.getDb().saveOrUpdate(App.user);
        LocationClient.setPosition(22.5405, 113.9345, "深圳市南山区科技园南区");
        // Starting the client and idling the looper lets the position be delivered before onCreate
        // runs.
        App.mLocationClient.start();
        shadowOf(Looper.getMainLooper()).idle();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        waitFor(() -> lastPosition("10001") != null
                && server.db.find("couriers", "userId", "10001").has("sessionkey"));
        assertEquals("22.5405", lastPosition("10001").get("latitude").getAsString());
        // The session key the server stores for the courier must end up equal to the one the app
        // now holds.
        waitFor(() -> server.db.find("couriers", "userId", "10001").get("sessionkey").getAsString()
                .equals(App.getSessionKey()));
    }
}
