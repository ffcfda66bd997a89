/*
 * Shared base for the money screen tests. Before each test it copies the courier's record from the
 * stub database into App.user. It offers helpers to build activities through Robolectric, follow
 * the intent one activity started, and read text and row counts out of views and list adapters.
 * The row helpers skip header and footer views, so positions and counts refer to data rows only.
 */
package com.brasavo.waimai_send;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_send.domin.User;
import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The money screens' tests: courier 10001 (张骑手) is logged in. */
public abstract class MoneyTestCase extends ServerTestCase {

    @Before
    public void logIn() {
        // Gson maps the courier's JSON row onto User, so the app starts from the same record the
        // stub server serves.
        App.user = new Gson().fromJson(server.db.find("couriers", "userId", "10001"), User.class);
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so its views exist when the
        // helper returns.
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return start(type, null).get();
    }

    /** Opens the screen that from has just started, which must be of the given type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent).get();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static int rows(Activity a, int listId) {
        // Example: an adapter holding one header, ten items and one footer counts twelve, and
        // twelve minus one minus one gives ten.
        return ((ListView) a.findViewById(listId)).getAdapter().getCount()
                - ((ListView) a.findViewById(listId)).getHeaderViewsCount()
                - ((ListView) a.findViewById(listId)).getFooterViewsCount();
    }

    /** The text of view id in the list's row at position (headers left out). */
    protected static String rowText(Activity a, int listId, int position, int id) {
        ListView list = (ListView) a.findViewById(listId);
        return ((TextView) list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list)
                .findViewById(id)).getText().toString();
    }

    protected String courier(String field) {
        // Reads the courier's row afresh from the stub database each time, so it reflects writes
        // the app made during the test.
        return server.db.find("couriers", "userId", "10001").get(field).getAsString();
    }
}
