/*
 * Lets the user rate and comment on an order and submits the comment in the background. onCreate
 * reads orderId from the Intent, defaulting to -1, and wires the back and submit buttons. Submit
 * starts a thread running getData, which sends the order id, rating and comment through
 * HP_Model.HP011 and reads success and message from the reply. The screen then closes at once, and
 * the handler later shows a success or failure toast built from message.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.zallero.yangchedou.model.HP_Model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentActivity extends Activity implements View.OnClickListener{
    ImageView iv_back;
    EditText et_comment;
    RatingBar rb_score;
    Button btn_submit;
    int orderId;
    Boolean success;
    String message;
    /**
     * These are the what codes the runnable sends to the handler: 10 for success and 13 for
     * failure.
     */
    final int HANDLE_TYPE = 10;
    final int HANDLE_ERROR = 13;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_comment);
        iv_back = (ImageView) findViewById(R.id.bar_back);
        et_comment = (EditText) findViewById(R.id.et_comment);
        rb_score = (RatingBar) findViewById(R.id.rb_score);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        orderId = getIntent().getIntExtra("orderId", -1);
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }
    private Boolean getData() {
        try {
            // The rating is sent as its float text, so three and a half stars becomes "3.5".
            String json = new HP_Model(this).HP011(orderId, "" + rb_score.getRating(), et_comment.getText().toString());
            if (TextUtils.isEmpty(json)) {
                return false;
            } else {
                JSONObject jsonObject = new JSONObject(json);
                success = jsonObject.getBoolean("success");
                message = jsonObject.getString("message");
                return success;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLE_TYPE:
                    // The application context is used because submit finishes the activity right
                    // after starting the thread.
                    Toast.makeText(getApplicationContext(),"评论成功\n"+message,Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_ERROR:
                    Toast.makeText(getApplicationContext(),"评论失败\n"+message,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            success = getData();
            // This local Message hides the String field message; the toast text comes from the
            // field that getData filled.
            Message message = handler.obtainMessage();
            if (success){
                message.what = HANDLE_TYPE;
            }else{
                message.what = HANDLE_ERROR;
            }
            handler.sendMessage(message);
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_back:
                this.finish();
                break;
            case R.id.btn_submit:
                new Thread(runnable).start();
                // Finishing here does not stop the thread, so the comment is still sent after the
                // screen closes.
                finish();
                break;
        }
    }
}
