/*
 * Shows one business's details and pictures. load() reads the "businessId" extra and calls
 * getData, which fetches a JSON record through HP_Model.HP005, copies its fields into businessMap
 * and collects up to four picture URLs into picList. createSuccessView reads both of these, so it
 * needs a load that filled them first. It binds the views, hides each detail icon that has no
 * picture, fills the texts through handle_data and gives picList to the banner gallery through
 * RImageAdapter. Tapping a detail icon opens its picture in a dialog through getImageView, and the
 * gallery and the dialog share one ImageDownloader that is created on first use.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.base.MyGallery;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Find_BusinessRecommendActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    TextView tv_name, tv_date, tv_open_date, tv_area, tv_people_num,
            tv_frame_num, tv_hole_num, tv_enterprise, tv_people_level,
            tv_agency, tv_info;
    ImageView iv_back, iv_area, iv_people_num, iv_frame_num, iv_hole_num,
            iv_enterprise;
    MyGallery banner_gallery;
    HashMap<String, String> businessMap;
    String businessId;
    Boolean success;
    String message;
    ImageDownloader mDownloader;
    int width, height;
    ArrayList<String> picList;
    View inflate;

    final int HANDLE_TYPE = 10;
    final int HANDLE_ERROR = 13;
    /**
     * Only message 111 is acted on, by sending the user to the login flow through gotoLogin. Every
     * other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    gotoLogin(Find_BusinessRecommendActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies businessMap into the text views. Name and info are shown as they are, and every other
     * value goes through a format string resource. It must run after getData has built
     * businessMap.
     */
    private void handle_data() {
        tv_name.setText(businessMap.get("name"));
        tv_date.setText(String.format(getString(R.string.business_hours),
                businessMap.get("date")));
        tv_open_date.setText(String.format(getString(R.string.open_date),
                businessMap.get("open_date")));
        tv_area.setText(String.format(getString(R.string.area),
                businessMap.get("area")));
        tv_people_num.setText(String.format(getString(R.string.people_num),
                businessMap.get("people_num")));
        tv_people_level.setText(String.format(
                getString(R.string.people_level),
                businessMap.get("people_level")));
        tv_frame_num.setText(String.format(getString(R.string.frame_num),
                businessMap.get("frame_num")));
        tv_hole_num.setText(String.format(getString(R.string.hole_num),
                businessMap.get("hole_num")));
        tv_info.setText(businessMap.get("info"));
        tv_enterprise.setText(String.format(getString(R.string.enterprise),
                businessMap.get("enterprise")));
        tv_agency.setText(String.format(getString(R.string.agent),
                businessMap.get("agent")));
    }

    /**
     * HP005 gets the parsed businessId, so the extra must be a decimal integer string; otherwise
     * Integer.parseInt throws NumberFormatException, which this method does not catch. An empty
     * response returns false. Each getString throws when its key is absent, and the catch below
     * turns that JSONException into a false result, so one missing field fails the whole load.
     */
    private Boolean getData() {
        JSONObject json;
        try {
            String getData = new HP_Model(Find_BusinessRecommendActivity.this)
                    .HP005(Integer.parseInt(businessId));
            if (TextUtils.isEmpty(getData)) {
                return false;
            } else {
                json = new JSONObject(getData);
                businessMap = new HashMap<String, String>();
                success = json.getBoolean("success");
                message = json.getString("message");
                businessMap.put("open_date", json.getString("startDate"));
                businessMap.put("date", json.getString("hours"));
                businessMap.put("frame_num", json.getString("stationwCount"));
                businessMap.put("people_num", json.getString("emplCount"));
                businessMap.put("info", json.getString("introduce"));
                businessMap.put("area", json.getString("acreage"));
                businessMap.put("hole_num", json.getString("stationCount"));
                businessMap.put("name", json.getString("name"));
                businessMap.put("people_level", json.getString("person"));
                businessMap.put("enterprise", json.getString("enterprise"));
                businessMap.put("agent", json.getString("agent"));
                // These five picture paths are kept relative and feed the detail icons;
                // getImageView adds the server prefix when one is opened. The pic3 path is also
                // used by the gallery below, under another key.
                businessMap.put("pic_area", json.getString("pic1"));
                businessMap.put("pic_enterprise", json.getString("pic3"));
                businessMap.put("pic_frame_num", json.getString("pic4"));
                businessMap.put("pic_hole_num", json.getString("pic5"));
                businessMap.put("pic_people_num", json.getString("pic6"));

                // The gallery order is logo, pic0, pic2, pic3, and each entry gets the http_path
                // prefix. Empty values are skipped, so if logo is empty and only pic0 and pic2 are
                // set, picList holds two URLs in that order.
                picList = new ArrayList<String>();
                if (!TextUtils.isEmpty(json.getString("logo")))
                    picList.add(getString(R.string.http_path)
                            + json.getString("logo"));
                if (!TextUtils.isEmpty(json.getString("pic0")))
                    picList.add(getString(R.string.http_path)
                            + json.getString("pic0"));
                if (!TextUtils.isEmpty(json.getString("pic2")))
                    picList.add(getString(R.string.http_path)
                            + json.getString("pic2"));
                if (!TextUtils.isEmpty(json.getString("pic3")))
                    picList.add(getString(R.string.http_path)
                            + json.getString("pic3"));
                // The server's own success flag decides the result, even though businessMap and
                // picList are already filled. A false flag makes load report ERROR.
                return success;
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return false;
    }

    /**
     * Gives the gallery one page per picList URL. getItem and getItemId both return the position,
     * not the URL. Each page reads the outer width field, so setGallery must set width before the
     * adapter is attached.
     */
    public class RImageAdapter extends BaseAdapter {
        Context mContext;

        public RImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return picList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh layout is built on every call and convertView is ignored. The image is width by
         * width/2 pixels; for example, a display 1080 wide gives 1080 by 540.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout relativeLayout = new RelativeLayout(
                    Find_BusinessRecommendActivity.this);
            relativeLayout.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            relativeLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.color.white));
            relativeLayout.setPadding(6, 6, 6, 1);
            ImageView image1 = new ImageView(
                    Find_BusinessRecommendActivity.this);
            image1.setLayoutParams(new Gallery.LayoutParams(width, width / 2));
            // The tag holds the URL until the download callback sets the bitmap and clears the tag
            // to an empty string.
            image1.setTag(picList.get(position));
            // This downloader is created on first use and shared with getImageView.
            if (mDownloader == null) {
                mDownloader = new ImageDownloader();
            }
            mDownloader.imageDownload(picList.get(position), image1,
                    getString(R.string.sdcard_path),
                    Find_BusinessRecommendActivity.this,
                    new OnImageDownload() {

                        @Override
                        public void onDownloadSucc(Bitmap bitmap, String url,
                                ImageView img) {
                            img.setImageBitmap(bitmap);
                            img.setTag("");

                        }
                    });
            relativeLayout.addView(image1);
            return relativeLayout;
        }
    }

    /**
     * Reads the display size before attaching the adapter, because RImageAdapter sizes each page
     * from width.
     */
    protected void setGallery() {
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        banner_gallery.setAdapter(new RImageAdapter(
                Find_BusinessRecommendActivity.this));
    }

    /**
     * A null or empty path shows a short toast instead of a dialog (duration 0 is
     * Toast.LENGTH_SHORT). Otherwise the relative path gets the http_path prefix, and the dialog
     * closes when the user touches outside it or taps the image.
     */
    private void getImageView(String pic_url) {
        if (TextUtils.isEmpty(pic_url)) {
            Toast.makeText(this, "暂无图片", 0).show();
        } else {
            final AlertDialog dialog = new AlertDialog.Builder(
                    Find_BusinessRecommendActivity.this).create();
            dialog.setCanceledOnTouchOutside(true);
            ImageView img = new ImageView(
                    Find_BusinessRecommendActivity.this);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mDownloader == null) {
                mDownloader = new ImageDownloader();
            }
            // The tag is set to the same full URL that is passed to imageDownload. The callback
            // clears it after setting the bitmap.
            img.setTag(getString(R.string.http_path) + pic_url);
            mDownloader.imageDownload(getString(R.string.http_path) + pic_url,
                    img, getString(R.string.sdcard_path),
                    Find_BusinessRecommendActivity.this,
                    new OnImageDownload() {

                        @Override
                        public void onDownloadSucc(Bitmap bitmap, String url,
                                ImageView img) {
                            img.setImageBitmap(bitmap);
                            img.setTag("");

                        }
                    });
            // The image view is attached before show(). The click listener added afterwards still
            // works, because it captures the same dialog instance.
            dialog.setView(img);
            dialog.show();
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Reads businessMap, so it depends on load having run getData first. An icon whose picture key
     * is empty is hidden and gets no listener, so onClick only ever receives clicks from back and
     * from icons that have a picture.
     */
    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_find_business_recommend);
        banner_gallery = (MyGallery) ViewUtils.findViewById(inflate, R.id.banner_gallery);
        tv_name = (TextView) ViewUtils.findViewById(inflate, R.id.tv_name);
        tv_date = (TextView) ViewUtils.findViewById(inflate, R.id.tv_date);
        tv_open_date = (TextView) ViewUtils.findViewById(inflate, R.id.tv_open_date);
        tv_area = (TextView) ViewUtils.findViewById(inflate, R.id.tv_area);
        tv_people_num = (TextView) ViewUtils.findViewById(inflate, R.id.tv_people_num);
        tv_frame_num = (TextView) ViewUtils.findViewById(inflate, R.id.tv_frame_num);
        tv_hole_num = (TextView) ViewUtils.findViewById(inflate, R.id.tv_hole_num);
        tv_enterprise = (TextView) ViewUtils.findViewById(inflate, R.id.tv_enterprise);
        tv_people_level = (TextView) ViewUtils.findViewById(inflate, R.id.tv_people_level);
        tv_agency = (TextView) ViewUtils.findViewById(inflate, R.id.tv_agency);
        tv_info = (TextView) ViewUtils.findViewById(inflate, R.id.tv_info);
        iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);

        iv_area = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_area);
        iv_people_num = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_people_num);
        iv_frame_num = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_frame_num);
        iv_hole_num = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_hole_num);
        iv_enterprise = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_enterprise);

        iv_back.setOnClickListener(Find_BusinessRecommendActivity.this);
        if (TextUtils.isEmpty(businessMap.get("pic_area")))
            iv_area.setVisibility(View.GONE);
        else
            iv_area.setOnClickListener(Find_BusinessRecommendActivity.this);
        if (TextUtils.isEmpty(businessMap.get("pic_enterprise")))
            iv_enterprise.setVisibility(View.GONE);
        else
            iv_enterprise.setOnClickListener(Find_BusinessRecommendActivity.this);
        if (TextUtils.isEmpty(businessMap.get("pic_people_num")))
            iv_people_num.setVisibility(View.GONE);
        else
            iv_people_num.setOnClickListener(Find_BusinessRecommendActivity.this);
        if (TextUtils.isEmpty(businessMap.get("pic_frame_num")))
            iv_frame_num.setVisibility(View.GONE);
        else
            iv_frame_num.setOnClickListener(Find_BusinessRecommendActivity.this);
        if (TextUtils.isEmpty(businessMap.get("pic_hole_num")))
            iv_hole_num.setVisibility(View.GONE);
        else
            iv_hole_num.setOnClickListener(Find_BusinessRecommendActivity.this);
        // handle_data fills the texts, and setGallery then sets width before the adapter can build
        // any page.
        handle_data();
        setGallery();
        return inflate;
    }

    /**
     * The "businessId" extra is stored first because getData parses it. The result of getData
     * decides between the success and error states.
     */
    @Override
    protected LoadingPager.LoadResult load() {
        businessId = getIntent().getStringExtra("businessId");
        success = getData();
        if (success)
            return LoadingPager.LoadResult.SUCCESS;
        else
            return LoadingPager.LoadResult.ERROR;
    }

    /**
     * Each detail icon maps to its picture key in businessMap, and the back icon closes the
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_area:
                getImageView(businessMap.get("pic_area"));
                break;
            case R.id.iv_people_num:
                getImageView(businessMap.get("pic_people_num"));
                break;
            case R.id.iv_frame_num:
                getImageView(businessMap.get("pic_frame_num"));
                break;
            case R.id.iv_hole_num:
                getImageView(businessMap.get("pic_hole_num"));
                break;
            case R.id.iv_enterprise:
                getImageView(businessMap.get("pic_enterprise"));
                break;
            default:
                break;
        }
    }

}
