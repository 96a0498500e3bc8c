/*
 * Lets the user enter a compulsory-insurance expiry date as separate year, month and day fields,
 * checks their lengths, and on a valid save click submits it on a worker thread. runnable calls
 * getdata, which sends the date through MY_Model.MY041, parses the JSON reply and records success
 * and message. runnable then posts HANDLE_TYPE or HANDLE_ERROR to handler on the UI thread.
 * handler re-enables save, shows the outcome and, on success, calls handle_data to return the date
 * as this activity's result and finish. The click handler, the worker thread and handler share the
 * fields t_date, success and message.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.model.MY_Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 修改会员首页--交强险到期日期
 * @FileName: Home_Car_InsuranceActivity_UpdateInsuranceStrongDate.java
 */
public class Home_Car_InsuranceActivity_UpdateInsuranceStrongDate extends Activity
        implements View.OnClickListener {


    ImageView iv_back;               //返回
    EditText et_t_year, et_t_month, et_t_day;        //交强险到期年、月、日
    TextView tv_save;                //保存
    String registerId;               //注册ID
    /**
     * t_date is the joined year-month-day text returned to the caller; insuranceStrongDate adds a
     * midnight time and is what getdata sends.
     */
    String insuranceStrongDate, t_date;      //交强险到期日期（年：YYYY；月：其中MM为01~12；日：其中dd为01~31）
    String year, month, day;         //年、月、日
    /**
     * Written on the worker thread and null until the first request completes.
     */
    Boolean success;                 //请求成功
    String message;                  //返回信息内容
    /**
     * handler acts only on these two codes; runnable always sends one of them.
     */
    final int HANDLE_TYPE = 10;      //发送请求有成功返回状态码
    final int HANDLE_ERROR = 13;     //发送请求错误返回状态码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_car_insurance_activity_update_insurancestrongdate);

        //获取选择控件
        setWidget();
    }

    /**
     * @Description: 获取选择控件
     */
    private void setWidget() {
        registerId = GetSharedData.GetData(Home_Car_InsuranceActivity_UpdateInsuranceStrongDate.this, "registerId", "");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_t_year = (EditText) findViewById(R.id.et_t_year);
        et_t_month = (EditText) findViewById(R.id.et_t_month);
        et_t_day = (EditText) findViewById(R.id.et_t_day);

        tv_save = (TextView) findViewById(R.id.tv_save);

        //事件监听
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:        //返回
                finish();
                break;
            case R.id.tv_save:        //保存
                year = et_t_year.getText().toString();
                month = et_t_month.getText().toString();
                day = et_t_day.getText().toString();
                // Joined before validation but sent only once every check passes; a 4-, 2- and
                // 2-character entry yields 10 characters including two dashes.
                t_date = et_t_year.getText().toString()
                        + "-"
                        + et_t_month.getText().toString()
                        + "-"
                        + et_t_day.getText().toString();
                // The first failing field in the order year, month, day produces a single toast
                // and stops the chain. Only length is compared, so a 2-character year fails, but
                // any 4 characters pass without numeric parsing.
                if (TextUtils.isEmpty(year)
                        || et_t_year.getText().length() != 4) {
                    Toast.makeText(getApplicationContext(), "\u8bf7\u586b\u5199\u4ea4\u5f3a\u9669\u5230\u671f\u5e74\u4efd", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(month)
                        || et_t_month.getText().length() != 2) {
                    Toast.makeText(getApplicationContext(), "\u8bf7\u586b\u5199\u4ea4\u5f3a\u9669\u5230\u671f\u6708\u4efd", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(day)
                        || et_t_day.getText().length() != 2) {
                    Toast.makeText(getApplicationContext(), "\u8bf7\u586b\u5199\u4ea4\u5f3a\u9669\u5230\u671f\u65e5\u671f", Toast.LENGTH_SHORT).show();
                } else {
                    // The button stays unclickable until handler receives the reply, so repeated
                    // taps cannot start parallel requests.
                    tv_save.setClickable(false);
                    new Thread(runnable).start();
                }

                break;
            default:
                break;
        }
    }

    /**
     * @Description: 获取信息
     */
    private Boolean getdata() {

        try {
            MY_Model model = new MY_Model(Home_Car_InsuranceActivity_UpdateInsuranceStrongDate.this);
            // Adding a space and 00:00:00 turns the 10-character date into 19 characters.
            insuranceStrongDate = t_date + " 00:00:00";
            String result = model.MY041(insuranceStrongDate);
            // An empty or null result returns false before message is read, so the error toast
            // repeats any message kept from an earlier reply.
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            JSONObject obj = new JSONObject(result);
            // A missing or mistyped key makes getBoolean or getString throw JSONException, which
            // the catch turns into false; because success is read first, message then keeps its
            // old value.
            success = obj.getBoolean("success");
            message = obj.getString("message");

            return success;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLE_ERROR:
                    tv_save.setClickable(true);
                    Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u83b7\u53d6\u5931\u8d25\n" + message,
                            Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_TYPE:
                    tv_save.setClickable(true);
                    Toast.makeText(getApplicationContext(), "\u4fee\u6539\u6210\u529f",
                            Toast.LENGTH_SHORT).show();
                    // Reached only on success; after an error the screen stays open for another
                    // attempt.
                    handle_data();
                    break;
            }
        }
    };

    /**
     * @Description: 获取到数据进行处理
     */
    private void handle_data() {

        Intent intent = new Intent();
        intent.putExtra("insuranceStrongDate", t_date);
        // -1 is Activity.RESULT_OK; the date under insuranceStrongDate has no time suffix.
        setResult(-1, intent);
        finish();

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // getdata returns only literals or the parsed boolean, never null, so the if below can
            // unbox the result without throwing.
            success = getdata();
            // 声明一个Message
            android.os.Message msg = handler.obtainMessage();
            if (success) {
                msg.what = HANDLE_TYPE;
            } else {
                msg.what = HANDLE_ERROR;
            }
            // 通知主线程更新数据
            handler.sendMessage(msg);
        }
    };
}
