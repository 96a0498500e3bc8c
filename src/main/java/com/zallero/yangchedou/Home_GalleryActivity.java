/*
 * Shows one picture fetched from the server and opens HomeQuickServiceActivity when it is tapped.
 * A background thread calls HP_Model.HP035 and reads message, success, path and logo from the JSON
 * reply. When success is "true", it downloads the image found at the http_path resource plus logo.
 * The bitmap is then posted to the ImageView so that it is set on the UI thread.
 */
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class Home_GalleryActivity extends Activity implements View.OnClickListener{

    /**
     * Filled by getData from the reply; they stay null if the reply cannot be parsed.
     */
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
        // getData runs in the background, and the picture is loaded on the same thread once the
        // reply has been read.
        new Thread(runnable).start();
        img_huodong.setOnClickListener(this);
    }
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getData();
            // Comparing from the literal side means a null success, left when parsing failed,
            // skips the download.
            if ("true".equals(success)) {
                getString(R.string.http_path);
                final String url = getString(R.string.http_path)+logo;

                // getPicture returns null on a bad URL, an I/O error or data that cannot be
                // decoded, and setImageBitmap then receives null.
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
        }
    };

    /**
     * JSONObject.getString throws when a key is missing or the text is not JSON. The exception is
     * caught here, so fields after the failing key keep their earlier values.
     */
    private void getData() {
        try {
            HP_Model model=new HP_Model(this);
            String orderList=model.HP035();
            System.out.println(orderList);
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
     * Blocking download over URLConnection. The finally block closes the stream and, for HTTP
     * connections, disconnects, whether or not decoding succeeded.
     */
    public Bitmap getPicture(String url) {
        Bitmap bitmap = null;
        URL pictureUrl;
        URLConnection conn = null;
        InputStream in = null;
        try {
            pictureUrl = new URL(url);
            conn = pictureUrl.openConnection(); //构造URLConnection对象
            conn.connect();                                   //连接网络
            in = conn.getInputStream();           //获取输入流
            bitmap = BitmapFactory.decodeStream(in);          //解析图片
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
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
