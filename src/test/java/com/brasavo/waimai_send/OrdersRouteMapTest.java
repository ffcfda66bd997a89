/*
 * Tests the route map opened from an order row. A fixed position is given to LocationClient, and
 * the map draws a walking route from the courier to the merchant. It follows the courier's
 * location only while open, and finishes with a toast when the address cannot be found.
 */
package com.brasavo.waimai_send;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.brasavo.waimai_send.activity.MyBaiduMapActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersRouteMapTest extends OrdersTestBase {

    /**
     * Clicks the row control, checks the started intent targets the map screen, and returns the
     * set-up controller so the test can later pause, stop and destroy it.
     */
    private static ActivityController<MyBaiduMapActivity> open(BaseOrderFragment main, View row, int id) {
        row.findViewById(id).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(MyBaiduMapActivity.class.getName(), map.getComponent().getClassName());
        return Robolectric.buildActivity(MyBaiduMapActivity.class, map).setup();
    }

    /**
     * The position and App coordinates are static, so they are reset after each test to keep them
     * out of the next.
     */
    @After
    public void forgetPosition() {
        LocationClient.clearPosition();
        App.latitude = 0;
        App.lontitude = 0;
    }

    @Test
    public void walkingRouteFromTheCourierToTheMerchantOrNoCoordinates() throws Exception {
        loginOnDuty();
        LocationClient.setPosition(22.5300, 113.9400, "科技园南区");
        // Location starts and is awaited until App.latitude holds the set position before the main
        // screen opens, so the route begins there.
        App.startLocation();
        waitFor(() -> App.latitude == 22.5300);
        BaseOrderFragment main = openMain();
        waitFor(() -> tab(main, 0) != null && rows(list(tab(main, 0))).size() == 3);

        ActivityController<MyBaiduMapActivity> screen = open(main, rows(list(tab(main, 0))).get(1), R.id.tv_bussiness_map);
        MyBaiduMapActivity map = screen.get();
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // Three overlays are drawn: the route line at index 0 and the merchant marker at index 2.
        waitFor(() -> baidu.getOverlays().size() == 3);
        assertEquals("线路导航", text(map, R.id.txt_title_name));
        List<Overlay> route = baidu.getOverlays();
        List<LatLng> points = ((Polyline) route.get(0)).getPoints();
        // The route runs from the courier at 22.5300, 113.9400 to the merchant at 22.5410,
        // 113.9420.
        assertEquals(22.5300, points.get(0).latitude, 1e-9);
        assertEquals(113.9400, points.get(0).longitude, 1e-9);
        assertEquals(22.5410, points.get(points.size() - 1).latitude, 1e-9);
        assertEquals(113.9420, points.get(points.size() - 1).longitude, 1e-9);
        assertEquals(22.5410, ((Marker) route.get(2)).getPosition().latitude, 1e-9);
        waitFor(() -> baidu.getLocationData() != null);
        assertEquals(22.5300, baidu.getLocationData().latitude, 1e-9);
        // The position is moved before the screen closes, so any location update after destroy
        // would show the new latitude; five idle minutes give such updates time to run.
        LocationClient.setPosition(22.5350, 113.9450, "科技园北区");
        map.findViewById(R.id.back).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(22.5300, baidu.getLocationData().latitude, 1e-9); // a closed map locates no more

        main.findViewById(R.id.rl_process).performClick();
        waitFor(() -> tab(main, 1) != null && rows(list(tab(main, 1))).size() == 5);
        // The fifth delivering order's customer address gives a lookup-failure toast and the map
        // screen finishes itself.
        MyBaiduMapActivity none = open(main, rows(list(tab(main, 1))).get(4), R.id.tv_user_map).get();
        assertEquals("地址检索失败", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
