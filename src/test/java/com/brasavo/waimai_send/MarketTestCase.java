package com.brasavo.waimai_send;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brasavo.waimai_send.activity.AddMerchantGeoTagActivity;
import com.brasavo.waimai_send.activity.MerchantContractActivity;
import com.brasavo.waimai_send.activity.MerchantIDCardActivity;
import com.brasavo.waimai_send.domin.User;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import photo.util.Bimp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market screens' tests: courier 10001 is logged in and the SD card is in. */
public abstract class MarketTestCase extends ServerTestCase {

    @Before
    public void courier() {
        User user = new User();
        user.setUserId(10001);
        App.user = user;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bimp.tempSelectBitmap.clear();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen `from` started last, shown; one started for a result knows its caller. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return started(from, screen).setup().get();
    }

    /** The controller of the screen `from` started last, not created yet. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started.intent);
        if (started.requestCode >= 0) {
            shadowOf(controller.get()).setCallingActivity(from.getComponentName());
        }
        return controller;
    }

    /** Hands the result of the finished screen `child` back to `parent`, which started it. */
    static void back(Activity parent, Activity child) {
        assertTrue("still open, last toast: " + ShadowToast.getTextOfLatestToast(), child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps `id` until its list has come from the server and the list dialog shows, then picks `item`. */
    static void pick(Activity a, int id, String item) throws Exception {
        waitFor(() -> {
            a.findViewById(id).performClick();
            return shownDialog() != null && shownDialog().findViewById(R.id.lv_select_dialog) != null;
        });
        ListView list = (ListView) shownDialog().findViewById(R.id.lv_select_dialog);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (item.equals(((TextView) row.findViewById(R.id.fragment_second_register_popup_list_tv)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the list");
    }

    /** The text shown by the result dialog (DialogUtil.confirm) once it is up. */
    static String resultDialog() throws Exception {
        waitFor(() -> shownDialog() != null && shownDialog().findViewById(R.id.txt_confirm_tip2) != null);
        return ((TextView) shownDialog().findViewById(R.id.txt_confirm_tip)).getText() + "/"
                + ((TextView) shownDialog().findViewById(R.id.txt_confirm_tip2)).getText();
    }

    static void confirmResultDialog() {
        shownDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    /** A photo file as the album or the camera would give it. */
    static File photoFile(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /**
     * On an upload screen (ImageUtil + ImageUploadUtil): taps the slot, chooses 相册, picks a photo,
     * lets the crop app write its output, then waits until the upload's url is stored in `data`
     * under the slot's file name.
     */
    static String uploadFromAlbum(Activity screen, int slot, String data, String fileName) throws Exception {
        screen.findViewById(slot).performClick();
        shownDialog().findViewById(R.id.tv_pop_select_two_one).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photoFile("album.jpg", Color.BLUE))));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().endsWith("/" + fileName));
        assertTrue(photoFile("cropped.jpg", Color.GREEN).renameTo(new File(output.getPath())));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> !prefs(data).getString(fileName, "").isEmpty());
        return prefs(data).getString(fileName, "");
    }

    /** On an upload screen: taps the slot and backs out of the camera, then takes a photo and backs out of the crop app: nothing is cropped or uploaded. */
    static void cancelPhoto(Activity screen, int slot) throws Exception {
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(slot).performClick();
        shownDialog().findViewById(R.id.tv_pop_select_two_two).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(slot).performClick();
        shownDialog().findViewById(R.id.tv_pop_select_two_two).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photoFile("camera.jpg", Color.RED).renameTo(new File(output.getPath())));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shownDialog());
    }

    /** The object key of an uploaded url, whose bytes the stub server must hold. */
    String stored(String url) {
        assertTrue(url + " is not where the upload went", url.startsWith(server.url() + "oss/courier/"));
        String key = url.substring(url.indexOf("courier/"));
        assertTrue(url + " not stored", server.file(key) != null && server.file(key).length > 0);
        return key;
    }

    /** 身份认证 (opened from `row` of `parent`): shopkeeper, bank and four photos, saved back to `parent`. */
    static void fillIdCard(Activity parent, int row) throws Exception {
        parent.findViewById(row).performClick();
        MerchantIDCardActivity id = next(parent, MerchantIDCardActivity.class);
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
        back(parent, id);
    }

    /** 上传合同 (opened from `row` of `parent`) with one photo, saved back to `parent`. */
    static void fillContract(Activity parent, int row) throws Exception {
        parent.findViewById(row).performClick();
        MerchantContractActivity contract = next(parent, MerchantContractActivity.class);
        type(contract, R.id.et_contract_no, "HT-2026-01");
        uploadFromAlbum(contract, R.id.rl_contract_1, "Merchant", "contract1.jpg");
        contract.findViewById(R.id.btn_confirm).performClick();
        back(parent, contract);
    }

    /** Opens the map from `row` of `parent`, taps the point and saves it back to `parent`. */
    static ActivityController<AddMerchantGeoTagActivity> tagOnMap(Activity parent, int row, double lat, double lon)
            throws Exception {
        parent.findViewById(row).performClick();
        ActivityController<AddMerchantGeoTagActivity> controller = started(parent, AddMerchantGeoTagActivity.class).setup();
        AddMerchantGeoTagActivity map = controller.get();
        ((MapView) map.findViewById(R.id.bmapView)).getMap().performClick(new LatLng(lat, lon));
        waitFor(() -> true);
        map.findViewById(R.id.to_attendance_tip).performClick();
        back(parent, map);
        return controller;
    }
}
