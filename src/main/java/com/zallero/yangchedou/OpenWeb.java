/*
 * Shows a web page full screen in a WebView, taking the address from the "url" extra. Without one,
 * it loads a built-in list page whose query carries the logged-in user's id, token, chosen car and
 * located city. JavaScript is on and two bridge objects are registered for the page, links open
 * inside the same WebView, and both the back key and the back image step through its history.
 * onPause and onResume pause and resume the WebView together with the activity.
 */
package com.zallero.yangchedou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
public class OpenWeb extends Activity {

	WebView web;
	private TextView title_tv;
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.openweb);
		
		 Intent intent = getIntent();
		 String url = intent.getStringExtra("url");
		 
		 web = (WebView) findViewById(R.id.web);
		 title_tv = (TextView) findViewById(R.id.title_tv);
		 back=(ImageView)findViewById(R.id.back);
		 
		 String title=intent.getStringExtra("title");
		 // The title extra is optional; without it the layout's own text stays.
		 if(title!=null) title_tv.setText(title);
		 WebSettings settings=web.getSettings();
		 settings.setSupportZoom(true);
		 settings.setAllowContentAccess(true);
		
		settings.setAppCacheEnabled(false);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true); //将图片调整到适合WebView的大小  
		settings.setLoadWithOverviewMode(true);//设置缩放大小 
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);  
		// Picks the default zoom from screen density: 120 dpi gives CLOSE, 160 gives MEDIUM, and
		// any other value, e.g. 240 or 320, gives FAR.
		DisplayMetrics df = getResources().getDisplayMetrics();
		int dpi=df.densityDpi;
		WebSettings.ZoomDensity density=WebSettings.ZoomDensity.MEDIUM;
		if(dpi == DisplayMetrics.DENSITY_LOW) density=WebSettings.ZoomDensity.CLOSE;//120
		else if(dpi == DisplayMetrics.DENSITY_MEDIUM ) density=WebSettings.ZoomDensity.MEDIUM;//160
		else density=WebSettings.ZoomDensity.FAR;
		settings.setDefaultZoom(density);
		  
		// Page scripts reach these objects as window.AndroidWebView and window.android.
		web.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
		web.requestFocus();
		web.addJavascriptInterface(new JavaScriptinterface(this), "android");
		
		// Session data stored at login supplies the query values below.
		LoginBean loginBean = (LoginBean) AndroidSessionUtils.get("operatorLogin");
		
		String registerIdStr = loginBean.getRegisterId();//个人ID
		String registerTokenStr = loginBean.getRegisterToken();// 个人token
		String myCar = loginBean.getCarId();//个人选定车，哪一辆车
		String city = YangchedouApplication.getInstance().currentCityName;// 定位城市
		String registerToken = null;
		try {
			// Only the token is URL-encoded; UTF-8 is always available in Java, so the catch path
			// is not expected to run.
			registerToken = URLEncoder.encode(registerTokenStr,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url2= "registerIdMy="+registerIdStr+"&registerToken="+registerToken+"&myCar="+myCar+"&city="+city;
		// The session query is added only to the default page; a url passed in is loaded as given.
		if (url == null) url = "http://www.carcare.example:8081/AppHTML/xiaoList.html?"+url2;
		web.loadUrl(url);
		
		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new WebViewClient(){
			
			@JavascriptInterface @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
					view.loadUrl(url);
				}else {
					view.loadUrl(url);
				}  
				return true;
			}

			
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		
		//监听键盘事件
		web.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// With page history, back steps back and consumes the key; otherwise returning
				// false lets the activity's normal back handling close it.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {

						web.goBack();
						return true;
					}
					 
				}
				return false;
			}
		});
		
		
		//监听点击事件
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the list page (an address containing xiaoList.html after its first two
				// characters) the image closes the screen; on any other page it steps back in
				// history.
				if(web.getUrl().indexOf("xiaoList.html")>1) finish();
				else web.goBack();
			}
		});
	
	}
	
	
	/**
	 *	onPause()和onResume()
	 *	当用户离开此网页界面时，可以用该代码来停止WebView的所有布局、解析、JavaScript等，从而停止相关耗电活动的操作。
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		web.onPause();//停止所有布局，JavaScript等等的执行
	}

	@Override
	public void onResume() {
		super.onResume();
		web.onResume();//恢复所有布局，JavaScript等等的执行
	}
	
	/**
	 * Bridge method that packs a goods entry's six values as extras into an intent for
	 * Find_GoodsDetailActivity.
	 */
	public class ToGoodsObject{
		
		@SuppressWarnings("unused") 
		@JavascriptInterface
		public void toGoods(String packId,String businessId,String shangjiatitles,
				String shangjiaadds,String linkPhone,String pricebegin){
			Intent intent = new Intent(OpenWeb.this, Find_GoodsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("packId", packId);
			bundle.putString("businessId", businessId);
			bundle.putString("shangjiatitles", shangjiatitles);
			bundle.putString("shangjiaadds", shangjiaadds);
			bundle.putString("linkPhone", linkPhone);
			bundle.putString("pricebegin", pricebegin);
			intent.putExtras(bundle);
			
		}
	}
	
	/**
	 * Bridge method that opens Find_Coupon_maintain_BusinessActivity with only businessId; its
	 * other arguments are not used.
	 */
	public class ToBusinessObject{
		
		@SuppressWarnings("unused") 
		@JavascriptInterface
		public void startPhone(String packId,String businessId,String shangjiatitles,
				String shangjiaadds,String linkPhone,String pricebegin){
			Intent intent = new Intent(OpenWeb.this, Find_Coupon_maintain_BusinessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("businessId", businessId);
			intent.putExtras(bundle);
			OpenWeb.this.startActivity(intent);
			
		}
	}
	

	
}
