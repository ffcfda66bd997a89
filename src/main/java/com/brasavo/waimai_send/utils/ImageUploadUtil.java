package com.brasavo.waimai_send.utils;

import android.graphics.Bitmap;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.storage.OSSData;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * 图片上传(阿里云OSS): stores a photo as a JPEG under a new object key; the callback gets that key,
 * from which the callers build the image's public url.
 */
public class ImageUploadUtil {
    private static final String FOLDER = "courier/";
    private static final int QUALITY = 80;
    private static Random random = new Random();

    public static void doUploadRegisters(Bitmap bitmap, SaveCallback callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole JPEG, at quality 80, is held in memory before the upload starts.
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        // e.g. courier/1462258800000_4821.jpg; the random part keeps two uploads in the same
        // millisecond apart.
        String objectKey = FOLDER + System.currentTimeMillis() + "_" + (1000 + random.nextInt(9000)) + ".jpg";
        OSSData ossData = new OSSData(objectKey);
        ossData.setData(out.toByteArray(), "image/jpeg");
        // This returns at once. The outcome arrives later through callback, as either onSuccess
        // with the object key or onFailure.
        ossData.uploadInBackground(callback);
    }
}
