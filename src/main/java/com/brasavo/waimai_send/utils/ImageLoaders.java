package com.brasavo.waimai_send.utils;

/**
 * 图片加载. The adapters that hold one display their images through
 * ImageLoader.getInstance() (set up in App.initImageLoader) directly.
 */
public class ImageLoaders {

    /**
     * Holds no state; constructing it does nothing.
     */
    public ImageLoaders() {
    }
}
