/*
 * Opens a web page in a WebView, picked from the "from" intent extra: "weizhang" loads a
 * traffic-violation query site and "ting" loads an audio site, each with its own title. Links open
 * inside the same WebView. After each page finishes, a script hides the page's .app-bar and
 * .header elements. The progress bar follows loading. Back first steps through the WebView
 * history, and onDestroy tears the WebView down.
 */
package com.zallero.yangchedou;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.zallero.yangchedou.base.AllBaseActivity;

/**
 * 首页违章查询界面
 */
public class Home_Query_TrafficViolations extends AllBaseActivity{

    /**
     * Stays empty unless "from" matches one of the two values checked in init.
     */
    private String url="";

    @InjectView(R.id.web)
    WebView myWebView;

    @InjectView(R.id.myProgressBar)
    ProgressBar myProgressBar;

    @InjectView(R.id.back)
    ImageView back;

    @InjectView(R.id.fuwuxuanze)
    TextView tv_title;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_query_traffic_violations;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String flag=getIntent().getStringExtra("from");
        if(flag.equals("weizhang")) {
            url="http://liaoning.weizhangwang.com/";
            tv_title.setText(getResources().getString(R.string.weizhangchaxun));
        }
        if(flag.equals("ting")){
            url="http://m.ximalaya.com";
            tv_title.setText("喜马拉雅");
        }
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 排版适应屏幕
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setDisplayZoomControls(false);
        // Page scripts can call JSObject's methods through the global name jsObject.
        myWebView.addJavascriptInterface(new JSObject(), "jsObject");

        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the URL here and returning true keeps every clicked link inside this
                // WebView.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) // webkit在加载https的链接的时候需要处理证书验证错误
            {
                // 证书错误时不继续加载
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page finish and uses the page's own $ function to hide the
                // .app-bar and .header elements.
                String javascript = "javascript:" + "$('.app-bar').hide();"
                        + "$('.header').hide()";
                view.loadUrl(javascript);
            }

        });

        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {


                // The bar hides at 100 and shows again when the next load reports less than 100.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == myProgressBar.getVisibility()) {
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


        });

        myWebView.loadUrl(url);
    }

    //重写onBackPress 使返回键可以返回上一页而不是直接返回主页
    @Override
    public void onBackPressed() {
        // Steps back through the pages visited in the WebView before leaving the screen.
        if (myWebView.canGoBack()){
            myWebView.goBack();
        }else{
            super.onBackPressed();
        }
    }
    /**
     * 监听返回键，当webview可以倒退的时候以前退回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same for the back key; returning true consumes the key while history remains.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode,event);
            }


        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    class JSObject {
        @JavascriptInterface
        public String getData(String param){
            return "12345678";
        }
    }

    @Override
    protected void onDestroy() {
        if (myWebView != null) {
            // The WebView is blanked, its history is cleared and it is detached from its parent
            // before destroy(), because destroy() expects the view to be out of the view hierarchy
            // first.
            myWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            myWebView.clearHistory();

            ((ViewGroup) myWebView.getParent()).removeView(myWebView);
            myWebView.destroy();
            myWebView = null;
        }
        super.onDestroy();
    }
}
