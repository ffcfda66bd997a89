/*
 * Fills the supplier screen with name, phone, city, address, identity and contract, then submits
 * it. Submitting before a map tag is refused with a toast and saves nothing. After tagging, the
 * first save fails through failOnce and the retry stores a merchant record. The uploads go into
 * the "Merchant" preferences, which the successful submit empties.
 */
package com.brasavo.waimai_send;

import com.brasavo.waimai_send.activity.OpenSupplierActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MarketSupplierTest extends MarketTestCase {

    @Test
    public void supplierIsSavedAsMerchantOfTheSupplierGroupOnceTaggedOnTheMap() throws Exception {
        OpenSupplierActivity supplier = open(OpenSupplierActivity.class);
        type(supplier, R.id.et_merchant_name, "鲜丰蔬菜批发");
        type(supplier, R.id.et_merchant_phone, "13712345678");
        pick(supplier, R.id.tv_merchant_city, "东莞");
        type(supplier, R.id.et_merchant_address, "东城区批发市场A12");
        fillIdCard(supplier, R.id.ll_marchant_photo_IdCard);
        fillContract(supplier, R.id.ll_marchant_photo_contract);
        waitFor(() -> "已填写".equals(text(supplier, R.id.tv_contract_state)));

        // Every field except the map tag is filled, so the refusal shows that the tag alone is
        // required.
        supplier.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请在地图上标记地址", ShadowToast.getTextOfLatestToast());
        assertTrue(server.db.where("merchants", "merchantName", "鲜丰蔬菜批发").isEmpty());

        tagOnMap(supplier, R.id.ll_to_geotip, 23.02, 113.75);
        waitFor(() -> "已标记".equals(text(supplier, R.id.tv_merchant_address_state)));
        failOnce("ci/courierOpenUpMerchantController.do?saveMerchantInformation");
        supplier.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交失败/请稍后重试", resultDialog());
        confirmResultDialog();
        supplier.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交成功/供应商信息已经提交到后台", resultDialog());
        JsonObject m = server.db.find("merchants", "merchantName", "鲜丰蔬菜批发");
        // The asserted groupId "1012" is the value this screen sends for suppliers, unlike the
        // "1001" checked in the merchant test.
        assertEquals("1012", m.get("groupId").getAsString());
        assertEquals("3", m.get("cityId").getAsString());
        assertEquals("23.02", m.get("latitude").getAsString());
        // The supplier flow has no scan step, so the QR code field is saved empty.
        assertEquals("", m.get("qrcodeLibraryId").getAsString());
        // The bank-card photo is the one uploaded in fillIdCard from slot rl_bank_front.
        stored(m.get("bankCardFrontImgUrl").getAsString());
        assertTrue(prefs("Merchant").getAll().isEmpty());
    }
}
