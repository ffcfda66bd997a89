/*
 * Collects a shop's city, street address and map marker, then saves them to shared preferences. On
 * creation it fills the form from the "MerchantRegisterState" preferences and posts a request for
 * the city list. When that list arrives and saved state exists, a handler message picks the city
 * whose id matches "cityId" in the "Merchant" preferences. The city row opens a picker built from
 * the list, the map row starts AddMerchantGeoTagActivity whose returned lon/lat mark the address,
 * and confirm validates the fields, writes both preference files and returns result code 1.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.MerchantCityAdapter;
import com.brasavo.waimai_send.domin.MerchantCityBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMerchantAddressActivity extends BaseActivity {
	
	
	
	
	/**
	 * Set when "MerchantRegisterState" holds any entry at all; it decides whether a freshly loaded
	 * city list should restore the stored city.
	 */
	private boolean hasSavedState=false;
	
	private Button btn_confirm;
	
	private LinearLayout ll_to_geotip;
	
	private LinearLayout ll_merchant_city;
	
	private EditText et_merchant_address;
	
	private TextView tv_merchant_address_state;
	
	private TextView tv_merchant_city;
	
	/**
	 * Empty until the map screen returns coordinates; empty values are skipped on save, so earlier
	 * stored coordinates stay.
	 */
	private String lat="";
	
	private String lon="";
	
	/**
	 * The city chosen in the dialog or restored from preferences; until one of those happens it is
	 * a new bean, and its id is what gets saved.
	 */
	private MerchantCityBean cityBean=new MerchantCityBean();
	
	private List<MerchantCityBean> merchant_city_list=new ArrayList<MerchantCityBean>();
	
	/**
	 * Message codes for mHandler: this one updates the marker label, TYPE_ONE restores the saved
	 * city.
	 */
	private static final int MERCHANT_ADDRESS_STATE =0;
	
	private static final int TYPE_ONE=1;
	
	
	
	
	private Dialog merchant_city_dialog;
	
	
	/**
	 * Built without a looper argument, so it uses the looper of the thread creating the activity
	 * and the view updates below run there.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what==MERCHANT_ADDRESS_STATE){
				
		    	tv_merchant_address_state.setText("已标记");
				
			}else if(msg.what==TYPE_ONE){
				
				SharedPreferences sp=getSharedPreferences("Merchant",MODE_PRIVATE);
				
				if(merchant_city_list!=null&&merchant_city_list.size()>0){
					for(int i=0;i<merchant_city_list.size();i++){
						
						MerchantCityBean city=merchant_city_list.get(i);
						
						// The loop does not stop at a match, so if several cities share the stored
						// id the last one becomes the label and cityBean.
						if(city.getCityId().equals(sp.getString("cityId", ""))){
							
							tv_merchant_city.setText(city.getOrgName());
							cityBean=city;
						}
					}
				}
				
			}
			
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_merchant_address);
		
		initView();
	}
	
	private void initView() {
		LinearLayout back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		TextView txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        txt_title_name.setText("填写店铺地址");
        
        ll_to_geotip=(LinearLayout) findViewById(R.id.ll_to_geotip);
        ll_to_geotip.setOnClickListener(this);
        
        ll_merchant_city=(LinearLayout) findViewById(R.id.ll_merchant_city);
        ll_merchant_city.setOnClickListener(this);
        
        et_merchant_address=(EditText) findViewById(R.id.et_merchant_address);
        
        btn_confirm=(Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        
        tv_merchant_address_state=(TextView) findViewById(R.id.tv_merchant_address_state);
        
        tv_merchant_city=(TextView) findViewById(R.id.tv_merchant_city);
        
        
        SharedPreferences sp = getSharedPreferences("MerchantRegisterState", MODE_PRIVATE);
        			
	    // Any stored key counts as saved state, even if the address or marker was never filled.
	    if(sp!=null&&sp.getAll().size()>0){
	    	
	    	hasSavedState=true;
	    	
	    	tv_merchant_address_state.setText(sp.getString("MerchantAddressDetail", "未标记"));
	    	et_merchant_address.setText(sp.getString("address", ""));
	    	
	    	// When "state" is true the confirm button is hidden, so the form can only be viewed
	    	// and left with back.
	    	if(sp.getBoolean("state", false)){
	    		
	    		btn_confirm.setVisibility(View.GONE);
	    	}
	    	
	    }
		
		initMerchantCityList();
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();
        
        switch (v.getId()) {
		case R.id.back: 
			finish();
			break;
			
		case R.id.ll_merchant_city: 
			
			// If the list is still empty, because the request failed or is pending, a tap only
			// re-requests it; the user must tap again once it has loaded.
			if(merchant_city_list.size()>0){
				
				merchant_city_dialog=selectMerchantCityDialog(this,merchant_city_list);
				merchant_city_dialog.show();
				
			}else{
				initMerchantCityList();
			}
			
			break;
			
		case R.id.ll_to_geotip: 
			
			Intent intent=new Intent(this,AddMerchantGeoTagActivity.class);
			intent.putExtra("type", "merchant");
			startActivityForResult(intent, 0);	
			
			break;
			
		case R.id.btn_confirm: 
			
			checkMerchantAddress();
			
			break;
			
		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 0 matches the map screen launch; resultCode is not checked, so any returned
		// data with extras marks the address.
		if(requestCode==0&&data!=null){
			
			Message msg=mHandler.obtainMessage();
			msg.what=MERCHANT_ADDRESS_STATE;
			
			Bundle bundle=data.getExtras();
			
			lon=bundle.getString("lon");
			lat=bundle.getString("lat");
			
			// The label change goes through the handler as a MERCHANT_ADDRESS_STATE message rather
			// than being set here.
			mHandler.sendMessage(msg);
			
			
		}
	}
	
	
	private void checkMerchantAddress(){
		
		String merchantCity=tv_merchant_city.getText().toString().trim();		
		String address=et_merchant_address.getText().toString().trim();
		String addressState=tv_merchant_address_state.getText().toString().trim();
		
		// Each field is compared with its placeholder text and with the empty string; the first
		// failing field shows its toast and nothing is saved.
		if(merchantCity==null||merchantCity.equals("请选择店铺所在城市")||merchantCity.equals("")){
			
			Toast.makeText(this, "请选择城市", Toast.LENGTH_LONG).show();
			
		}else if(address==null||address.equals("请填写具体的地址")||address.equals("")){
			
			Toast.makeText(this, "请填写地址", Toast.LENGTH_LONG).show();
			
		}else if(addressState==null||addressState.equals("未标记")||addressState.equals("")){
			
			Toast.makeText(this, "请在地图上标记地址", Toast.LENGTH_LONG).show();
			
		}else{
			
			SharedPreferences mSp = getSharedPreferences("Merchant", MODE_PRIVATE);
			SharedPreferences.Editor se=mSp.edit();
			se.putString("address", address);
			// The city id comes from cityBean, so a city label restored from preferences also
			// restores the id saved here.
			se.putString("cityId", cityBean.getCityId());
			
			if(!lon.equals("")){
				se.putString("longitude", lon);
			}
			
			if(!lat.equals("")){
				se.putString("latitude", lat);
			}
			se.commit();
			
			Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
			
			// A second preference file records the address and a filled flag, the same file read
			// by initView on the next visit.
			SharedPreferences sp = getSharedPreferences("MerchantRegisterState", MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.putString("address", address);
			editor.putString("MerchantAddress","已填写");
			editor.commit();
			
			Intent intent=new Intent();
			intent.putExtra("state", true);
			// Result code 1 with "state" true tells the caller this step was completed.
			setResult(1, intent);
			
			finish();
		}
		
	}
	
	private void initMerchantCityList() {
		
		RequestParams params=new RequestParams();
		// Posts with empty parameters; the "obj" field of the JSON reply is parsed by Gson into a
		// list of MerchantCityBean.
		BaseHttpClient.post(this, "orgController.do?getOrgIdAndName", params, new BaseAsyncHttpResponseHandler(this) {

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					List<MerchantCityBean> list=GsonUtil.fromJson(jsonObject.optString("obj"),
							new TypeToken<List<MerchantCityBean>>() {
					}.getType());
					
					// An empty or missing list leaves the previous list untouched, and a JSON
					// error is only printed, so the city row keeps re-requesting on tap.
					if(list!=null&&list.size()>0){
						merchant_city_list.clear();
						merchant_city_list.addAll(list);
						
						// The restore message is sent only after the list is filled, because the
						// handler matches against merchant_city_list.
						if(hasSavedState){
							Message msg=mHandler.obtainMessage();
							msg.what=TYPE_ONE;
							mHandler.sendMessage(msg);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		
	}
	
	public Dialog selectMerchantCityDialog(Context mContext,final List<MerchantCityBean> list) {
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The dialog view is 9/10 of the screen width and full height; on a 1080-pixel-wide screen
		// that is 1080 * 9 / 10 = 972 pixels.
		Dialog dialog = new Dialog(mContext, R.style.Dialog);

		View view = View.inflate(mContext, R.layout.select_dialog_layout, null);
		ListView listView=(ListView) view.findViewById(R.id.lv_select_dialog);
		
		MerchantCityAdapter adapter=new MerchantCityAdapter(mContext,list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The list is only shown when it is non-empty. Picking a city updates the label
				// and closes the dialog.
				if(list.size()>0){
					
					dialog.dismiss();
					cityBean=list.get(position);
					tv_merchant_city.setText(cityBean.getOrgName());
					
				}
				
				
			}
		});
		
		// Touches outside the dialog do not close it; within the shown code only a list pick
		// dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.MATCH_PARENT));

		return dialog;
	}
	

}
