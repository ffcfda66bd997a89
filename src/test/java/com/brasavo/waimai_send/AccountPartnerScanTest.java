/*
 * Logs in a courier whose account has no bound partner and accepts the prompt the login dialog
 * shows. It then queues a generated QR image for the camera, so the scan screen built from the
 * intent the login screen started ends with RESULT_OK and the code's text as its "result" extra.
 * The login screen must stay open and usable afterwards. A merchant screen opened with no intent
 * still shows its code as unset.
 */
package com.brasavo.waimai_send;

import android.app.Activity;

import com.brasavo.waimai_send.activity.AddMerchantActivity;
import com.brasavo.waimai_send.activity.WorkActivity;
import com.brasavo.waimai_send.utils.CreateQRImage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import camera.CameraFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountPartnerScanTest extends AccountTestCase {

    @After
    public void cameraOff() {
        // CameraFrames.next is static, so it is cleared after each test; otherwise a queued frame
        // could reach a scanner in a later test.
        CameraFrames.next = null;
    }

    @Test
    public void courierWithoutPartnerScansThePartnersCodeFromTheLoginDialog() throws Exception {
        WorkActivity login = login("13800000007", "123456");
        waitFor(() -> App.user != null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您尚未绑定合作商，请绑定！", dialogTip());
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();

        // Queued before the scanner activity is built, so the scanner has this 240 by 240 code to
        // read once it starts.
        CameraFrames.next = new CreateQRImage().createQRImage("PARTNER-3001", 240, 240);
        MipcaActivityCapture scanner = open(MipcaActivityCapture.class, started(login, MipcaActivityCapture.class));
        waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("PARTNER-3001", shadowOf(scanner).getResultIntent().getStringExtra("result"));
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.txt_work).isShown());
        // a scan not started for a result is no merchant's code
        assertEquals("未设置", text(open(AddMerchantActivity.class, null), R.id.tv_merchant_code));
    }
}
