/*
 * Develops one shop location in three steps from the hub: community, merchants with photos, and
 * competition. Each step saves to the server on its own after one failed attempt. The saved shop
 * id in "shop" preferences links all three into one "networks" record, and the final checks read
 * that record. Step sub-screens are started for results and returned with back(). The merchant
 * step also opens a photo screen that uploads from the album.
 */
package com.brasavo.waimai_send;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brasavo.waimai_send.activity.MarketOpenActivity;
import com.brasavo.waimai_send.activity.OpenShopActivity;
import com.brasavo.waimai_send.activity.ShopCommunityActivity;
import com.brasavo.waimai_send.activity.ShopCompeteActivity;
import com.brasavo.waimai_send.activity.ShopMerchantDetailActivity;
import com.brasavo.waimai_send.domin.NoDoubleClickListener;
import com.google.gson.JsonObject;

import org.junit.Test;

import photo.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketShopTest extends MarketTestCase {

    /**
     * Builds the row view through the adapter and clicks it, passing the position as both the
     * position and the id.
     */
    static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void community(OpenShopActivity shop) throws Exception {
        shop.findViewById(R.id.ll_open_shop_community_detail).performClick();
        ShopCommunityActivity community = next(shop, ShopCommunityActivity.class);
        type(community, R.id.et_shop_com_name, "桃源居");
        type(community, R.id.et_shop_com_home_num, "3200");
        type(community, R.id.et_shop_com_home_rent, "4500");
        type(community, R.id.et_shop_com_housing_price, "62000");
        tagOnMap(community, R.id.ll_shop_map, 22.58, 113.87);
        // Unlike the merchant screens, the community screen shows the tag state at once, so no
        // waitFor is needed.
        assertEquals("已标记", text(community, R.id.tv_map_state));
        // The first save fails and the retry succeeds, so a failed save must leave the confirm
        // button usable.
        failOnce("ci/networkDevelopController.do?saveCommunityInfo");
        community.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交失败/请稍后重试", resultDialog());
        confirmResultDialog();
        community.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交成功/小区情况已经提交到后台", resultDialog());
        confirmResultDialog();
        back(shop, community);
    }

    /** 商家情况 with photos of the 水果店 type taken from the album. */
    private void merchants(OpenShopActivity shop) throws Exception {
        shop.findViewById(R.id.ll_open_shop_merchant_detail).performClick();
        ShopMerchantDetailActivity detail = next(shop, ShopMerchantDetailActivity.class);
        AdapterView<?> types = (AdapterView<?>) detail.findViewById(R.id.lv_shop_type);
        // The shop types arrive from the server asynchronously; the test waits until the adapter
        // holds the three types before tapping.
        waitFor(() -> types.getAdapter().getCount() == 3);
        // Index 1 is the second type row; its state is checked again after the photo screen
        // returns.
        tapItem(types, 1);
        MainActivity photos = next(detail, MainActivity.class);
        type(photos, R.id.et_shop_num, "2");
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.noScrollgridview);
        tapItem(grid, 0);
        // The first option of the photo-source dialog starts the album. The result handed back
        // below is a yellow JPEG from photoFile.
        shownDialog().findViewById(R.id.tv_pop_select_two_one).performClick();
        Intent album = shadowOf(photos).getNextStartedActivity();
        shadowOf(photos).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photoFile("fruit.jpg", Color.YELLOW))));
        // One chosen photo shows as one waiting upload, and after the upload it shows as one
        // uploaded.
        assertEquals("1张待上传", text(photos, R.id.tv_upload_state));
        photos.findViewById(R.id.ll_shop_upload_photo).performClick();
        assertEquals("提交成功/门店照片已经提交到后台", resultDialog());
        assertEquals("已上传1张", text(photos, R.id.tv_upload_state));
        confirmResultDialog();
        back(detail, photos);
        // After the photo screen returns, the type row rebuilt from the adapter reads "已设置".
        waitFor(() -> "已设置".equals(((TextView) types.getAdapter().getView(1, null, types)
                .findViewById(R.id.tv_shop_type)).getText().toString()));

        type(detail, R.id.et_shop_num, "12");
        type(detail, R.id.et_shop_rent, "8000");
        failOnce("ci/networkDevelopController.do?saveMerchantInfo");
        detail.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交失败/请稍后重试", resultDialog());
        confirmResultDialog();
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME); // the button takes one tap a second
        detail.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交成功/商家情况已经提交到后台", resultDialog());
        confirmResultDialog();
        back(shop, detail);
    }

    private void compete(OpenShopActivity shop) throws Exception {
        shop.findViewById(R.id.ll_open_shop_compete).performClick();
        ShopCompeteActivity compete = next(shop, ShopCompeteActivity.class);
        // The fields are typed as 10 through 15 in array order, so ev_bd, at index 2, gets "12".
        int[] fields = {R.id.ev_elm, R.id.ev_mt, R.id.ev_bd, R.id.ev_kb, R.id.ev_other, R.id.ev_order_everyday};
        for (int i = 0; i < fields.length; i++) {
            type(compete, fields[i], String.valueOf(10 + i));
        }
        failOnce("ci/networkDevelopController.do?saveCompetitionAnalysis");
        compete.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交失败/请稍后重试", resultDialog());
        confirmResultDialog();
        compete.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交成功/竞争分析已经提交到后台", resultDialog());
        confirmResultDialog();
        back(shop, compete);
    }

    @Test
    public void shopDevelopedStepByStepIsOneCompleteRecord() throws Exception {
        MarketOpenActivity hub = open(MarketOpenActivity.class);
        hub.findViewById(R.id.ll_open_shop).performClick();
        OpenShopActivity shop = next(hub, OpenShopActivity.class);
        community(shop);
        merchants(shop);
        compete(shop);
        waitFor(() -> "已设置".equals(text(shop, R.id.tv_community_state))
                && "已设置".equals(text(shop, R.id.tv_merchant_state))
                && "已设置".equals(text(shop, R.id.tv_compete_state)));

        // Looks up the network record by the id saved in "shop" preferences. Getting the same
        // object by community name shows that all three steps wrote one record.
        JsonObject n = server.db.find("networks", "id", prefs("shop").getString("id", ""));
        assertEquals(n, server.db.find("networks", "communityName", "桃源居"));
        assertEquals("22.58", n.get("latitude").getAsString());
        // The community address saved from the map tag includes the latitude 22.58.
        assertTrue(n.get("communityAddress").getAsString().contains("22.58"));
        assertEquals("12", n.get("shopTotalAmount").getAsString());
        // "12" here comes from the competition field ev_bd (10 + 2), while shopTotalAmount above
        // comes from the merchant step's shop count.
        assertEquals("12", n.get("baiduAmount").getAsString());
        // The photo entry is keyed "2" under shopImages, and its shopNum "2" is the count typed on
        // the photo screen.
        JsonObject fruit = n.getAsJsonObject("shopImages").getAsJsonObject("2");
        assertEquals("2", fruit.get("shopNum").getAsString());
        stored(fruit.get("urlString").getAsString());
    }
}
