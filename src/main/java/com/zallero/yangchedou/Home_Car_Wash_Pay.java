/*
 * Shows a car-wash product passed in as string extras. On pay, it places a one-item order for that
 * product and opens the order-payment screen. onCreate copies pid, prices, pname and
 * originalPrices into fields and fills the views. Tapping pay shows a loading dialog and submits
 * HP086 on a pooled background thread. The thread passes the raw JSON reply to the handler, which
 * closes the dialog. On success the handler starts mainTianComboOrderInfoActivity with the
 * returned orderCode and the same prices string as total_price; otherwise it shows the server
 * message or a generic failure toast.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.xl_activity.mainTianComboOrderInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 洗车商品支付：Home_Car_Wash_Present 传入 pid、prices、pname、originalPrices，
 * 下单（HP086）后进入支付页 mainTianComboOrderInfoActivity。
 */
public class Home_Car_Wash_Pay extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_pname, tv_price, tv_price_original, tv_pay;
    private String pid, prices, pname, originalPrices;

    /**
     * The handler is created on the main thread while the activity is constructed, so its callback
     * runs there and can close the dialog and start activities for the background request; it
     * treats an empty or null reply as a failed request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.dismissDialog();
            String json = (String) msg.obj;
            if (TextUtils.isEmpty(json)) {
                ToastUtil.showShortToast(Home_Car_Wash_Pay.this, "请求失败");
                return;
            }
            try {
                JSONObject jo = new JSONObject(json);
                // getBoolean and getString throw JSONException when a key is missing, which falls
                // to the catch and shows the generic failure toast.
                if (jo.getBoolean("success")) {
                    Intent intent = new Intent(Home_Car_Wash_Pay.this, mainTianComboOrderInfoActivity.class);
                    intent.putExtra("orderCode", jo.getString("orderCode"));
                    intent.putExtra("total_price", prices);
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(Home_Car_Wash_Pay.this, jo.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(Home_Car_Wash_Pay.this, "请求失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_car_wash_pay);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_pname = (TextView) findViewById(R.id.tv_pname);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_original = (TextView) findViewById(R.id.tv_price_original);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        // getExtras returns null when the intent carries no extras, so the caller must supply all
        // four values.
        Bundle bundle = getIntent().getExtras();
        pid = bundle.getString("pid");
        prices = bundle.getString("prices");
        pname = bundle.getString("pname");
        originalPrices = bundle.getString("originalPrices");
        tv_pname.setText(pname);
        tv_price.setText(prices + "元");
        tv_price_original.setText(originalPrices);//原价已带"元"
        // setFlags replaces every existing paint flag, so anti-aliasing is set again together with
        // the strike-through.
        tv_price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
        iv_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay:
                ToastUtil.showDialog(this, "请稍候", R.layout.mydialog_network_load);
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // The order always holds exactly one unit of this product; pid must parse
                        // as an int and prices as a double, otherwise the parse throws on the
                        // worker thread before any reply is posted.
                        Map<String, Object> product = new HashMap<String, Object>();
                        product.put("number", 1);
                        product.put("pid", Integer.parseInt(pid));
                        product.put("price", Double.parseDouble(prices));
                        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
                        products.add(product);
                        // HP086 receives the total as the unchanged prices string, along with the
                        // one-item product list.
                        String json = new HP_Model(Home_Car_Wash_Pay.this).HP086(prices, products, 0L);
                        LogCatUtil.e("HP086", "/" + json);
                        Message msg = handler.obtainMessage();
                        msg.obj = json;
                        handler.sendMessage(msg);
                    }
                });
                break;
        }
    }
}
