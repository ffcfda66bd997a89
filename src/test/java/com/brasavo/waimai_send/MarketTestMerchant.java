package com.brasavo.waimai_send;

import android.graphics.Color;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brasavo.waimai_send.activity.AddMerchantActivity;
import com.brasavo.waimai_send.activity.AddMerchantAddressActivity;
import com.brasavo.waimai_send.activity.AddMerchantDetailActivity;
import com.brasavo.waimai_send.activity.AddMerchantGeoTagActivity;
import com.brasavo.waimai_send.activity.MerchantContractActivity;
import com.brasavo.waimai_send.activity.MerchantIDCardActivity;
import com.brasavo.waimai_send.activity.MerchantPhotoUpdateActivity;
import com.brasavo.waimai_send.utils.CreateQRImage;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import camera.CameraFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MarketTestMerchant extends MarketTestCase {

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
        detail.findViewById(R.id.ll_to_geotip).performClick();
        AddMerchantGeoTagActivity map = next(detail, AddMerchantGeoTagActivity.class);
        ((MapView) map.findViewById(R.id.bmapView)).getMap().performClick(new LatLng(22.5405, 113.9521));
        waitFor(() -> true);
        map.findViewById(R.id.to_attendance_tip).performClick();
        back(detail, map);
        waitFor(() -> "已标记".equals(text(detail, R.id.tv_merchant_address_state)));
        detail.findViewById(R.id.btn_confirm).performClick();
        back(add, detail);
    }

    /** 资质审核: ID card with bank and four photos, then the contract with one photo. */
    private void fillCheck(AddMerchantActivity add) throws Exception {
        add.findViewById(R.id.tv_merchant_check).performClick();
        MerchantPhotoUpdateActivity check = next(add, MerchantPhotoUpdateActivity.class);
        check.findViewById(R.id.ll_marchant_photo_IdCard).performClick();
        MerchantIDCardActivity id = next(check, MerchantIDCardActivity.class);
        type(id, R.id.et_real_name, "陈老板");
        type(id, R.id.et_idcard, "440301199003071230");
        type(id, R.id.et_bank_person_name, "陈老板");
        pick(id, R.id.ll_bank_list, "招商银行");
        type(id, R.id.et_bank_bratch, "科技园支行");
        type(id, R.id.et_bank_card_no, "6225880000000001");
        uploadFromAlbum(id, R.id.rl_bussinessman_front_idcard, "Merchant", "idcard.jpg");
        uploadFromAlbum(id, R.id.rl_bussinessman_back_idcard, "Merchant", "idcardback.jpg");
        uploadFromAlbum(id, R.id.rl_bank_front, "Merchant", "bank.jpg");
        uploadFromAlbum(id, R.id.rl_bussinessman_front_face, "Merchant", "face.jpg");
        id.findViewById(R.id.btn_confirm).performClick();
        back(check, id);
        waitFor(() -> "已填写".equals(text(check, R.id.tv_id_state)));

        check.findViewById(R.id.ll_marchant_photo_contract).performClick();
        MerchantContractActivity contract = next(check, MerchantContractActivity.class);
        type(contract, R.id.et_contract_no, "HT-2026-01");
        uploadFromAlbum(contract, R.id.rl_contract_1, "Merchant", "contract1.jpg");
        contract.findViewById(R.id.btn_confirm).performClick();
        back(check, contract);
        waitFor(() -> "已填写".equals(text(check, R.id.tv_contract_state)));
        check.findViewById(R.id.btn_confirm).performClick();
        back(add, check);
    }

    @Test
    public void merchantFilledOnEveryStepAndScannedIsSubmitted() throws Exception {
        AddMerchantActivity add = open(AddMerchantActivity.class);
        fillDetail(add);
        fillCheck(add);
        waitFor(() -> "已填写".equals(text(add, R.id.tv_merchant_detail)) && "已填写".equals(text(add, R.id.tv_merchant_check)));

        add.findViewById(R.id.tv_merchant_code).performClick();
        CameraFrames.next = new CreateQRImage().createQRImage("QR10001", 300, 300);
        back(add, next(add, com.brasavo.waimai_send.MipcaActivityCapture.class));
        waitFor(() -> "已设置".equals(text(add, R.id.tv_merchant_code)));

        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交成功/商家资料已经提交到后台", resultDialog());
        List<JsonObject> saved = server.db.where("merchants", "merchantName", "川味小馆");
        assertEquals(1, saved.size());
        JsonObject m = saved.get(0);
        assertEquals("10001", m.get("courierId").getAsString());
        assertEquals("1", m.get("state").getAsString());
        assertEquals("QR10001", m.get("qrcodeLibraryId").getAsString());
        assertEquals("1001", m.get("groupId").getAsString());
        assertEquals("4", m.get("bankId").getAsString());
        assertEquals("22.5405", m.get("latitude").getAsString());
        stored(m.get("idCardFrontImgUrl").getAsString());
        stored(m.get("merchantImgUrl").getAsString());
        stored(m.get("contractImgUrls").getAsString().replace(",", ""));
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
        assertEquals(null, shownDialog());
        type(address, R.id.et_merchant_address, "天河路100号");
        address.findViewById(R.id.ll_to_geotip).performClick();
        AddMerchantGeoTagActivity map = next(address, AddMerchantGeoTagActivity.class);
        ((MapView) map.findViewById(R.id.bmapView)).getMap().performClick(new LatLng(23.13, 113.32));
        waitFor(() -> true);
        map.findViewById(R.id.to_attendance_tip).performClick();
        back(address, map);
        assertEquals("已标记", prefs("MerchantRegisterState").getString("MerchantAddressDetail", ""));
        assertFalse(prefs("ShopRegisterState").contains("MerchantAddressDetail"));
        waitFor(() -> "已标记".equals(text(address, R.id.tv_merchant_address_state)));
        address.findViewById(R.id.btn_confirm).performClick();
        back(add, address);
        waitFor(() -> "已填写".equals(text(add, R.id.tv_bussiness_address)));
        assertEquals("2", prefs("Merchant").getString("cityId", ""));
        assertEquals("23.13", prefs("Merchant").getString("latitude", ""));
        assertEquals("已填写", text(open(AddMerchantActivity.class), R.id.tv_bussiness_address));
    }
}
