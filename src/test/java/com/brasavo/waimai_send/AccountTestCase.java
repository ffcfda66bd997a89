package com.brasavo.waimai_send;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_send.activity.WorkActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs' tests: a phone with storage for photos, and the steps a user takes on these screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AccountTestCase extends ServerTestCase {

    @Before
    public void mountStorage() {
        // Storage is mounted before each test; the photo helpers write the camera and crop output
        // files there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the account and password on a new login screen and taps login. */
    protected static WorkActivity login(String account, String password) {
        // Cleared so that waits on App.user only succeed once this login has set it.
        App.user = null;
        WorkActivity a = open(WorkActivity.class, null);
        type(a, R.id.user_phone, account);
        type(a, R.id.user_pwd, password);
        a.findViewById(R.id.txt_work).performClick();
        return a;
    }

    /** Waits until the activity starts a screen of the type; returns its intent. */
    protected static Intent started(Activity a, Class<?> type) throws Exception {
        // Fails if the first screen started is of another type, rather than waiting for a later
        // one. getNextStartedActivity consumes the intent, so the next call sees the start after
        // it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The text of the dialog shown last (a confirm dialog's tip). */
    protected static String dialogTip() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm_tip)).getText().toString();
    }

    /** Taps the row that opens a list loaded from the server (again while it is still loading); returns the list. */
    protected static ListView openList(Activity a, int row) throws Exception {
        // A tap while the list is still loading may not show it. So the row is tapped again every
        // 100 ms until a new, showing dialog that holds the list appears.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != before && d != null && d.isShowing() && d.findViewById(R.id.lv_select_dialog) != null) {
                return true;
            }
            a.findViewById(row).performClick();
            Thread.sleep(100);
            return false;
        });
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_dialog);
    }

    protected static void pick(ListView list, int position) {
        // The row's view comes straight from the adapter, with the position used as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** In the 相册/拍照 dialog: takes a photo with the camera, which the crop screen then crops in place. */
    protected static void takePhoto(Activity a, int color) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_select_two_two).performClick();
        // The app tells the camera where to write through EXTRA_OUTPUT; the test writes a 300x400
        // JPEG there, as a camera would.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(photo, color, 300, 400);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        crop(a, photo, color);
    }

    /** Taps the slot and backs out of the camera, then takes a photo and backs out of the crop screen: nothing is cropped or uploaded. */
    protected static void cancelPhoto(Activity a, int slot) throws Exception {
        // Cleared so the first start read below is this slot's camera.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_select_two_two).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera must start no crop screen.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        a.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_select_two_two).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        writeJpeg(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0xFF000000, 300, 400);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Cancelling the crop closes the dialog and uploads nothing.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** In the 相册/拍照 dialog: picks a picture from the album, which the crop screen crops into the app's file. */
    protected static void pickPhoto(Activity a, int color) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_select_two_one).performClick();
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A media content uri standing for the picture picked in the album.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
        crop(a, picture, color);
    }

    /** The crop screen: reads its picture and its int aspect ratio, writes the cropped JPEG where it is asked to. */
    private static void crop(Activity a, Uri picture, int color) throws Exception {
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(picture, crop.getData());
        // Checked in thousandths with integer division: aspectX 200 and aspectY 317 give 317000 /
        // 200 = 1585. A missing aspectX divides by zero and fails the test.
        assertEquals(1585, crop.getIntExtra("aspectY", 0) * 1000 / crop.getIntExtra("aspectX", 0));
        // A 100x158 output roughly keeps that ratio.
        writeJpeg(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), color, 100, 158);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static void writeJpeg(Uri file, int color, int width, int height) throws Exception {
        File f = new File(file.getPath());
        // The output folder may not exist yet.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The picture stored on the server (OSS stand-in) under the url the app kept for it. */
    protected Bitmap stored(String url) {
        // The url must be the server's url + "oss/" followed by the key. For example, server.url()
        // + "oss/courier/avatar_10001.jpg" gives the key "courier/avatar_10001.jpg". A url without
        // "courier/" makes substring throw.
        assertEquals(server.url() + "oss/", url.substring(0, url.lastIndexOf("courier/")));
        byte[] data = server.file(url.substring(url.lastIndexOf("courier/")));
        // BitmapFactory returns null if the stored bytes are not an image.
        return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    protected JsonObject courier(String mobile) {
        return server.db.find("couriers", "mobile", mobile);
    }

    protected String smsCode(String mobile) {
        // Only works after a code has been sent to this number.
        return server.db.find("smsCodes", "mobile", mobile).get("code").getAsString();
    }
}
