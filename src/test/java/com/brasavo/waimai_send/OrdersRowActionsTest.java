/*
 * Tests the controls of delivering rows: goods list and totals, collapsing the details, calling
 * the customer and the merchant, and printing a receipt. A supply-chain order's QR code is read
 * back with ZXing, and a recycled row gets its hidden controls back.
 */
package com.brasavo.waimai_send;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OrdersRowActionsTest extends OrdersTestBase {

    /**
     * Copies the bitmap's ARGB pixels row by row (stride = width) into a luminance source,
     * binarizes it with HybridBinarizer and decodes it with QRCodeReader; it throws if no code is
     * found.
     */
    private static String decode(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void printHandOverQrGoodsAndCalls() throws Exception {
        loginOnDuty();
        BaseOrderFragment main = openMain();
        main.findViewById(R.id.rl_process).performClick();
        waitFor(() -> tab(main, 1) != null && rows(list(tab(main, 1))).size() == 5);
        ListView lv = list(tab(main, 1));

        View paid = rows(lv).get(0);
        ViewGroup goods = (ViewGroup) paid.findViewById(R.id.ll_child);
        // The paid order has three goods lines; the totals cover all of them, 4 items and ¥42.00.
        assertEquals(3, goods.getChildCount());
        assertEquals("宫保鸡丁|X1|¥22.00|", texts(goods.getChildAt(0)));
        assertEquals("X4", text(paid, R.id.tv_all_count));
        assertEquals("¥42.00", text(paid, R.id.tv_all_money));
        // Tapping the head toggles the details: the first tap hides them and the second shows them
        // again.
        paid.findViewById(R.id.ll_item_head).performClick();
        assertEquals(View.GONE, paid.findViewById(R.id.ll_order_detail).getVisibility());
        paid.findViewById(R.id.ll_item_head).performClick();
        assertEquals(View.VISIBLE, paid.findViewById(R.id.ll_order_detail).getVisibility());

        // The customer's phone is called directly with ACTION_CALL.
        paid.findViewById(R.id.tv_user_phone).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        // After the print is confirmed, the server records printCount on 20011, then the
        // sent-to-printer toast appears.
        paid.findViewById(R.id.btn_paint_ticket).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).getRootView();
        assertEquals("确定要打印小票吗？", text(dialog, R.id.txt_confirm_tip));
        dialog.findViewById(R.id.txt_yes).performClick();
        waitFor(() -> order("20011").has("printCount"));
        waitFor(() -> "小票已发送到打印机".equals(ShadowToast.getTextOfLatestToast()));

        // Row 3 is supply-chain order 20014: no deliver or print button, a dialled merchant phone,
        // and a button that shows a QR code.
        View supply = rows(lv).get(3);
        assertEquals(View.GONE, supply.findViewById(R.id.btn_startButton).getVisibility());
        assertEquals(View.GONE, supply.findViewById(R.id.btn_paint_ticket).getVisibility());
        supply.findViewById(R.id.tv_bussiness_phone).performClick();
        assertEquals("tel:0755-26000001", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("显示二维码", text(supply, R.id.btn_Button));
        supply.findViewById(R.id.btn_Button).performClick();
        // The QR dialog's image is awaited because the dialog comes up asynchronously.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_rq) != null);
        android.app.Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("物流订单二维码", text(qr.findViewById(R.id.dialog_confirm).getRootView(), R.id.tv_dialog_title));
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_dialog_rq)).getDrawable()).getBitmap();
        // The code holds the order's pay id, P202612120014.
        assertEquals("P202612120014", decode(code));
        qr.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(qr.isShowing());
        // Reusing the supply-chain row for the first, paid order must make its deliver button and
        // title visible again.
        View recycled = lv.getAdapter().getView(lv.getHeaderViewsCount(), supply, lv);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.btn_startButton).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_title_name).getVisibility());
    }
}
