/*
 * Drives the merchant sign-up screen through its sub-screens and submits the result to the stub
 * server. Each sub-screen is started for a result, filled, confirmed, and handed back with back(),
 * which fails while the child is still open. The tests then check the record saved on the server
 * and the "Merchant" and "MerchantRegisterState" drafts in shared preferences. The submit path is
 * checked after one failed attempt, without a QR code, and with a code the server refuses.
 */
package com.brasavo.waimai_send;

import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.brasavo.waimai_send.activity.AddMerchantActivity;
import com.brasavo.waimai_send.activity.AddMerchantAddressActivity;
import com.brasavo.waimai_send.activity.AddMerchantDetailActivity;
import com.brasavo.waimai_send.activity.AddMerchantGeoTagActivity;
import com.brasavo.waimai_send.activity.MerchantBussinessServicesActivity;
import com.brasavo.waimai_send.activity.MerchantPhotoUpdateActivity;
import com.brasavo.waimai_send.utils.CreateQRImage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import camera.CameraFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketMerchantTest extends MarketTestCase {

    /** Fills 商家资料 and tags the address on the map. */
    private void fillDetail(AddMerchantActivity add) throws Exception {
        add.findViewById(R.id.tv_merchant_detail).performClick();
        AddMerchantDetailActivity detail = next(add, AddMerchantDetailActivity.class);
        type(detail, R.id.et_merchant_name, "川味小馆");
        type(detail, R.id.et_merchant_phone, "13912345678");
        type(detail, R.id.et_merchant_address, "南山区科技园二路6号");
        pick(detail, R.id.tv_merchant_from, "地推商家");
        pick(detail, R.id.tv_merchant_type, "快餐小吃");
        pick(detail, R.id.tv_merchant_send, "外卖配送");
        pick(detail, R.id.ll_merchant_city, "深圳");
        // The map tag is written back through the activity result, and the detail screen updates
        // its address state afterwards, so the test waits for "已标记" rather than reading it at
        // once.
        tagOnMap(detail, R.id.ll_to_geotip, 22.5405, 113.9521);
        waitFor(() -> "已标记".equals(text(detail, R.id.tv_merchant_address_state)));
        // Confirm must finish the detail screen; otherwise back() fails and reports the latest
        // toast, which is usually the missing field.
        detail.findViewById(R.id.btn_confirm).performClick();
        back(add, detail);
    }

    /** 资质审核: ID card and contract. */
    private void fillCheck(AddMerchantActivity add) throws Exception {
        add.findViewById(R.id.tv_merchant_check).performClick();
        MerchantPhotoUpdateActivity check = next(add, MerchantPhotoUpdateActivity.class);
        fillIdCard(check, R.id.ll_marchant_photo_IdCard);
        waitFor(() -> "已填写".equals(text(check, R.id.tv_id_state)));
        fillContract(check, R.id.ll_marchant_photo_contract);
        // The business-license row opens its own screen. There the photo is only started and
        // cancelled, and the contract state is awaited afterwards.
        check.findViewById(R.id.ll_marchant_photo_service_bussiness_license).performClick();
        cancelPhoto(next(check, MerchantBussinessServicesActivity.class), R.id.rl_bussiness);
        waitFor(() -> "已填写".equals(text(check, R.id.tv_contract_state)));
        check.findViewById(R.id.btn_confirm).performClick();
        back(add, check);
    }

    @Test
    public void merchantFilledOnEveryStepAndScannedIsSubmitted() throws Exception {
        AddMerchantActivity add = open(AddMerchantActivity.class);
        fillDetail(add);
        fillCheck(add);
        // Both rows turn "已填写" only after each child's result has been handled, so the test polls
        // instead of asserting straight away.
        waitFor(() -> "已填写".equals(text(add, R.id.tv_merchant_detail)) && "已填写".equals(text(add, R.id.tv_merchant_check)));

        add.findViewById(R.id.tv_merchant_code).performClick();
        // The frame is set before next() builds and sets up the capture screen, so its camera sees
        // this QR image and the scan returns "QR10001".
        CameraFrames.next = new CreateQRImage().createQRImage("QR10001", 300, 300);
        back(add, next(add, MipcaActivityCapture.class));
        waitFor(() -> "已设置".equals(text(add, R.id.tv_merchant_code)));

        // The first submit is expected to show the failure dialog and the second to succeed, so a
        // failed submit must leave the form ready to send again.
        failOnce("ci/courierOpenUpMerchantController.do?saveMerchantInformation");
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交失败/请稍后重试", resultDialog());
        confirmResultDialog();
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交成功/商家资料已经提交到后台", resultDialog());
        List<JsonObject> saved = server.db.where("merchants", "merchantName", "川味小馆");
        // Only one record exists after two confirms, so the failed attempt left nothing on the
        // server.
        assertEquals(1, saved.size());
        JsonObject m = saved.get(0);
        // "10001" is the user id set by the courier() setup in MarketTestCase.
        assertEquals("10001", m.get("courierId").getAsString());
        assertEquals("1", m.get("state").getAsString());
        assertEquals("QR10001", m.get("qrcodeLibraryId").getAsString());
        assertEquals("1001", m.get("groupId").getAsString());
        assertEquals("5", m.get("bankId").getAsString());
        // The latitude is the one tapped on the map in fillDetail, 22.5405, kept as the same
        // string.
        assertEquals("22.5405", m.get("latitude").getAsString());
        stored(m.get("idCardFrontImgUrl").getAsString());
        stored(m.get("merchantImgUrl").getAsString());
        // fillContract uploads a single photo, so removing the commas from the joined list leaves
        // exactly one url to check.
        stored(m.get("contractImgUrls").getAsString().replace(",", ""));
        // A successful submit empties the "Merchant" draft.
        assertTrue(prefs("Merchant").getAll().isEmpty());
        confirmResultDialog();
        assertTrue(add.isFinishing());
    }

    @Test
    public void addressRowOpensTheAddressScreenWhoseCityDialogClosesAndMapTagsTheMerchant() throws Exception {
        AddMerchantActivity add = open(AddMerchantActivity.class);
        add.findViewById(R.id.tv_bussiness_address).performClick();
        AddMerchantAddressActivity address = next(add, AddMerchantAddressActivity.class);
        pick(address, R.id.ll_merchant_city, "广州");
        // pick() taps the row until the list dialog shows; after the city is chosen, no dialog may
        // still be showing.
        assertEquals(null, shownDialog());
        type(address, R.id.et_merchant_address, "天河路100号");
        // tagOnMap returns the map's controller so the test can tear the map down itself.
        ActivityController<AddMerchantGeoTagActivity> map = tagOnMap(address, R.id.ll_to_geotip, 23.13, 113.32);
        BaiduMap baidu = ((MapView) map.get().findViewById(R.id.bmapView)).getMap();
        MyLocationData fix = baidu.getLocationData();
        map.pause().stop().destroy();
        // Idling the main looper for five minutes gives any pending location updates time to
        // arrive. The same MyLocationData object afterwards shows that none arrived once the map
        // was destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertSame(fix, baidu.getLocationData()); // a closed map locates no more
        assertEquals("已标记", prefs("MerchantRegisterState").getString("MerchantAddressDetail", ""));
        // The tag is recorded under the merchant's state preferences only, not the shop's.
        assertFalse(prefs("ShopRegisterState").contains("MerchantAddressDetail"));
        waitFor(() -> "已标记".equals(text(address, R.id.tv_merchant_address_state)));
        address.findViewById(R.id.btn_confirm).performClick();
        back(add, address);
        waitFor(() -> "已填写".equals(text(add, R.id.tv_bussiness_address)));
        // The asserted "2" is the cityId the address screen stored for the picked city, "广州".
        assertEquals("2", prefs("Merchant").getString("cityId", ""));
        assertEquals("23.13", prefs("Merchant").getString("latitude", ""));
        // A newly opened sign-up screen reads the saved draft, so the address row shows "已填写"
        // again.
        assertEquals("已填写", text(open(AddMerchantActivity.class), R.id.tv_bussiness_address));
    }

    @Test
    public void draftWithAQrCodeOfAnotherMerchantIsRefusedAndKept() throws Exception {
        // The draft is written straight into preferences, with detail and check marked filled, so
        // only the QR step is missing.
        prefs("Merchant").edit().putString("merchantName", "粥铺").putString("merchantSourceName", "地推商家").commit();
        prefs("MerchantRegisterState").edit().putString("MerchantDetail", "已填写")
                .putString("MerchantCheck", "已填写").commit();
        AddMerchantActivity add = open(AddMerchantActivity.class);
        // With no scanned code, submit stops at a toast before any request is sent.
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先扫码绑定商家", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.tv_merchant_code).performClick();
        CameraFrames.next = new CreateQRImage().createQRImage("QR10003", 300, 300);
        back(add, next(add, MipcaActivityCapture.class));
        waitFor(() -> "已设置".equals(text(add, R.id.tv_merchant_code)));
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交失败/该二维码已绑定其他商家", resultDialog());
        // The refused code saves nothing for this merchant, while the draft, scanned code
        // included, stays in preferences for another try.
        assertTrue(server.db.where("merchants", "merchantName", "粥铺").isEmpty());
        assertEquals("QR10003", prefs("Merchant").getString("qrcodeLibraryId", ""));
    }
}
