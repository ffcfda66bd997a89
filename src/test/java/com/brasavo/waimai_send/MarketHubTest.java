/*
 * Checks the market hub screen. Each entry row starts its own flow. The recruitment entry empties
 * the "OpenExpect" draft before starting. The shop entry empties the "shop" and
 * "ShopRegisterState" drafts and sets the "isShopStateClean" flag in "shopListState". The back row
 * finishes the hub.
 */
package com.brasavo.waimai_send;

import com.brasavo.waimai_send.activity.AddMerchantActivity;
import com.brasavo.waimai_send.activity.MarketOpenActivity;
import com.brasavo.waimai_send.activity.MarketOpenHistoryActivity;
import com.brasavo.waimai_send.activity.OpenExpectActivity;
import com.brasavo.waimai_send.activity.OpenPartnerActivity;
import com.brasavo.waimai_send.activity.OpenShopActivity;
import com.brasavo.waimai_send.activity.OpenSupplierActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketHubTest extends MarketTestCase {

    /**
     * Clicks the entry row and returns the class name of the activity the hub started.
     * getNextStartedActivity takes that intent off the shadow's queue, so each call sees only the
     * screen started by its own click.
     */
    private static String started(MarketOpenActivity hub, int entry) {
        hub.findViewById(entry).performClick();
        return shadowOf(hub).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void hubOpensEachFlowAndStartsNewRecruitmentAndShopClean() {
        MarketOpenActivity hub = open(MarketOpenActivity.class);
        assertEquals(AddMerchantActivity.class.getName(), started(hub, R.id.ll_open_merchant));
        assertEquals(OpenSupplierActivity.class.getName(), started(hub, R.id.ll_open_supplier));
        assertEquals(OpenPartnerActivity.class.getName(), started(hub, R.id.ll_open_partner));
        assertEquals(MarketOpenHistoryActivity.class.getName(), started(hub, R.id.ll_history));

        // Seeds a recruitment draft so the next assertion can show that the entry clears it, not
        // merely that it was never written.
        prefs("OpenExpect").edit().putString("devId", "7").commit();
        assertEquals(OpenExpectActivity.class.getName(), started(hub, R.id.ll_open_expect));
        assertTrue(prefs("OpenExpect").getAll().isEmpty());

        // Seeds a shop id and a step state so the shop entry has both drafts to wipe, along with
        // the clean flag it sets.
        prefs("shop").edit().putString("id", "9").commit();
        prefs("ShopRegisterState").edit().putString("ShopCompeteState", "已设置").commit();
        assertEquals(OpenShopActivity.class.getName(), started(hub, R.id.ll_open_shop));
        assertTrue(prefs("shop").getAll().isEmpty());
        assertTrue(prefs("ShopRegisterState").getAll().isEmpty());
        assertTrue(prefs("shopListState").getBoolean("isShopStateClean", false));

        // Back finishes the hub and leaves the shop id that was cleared above absent.
        hub.findViewById(R.id.back).performClick();
        assertTrue(hub.isFinishing());
        assertFalse(prefs("shop").contains("id"));
    }
}
