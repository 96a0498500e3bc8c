/*
 * Shows a code passed in under the "qrCode" extra and sends it to a remote query on a worker
 * thread. init reads the extra into str_fwm, displays it, starts the request and wires the back
 * button. The worker task logs the reply and posts a message with what set to 1 and no payload,
 * and handler only reads that code.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.model.HP_Model;

public class securityQueryActivity extends AllBaseActivity{
    private Activity oThis;
    private String str_fwm;

    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.bar_title_text)
    TextView barTitleText;
    @InjectView(R.id.bar_title_right_btn)
    TextView barTitleRightBtn;
    @InjectView(R.id.bar_title_right_iv)
    ImageView barTitleRightIv;
    @InjectView(R.id.tv_fwm)
    TextView tvFwm;

    @Override
    protected void init(Bundle savedInstanceState) {
        oThis = this;
        barTitleText.setText(getResources().getString(R.string.xq));
        // getStringExtra gives null when the extra is absent, and str_fwm is then passed to
        // HP059_1 as is.
        str_fwm = getIntent().getStringExtra("qrCode");
        tvFwm.setText(str_fwm);
        getData();
        merDetialBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oThis.finish();
                // Called right after finish so this pair of animations replaces the default exit
                // transition.
                oThis.overridePendingTransition(R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_from_right);
            }
        });
    }

    private void getData() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HP_Model hp_model = new HP_Model(oThis);
                String result = hp_model.HP059_1(str_fwm);
                Log.i("xl", "HP059_1 result:"+ result);
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_securityquery;
    }
}
