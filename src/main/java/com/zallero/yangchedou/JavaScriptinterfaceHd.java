/*
 * Bridges a WebView page's script to native code, letting the page share an activity to WeChat or
 * place an order and open its detail screen. Sharing runs through toShare, which builds the icon
 * URL from the http_path string resource, stores the fixed activity code in shared data, shows a
 * loading dialog and loads the icon with ImageLoader. The loader callbacks dismiss the dialog and
 * hand a bitmap to WXShare.ShareWeb. Ordering computes the total locally, submits one line item
 * through HP_Model.HP086 and reads orderCode from the JSON reply. The Context given to the
 * constructor is cast to Activity for the dialog, so it must be an Activity when sharing.
 */
package com.zallero.yangchedou;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.entity.xl_HP096;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.wxapi.WXShare;
import com.zallero.yangchedou.xl_activity.mainTianComboOrderInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 工作页面
 */
class JavaScriptinterfaceHd {

    private Context mContext;
    /*所选产品的集合*/
    private Map<Integer, Map<String, Object>> map_selected_production = new HashMap<>();
    /*分享图标*/
    private String share_pic_url;
    /*分享活动名*/
    private String active_name;
    /*分享描述*/
    private String share_dec;
    private String zp_pic_url = "";
    private String cj_pic_url = "";
    private int cj_count = 0;
    private int Optional_angle = 0;
    private ObjectAnimator animation;
    private List<xl_HP096.DrawlistBean> draw_list_zp = new ArrayList<>();
    /*活动编号*/
    private String activily_code = "XCHD1";
    private ObjectAnimator animator_sudoku;


    public JavaScriptinterfaceHd(Context c) {
        this.mContext = c;
    }

    // 定义JS需要调用的方法
    // 被JS调用的方法必须加入@JavascriptInterface注解
    @JavascriptInterface
    public void showInfoFromJs(String name) {
    }


    // 定义JS需要调用的方法 分享
    @JavascriptInterface
    public void showInfoFromJs(String json, String share_url, String activename, String sharedec) {

        // Page script reaches this overload by passing four arguments; the one-argument overload
        // above does nothing.
        toShare(json, share_url, activename, sharedec);

    }


    @JavascriptInterface
    public void showInfoFromJsShop(String picName, String shareUrl, String activeName, String shareDesc) {

        Toast.makeText(mContext, "JS调用App方法aaaaa", Toast.LENGTH_SHORT).show();

    }


    //创建并跳转到订单详情页
    @JavascriptInterface
    public void showInfoFromJsOrderUp(String number, String price, String pid, long businessId) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        ArrayList<Object> jbjjson_chan = new ArrayList<Object>();

        // number is parsed as an int, so a decimal or non-numeric string throws
        // NumberFormatException, and is then widened to double for the product.
        double num = Integer.parseInt(number);
        double priceAll = Double.parseDouble(price);
        Double price_totalDouble = num * priceAll;
        // The product is rounded to three decimals, half up, through its Double.toString form,
        // which strips binary noise; for example number "3" and price "19.99" give 59.97.
        Double price_total = new BigDecimal(new Double(price_totalDouble)
                .toString()).setScale(3, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        HP_Model model = new HP_Model(mContext);
        // The single line item keeps quantity, unit price and product id, and HP086 receives it as
        // a one-element list with the total passed as a string.
        map.put("number", Integer.parseInt(String.valueOf(number)));
        map.put("price", Double.parseDouble(String.valueOf(price)));
        map.put("pid", Integer.parseInt(String.valueOf(pid)));
        jbjjson_chan.add(map);

        // HP086 runs synchronously on the thread the WebView uses for bridge calls, and its reply
        // is expected to be a JSON object carrying orderCode.
        String result =
                model.HP086("" + price_total, jbjjson_chan, businessId);


        String orderCode = "";
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            // getString throws JSONException when orderCode is absent, so no detail screen opens
            // and the exception is only printed.
            orderCode = json.getString("orderCode");
            Intent it11 = new Intent(mContext, mainTianComboOrderInfoActivity.class);
            Bundle ble = new Bundle();

            ble.putString("orderCode", orderCode);
            // The detail screen receives the string "0" as businessId here, whatever businessId
            // was passed to HP086.
            ble.putString("businessId", String.valueOf(0));
            ble.putString("total_price", String.valueOf(price_total));
            it11.putExtras(ble);
            mContext.startActivity(it11);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void toShare(String json, String share_url, final String active_name, final String share_dec) {

        // The json argument is appended directly to the http_path base, so it must be a path
        // relative to that base.
        share_pic_url = mContext.getString(R.string.http_path) + json;
        // The fixed activity code is saved under share_active_code before the share starts.
        SaveSharedData.SaveData(mContext.getApplicationContext(), "share_active_code", activily_code);
        // This dialog stays up until one of the loader callbacks below dismisses it.
        ToastUtil.showDialog((Activity) mContext, "跳转微信中...", R.layout.loadpage_loading);

        Log.i("xl", "微信分享小图标:" + share_pic_url);
        ImageLoader.getInstance().loadImage(share_pic_url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                // When the icon cannot be loaded, the bundled logo is shared instead, so the share
                // still goes ahead.
                Bitmap bitmap = BitmapFactory.decodeResource(UIUtils.getResources(), R.drawable.logo);
                WXShare.getIntance(mContext
                        .getApplicationContext())
                        .ShareWeb(share_url, bitmap, active_name,
                                share_dec, 1);
                ToastUtil.dismissDialog();
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                ToastUtil.dismissDialog();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode reads only the dimensions of the re-encoded bytes into opts and
                // allocates no pixels.
                opts.inJustDecodeBounds = true;
                byte[] bitmapbytes = WXShare.getIntance(mContext.getApplicationContext()).bitmap2Array(arg2);

                //填充options
                BitmapFactory.decodeByteArray(bitmapbytes, 0, bitmapbytes.length, opts);
                // The sample size comes from the shorter side: 450 px gives 4 (450/100 truncated),
                // 150 px gives 1, and 100 px or less gives 2.
                int i = Math.min(opts.outHeight, opts.outWidth);
                //如果宽高小于100
                int inSampleSize = i > 100 ? (int) (i / 100F) : 2;

                opts.inJustDecodeBounds = false;
                opts.inSampleSize = inSampleSize;
                Bitmap bitmap = BitmapFactory.decodeByteArray(
                        bitmapbytes, 0, bitmapbytes.length, opts);

                // The downscaled bitmap from the second decode is the one handed to WeChat as the
                // share icon.
                WXShare.getIntance(mContext
                        .getApplicationContext())
                        .ShareWeb(share_url, bitmap, active_name,
                                share_dec, 1);

            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                // A cancelled load only dismisses the dialog, and no share is sent.
                Log.i("xl", "onLoadingCancelled：" + arg0);
                ToastUtil.dismissDialog();
            }
        });

    }


    /**
     * Runs script in the given WebView by loading a javascript: URL.
     */
    public void javaCallJs(WebView webview) {
        String url = "javascript:alert(111))";
        webview.loadUrl(url);
    }
}
