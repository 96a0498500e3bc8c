/*
 * Shows a web page inside the app whose address is built from the logged-in session and the
 * launching intent, and lets that page's script open native screens. onCreate reads an optional
 * title, configures the WebView, picks a default zoom from screen density, and registers four
 * script bridges. It then builds a query from the session LoginBean, the application's current
 * city and the pickcode and bussinessId extras, and loads a fixed page with it. Links to other
 * hosts go to an external activity, while same-host links stay in the WebView. The Back key walks
 * the page history before closing the screen.
 */
package com.zallero.yangchedou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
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
public class OpenWebXiaoView extends Activity {
	/**
	 * Created in onCreate; onPause and onResume forward to it, so they rely on onCreate having set
	 * it.
	 */
	WebView web;
	private TextView title_tv;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.openwebxiaoview);
		Intent is = getIntent();
		is.getStringExtra("url");
		web = (WebView) findViewById(R.id.web);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Optional extra; when it is absent, the layout's own title text stays.
		String title = is.getStringExtra("title");
		if (title != null) {
			title_tv.setText(title);
		}
		WebSettings webSettings = web.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		// Maps screen density to the page's default zoom: 120 dpi gives CLOSE, 160 dpi gives
		// MEDIUM, and any other value, such as 240 or 320 dpi, gives FAR.
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		int density = getResources().getDisplayMetrics().densityDpi;
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		default:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		webSettings.setDefaultZoom(zoomDensity);

		// Registers bridge objects under the names page script uses to reach them, so a call such
		// as goods.toGoods(...) from the page runs ToGoodsObject.toGoods.
		web.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
		web.addJavascriptInterface(new ToBusinessObject(), "demo");
		web.addJavascriptInterface(new ToGoodsObject(), "goods");
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web.requestFocus();
		web.addJavascriptInterface(new JavaScriptinterfaceXiaoView(this),
				"android");// 添加js监听 这样html就能调用客户端

		// Requires a LoginBean to be stored in the session under operatorLogin before this screen
		// opens, since its getters are called on it directly.
		LoginBean lb = (LoginBean) AndroidSessionUtils.get("operatorLogin");
		String registerId = lb.getRegisterId();
		String registerToken = lb.getRegisterToken();
		String myCar = lb.getCarId();
		String city = YangchedouApplication.getInstance().currentCityName;
		String url_ = "http://www.carcare.example:8081/AppHTML/tv_xiao_js.html";
		String pickcode = getIntent().getStringExtra("pickcode");
		String bussinessId = getIntent().getStringExtra("bussinessId");
		String tokens = null;
		// Percent-encodes the token with UTF-8, so a token like a+b/c is sent as a%2Bb%2Fc; if
		// encoding throws, tokens stays null and the text null is appended.
		try {
			tokens = URLEncoder.encode(registerToken, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Builds the query in a fixed key order; the pickcode extra is sent under the key
		// packcode, and the other values are appended as they are.
		StringBuilder sb = new StringBuilder();
		sb.append("bussinessId=" + bussinessId);
		sb.append("&packcode=" + pickcode);
		sb.append("&registerId=" + registerId);
		sb.append("&registerToken=" + tokens);
		sb.append("&myCar=" + myCar);
		sb.append("&city=" + city);
		web.loadUrl(url_ + "?" + sb.toString());
		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new WebViewClient() {
			@Override
			@JavascriptInterface
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL whose host differs from the app's web host, including schemes with no
				// host such as tel:, is handed to whatever activity handles ACTION_VIEW; if none
				// does, the exception is printed and the link is dropped.
				if (!"www.carcare.example".equals(Uri.parse(url).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					// Returning true in both branches means the WebView never navigates on its
					// own; same-host links are loaded explicitly below.
					return true;
				}
				if (Build.VERSION.SDK_INT >= 21) {
					view.loadUrl(url);
				} else {
					view.loadUrl(url);
				}
				return true;// 不跳转
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

		});
		web.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes only the key-down of Back while the WebView has history; otherwise
				// false lets the activity handle Back, which closes the screen once history runs
				// out.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (web.canGoBack()) {
						web.goBack();
						return true;
					}
				}
				return false;
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps the WebView's own pause and resume in step with the activity lifecycle.
		web.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		web.onResume();
	}

	/**
	 * Reached from page script as demo; of its six arguments only bId is forwarded, as the
	 * businessId extra for the business screen.
	 */
	public class ToBusinessObject {
		@JavascriptInterface
		public void startPhone(String pickCode, String bId, String name,
				String add, String phone, String lowPrice) {
			Intent intent = new Intent(OpenWebXiaoView.this,
					Find_Coupon_maintain_BusinessActivity.class);
			Bundle bd = new Bundle();

			bd.putString("businessId", bId);

			intent.putExtras(bd);
			startActivity(intent);

		}
	}

	/**
	 * Reached from page script as goods; copies all six arguments into extras for the goods detail
	 * screen, with pickCode under packId and lowPrice under pricebegin.
	 */
	public class ToGoodsObject {
		@JavascriptInterface
		public void toGoods(String pickCode, String bId, String name,
				String add, String phone, String lowPrice) {
			Intent intent = new Intent(OpenWebXiaoView.this,
					Find_GoodsDetailActivity.class);
			Bundle bd = new Bundle();

			bd.putString("packId", pickCode);
			bd.putString("businessId", bId);
			bd.putString("shangjiatitles", name);
			bd.putString("shangjiaadds", add);
			bd.putString("linkPhone", phone);
			bd.putString("pricebegin", lowPrice);

			intent.putExtras(bd);
			startActivity(intent);
		}
	}

}
