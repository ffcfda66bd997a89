package com.brasavo.waimai_send;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Tests against a fresh stub server: the app's BASE_URL points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // IN_FLIGHT is static and outlives the test; left-over entries would keep waitFor looping
        // until its timeout.
        inFlight().clear(); // requests a previous test left unanswered
        server = StubServer.start();
        // Set after the start so that this test's requests go to the new server's url.
        BaseHttpClient.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
        App.user = null; // else the next test's App, in its first moments, sends this courier's
                         // session-key refresh and position upload to this stopped server
    }

    /** The app's requests whose replies have not been handled yet. */
    private static Set<?> inFlight() throws Exception {
        Field f = BaseAsyncHttpResponseHandler.class.getDeclaredField("IN_FLIGHT");
        f.setAccessible(true);
        return (Set<?>) f.get(null);
    }

    /** The next request to `endpoint` fails with HTTP 500; later ones are served as before. */
    @SuppressWarnings("unchecked")
    protected void failOnce(String endpoint) throws Exception {
        Field handlers = StubServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        StubServer.Handler served = ((Map<String, StubServer.Handler>) handlers.get(server)).get(endpoint);
        // The replacement puts the saved handler back before throwing; with the throw first, every
        // later request would fail too.
        server.on(endpoint, p -> {
            server.on(endpoint, served);
            throw new IllegalStateException("down");
        });
    }

    /** Taps the list's "查看更多" footer while the endpoint fails, then taps it again. */
    protected void loadMoreAfterAFailure(View list, String endpoint) throws Exception {
        View more = list.findViewById(R.id.xlistview_footer_content);
        failOnce(endpoint);
        more.performClick();
        // Only drains the failed request's reply before the second tap.
        waitFor(() -> true);
        more.performClick();
    }

    /** Pulls the list down far enough to refresh it. */
    protected static void pullDown(ListView lv) {
        long t = SystemClock.uptimeMillis();
        // A 400 px drag straight down, from y 100 to 500, inside 100 ms.
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /**
     * Runs the main looper while the HTTP replies come back, until the condition holds and no reply
     * is still on its way (one that comes later could change what the test reads next).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        do {
            while (!condition.call() || !inFlight().isEmpty()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                // idle() runs only what is already queued, so the sleep gives the HTTP threads
                // time to post their replies.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!inFlight().isEmpty()); // that last run sent another request
    }
}
