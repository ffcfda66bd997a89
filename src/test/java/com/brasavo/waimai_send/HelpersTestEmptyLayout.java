package com.brasavo.waimai_send;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.activity.AttendanceRecordActivity;
import com.brasavo.waimai_send.widget.EmptyLayout;
import com.brasavo.waimai_send.widget.ScrollerListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTestEmptyLayout {

    /** What the wrapper shows: the first text of each visible state, "list" for the list. */
    private static String shown(ScrollerListView list) {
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
        ScrollerListView list = new ScrollerListView(a, null);
        root.addView(list);
        a.setContentView(root);
        final StringBuilder loads = new StringBuilder();
        EmptyLayout empty = new EmptyLayout(a, list, (op, s) -> loads.append(op).append(s));
        assertEquals("list", shown(list));

        empty.showLoading();
        assertEquals("加载中...|list", shown(list));
        empty.showError(list, null);
        assertEquals("网络错误，加载失败", shown(list));
        a.findViewById(R.id.buttonError).performClick();
        assertEquals("加载中...|list", shown(list));
        assertEquals("1", loads.toString());

        empty.showError(list, null);
        empty.showContent();
        assertEquals("list", shown(list));

        empty.showNotAttendance();
        assertEquals("您还没有上班打卡，打卡后才能接单", shown(list));
        a.findViewById(R.id.is_attend).performClick();
        assertEquals(AttendanceRecordActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        empty.showContent();
        assertEquals("list", shown(list));

        empty.showEmpty("还没有消息");
        assertEquals("还没有消息|list", shown(list));
        empty.showOrderEmpty();
        assertEquals("暂无订单|list", shown(list));
        empty.showSearchEmpty();
        assertEquals("没有搜索到相关内容|list", shown(list));
        empty.showMessageEmpty();
        assertEquals("暂无消息|list", shown(list));
    }
}
