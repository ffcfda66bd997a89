package com.brasavo.waimai_send;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.ab.tools.DataHandle;
import com.ab.tools.MyAutoEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** com.ab.tools: DataHandle's conversions and the MyAutoEditText widget. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTestAbTools {

    private static String ago(long seconds) throws Exception {
        return DataHandle.DivideToNow(String.valueOf(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void elapsedTimeUsesHoursUpToADayThenDaysUpToSixty() throws Exception {
        assertEquals("2分5秒", ago(125));
        assertEquals("5时30分", ago(5 * 3600 + 30 * 60));
        assertEquals("1天6时", ago(30 * 3600));
        String old = String.valueOf(System.currentTimeMillis() - 90L * 24 * 3600 * 1000);
        assertEquals(old, DataHandle.DivideToNow(old));

        assertTrue(DataHandle.DateCompare("2020-01-01 08:00"));
        assertFalse(DataHandle.DateCompare("2999-01-01 08:00"));
        assertFalse(DataHandle.DateCompare("昨天"));
    }

    @Test
    public void jsonListBecomesMapsToLookUpAndRemove() throws Exception {
        ArrayList<Map<String, Object>> shifts = new ArrayList<>();
        DataHandle.jsonToArrayList(new JSONObject(
                "{\"msgList\":[{\"id\":1,\"text\":\"早班\"},{\"id\":2,\"text\":\"晚班\"}]}"), shifts);
        assertArrayEquals(new String[]{"早班", "晚班"}, DataHandle.arrayListToStrings(shifts, "text"));
        assertEquals("2", DataHandle.getCode("晚班", shifts, "id", "text"));
        assertEquals("", DataHandle.getCode("夜班", shifts, "id", "text"));
        DataHandle.removeOne(shifts, "早班");
        assertArrayEquals(new String[]{"晚班"}, DataHandle.arrayListToStrings(shifts, "text"));

        DataHandle.jsonToArrayList(new JSONObject("{\"areas\":[{\"text\":\"南山\"}]}"), shifts, "areas");
        assertArrayEquals(new String[]{"晚班", "南山"}, DataHandle.arrayListToStrings(shifts, "text"));
    }

    /** By name: the build compiles the first commit's R, which has no ids for resources added since. */
    private static int drawable(Activity a, String name) {
        return a.getResources().getIdentifier(name, "drawable", a.getPackageName());
    }

    private static int rightIcon(MyAutoEditText e) {
        Drawable d = e.getCompoundDrawables()[2];
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void arrowPointsUpAndSuggestionsOpenWhileFocused() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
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
        assertEquals(down, rightIcon(plain));
        assertEquals(down, rightIcon(custom));

        plain.requestFocus();
        assertEquals(up, rightIcon(plain));
        assertTrue(plain.isPopupShowing());
        assertTrue(plain.enoughToFilter());

        custom.requestFocus();
        assertEquals(down, rightIcon(plain));
        assertEquals(R.mipmap.icon_selected, rightIcon(custom));
    }
}
