package photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.utils.StringUtil;

import photo.util.Bimp;
import photo.util.ImageItem;

/**
 * 门店照片: the photos and shop number of one shop type (prefs "shop"/"type", chosen in
 * ShopMerchantDetailActivity). The photos are the ones in Bimp.tempSelectBitmap; confirm stores
 * them for the type in "shopListState": the type itself (true), type+"+" (the photo paths, comma
 * separated) and type+"-" (the shop number).
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private String type;
    private EditText et_shop_num;
    private TextView tv_upload_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectimg);
        type = getSharedPreferences("shop", Activity.MODE_PRIVATE).getString("type", "");
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("门店照片");
        et_shop_num = (EditText) findViewById(R.id.et_shop_num);
        et_shop_num.setText(getSharedPreferences("shopListState", Activity.MODE_PRIVATE).getString(type + "-", ""));
        tv_upload_state = (TextView) findViewById(R.id.tv_upload_state);
        tv_upload_state.setText("已选择" + Bimp.tempSelectBitmap.size() + "张");
        Button confirm = (Button) findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
    }

    private void save() {
        String shopNum = et_shop_num.getText().toString().trim();
        if (StringUtil.strIsEmpty(shopNum)) {
            et_shop_num.setError("请输入门店数量！");
            return;
        }
        StringBuilder paths = new StringBuilder();
        for (ImageItem item : Bimp.tempSelectBitmap) {
            if (item.isSelected()) {
                if (paths.length() > 0) {
                    paths.append(",");
                }
                paths.append(item.getImagePath());
            }
        }
        SharedPreferences.Editor se = getSharedPreferences("shopListState", Activity.MODE_PRIVATE).edit();
        se.putBoolean(type, paths.length() > 0);
        se.putString(type + "+", paths.toString());
        se.putString(type + "-", shopNum);
        se.commit();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:
                save();
                break;
            default:
                break;
        }
    }
}
