/*
 * Starts the stub server and points BaseHttpClient at it, then builds whichever activity the
 * manifest marks as the launcher. Its window is laid out at 480 by 800 and drawn into a bitmap,
 * which is saved as target/launch.png. The test then prints every visible non-empty text in the
 * view tree and stops the server. It asserts nothing, and the class's native graphics mode is what
 * makes the drawing produce real pixels.
 */
package com.brasavo.waimai_send;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_send.net.BaseHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The start: the stub server, App and the manifest's launcher activity; a screenshot and the visible texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        // The base URL must be set before the activity is built, so requests made during set-up go
        // to the stub server.
        BaseHttpClient.BASE_URL = server.url();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is resolved from the package manager, not named in code, so this test
        // follows whatever the manifest declares.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand with exact specs, so the drawing has a
        // fixed 480 by 800 size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        printTexts(root);
        server.stop();
    }

    private static void printTexts(View v) {
        // A hidden view ends the walk for its whole subtree, so texts inside hidden groups are not
        // printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView prints its text if it is not empty; groups are then walked child by child
        // in order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
