/*
 * Runs a QR scanner screen, handing the camera preview and decoding to InitElement; the decoded
 * text comes back through isOk. initView sets up the static layout and an animated scan line once,
 * in onCreate. initAction builds a new InitElement with the preview surface and a beep sound on
 * every onResume, and onPause and onDestroy pass those lifecycle steps on to it. A result opens
 * one of two follow-up screens and closes the scanner.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallero.yangchedou.xl_activity.securityQueryActivity;
import com.sunlighttech.ihotel.qr.InitElement;
import com.sunlighttech.ihotel.qr.util.OkCallbacks;

/**
 * ScanCodeActivity
 * <p>
 * 扫描二维码的类
 */
public class ScanCodeActivity extends Activity implements OkCallbacks {
    private RelativeLayout mContainer = null;
    private RelativeLayout mCropLayout = null;
    private TextView title;
    private ImageButton actionbar_btnleft;
    private InitElement initE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_scan_code_layout);
        title = (TextView) findViewById(R.id.bar_title_text);
        mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        actionbar_btnleft = (ImageButton) findViewById(R.id.mer_detial_back);
        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        title.setText("扫描二维码");
        // Moves the scan line at constant speed from the top of its parent to 90% of the parent's
        // height over 1500 ms, then back, repeating forever.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(animation);
        actionbar_btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initAction() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        AssetFileDescriptor beepFd = getResources().openRawResourceFd(R.raw.beep);
        initE = new InitElement(this, mContainer, mCropLayout, beepFd);
        initE.initSurfaceHolder(surfaceView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on each resume rather than in onCreate, so the scanner is rebuilt after every
        // pause and initE always exists before onPause uses it.
        initAction();
    }

    @Override
    protected void onPause() {
        super.onPause();
        initE.actPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        initE.actDestory();
    }

    @Override
    public void isOk(String paramString) {
        Log.i("xl", "zxing result:" + paramString);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Results beginning with 86724 go to the security query screen, and anything else goes to
        // PerferentialSaomaActivity. Both carry the raw text under "qrCode".
        if (paramString.startsWith("86724")) {
            intent.setClass(ScanCodeActivity.this, securityQueryActivity.class); //跳转到安全查询界面
            bundle.putString("qrCode", paramString);
            intent.putExtras(bundle);
        } else {
            intent.setClass(ScanCodeActivity.this, PerferentialSaomaActivity.class);//跳转到扫二维码的界面
            bundle.putString("qrCode", paramString);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing means that pressing back on the result screen does not return to the scanner.
        finish();
    }
}
