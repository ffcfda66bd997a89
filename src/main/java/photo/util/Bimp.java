package photo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the images chosen in the photo picker, shared between the screen that opens the picker
 * and the picker itself.
 */
public class Bimp {
    /**
     * Static, so the opening screen and the picker share one list.
     */
    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
