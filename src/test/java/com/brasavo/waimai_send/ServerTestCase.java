package com.brasavo.waimai_send;

import android.os.Looper;
import android.view.View;

import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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
        inFlight().clear(); // requests a previous test left unanswered
        server = StubServer.start();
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

    /**
     * Taps the list's "查看更多" footer while the endpoint fails, then taps it again once a fresh
     * server is back.
     */
    protected void loadMoreAfterAFailure(View list, String endpoint) throws Exception {
        View more = list.findViewById(R.id.xlistview_footer_content);
        server.on(endpoint, p -> {
            throw new IllegalStateException("down");
        });
        more.performClick();
        waitFor(() -> true);
        server.stop();
        startServer();
        more.performClick();
    }

    /**
     * Runs the main looper while the HTTP replies come back, until the condition holds and no reply
     * is still on its way (one that comes later could change what the test reads next).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() || !inFlight().isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
