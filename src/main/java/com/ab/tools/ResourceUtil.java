package com.ab.tools;

import android.content.Context;

/**
 * Looks up resource ids by name, e.g. getIdByName(context, "drawable", "spinner_up").
 */
public class ResourceUtil {

    /**
     * Returns the id of resource name of the given type in the context's package, or 0 when there
     * is none.
     */
    public static int getIdByName(Context context, String type, String name) {
        // getIdentifier takes name, then type, then package; it returns 0 when no such resource
        // exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
