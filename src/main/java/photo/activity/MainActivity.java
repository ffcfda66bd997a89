/*
 * Lets the user collect photos for one shop type, upload them, and submit them with a shop count.
 * onCreate reads the type and the saved count, then builds the grid over the static
 * Bimp.tempSelectBitmap list and the album/camera dialog. Each pick writes a file name into the
 * shopPictureName prefs, and onActivityResult reads that name back to find the picture and append
 * it to the list. Pressing upload checks the input, and uploadNext then sends unsent photos to OSS
 * one at a time through their callbacks. When no photo is left, it calls save, which posts the
 * urls, records the outcome in prefs and reports it through initDialog.
 */
package photo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.Contonts;
import com.brasavo.waimai_send.utils.DialogUtil;
import com.brasavo.waimai_send.utils.ImageUploadUtil;
import com.brasavo.waimai_send.utils.ImageUtil;
import com.brasavo.waimai_send.utils.SelectTwoDialog;
import com.brasavo.waimai_send.utils.StringUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import photo.util.Bimp;
import photo.util.ImageItem;

/**
 * 门店照片: the photos and shop number of one shop type (prefs "shop"/"type", chosen in
 * ShopMerchantDetailActivity). The photos are the ones in Bimp.tempSelectBitmap (already uploaded
 * ones come in with update=true); the last grid cell adds one from the album or the camera. Upload
 * sends the new photos to OSS, then saves the type's shop number and photo urls with the shop id
 * (saveShopImage), keeps the returned id in "shop" and the type's state in "shopListState": the
 * type itself (true), type+"+" (the photo urls, comma separated) and type+"-" (the shop number).
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * This is read once in onCreate and sent with the save. It selects which shopListState entries
     * this screen reads and writes.
     */
    private String type;
    private EditText et_shop_num;
    private TextView tv_upload_state;
    private GridAdapter adapter;
    private Dialog selectDialog, upload_dialog, mDialog;
    private ImageUtil imageUtil;
    /**
     * The "name" key holds the file name for the next photo. It is set just before the album or
     * camera starts and read back in onActivityResult. The same prefs object is handed to
     * ImageUtil.
     */
    private SharedPreferences nameSp;
    /**
     * The path ends with a separator, so the saved file name is appended directly.
     */
    private String urlPath = Contonts.getUrl();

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
        // Fills in the shop number kept by an earlier successful save for this type, or leaves the
        // field empty.
        et_shop_num.setText(getSharedPreferences("shopListState", Activity.MODE_PRIVATE).getString(type + "-", ""));
        tv_upload_state = (TextView) findViewById(R.id.tv_upload_state);
        LinearLayout ll_shop_upload_photo = (LinearLayout) findViewById(R.id.ll_shop_upload_photo);
        ll_shop_upload_photo.setOnClickListener(this);
        GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        adapter = new GridAdapter();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, whose index equals the photo count, opens the picker. Taps
                // on photos do nothing.
                if (position == Bimp.tempSelectBitmap.size()) {
                    selectDialog.show();
                }
            }
        });
        nameSp = getSharedPreferences("shopPictureName", Activity.MODE_PRIVATE);
        imageUtil = new ImageUtil(this, nameSp);
        upload_dialog = DialogUtil.toastDialog(this, "正在上传照片...");
        selectDialog = new SelectTwoDialog(this, "相册", "拍照", R.style.Dialog,
                new SelectTwoDialog.selectTwoDialogListener() {
                    @Override
                    public void onclick(View view) {
                        selectDialog.dismiss();
                        // each new photo gets its own file
                        nameSp.edit().putString("name", "shop_" + System.currentTimeMillis() + ".jpg").commit();
                        // The first choice, "相册", opens the album, and any other choice opens the
                        // camera.
                        if (view.getId() == R.id.tv_pop_select_two_one) {
                            imageUtil.startAlbum();
                        } else {
                            imageUtil.startTakePicture();
                        }
                    }
                });
        showState();
    }

    /**
     * Counts the photos not yet uploaded. With 3 photos of which 1 is uploaded, it shows "2张待上传".
     * With all 3 uploaded, it shows "已上传3张", and with none it shows "未上传".
     */
    private void showState() {
        int waiting = 0;
        for (ImageItem item : Bimp.tempSelectBitmap) {
            if (!item.isUpdate()) {
                waiting++;
            }
        }
        tv_upload_state.setText(Bimp.tempSelectBitmap.size() == 0 ? "未上传"
                : waiting > 0 ? waiting + "张待上传" : "已上传" + Bimp.tempSelectBitmap.size() + "张");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick adds nothing. The saved name is replaced on the next pick.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The path comes from the name saved before the pick. Album content is copied into it
        // below. For the camera the file is only read.
        File picture = new File(urlPath + nameSp.getString("name", ""));
        if (requestCode == ImageUtil.ALIBUM_REQUEST_CODE && data != null && data.getData() != null) {
            try {
                // Creates the photo folder on first use so that FileOutputStream can open the
                // file.
                picture.getParentFile().mkdirs();
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(picture);
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read no longer returns a positive count.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing or empty file has length 0 and adds nothing, so a failed copy leaves the list
        // unchanged.
        if ((requestCode == ImageUtil.ALIBUM_REQUEST_CODE || requestCode == ImageUtil.CAMERA_REQUEST_CODE)
                && picture.length() > 0) {
            ImageItem item = new ImageItem();
            item.setImagePath(picture.getAbsolutePath());
            // save sends only the paths of selected items, so each new photo is marked here.
            item.setSelected(true);
            // The item goes into the shared list, which is what the grid and showState read.
            Bimp.tempSelectBitmap.add(item);
            adapter.notifyDataSetChanged();
            showState();
        }
    }

    private void upload() {
        String shopNum = et_shop_num.getText().toString().trim();
        // The shop number is checked first and the photo count second. The progress dialog shows
        // only when both checks pass.
        if (StringUtil.strIsEmpty(shopNum)) {
            et_shop_num.setError("请输入门店数量！");
        } else if (Bimp.tempSelectBitmap.size() == 0) {
            Toast.makeText(this, "请添加门店照片", Toast.LENGTH_LONG).show();
        } else {
            upload_dialog.show();
            uploadNext(shopNum);
        }
    }

    /** Uploads the first photo not uploaded yet, then the next; saves once all are up. */
    private void uploadNext(final String shopNum) {
        // Each call scans from the start for the first photo whose update flag is false. Uploads
        // therefore run one at a time, and pressing upload again after a failure skips the photos
        // already sent.
        for (final ImageItem item : Bimp.tempSelectBitmap) {
            if (!item.isUpdate()) {
                // Decodes the full-size file for upload.
                Bitmap photo = BitmapFactory.decodeFile(item.getImagePath());
                ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {
                    @Override
                    public void onSuccess(String objectKey) {
                        // The local path is replaced by the served url. From then on the grid
                        // loads it through ImageLoader, and save sends this url.
                        item.setImagePath(BaseHttpClient.BASE_URL + "oss/" + objectKey);
                        item.setUpdate(true);
                        showState();
                        // Calling again from the success callback starts the next upload. When
                        // none is left, the loop ends and save runs.
                        uploadNext(shopNum);
                    }

                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {
                    }

                    @Override
                    public void onFailure(String objectKey, OSSException e) {
                        // A failure stops the chain. Photos already uploaded keep their urls and
                        // flags.
                        upload_dialog.dismiss();
                        Toast.makeText(MainActivity.this, "照片上传失败", Toast.LENGTH_LONG).show();
                    }
                });
                // Only one upload starts per call, and its callback carries the chain on.
                return;
            }
        }
        // Reached only when every photo in the list has its update flag set.
        save(shopNum);
    }

    private void save(final String shopNum) {
        // Joins the urls of the selected items with commas, so two photos give "url1,url2". The
        // same text is stored under type+"+" on success.
        final StringBuilder paths = new StringBuilder();
        for (ImageItem item : Bimp.tempSelectBitmap) {
            if (item.isSelected()) {
                if (paths.length() > 0) {
                    paths.append(",");
                }
                paths.append(item.getImagePath());
            }
        }
        final SharedPreferences shop = getSharedPreferences("shop", Activity.MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("courierId", "" + App.user.getUserId());
        // An id kept from an earlier successful save is sent with the request. Before any save, no
        // id is sent.
        if (!"".equals(shop.getString("id", ""))) {
            params.put("id", shop.getString("id", ""));
        }
        params.put("type", type);
        params.put("shopNum", shopNum);
        params.put("urls", paths.toString());
        BaseHttpClient.post(this, "ci/networkDevelopController.do?saveShopImage", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                upload_dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(object);
                    if (json.optBoolean("success")) {
                        // The obj field is itself JSON text, and its id replaces the stored shop
                        // id.
                        shop.edit().putString("id", new JSONObject(json.optString("obj")).optString("id")).commit();
                        SharedPreferences.Editor se = getSharedPreferences("shopListState", Activity.MODE_PRIVATE).edit();
                        // These three entries are the ones onCreate and other screens read back
                        // for this type.
                        se.putBoolean(type, true);
                        se.putString(type + "+", paths.toString());
                        se.putString(type + "-", shopNum);
                        se.commit();
                        initDialog(true, "");
                    } else {
                        // The server's msg text is shown as the reason in the failure dialog.
                        initDialog(false, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // On a malformed response, the progress dialog is already closed and no result
                    // dialog appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                upload_dialog.dismiss();
                super.onFailure(throwable, s);
            }
        });
    }

    private void initDialog(boolean state, String str) {
        if (state) {
            mDialog = DialogUtil.confirm(this, "提交成功", "门店照片已经提交到后台", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // RESULT_OK tells the screen that opened this one that the type was saved.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });
        } else {
            mDialog = DialogUtil.confirm(this, "提交失败", str, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_shop_upload_photo:
                upload();
                break;
            default:
                break;
        }
    }

    /** The photos, then one cell that adds a photo. */
    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // There is one cell more than there are photos, and the extra last cell adds a photo.
            return Bimp.tempSelectBitmap.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no item, so it returns null.
            return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused. Its image is always set below, so no stale picture stays.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            if (position == Bimp.tempSelectBitmap.size()) {
                image.setImageResource(R.mipmap.icon_addpic_unfocused);
            } else {
                ImageItem item = Bimp.tempSelectBitmap.get(position);
                // An uploaded item holds a url and loads through ImageLoader. A local one is
                // decoded straight from its file.
                if (item.isUpdate()) {
                    ImageLoader.getInstance().displayImage(item.getImagePath(), image);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 4 keeps one pixel in four along each side, or 1/16 of the
                    // pixels, which is enough for a grid thumbnail.
                    options.inSampleSize = 4;
                    image.setImageBitmap(BitmapFactory.decodeFile(item.getImagePath(), options));
                }
            }
            return convertView;
        }
    }
}
