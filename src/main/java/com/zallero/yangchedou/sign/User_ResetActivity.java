/*
 * Password-reset screen that works by phone number: the user requests an SMS code and then submits
 * the code with a new password. Each network call runs on its own worker thread and posts JSON
 * through PostNetData. The server's reply text goes into the shared field message, and a result
 * code is sent to a Handler that updates the views on the thread that owns them. A separate timer
 * thread counts timernum down from 60 and posts a tick each second, so the code button shows the
 * seconds left and becomes usable again at zero.
 */
package com.zallero.yangchedou.sign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.view.ClearEditText;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class User_ResetActivity extends Activity implements View.OnClickListener {

    ImageView iv_back;
    ClearEditText et_phone;
    ClearEditText et_auth_code;
    ClearEditText et_password;
    Button btn_submit;
    Button btn_auth_code;
    TextView tv_title;

    String phone;
    String auth_code;
    String password;
    String message;
    /**
     * Written by the timer thread and by the handler; the decrement and the clamp to 1 both lock
     * on the activity, and volatile lets handle_time read the current value without the lock.
     */
    volatile int timernum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_register_reset);

        et_phone = (ClearEditText) findViewById(R.id.et_phone);
        et_auth_code = (ClearEditText) findViewById(R.id.et_auth_code);
        et_password = (ClearEditText) findViewById(R.id.et_password);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_auth_code = (Button) findViewById(R.id.btn_auth_code);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("找回密码");
        btn_submit.setText("重置密码");
        iv_back.setOnClickListener(this);
        btn_auth_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }
    /**
     * Result codes carried in Message.what. HANDLE_TYPE has no case in handleMessage, so a
     * successful code request falls to default and changes nothing on screen.
     */
    final int HANDLE_TYPE = 10;
    final int HANDLE_TIME = 11;
    final int HANDLE_ZHUCE=12;
    final int HANDLE_ERROR=13;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * every worker result is handled there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLE_TIME:
                    handle_time();
                    break;
                case HANDLE_ZHUCE:
                    handle_zhuce();
                    break;
                case HANDLE_ERROR:
                    Toast.makeText(getApplicationContext(), "操作失败\n"+message, Toast.LENGTH_SHORT).show();
                    // Cutting the countdown to 1 ends it early. If it was at 45, the timer thread
                    // first posts the tick it is sleeping on, then decrements to 0, sleeps one
                    // more second and posts the tick that lets handle_time re-enable the button.
                    synchronized (User_ResetActivity.this) {
                        if (timernum > 1) {
                            timernum=1;
                        }
                    }
                    // The submit button is disabled before a reset request starts, so it is
                    // re-enabled here. The code button gets back only its colour; its text and
                    // clickability wait for the timer.
                    btn_submit.setClickable(true);
                    btn_auth_code.setTextColor(getResources().getColor(R.color.deep_orange));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reached only when the reset request reports success: shows the server's message and closes
     * the screen.
     */
    void handle_zhuce(){
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        finish();
    }
    /**
     * At 0 the button is restored; otherwise it shows the remaining seconds, e.g. 59 on the first
     * tick.
     */
    void handle_time(){
        if(timernum==0){
            btn_auth_code.setClickable(true);
            btn_auth_code.setText("获取验证码");
            btn_auth_code.setTextColor(getResources().getColor(R.color.deep_orange));
        }else{
            btn_auth_code.setTextColor(getResources().getColor(R.color.lb));
            btn_auth_code.setText(timernum + "s后可重发");
        }
    }
    /**
     * Runs dataForCode off the main thread and turns its 1/0 result into a handler message.
     */
    Runnable runnableForCode = new Runnable(){
        @Override
        public void run() {
            int r = dataForCode();
            Message msg = handler.obtainMessage();

            if(r==1){
                msg.what = HANDLE_TYPE;
            }else{
                msg.what = HANDLE_ERROR;
            }
            handler.sendMessage(msg );
        }};
    Runnable timer = new Runnable(){
        @Override
        public void run() {
            // Every press that passes validation starts a new timer thread from 60.
            timernum = 60;
            while(timernum>0){
                try {
                    synchronized (User_ResetActivity.this) {
                        timernum--;
                    }
                    // The decrement comes before the sleep, so the first tick arrives after one
                    // second showing 59; onClick has already set the initial "60s" text.
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = HANDLE_TIME;
                    handler.sendMessage(msg );

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 短信验证码返回结果
     */
    private int dataForCode(){
        // The text is not trimmed here. An empty phone returns 0 without touching message, so the
        // error toast shows whatever message already held.
        phone = et_phone.getText().toString();
        if(phone.equals("")){
            return 0;
        }
        boolean b=true;
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);

            // Both requests use the same endpoint name; only the two string arguments differ
            // (LG004 here, LG005 for the reset).
            String url = "register";
            String timestamp = "LG004";
            String stringSign = "LG004";
            String result = PostNetData.postResultForHttpGet(this, url, timestamp, stringSign, json);
            JSONObject jsonObject;
            jsonObject = new JSONObject(result);
            // A reply missing either key throws, and the generic Exception branch turns that into
            // 0, with the exception text as the message.
            b = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");

        } catch (ClientProtocolException e) {
            message = e.toString();
            return 0;
        } catch (IOException e) {
            message = e.toString();
            return 0;
        } catch (Exception e) {
            message = e.toString();
            return 0;
        }
        // Returns 1 only when the server reports success as true.
        if (!b) {
            return 0;
        } else {
            return 1;
        }
    }
    Runnable runnableForReset = new Runnable(){
        @Override
        public void run() {
            int r = getdatazhuce();
            Message msg = handler.obtainMessage();

            if(r==1){
                msg.what = HANDLE_ZHUCE;
            }else{
                msg.what = HANDLE_ERROR;
            }
            handler.sendMessage(msg );
        }
    };
    /**
     * 重置密码返回结果
     */
    private int getdatazhuce(){
        // Uses the phone, auth_code and password fields that onClick sets before starting this
        // thread; starting the thread makes those writes visible to it.
        boolean b=true;
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("verification", auth_code);
            json.put("password", password);

            String url = "register";
            String timestamp = "LG005";
            String stringSign = "LG005";
            String result = PostNetData.postResultForHttpGet(this, url, timestamp, stringSign, json);
            JSONObject jsonObject = new JSONObject(result);
            b = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
        } catch (ClientProtocolException e) {
            message = e.toString();
            return 0;
        } catch (IOException e) {
            message = e.toString();
            return 0;
        } catch (Exception e) {
            message = e.toString();
            return 0;
        }
        if (!b) {
            return 0;
        } else {
            return 1;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_auth_code://获取验证码
                // Hides the soft keyboard before the toast or countdown text is shown.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
				// The number must be non-empty and pass User_RegisterActivity.checkMobileNumber
				// before anything is sent.
				if(TextUtils.isEmpty(et_phone.getText()) || !User_RegisterActivity.checkMobileNumber(et_phone.getText().toString())){
					Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else{
					// The button is locked and the countdown starts at the same time as the
					// request, whatever the request's outcome.
					btn_auth_code.setClickable(false);
                    btn_auth_code.setText("60s后可重发");
					btn_auth_code.setTextColor(getResources().getColor(R.color.lb));
					new Thread(timer).start();
					new Thread(runnableForCode).start();
				}
                break;
            case R.id.btn_submit:
                // Inputs are trimmed here, so leading or trailing spaces do not count toward the
                // password length.
                phone = et_phone.getText().toString().trim();
                auth_code = et_auth_code.getText().toString().trim();
                password = et_password.getText().toString().trim();
                if(TextUtils.isEmpty(phone) || !User_RegisterActivity.checkMobileNumber(phone)){
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }else{
                    if(TextUtils.isEmpty(auth_code)){
                        Toast.makeText(getApplicationContext(), "请输入通过短信获取的验证码", Toast.LENGTH_SHORT).show();
                    }else{
                        // Accepts 6 to 18 characters inclusive: a 5-character password is
                        // rejected, an 18-character one is accepted.
                        if(TextUtils.isEmpty(password)||password.length() < 6 || password.length() > 18){
                            Toast.makeText(getApplicationContext(), "请输入按照输入提示输入密码", Toast.LENGTH_SHORT).show();
                        }else{
                            // Disabled until HANDLE_ERROR re-enables it; on success the activity
                            // finishes instead.
                            btn_submit.setClickable(false);
                            new Thread(runnableForReset).start();
                        }
                    }
                }
                break;

        }
    }
}
