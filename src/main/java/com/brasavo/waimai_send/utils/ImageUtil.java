/*
 * Starts system activities to pick a gallery image, take a camera photo and crop an image. Each is
 * launched with startActivityForResult on the Context cast to Activity, so the Context must be an
 * Activity. Camera output and album crops go to one file: urlPath plus the "name" value from the
 * SharedPreferences. Any existing file there is deleted, and missing directories are created,
 * before launch. The request-code constants let the Activity's onActivityResult tell the results
 * apart.
 */
package com.brasavo.waimai_send.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class ImageUtil {
    private final String TAG = "ImageUtil >>";

    private String urlPath = Contonts.getUrl();
    private Context mContext = null;
    private SharedPreferences sp = null;

    // 拍照
    public final static int CAMERA_REQUEST_CODE = 1;
    // 相册
    public final static int ALIBUM_REQUEST_CODE = 2;
    /**
     * CROP_REQUEST_CODE is the request code startCrop passes when it launches the crop activity.
     */
    public final static int CROP_REQUEST_CODE = 3;
    public final static int UPDATE_REQUEST_CODE = 4;
    // 内容类型
    public static final String IMAGE_UNSPECIFIED = "image/*";

    public ImageUtil(Context context, SharedPreferences s) {
        // The field initialiser has already set sp to null, so this test passes and s is stored on
        // every construction.
        if (sp == null) {
            this.sp = s;
        }
        mContext = context;
    }

    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);
        ((Activity) mContext).startActivityForResult(intent, ALIBUM_REQUEST_CODE);
    }

    public void startTakePicture() {
        // Without mounted external storage the camera is not started, and a long toast asks the
        // user to insert an SD card.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            return;
        }
        String name = sp.getString("name", "");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(urlPath + name);
        // Any earlier image at the target path is removed before the camera writes there.
        if (f.exists()) {
            Log.e(TAG, "存在图片:" + urlPath + name);
            f.delete();
        }

        File dir = new File(urlPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // EXTRA_OUTPUT asks the camera app to save the picture at this file URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(urlPath + name)));
        ((Activity) mContext).startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * 调用相应截图软件进行截图
     */
    public void startCrop(Uri uri, boolean isAlbun) {
        // 触发系统图片剪裁操作
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置数据Uri和类型
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // 允许裁剪
        intent.putExtra("crop", "true");
        // x方向缩放比例
        intent.putExtra("aspectX", 1000);
        // y方向缩放比例
        intent.putExtra("aspectY", 1585);
        // x方向输出图片大小
        intent.putExtra("outputX", 850);
        // y方向输出图片大小
        intent.putExtra("outputY", 1200);

        // With return-data false, the cropped image is written to EXTRA_OUTPUT and is not returned
        // in the result intent.
        intent.putExtra("scale", true);
        // 若为false则表示不返回数据
        intent.putExtra("return-data", false);

        // An album image is cropped into the shared output file; a camera image (isAlbun false) is
        // cropped back over its own uri.
        if (isAlbun) {
            String name = sp.getString("name", "");
            File f = new File(urlPath + name);
            if (f.exists()) {
                Log.e(TAG, "存在图片:" + urlPath + name);
                f.delete();
            }

            File dir = new File(urlPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        ((Activity) mContext).startActivityForResult(intent, CROP_REQUEST_CODE);
    }

}
