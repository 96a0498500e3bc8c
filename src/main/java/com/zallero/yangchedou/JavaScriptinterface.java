/*
 * Exposes methods to WebView JavaScript. showInfoFromJsOrderUp turns a chosen package's count,
 * unit price and id into an order through HP_Model.HP086, then opens
 * mainTianComboOrderInfoActivity with the returned orderCode and total. The two showInfoFromJs
 * overloads do nothing.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.xl_activity.mainTianComboOrderInfoActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为js代码设置交互的类
 */
class JavaScriptinterface {

    private Context mContext;

    private Map<Integer, Map<String, Object>> map_selected_production = new HashMap<Integer, Map<String, Object>>();

    /**
     * 实例化
     */
    public JavaScriptinterface(Context c) {
        mContext = c;
    }


    /**
     * 展示选择的套餐信息，并进行下单操作
     */
    @JavascriptInterface
    public void showInfoFromJsOrderUp(String count, String money, String pid, long b_id) throws JSONException {

        Map<String, Object> map_selected_production = new HashMap<String, Object>();
        ArrayList<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        //套餐的总金额
        Double Total_Money = Integer.parseInt(count) * Double.parseDouble(money);
        //保留小数点后3位
        Double Total_double = new Double(Total_Money.doubleValue());
        BigDecimal bd_total = new BigDecimal(Total_double.toString());
        // Rounds half-up to 3 decimals, e.g. count "3" and money "19.9" give 59.699999999999996,
        // which becomes 59.7.
        Total_Money = bd_total.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

        HP_Model hpmodel = new HP_Model(mContext);
        // The product entry carries number, price and pid as Integer, Double and Integer values.
        map_selected_production.put("number", Integer.parseInt(String.valueOf(count)));   //每个套餐订单类型需要实时传递的数值和类型
        map_selected_production.put("price", Double.parseDouble(String.valueOf(money)));
        map_selected_production.put("pid", Integer.parseInt(String.valueOf(pid)));

        products.add(map_selected_production);

        // The total is sent as text, e.g. "59.7", together with the one-item product list and the
        // business id.
        String jsondata = hpmodel.HP086(
                "" + Total_Money,
                products,
                b_id);

        // If the response lacks orderCode, the JSONException is caught and no screen opens.
        try {
            JSONObject jsonObject = new JSONObject(jsondata);
            String orderCode = jsonObject.getString("orderCode");

            Intent intent = new Intent(mContext, mainTianComboOrderInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderCode", orderCode);
            // The next screen receives businessId "0", not the b_id sent with the order.
            bundle.putString("businessId", String.valueOf(0));
            bundle.putString("total_price", String.valueOf(Total_Money));
            intent.putExtras(bundle);
            mContext.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示套餐选择的信息
     */
    @JavascriptInterface
    public void showInfoFromJs() {
    }

    /**
     * 展示套餐选择的信息
     */
    @JavascriptInterface
    public void showInfoFromJs(String logoColor) {
    }
}
