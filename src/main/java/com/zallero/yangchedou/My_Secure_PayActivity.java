/*
 * Collects policy details for a car-insurance purchase, submits them and then opens WeChat payment
 * for the order that is created. The insurer's name, ID number and plate arrive as extras and are
 * only displayed. submit validates the seven inputs, adds the three premium amounts into a total,
 * disables the pay button and runs MY060 on a pooled thread. The worker stores message and
 * orderCode in fields and posts HANDLE_PAY or HANDLE_ERROR. The handler reads those fields on the
 * main thread and either passes orderCode to PayUtil.ToPay_Secure or re-enables the button and
 * shows the message.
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
import android.widget.TextView;

import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.wxapi.PayUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 车险投保支付: 投保人信息 (insurerName, insurerIdcard, insurerCarno) 由 MY_Secure_BuyActivity 传入,
 * 填写保险公司、各险种金额及保单收件信息后提交 (MY060), 再以微信支付该订单。
 */
public class My_Secure_PayActivity extends Activity {

    ImageView iv_back;
    TextView tv_name, tv_idcard, tv_carno, tv_total;
    EditText et_company, et_commercial, et_strong, et_vehicle, et_recipient, et_phone, et_address;
    Button btn_pay;
    String insurerName, insurerIdcard, insurerCarno;
    String message, orderCode;
    /**
     * Message codes shared between the worker started by submit and the handler.
     */
    final int HANDLE_PAY = 10;
    final int HANDLE_ERROR = 13;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message closes the loading dialog that submit opened, whatever the outcome.
            ToastUtil.dismissDialog();
            switch (msg.what) {
                case HANDLE_PAY:
                    PayUtil.getIntance(getApplicationContext()).ToPay_Secure(My_Secure_PayActivity.this, orderCode);
                    break;
                case HANDLE_ERROR:
                    // Pairs with setClickable(false) in submit so that a failed submission can be
                    // retried; on success the button stays disabled.
                    btn_pay.setClickable(true);
                    ToastUtil.showShortToast(My_Secure_PayActivity.this, "提交失败\n" + message);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my__secure__pay);
        // getExtras returns null when the intent carries no extras, so the caller must supply all
        // three insurer values.
        Bundle bundle = getIntent().getExtras();
        insurerName = bundle.getString("insurerName");
        insurerIdcard = bundle.getString("insurerIdcard");
        insurerCarno = bundle.getString("insurerCarno");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_carno = (TextView) findViewById(R.id.tv_carno);
        tv_total = (TextView) findViewById(R.id.tv_total);
        et_company = (EditText) findViewById(R.id.et_company);
        et_commercial = (EditText) findViewById(R.id.et_commercial);
        et_strong = (EditText) findViewById(R.id.et_strong);
        et_vehicle = (EditText) findViewById(R.id.et_vehicle);
        et_recipient = (EditText) findViewById(R.id.et_recipient);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_name.setText(insurerName);
        tv_idcard.setText(insurerIdcard);
        tv_carno.setText(insurerCarno);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String company = et_company.getText().toString().trim();
        final String commercial = et_commercial.getText().toString().trim();
        final String strong = et_strong.getText().toString().trim();
        final String vehicle = et_vehicle.getText().toString().trim();
        final String recipient = et_recipient.getText().toString().trim();
        final String phone = et_phone.getText().toString().trim();
        final String address = et_address.getText().toString().trim();
        // All seven fields are required after trimming, so a field containing only spaces counts
        // as empty.
        if (TextUtils.isEmpty(company) || TextUtils.isEmpty(commercial) || TextUtils.isEmpty(strong)
                || TextUtils.isEmpty(vehicle) || TextUtils.isEmpty(recipient) || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(address)) {
            ToastUtil.showShortToast(this, "请填写全部信息");
            return;
        }
        final String total;
        try {
            // 合计 = 商业险 + 交强险 + 车船税
            total = new BigDecimal(commercial).add(new BigDecimal(strong)).add(new BigDecimal(vehicle)).toPlainString();
        } catch (NumberFormatException e) {
            ToastUtil.showShortToast(this, "请填写正确的金额");
            return;
        }
        // The total is shown before the request goes out and is sent to MY060 as the same string.
        tv_total.setText(total + "元");
        // Keeps the button disabled while the request is in flight so that repeated taps cannot
        // submit twice.
        btn_pay.setClickable(false);
        ToastUtil.showDialog(this, "请稍候", R.layout.mydialog_network_load);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String json = new MY_Model(My_Secure_PayActivity.this).MY060(insurerName, insurerIdcard, insurerCarno,
                        company, commercial, strong, vehicle, total, recipient, phone, address);
                boolean success = false;
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        message = obj.optString("message");
                        orderCode = obj.optString("orderCode");
                        // Success needs both the server flag and a non-empty orderCode. optString
                        // returns an empty string for a missing key, so a success reply with no
                        // code is still treated as an error. Malformed JSON or a missing success
                        // key leaves success false.
                        success = obj.getBoolean("success") && !TextUtils.isEmpty(orderCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // message and orderCode are written on the worker; posting through the handler
                // hands them over for reading on the main thread.
                handler.sendEmptyMessage(success ? HANDLE_PAY : HANDLE_ERROR);
            }
        });
    }
}
