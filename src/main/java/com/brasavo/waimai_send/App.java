/*
 * Sets up app-wide services when the process starts: a crash handler, push messaging, shared
 * preferences, the image loader, the map SDK, a location client and the database. It then loads
 * the saved user and starts location updates. Static fields hold the session key, the last
 * location fix and the logged-in user so other classes can read them. The static helpers use sp,
 * db, loaction_sp and mLocationClient, so they only work after onCreate has run. In the main
 * process only, two timers refresh the session key and upload the last fix.
 */
package com.brasavo.waimai_send;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.brasavo.waimai_send.domin.User;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.JpushUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 主Application
 *
 */
public class App extends Application {
    /**
     * Set once in onCreate. It is null before then, so getDb and logout need onCreate to have run.
     */
    private static DbUtils db;
    private static SharedPreferences sp; //user xml
    /**
     * The "time" key holds an interval in milliseconds. Both the upload timer and the location
     * scan span read it, with a default of 300000 ms.
     */
    private static SharedPreferences loaction_sp; //上传轮询间隔时间 xml
    private static SharedPreferences userInfo;
    /**
     * Empty or null means not cached yet; getSessionKey then reads it from the "user" preferences.
     */
    public static String sessionKey = "";
    public static boolean isUpdate = false;
    private Context mContext;
    private static SharedPreferences courierLocation;
    public static User user;

    //----------定位相关------------
    public static String addressStr = "";
    /**
     * Both coordinates stay 0.0 until the listener gets its first fix, and uploadLocation treats
     * 0.0 as no fix.
     */
    public static double latitude; //纬度
    public static double lontitude; //经度
    public static String now_locationAddress; //当前位置

    /**
     * Filled by addActivity; exit finishes every non-null entry.
     */
    public static List<Activity> mList = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        jpushUtil = new JpushUtil(this);
        mContext = getApplicationContext();
        CatchHander crashHandler = CatchHander.getInstance();
        crashHandler.init(getApplicationContext());
        JPushInterface.init(this);
        // The preference files are opened here, before the timers and startLocation, because both
        // read loaction_sp.
        sp = mContext.getSharedPreferences("user", MODE_PRIVATE);
        userInfo = mContext.getSharedPreferences("userInfo", MODE_PRIVATE);
        courierLocation = mContext.getSharedPreferences("location", MODE_PRIVATE);
        loaction_sp = getSharedPreferences("UploadLocationTime", Context.MODE_PRIVATE);
        initImageLoader(getApplicationContext());
        mLocationClient = new LocationClient(getApplicationContext());
        // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        // The listener is registered before startLocation runs, so the first result is not missed.
        mLocationClient.registerLocationListener(mMyLocationListener);
        SDKInitializer.initialize(getApplicationContext());

        // Application code runs in every process of this package, so this check keeps the timers
        // to the process named after the package.
        if (isApplicationProcess(mContext)) { //判断当前进程是否是当前应用
            //开启线程 获取定时获取当前用户sessionid
            ScheduledExecutorService session_service = Executors
                    .newSingleThreadScheduledExecutor();
            // No initial delay, then every 600 seconds (10 minutes).
            session_service.scheduleAtFixedRate(session_run, 0, 60 * 10, TimeUnit.SECONDS);
            // 开启线程 定时上传当前位置
            ScheduledExecutorService location_service = Executors.newSingleThreadScheduledExecutor();
            // The stored milliseconds are turned into seconds: the default 300000 gives 300 s. The
            // period must be positive, so a stored time must be at least 1000 ms.
            location_service.scheduleAtFixedRate(location_run, 0, (loaction_sp.getInt("time", 1000 * 60 * 5)) / 1000, TimeUnit.SECONDS);
        }

        DbUtils.DaoConfig config = new DbUtils.DaoConfig(getApplicationContext());
        config.setDbName("wm_courier.db");
        //设置数据库版本号
        config.setDbVersion(1);
        db = DbUtils.create(config);
        db.configAllowTransaction(true);
        db.configDebug(true);
        try {
            // The first stored User row becomes the logged-in user. With no row, user stays null
            // and uploads are skipped.
            user = db.findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs last, once loaction_sp and mLocationClient exist.
        startLocation();
    }

    /**
     * 用户注销
     */
    public static void logout() {
        // The row is deleted before the in-memory user is cleared, so if deleteAll throws, user is
        // left as it was.
        try {
            db.deleteAll(User.class);
            user = null;
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    //获取当前位置定时器
    Runnable location_run = new Runnable() {
        @Override
        public void run() {
            // Runs on the location timer thread, not the main thread.
            uploadLocation();
        }
    };
    //轮询更新sessionKEY定时器
    Runnable session_run = new Runnable() {
        @Override
        public void run() {
            BaseHttpClient.getSessionKey(getApplicationContext());
        }
    };

    //------------------设置定位------------------------------
    public static LocationClient mLocationClient;
    public static MyLocationListener mMyLocationListener;

    //开启定位
    public static void startLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("");//设置返回的定位结果坐标系
        // The same "time" preference as the upload timer, in milliseconds here, so fixes and
        // uploads share one interval.
        int span = loaction_sp.getInt("time", 1000 * 60 * 5);
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * A null location leaves the earlier values in place. Each fix updates the static fields and
     * saves the coordinates as strings in the "location" preferences.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                //根据BDLocation 对象获得经纬度以及详细地址信息
                addressStr = location.getAddrStr();
                latitude = location.getLatitude();
                lontitude = location.getLongitude();
                now_locationAddress = location.getAddrStr();
                SharedPreferences.Editor sp_editor = courierLocation.edit();
                sp_editor.putString("latitude", latitude + "");
                sp_editor.putString("lontitude", lontitude + "");
                sp_editor.commit();
            }
        }
    }

    /**
     * Posts the current longitude, latitude and user id. It reads App.user, so a user must be
     * logged in; uploadLocation checks this.
     */
    public void getCourierLocation() {
        if (!"".equals(App.lontitude) && !"".equals(App.latitude)) {//位置不为空
            RequestParams rps = new RequestParams();
            rps.put("longitude", "" + App.lontitude);
            rps.put("latitude", "" + App.latitude);
            rps.put("userId", "" + App.user.getUserId());
            BaseHttpClient.post(this, "ci/courierController.do?saveUserRenewalLocation", rps, new BaseAsyncHttpResponseHandler(App.this.mContext) {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });

        }
    }

    private void uploadLocation() {
        // An upload needs a logged-in user and non-zero coordinates. For example, before the first
        // fix latitude is 0.0, so nothing is posted.
        if (user != null && !"".equals(App.lontitude) && !"".equals(App.latitude) && App.latitude != 0.0d && App.lontitude != 0.0d) {
            getCourierLocation();
        }
    }

    /**
     * 取得sessionKey赋值到常量sessionKey
     */
    public static String getSessionKey() {
        // If the preference is missing, the result is null. The next call tries again because null
        // passes this check.
        if (sessionKey == null || sessionKey.equals("")) {
            sessionKey = sp.getString("sessionkey", null);
        }
        return sessionKey;
    }

    public static void setSessionKey(String skey) {
        // commit writes to disk at once, before the in-memory copy changes.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sessionkey", skey);
        editor.commit();
        sessionKey = skey;
    }

    public static int getWorkState() {
        // Returns 0 when no work state has been saved.
        int workstate = sp.getInt("workstate", 0);
        return workstate;
    }

    public static void setWorkState(int workstate) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("workstate", workstate);
        editor.commit();
    }

    /**
     * 初始化图片缓存
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/dianba_send/image/");
        // Five loader threads, a 50 MB memory cache, newest tasks first, a 50 MB disk cache under
        // cacheDir, a 5 s connect timeout and a 30 s read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(50 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 建数据库的DbUtils
     */
    public static DbUtils getDb() {
        return db;
    }

    public void setDb(DbUtils db) {
        App.db = db;
    }


    public static Stack<Activity> stack;

    public static Stack<Activity> getStackInstance() {
        // Created on first use and shared from then on.
        if (stack == null) {
            stack = new Stack<>();
        }
        return stack;
    }

    public static void addActivity(Activity activity) {
        mList.add(activity);
    }

    public static void exit() {
        try {
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the process ends even if finishing an activity throws.
            System.exit(0);
        }
    }

    private JpushUtil jpushUtil;

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * 判断进程的方法
     */
    // 获取当前进程
    private String getCurProcessName(Context context) {
        // Finds this process's name by matching its pid among the running processes. It returns ""
        // when there is no match, and isApplicationProcess then returns false.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            // 根据进程的信息获取当前进程的名字
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /*
     * 判断进程是否为当前应用
	 */
    private boolean isApplicationProcess(Context context) {
        String processName = getCurProcessName(context);
        // The main process of an app is named after its package.
        if (processName.equals(context.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }
}
