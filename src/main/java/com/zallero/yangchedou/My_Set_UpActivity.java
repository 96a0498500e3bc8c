/*
 * Settings screen reached from the user's own pages. All eight views share one listener, and
 * onClick acts only on back, feedback and log out; the other rows reach the default case and do
 * nothing. Log out clears the stored login data and closes the screen with result code 122.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.common.SaveSharedData;

/*
 * 我的种界面-设置界面
 */
public class My_Set_UpActivity extends Activity implements View.OnClickListener {
    ImageView iv_back;
    TextView tv_alter_password,
            tv_feedback,
            tv_clear,
            tv_updata,
            tv_about_us,
            tv_faq,
            tv_log_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_set_up);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_alter_password = (TextView) findViewById(R.id.tv_alter_password);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_updata = (TextView) findViewById(R.id.tv_updata);
        tv_about_us = (TextView) findViewById(R.id.tv_about_us);
        tv_faq = (TextView) findViewById(R.id.tv_faq);
        tv_log_out = (TextView) findViewById(R.id.tv_log_out);
        // The activity itself is the listener for every view, and onClick tells them apart by view
        // id.
        iv_back.setOnClickListener(this);
        tv_alter_password.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_updata.setOnClickListener(this);
        tv_about_us.setOnClickListener(this);
        tv_faq.setOnClickListener(this);
        tv_log_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_feedback:
                Intent intent = new Intent(My_Set_UpActivity.this, My_FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_log_out:
                // The sign flag is set to false and the car, registerId and sessionid keys are
                // removed, so a later screen finds no login session.
                SaveSharedData.SaveData(My_Set_UpActivity.this, "sign", false);
                SaveSharedData.RemoveData(My_Set_UpActivity.this, "mycar");
                SaveSharedData.RemoveData(My_Set_UpActivity.this, "registerId");
                SaveSharedData.RemoveData(My_Set_UpActivity.this, "sessionid");
                // Code 122 lets the caller tell a log out from a plain back, which leaves the
                // default result.
                setResult(122);
                finish();
                break;
            // Alter password, clear, update, about us and FAQ have no case, so tapping them has no
            // effect.
            default:
                break;
        }
    }
}
