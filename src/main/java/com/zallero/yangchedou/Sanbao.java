/*
 * Loads a fixed "三包" introduction from the server and shows its image. load runs getData, which
 * asks HP_Model.HP044 for that name, keeps the returned message, success flag and introduce path
 * in fields, and then reports SUCCESS or ERROR. createSuccessView builds the page from those
 * fields. It prefixes introduce with the http_path string and downloads the picture through a
 * lazily created ImageDownloader, showing a placeholder until the picture arrives.
 */
package com.zallero.yangchedou;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Sanbao extends BaseActivity {
    String name;
    String introduce;
    ImageView iv_back;
    String message;
    Boolean success;
    View inflate;
    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_sanbao);
        iv_back = (ImageView) ViewUtils.findViewById(inflate,R.id.bar_back);
        iv_photo = (ImageView) ViewUtils.findViewById(inflate,R.id.iv_photo);
        String path = getString(R.string.http_path)+introduce;
        // The path is stored as the view's tag so the download callback can find the same view
        // again by URL.
        iv_photo.setTag(path);
        if (mDownloader == null) {
            mDownloader = new ImageDownloader();
        }
        iv_photo.setImageResource(R.drawable.no_pic);
        mDownloader.imageDownload(path, iv_photo, getString(R.string.sdcard_path), Sanbao.this, new OnImageDownload() {
            @Override
            public void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView) {
                ImageView tempImageView = (ImageView) inflate.findViewWithTag(url);
                if (tempImageView != null) {
                    tempImageView.setImageBitmap(bitmap);
                    // Clearing the tag stops a later lookup by this URL from matching the view
                    // once its bitmap is set.
                    tempImageView.setTag("");
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return inflate;
    }
ImageView iv_photo;
    ImageDownloader mDownloader;
    private Boolean getData() {
        success = false;
        name = "三包";
        try {
            String jsonString = new HP_Model(this).HP044(name);
            System.out.println(jsonString);
            // On an empty reply, success was already reset to false above, so false is what is
            // returned.
            if (TextUtils.isEmpty(jsonString)) {
                return success;
            } else {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getString and getBoolean throw JSONException on a missing key, so a reply
                // lacking any of these three keys ends in the catch and yields false.
                message = jsonObject.getString("message");
                success = jsonObject.getBoolean("success");
                introduce = jsonObject.getString("introduce");
                return success;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
            return false;
        }
    }

    @Override
    protected LoadingPager.LoadResult load() {
        success = getData();
        if (success){
            return LoadingPager.LoadResult.SUCCESS;
        }else{
            return LoadingPager.LoadResult.ERROR;
        }
    }
}
