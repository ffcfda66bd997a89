package com.brasavo.waimai_send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

import camera.CameraFrames;

/**
 * 扫一扫: reads a QR code from the camera preview. While the screen shows, each preview frame is
 * decoded with zxing; the first code read is returned to the caller as extra "result" and, when the
 * scanner was started for a result, kept as the merchant's QR code (prefs
 * "Merchant"/"qrcodeLibraryId", step "MerchantRegisterState"/"MerchantCode").
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener {

    /**
     * Message code for one decode attempt. Each attempt posts the next one unless a code was read.
     */
    private static final int DECODE = 1;
    /** Time between two preview frames. */
    private static final long FRAME_DELAY = 200;

    private ImageView preview_view;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DECODE) {
                // CameraFrames.next holds the latest frame. Clearing it means a frame is never
                // decoded twice. With no frame yet, the handler just waits FRAME_DELAY and looks
                // again.
                Bitmap frame = CameraFrames.next;
                if (frame != null) {
                    CameraFrames.next = null;
                    preview_view.setImageBitmap(frame);
                    String result = decode(frame);
                    if (result != null) {
                        handleDecode(result);
                        // No further message is posted once a code is read, so the screen finishes
                        // with exactly one result.
                        return;
                    }
                }
                sendEmptyMessageDelayed(DECODE, FRAME_DELAY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        preview_view = (ImageView) findViewById(R.id.preview_view);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("扫一扫");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts here and stops in onPause, so frames are decoded only while this screen
        // is in front.
        handler.sendEmptyMessage(DECODE);
    }

    @Override
    protected void onPause() {
        // Drops the pending attempt so no decode runs after the screen has left the front.
        handler.removeMessages(DECODE);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * @return the text of the QR code in the frame, or null when the frame holds none
     */
    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One ARGB int per pixel, e.g. 640 x 480 needs 307200 entries.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // The code's text bytes are read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(bitmap, hints).getText();
        } catch (ReaderException e) {
            // ReaderException covers a frame with no readable code; the caller then tries the next
            // frame.
            return null;
        }
    }

    private void handleDecode(String result) {
        // Only AddMerchantActivity starts the scanner for a result; other scans are not the merchant's
        if (getCallingActivity() != null) {
            // commit writes synchronously, so the values are on disk before the screen finishes.
            SharedPreferences.Editor merchant = getSharedPreferences("Merchant", Context.MODE_PRIVATE).edit();
            merchant.putString("qrcodeLibraryId", result);
            merchant.commit();
            SharedPreferences.Editor state = getSharedPreferences("MerchantRegisterState", Context.MODE_PRIVATE).edit();
            state.putString("MerchantCode", "已设置");
            state.commit();
        }
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
