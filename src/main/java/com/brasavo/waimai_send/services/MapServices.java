package com.brasavo.waimai_send.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.brasavo.waimai_send.App;

/**
 * 定位上传服务: started after login; keeps the courier's location running and sends the position
 * to the server at the interval stored in "UploadLocationTime"/"time" (set when clocking in;
 * 5 minutes by default), through App's own upload.
 */
public class MapServices extends Service {

    /**
     * Made when the service is created, on the main thread, so upload_run runs there.
     */
    private Handler handler = new Handler();

    private Runnable upload_run = new Runnable() {
        @Override
        public void run() {
            // Same condition as App.uploadLocation: a logged-in user and a real fix.
            if (App.user != null && App.latitude != 0.0d && App.lontitude != 0.0d) {
                ((App) getApplication()).getCourierLocation();
            }
            // Read each round, so a new interval takes effect on the next round. The default, 1000
            // * 60 * 5, is 300000 ms.
            int time = getSharedPreferences("UploadLocationTime", Context.MODE_PRIVATE).getInt("time", 1000 * 60 * 5);
            // Reschedules itself even when nothing was sent, until onDestroy removes it.
            handler.postDelayed(this, time);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        App.startLocation();
        // Remove before posting, so a repeated start does not run two loops.
        handler.removeCallbacks(upload_run);
        handler.post(upload_run);
        // The intent is not read, so the null intent of a sticky restart changes nothing.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(upload_run);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
