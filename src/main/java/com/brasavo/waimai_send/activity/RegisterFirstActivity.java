/*
 * Collects the first page of a delivery-rider registration: name, ID number, household type,
 * household address, current province and city, detailed address and preferred delivery area. Taps
 * on every control route through onClick. The household row opens a two-choice dialog. The city
 * row builds a popup with linked province, city and district wheels, whose confirm button writes
 * the chosen province and city into tv_home_city. The next button runs check(), which validates
 * the fields in a fixed order, stores them in the "registerInfo" preferences and opens
 * RegisterSecondActivity.
 */
package com.brasavo.waimai_send.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.utils.SelectTwoDialog;
import com.brasavo.waimai_send.utils.StringUtil;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 注册页面第一页
 *
 */
public class RegisterFirstActivity extends PopWinBaseActivity implements View.OnClickListener, OnWheelChangedListener {
	private LinearLayout back;
	private TextView title;
	private Button first_next;
	private LinearLayout ll_hukou_type;
	private LinearLayout ll_home_city;
	/**
	 * Kept as a field so the anonymous listener can dismiss it; a new dialog replaces it on every
	 * tap of the household row.
	 */
	private Dialog dialog;
	private TextView tv_hukou;
	private TextView tv_home_city;
	private EditText et_register_name;
	private EditText et_idcard;
	private EditText et_hukou_address;
	private EditText et_home_address_detail;
	private EditText et_hope_send_address;


	/**
	 * Trimmed copies of the form, refreshed from the views at the start of every check() call and
	 * used only there.
	 */
	private String name;
	private String idCard;
	private String registerType;
	private String hukouAddress;
	private String nowHomecity;
	private String homeAddressDetail;
	private String hopeSendAddress;
	private SharedPreferences register_info;
	/**
	 * Anchor view; the city popup drops down directly below it.
	 */
	private View v_first_register_bottom;

	/**
	 * Rebuilt, together with the three wheels and the confirm view, each time the city row is
	 * tapped.
	 */
	private PopupWindow popWin;
	private WheelView id_province;
	private WheelView id_city;
	private WheelView id_District;
	private TextView confirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_first_register);
		App.addActivity(this);
		// Keeps the keyboard closed when the page opens, until a field is tapped.
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}
	private Animation animation;

	private void initView() {
		if (register_info == null) {
			register_info = getSharedPreferences("registerInfo", MODE_PRIVATE);//用来存储所有注册信息
		}
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.txt_title_name);
		title.setText(getResources().getString(R.string.register_title1));
		first_next = (Button) findViewById(R.id.first_next);
		first_next.setOnClickListener(this);
		ll_hukou_type = (LinearLayout) findViewById(R.id.ll_hukou_type);
		ll_hukou_type.setOnClickListener(this);
		tv_hukou = (TextView) findViewById(R.id.tv_hukou);
		tv_home_city = (TextView) findViewById(R.id.tv_home_city);
		ll_home_city = (LinearLayout) findViewById(R.id.ll_home_city);
		ll_home_city.setOnClickListener(this);
		et_register_name = (EditText) findViewById(R.id.et_register_name);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_hukou_address = (EditText) findViewById(R.id.et_hukou_address);
		et_home_address_detail = (EditText) findViewById(R.id.et_home_address_detail);
		et_hope_send_address = (EditText) findViewById(R.id.et_hope_send_address);
		v_first_register_bottom = findViewById(R.id.v_first_register_bottom);
	}

	@Override
	public void onClick(View v) {
		// Every click, including the popup's confirm button, which also uses this listener, plays
		// alpha_action on the tapped view before dispatching.
		animation = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(animation);
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.ll_hukou_type:
				// Each option writes its own label into tv_hukou. check() rejects the placeholder
				// "户口类型", so the user must choose here before continuing.
				dialog = new SelectTwoDialog(this, "农村户口", "城镇户口", R.style.Dialog, new SelectTwoDialog.selectTwoDialogListener() {
					
					@Override
					public void onclick(View v) {
						switch (v.getId()) {
							case R.id.tv_pop_select_two_one:
								tv_hukou.setText("农村户口");
								dialog.dismiss();
								break;
							case R.id.tv_pop_select_two_two:
								tv_hukou.setText("城镇户口");
								dialog.dismiss();
								break;
						}
					}
				});
				dialog.show();
				break;
			case R.id.ll_home_city:
				initPopWin();
				break;
			case R.id.first_next:
				check();
				break;
			// Reached only after initPopWin has registered this listener on the confirm view. The
			// result is copied to the form before the popup closes.
			case R.id.tv_city_confirm:
				showSelectedResult();
				closePopWindow();
				break;
		}
	}


	/**
	 * Validates in a fixed order. The first failing field shows a toast and returns without saving
	 * anything. Only when every check passes are all values saved and the second page started. The
	 * ID number must be non-empty and also pass StringUtil.isIDCard, and both failures show the
	 * same prompt.
	 */
	private void check() {
		name = et_register_name.getText().toString().trim();
		idCard = et_idcard.getText().toString().trim();
		registerType = tv_hukou.getText().toString().trim();
		hukouAddress = et_hukou_address.getText().toString().trim();
		nowHomecity = tv_home_city.getText().toString().trim();
		homeAddressDetail = et_home_address_detail.getText().toString().trim();
		hopeSendAddress = et_hope_send_address.getText().toString().trim();
		if (name.equals("") || name == null) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
			return;
		} else if (idCard.equals("") || idCard == null) {
			Toast.makeText(this, "请填写身份证号码", Toast.LENGTH_SHORT).show();
			return;
		} else if (!StringUtil.isIDCard(idCard)) {
			Toast.makeText(this, "请填写身份证号码", Toast.LENGTH_SHORT).show();
			return;
		} else if (registerType.equals("户口类型") || registerType == null) {
			Toast.makeText(this, "请选择户口类型", Toast.LENGTH_SHORT).show();
			return;
		} else if (hukouAddress.equals("") || hukouAddress == null) {
			Toast.makeText(this, "请填写户口地址", Toast.LENGTH_SHORT).show();
			return;
		} else if (nowHomecity.equals("") || nowHomecity == null) {
			Toast.makeText(this, "请选择现居住省市", Toast.LENGTH_SHORT).show();
			return;
		} else if (homeAddressDetail.equals("") || homeAddressDetail == null) {
			Toast.makeText(this, "请填写详细居住地址", Toast.LENGTH_SHORT).show();
			return;
		} else if (hopeSendAddress.equals("") || hopeSendAddress == null) {
			Toast.makeText(this, "请填写期望配送范围", Toast.LENGTH_SHORT).show();
			return;
		} else {
			SharedPreferences.Editor sp_editor = register_info.edit();
			sp_editor.putString("name", name);
			sp_editor.putString("idCard", idCard);
			sp_editor.putString("registerType", registerType);
			sp_editor.putString("hukouAddress", hukouAddress);
			sp_editor.putString("homeAddressDetail", homeAddressDetail);
			sp_editor.putString("hopeSendAddress", hopeSendAddress);
			// Province and city are saved from the confirmed tv_home_city text ("省，市"), not from
			// the wheels, which move again whenever the popup is reopened.
			sp_editor.putString("sheng", nowHomecity.split("，", 2)[0]);
			sp_editor.putString("shi", nowHomecity.split("，", 2)[1]);
			// commit writes synchronously, so every key is stored before the next page starts.
			// This activity is not finished, so Back returns to a filled form.
			sp_editor.commit();
			Intent intent = new Intent(this, RegisterSecondActivity.class);
			startActivity(intent);
		}
	}


	private void initPopWin() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		View contentView = LayoutInflater.from(this).inflate(R.layout.register_popwin_layout, null);
		confirm = (TextView) contentView.findViewById(R.id.tv_city_confirm);
		// The height is a third of the display, so a 1920 px tall display gives a 640 px popup.
		popWin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, wm.getDefaultDisplay().getHeight() * 1 / 3, true);
		popWin.setAnimationStyle(R.style.CityPopWin);//设置弹出动画效果
		// The alpha stays 1.0 while the popup is built; showPopWindow dims it to 0.4, and the
		// dismiss listener restores 1.0 whether the popup closes by confirm or by an outside
		// touch.
		backgroundAlpha(1.0f);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// With a background drawable set, an outside-touchable popup closes on a touch outside it.
		popWin.setBackgroundDrawable(new PaintDrawable());
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		confirm.setOnClickListener(this);
		id_province = (WheelView) contentView.findViewById(R.id.id_province);
		id_city = (WheelView) contentView.findViewById(R.id.id_city);
		id_District = (WheelView) contentView.findViewById(R.id.id_District);
		// Only the province and city wheels get this listener.
		id_province.addChangingListener(this);
		id_city.addChangingListener(this);
		setPopData();//省市数据初始化，省市联动
		showPopWindow();
	}

	/**
	 * 为控制滚轮设置数据
	 */
	private void setPopData() {
		// The province array is bound to the first wheel, then updateCities fills the city and
		// district wheels from the province wheel's current item.
		initProvinceDatas();
		id_province.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));//三级列表联动
		id_province.setVisibleItems(7);
		id_city.setVisibleItems(7);
		id_District.setVisibleItems(7);
		id_District.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	private void updateAreas() {
		int pCurrent = id_city.getCurrentItem();
		// Indexes into the current province's city array, so mCurrentProviceName must already be
		// set; updateCities sets it before calling here.
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		if (areas == null) {
			// A city with no districts gets one blank entry, so the wheel still shows an item.
			areas = new String[] {""};
		}
		id_District.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		id_District.setCurrentItem(0);
	}

	/**
	 * Cascades province to city to district. For example, scrolling the province wheel to index 3
	 * takes mProvinceDatas[3], shows its cities, resets the city wheel to the first one, and
	 * updateAreas then loads that city's districts.
	 */
	private void updateCities() {
		int pCurrent = id_province.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] {""};
		}
		id_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		id_city.setCurrentItem(0);
		updateAreas();
	}


	private void showSelectedResult() {
		// The full-width comma written here is the separator check() splits on when saving
		// province and city. The district is not included.
		tv_home_city.setText(mCurrentProviceName + "，" + mCurrentCityName);

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheels are matched by identity to decide which level changed.
		if (wheel == id_province) {
			updateCities();
		} else if (wheel == id_city) {
			updateAreas();
		} else if (wheel == id_District) {
			// The district name comes from the new index, and the zip code is looked up by that
			// name.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}

	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Applies to the whole activity window, from fully transparent at 0.0 to opaque at 1.0.
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void showPopWindow() {
		backgroundAlpha(0.4f);
		// Dims the page, then shows the popup at the anchor's left edge, directly below it with no
		// offset.
		popWin.showAsDropDown(v_first_register_bottom, 0, 0);
	}

	private void closePopWindow() {
		// Dismissing fires the OnDismissListener set in initPopWin, which restores full alpha.
		popWin.dismiss();
	}
}
