/*
 * Draws a walking route on a Baidu map from the app's stored position (App.latitude,
 * App.lontitude) to a destination passed as the "LONG" and "LATI" string extras. It also tracks
 * the device location on the same map. onCreate closes the screen with a toast if either extra is
 * null or empty; otherwise initView sets up the map, starts the route search, and starts a
 * location client. The route callback draws the first route with custom start and end icons, and
 * the first location fix recentres the map. onDestroy tears these objects down again.
 */
package com.brasavo.waimai_send.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.utils.baidumap.WalkingRouteOverlay;

public class MyBaiduMapActivity extends Activity implements OnGetRoutePlanResultListener{
	private LinearLayout back;
	private TextView title;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	private RouteLine route = null;
	private RoutePlanSearch routeSearch;
	/**
	 * The destination coordinates, parsed from the intent extras in onCreate and read by
	 * DrawRouteLine.
	 */
	private double lon;
	private double lat;
	/**
	 * Only the first location fix moves the camera; later fixes just update the location marker.
	 */
	private boolean isFirstLoc = true;// 是否首次定位


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_baidu_map);
		if(getIntent().getStringExtra("LONG")==null||"".equals(getIntent().getStringExtra("LONG"))){
			Toast.makeText(this, "地址检索失败", Toast.LENGTH_LONG).show();
			// finish() does not end onCreate, but initView is skipped, so the map and clients stay
			// null; the null checks in onResume, onPause and onDestroy rely on this.
			finish();
		}else{
			if(getIntent().getStringExtra("LATI")==null||"".equals(getIntent().getStringExtra("LATI"))){
				Toast.makeText(this, "地址检索失败", Toast.LENGTH_LONG).show();
				finish();
			}else{
				lon = Double.parseDouble(getIntent().getStringExtra("LONG"));
				lat = Double.parseDouble(getIntent().getStringExtra("LATI"));
				initView();
			}
		}
	
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText("线路导航");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The start point is the position stored in App, passed latitude first to match
		// DrawRouteLine(la, lo).
		DrawRouteLine(App.latitude, App.lontitude);
		
		// This fixed zoom applies until the route result arrives, when zoomToSpan refits the view
		// to the route.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// bd09ll is Baidu's latitude/longitude coordinate system, matching the map's coordinates.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The span is in milliseconds: 300000 ms gives one location fix every 5 minutes.
		option.setScanSpan(300000);
		option.setIgnoreKillProcess(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	public void DrawRouteLine(double la,double lo){
		// Logs the destination as lon:lat, then the start as lo:la.
		Log.e("MAP----------------------", lon + ":" + lat +"---"+lo+":"+la);
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
		// LatLng takes latitude first, so the start is (la, lo) and the end is (lat, lon).
		LatLng pointStart = new LatLng(la, lo);
		LatLng pointEnd = new LatLng(lat, lon);
		PlanNode stNode = PlanNode.withLocation(pointStart);
		PlanNode enNode = PlanNode.withLocation(pointEnd);
		routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
	}


	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Any null or failed result shows a toast. Only null or ambiguous results return early;
		// other error codes fall through and draw nothing, because drawing needs NO_ERROR.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MyBaiduMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 无结果，或起终点、途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
			// The overlay is registered as the map's marker click listener, so taps on its markers
			// reach it.
			mBaiduMap.setOnMarkerClickListener(overlay);
			// Only the first route line returned is drawn.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These objects exist only if initView ran, so a screen closed for missing coordinates
		// skips this cleanup.
		if(routeSearch!=null&&mMapView!=null){
			// Location updates are stopped before the map is destroyed, so no further fix reaches
			// a destroyed map view.
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			routeSearch.destroy();
			mMapView.onDestroy();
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

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		// The route search only issues walking searches; transit and driving results are just
		// logged.
		Log.e("//获取公交换乘路径规划结果 :", transitRouteResult.toString());
	}

	/**
	 * 获取驾车线路规划结果
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		Log.e("//获取驾车线路规划结果 :", drivingRouteResult.toString());
	}
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			// The heading is a fixed 100, and the accuracy circle uses the fix radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Replaces the overlay's default start and end markers with the icon_st and icon_en images.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {
        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        
        @Override
        public BitmapDescriptor getStartMarker() {
                return BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
        }
        
        @Override
        public BitmapDescriptor getTerminalMarker() {
                return BitmapDescriptorFactory.fromResource(R.mipmap.icon_en);
        }
    }

}
