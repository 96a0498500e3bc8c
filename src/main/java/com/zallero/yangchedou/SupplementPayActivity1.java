/*
 * Pays for one supplement item chosen on the previous screen, by WeChat or by Alipay. init reads
 * the name, price, order code (the "id" extra) and ticket name from the intent, shows them, and
 * wires the back button and the two pay buttons to onClick. WeChat payment is handed to PayUtil,
 * and its result is not seen here. Alipay runs on a worker thread in alipayRunnable, which posts
 * the raw result string to handler on the main thread. The handler turns it into success or
 * failure, shows a toast, reports the state to HP0105 on another thread, and closes the screen
 * only on success.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.AliUtils;
import com.zallero.yangchedou.util.PayResult;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.wxapi.PayUtil;

/**
 * 套餐补充油支付: 支付 SupplementPayActivity 选中的一项 (name, price, id 为订单号, ticket_name),
 * 微信结果由 WXPayEntryActivity 处理, 支付宝结果报给 HP0105.
 */
public class SupplementPayActivity1 extends AllBaseActivity implements View.OnClickListener {

    /**
     * Message code that marks the Alipay result; handler ignores any other what value.
     */
    private static final int HANDLE_ALIPAY = 20;

    /**
     * Kept for use inside the anonymous Runnable and Handler, where this would refer to them
     * instead of the activity.
     */
    private Activity oThis;
    private String name, price, orderCode, ticketName;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_supplement_pay1_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        oThis = this;
        name = getIntent().getStringExtra("name");
        price = getIntent().getStringExtra("price");
        orderCode = getIntent().getStringExtra("id");
        ticketName = getIntent().getStringExtra("ticket_name");
        ((TextView) findViewById(R.id.bar_title_text)).setText("套餐补充油支付");
        ((TextView) findViewById(R.id.item_name)).setText(name);
        ((TextView) findViewById(R.id.item_ticketname)).setText(ticketName);
        ((TextView) findViewById(R.id.acount_tv)).setText("合计：￥" + price);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        findViewById(R.id.wx_pay_tv).setOnClickListener(this);
        findViewById(R.id.zfb_pay_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                finish();
                break;
            case R.id.wx_pay_tv:
                // Only starts WeChat payment, with the application context; this screen does not
                // receive that result.
                PayUtil.getIntance(getApplicationContext()).ToPay_CJ(orderCode, name, price);
                break;
            case R.id.zfb_pay_tv:
                new Thread(alipayRunnable).start();
                break;
        }
    }

    Runnable alipayRunnable = new Runnable() {
        @Override
        public void run() {
            // PayTask.pay blocks until the Alipay flow ends, which is why this runs on its own
            // thread and not in onClick.
            String result = new PayTask(oThis).pay(new AliUtils().getOrderInfo(orderCode, name, ticketName, price));
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_ALIPAY;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_ALIPAY) {
                // Only result status 9000 counts as success (1); any other status, including an
                // empty one, counts as failure (0).
                final int payState = TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000") ? 1 : 0;
                ToastUtil.showShortToast(oThis, payState == 1 ? "支付成功！" : "支付失败！");
                // HP0105 is a blocking server call, so it runs off the main thread; it is sent for
                // both outcomes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new HP_Model(oThis).HP0105(payState, orderCode);
                    }
                }).start();
                // On failure the screen stays open, so the user can try again with either method.
                if (payState == 1) {
                    finish();
                }
            }
        }
    };
}
