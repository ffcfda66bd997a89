/*
 * Shows a merchant form with two fields and a list of shop types fetched from getShopList. Tapping
 * a type stores it under "type" in "shop", preloads that type's saved image paths into
 * Bimp.tempSelectBitmap, and opens photo.activity.MainActivity for a result. On return, a Handler
 * refreshes the list adapter. The confirm button posts the two fields to saveMerchantInfo; on
 * success it stores the returned id and the values in "shop" and calls initDialog, whose success
 * path writes a state flag and finishes with result code 2. The "shop" file and its "id" key are
 * also written by ShopCompeteActivity.
 */
package com.brasavo.waimai_send.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.ShopTypeAdapter;
import com.brasavo.waimai_send.domin.NoDoubleClickListener;
import com.brasavo.waimai_send.domin.ShopTypeBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import photo.activity.MainActivity;
import photo.util.Bimp;
import photo.util.ImageItem;

public class ShopMerchantDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private LinearLayout back;
    private EditText et_shop_num;
    private EditText et_shop_rent;
    private ListView lv;
    private Button confirm;
    /**
     * Backing list for the adapter; initData clears and refills this same instance instead of
     * replacing it, and this instance is the one handed to ShopTypeAdapter in initView.
     */
    private List<ShopTypeBean> shopList = new ArrayList<>();
    private ShopTypeAdapter shopTypeAdapter;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_merchant_detail);

        // initView must run first because the getShopList handler calls notifyDataSetChanged on
        // shopTypeAdapter, which initView creates.
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, used by onItemClick, is handled; resultCode and data are not read,
        // so any return from the photo screen triggers a refresh.
        if (requestCode == 0) {
            Message msg = mShopStateHandler.obtainMessage();
            msg.what = 1;
            mShopStateHandler.sendMessage(msg);
        }
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * activity, the main thread; the refresh therefore runs on the UI thread. Only what == 1 is
     * acted on.
     */
    private Handler mShopStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    shopTypeAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into shopList.
        ShopTypeBean shop = shopList.get(position);
        //记录点击的类型
        SharedPreferences sp = getSharedPreferences("shop", Activity.MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        se.putString("type", shop.getType());
        se.commit();
        Intent intent = new Intent(ShopMerchantDetailActivity.this, photo.activity.MainActivity.class);
        // Cleared first so images selected for another type do not carry over into this one.
        Bimp.tempSelectBitmap.clear();
        SharedPreferences shopListSP = getSharedPreferences("shopListState", Activity.MODE_PRIVATE);
        // The paths are kept under the type name followed by "+", as one comma-separated string;
        // for example "a.jpg,b.jpg" yields two items, each marked selected and update. An empty or
        // missing value adds nothing.
        String imageUrl = shopListSP.getString(shop.getType() + "+", "");
        if (!"".equals(imageUrl)) {
            String[] url = imageUrl.split(",");
            for (int i = 0; i < url.length; i++) {
                ImageItem item = new ImageItem();
                item.setImagePath(url[i]);
                item.setSelected(true);
                item.setUpdate(true);
                Bimp.tempSelectBitmap.add(item);
            }
        }
        // Request code 0 matches the check in onActivityResult.
        startActivityForResult(intent, 0);
    }

    //清空门店类型信息的状态值
    private void initShopListState() {
        // Sets isShopStateClean and each listed type's flag to false. It is only called while
        // isShopStateClean is true, so it runs once each time that flag is set. The bare type key
        // used here is separate from the type + "+" image key.
        SharedPreferences shopListState = getSharedPreferences("shopListState", Activity.MODE_PRIVATE);
        SharedPreferences.Editor shopStateEditor = shopListState.edit();
        shopStateEditor.putBoolean("isShopStateClean", false);
        for (int i = 0; i < shopList.size(); i++) {
            shopStateEditor.putBoolean(shopList.get(i).getType(), false);
        }
        shopStateEditor.commit();
    }

    private void initData() {
        RequestParams params = new RequestParams();
        BaseHttpClient.post(this, "ci/networkDevelopController.do?getShopList", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject json = new JSONObject(object.toString());
                    if (json.optBoolean("success")) {
                        // A non-empty list replaces shopList's contents; an empty list leaves the
                        // old rows and the stored flags unchanged.
                        List<ShopTypeBean> list = GsonUtil.fromJson(json.optString("obj"), new TypeToken<List<ShopTypeBean>>() {
                        }.getType());
                        if (list.size() > 0) {
                            shopList.clear();
                            shopList.addAll(list);
                            //清空门店类型信息的状态值
                            SharedPreferences state = getSharedPreferences("shopListState", Activity.MODE_PRIVATE);
                            // getBoolean defaults to false, so the reset is skipped until some
                            // other code stores true under this key.
                            if (state.getBoolean("isShopStateClean", false)) {
                                initShopListState();
                            }
                            shopTypeAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(ShopMerchantDetailActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the list keeps its previous rows and no
                    // message is shown.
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

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView txt_title_name = (TextView) this.findViewById(R.id.txt_title_name);
        txt_title_name.setText("商家情况");
        et_shop_num = (EditText) this.findViewById(R.id.et_shop_num);
        et_shop_rent = (EditText) this.findViewById(R.id.et_shop_rent);

        confirm = (Button) this.findViewById(R.id.btn_confirm);
        // confirm gets its own listener, so the activity's onClick below handles only back.
        confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                saveData();
            }
        });


        lv = (ListView) this.findViewById(R.id.lv_shop_type);
        shopTypeAdapter = new ShopTypeAdapter(this, shopList);
        lv.setAdapter(shopTypeAdapter);
        lv.setOnItemClickListener(this);
        // Same gate pattern as the other form: a non-empty shopTotalAmount triggers filling both
        // fields, with "" for a missing shopRent.
        SharedPreferences sp = getSharedPreferences("shop", Activity.MODE_PRIVATE);
        if (!sp.getString("shopTotalAmount", "").equals("")) {
            et_shop_num.setText(sp.getString("shopTotalAmount", ""));
            et_shop_rent.setText(sp.getString("shopRent", ""));
        }
    }

    private void saveData() {
        final String shop_num = et_shop_num.getText().toString().trim();
        final String shop_rent = et_shop_rent.getText().toString().trim();
        // Only the first empty field is flagged, and nothing is sent until both are filled.
        if (StringUtil.strIsEmpty(shop_num)) {
            et_shop_num.setError("请输入门店数量！");
        } else if (StringUtil.strIsEmpty(shop_rent)) {
            et_shop_rent.setError("请输入店铺租金！");
        } else {
            final SharedPreferences shop = getSharedPreferences("shop", Activity.MODE_PRIVATE);
            RequestParams params = new RequestParams();
            params.put("courierId", "" + App.user.getUserId());
            // Whichever of the two screens saves successfully first stores the returned id; later
            // saves from either screen send it.
            if (!"".equals(shop.getString("id", ""))) {
                params.put("id", shop.getString("id", ""));
            }
            params.put("shopTotalAmount", shop_num);
            params.put("shopRent", shop_rent);
            BaseHttpClient.post(this, "ci/networkDevelopController.do?saveMerchantInfo", params, new BaseAsyncHttpResponseHandler(this) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    try {
                        JSONObject json = new JSONObject(object.toString());
                        // Without a true "success", the server's "msg" text, or "" if absent,
                        // becomes the failure dialog's message.
                        if (json.optBoolean("success")) {
                            SharedPreferences.Editor se = shop.edit();
                            // A reply without "obj" makes new JSONObject("") throw. Then nothing
                            // is saved and the failure dialog appears.
                            JSONObject jsonObject = new JSONObject(json.optString("obj"));
                            // The returned id overwrites any stored one, and the submitted values
                            // are kept so initView can refill the fields later.
                            se.putString("id", jsonObject.optString("id"));
                            se.putString("merchantInfoSet", jsonObject.optString("merchantInfoSet"));
                            se.putString("shopTotalAmount", shop_num);
                            se.putString("shopRent", shop_rent);

                            // commit writes synchronously, so the values are stored before the
                            // success dialog can finish the activity.
                            se.commit();
                            initDialog(true, "");

                        } else {
                            initDialog(false, json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable replies show the same retry message as transport failures.
                        initDialog(false, "请稍后重试");
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    initDialog(false, "请稍后重试");
                    super.onFailure(throwable, s);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        anim.start();

        // Only back is handled here; list items and confirm have their own listeners.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void setListViewHeight() {
        int height = 0;
        int count = shopTypeAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = shopTypeAdapter.getView(i, null, lv);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight() + 1;
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = height;
        lv.setLayoutParams(params);
    }

    public void shopToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * On success, dismissing writes ShopMerchantState to "ShopRegisterState" and finishes with
     * result code 2; on failure the given text is shown and the form stays open for another
     * attempt.
     */
    private void initDialog(boolean state, String str) {
        if (state) {
            mDialog = DialogUtil.confirm(ShopMerchantDetailActivity.this, "提交成功", "商家情况已经提交到后台",
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            SharedPreferences spState = getSharedPreferences(
                                    "ShopRegisterState", MODE_PRIVATE);
                            SharedPreferences.Editor se = spState.edit();
                            se.putString("ShopMerchantState", "已设置");
                            se.commit();
                            Intent intent = new Intent();
                            // Code 2 is set only on this path; leaving through back keeps
                            // Android's default RESULT_CANCELED.
                            setResult(2, intent);
                            finish();
                        }
                    });
        } else {
            mDialog = DialogUtil.confirm(ShopMerchantDetailActivity.this, "提交失败", str,
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
        }
        // Both branches assign mDialog first, so show always acts on the dialog just built.
        mDialog.show();
    }
}
