/*
 * Drives the app's helper classes under Robolectric against the stub server that ServerTestCase
 * supplies through server and waitFor. The version-check tests log a user into the static App.user
 * and open the main screen. Each one edits the stored versions row, clicks the check entry, and
 * reads texts and buttons from the newest dialog. The other tests call helpers directly: the
 * notification sound, DataHandle's time and list conversions, the MyAutoEditText arrow,
 * EmptyLayout's state views, DialogUtil's dialogs, and JsonUtil's readers on replies fetched
 * through BaseHttpClient. Static App fields carry over between tests, so each test sets the ones
 * it asserts on.
 */
package com.brasavo.waimai_send;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.tools.DataHandle;
import com.ab.tools.MyAutoEditText;
import com.brasavo.waimai_send.activity.AttendanceRecordActivity;
import com.brasavo.waimai_send.domin.User;
import com.brasavo.waimai_send.domin.Version;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.brasavo.waimai_send.utils.MD5;
import com.brasavo.waimai_send.utils.NotificationUtils;
import com.brasavo.waimai_send.utils.UpdateManager;
import com.brasavo.waimai_send.widget.EmptyLayout;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own helpers (issue 8), each through its public call or the screen that opens it. */
public class HelpersTest extends ServerTestCase {

    // ---- Version check, from the main screen's 检查更新 entry; the app's own versionCode (manifest) is 1.

    private BaseOrderFragment mainScreen() {
        // A user is placed in the static App.user before the screen is built and set up, so
        // anything the screen reads from it during start-up sees this account.
        User u = new User();
        u.setUserId(10001);
        u.setUsername("13800000001");
        App.user = u;
        return Robolectric.buildActivity(BaseOrderFragment.class).setup().get();
    }

    /**
     * This is the stub server's versions row with type "3", the type the version reply test below
     * also asks for. Tests call addProperty on the returned object before clicking the check
     * entry, and the next reply reflects those changes.
     */
    private JsonObject storedVersion() {
        return server.db.find("versions", "type", "3");
    }

    /**
     * The wait needs a dialog that contains update_title, not just any dialog, so a dialog without
     * that view does not end it.
     */
    private BaseOrderFragment checkVersion() throws Exception {
        BaseOrderFragment a = mainScreen();
        a.findViewById(R.id.check_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.update_title) != null);
        return a;
    }

    /**
     * This reads from whatever dialog is newest, so it fails with a null or cast error if none is
     * open or the id is not a TextView there.
     */
    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionOffersTheDownloadPage() throws Exception {
        // isUpdate is reset to false first, so the assertion below can only pass if the check
        // itself set it.
        App.isUpdate = false;
        // A current_version of 2 is above the installed one, which gives the optional update
        // dialog: it has a download button and a later button, not the forced title.
        storedVersion().addProperty("current_version", 2);
        BaseOrderFragment a = checkVersion();
        assertEquals("发现新版本", text(R.id.update_title));
        assertEquals("1.订单列表更流畅\n2.修复已知问题", text(R.id.update_message));
        assertTrue(App.isUpdate);

        // The right button opens the download address as an ACTION_VIEW intent and finishes the
        // main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://download.example/waimai_send.apk", view.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void laterKeepsTheMainScreen() throws Exception {
        storedVersion().addProperty("current_version", 2);
        BaseOrderFragment a = checkVersion();
        Dialog d = ShadowDialog.getLatestDialog();
        // The left button only dismisses the dialog, and the screen stays open.
        d.findViewById(R.id.btn_left).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void belowMinimumOrFlaggedVersionForcesTheUpdate() throws Exception {
        // A min_version of 2 puts the installed version below the minimum, so the dialog takes its
        // forced form and the left button reads as an exit.
        storedVersion().addProperty("min_version", 2);
        storedVersion().addProperty("current_version", 2);
        BaseOrderFragment a = checkVersion();
        assertEquals("您的版本已经不支持", text(R.id.update_title));
        assertEquals("退出应用", text(R.id.btn_left));
        // In the forced form, the left button finishes the screen without starting any activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // reset clears Robolectric's latest dialog, so the second checkVersion waits for a fresh
        // dialog instead of matching the old one.
        ShadowDialog.reset();
        // With min_version back at 1 the minimum no longer applies, but forceupdate set to 1 still
        // gives the forced title.
        storedVersion().addProperty("min_version", 1);
        storedVersion().addProperty("forceupdate", 1);
        checkVersion();
        assertEquals("您的版本已经不支持", text(R.id.update_title));
    }

    @Test
    public void sameVersionShowsNothingAndCallsTheListener() throws Exception {
        // The stored row is left as it is and update() is called directly. It is expected to call
        // the listener with no dialog, and to clear isUpdate, which starts out true here to show
        // that.
        App.isUpdate = true;
        BaseOrderFragment a = mainScreen();
        // A one-element array lets the lambda set the flag, because a lambda can only capture
        // effectively final locals.
        final boolean[] called = {false};
        UpdateManager m = new UpdateManager(a);
        m.setmListener(() -> called[0] = true);
        m.update();
        waitFor(() -> called[0]);
        assertFalse(App.isUpdate);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- Notification sound

    @Test
    public void eachSoundReplacesTheLastNotification() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        NotificationUtils n = new NotificationUtils(ctx);
        // Two sounds are played in a row. The assertions then find a single notification under id
        // 1 carrying the second sound, so the second call replaced the first instead of adding to
        // it.
        n.playVoice(R.raw.new_order);
        n.playVoice(R.raw.urgent_order);

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("android.resource://com.brasavo.waimai_send/" + R.raw.urgent_order, shown.sound.toString());
        // Opening the URI through the content resolver and reading one byte shows that the URI
        // resolves to a real raw resource.
        try (InputStream in = ctx.getContentResolver().openInputStream(shown.sound)) {
            assertTrue(in.read() >= 0);
        }
    }

    // ---- com.ab.tools: DataHandle's conversions and the MyAutoEditText widget.

    private static String ago(long seconds) throws Exception {
        // DivideToNow takes an epoch time in milliseconds as a decimal string, so the helper
        // subtracts seconds times 1000 from the current time.
        return DataHandle.DivideToNow(String.valueOf(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void elapsedTimeUsesHoursUpToADayThenDaysUpToSixty() throws Exception {
        // 125 seconds gives 2 minutes 5 seconds. 5 hours 30 minutes stays in hours and minutes. 30
        // hours switches to 1 day 6 hours.
        assertEquals("2分5秒", ago(125));
        assertEquals("5时30分", ago(5 * 3600 + 30 * 60));
        assertEquals("1天6时", ago(30 * 3600));
        // A timestamp 90 days old is past the day range, and DivideToNow returns the input string
        // unchanged.
        String old = String.valueOf(System.currentTimeMillis() - 90L * 24 * 3600 * 1000);
        assertEquals(old, DataHandle.DivideToNow(old));

        // DateCompare takes "yyyy-MM-dd HH:mm" text. It returns true for a past date and false
        // both for a far-future date and for text that does not parse.
        assertTrue(DataHandle.DateCompare("2020-01-01 08:00"));
        assertFalse(DataHandle.DateCompare("2999-01-01 08:00"));
        assertFalse(DataHandle.DateCompare("昨天"));
    }

    @Test
    public void jsonListBecomesMapsToLookUpAndRemove() throws Exception {
        ArrayList<Map<String, Object>> shifts = new ArrayList<>();
        // With no key given, jsonToArrayList reads the msgList array. It turns each element into a
        // map and appends it to the list passed in.
        DataHandle.jsonToArrayList(new JSONObject(
                "{\"msgList\":[{\"id\":1,\"text\":\"早班\"},{\"id\":2,\"text\":\"晚班\"}]}"), shifts);
        assertArrayEquals(new String[]{"早班", "晚班"}, DataHandle.arrayListToStrings(shifts, "text"));
        // getCode finds the map whose text equals the label and returns its id as a string. For a
        // label with no match it returns an empty string, not null.
        assertEquals("2", DataHandle.getCode("晚班", shifts, "id", "text"));
        assertEquals("", DataHandle.getCode("夜班", shifts, "id", "text"));
        // removeOne drops the map whose text value matches, leaving only the second shift.
        DataHandle.removeOne(shifts, "早班");
        assertArrayEquals(new String[]{"晚班"}, DataHandle.arrayListToStrings(shifts, "text"));

        // The keyed overload reads the areas array and appends to the existing list instead of
        // replacing it, so the remaining shift and the new area both remain.
        DataHandle.jsonToArrayList(new JSONObject("{\"areas\":[{\"text\":\"南山\"}]}"), shifts, "areas");
        assertArrayEquals(new String[]{"晚班", "南山"}, DataHandle.arrayListToStrings(shifts, "text"));
    }

    /** By name: the build compiles the first commit's R, which has no ids for resources added since. */
    private static int drawable(Activity a, String name) {
        // getIdentifier looks the id up by name at run time and returns 0 if there is no such
        // drawable.
        return a.getResources().getIdentifier(name, "drawable", a.getPackageName());
    }

    private static int rightIcon(MyAutoEditText e) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // drawable.
        Drawable d = e.getCompoundDrawables()[2];
        // The shadow gives the resource id the drawable was created from, which lets the test
        // compare icons by id.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void arrowPointsUpAndSuggestionsOpenWhileFocused() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        // This attribute set gives the second widget its own drawableRight, to check how a custom
        // icon interacts with the arrow.
        AttributeSet withIcon = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableRight, "@mipmap/icon_selected").build();
        MyAutoEditText plain = new MyAutoEditText(a);
        MyAutoEditText custom = new MyAutoEditText(a, withIcon);
        plain.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("早班", "晚班")));
        root.addView(plain);
        root.addView(custom);
        a.setContentView(root);
        int up = drawable(a, "spinner_up");
        int down = drawable(a, "spinner_down");
        // Before focus, both widgets show the down arrow, including the one whose attribute named
        // another icon.
        assertEquals(down, rightIcon(plain));
        assertEquals(down, rightIcon(custom));

        // Focus turns the arrow up and opens the suggestions. enoughToFilter is true even with
        // empty text, so the list opens without typing.
        plain.requestFocus();
        assertEquals(up, rightIcon(plain));
        assertTrue(plain.isPopupShowing());
        assertTrue(plain.enoughToFilter());

        // Moving focus away sets the first widget back to the down arrow, while the newly focused
        // custom widget shows its own icon and not the up arrow.
        custom.requestFocus();
        assertEquals(down, rightIcon(plain));
        assertEquals(R.mipmap.icon_selected, rightIcon(custom));
    }

    // ---- EmptyLayout

    /** What the wrapper shows: the first text of each visible state, "list" for the list. */
    private static String shown(ScrollerListView list) {
        // The list's parent is the wrapper that EmptyLayout fills with state views beside the
        // list. Each visible child is joined with "|", the list as "list" and the others by their
        // first text, so loading over the list reads as the loading text, then "|list".
        ViewGroup wrapper = (ViewGroup) list.getParent();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            View v = wrapper.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                s.append(s.length() > 0 ? "|" : "").append(v == list ? "list" : firstText(v));
            }
        }
        return s.toString();
    }

    /**
     * This is a depth-first search that returns the first non-empty text of a visible TextView, or
     * an empty string if there is none. It checks the visibility of TextViews only, not of the
     * groups in between.
     */
    private static String firstText(View v) {
        if (v instanceof TextView) {
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) {
                return t;
            }
        }
        return "";
    }

    @Test
    public void statesSwapOverTheListAndContentBringsItBack() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        // The list is built with null attributes and added to the layout before EmptyLayout is
        // created, so it already has the parent that shown() reads.
        ScrollerListView list = new ScrollerListView(a, null);
        root.addView(list);
        a.setContentView(root);
        final StringBuilder loads = new StringBuilder();
        // The reload listener appends both of its arguments to loads, so the string records every
        // reload call and its arguments.
        EmptyLayout empty = new EmptyLayout(a, list, (op, s) -> loads.append(op).append(s));
        assertEquals("list", shown(list));

        empty.showLoading();
        // The loading state is shown while the list stays visible.
        assertEquals("加载中...|list", shown(list));
        empty.showError(list, null);
        // The error state hides the list and shows only the error text.
        assertEquals("网络错误，加载失败", shown(list));
        // The retry button goes back to loading and makes one reload call, whose arguments join to
        // "1".
        a.findViewById(R.id.buttonError).performClick();
        assertEquals("加载中...|list", shown(list));
        assertEquals("1", loads.toString());

        empty.showError(list, null);
        // showContent after an error leaves only the list visible.
        empty.showContent();
        assertEquals("list", shown(list));

        empty.showNotAttendance();
        assertEquals("您还没有上班打卡，打卡后才能接单", shown(list));
        // The clock-in button in the not-attended state starts AttendanceRecordActivity.
        a.findViewById(R.id.is_attend).performClick();
        assertEquals(AttendanceRecordActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        empty.showContent();
        assertEquals("list", shown(list));

        // Each of the empty variants shows its message with the list still visible; the
        // one-argument form shows the text it is given.
        empty.showEmpty("还没有消息");
        assertEquals("还没有消息|list", shown(list));
        empty.showOrderEmpty();
        assertEquals("暂无订单|list", shown(list));
        empty.showSearchEmpty();
        assertEquals("没有搜索到相关内容|list", shown(list));
        empty.showMessageEmpty();
        assertEquals("暂无消息|list", shown(list));
    }

    // ---- DialogUtil: the dialogs no screen opens: confirmDialog3 and both sysMessageConfirm.

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void messageAndTitledConfirmShowTheirTextsAndCallTheirButtons() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder clicks = new StringBuilder();

        // Each button's listener appends its own marker, so the final string shows which listeners
        // ran and in what order.
        Dialog plain = DialogUtil.sysMessageConfirm(a, v -> clicks.append("ok "));
        plain.show();
        // The one-argument form fills in a default title and content; the overload below shows the
        // title and content it is passed.
        assertEquals("系统消息", text(plain, R.id.txt_message_dialog_title));
        assertEquals("您有一条新的系统消息", text(plain, R.id.txt_message_dialog_content));
        plain.findViewById(R.id.dialog_confirm).performClick();

        Dialog titled = DialogUtil.sysMessageConfirm(a, "停运通知", "今晚22点后暂停接单", v -> clicks.append("ok2 "));
        titled.show();
        assertEquals("停运通知", text(titled, R.id.txt_message_dialog_title));
        assertEquals("今晚22点后暂停接单", text(titled, R.id.txt_message_dialog_content));
        titled.findViewById(R.id.dialog_confirm).performClick();

        Dialog confirm = DialogUtil.confirmDialog3(a, "转单", "确定把订单转给其他骑手吗？",
                v -> clicks.append("yes "), v -> clicks.append("no"));
        confirm.show();
        assertEquals("转单", text(confirm, R.id.tv_tip_title));
        assertEquals("确定把订单转给其他骑手吗？", text(confirm, R.id.tv_tip_content));
        confirm.findViewById(R.id.txt_yes).performClick();
        confirm.findViewById(R.id.txt_no).performClick();
        // Four clicks give four markers in click order, so each button called its own listener
        // exactly once.
        assertEquals("ok ok2 yes no", clicks.toString());
    }

    // ---- JsonUtil: the readers no screen uses, on the server's own replies.

    private String reply(String url, String... params) throws Exception {
        // The varargs are read as name and value pairs, so an odd count would throw on the missing
        // value.
        RequestParams p = new RequestParams();
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        // The array carries the body out of the callback. Only onSuccess fills it, so a request
        // that does not succeed leaves it null and the wait depends on waitFor's own limit.
        final String[] got = {null};
        BaseHttpClient.post(RuntimeEnvironment.getApplication(), url, p,
                new BaseAsyncHttpResponseHandler(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(String content) {
                        got[0] = content;
                    }
                });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void rootReadersReadTheLoginReply() throws Exception {
        // The password is sent as the MD5 hash of the password text joined with a fixed suffix.
        // The same reply is then read by each root reader.
        String login = reply("ci/wUserController.do?userLogin", "username", "13800000001",
                "password", MD5.GetMD5Code("123456PASSWORD_SALT_PLACEHOLDER"));
        // getSuccess returns the success flag as the string "true" or "false", not as a boolean.
        assertEquals("true", JsonUtil.getSuccess(login));
        List<User> users = JsonUtil.getRootList(login, new TypeToken<List<User>>() {});
        assertEquals(10001, users.get(0).getUserId());
        // getRootValues gives the first root object as a map of field names to values.
        assertEquals("张骑手", JsonUtil.getRootValues(login).get("nickname"));
        List<User> same = JsonUtil.getCustomObj(login, new TypeToken<List<User>>() {});
        assertEquals("13800000001", same.get(0).getUsername());

        // A password that does not match makes the same endpoint answer with success "false".
        String wrong = reply("ci/wUserController.do?userLogin", "username", "13800000001", "password", "x");
        assertEquals("false", JsonUtil.getSuccess(wrong));
    }

    @Test
    public void idsReadersReadTheVersionReply() throws Exception {
        // The execute endpoint takes the action name in ids. The readers below take that same name
        // to find the action's part of the reply.
        String v = reply("controller.do?execute", "ids", "getVersionCode", "type", "3");
        List<Version> list = JsonUtil.getList(v, "getVersionCode", new TypeToken<List<Version>>() {});
        assertEquals("http://download.example/waimai_send.apk", list.get(0).getDownload_url());
        Map<String, Object> values = JsonUtil.getValues(v, "getVersionCode");
        // The values map holds current_version as the string "1", not as a number.
        assertEquals("1", values.get("current_version"));
        assertEquals("3", JsonUtil.getOneValue(v, "getVersionCode"));
        // getValueByAction returns the success field as a Boolean, hence the comparison with true.
        assertEquals(true, JsonUtil.getValueByAction(v, "getVersionCode", "success"));

        // Type 9 matches no stored row: getList then gives an empty list and getObj gives null,
        // and neither throws.
        String none = reply("controller.do?execute", "ids", "getVersionCode", "type", "9");
        assertTrue(JsonUtil.getList(none, "getVersionCode", new TypeToken<List<Version>>() {}).isEmpty());
        assertNull(JsonUtil.getObj(none, "getVersionCode", new TypeToken<Version>() {}));
    }
}
