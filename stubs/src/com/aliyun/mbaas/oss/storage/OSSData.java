// Stand-in for the Aliyun OSS mbaas SDK (storage through the stub server): an object to store
// under a key. uploadInBackground PUTs the bytes to BaseHttpClient.BASE_URL + "oss/" + objectKey
// on a background thread (the stub server serves them back at GET on the same URL) and reports
// onProgress after each chunk, then onSuccess, or onFailure on an IO error or a non-2xx reply,
// all on the main Looper.
package com.aliyun.mbaas.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.brasavo.waimai_send.net.BaseHttpClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSData {

    private static final int CHUNK = 8192;

    private final String objectKey;
    private byte[] data;
    private String contentType;

    public OSSData(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public void uploadInBackground(final SaveCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Every key goes to the stub server's oss/ path under BaseHttpClient.BASE_URL, with no
        // bucket, OSS endpoint or credentials as the real SDK uses. The server keeps the bytes in
        // memory only while it runs.
        final String url = BaseHttpClient.BASE_URL + "oss/" + objectKey;
        final byte[] bytes = data == null ? new byte[0] : data;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setRequestMethod("PUT");
                        connection.setDoOutput(true);
                        if (contentType != null) {
                            connection.setRequestProperty("Content-Type", contentType);
                        }
                        connection.setFixedLengthStreamingMode(bytes.length);
                        OutputStream out = connection.getOutputStream();
                        for (int sent = 0; sent < bytes.length; ) {
                            int n = Math.min(CHUNK, bytes.length - sent);
                            out.write(bytes, sent, n);
                            sent += n;
                            final int done = sent;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(objectKey, done, bytes.length);
                                }
                            });
                        }
                        out.close();
                        final int code = connection.getResponseCode();
                        if (code / 100 != 2) {
                            fail(main, callback, new OSSException("upload of " + objectKey + " answered HTTP " + code));
                            return;
                        }
                    } finally {
                        connection.disconnect();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(objectKey);
                        }
                    });
                } catch (IOException e) {
                    fail(main, callback, new OSSException("upload of " + objectKey + " failed", e));
                }
            }
        }).start();
    }

    private void fail(Handler main, final SaveCallback callback, final OSSException exception) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(objectKey, exception);
            }
        });
    }
}
