package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zallero.yangchedou.model.HP_Model;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class Home_GalleryActivity extends Activity implements View.OnClickListener{

    String path1;
    String logo;
    String success;
    String message;
    ImageView img_huodong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home__gallery);
        img_huodong=(ImageView) findViewById(R.id.img_huodong);
        // getData runs in the background while the main thread waits 600 ms. If the reply has not
        // arrived by then, success is still null and no picture is loaded.
        new Thread(runnable).start();
        img_huodong.setOnClickListener(this);
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Written as "true".equals(success) so that a null success is simply false.
        if ("true".equals(success)) {
            getString(R.string.http_path);
            final String url = getString(R.string.http_path)+logo;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The network fetch stays off the main thread. getPicture returns null on any
                    // failure, and setImageBitmap(null) leaves the view empty.
                    final Bitmap bitmap = getPicture(url);

                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // 更新界面
                    img_huodong.post(new Runnable() {
                        @Override
                        public void run() {
                            img_huodong.setImageBitmap(bitmap);
                            System.out.println(bitmap);
                        }
                    });
                }
            }).start();
        }
    }
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getData();
        }
    };

    private void getData() {
        try {
            HP_Model model=new HP_Model(this);
            String orderList=model.HP035();
            System.out.println(orderList);
            // The keys are read in order, so a missing key stops at that point. Fields after it
            // keep their previous values, which is null on the first call.
            JSONObject jsonObject = new JSONObject(orderList);
            message = jsonObject.getString("message");
            success = jsonObject.getString("success");
            path1= jsonObject.getString("path");
            logo = jsonObject.getString("logo");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null for a malformed URL, an I/O error, or data BitmapFactory cannot decode.
     */
    public Bitmap getPicture(String url) {
        Bitmap bitmap = null;
        URL pictureUrl;
        try {
            pictureUrl = new URL(url);
            URLConnection conn = pictureUrl.openConnection(); //构造URLConnection对象
            conn.connect();                                   //连接网络
            InputStream in = conn.getInputStream();           //获取输入流
            bitmap = BitmapFactory.decodeStream(in);          //解析图片
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(Home_GalleryActivity.this, HomeQuickServiceActivity.class);
        startActivity(intent);
    }
}
