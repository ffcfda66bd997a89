/*
 * Drives the partner sign-up screen through its base-info and qualification sub-screens and
 * submits it to the stub server. Each child is opened with next(), filled, confirmed, and returned
 * to its parent with back(). The qualification screen has its own identity and contract children,
 * which must be returned to it before it is returned to the partner screen. Photos are uploaded
 * into the "partnerDetail" preferences, which a successful submit empties.
 */
package com.brasavo.waimai_send;

import android.widget.PopupWindow;

import com.brasavo.waimai_send.activity.OpenPartnerActivity;
import com.brasavo.waimai_send.activity.OpenPartnerBaseInfoActivity;
import com.brasavo.waimai_send.activity.OpenPartnerContractActivity;
import com.brasavo.waimai_send.activity.OpenPartnerIndentifyActivity;
import com.brasavo.waimai_send.activity.OpenPartnerQualificationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketPartnerTest extends MarketTestCase {

    /**
     * Clicks the region row and returns the newest popup window the application shows, which is
     * the province and city wheel picker.
     */
    private static PopupWindow regionPicker(OpenPartnerBaseInfoActivity base) {
        base.findViewById(R.id.tv_partner_region).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void fillBaseInfo(OpenPartnerActivity partner) throws Exception {
        partner.findViewById(R.id.ll_base_info).performClick();
        OpenPartnerBaseInfoActivity base = next(partner, OpenPartnerBaseInfoActivity.class);
        type(base, R.id.et_partner_name, "宝安速达合作社");
        type(base, R.id.et_partner_tel, "13612345678");
        type(base, R.id.et_merchant_tel, "075526661234");
        pick(base, R.id.tv_sign_num, "10");
        // Every other field is filled, so this confirm isolates the region check: it must be
        // refused with this toast and leave the screen open.
        base.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        // Both wheels are set to index 1 and confirmed. The row text then joins the chosen
        // province and city with a full-width comma, here "广东省，深圳市".
        PopupWindow picker = regionPicker(base);
        ((WheelView) picker.getContentView().findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) picker.getContentView().findViewById(R.id.id_city)).setCurrentItem(1);
        picker.getContentView().findViewById(R.id.tv_city_confirm).performClick();
        assertEquals("广东省，深圳市", text(base, R.id.tv_partner_region));
        // opened again and closed by a touch outside: the region shown is the one saved
        regionPicker(base).dismiss();

        pick(base, R.id.tv_bank_list, "中国建设银行");
        type(base, R.id.et_partner_bank_cardno, "6227000000001234");
        type(base, R.id.et_partner_open_bank, "宝安支行");
        type(base, R.id.et_partner_bank_hold, "赵合作");
        // With the region and bank details set, confirm finishes the base-info screen, which
        // back() checks.
        base.findViewById(R.id.btn_confirm).performClick();
        back(partner, base);
    }

    private static void fillQualification(OpenPartnerActivity partner) throws Exception {
        partner.findViewById(R.id.ll_qualification_check).performClick();
        OpenPartnerQualificationActivity check = next(partner, OpenPartnerQualificationActivity.class);
        // The identity screen is a child of the qualification screen, so it is started by check
        // and returned to check.
        check.findViewById(R.id.ll_identity_verify).performClick();
        OpenPartnerIndentifyActivity id = next(check, OpenPartnerIndentifyActivity.class);
        type(id, R.id.et_real_name, "赵合作");
        type(id, R.id.et_idcard, "440301198801011238");
        // A cancelled camera attempt and a cancelled crop must leave the slot usable, so the album
        // upload into the same slot follows.
        cancelPhoto(id, R.id.rl_bussinessman_front_idcard);
        // Each upload waits until its url is stored in "partnerDetail" under the slot's file name.
        uploadFromAlbum(id, R.id.rl_bussinessman_front_idcard, "partnerDetail", "idcard.jpg");
        uploadFromAlbum(id, R.id.rl_bussinessman_back_idcard, "partnerDetail", "idcardback.jpg");
        uploadFromAlbum(id, R.id.rl_bank_front, "partnerDetail", "bank.jpg");
        id.findViewById(R.id.btn_confirm).performClick();
        back(check, id);

        check.findViewById(R.id.ll_contract_info).performClick();
        OpenPartnerContractActivity contract = next(check, OpenPartnerContractActivity.class);
        type(contract, R.id.et_contract_no, "HZ-2026-08");
        cancelPhoto(contract, R.id.rl_contract_1);
        uploadFromAlbum(contract, R.id.rl_contract_1, "partnerDetail", "contract1.jpg");
        uploadFromAlbum(contract, R.id.rl_contract_2, "partnerDetail", "contract2.jpg");
        contract.findViewById(R.id.btn_confirm).performClick();
        back(check, contract);
        // The contract state changes only after the contract result is handled, so the test waits
        // before confirming the qualification screen.
        waitFor(() -> "已填写".equals(text(check, R.id.tv_partner_contract)));
        check.findViewById(R.id.btn_confirm).performClick();
        back(partner, check);
    }

    @Test
    public void partnerWithBaseInfoAndQualificationIsSubmitted() throws Exception {
        OpenPartnerActivity partner = open(OpenPartnerActivity.class);
        fillBaseInfo(partner);
        fillQualification(partner);
        waitFor(() -> "已填写".equals(text(partner, R.id.tv_partner_detail))
                && "已填写".equals(text(partner, R.id.tv_partner_check)));
        // After failOnce on the save endpoint, the first submit shows the failure dialog and the
        // retry succeeds.
        failOnce("ci/partnerDevelopController.do?savePartnerDevelop");
        partner.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交失败/请稍后重试", resultDialog());
        confirmResultDialog();
        partner.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交成功/合作商资料已经提交到后台", resultDialog());

        JsonObject p = server.db.find("partners", "partnerName", "宝安速达合作社");
        assertEquals("10001", p.get("courierId").getAsString());
        // The province and city are saved as the names shown in the picker, as "广东省" and "深圳市",
        // not as separate codes.
        assertEquals("广东省", p.get("provCode").getAsString());
        assertEquals("深圳市", p.get("cityCode").getAsString());
        // "10" is the value picked for tv_sign_num in fillBaseInfo.
        assertEquals("10", p.get("accountAmount").getAsString());
        assertEquals("2", p.get("bankId").getAsString());
        assertEquals("1", p.get("state").getAsString());
        stored(p.get("idcardPhotoFront").getAsString());
        // Two contract photos were uploaded, so the field holds two urls split by a comma; the
        // second one is checked on the server.
        String[] contract = p.get("contractPhoto").getAsString().split(",");
        assertEquals(2, contract.length);
        stored(contract[1]);
        // The "partnerDetail" upload preferences are emptied after the successful submit.
        assertTrue(prefs("partnerDetail").getAll().isEmpty());
    }
}
