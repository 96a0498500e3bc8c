/*
 * Opens whatever URL the caller passes in the "url" extra, in a WebView with JavaScript, DOM
 * storage, web database and geolocation turned on. A page's location request is answered through a
 * modal dialog, and every link is loaded back into the same view. Pages can open the business or
 * goods screens through the "demo" and "goods" bridges. The back icon closes the screen outright,
 * without walking the page history.
 */
package com.zallero.yangchedou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.util.LogCatUtil;

@SuppressLint("SetJavaScriptEnabled")
public class OpenWebR extends Activity{
	private ImageView back;
	private TextView title_tv;
	WebView web ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		requestWindowFeature(Window.FEATURE_NO_TITLE) ; 
		setContentView(R.layout.openwebr) ; 
		Intent i = getIntent() ; 
		String url = i.getStringExtra("url") ;
		// A missing extra leaves url null, and this log line then prints "/null".
		LogCatUtil.e("OpenWeb_url", "/" + url);
		web= (WebView) findViewById(R.id.web) ;
		title_tv = (TextView) findViewById(R.id.title_tv);
		back= (ImageView) findViewById(R.id.back) ; 
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpenWebR.this.finish();
			}
		});
		String title=i.getStringExtra("title");
		if(title!=null){
			title_tv.setText(title);
		}
		WebSettings web_setting = web.getSettings();
		web_setting.setJavaScriptEnabled(true);
		web_setting.setSupportZoom(true);
		web_setting.setDatabaseEnabled(true);
		// getDir creates the app-private "database" directory if needed; its path is handed to the
		// WebView for its geolocation data.
		final String dir = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		web_setting.setGeolocationEnabled(true);
		web_setting.setGeolocationDatabasePath(dir);
		web_setting.setDomStorageEnabled(true); 
		 
		web.addJavascriptInterface(new ToBusinessObject(), "demo");
		web.addJavascriptInterface(new ToGoodsObject(), "goods");
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
		web.requestFocus() ; 
		web.setWebChromeClient(new WebChromeClient() {
			
				@Override
				public void onGeolocationPermissionsShowPrompt(final String origin,
						final GeolocationPermissions.Callback callback) {
					// setCancelable(false) means the user answers through one of the two buttons
					// rather than by tapping outside. Passing false as the third argument to
					// invoke means the choice is not retained, so the page prompts again next
					// time.
					new AlertDialog.Builder(OpenWebR.this)
							.setMessage("Allow " + origin + " to access your location?")
							.setCancelable(false)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, true, false);
								}
							})
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, false, false);
								}
							})
							.show();
					super.onGeolocationPermissionsShowPrompt(origin, callback);
					Log.e("測試", "執行");
				}
			
			});
			//支持app页面跳转
		web.setWebViewClient(new WebViewClient(){
		// Every URL, on any host, is loaded in this same WebView, and returning true marks it
		// handled. No link is passed to an outside app here.
		@JavascriptInterface
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		  	view.getSettings().setJavaScriptEnabled(true);			  	
		  	view.loadUrl(url);
		  	return true;
		}
		}); 
		// The start page loads only after both clients are set, so the location prompt handler is
		// in place from the first page.
		web.loadUrl(url);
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
	 * Opens the business screen with just the argument named shangjiapic, as "businessId".
	 */
	public class ToBusinessObject {
		@JavascriptInterface
		public void startPhone(String shangjiaid, 
							   String shangjiapic, 
							   String shangjiatitle,
							   String shangjiaadd, 
							   String yanzhengNumber,
							   String shangjiapackcount) {
			Intent intent = new Intent(OpenWebR.this, Find_Coupon_maintain_BusinessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("businessId", shangjiapic);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	/**
	 * Opens the goods detail screen. The argument named shangjiaid goes out as linkPhone, zprice
	 * as pricebegin, packid as packId and shangjiapic as businessId.
	 */
	public class ToGoodsObject {
		@JavascriptInterface
		public void toGoods(String packid, 
							String shangjiapic, 
							String shangjiatitles,
							String shangjiaadds, 
							String shangjiaid,
							String zprice) {
			Intent intent = new Intent(OpenWebR.this, Find_GoodsDetailActivity.class);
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
