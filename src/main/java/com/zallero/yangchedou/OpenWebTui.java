/*
 * Shows the my_order page from the app server in a WebView. The page's query carries the signed-in
 * user's id, URL-encoded token, car id and current city. onCreate sets zoom and layout, fixes text
 * zoom at 100 percent, registers bridges under "AndroidWebView", "demo", "goods" and "android",
 * loads the page and installs link, key and back-icon handling. Same-host links stay in the view
 * and others go to the system. The back icon leaves the screen only from the start page, and
 * onPause and onResume forward to the WebView.
 */
package com.zallero.yangchedou;

import android.content.ActivityNotFoundException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.entity.LoginBean;
import com.zallero.yangchedou.util.AndroidSessionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("SetJavaScriptEnabled")
public class OpenWebTui extends Activity {
	private ImageView back;
	private TextView title_tv;
	WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.openwebtui);
		Intent intent = getIntent();
		String urlStr = intent.getStringExtra("url");
		web = (WebView) findViewById(R.id.web);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back = (ImageView) findViewById(R.id.back);
		String title = intent.getStringExtra("title");
		if (title != null) {
			title_tv.setText(title);
		}
		WebSettings settings = web.getSettings();
		// 支持缩放，默认为true。是下面那个的前提。
		settings.setSupportZoom(true);
		settings.setAllowContentAccess(true);
		settings.setAppCacheEnabled(false);
		// 设置内置的缩放控件。若为false，则该WebView不可缩放
		settings.setBuiltInZoomControls(false);
		// 将网页自适应手机屏幕
		settings.setUseWideViewPort(true); // 将图片调整到适合webView的大小
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		// At 160 dpi (DENSITY_MEDIUM) the zoom stays MEDIUM and at 120 dpi (DENSITY_LOW) it is
		// CLOSE; any other density, e.g. 320 or 480 dpi, falls to default and gives FAR.
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		switch (densityDpi) {
		default:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		}
		settings.setDefaultZoom(zoomDensity);
		// 和js交互
		web.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
		web.addJavascriptInterface(new ToBusinessObject(), "demo");
		web.addJavascriptInterface(new ToGoodsObject(), "goods");
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web.requestFocus();
		// 和js交互
		web.addJavascriptInterface(new JavaScriptinterfacetui(this), "android");
		// Fixing text zoom at 100 keeps page text at its CSS size whatever the system font scale;
		// at a scale of 1.3 it would otherwise render at 130 percent.
		web.getSettings().setTextZoom(100);
	    //查询用户信息
		LoginBean loginBean=(LoginBean)AndroidSessionUtils.get("operatorLogin");
		// The session lookup must return a LoginBean stored under "operatorLogin"; a null result
		// throws NullPointerException on this call.
		String registerId= loginBean.getRegisterId();
		String registerToken=loginBean.getRegisterToken();
		String carId=loginBean.getCarId();
		String city=YangchedouApplication.getInstance().currentCityName;
		String registerTokenHdN=null;
		try {
			// Only the token is encoded. The UTF-8 charset is always present in Java, so the catch
			// is not reached in practice; if it were, the query would carry "null".
			registerTokenHdN=URLEncoder.encode(registerToken,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String urlTem="registerId="+registerId+"&registerToken="+registerTokenHdN+"&myCar="+carId+"&city="+city;
		// Example: registerId 42 and car 7 give
		// my_order.html?registerId=42&registerToken=<encoded>&myCar=7&city= followed by the city
		// name.
		String myUrlStr="http://app-server.example:8081/AppHTML/my_order.html"+"?"+urlTem;
		web.loadUrl(myUrlStr);
		web.setWebChromeClient(new WebChromeClient());
		// Returning true keeps the WebView from loading the URL on its own: same-host URLs are
		// loaded here explicitly and others go to an outside app.
		web.setWebViewClient(new WebViewClient() {
			@JavascriptInterface
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to another host opens in the system's browser, away from this page's JavaScript bridges.
				if (!"app-server.example".equals(Uri.parse(url).getHost())) {
					try {
						// Without a matching app this throws ActivityNotFoundException, which is
						// logged; the link is still consumed.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				    view.loadUrl(url);
				} else {
				    view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 加载完成
			}
		});
		// 返回键在网页历史中后退
		web.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on key-down with page history goes back and consumes the event; otherwise
				// false lets the activity handle the key and close the screen on back.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
						web.goBack();
						return true;
					}
				}
				return false;
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// indexOf gives -1 when "my_order.html" is absent and a large index when it is
				// present in a full URL. So on the start page the screen finishes, and on any page
				// linked from it the view goes back one step.
				String urlNow=web.getUrl();
				if (urlNow.indexOf("my_order.html") > 1) {
					finish();
				} else {
					web.goBack();
				}
			}
		});
	}
	@Override 
	public void onPause() {
	    super.onPause() ; 
	    web.onPause() ;     
	}

	@Override
	public void onResume() {
	    super.onResume() ; 
	    web.onResume();
	}

	/**
	 * Opens the business screen; of its six arguments only the one named shangjiapic is used, as
	 * "businessId".
	 */
	public class ToBusinessObject {
		@JavascriptInterface
		public void startPhone(String shangjiaid, String shangjiapic,
				String shangjiatitle, String shangjiaadd, String yanzhengNumber,
				String shangjiapackcount) {

			Intent intent = new Intent(OpenWebTui.this, Find_Coupon_maintain_BusinessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("businessId", shangjiapic);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Opens the goods detail screen with packid as packId, shangjiapic as businessId, shangjiaid
	 * as linkPhone and zprice as pricebegin; shangjiatitles and shangjiaadds keep their own names.
	 */
	public class ToGoodsObject {
		@JavascriptInterface
		public void toGoods(String packid, String shangjiapic,
				String shangjiatitles, String shangjiaadds, String shangjiaid,
				String zprice) {
			Intent intent = new Intent(OpenWebTui.this, Find_GoodsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("packId", packid);
			bundle.putString("businessId", shangjiapic);
			bundle.putString("shangjiatitles", shangjiatitles);
			bundle.putString("shangjiaadds", shangjiaadds);
			bundle.putString("linkPhone", shangjiaid);
			bundle.putString("pricebegin", zprice);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
