package com.brasavo.waimai_send;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_send.domin.User;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.widget.CommViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the delivery-order tests: a logged-in courier on duty, the main screen and what it shows. */
public abstract class OrdersTestBase extends ServerTestCase {

    /** Courier 10001 logged in (as the login screen leaves it) and on duty. */
    protected void loginOnDuty() {
        App.user = new Gson().fromJson(courier(), User.class);
        App.setWorkState(1);
    }

    protected JsonObject courier() {
        return server.db.find("couriers", "userId", "10001");
    }

    protected JsonObject order(String id) {
        return server.db.find("orders", "id", id);
    }

    /** The main screen's lifecycle (pause / resume), once openMain has built it. */
    protected org.robolectric.android.controller.ActivityController<BaseOrderFragment> mainScreen;

    protected BaseOrderFragment openMain() {
        // setup() takes the screen through create, start and resume and makes it visible.
        mainScreen = Robolectric.buildActivity(BaseOrderFragment.class).setup();
        return mainScreen.get();
    }

    /** Lets animations that run while drawing (the drawer sliding in) come to their end. */
    protected static void settle(android.app.Activity a) {
        // createBitmap throws on a width or height of 0, so the window has to be laid out before
        // this runs.
        View root = a.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        // 60 frames with 20 ms of looper time after each give 1.2 s for the animations.
        for (int i = 0; i < 60; i++) {
            root.draw(new android.graphics.Canvas(bitmap));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    protected static Fragment tab(BaseOrderFragment main, int position) {
        ViewPager pager = ((CommViewPager) main.findViewById(R.id.mycommviewpager)).getViewPager();
        // The tag FragmentPagerAdapter gives its pages; it is null until the pager has created
        // that page.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    protected static ListView list(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.order_lv);
    }

    /** The order rows a list shows (without the pull-to-refresh header and footer). */
    protected static List<View> rows(ListView lv) throws Exception {
        List<View> rows = new ArrayList<View>();
        // For example, with 1 header, 1 footer and an adapter count of 7 there are 5 rows, at
        // adapter positions 1 to 5.
        int count = lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
        for (int i = 0; i < count; i++) {
            // With a null convertView each row is a new view, not the one on screen; tapping it
            // still runs the adapter's listeners.
            rows.add(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv));
        }
        return rows;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts a view tree shows, joined by "|". */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden subtrees and empty texts add nothing, and every text is followed by '|', so a
        // goods line reads "宫保鸡丁|X1|¥22.00|".
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
