/*
 * Puts an 80 by 80 magenta JPEG on the server under a courier key and sets its URL as the
 * courier's image. It then logs in and opens the profile screen. The test checks the shown name,
 * phone, role and job id, waits until the image view's centre pixel is magenta, and taps the QR
 * row. That tap must start the QR screen and finish the profile screen.
 */
package com.brasavo.waimai_send;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brasavo.waimai_send.activity.RQCodeActivity;
import com.brasavo.waimai_send.activity.UserInfoActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountUserInfoTest extends AccountTestCase {

    /** The courier's picture, stored on the server like an uploaded one. */
    private String storePicture(String key) throws Exception {
        Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Uploads by HTTP PUT under the server's oss/ path, where stored() reads pictures back
        // from; the returned URL is what goes into the courier record.
        HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "oss/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(jpeg.toByteArray());
        }
        assertEquals(200, put.getResponseCode());
        return server.url() + "oss/" + key;
    }

    @Test
    public void showsTheLoggedInCouriersDetailsAndPictureAndOpensTheQrCodes() throws Exception {
        // Set before login, so the record the login reads already holds this URL.
        courier("13800000001").addProperty("image", storePicture("courier/avatar_10001.jpg"));
        started(login("13800000001", "123456"), BaseOrderFragment.class);

        UserInfoActivity a = open(UserInfoActivity.class, null);
        assertEquals("个人信息", text(a, R.id.txt_title_name));
        assertEquals("13800000001", text(a, R.id.text_username));
        assertEquals("13800000001", text(a, R.id.text_phone));
        assertEquals("骑手", text(a, R.id.txt_postionname));
        assertEquals("1", text(a, R.id.txt_myjobid));
        ImageView picture = (ImageView) a.findViewById(R.id.img_userpic2);
        waitFor(() -> {
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            // JPEG compression and scaling shift colours slightly, so thresholds are used; magenta
            // itself is red 255, green 0, blue 255.
            return Color.red(pixel) > 200 && Color.blue(pixel) > 200 && Color.green(pixel) < 50;
        });

        a.findViewById(R.id.ll_rqcode).performClick();
        started(a, RQCodeActivity.class);
        assertTrue(a.isFinishing());
    }
}
