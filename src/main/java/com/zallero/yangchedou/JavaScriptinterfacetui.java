/*
 * Serves as a JavaScript bridge for a WebView page, where each @JavascriptInterface method turns a
 * call from the page into a screen change started through the Context given to the constructor.
 * Two methods only pack the page's string into a Bundle and open a details or shop screen. The
 * order method does more: it computes a rounded total, builds a one-item product list, and calls
 * HP_Model.HP086 on the calling thread. It then reads "orderCode" from the JSON reply and opens
 * orderInfoActivity with that code and the total.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;

import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.xl_activity.orderInfoActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class JavaScriptinterfacetui extends AppCompatActivity {
    private Context mContext;
    private Map<Integer, Map<String, Object>> map_selected_production = new HashMap<Integer, Map<String, Object>>();


    /**
     * Every bridge method starts activities through this stored context rather than through this
     * object's own activity lifecycle.
     */
    public JavaScriptinterfacetui(Context mContext) {
        this.mContext = mContext;
    }

    @JavascriptInterface
    public void showInfoFromJs() {
    }

    @JavascriptInterface
    public void showInfoFromJs(String name) {
    }

    //跳转到我的订单页面
    @JavascriptInterface
    public void showInfoFromJsFuKuan(String order_Id) {
        Intent mIntent = new Intent(mContext, My_Order_DetailsActivity.class);
        Bundle mBundle = new Bundle();
        // Integer.parseInt throws NumberFormatException when the page sends a non-numeric id, and
        // the details screen is then never opened.
        mBundle.putInt("orderId", Integer.parseInt(order_Id));
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);

    }

    //跳转到小店页面
    @JavascriptInterface
    public void showInfoFromJsXiaoView(String PickCode) throws JSONException {
        HP_Model mymodel = new HP_Model(mContext);
        Bundle mBundle = new Bundle();
        mBundle.putString("pickcode", PickCode);
        Intent mIntent = new Intent(mContext, OpenWebXiaoView.class);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
    }
    @JavascriptInterface
    public void showInfoFromJsOrderUp(String number, String price, String pid, long shopcartId) throws JSONException {
        //保存map
        Map<String, Object> map_selected = new HashMap<String, Object>();
        List<Map<String, Object>> selected_list = new ArrayList<Map<String, Object>>();
        // The total is quantity times unit price in floating point, e.g. number "3" and price
        // "1.10" give 3.3000000000000003.
        Double total_price = Integer.parseInt(number) * Double.parseDouble(price);
        // Rounding goes through the double's string form to 3 places, half up, so the
        // 3.3000000000000003 example becomes 3.3 before it is sent and shown.
        Double mTotalPrice = new BigDecimal(new Double(total_price).toString()).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        //使用购物车
        HP_Model mymodel = new HP_Model(mContext);
        // The same strings are parsed again into typed values, forming the single entry of the
        // list that HP086 receives with the rounded total and cart id.
        map_selected.put("number", Integer.parseInt(String.valueOf(number)));
        map_selected.put("price", Double.parseDouble(String.valueOf(price)));
        map_selected.put("pid", Integer.parseInt(String.valueOf(pid)));
        selected_list.add(map_selected);
        String temp = mymodel.HP086(mTotalPrice + "", selected_list, shopcartId);
        try {

            JSONObject js = new JSONObject(temp);
            String xl_orderCode = js.getString("orderCode");
            //点击结算按钮之后跳转到订单页面
            Intent intent = new Intent(mContext, orderInfoActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("orderCode", xl_orderCode);
            // This path always passes "0" as the business id.
            mBundle.putString("businessId", String.valueOf(0));
            mBundle.putString("total_price", String.valueOf(mTotalPrice));
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so a reply without "orderCode" or with bad
            // JSON opens no order screen and fails the bridge call.
            throw e;
        }
    }
}
