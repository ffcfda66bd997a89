/*
 * Lets the user choose a location on a Baidu map, looks up its street address and saves it. The
 * point is chosen by tapping the map, or it is restored from a save made earlier. Either way a
 * reverse-geocode request is sent, and onGetReverseGeoCodeResult stores the result in mLatLng and
 * mAddress. The confirm button then runs checkInfo, which writes the flag, the coordinates and the
 * address to two SharedPreferences files and returns lat/lon in the result Intent. At the same
 * time a LocationClient shows the device position and centres the map on its first fix only. The
 * "type" extra picks which pair of preference files is used.
 */
package com.brasavo.waimai_send.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brasavo.waimai_send.R;

public class AddMerchantGeoTagActivity extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener {
	private LinearLayout back;
	private LinearLayout to_attendance_tip;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	/**
	 * Null until a point is restored in initView or a reverse-geocode succeeds; checkInfo refuses
	 * to save while it is null.
	 */
	private LatLng mLatLng = null;
	private String mAddress;
	/**
	 * Cleared by the first location callback, so later fixes move the position marker but never
	 * pan the map again.
	 */
	private boolean isFirstLoc = true;
	private GeoCoder mSearch;
	private String type;
	private String stateSpName;
	private String dataSpName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap_geotag_layout);
		initView();
	}

	private void initView() {
		type = getIntent().getStringExtra("type");
		back = (LinearLayout) findViewById(R.id.img_back);
		back.setOnClickListener(this);
		to_attendance_tip = (LinearLayout) findViewById(R.id.to_attendance_tip);
		to_attendance_tip.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// 地图状态默认级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		// 地图点击监听器事件
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Clearing first removes the previous marker and address label, so only one
				// selection is ever drawn. mLatLng is not set here: it changes only when the
				// lookup succeeds, so a tap whose lookup fails keeps the earlier selection.
				mBaiduMap.clear();
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_destination);
				OverlayOptions options = new MarkerOptions().position(latLng).icon(bitmap);
				mBaiduMap.addOverlay(options);
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});

		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds, so 300000 asks for a fix every five minutes after the
		// first one.
		option.setScanSpan(300000);
		option.setIgnoreKillProcess(false);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 判断是商家地址还是商店地址，然后设置sp的key名和值名
		// 商家地址sp-key为：MerchantRegisterState，值为：Merchant
		// 商店地址sp-key为：ShopRegisterState，值为：shop
		if ("merchant".equals(type)) {
			stateSpName = "MerchantRegisterState";
			dataSpName = "Merchant";
		} else {
			stateSpName = "ShopRegisterState";
			dataSpName = "shop";
		}

		// The prefs file named by stateSpName holds the marked flag, and the one named by dataSpName holds
		// the coordinates; both names depend on type, so the save and restore paths must use the
		// same pair.
		SharedPreferences sp = getSharedPreferences(stateSpName, Context.MODE_PRIVATE);
		if (sp != null && sp.getAll().size() > 0) {
			if ("已标记".equals(sp.getString("MerchantAddressDetail", "未标记"))) {
				SharedPreferences merchant_sp = getSharedPreferences(dataSpName, Context.MODE_PRIVATE);
				// The empty-string checks keep Double.parseDouble from running on an absent key.
				// The stored values were written by checkInfo as double + "", for example
				// "39.915", so they parse back unchanged.
				if (!"".equals(merchant_sp.getString("latitude", "")) && !"".equals(merchant_sp.getString("longitude", ""))) {
					double lat = Double.parseDouble(merchant_sp.getString("latitude", ""));
					double lon = Double.parseDouble(merchant_sp.getString("longitude", ""));
					LatLng myLatlng = new LatLng(lat, lon);
					mBaiduMap.clear();
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(myLatlng));
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_destination);
					OverlayOptions options = new MarkerOptions().position(myLatlng).icon(bitmap);
					mBaiduMap.addOverlay(options);
					// Set directly so the user can confirm without tapping again. mAddress,
					// however, is only filled when the lookup issued above returns.
					mLatLng = myLatlng;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		anim.start();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.to_attendance_tip:
			checkInfo();
			break;
		default:
			break;
		}
	}

	// 检查是否选择了地址，已选择则保存并回传
	private void checkInfo() {
		// Without mLatLng nothing is written and the activity stays open, so the user can still
		// tap the map.
		if (mLatLng != null) {
			Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
			// 更改商家注册的标记sp
			SharedPreferences sp = getSharedPreferences(stateSpName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// The same flag key is used for both the merchant and the shop file, which is what
			// initView reads back.
			editor.putString("MerchantAddressDetail", "已标记");
			editor.commit();
			// 保存地址到sp
			SharedPreferences merchant_sp = getSharedPreferences(dataSpName, Context.MODE_PRIVATE);
			SharedPreferences.Editor merchant_editor = merchant_sp.edit();
			merchant_editor.putString("latitude", mLatLng.latitude + "");
			merchant_editor.putString("longitude", mLatLng.longitude + "");
			merchant_editor.putString("address", mAddress);
			merchant_editor.commit();
			// 已经选择了地址，将经纬度回传
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("lon", mLatLng.longitude + "");
			bundle.putString("lat", mLatLng.latitude + "");
			intent.putExtras(bundle);
			setResult(RESULT_CANCELED, intent);
			finish();
		} else {
			// 提示用户地址没有选择
			Toast.makeText(this, "请在地图上选择地址", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG).show();
		// The label and the stored point use the geocoder's returned location, not the raw tapped
		// LatLng.
		LatLng txt_latlng = result.getLocation();
		OverlayOptions _ootext = new TextOptions().bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF)
				.text(result.getAddress()).position(txt_latlng);
		mBaiduMap.addOverlay(_ootext);
		mLatLng = txt_latlng;
		mAddress = result.getAddress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			mMapView.onDestroy();
			// mSearch and mLocClient are created in the same initView call as mMapView, so the
			// null check on mMapView also covers them.
			mSearch.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Callbacks may still arrive after the map is gone, so a null map or location is
			// ignored.
			if (location == null || mMapView == null)
				return;
			// The direction is fixed at 100, and the accuracy radius is passed through so the map
			// can draw its circle.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
}
