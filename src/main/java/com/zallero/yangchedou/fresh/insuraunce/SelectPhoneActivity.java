/*
 * Lists rows fetched by MY102 and returns the checked row's policy_phone and car_no to its caller
 * with result code 1024. SelectPhoneAdapter shares the list field and keeps per-row checked flags
 * in its states map; submit reads those flags and indexes back into the same list. Loading runs on
 * a background thread and hands the parsed rows to the main thread through handler code 2.
 */
package com.zallero.yangchedou.fresh.insuraunce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.adapter.SelectPhoneAdapter;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.LogCatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPhoneActivity extends Activity{
    ListView lv_data;
    ImageView iv_back;
    SelectPhoneAdapter selectPhoneAdapter;
    List<PhoneEntity> list = new ArrayList<PhoneEntity>();
    HashMap<String, String> resultMap;
    Button btnSubmit;
    /**
     * Bound to the main looper. Code 2 is the only place rows enter the list, so the list and the
     * adapter change together on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(SelectPhoneActivity.this, "请求数据错误，稍后重试！", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(SelectPhoneActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;

                case 2:
                    list.addAll((List<PhoneEntity>) msg.obj);
                    selectPhoneAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_selectjianchexian layout and takes only lv_data, iv_back and
        // btnSubmit from it.
        setContentView(R.layout.activity_selectjianchexian);
        lv_data = (ListView) findViewById(R.id.lv_data);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // The adapter holds this same list instance. Code 2 appends the rows getData parsed to it
        // and refreshes the view.
        selectPhoneAdapter = new SelectPhoneAdapter(this, list);
        lv_data.setAdapter(selectPhoneAdapter);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String res = null;
                String car_no = null;
                // Keys are row positions in the list. If several flags are true, each later match
                // overwrites the earlier one, so only the row visited last is returned.
                for (Map.Entry<Integer, Boolean> entry : selectPhoneAdapter.states.entrySet()) {
                    int key = entry.getKey();
                    boolean val = entry.getValue();
                    if (val) {
                        res = list.get(key).getPolicy_phone();
                        car_no = list.get(key).getCar_no();
                    }
                }

                // Blocks only when both values are null; a row with just one value set is still
                // returned.
                if (res == null & car_no == null) {
                    Toast.makeText(SelectPhoneActivity.this, "请选择!", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("policy_phone", res);
                    intent.putExtra("car_no", car_no);
                    // 1024 matches the result code that QianQuanAcitivity checks.
                    setResult(1024, intent);
                    finish();
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        new Thread() {
            public void run() {
                super.run();
                getData();
            }
        }.start();


    }


    private void getData() {
        String response = new HP_Model(SelectPhoneActivity.this).MY102();
        LogCatUtil.e("MY102", "/" + response);
        if (TextUtils.isEmpty(response)) {
            handler.sendEmptyMessage(0);
            return;
        }
        resultMap = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.getString("message");
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                // platbaoxianlist is read as raw text and parsed by fastjson into PhoneEntity
                // objects through their policy_phone and car_no setters; a missing key throws and
                // sends code 0.
                String platbaoxianlist = jsonObject.getString("platbaoxianlist");
                List<PhoneEntity> phoneEntities = JSONArray.parseArray(platbaoxianlist, PhoneEntity.class);
                // Code 2 appends rather than replaces. getData runs once per onCreate, so rows are
                // not repeated.
                handler.obtainMessage(2, phoneEntities).sendToTarget();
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


}
