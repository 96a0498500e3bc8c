/*
 * Full-screen web page with a back button. It loads the "url" extra into a WebView with JavaScript
 * and zoom enabled. Two objects are exposed to page scripts: ToBusinessObject under the name
 * "demo" and ToGoodsObject under "goods", so a page can open the native business or goods detail
 * screens. Links clicked in the page load in the same WebView, and pause and resume are forwarded
 * to it.
 */
package com.zallero.yangchedou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

@SuppressLint("SetJavaScriptEnabled") public class OpenWeb_Title extends Activity {

    WebView web;
    ImageView back;
    public class ToBusinessObject{

        @JavascriptInterface
        public void startPhone(String packId, String businessId, String shangjiatitles, String shangjiaadds, String linkPhone, String pricebegin) {
            Intent myintent = new Intent(OpenWeb_Title.this, Find_Coupon_maintain_BusinessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("businessId", businessId);
            myintent.putExtras(bundle);
            startActivity(myintent);
        }
    }
    public class ToGoodsObject{
        @JavascriptInterface
        public void toGoods(String packId, String businessId,String shangjiatitles, String shangjiaadds,String linkPhone, String pricebegin) {
            Intent myintent = new Intent(OpenWeb_Title.this,Find_GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("packId", packId);
            bundle.putString("businessId", businessId);
            bundle.putString("shangjiatitles", shangjiatitles);
            bundle.putString("shangjiaadds", shangjiaadds);
            bundle.putString("linkPhone", linkPhone);
            bundle.putString("pricebegin", pricebegin);
            myintent.putExtras(bundle);
            startActivity(myintent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.openweb__title);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        web=(WebView) findViewById(R.id.web);
        back=(ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenWeb_Title.this.finish();
            }
        });
        final WebSettings webSettings = web.getSettings(); 
        //support js 
        webSettings.setJavaScriptEnabled(true); 
        webSettings.setSupportZoom(true); 
        final String securityToken = "demo";
        web.addJavascriptInterface(new ToBusinessObject(), securityToken);
        final String goodsToken = "goods";
        web.addJavascriptInterface(new ToGoodsObject(), goodsToken);
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web.requestFocus();
        web.loadUrl(url);
        web.setWebViewClient(new WebViewClient() {
            @Override
            @JavascriptInterface
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.getSettings().setJavaScriptEnabled(true); 
                view.loadUrl(url);
                return true;

            }
        });
    }
    /**
     * Forwarding pause and resume lets the WebView suspend and restart its own processing along
     * with the activity.
     */
    @Override 
    public void onPause() {  
        super.onPause();  
        web.onPause();  
    } 
    @Override 
    public void onResume() {       
        super.onResume();     
        web.onResume(); 
    }
}
