/*
 * Bridge for a WebView page's script with two working entry points: one opens OpenWebXiaoView with
 * a pickup code and business id, and the other places a single-item order and opens the combo
 * order detail screen. Ordering chooses the server call from businessId: "0" goes through HP086
 * with a numeric 0, and any other value goes through HP102 with the id string. The reply's success
 * flag decides between opening the detail screen and toasting the server's message.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.xl_activity.mainTianComboOrderInfoActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 工作页面
 */
class JavaScriptinterfaceXiaoView {
    private Context mContext;
    private Map<Integer, Map<String, Object>> map_selected_production = new HashMap<>();


    public JavaScriptinterfaceXiaoView(Context c) {
        this.mContext = c;
    }

    // 定义JS需要调用的方法
    // 被JS调用的方法必须加入@JavascriptInterface注解
    @JavascriptInterface
    public void showInfoFromJs(String name) {


    }

    @JavascriptInterface
    public void showInfoFromJs() {

    }

    @JavascriptInterface
    public void showInfoFromJsXiaoView(String pickCode, String bussinessId) throws JSONException {
        HP_Model model = new HP_Model(mContext);


        Bundle ble = new Bundle();
        ble.putString("pickcode", pickCode);
        // The business id is passed on as given, under the key "bussinessId".
        ble.putString("bussinessId", bussinessId);
        Intent it11 = new Intent(mContext, OpenWebXiaoView.class);
        it11.putExtras(ble);
        mContext.startActivity(it11);

    }

    //创建并跳转到订单详情页
    @JavascriptInterface
    public void showInfoFromJsOrderUp(String number, String price, String pid, String businessId) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        ArrayList<Object> jbjjson_chan = new ArrayList<Object>();

        double num = Integer.parseInt(number);
        double priceAll = Double.parseDouble(price);
        Double price_totalDouble = num * priceAll;

        // Rounded half up to three decimals through Double.toString; for example number "3" and
        // price "19.99" give 59.97.
        Double price_total = new BigDecimal(new Double(price_totalDouble)
                .toString()).setScale(3, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        HP_Model model = new HP_Model(mContext);
        map.put("number", Integer.parseInt(String.valueOf(number)));
        map.put("price", Double.parseDouble(String.valueOf(price)));
        map.put("pid", Integer.parseInt(String.valueOf(pid)));
        jbjjson_chan.add(map);

        // businessId为0时非渠道，其他数字为渠道ID

        String result;
        // The comparison is on exact strings, so any value other than "0", such as "00", takes the
        // channel path.
        if (businessId.equals("0")){
            //非渠道
            result =
                    model.HP086("" + price_total, jbjjson_chan, 0);
        }else{
            //渠道
            result =
                    model.HP102("" + price_total, jbjjson_chan, businessId);
        }

        String orderCode = "";
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            // A reply without a success field throws JSONException and ends in the catch below.
            boolean success = json.getBoolean("success");
            if (success){
                orderCode = json.getString("orderCode");
                Intent it11 = new Intent(mContext, mainTianComboOrderInfoActivity.class);
                Bundle ble = new Bundle();

                ble.putString("orderCode", orderCode);
                // Unlike the other order entry points, the detail screen receives the caller's
                // businessId unchanged.
                ble.putString("businessId", String.valueOf(businessId));
                ble.putString("total_price", String.valueOf(price_total));
                it11.putExtras(ble);
                mContext.startActivity(it11);
            }else {
                ToastUtil.showShortToast(YangchedouApplication.getApplication(),"失败："+ json.getString("message"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 解析失败时 json 可能为空
            ToastUtil.showShortToast(YangchedouApplication.getApplication(),"失败："+ (json != null ? json.optString("message") : ""));

        }

    }
}
