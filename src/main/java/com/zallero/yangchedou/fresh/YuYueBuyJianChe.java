/*
 * Drives a screen that loads one item's name, price and memo through HP105A, lets the user pick an
 * entry from SelectJianCheXianActivity, a car from MyCarListActivity and a time from a
 * CustomDatePicker, and then submits through FA036. Network calls run on plain background threads
 * and report back only through the handler's message codes, so view updates happen on the main
 * thread. onActivityResult sets the picked jianCheId and carId fields, and the submit check reads
 * them; the chosen time exists only as tv_data's text. The date picker is rebuilt on every
 * onResume, so it exists before rl_date can be tapped.
 */
package com.zallero.yangchedou.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.datepicker.CustomDatePicker;
import com.zallero.yangchedou.datepicker.DateFormatUtils;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.xl_activity.MyCarListActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuYueBuyJianChe extends AllBaseActivity {
    ImageView iv_back;
    TextView tv_name, tv_title, tv_price, tv_desc;
    RelativeLayout rl_date;
    private CustomDatePicker mDatePicker;
    Button btnSubmit;
    HashMap<String, String> businessMap;

    TextView tv_jianchexian, tv_data, tv_number;
    RelativeLayout rl_selectJianChe, rl_selectNumber;
    private String jianCheId = "", carId = "";
    private long insurerticketId;
    /**
     * Created on the main thread while the activity is constructed, so it is bound to the main
     * looper and handleMessage runs there. Code 0 shows a generic failure toast, 1 toasts the
     * server message carried in obj, 2 fills the detail views from businessMap, and 3 toasts
     * success and closes the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(YuYueBuyJianChe.this, "请求数据错误，稍后重试！", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(YuYueBuyJianChe.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    // The same name goes to both tv_name and tv_title; getData filled businessMap
                    // before it sent this code.
                    String name = businessMap.get("name");
                    tv_name.setText(name);
                    tv_title.setText(name);
                    tv_price.setText(businessMap.get("price") + "元");
                    tv_desc.setText(businessMap.get("memo"));
                    break;

                case 3:
                    Toast.makeText(YuYueBuyJianChe.this, "预约成功！", Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };


    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yuyuebuyjianche);
        // Falls back to 0 when the caller sent no extra; the value is passed unchanged to FA036.
        insurerticketId = getIntent().getLongExtra("insurerticketId", 0);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        rl_date = (RelativeLayout) findViewById(R.id.rl_date);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        rl_selectNumber = (RelativeLayout) findViewById(R.id.rl_selectNumber);
        rl_selectJianChe = (RelativeLayout) findViewById(R.id.rl_selectJianChe);
        tv_jianchexian = (TextView) findViewById(R.id.tv_jianchexian);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_number = (TextView) findViewById(R.id.tv_number);
        rl_selectNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(YuYueBuyJianChe.this, MyCarListActivity.class);
                intent.putExtra("from", "selectcar");
                // The reply is handled in onActivityResult only when request 1000 comes back with
                // result code 1002.
                startActivityForResult(intent, 1000);
            }
        });

        rl_selectJianChe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YuYueBuyJianChe.this, SelectJianCheXianActivity.class);
                // Passes the current selection, which is empty at first; the reply comes back as
                // request 200 with result code 1000.
                intent.putExtra("jianCheId", jianCheId);
                startActivityForResult(intent, 200);
            }
        });

        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentTime = tv_data.getText().toString();
                // The first open starts the picker at the current time; later opens start at
                // whatever tv_data shows, including the seconds suffix that onTimeSelected
                // appended.
                if (currentTime.equals("")) {
                    long time = System.currentTimeMillis();
                    mDatePicker.show(DateFormatUtils.long2Str(time, true));
                } else {
                    mDatePicker.show(currentTime);
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String date = tv_data.getText().toString();

                // The checks run in a fixed order and stop at the first gap, so each tap shows at
                // most one toast.
                if (jianCheId.equals("")) {
                    Toast.makeText(YuYueBuyJianChe.this, "请选择检车线！", Toast.LENGTH_LONG).show();
                } else if (date.equals("")) {
                    Toast.makeText(YuYueBuyJianChe.this, "请选择检车时间！", Toast.LENGTH_LONG).show();
                } else if (carId.equals("")) {
                    Toast.makeText(YuYueBuyJianChe.this, "请选择车辆！", Toast.LENGTH_LONG).show();
                } else {
                    new Thread() {
                        public void run() {
                            super.run();
                            // A blocking network call, which is why it runs inside this thread and
                            // not on the main thread.
                            String response = new HP_Model(YuYueBuyJianChe.this).FA036(jianCheId, date, insurerticketId);
                            LogCatUtil.e("FA036", "/" + response);
                            // An empty or null response and an unparsable one both end in code 0;
                            // a parsed reply with success false forwards its message as code 1.
                            if (TextUtils.isEmpty(response)) {
                                handler.sendEmptyMessage(0);
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("message");
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    handler.sendEmptyMessage(3);
                                } else {
                                    Message message = new Message();
                                    message.obj = msg;
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }.start();
                }
            }
        });


        // Starts loading the header data as soon as the views are found; the views are filled only
        // when code 2 arrives.
        new Thread() {
            public void run() {
                super.run();
                getData();
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume, so the earliest selectable moment is the time of resuming, not
        // the time of creation.
        initDatePicker();
    }

    /**
     * Runs on a worker thread. A missing key, or an empty jianchelist where getJSONObject(0)
     * throws, lands in the JSONException branch and sends code 0; only the first list element is
     * shown.
     */
    private void getData() {
        String response = new HP_Model(YuYueBuyJianChe.this).HP105A();
        LogCatUtil.e("HP105", "/" + response);
        if (TextUtils.isEmpty(response)) {
            handler.sendEmptyMessage(0);
            return;
        }
        // Replaced only after a non-empty response, so code 2 reads the map that this call filled.
        businessMap = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.getString("message");
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONArray list = jsonObject.getJSONArray("jianchelist");
                JSONObject obj = list.getJSONObject(0);
                businessMap.put("name", obj.getString("name"));
                businessMap.put("price", obj.getString("price"));
                businessMap.put("memo", obj.getString("memo"));
                handler.sendEmptyMessage(2);
            } else {
                Message message = new Message();
                message.obj = msg;
                message.what = 1;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold; any other reply to request 1000 leaves carId and tv_number
        // unchanged. The label joins car_cxi and car_cxing with no space, then adds two spaces
        // before car_cph.
        if (requestCode == 1000 & resultCode == 1002) {
            String car_cph = data.getStringExtra("car_cph");
            String car_cxing = data.getStringExtra("car_cxing");
            String car_cxi = data.getStringExtra("car_cxi");
            carId = data.getStringExtra("car_id");
            tv_number.setText(car_cxi + car_cxing + "  " + car_cph);
        }


        if (requestCode == 200 & resultCode == 1000) {
            String name = data.getStringExtra("name");
            // This is the only place jianCheId becomes non-empty, so submitting depends on this
            // reply arriving.
            jianCheId = data.getStringExtra("jianCheId");
            tv_jianchexian.setText(name);
        }


    }

    private void initDatePicker() {
        // The current moment is the lower bound handed to the picker.
        long beginTimestamp = System.currentTimeMillis();
        long endTimestamp = DateFormatUtils.str2Long("2030-12-31 12:01:01", true);

        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                Calendar mycalendar = Calendar.getInstance();//获取日历
                mycalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                // Only the seconds field of the current clock, read in GMT+8, is appended after
                // the formatted picked time, and it is not zero-padded: second 7 yields a trailing
                // ":7", and second 42 yields ":42".
                tv_data.setText(DateFormatUtils.long2Str(timestamp, true) + ":" + mycalendar.get(Calendar.SECOND));
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(true);
        mDatePicker.setCanShowPreciseTime(true);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

}
