/*
 * Shows one image fetched from the server. load asks HP_Model.HP042 for a JSON reply, stores its
 * message, success flag and image path, and returns SUCCESS or ERROR to LoadingPager.
 * createSuccessView then inflates the layout, wires the back button and starts the download into
 * img_view. It relies on load having filled img_path first.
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

/**
 * 回扣钱可做项目说明
 */
public class My_Bribery_Money_illustrate extends BaseActivity implements
        View.OnClickListener {
    View inflate;
    ImageView iv_back, img_view;
    String img_path;
    String message;
    Boolean success;
    /**
     * Returns false when the reply is empty or is not valid JSON, and otherwise returns the
     * reply's success flag. img_path is built as the http_path string resource with the reply's
     * upload value appended, so upload is read as a path relative to that base.
     */
    private Boolean getData() {
        try {
            String s=new HP_Model(My_Bribery_Money_illustrate.this).HP042();
            if (!TextUtils.isEmpty(s)){
                JSONObject jsonObject=new JSONObject(s);
                message=jsonObject.getString("message");
                success=jsonObject.getBoolean("success");
                img_path=getString(R.string.http_path)+jsonObject.getString("upload");
                return success;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error",e.getMessage());
        }
        return false;
    }

    private void getView() {
        if (!TextUtils.isEmpty(img_path)) {
            ImageDownloader downloader = new ImageDownloader();
            // Tags the view with the URL before the download starts. The callback resets the tag
            // to an empty string once the bitmap has been set.
            img_view.setTag(img_path);
            downloader.imageDownload(img_path, img_view, getString(R.string.sdcard_path), My_Bribery_Money_illustrate.this, new OnImageDownload() {
                @Override
                public void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag("");
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    protected View createSuccessView() {
        inflate= UIUtils.inflate(R.layout.activity_my_bribery_money_illustrate);
        iv_back= (ImageView) ViewUtils.findViewById(inflate,R.id.iv_back);
        img_view= (ImageView) ViewUtils.findViewById(inflate,R.id.img_view);
        iv_back.setOnClickListener(this);
        getView();
        return inflate;
    }

    @Override
    protected LoadingPager.LoadResult load() {
        success=getData();
        if (success){
            return LoadingPager.LoadResult.SUCCESS;
        }else{
            return LoadingPager.LoadResult.ERROR;
        }
    }
}
