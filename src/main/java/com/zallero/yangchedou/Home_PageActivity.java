/*
 * Home screen that shows a scrolling notice, a banner gallery, up to three recommendation images
 * and two overlay images, all driven by one server response fetched through AP_Model. load() runs
 * getData() to parse that response into fields and two ad lists, and createSuccessView() then
 * reads them, so getData() must have run successfully first: createSuccessView() dereferences str
 * and recommendList directly. A version check runs on its own thread at load time and reports
 * through handler, which shows the upgrade dialog on the thread that created it. getData() is also
 * rerun on background threads when the view is built and when car wash is tapped, replacing both
 * lists whole. Clicks route to other screens, most of them sending the user to login unless the
 * shared "sign" flag is true.
 */
package com.zallero.yangchedou;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.base.CoBaseActivity;
import com.zallero.yangchedou.base.MyGallery;
import com.zallero.yangchedou.common.AutoScrollTextView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.AP_Model;
import com.zallero.yangchedou.model.AppVersionUpdata;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_PageActivity extends CoBaseActivity implements View.OnClickListener {
	AutoScrollTextView autoScrollTextView;
	/**
	 * Notice text used when the server sends an empty str.
	 */
	private String welcome="欢迎使用养车豆APP";
	TextView tv_search,tv_mycar, tv_upkeep, tv_maintain, tv_car_4s, tv_car_wash,tv_car_repair,
	tv_car_spray_paint, tv_city;
	LinearLayout llayout_car_4s,llayout_car_wash ,llayout_repair,llayout_spray_paint ,
	llayout_query;
	/**
	 * Passed unchanged as the "coco" extra to My_CarActivity and My_Car_ResetActivity.
	 */
	String coco="0";
	
	
	MyGallery banner_gallery;
	int width,height;
	// 广告
	volatile ArrayList<HashMap<String, String>> galleryList, recommendList;
	/**
	 * Holds the entry most recently loaded by setImg().
	 */
	HashMap<String, String> tempMap;
	/**
	 * Created lazily on first use and shared by the gallery adapter and setImg().
	 */
	ImageDownloader mDownloader;
	String carId,recieve;
	ImageView img_guanggao,img_hongbao,iv_recommend_card,
	iv_recommend_advertisement,iv_recommend_guaguaka;

	String message,str;
	Boolean success;
	/**
	 * Message codes that runnable_updata sends to handler.
	 */
	final int VERSION_STATE=21;
	final int VERSION_STATE_ERROR=22;
	/**
	 * Request code used for every startActivityForResult call here; onActivityResult ignores it
	 * and checks only the result code.
	 */
	final int HANDLE_TYPE=10;
	final int HANDLE_ERROR=13;
	AppVersionUpdata appVersionUpdata=new AppVersionUpdata();
	View inflate;
	String adredlitter,adredtop,adredintroduce;
	LocationClient mLocationClient;
	
	// 获取广告数据
	private Boolean getData() {
		// Returns false for an empty response or any JSONException, which includes any missing
		// key, since getString and getBoolean throw on absent keys; the caller turns false into an
		// error page.
		try {
			String tiaoshi = "";
			AP_Model ap_model = new AP_Model(this);
			tiaoshi = ap_model.AP001();
			if (!TextUtils.isEmpty(tiaoshi)) {
				JSONObject jo = new JSONObject(tiaoshi);
				 message = jo.getString("message");
				 success = jo.getBoolean("success");
				 adredintroduce=jo.getString("adredintroduce");
				 adredlitter=jo.getString("adredlitter");
				 adredtop=jo.getString("adredtop");
				carId = jo.getString("carId");
				str= jo.getString("str");
				
				// The session id is stored only when non-empty, so an empty value keeps the
				// previously saved one, which toWebOrBusiness later appends to web URLs.
				String sessionid = jo.getString("sessionid");
				if(!TextUtils.isEmpty(sessionid)){
					// 保存sessionID
					SaveSharedData.SaveData(Home_PageActivity.this, "sessionid",
							sessionid);
				}
				// Lists are filled locally and assigned only after the whole array parsed, so a
				// parse failure midway leaves the previous lists in place.
				ArrayList<HashMap<String, String>> newGalleryList = new ArrayList<HashMap<String, String>>();
				ArrayList<HashMap<String, String>> newRecommendList = new ArrayList<HashMap<String, String>>();
				JSONArray array = jo.getJSONArray("adList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject oj = array.getJSONObject(i);
					HashMap<String, String> tempMap = new HashMap<String, String>();
					// Image paths are made absolute by prefixing the http_path string resource to
					// the relative "image" value.
					tempMap.put("img_path", getString(R.string.http_path) + oj.getString("image"));
					tempMap.put("url", oj.getString("url"));
					// Entries with code "HP001" go to the banner gallery; every other code goes to
					// the recommendation slots, in array order.
					if (oj.getString("code").equals("HP001")) {
						newGalleryList.add(tempMap);
					} else {
						newRecommendList.add(tempMap);
					}
				}
				galleryList = newGalleryList;
				recommendList = newRecommendList;
				// The result is the response's own "success" flag, so a well-formed reply can
				// still yield an error page.
				return jo.getBoolean("success");
			} else {
				return Boolean.valueOf(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return Boolean.valueOf(false);
		}
	}

	/**
	 * Records the screen size, since the adapter sizes each banner from width, and wires banner
	 * clicks.
	 */
	protected void setGallery() {
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		width = d.getWidth();
		height = d.getHeight();
		banner_gallery.setAdapter(new ImageAdapter(this));
		banner_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// TextUtils.isEmpty treats null and "" alike, so both open the maintenance helper
				// with cateId 3 instead of a link.
				String url=galleryList.get(position).get("url");
				if(TextUtils.isEmpty(galleryList.get(position).get("url")))
				{
					Bundle bundle = new Bundle();
					Intent myintent = new Intent(Home_PageActivity.this,
							Home_Maintain_HelperActivity.class);
					myintent.putExtra("cateId",3);
					myintent.putExtras(bundle);
					startActivityForResult(myintent, HANDLE_TYPE);
					return;
				}				
				// One fixed URL opens Home_GalleryActivity and the literal "productsuitactivity"
				// opens the package screen; any other URL goes to toWebOrBusiness as a gallery
				// entry (type 0).
				if(url.equals("http://203.0.113.10:8080/ggk/xiche.php?"))
				{
					Intent i=new Intent();
		    		i.setClass(Home_PageActivity.this, Home_GalleryActivity.class);
		    		startActivity(i);
				}
				else if(url.equals("productsuitactivity"))
				{
					Intent intent=new Intent();
					intent.setClass(Home_PageActivity.this, Gallery_SpreadOrderActivity.class);
					startActivity(intent);
				}
				else
					toWebOrBusiness(position, 0);
			}
		});
	}
	/**
	 * Adapter over galleryList; its count follows whatever list getData() last assigned.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return galleryList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh view for each position and ignores convertView, so every banner
			// restarts its download when shown.
			RelativeLayout r = new RelativeLayout(Home_PageActivity.this);
			r.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			r.setBackgroundColor(getResources().getColor(R.color.white));
			r.setPadding(6, 6, 6, 1);
			ImageView im = new ImageView(Home_PageActivity.this);
			// Banners keep a 2.5:1 ratio across the screen width, e.g. a width of 1080 gives an
			// image height of 432.
			im.setLayoutParams(new Gallery.LayoutParams(width, (int) (width / 2.5)));
			im.setScaleType(ImageView.ScaleType.FIT_XY);// 设置该属性可以全屏显示
			try {
				String imgPath = galleryList.get(position).get("img_path");
				// The tag holds the path while the download runs and is reset to an empty string
				// once the callback has set the bitmap.
				im.setTag(imgPath);
				if (mDownloader == null) {
					mDownloader = new ImageDownloader();
				}
				mDownloader.imageDownload(imgPath, im,
						getString(R.string.sdcard_path), Home_PageActivity.this,
						new OnImageDownload() {

							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView mimageView) {
								mimageView.setImageBitmap(bitmap);
								mimageView.setTag("");
							}
						});
				// If galleryList shrank after the adapter counted it, get() throws, and the catch
				// returns the white frame without an image.
				r.addView(im);
			} catch (IndexOutOfBoundsException e) {

			}
			return r;
		}
	}

	/**
	 * Decides a target from the comma-separated "url" of gallery entry i (type 0) or
	 * recommendation entry i (any other type).
	 */
	private void toWebOrBusiness(int i, int type) {
		Intent myintent = new Intent();
		Bundle bundle = new Bundle();
		String[] stringArry;
		if (type == 0) {
			// String.split drops trailing empty pieces, so "12," yields one piece and is treated
			// as a web link, not a business.
			stringArry = galleryList.get(i).get("url").split(",");
		} else {
			stringArry = recommendList.get(i).get("url").split(",");
		}
		// Three pieces, e.g. "a,b,c", do not open a screen; they switch the main tab bar to
		// R.id.wode.
		if (stringArry.length == 3) {
			MainActivityNew.mTabButtonGroup.check(R.id.wode);
			return;
		} else {
			// Two pieces, e.g. "12,Shop", open the business page with businessId "12" and
			// businessName "Shop".
			if (stringArry.length == 2) {
				String businessId = stringArry[0];
				String businessName = stringArry[1];
				myintent.setClass(Home_PageActivity.this,
						Find_Coupon_maintain_BusinessActivity.class);
				bundle.putString("businessId", businessId);
				bundle.putString("businessName", businessName);
			} else {
				// One piece, or four or more, is treated as a web URL: for "x.php?a=1" it opens
				// OpenWeb with "x.php?a=1&uid=<registerId or 0>&sessionid=<saved id or empty>", so
				// the URL should already contain a query.
				String url_news = stringArry[0];
				String add_url = "&uid="
						+ GetSharedData.GetData(Home_PageActivity.this, "registerId", "0")
						+ "&sessionid="
						+ GetSharedData.GetData(Home_PageActivity.this, "sessionid",
								"");
				myintent.setClass(Home_PageActivity.this, OpenWeb.class);
				bundle.putString("url", url_news + add_url);
			}
			myintent.putExtras(bundle);
			startActivityForResult(myintent, HANDLE_TYPE);
		}
	}

	/**
	 * Loads recommendation i into v with the same tag-then-clear pattern as the banners; i must be
	 * below recommendList.size().
	 */
	private void setImg(int i, ImageView v) {
		tempMap = recommendList.get(i);
		v.setTag(tempMap.get("img_path"));
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		mDownloader.imageDownload(tempMap.get("img_path"), v,
				getString(R.string.sdcard_path), Home_PageActivity.this,
				new OnImageDownload() {

					@Override
					public void onDownloadSucc(Bitmap bitmap, String c_url,
							ImageView mimageView) {
						mimageView.setImageBitmap(bitmap);
						mimageView.setTag("");
					}
				});
	}

	/**
	 * Runs the version query off the UI thread and hands the outcome to handler; on failure the
	 * error text is copied into message.
	 */
	Runnable runnable_updata = new Runnable() {
		@Override
		public void run() {
			boolean updataOk=appVersionUpdata.getUpdataData(Home_PageActivity.this);
			Message msg = handler.obtainMessage();
			if(updataOk){
				msg.what=VERSION_STATE;
			}
			else{
				msg.what=VERSION_STATE_ERROR;
				message=appVersionUpdata.getMessage();
			}
			handler.sendMessage(msg);
		}
	};

    @Override
    public void onBackPressed() {
    	// Asks for confirmation before leaving; only the positive button calls finish().
    	Dialog alertDialog = new AlertDialog.Builder(this).
    			setTitle("退出养车豆").
    			setMessage("您确定退出么？").
    			setIcon(R.drawable.icon_yangchedou).
    			setPositiveButton("确定", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					finish();
    				}
    			}).
    			setNegativeButton("取消", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    				}
    			}).
    			create();
    	alertDialog.show();
    }

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there; only
	 * VERSION_STATE has a case, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case VERSION_STATE:
					// A screen left before the reply came shows no dialog: its window is gone.
					if (isFinishing()) {
						break;
					}
					Dialog alertDialog = new AlertDialog.Builder(Home_PageActivity.this).
							setTitle("软件升级").
							setMessage(appVersionUpdata.getMessage()).
							setIcon(R.drawable.icon_yangchedou).
							setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri uri = Uri.parse(appVersionUpdata.getAppPath());
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
									// When getMusted() is 1 the update is mandatory: the screen
									// finishes whether the user accepts or cancels.
									if(appVersionUpdata.getMusted()==1){
										finish();
									}
								}
							}).
							setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(appVersionUpdata.getMusted()==1){
										finish();
									}
								}
							}).
							create();
					alertDialog.show();
					break;		
			}
		}
	};

	/**
	 * mLocationClient is only set at the end of createSuccessView(), so it may still be null here.
	 */
	protected void onStop() {

	if (mLocationClient != null)
		mLocationClient.stop();

	super.onStop();
   }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 carries a chosen city: it is shown, saved as "city", and MainActivityNew
		// is restarted so the new city takes effect; this path expects data with a "city" extra.
		if (20 == resultCode) {
			recieve = data.getExtras().getString("city");
			tv_city.setText(recieve);
			SaveSharedData.SaveData(Home_PageActivity.this, "city", recieve);
			Intent intent = new Intent(Home_PageActivity.this, MainActivityNew.class);
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected View createSuccessView() {
		// Binds the views, then fills them from the fields getData() set during load().
		inflate = UIUtils.inflate(R.layout.activity_home_page);
		img_guanggao = (ImageView) ViewUtils.findViewById(inflate, R.id.img_guanggao);
		img_hongbao = (ImageView) ViewUtils.findViewById(inflate, R.id.img_hongbao111);
		tv_city = (TextView) ViewUtils.findViewById(inflate, R.id.tv_city);
		tv_search = (TextView) ViewUtils.findViewById(inflate, R.id.tv_search);
		tv_mycar = (TextView) ViewUtils.findViewById(inflate, R.id.tv_mycar);
		tv_upkeep = (TextView) ViewUtils.findViewById(inflate, R.id.tv_upkeep);
		tv_maintain = (TextView) ViewUtils.findViewById(inflate, R.id.tv_maintain);
		tv_car_4s = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_4s);
		tv_car_wash = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_wash);
		tv_car_repair = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_repair);
		tv_car_spray_paint = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_car_spray_paint);
		iv_recommend_card = (ImageView) ViewUtils.findViewById(inflate,
				R.id.iv_recommend_card);
		iv_recommend_guaguaka = (ImageView) ViewUtils.findViewById(inflate,
				R.id.iv_recommend_guaguaka);
		iv_recommend_advertisement = (ImageView) ViewUtils.findViewById(inflate,
				R.id.iv_recommend_advertisement);
		llayout_car_4s = (LinearLayout) ViewUtils.findViewById(inflate,
				R.id.llayout_car_4s);
		llayout_car_wash = (LinearLayout) ViewUtils.findViewById(inflate,
				R.id.llayout_car_wash);
		llayout_repair = (LinearLayout) ViewUtils.findViewById(inflate,
				R.id.llayout_repair);
		llayout_spray_paint = (LinearLayout) ViewUtils.findViewById(inflate,
				R.id.llayout_spray_paint);
		llayout_query=(LinearLayout) ViewUtils.findViewById(inflate,
				R.id.llayout_query);
		TextView tv_text=(TextView) ViewUtils.findViewById(inflate,R.id.tv_text);
		TextPaint tp = tv_text.getPaint();  
		tp.setFakeBoldText(true);
		
		autoScrollTextView = (AutoScrollTextView) ViewUtils.findViewById(inflate,R.id.TextViewNotice);
		// str comes from the server response; an empty value falls back to the fixed welcome text.
		if(str.isEmpty()) {
			autoScrollTextView.setText(welcome);
		}
		else{
			autoScrollTextView.setText(str);
		}
		autoScrollTextView.init(getWindowManager());
		autoScrollTextView.startScroll();

		banner_gallery = (MyGallery) ViewUtils.findViewById(inflate,
				R.id.banner_gallery);
		tv_search.setOnClickListener(this);
		tv_mycar.setOnClickListener(this);
		tv_upkeep.setOnClickListener(this);
		tv_maintain.setOnClickListener(this);
		tv_car_4s.setOnClickListener(this);
		tv_car_wash.setOnClickListener(this);
		tv_car_repair.setOnClickListener(this);
		tv_car_spray_paint.setOnClickListener(this);
		img_guanggao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent();
	    		i.setClass(Home_PageActivity.this, Home_GalleryActivity.class);
	    		startActivity(i);
			}
		});
		img_hongbao.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				Intent i=new Intent();
	    		i.setClass(Home_PageActivity.this, Home_GalleryActivity.class);
	    		startActivity(i);
			}
		});
		llayout_query.setOnClickListener(this);
		// Refetches the home data in the background; the new lists take effect for the gallery and
		// later clicks, not for the slots filled below.
		new Thread(runnable).start();
		
		// The red-packet image is fetched only when a value was read into adredlitter.
		if(adredlitter!=null)
			{
				final String preWeb=getString(R.string.http_path);
	        	final String url=preWeb+adredlitter;
				new Thread(new Runnable() {
				public void run() {
		              final Bitmap bitmap = getPicture(url);
		              try {
						// The bitmap is applied about 400 ms after the download, on the view's
						// thread via post().
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		              img_hongbao.post(new Runnable() {
		                  public void run() { 
		                      img_hongbao.setImageBitmap( bitmap);
		                      System.out.println(bitmap);
		                  }
		              });
		          }
			}).start();
		}
		
		// The block below runs only while the shared counter is 0; it is incremented only when
		// adredtop is set, so without that value it runs again on the next creation.
		if(BaseActivity.num==0)
		{
		Boolean mBoolean=GetSharedData.GetData(Home_PageActivity.this, "sign", false);
		
		// The top overlay is hidden for signed-in users, but its download and animation below
		// still run.
		if(mBoolean)
		img_guanggao.setVisibility(View.GONE);
		else
			img_guanggao.setVisibility(View.VISIBLE);
		if(adredtop!=null)
		{
			final String preWeb=getString(R.string.http_path);
        	final String url=preWeb+adredtop;
			 new Thread(new Runnable() {
		            public void run() {
		                final Bitmap bitmap = getPicture(url);
		                try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		                img_guanggao.post(new Runnable() {
		                    public void run() { 
		                        img_guanggao.setImageBitmap( bitmap);
		                    }
		                });
		            }
		        }).start();
			 // 上下滚动动画
			ObjectAnimator anim = ObjectAnimator.ofInt(img_guanggao,
					"translationY", -1000, 1000);
			// The overlay slides along translationY from -1000 to 1000 over 2000 ms, matching the
			// 2000 ms delay before its bitmap is set.
			anim.setDuration(2000);
			anim.start();
			BaseActivity.num++;
		}
		}
		// Slots 0, 1 and 2 map to the card, scratch-card and advertisement views, and onClick uses
		// the same indices; a slot gets a click listener only when its URL is non-empty.
		if (recommendList.size() > 0) {
			setImg(0, iv_recommend_card);
			if (!TextUtils.isEmpty(recommendList.get(0).get("url"))) {
				iv_recommend_card.setOnClickListener(this);
			}
		}
		if (recommendList.size() > 1) {
			setImg(1, iv_recommend_guaguaka);
			if (!TextUtils.isEmpty(recommendList.get(1).get("url"))) {
				iv_recommend_guaguaka.setOnClickListener(this);
			}
		}
		if (recommendList.size() > 2) {
			setImg(2, iv_recommend_advertisement);
			if (!TextUtils.isEmpty(recommendList.get(2).get("url"))) {
				iv_recommend_advertisement.setOnClickListener(this);
			}
		}
		// Called after banner_gallery is bound and after recommendList is used; it needs
		// galleryList to be already set.
		setGallery();
		mLocationClient = YangchedouApplication.mLocationClient;
		// Uses the application's shared location client, configuring it before starting; onStop
		// stops it.
		YangchedouApplication.InitLocation();
		mLocationClient.start();
		// Reads the saved city, falling back to a fixed default city when none is stored.
		recieve = GetSharedData.GetData(Home_PageActivity.this, "city","沈阳市");
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// The version check starts on its own thread, while getData() runs on the calling thread
		// and decides the page state.
		new Thread(runnable_updata).start();
		success=getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		// Most entries read the "sign" flag first and open User_LoginActivity instead of the
		// target when it is false.
		switch (v.getId()) {
		case R.id.tv_search:// 商家搜索
			intent = new Intent(Home_PageActivity.this, Home_SearchActivity.class);
			bundle=new Bundle();
			bundle.putString("carId", carId);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		case R.id.tv_mycar:// 我的车辆
			Boolean mBoolean=GetSharedData.GetData(Home_PageActivity.this, "sign", false);
			if(mBoolean)
			{
			intent = new Intent(Home_PageActivity.this, My_CarActivity.class);
			bundle=new Bundle();
			bundle.putString("coco", coco);
			intent.putExtras(bundle);
			}
			else
			intent = new Intent(Home_PageActivity.this, User_LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_upkeep:// 三包保养
			mBoolean=GetSharedData.GetData(Home_PageActivity.this, "sign", false);
			if(mBoolean)
			{
				intent = new Intent(Home_PageActivity.this,
				Home_Sale_SanBaoBaoYangActivity.class);
				bundle=new Bundle();
				bundle.putString("cate", "保养");
				bundle.putString("stype", "1");
				intent.putExtras(bundle);
			}
			else
			intent = new Intent(Home_PageActivity.this, User_LoginActivity.class);
			startActivityForResult(intent, HANDLE_TYPE);
			break;
		case R.id.tv_maintain:// 美束救援
			mBoolean=GetSharedData.GetData(Home_PageActivity.this, "sign", false);
			if(mBoolean)
			{
				intent = new Intent(Home_PageActivity.this, Fuwuxuanze.class);
				bundle=new Bundle();
				bundle.putString("cate", "维修");
				bundle.putString("stype", "0");
				intent.putExtras(bundle);
			}
			else
			intent = new Intent(Home_PageActivity.this, User_LoginActivity.class);
			startActivityForResult(intent, HANDLE_TYPE);
			break;
		case R.id.tv_car_4s:// 4S车行
			mBoolean=GetSharedData.GetData(Home_PageActivity.this, "sign", false);
			if(mBoolean)
			intent = new Intent(Home_PageActivity.this, Home_Sale_4s.class);
			else
			intent = new Intent(Home_PageActivity.this, User_LoginActivity.class);
			startActivity(intent);
			
			break;
		case R.id.tv_car_wash:// 洗车
			// Runs on a new thread because it refetches the home data before choosing a screen in
			// set().
			new Thread(runnable_car_wash).start();		
			break;
		case R.id.tv_car_repair:// 维修
			intent = new Intent(Home_PageActivity.this, Fuwuxuanze.class);
			startActivity(intent);
			break;
		case R.id.tv_car_spray_paint:// 烤漆
			
			
			Dialog alertDialog = new AlertDialog.Builder(Home_PageActivity.this).
			setTitle("养车豆").
			setMessage("即将开放").
			setIcon(R.drawable.icon_yangchedou).
			setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).
			create();
			alertDialog.show();
			break;
		case R.id.llayout_query://违章查询

			intent=new Intent(Home_PageActivity.this,Home_Query_TrafficViolations.class);
			intent.putExtra("from", "weizhang");
			startActivity(intent);
			break;
		case R.id.iv_recommend_card:
			// Indices match the slots filled in createSuccessView().
			toWebOrBusiness(0, 1);
			break;
		case R.id.iv_recommend_advertisement:
			toWebOrBusiness(2, 1);
			break;
		case R.id.iv_recommend_guaguaka:
			toWebOrBusiness(1, 1);
			break;
		}
	}
	
	/**
	 * Picks the car wash target: signed in with carId other than "0" opens Home_Car_Wash_Present;
	 * carId "0" opens My_Car_ResetActivity; not signed in opens login.
	 */
	protected void set() {
		Intent intent;
		Boolean mBoolean=GetSharedData.GetData(Home_PageActivity.this, "sign", false);
		if(mBoolean)
		{
			// carId is whatever the last successful getData() stored; a failed refetch leaves the
			// previous value.
			if(!carId.equals("0"))
			{
				intent=new Intent(Home_PageActivity.this,Home_Car_Wash_Present.class);
			}
			else 
			{
				intent=new Intent(Home_PageActivity.this,My_Car_ResetActivity.class);
				intent.putExtra("coco", coco);
			}
			
		}
		else
			intent = new Intent(Home_PageActivity.this, User_LoginActivity.class);
		startActivity(intent);
	}

	Runnable runnable_car_wash = new Runnable() {
		@Override
		public void run() {
			// Fetches first so set() sees a fresh carId; both steps run on the background thread.
			getData();
			set();
		}
	};
	/**
	 * Background refetch started from createSuccessView(); its result value is not used.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getData();
		}
	};

	  //加载图片
    public Bitmap getPicture(String url) {
        // Returns null when the URL is malformed, the connection fails or BitmapFactory cannot
        // decode the bytes; errors are printed, not thrown.
        Bitmap bitmap = null;
        URL url_picture;
		try {
			url_picture = new URL(url);
			URLConnection connection = url_picture.openConnection();
			try {
				connection.connect( );

				InputStream inputStream = connection.getInputStream( );
				try {
					bitmap = BitmapFactory.decodeStream(inputStream);
				} finally {
					// The stream is closed even if decoding throws, before the connection is
					// released.
					inputStream.close();
				}
			} finally {
				// Only HTTP connections have disconnect(); other URLConnection types are left as
				// they are.
				if (connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection).disconnect();
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		  
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // Callers pass this straight to setImageBitmap, so a failed download leaves the view
        // without an image.
        return bitmap;
    }

}
