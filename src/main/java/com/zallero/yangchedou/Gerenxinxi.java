/*
 * Shows the signed-in user's profile and lets them replace the avatar. onCreate reads the stored
 * registerId, wires the avatar, back and edit controls, and starts a worker thread that runs
 * getdata; the worker posts a code to handler, which fills the id, nickname and phone views on
 * success or shows a toast with the server message on failure. Tapping the avatar offers gallery
 * or camera, and either result passes through onActivityResult to a crop activity whose bitmap is
 * shown, saved as userimg.jpg and uploaded on a second worker thread. The fields message, nichengs
 * and phones are written on worker threads and read on the main thread only after handler receives
 * the worker's message.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.util.BitmapUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/*
 * 个人信息界面 
 */
public class Gerenxinxi extends Activity {

    /**
     * Codes the two worker runnables put in msg.what: a finished profile load, a finished avatar
     * upload, and HANDLE_ERROR below for a failure in either.
     */
    final int HANDLE_TYPE = 10;
    final int HANDLE_UPDATA = 11;
    /*Handle请求异常*/
    final int HANDLE_ERROR = 13;

    ImageView back;
    TextView idtx;
    TextView nichengtx;
    TextView teltx;
    TextView xiugai;
    ImageView touxiangim;
    /**
     * Written by getdata on the worker thread and read only once HANDLE_TYPE reaches handler, so
     * the views are filled after parsing has finished.
     */
    String nichengs;
    String phones;
    String registerId;
    /**
     * Server message from whichever request finished last; both workers write it and handler
     * appends it to the toast, so a request that fails before parsing leaves the earlier value or
     * null here.
     */
    String message;
    /**
     * Created during field initialisation on the main thread and bound to that thread's Looper, so
     * handleMessage runs where views and toasts may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_TYPE:
                    handle_data();
                    break;
                case HANDLE_UPDATA:
                    Toast.makeText(getApplicationContext(), "头像上传成功\n" + message, Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_ERROR:
                    Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    String[][] datalist;

    /**
     * getdata blocks on the request, so it runs here off the main thread; a return of 1 becomes
     * HANDLE_TYPE and anything else HANDLE_ERROR.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int re = getdata();
            Message msg = handler.obtainMessage();
            if (re == 1) {
                msg.what = HANDLE_TYPE;
            } else {
                msg.what = HANDLE_ERROR;
            }
            handler.sendMessage(msg);
        }
    };
    /**
     * Same pattern for the upload: true from imgUpdata becomes HANDLE_UPDATA, false becomes
     * HANDLE_ERROR.
     */
    Runnable runnable_updata = new Runnable() {
        @Override
        public void run() {
            Boolean re = imgUpdata();
            Message msg = handler.obtainMessage();
            if (re) {
                msg.what = HANDLE_UPDATA;
            } else {
                msg.what = HANDLE_ERROR;
            }
            handler.sendMessage(msg);
        }
    };
    /**
     * 设置头像
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};
    /* 头像名称 */
    private static final String IMAGE_FILE_NAME = "image.jpg";
    /* 用户头像名称 */
    private static final String USER_IMAGE_FILE_NAME = "userimg.jpg";
    /* 请求码 */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Request code for the crop step; both the gallery (0) and camera (1) results are routed into
     * it by startPhotoZoom.
     */
    private static final int RESULT_REQUEST_CODE = 2;

    /* 修改头像 */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog();
        }
    };

    /**
     * This runs only after a successful profile load. The back and nickname-edit buttons also get
     * their listeners in onCreate, so they work even if the load fails.
     */
    private void handle_data() {
        initclick();
    }

    /* 获取数据 */
    private int getdata() {
        // Stays 0 unless the response is non-empty and holds message, nick and phone; a missing
        // key makes getString throw, which the last catch absorbs.
        int i = 0;
        try {
            JSONObject obj = new JSONObject();
            // registerId defaults to "" in onCreate, so with no stored id parseInt throws
            // NumberFormatException, the catch below returns 0 and handler shows the error toast.
            obj.put("registerId", Integer.parseInt(registerId));
            String rev = PostNetData.postResultForHttpGet(this, "register", "MY002", "MY002", obj);
            if (!TextUtils.isEmpty(rev)) {
                JSONObject obj1 = new JSONObject(rev);
                message = obj1.getString("message");
                nichengs = obj1.getString("nick");
                phones = obj1.getString("phone");
                i = 1;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 保存图片到服务器
     */
    private Boolean imgUpdata() {
        // Stays false unless the response parses and its success flag is true; any exception also
        // leaves it false.
        Boolean b = false;
        try {
            String rev;
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);//获取照片路径
            // Uploads the file named userimg.jpg in DCIM, the same name getImageToView saves the
            // cropped bitmap under, so the upload only runs after that save.
            File file = new File(path, USER_IMAGE_FILE_NAME);//获取照片文件
            rev = PostNetData.postResultForUpdata(this, "register", "MY004", "MY004", file, registerId);//上传图片方法
            if (!TextUtils.isEmpty(rev)) {
                JSONObject obj = new JSONObject(rev);
                message = obj.getString("message");
                b = obj.getBoolean("success");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gerenxinxi);
        touxiangim = (ImageView) findViewById(R.id.touxiangim);
        registerId = GetSharedData.GetData(this, "registerId", "");
        // Set up front so the caller receives RESULT_OK however this screen finishes, including
        // through the back button.
        setResult(RESULT_OK);
        touxiangim.setOnClickListener(clickListener);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nichengtx = (TextView) findViewById(R.id.nichengtx);
        xiugai = (TextView) findViewById(R.id.xiugai);
        xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(Gerenxinxi.this, Xiugaixinxi.class);
                // Request code 113 is matched by the nickname case in onActivityResult, which
                // reads the new nickname from the returned extras.
                startActivityForResult(myintent, 113);
            }
        });
        // Starts the profile load; the views are filled only when handler receives HANDLE_TYPE,
        // and on failure they keep their layout text.
        new Thread(runnable).start();
    }

    /**
     * 显示修改图片的对话框
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items: 0 opens a picker and 1 opens the camera.
                        switch (which) {
                            case 0:
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setType("image/*"); // 设置文件类型
                                intentFromGallery
                                        .setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intentFromGallery,
                                        IMAGE_REQUEST_CODE);
                                break;
                            case 1:

                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可以用，可用进行存储
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    // The camera writes its photo to DCIM/image.jpg only when this
                                    // output extra is set, which happens only with mounted
                                    // storage; onActivityResult reads the same path back.
                                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                    intentFromCapture.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(path,
                                                    IMAGE_FILE_NAME)));
                                }
                                startActivityForResult(intentFromCapture,
                                        CAMERA_REQUEST_CODE);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Fills the id, nickname and phone views from the loaded values and copies the nickname to
     * shared preferences, so local data matches the server after each successful load.
     */
    private void initclick() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //UI初始化
        nichengtx = (TextView) findViewById(R.id.nichengtx);
        nichengtx.setText(nichengs);
        idtx = (TextView) findViewById(R.id.idtx);
        teltx = (TextView) findViewById(R.id.teltx);
        idtx.setText(registerId);
        teltx.setText(phones);
        //修改信息到本地
        SaveSharedData.SaveData(Gerenxinxi.this, "nicheng", nichengs);
        //修改昵称
        xiugai = (TextView) findViewById(R.id.xiugai);
        xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(Gerenxinxi.this, Xiugaixinxi.class);
                startActivityForResult(myintent, 113);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips all handling below, so backing out of the picker, camera, crop
        // or editor changes nothing.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The gallery result carries the picked image's Uri, which is passed straight
                    // to the crop step.
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera result is read from the file given as EXTRA_OUTPUT rather than
                    // from data, so storage is checked again before cropping DCIM/image.jpg.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    // The crop result carries the bitmap in its extras; a null intent skips the
                    // display and upload.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                case 113:
                    // The new nickname is shown and saved at once; the phone is saved only if
                    // getdata has already filled phones.
                    String nicheng = data.getExtras().getString("nicheng");
                    nichengtx.setText(nicheng);
                    //修改昵称到本地
                    SaveSharedData.SaveData(Gerenxinxi.this, "nicheng", nicheng);
                    //保存电话
                    if (phones != null) {
                        SaveSharedData.SaveData(Gerenxinxi.this, "phone", phones);
                    }
                    break;
            }
        }
        // Runs for every result, including cancelled ones, after the local handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // Asks the system crop activity to crop the given image; its result comes back under
        // RESULT_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // Aspect 1:1 keeps the crop square to match the square output size below.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 340);
        // Output is 340 x 340 pixels, small enough to come back inside the result intent.
        intent.putExtra("outputY", 340);
        // With return-data true the cropped bitmap comes back in the result extras under "data",
        // which getImageToView reads, instead of being written to a file.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param data
     */
    private void getImageToView(Intent data) {
        // With no extras nothing is shown, saved or uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(this.getResources(), photo);
            // Below, the bitmap is saved before the upload thread starts, because imgUpdata
            // uploads the file named userimg.jpg, not this in-memory bitmap.
            touxiangim.setImageDrawable(drawable);
            //保存图片到本地
            new BitmapUtil().saveBitmap2file(photo, USER_IMAGE_FILE_NAME);
            //上传到服务器
            new Thread(runnable_updata).start();
        }


    }
}
