// Stand-in for the Baidu map SDK (a renderer): the real call loads the native engine and checks the
// app key; the stand-in draws with the Android canvas and needs no key, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
