/*
 * Stand-in for the device camera of the QR scanner (MipcaActivityCapture): there is no camera on
 * this host, so a test or the start puts the picture the camera would see in `next`; the scanner
 * takes it (and clears it) on its next preview tick and decodes it with zxing.
 */
package camera;

import android.graphics.Bitmap;

public class CameraFrames {
    /** The next preview frame, or null while the camera sees nothing to decode. */
    public static Bitmap next;
}
