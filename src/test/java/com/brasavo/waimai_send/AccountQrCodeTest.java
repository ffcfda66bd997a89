/*
 * Logs in a courier, opens the QR-code screen and taps the promotion row. It then decodes the
 * bitmap in the new dialog's image view with ZXing. The decoded text must equal the rechargeUrl
 * the server holds for courierType 3, followed by 10009.
 */
package com.brasavo.waimai_send;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brasavo.waimai_send.activity.RQCodeActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class AccountQrCodeTest extends AccountTestCase {

    @Test
    public void promotionUrlOfTheCourierTypeIsDrawnAsAQrCode() throws Exception {
        started(login("13800000009", "123456"), BaseOrderFragment.class);
        RQCodeActivity a = open(RQCodeActivity.class, null);
        // Kept so the wait below accepts only a dialog shown after the tap, not one left over from
        // login.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.ll_vip_extension).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.iv_rq) != null);

        Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_rq)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row with a stride of the width, which is
        // the layout RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        String url = server.db.find("rechargePromotions", "courierType", "3").get("rechargeUrl").getAsString();
        assertEquals(url + "10009", read);
    }
}
