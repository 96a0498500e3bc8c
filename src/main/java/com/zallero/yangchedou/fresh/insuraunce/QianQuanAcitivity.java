/*
 * Shows a title and three-part text loaded by MY103, lets the user pick a policy_phone and car_no
 * pair through SelectPhoneActivity, and posts that pair through MY104. Both requests run on
 * background threads and reach the UI only through handler codes. onActivityResult sets the pair
 * as fields, and postQq reads them on its thread. Depending on the MY104 result, the screen either
 * shows a toast and stays open or shows a dialog whose buttons both close it.
 */
package com.zallero.yangchedou.fresh.insuraunce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.HomeTicketQueryNewActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.xl_util.MyUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QianQuanAcitivity extends Activity {
    ImageView iv_back;
    TextView tvTitle, tvPhone, tvContent;
    Button btnSubmit;
    HashMap<String, String> businessMap;
    String policy_phone = "", car_no = "";
    RelativeLayout rl_selectPhone;
    /**
     * Bound to the main looper. Code 0 shows a generic failure toast, and codes 1 and 3 both toast
     * the text in obj. Code 2 fills the title and numbered text from businessMap, and code 4 opens
     * the dialog titled with obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(QianQuanAcitivity.this, "请求数据错误，稍后重试！", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(QianQuanAcitivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;

                case 2:
                    tvTitle.setText(businessMap.get("title"));
                    // Builds three numbered lines, each ending in a newline, from activilytime,
                    // activilycontent and activilyaward in that order.
                    tvContent.setText("1、活动时间：" + businessMap.get("activilytime") + "\n" + "2、活动规则：" + businessMap.get("activilycontent") + "\n3、活动奖励：" + businessMap.get("activilyaward") + "\n");
                    break;
                case 3:
                    Toast.makeText(QianQuanAcitivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    String title = (String) msg.obj;
                    createDialog(title);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qianquan);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvContent = (TextView) findViewById(R.id.tvContent);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        rl_selectPhone = (RelativeLayout) findViewById(R.id.rl_selectPhone);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_selectPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QianQuanAcitivity.this, SelectPhoneActivity.class);
                // The reply is handled only when both the request code and the result code are
                // 1024, the code SelectPhoneActivity sets.
                startActivityForResult(intent, 1024);
            }
        });


        // Loads the text right away; the title and content views keep their layout values until
        // code 2 arrives.
        new Thread() {
            public void run() {
                super.run();
                getData();
            }
        }.start();


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks only when both values are empty, so either one alone is enough to post.
                if (TextUtils.isEmpty(policy_phone) && TextUtils.isEmpty(car_no)) {
                    Toast.makeText(QianQuanAcitivity.this, "请选择手机号、车牌号码！", Toast.LENGTH_LONG).show();
                } else {
                    new Thread() {
                        public void run() {
                            super.run();
                            postQq();
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024 & resultCode == 1024) {
            // Either extra can come back null, and both fields are replaced even then; the
            // TextUtils check in submit treats null like empty.
            policy_phone = data.getStringExtra("policy_phone");
            car_no = data.getStringExtra("car_no");
            // Example: phone A and car B give "A  B"; a null phone with car B gives "  B" with two
            // leading spaces.
            String pc = "";
            if (policy_phone != null) {
                pc = pc + policy_phone;
            }
            if (car_no != null) {
                pc = pc + "  " + car_no;
            }
            tvPhone.setText(pc);
        }
    }


    /**
     * Both buttons dismiss the dialog and finish this screen; the positive button first opens
     * HomeTicketQueryNewActivity with MyUtil's start animation.
     */
    public void createDialog(String title) {
        new AlertDialog.Builder(this).setTitle(title).setIcon(R.drawable.logo)
                .setPositiveButton("我的卡券", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(QianQuanAcitivity.this, HomeTicketQueryNewActivity.class);
                        startActivity(intent);
                        MyUtil.getIntance().ActivityStartAmni(QianQuanAcitivity.this);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }

    /**
     * Runs on a worker thread. An empty list or a missing key throws JSONException and sends code
     * 0, and only element 0 is shown.
     */
    private void getData() {
        String response = new HP_Model(QianQuanAcitivity.this).MY103();
        LogCatUtil.e("MY103", "/" + response);
        if (TextUtils.isEmpty(response)) {
            handler.sendEmptyMessage(0);
            return;
        }
        try {
            businessMap = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.getString("message");
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONArray list = jsonObject.getJSONArray("list");
                JSONObject obj = list.getJSONObject(0);
                businessMap.put("title", obj.getString("title"));
                businessMap.put("activilyaward", obj.getString("activilyaward"));
                businessMap.put("activilycontent", obj.getString("activilycontent"));
                businessMap.put("activilytime", obj.getString("activilytime"));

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


    /**
     * Runs on a worker thread and sends the pair currently stored in the fields.
     */
    private void postQq() {
        String response = new HP_Model(QianQuanAcitivity.this).MY104(policy_phone, car_no);
        LogCatUtil.e("MY104", "/" + response);
        if (TextUtils.isEmpty(response)) {
            handler.sendEmptyMessage(0);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.getString("message");
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                String result = jsonObject.getString("result");
                Message message = new Message();
                // Within a successful reply, result "0" gives a plain toast (code 3) and the
                // screen stays open, while any other result string opens the dialog (code 4). A
                // missing result key throws and sends code 0.
                if (result.equals("0")) {
                    message.obj = msg;
                    message.what = 3;
                    handler.sendMessage(message);
                } else {
                    message.obj = msg;
                    message.what = 4;
                    handler.sendMessage(message);
                }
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
