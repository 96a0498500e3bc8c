/*
 * Shows one registered car's details and its two insurance dates, opens separate screens to pick
 * new dates, and replaces the front and back images of the vehicle licence by a gallery pick or a
 * camera capture. load fetches the car list through MY_Model and keeps the first car's fields in
 * hMap, plus the full front and reverses image URLs. createSuccessView then binds the views and
 * calls getView, which fills them and downloads any existing images. Each image change goes from
 * dialog to gallery or camera, then to the system crop screen, then to getImageToViewF or
 * getImageToViewB; these show the bitmap, save it and start an upload thread whose result returns
 * as a toast through handler. Save only checks that both dates and both images are present, then
 * finishes with result 321.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.methods.CircleImageView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.BitmapUtil;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.FileProviderHelper;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Car_InsuranceActivity_Update extends BaseActivity implements View.OnClickListener{
    /**
     * Message codes for handler. The upload runnables send HANDLE_UPDATA or PICTURE_HANDLE_ERROR,
     * and both show msg.obj. HANDLE_ERROR shows the message field instead.
     */
    final int HANDLE_ERROR = 13;
    final int HANDLE_UPDATA = 11;
    final int PICTURE_HANDLE_ERROR = 14;
    ImageView iv_back;
    TextView tv_save;
    TextView tv_car_series;
    TextView tv_car_type;
    TextView tv_car_num;
    TextView tv_car_t_time;
    TextView tv_car_b_time;
    /**
     * Last server message. getData and the upload methods write it, and handler and the upload
     * runnables read it, so it is shared between the main thread and the upload threads.
     */
    String message;
    String start_data;
    String end_data;
    /**
     * Fields of the first car from the server, keyed registerCarId, car_brand, car_type, car_num,
     * start_data, end_data, and front and reverses when those are non-empty. Only getData fills
     * it.
     */
    HashMap<String, String> hMap;
    String registerCarId;
    /**
     * Result of the last load or upload. The upload runnables overwrite it from background
     * threads.
     */
    Boolean success;
    String[][] datalist;
    MY_Model my_Model;
    String businessInsuranceDate;
    String insuranceStrongDate;
    CircleImageView civ_front;
    CircleImageView civ_back;
    RelativeLayout rlayout_car_t_time;
    RelativeLayout rlayout_car_b_time;
    RelativeLayout rlayout_car_front;
    RelativeLayout rlayout_car_back;
    Dialog dialog;
    String carId;
    /**
     * Full image URLs: the http_path string resource followed by the server's relative path, so a
     * path p becomes that resource text plus p. They stay null when the server value is empty, and
     * getView then skips the download.
     */
    String front;
    String reverses;
    View inflate;
    //拍照图片名称
    private static final String FIMAGE_FILE_NAME = "frontimage.jpg";
    /**
     * Files the camera writes to in the public DCIM directory. onActivityResult rebuilds the same
     * File to find the photo the camera saved.
     */
    private static final String BIMAGE_FILE_NAME = "bimage.jpg";
    //请求码
    private static final int FRONT_CAMERA_REQUEST_CODE = 3;
    private static final int BACK_CAMERA_REQUEST_CODE = 4;
    private static final int FRONT_RESULT_REQUEST_CODE = 5;
    private static final int BACK_RESULT_REQUEST_CODE = 6;
    private static final int FRONT_IMAGE_REQUEST_CODE = 7;
    private static final int BACK_IMAGE_REQUEST_CODE = 8;
    /**
     * Names under which the cropped bitmaps are saved, and from which imgUpdataF and imgUpdataB
     * read the file to upload. They differ from the camera file names, so the raw photo and the
     * cropped image are two separate files.
     */
    private static final String FRONT_IMAGE_FILE_NAME = "frontimg.jpg";
    private static final String BACK_IMAGE_FILE_NAME = "backimg.jpg";


    /**
     * 请求不同的值，修改不同的内容
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled date screen, picker, camera or crop skips every branch. Any other result
        // code is handled as a success.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Results of the date screens started from onClick. The chosen date comes back as
                // a string extra and is shown unchanged.
                case 515:
                    insuranceStrongDate = data.getExtras().getString("insuranceStrongDate");
                    tv_car_t_time.setText(insuranceStrongDate);
                    break;
                case 516:
                    businessInsuranceDate = data.getExtras().getString("businessInsuranceDate");
                    tv_car_b_time.setText(businessInsuranceDate);
                    break;
                // A gallery pick returns the image URI in the result, and that URI goes straight
                // to the crop screen.
                case FRONT_IMAGE_REQUEST_CODE://用户选择照片
                        startPhotoZoomF(data.getData());
                    break;
                case BACK_IMAGE_REQUEST_CODE:
                        startPhotoZoomB(data.getData());
                    break;
                // Crop results carry the cropped bitmap in the extras because the crop intent set
                // return-data.
                case FRONT_RESULT_REQUEST_CODE://裁剪后的图片
                        if (data != null) {
                            getImageToViewF(data);}
                    break;
                case BACK_RESULT_REQUEST_CODE:
                    if (data != null) {
                        getImageToViewB(data);}
                    break;
                // The camera wrote its photo to the EXTRA_OUTPUT file set in showDialogF. The same
                // DCIM path is rebuilt here and passed through FileProviderHelper to get a URI for
                // cropping. If storage is no longer mounted, only a toast is shown.
                case FRONT_CAMERA_REQUEST_CODE://相机返回
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), FIMAGE_FILE_NAME);
                            Uri uri = FileProviderHelper.getUriForFile(Home_Car_InsuranceActivity_Update.this, tempFile);
                            //跳转处理
                            startPhotoZoomF(uri);
                        } else {
                            Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                        }
                    break;
                case BACK_CAMERA_REQUEST_CODE://相机返回
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), BIMAGE_FILE_NAME);
                        Uri uri = FileProviderHelper.getUriForFile(Home_Car_InsuranceActivity_Update.this, tempFile);                        //跳转处理
                        startPhotoZoomB(uri);
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Back and a passed save both finish with result code 321.
        switch (v.getId()) {
            //返回键
            case R.id.iv_back:
                setResult(321);
                finish();
                break;
            //确认更改
            case R.id.tv_save:
                // The checks run in a fixed order, and only the first failure is shown: compulsory
                // insurance date, then commercial insurance date, then front image, then back
                // image.
                start_data = tv_car_t_time.getText().toString().trim();
                end_data = tv_car_b_time.getText().toString().trim();
                if (TextUtils.isEmpty(start_data)) {
                    Toast.makeText(this, "请填写交强险到期时间", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(end_data)) {
                    Toast.makeText(this, "请填写商业险到期时间", Toast.LENGTH_SHORT).show();
                } else if (civ_front.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.icon_introduce).getConstantState())) {
                    Toast.makeText(this, "请上传行车证正面", Toast.LENGTH_SHORT).show();
                }else if (civ_back.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.icon_introduce).getConstantState())) {
                    Toast.makeText(this, "请上传行车证背面", Toast.LENGTH_SHORT).show();
                } else {
                    // Save sends nothing itself. Each image is uploaded as soon as it has been
                    // cropped.
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    setResult(321);
                    finish();
                }

                break;
            case R.id.rlayout_car_t_time:
                // Each date row opens its own screen. The request code, 515 or 516, decides which
                // extra and which view onActivityResult updates.
                Intent car_t_time =new Intent(this,Home_Car_InsuranceActivity_UpdateInsuranceStrongDate.class);
                startActivityForResult(car_t_time,515);
                break;
            case R.id.rlayout_car_b_time:
                Intent car_b_time =new Intent(this,Home_Car_InsuranceActivity_UpdateBusinessInsuranceDate.class);
                startActivityForResult(car_b_time,516);
                break;
            case R.id.rlayout_car_front:
                showDialogF();
                break;
            case R.id.rlayout_car_back:
                showDialogB();
                break;
        }
    }

    /**
     * 创建成功布局
     * @return 成功布局
     */
    @Override
    protected View createSuccessView() {
        // The views are looked up in the inflated layout, because that layout is the view this
        // method returns.
        inflate = UIUtils.inflate(R.layout.activity_home_car_insurance_activity_update);
        iv_back = ViewUtils.findViewById(inflate, R.id.iv_back);
        tv_save = ViewUtils.findViewById(inflate, R.id.tv_save);
        tv_car_series = ViewUtils.findViewById(inflate, R.id.tv_car_series);
        tv_car_type = ViewUtils.findViewById(inflate, R.id.tv_car_type);
        tv_car_num = ViewUtils.findViewById(inflate, R.id.tv_car_num);
        tv_car_t_time = ViewUtils.findViewById(inflate, R.id.tv_car_t_time);
        tv_car_b_time = ViewUtils.findViewById(inflate, R.id.tv_car_b_time);
        civ_front= ViewUtils.findViewById(inflate, R.id.civ_front);
        civ_back= ViewUtils.findViewById(inflate, R.id.civ_back);
        rlayout_car_t_time= ViewUtils.findViewById(inflate, R.id.rlayout_car_t_time);
        rlayout_car_b_time= ViewUtils.findViewById(inflate, R.id.rlayout_car_b_time);
        rlayout_car_front= ViewUtils.findViewById(inflate, R.id.rlayout_car_front);
        rlayout_car_back= ViewUtils.findViewById(inflate, R.id.rlayout_car_back);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rlayout_car_t_time.setOnClickListener(this);
        rlayout_car_b_time.setOnClickListener(this);
        rlayout_car_front.setOnClickListener(this);
        rlayout_car_back.setOnClickListener(this);
        // getView reads hMap, so this method relies on load having already filled it through
        // getData.
        getView();
        return inflate;
    }

    /**
     * 在主线程提示上传结果
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj holds the message captured by the upload runnable when it sent the result.
            // HANDLE_ERROR instead reads the message field at the moment the toast runs.
            switch (msg.what) {
                case HANDLE_ERROR:
                    Toast.makeText(Home_Car_InsuranceActivity_Update.this.getApplicationContext(), "保存失败\n" + message, Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_UPDATA:
                    Toast.makeText(Home_Car_InsuranceActivity_Update.this.getApplicationContext(), "照片上传成功\n" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case PICTURE_HANDLE_ERROR:
                    Toast.makeText(Home_Car_InsuranceActivity_Update.this.getApplicationContext(), "网络获取失败\n" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 获取车辆信息
     * @return 是否成功
     */
    private Boolean getData() {
        try {
            // A local MY_Model is used here. load also sets the field my_Model, which the upload
            // methods use.
            MY_Model my_Model = new MY_Model(this);
            String rev = my_Model.MY040();
            if (TextUtils.isEmpty(rev)) {
                return false;
            } else {
                // A missing key, a carList that is not an array, or an empty carList throws
                // JSONException, and the method returns false. Only the first car in the list is
                // used.
                JSONObject object = new JSONObject(rev);
                message = object.getString("message");
                // The method returns the server's success flag, so a response that parses without
                // error can still fail the load.
                success = object.getBoolean("success");
                Log.e("rev", rev);
                JSONArray arr = object.getJSONArray("carList");
                JSONObject jsonObject2 = arr.getJSONObject(0);
                hMap = new HashMap<>();
                hMap.put("registerCarId", jsonObject2.getString("id"));
                registerCarId = hMap.get("registerCarId");
                hMap.put("car_brand", jsonObject2.getString("carBrand"));
                hMap.put("car_type", jsonObject2.getString("carModel"));
                hMap.put("car_num", jsonObject2.getString("carNo"));
                // Only the first 10 characters of the date are kept. An empty or shorter value
                // stores null, which getView shows as blank text.
                if (!jsonObject2.isNull("businessDate") && jsonObject2.getString("businessDate").length() >= 10)
                    hMap.put("start_data", jsonObject2.getString("businessDate").substring(0, 10));
                else
                    hMap.put("start_data", null);
                if (!jsonObject2.isNull("strongDate") && jsonObject2.getString("strongDate").length() >= 10)
                    hMap.put("end_data", jsonObject2.getString("strongDate").substring(0, 10));
                else
                    hMap.put("end_data", null);
                // getString throws when front or reverses is absent, so both keys must be present
                // even if empty. An empty value leaves the URL field null.
                if (!TextUtils.isEmpty(jsonObject2.getString("front"))){
                    hMap.put("front", jsonObject2.getString("front"));
                    front=getString(R.string.http_path) +jsonObject2.getString("front");
                }
                if(!TextUtils.isEmpty(jsonObject2.getString("reverses"))){
                    hMap.put("reverses", jsonObject2.getString("reverses"));
                    reverses=getString(R.string.http_path) +jsonObject2.getString("reverses");
                }
                return success;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error",e.getMessage());
            return false;
        }
    }

    /**
     * 写控件的方法
     */
    private void getView() {
        if (hMap.get("end_data") == null)
            tv_car_b_time.setText("");
        else {
            long l = DateUtils.getDaySub(DateUtils.getCurrentTime(), hMap.get("end_data"));
            if (l > 0)
                tv_car_b_time.setText(l + "");
            else
                tv_car_b_time.setText("0");
        }
        tv_car_series.setText(hMap.get("car_brand"));
        tv_car_type.setText(hMap.get("car_type"));
        tv_car_num.setText(hMap.get("car_num"));
        // tv_car_t_time ends up with the strongDate text and tv_car_b_time with the businessDate
        // text.
        tv_car_t_time.setText(hMap.get("end_data"));
        tv_car_b_time.setText(hMap.get("start_data"));
        if(!TextUtils.isEmpty(front)){
            ImageDownloader imageDownloader = new ImageDownloader();
            // The view's tag is set to the URL before the download starts and is cleared to an
            // empty string once the bitmap is set.
            civ_front.setTag(front);
            imageDownloader.imageDownload(front, civ_front, getString(R.string.sdcard_path),Home_Car_InsuranceActivity_Update.this, new OnImageDownload() {
                @Override
                public void onDownloadSucc(Bitmap bmp, String tag, ImageView iv) {
                    iv.setImageBitmap(bmp);
                    iv.setTag("");
                }
            });
        }
        // Same download as for the front image, applied to the back image view.
        if(!TextUtils.isEmpty(reverses)){
            ImageDownloader imageDownloader = new ImageDownloader();
            civ_back.setTag(reverses);
            imageDownloader.imageDownload(reverses, civ_back, getString(R.string.sdcard_path),Home_Car_InsuranceActivity_Update.this, new OnImageDownload() {
                @Override
                public void onDownloadSucc(Bitmap bmp, String tag, ImageView iv) {
                    iv.setImageBitmap(bmp);
                    iv.setTag("");
                }
            });
        }

    }

    /**
     * 上传图片正面
     * @return 返回操作成功或者失败的布尔值
     */
    private Boolean imgUpdataF(){
        try {
            // Reads the cropped front image saved by getImageToViewF and posts it, with the car id
            // from getData, through my_Model.MY004_1. An empty response returns false. On a
            // JSONException it also returns false, and message keeps its earlier value, which the
            // runnable then shows.
            File temFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), FRONT_IMAGE_FILE_NAME);
            String getCar_id = new String(registerCarId);
            String updata_rev=my_Model.MY004_1(temFile,getCar_id);
            if (TextUtils.isEmpty(updata_rev)) {
                return false;
            } else {
                JSONObject object = new JSONObject(updata_rev);
                message = object.getString("message");
                return object.getBoolean("success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Back-image counterpart of imgUpdataF. It reads backimg.jpg and posts it through MY004_2,
     * with the same handling of empty and unparsable responses.
     */
    private Boolean imgUpdataB(){
        try {
            File temFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), BACK_IMAGE_FILE_NAME);
            String getCar_id = new String(registerCarId);
            String updata_rev=my_Model.MY004_2(temFile,getCar_id);
            if (TextUtils.isEmpty(updata_rev)) {
                return false;
            } else {
                JSONObject object = new JSONObject(updata_rev);
                message = object.getString("message");
                return object.getBoolean("success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Runs on its own thread, started by getImageToViewF. Locking on the activity keeps a front
     * upload and a back upload from interleaving, since both write the shared success and message
     * fields. The local Message shadows the message field, so the field is reached through the
     * outer this.
     */
    Runnable runnable_updataF = new Runnable() {
        @Override
        public void run() {
            synchronized (Home_Car_InsuranceActivity_Update.this) {
                success = imgUpdataF();
                Message message = handler.obtainMessage();
                if (success)
                    message.what = HANDLE_UPDATA;
                else
                    message.what = PICTURE_HANDLE_ERROR;
                message.obj = Home_Car_InsuranceActivity_Update.this.message;
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Back-image counterpart of runnable_updataF. It is started by getImageToViewB and holds the
     * same activity lock.
     */
    Runnable runnable_updataB = new Runnable() {
        @Override
        public void run() {
            synchronized (Home_Car_InsuranceActivity_Update.this) {
                success = imgUpdataB();
                Message message = handler.obtainMessage();
                if (success)
                    message.what = HANDLE_UPDATA;
                else
                    message.what = PICTURE_HANDLE_ERROR;
                message.obj = Home_Car_InsuranceActivity_Update.this.message;
                handler.sendMessage(message);
            }
        }
    };
    /**
     * 处理照片
     * @param data 裁剪返回的数据
     */
    private void getImageToViewF(Intent data) {
        // The crop screen returns the bitmap under the data key. With no extras, nothing is shown,
        // saved or uploaded.
        Bundle b = data.getExtras();
        if (b != null) {
            Bitmap bmp = b.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), bmp);
            civ_front.setImageDrawable(drawable);
            //保存图片到sdcard
            BitmapUtil bu = new BitmapUtil();
            // The file is written before the upload thread starts, because imgUpdataF reads it
            // back by the same name.
            bu.saveBitmap2file(bmp,FRONT_IMAGE_FILE_NAME);
            new Thread(runnable_updataF).start();
        }
    }

    /**
     * Back-image counterpart of getImageToViewF. It saves backimg.jpg and starts runnable_updataB.
     */
    private void getImageToViewB(Intent data) {
        Bundle b = data.getExtras();
        if (b != null) {
            Bitmap bmp = b.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), bmp);
            civ_back.setImageDrawable(drawable);
            //保存图片到sdcard
            BitmapUtil bu = new BitmapUtil();
            bu.saveBitmap2file(bmp,BACK_IMAGE_FILE_NAME);
            new Thread(runnable_updataB).start();
        }
    }

    /**
     * 用户选择图片跳转裁剪
     * @param uri 图片地址
     */
    private void startPhotoZoomF(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On API 24 and up the URI may be a content URI from FileProviderHelper, and the crop app
        // can open it only with the read grant.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");

        //设置裁剪
        intent.putExtra("crop", "true");

        //裁剪宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        //指定输出宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        // With return-data set, the crop result carries a 340 by 340 square bitmap in its extras,
        // which is what getImageToViewF reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, FRONT_RESULT_REQUEST_CODE);
    }

    /**
     * Same crop setup as startPhotoZoomF, with the result returned under BACK_RESULT_REQUEST_CODE.
     */
    private void startPhotoZoomB(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");

        //设置裁剪
        intent.putExtra("crop", "true");

        //裁剪宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        //指定输出宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, BACK_RESULT_REQUEST_CODE);
    }

    //提示dialog选项
    private String[] items = new String[]{"选择本地图片", "拍照"};

    /**
     * 显示dialog
     */
    private void showDialogF() {
        new AlertDialog.Builder(this)
                .setTitle("上传行车证正面")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items: 0 opens the gallery and 1 opens the
                        // camera.
                        switch (which) {
                            case 0:
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setType("image/*"); // 设置文件类型
                                intentFromGallery
                                        .setAction(Intent.ACTION_GET_CONTENT);
                                //切换请求码
                                startActivityForResult(intentFromGallery, FRONT_IMAGE_REQUEST_CODE);
                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                //判断内存卡是否插入
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), FIMAGE_FILE_NAME);

                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(Home_Car_InsuranceActivity_Update.this, tempFile));

                                }
                                //跳转
                                startActivityForResult(intentFromCapture, FRONT_CAMERA_REQUEST_CODE);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //隐藏对话框
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Offers the same two choices as showDialogF for the back image, using the back request codes
     * and bimage.jpg.
     */
    private void showDialogB() {
        new AlertDialog.Builder(this)
                .setTitle("上传行车证背面")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setType("image/*"); // 设置文件类型
                                intentFromGallery
                                        .setAction(Intent.ACTION_GET_CONTENT);
                                //切换请求码
                                startActivityForResult(intentFromGallery, BACK_IMAGE_REQUEST_CODE);
                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                //判断内存卡是否插入
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), BIMAGE_FILE_NAME);
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(Home_Car_InsuranceActivity_Update.this, tempFile));
                                }
                                //跳转
                                startActivityForResult(intentFromCapture, BACK_CAMERA_REQUEST_CODE);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //隐藏对话框
                        dialog.dismiss();
                    }
                })
                .show();
    }


    @Override
    protected LoadingPager.LoadResult load() {
        // my_Model must be set here because imgUpdataF and imgUpdataB call it. getData builds its
        // own instance.
        my_Model =new MY_Model(this);
        // A false from getData means ERROR. That covers an empty response, a parse error and a
        // server success of false.
        success = getData();
        if(success){
            return LoadingPager.LoadResult.SUCCESS;
        }else {
            return LoadingPager.LoadResult.ERROR;
        }
    }
}
