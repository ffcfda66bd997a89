/*
 * Runs the courier's clock-on and clock-off screen. onCreate fires three independent requests: the
 * attendance history, the server time, and the minimum daily hours. The first history record's
 * type decides which of the two buttons is enabled, and it also sets App's work state and the push
 * alias. The location client reports every 10 s, but a fix is applied only after the refresh
 * control arms isCanLocation; it is stored in App's static fields, which confirmCard then posts.
 * Clocking on posts at once, while clocking off first fetches the effective time and asks for
 * confirmation. A successful punch stores the reporting interval and reloads the history, which
 * switches the buttons again.
 */
package com.brasavo.waimai_send.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.AttendanceAdapter;
import com.brasavo.waimai_send.domin.AttendanceRecordBean;
import com.brasavo.waimai_send.domin.NoDoubleClickListener;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.utils.JpushUtil;
import com.brasavo.waimai_send.utils.NetUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班次管理
 */
public class AttendanceRecordActivity extends Activity implements View.OnClickListener {

    /**
     * Values of the "type" request parameter and of AttendanceRecordBean.getType(), compared as
     * strings ("0" on, "1" off).
     */
    private static final String WORK_OFF = "1";
    private static final String WORK_ON = "0";


    private LinearLayout img_back;
    private LinearLayout to_attendance_tip;
    private LinearLayout ll_refresh_location;
    private ListView attendance_listview;
    private List<AttendanceRecordBean> all_list;
    private TextView now_time;
    private Dialog loadingDialog;
    private Button confirm_up;
    private Button confirm_down;
    private TextView now_state;
    private TextView now_address;
    private Animation anim;
    private TextView tv_effective_time;
    private Dialog confirmDialog;

    /**
     * Started at the end of the location setup in initView and stopped in onDestroy after its
     * listener is unregistered.
     */
    private LocationClient mLocClient;
    private MyLocationListenner myListener;
    /**
     * Holds the last applied fix as "latitude" and "lontitude" string entries, while sp holds the
     * position-report interval in milliseconds under "time".
     */
    private SharedPreferences courierLocation;
    private SharedPreferences sp;
    /**
     * One-shot gate: set by the refresh control, cleared by the listener on the next fix, so each
     * tap applies at most one fix.
     */
    private boolean isCanLocation = false;
    private Context mContext;
    private JpushUtil jpushUtil;

    private AttendanceAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_record);
        initView();
        // These three requests run concurrently; both the record and the duty-hours handlers
        // dismiss the shared loading dialog, so it closes when the first of them returns.
        getAttendanceRecord();
        getServerTime();
        getEffectiveWorkTime();//获取有效上班时长
    }


    public void initView() {
        mContext = this;
        loadingDialog = DialogUtil.toastDialog(this, "加载中...");
        sp = getSharedPreferences("UploadLocationTime", Context.MODE_PRIVATE);
        courierLocation = mContext.getSharedPreferences("location", Context.MODE_PRIVATE);
        jpushUtil = new JpushUtil(this);
        // The dialog is shown only when online, but the requests in onCreate are sent either way.
        if (NetUtils.isNetworkConnected(this)) {
            loadingDialog.show();
        }
        img_back = (LinearLayout) findViewById(R.id.img_back);
        to_attendance_tip = (LinearLayout) findViewById(R.id.to_attendance_tip);
        ll_refresh_location = (LinearLayout) findViewById(R.id.ll_refresh_location);
        attendance_listview = (ListView) findViewById(R.id.attendance_listview);
        now_state = (TextView) findViewById(R.id.now_state);
        now_time = (TextView) findViewById(R.id.now_time);
        now_address = (TextView) findViewById(R.id.now_address);
        tv_effective_time = (TextView) findViewById(R.id.tv_effective_time);

        confirm_up = (Button) findViewById(R.id.confirm_up);
        confirm_down = (Button) findViewById(R.id.confirm_down);
        img_back.setOnClickListener(this);
        to_attendance_tip.setOnClickListener(this);
        all_list = new ArrayList<>();
        adapter = new AttendanceAdapter(this, all_list);
        attendance_listview.setAdapter(adapter);
        anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);

        // With a 10000 ms scan span the client delivers a fix about every 10 s, but
        // MyLocationListenner drops every fix while isCanLocation is false.
        mLocClient = new LocationClient(this);
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(10000);   //每隔多久发送 请求定位 时间间隔
        option.setIgnoreKillProcess(false);
        mLocClient.setLocOption(option);
        mLocClient.start();


        // Arms the listener instead of requesting a fix, so the result arrives with the next
        // periodic callback, up to one scan span later.
        ll_refresh_location.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ll_refresh_location.startAnimation(anim);
                showToast(mContext, "定位中...");
                isCanLocation = true;
            }
        });
        confirm_up.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                confirm(true);
            }
        });
        confirm_down.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                confirm(false);
            }
        });
        // After setOnClickListener, which makes a view clickable again
        //初始化上下班按钮不可用
        confirm_up.setClickable(false);
        confirm_down.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before stopping, so no callback reaches this destroyed activity.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
    }

    @Override
    public void onClick(View v) {
        // Both handled views share the same alpha animation before their action runs.
        v.startAnimation(anim);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.to_attendance_tip:
                Intent intent = new Intent(mContext, AttendanceTipActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * state true means clock on. Network is checked first, then the stored fix; clock-on posts
     * WORK_ON directly, while clock-off goes through getAttendanceEffectTime and its confirm
     * dialog.
     */
    public void confirm(boolean state) {

        if (!NetUtils.isNetworkConnected(this)) {
            showToast(this, "请检查网络!");
            return;
        } else {
            //如果定位信息不可用则提示用户先去定位
            if (isLocationNotUseful()) {
                showToast(this, "定位失败，请重新定位！");
                return;
            } else {
                // Dismissed by the handler of whichever request follows, in onSuccess or
                // onFailure.
                loadingDialog.show();
                if (state) {
                    confirmCard(WORK_ON);
                } else {
                    getAttendanceEffectTime();
                }
            }
        }


    }

    /**
     * Resets both buttons to gray and unclickable, then enables only the opposite action. For
     * example, true enables clock-off, sets work state 1 and uses the user id as push alias; false
     * enables clock-on, sets 0 and sets an empty alias.
     */
    public void clearAndSetView(boolean workState) {
        confirm_up.setBackgroundColor(getResources().getColor(R.color.gray));
        confirm_down.setBackgroundColor(getResources().getColor(R.color.gray));
        confirm_up.setClickable(false);
        confirm_down.setClickable(false);

        if (workState) {//上班中
            confirm_down.setBackgroundColor(getResources().getColor(R.color.login_bg));
            confirm_down.setClickable(true);
            now_state.setBackgroundResource(R.drawable.attendance_work_info2);
            now_state.setTextColor(getResources().getColor(R.color.attendance_on));
            now_state.setText("上班中");
            App.setWorkState(1);
            jpushUtil.setAlias(App.user.getUserId() + "");
        } else {//下班中
            confirm_up.setBackgroundColor(getResources().getColor(R.color.login_bg));
            confirm_up.setClickable(true);
            now_state.setBackgroundResource(R.drawable.attendance_work_info);
            now_state.setTextColor(getResources().getColor(R.color.attendance_off));
            now_state.setText("已下班");
            App.setWorkState(0);
            jpushUtil.setAlias("");
        }
        // Refreshes the address label from App.now_locationAddress, the value most recently stored
        // by the listener.
        now_address.setText(App.now_locationAddress);

    }

    /**
     * @param type 0上班，1下班
     */
    public void confirmCard(String type) {
        // Every field comes from App's static state; coordinates and address are whatever the last
        // applied fix left there.
        RequestParams nrp = new RequestParams();

        nrp.put("type", type);
        nrp.put("userId", App.user.getUserId() + "");
        nrp.put("longitude", App.lontitude + "");
        nrp.put("latitude", App.latitude + "");
        nrp.put("address", App.now_locationAddress);


        BaseHttpClient.post(this, "ci/attendanceController.do?saveAttendance", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);

                try {
                    // Dismissed first, so the dialog closes even if the parsing below throws.
                    loadingDialog.dismiss();
                    JSONObject json = new JSONObject(object.toString());
                    if (json.optBoolean("success")) {
                        showToast(mContext, "打卡成功");
                        JSONObject jsonObject = new JSONObject(json.getString("obj"));
                        SharedPreferences.Editor se = sp.edit();
                        // The server's reportPositionFrequency is multiplied by 1000 before
                        // storing, for example 30 becomes 30000 under "time".
                        se.putInt("time", jsonObject.getInt("reportPositionFrequency") * 1000);
                        se.commit();
                        // Reloading the history lets clearAndSetView flip the buttons to match the
                        // new punch.
                        getAttendanceRecord();//调用数据接口，刷新界面
                    } else {
                        // An empty or missing msg shows nothing, because showToast skips empty
                        // strings.
                        showToast(mContext, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                loadingDialog.dismiss();
                super.onFailure(throwable, s);
            }
        });
    }

    public void getServerTime() {
        RequestParams nrp = new RequestParams();


        BaseHttpClient.post(this, "systemconfigController.do?getSystemTime", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);

                try {
                    JSONObject obj = new JSONObject(object.toString());
                    // The server's "obj" string is shown verbatim as the current time.
                    now_time.setText(obj.getString("obj"));
                    now_address.setText(App.now_locationAddress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                loadingDialog.dismiss();
                super.onFailure(throwable);
            }
        });
    }

    /**
     * Requests a single page of up to 999 records; there is no paging beyond it.
     */
    public void getAttendanceRecord() {
        RequestParams nrp = new RequestParams();

        nrp.put("userId", App.user.getUserId() + "");
        nrp.put("page", "1");
        nrp.put("rows", "999");


        BaseHttpClient.post(this, "ci/attendanceController.do?queryAttendancesByUserId", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);

                try {
                    loadingDialog.dismiss();
                    JSONObject json = new JSONObject(object.toString());
                    List<AttendanceRecordBean> list = GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<AttendanceRecordBean>>() {
                    }.getType());


                    if (list != null && list.size() > 0) {
                        // The old rows are cleared only when the new list is non-empty, so an
                        // empty reply leaves the previous list on screen.
                        all_list.clear();
                        AttendanceRecordBean bean = list.get(0);
                        // Only the first element decides the current state; a type that is neither
                        // "0" nor "1" leaves the buttons as they were.
                        if (bean.getType().equals(WORK_ON)) {
                            clearAndSetView(true);
                        } else if (bean.getType().equals(WORK_OFF)) {
                            clearAndSetView(false);
                        }
                        all_list.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // No records at all is treated as off duty, so only clock-on is enabled.
                        clearAndSetView(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                loadingDialog.dismiss();
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * 获取考勤有效上限时长
     */
    public void getAttendanceEffectTime() {
        RequestParams nrp = new RequestParams();

        nrp.put("courierId", App.user.getUserId() + "");


        BaseHttpClient.post(this, "ci/attendanceController.do?getEffectiveTime", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);

                try {
                    loadingDialog.dismiss();
                    JSONObject obj = new JSONObject(object.toString());
                    if (obj.optBoolean("success")) {
                        // The reply's effectiveTime and state are passed as strings to the confirm
                        // dialog; its confirm button posts WORK_OFF and its cancel button only
                        // closes it.
                        JSONObject json = new JSONObject(obj.optString("obj"));
                        confirmDialog = DialogUtil.confirmDialog2(mContext, json.getString("effectiveTime"),
                                json.getString("state"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                        confirmCard(WORK_OFF);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                }
                        );
                        confirmDialog.show();

                    } else {
                        // On an unsuccessful reply no dialog is shown, so the clock-off flow ends
                        // with the server message.
                        showToast(mContext, obj.optString("msg"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                loadingDialog.dismiss();
                super.onFailure(throwable);
            }
        });
    }

    /**
     * Reads lowestWorkhours from isOnDuty and builds the full-attendance rule text. For example, 8
     * yields "…不小于8小时，即为当日满勤。"
     */
    private void getEffectiveWorkTime() {
        RequestParams nrp = new RequestParams();

        nrp.put("courierId", App.user.getUserId() + "");

        //要访问的URL和参数
        BaseHttpClient.post(this, "ci/attendanceController.do?isOnDuty", nrp, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);

                loadingDialog.dismiss();

                try {
                    JSONObject json = new JSONObject(object.toString());
                    // org.json returns the text "null" for a JSON null, so a null obj leaves the
                    // label's default text unchanged.
                    if ("null".equals(json.optString("obj")) || json.optString("obj") == null) {
                        return;
                    }
                    JSONObject objJson = new JSONObject(json.optString("obj"));
                    tv_effective_time.setText("每天上班时长（首次打卡上班时间到首次打卡下班时间）不小于" + objJson.getString("lowestWorkhours") + "小时，即为当日满勤。");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                loadingDialog.dismiss();
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * Returns true when the address is null or empty or the longitude is 0, and shows a toast in
     * that case as a side effect.
     */
    private boolean isLocationNotUseful() {
        boolean flag;
        if ("".equals(App.now_locationAddress) || App.now_locationAddress == null
                || App.lontitude == 0 || "".equals(App.lontitude)) {
            showToast(mContext, "请重新定位！");
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Null or empty messages are ignored, so callers can pass optString results directly.
     */
    public void showToast(Context context, String msg) {
        if (msg != null && !"".equals(msg))
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive while not armed are discarded, even valid ones.
            if (location == null || !isCanLocation)
                return;

            // Disarmed before the checks, so a rejected fix also needs another tap to retry.
            isCanLocation = false;
            if (location != null) {
                if ("".equals(location.getLatitude())) {
                    showToast(mContext, "定位失败,请检查网络及权限！");
                    return;
                } else if (("" + location.getLatitude()).contains("E")) {
                    showToast(mContext, "百度地图定位返回失败，请重新定位！");
                    return;

                } else {
                    showToast(mContext, "定位成功！");// 定位成功
                    // These statics feed confirmCard and isLocationNotUseful; the persisted copy
                    // keeps the coordinates as strings.
                    App.addressStr = location.getAddrStr();
                    App.latitude = location.getLatitude();
                    App.lontitude = location.getLongitude();
                    App.now_locationAddress = location.getAddrStr();//当前定位地址

                    SharedPreferences.Editor sp_editor = courierLocation.edit();
                    sp_editor.putString("latitude", location.getLatitude() + "");
                    sp_editor.putString("lontitude", location.getLongitude() + "");
                    sp_editor.commit();
                }
            } else {
                showToast(mContext, "定位失败,请检查网络及权限！");
            }


            // Reached only after an accepted fix, since both rejection branches return; it
            // refreshes the time label and the address label.
            getServerTime();
        }
    }

}
