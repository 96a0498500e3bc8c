/*
 * Lists businesses page by page, six rows per step, in an AutoListView with load-more and
 * pull-to-refresh. load() fetches the first page with plist at 0 and copies it into categoryList,
 * the list the adapter shows. createSuccessView() then builds the adapter in handle_data(), shows
 * the count from "con" and moves plist to 6. onLoad() runs getData(plist) on a worker thread; the
 * handler then appends that page in handle_dataMore() on the main thread, or shows a toast on
 * failure. onRefresh() fetches nothing: it waits 700 ms and ends the refresh animation. MyAdapter
 * binds each row and routes its taps to a business page or a payment page.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Car_Wash_Present extends BaseActivity
implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	View inflate;
	AutoListView alv_list;
	ImageView iv_back; //返回键

	/**
	 * Created on first use in MyAdapter.getView and then shared by every row.
	 */
	ImageDownloader mDownloader;
	ArrayList<HashMap<String, String>> categoryList;
	/**
	 * Holds the page from the latest getData() call; it is replaced on each call and appended to
	 * categoryList by the caller.
	 */
	ArrayList<HashMap<String, String>> pageList;
	HashMap<String, String> tempMap;
	/**
	 * Offset sent to FA020; starts at 0 and grows by 6 after the first page and after each
	 * successful load-more.
	 */
	int   plist = 0;

	Boolean success;
	String message;
	SimpleAdapter adapter;
	private TextView num_tv;

	/**
	 * Business count from the first response's "con", shown in num_tv; 0 when the field is missing
	 * or unreadable.
	 */
	private int number = 0;

	/**
	 * Finishes a load-more page by appending its rows on the main thread. Result size is 6 when
	 * the page holds 6 rows and 2 otherwise, e.g. 6 rows gives 6 and 0 rows gives 2. plist then
	 * moves on one page of 6.
	 */
	private void handle_dataMore() {
		categoryList.addAll(pageList);
		int more_size = 0;
		if(pageList.size() < 6){//数据不够6条
			more_size = 2;
		}else {
			more_size = 6;
		}
		alv_list.setResultSize(more_size);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();
		plist = plist + 6;
	}

	/**
	 * Binds the text fields by key from the row maps. It sets the list's result size to the first
	 * page's row count, e.g. 6 rows gives 6.
	 */
	private void handle_data() {
		String[] from = new String[]{"name", "address", "distance","pname", "pmemo", "price", "originalPrice"};
		int[] to = new int[]{R.id.tv_name, R.id.tv_address, R.id.tv_distance, R.id.tv_pname, R.id.tv_pmemo, R.id.tv_price, R.id.tv_price_original};
		adapter = new MyAdapter(this, categoryList, R.layout.item_home_car_wash, from, to);
		alv_list.setAdapter(adapter);
		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);
		alv_list.setResultSize(categoryList.size());
		plist = plist + 6;
	}

	/**
	 * FA020:洗车首页商家列表接口
	 */
	private Boolean getData(){
		// pageList is created before any step that can fail, so callers can always append it, even
		// after an error.
		pageList = new ArrayList<HashMap<String, String>>();
		try {
			String json = new FA_Model(this).FA020(plist);
			
			LogCatUtil.e("FA020", "/"+json);
			
			if(TextUtils.isEmpty(json)){
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			message = jsonObject.getString("message");
			success = jsonObject.getBoolean("success");
			try {
				// This catch covers any exception, so a missing or non-numeric "con" leaves the
				// count at 0 instead of failing the page.
				number = jsonObject.getInt("con");
			} catch (Exception e) {
				number = 0 ;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("categoryList");

			// Rows are collected in pageList, which the caller appends to categoryList, the list
			// the adapter shows. A JSONException partway through keeps the rows already collected.
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				tempMap = new HashMap<String, String>();
				tempMap.put("id", jsonObject2.getString("id"));//商家id
				tempMap.put("name", jsonObject2.getString("name"));//商家名称
				tempMap.put("logo", jsonObject2.optString("logo"));//商家logo
				tempMap.put("address", jsonObject2.optString("address1"));//商家地址
				tempMap.put("distance", doubleCutOut(jsonObject2.getDouble("distance")));//距离
				tempMap.put("usable", jsonObject2.getString("usable"));//是否在线支付
				tempMap.put("enable", jsonObject2.getString("enable"));//是否能开通会员
				tempMap.put("pid", jsonObject2.getString("pid"));//商品项id
				tempMap.put("pcateid", jsonObject2.getString("pcateid"));//商品品类id
				tempMap.put("pname", jsonObject2.getString("pname"));//商品名称
				tempMap.put("price", jsonObject2.getString("price"));//价格
				tempMap.put("category", jsonObject2.getString("category"));//种类
				// The unit is appended here, so the pay screen's "originalPrices" extra also
				// carries it.
				tempMap.put("originalPrice", jsonObject2.getString("originalPrice") +"元");//原价
				tempMap.put("pmemo", jsonObject2.getString("pmemo"));//描述
				tempMap.put("cnt", String.format(getString(R.string.already_sell_num), jsonObject2.getString("cnt")));//已售次数
				tempMap.put("insurer_wash", jsonObject2.getString("insurer_wash"));//是否是年卡会员 1是年卡会员
				pageList.add(tempMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}
	/**
	 * 距离除以1000，保留小数点后两位
	 */
	private String doubleCutOut(Double d){
		// For values under 1 km the pattern leaves the integer part empty. For example, 500 m
		// gives 0.5, which formats as ".50" and becomes "0.50" below. 1500 m gives "1.50" and is
		// left as is.
		DecimalFormat decimalFormat = new DecimalFormat("###.00");//格式化小数，不足的补0	
		String filesize = decimalFormat.format(d/1000);//返回的是String类型
		if(filesize.length()==3){
			filesize = "0"+filesize;
		}
		return filesize;
	}
	//创建handler
	final int HANDLE_ERROR = 13 ;
	/**
	 * Runs off the main thread and reports back through handler. A what other than 0 or 1 leaves
	 * msg.what at 0, so it is handled like a finished refresh.
	 */
	private void loadData(final int what){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				switch (what) {
				case 0://   刷新
					try {
						Thread.sleep(700);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					msg.what = 0;
					break;
				case 1:     // 加载更多
					// success and message are written from this worker thread and read later by
					// the handler on the main thread.
					success = getData();
					if(success){
						msg.what = 1;
					}else {
						msg.what = HANDLE_ERROR;
					}
					break;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Built in a field initializer without a Looper argument, so it posts to the thread that
	 * creates the activity. That is where the list and adapter are changed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				alv_list.onRefreshComplete();
				break;
			case 1:
				handle_dataMore();
				break;
			case HANDLE_ERROR:
				// Shows message from the last parsed response. If the fetch failed before parsing,
				// that is the previous request's text.
				Toast.makeText(getApplicationContext(), "网络获取失败"+"\n"+message, Toast.LENGTH_SHORT).show();
				alv_list.onLoadComplete();
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_home_car_wash);
		alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		num_tv = (TextView) ViewUtils.findViewById(inflate, R.id.num_tv);
		
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		handle_data();
		num_tv.setText("商家数量："+number);
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// A new list on each load, so a repeated load() drops earlier rows. The first page is
		// appended even when getData() failed, keeping any rows parsed before an error.
		categoryList = new ArrayList<HashMap<String, String>>();
		success = getData();
		categoryList.addAll(pageList);
		if(success){
			return LoadingPager.LoadResult.SUCCESS;
		}
		return LoadingPager.LoadResult.ERROR;
	}
	public class MyAdapter extends SimpleAdapter {
		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		/**
		 * Refilled on every getView call from the row view's tag, so it always refers to the row
		 * just being bound.
		 */
		private ViewHolder mHolder; 
		public View getView(final int position, View convertView, ViewGroup parent){
			// SimpleAdapter fills the text fields from the from/to arrays. The row map here is
			// read from categoryList directly, the same list the adapter was built with.
			View view =  super.getView(position, convertView, parent);
			HashMap<String, String> tempMap = categoryList.get(position); 
			// A recycled row keeps its ViewHolder as a tag, so the child lookups run once per row
			// view.
			if(view.getTag() == null) {
				mHolder = new ViewHolder();
				mHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
				mHolder.tv_usable = (TextView) view.findViewById(R.id.tv_usable);
				mHolder.tv_enable = (TextView) view.findViewById(R.id.tv_enable);
				mHolder.llayout_list = (LinearLayout) view.findViewById(R.id.llayout_list);
				mHolder.relayout_pay = (LinearLayout) view.findViewById(R.id.relayout_pay);
				mHolder.tv_price_original = (TextView) view.findViewById(R.id.tv_price_original);
				mHolder.year_card_flag =(TextView) view.findViewById(R.id.year_card_flag);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			if(tempMap.get("usable").equals("1")){
				mHolder.tv_usable.setVisibility(View.VISIBLE);//可以在线支付
			}else {
				mHolder.tv_usable.setVisibility(View.GONE);//不能在线支付
			}
			if(tempMap.get("enable").equals("1")){
				mHolder.tv_enable.setVisibility(View.VISIBLE);//可以开通年卡
			}else {
				mHolder.tv_enable.setVisibility(View.GONE);//不能开通年卡
			}
			if(tempMap.get("insurer_wash").equals("1")){ //1是年卡会员
				 mHolder.year_card_flag.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE, so the badge keeps its space and row layouts line
				// up.
				mHolder.year_card_flag.setVisibility(View.INVISIBLE);
			}
			mHolder.llayout_list.setTag(position);
			mHolder.llayout_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The category text picks the detail page: one containing "洗车" goes to the
					// wash business screen, anything else to the maintenance one.
					if(categoryList.get(position).get("category").contains("洗车")){
						 Intent intent = new Intent(Home_Car_Wash_Present.this,Find_Coupon_Wash_BusinessActivity.class);    
						  Bundle bundle = new Bundle();   
						  bundle.putString("businessId",categoryList.get(position).get("id"));
						  bundle.putString("businessName",categoryList.get(position).get("name"));
						  intent.putExtras(bundle);
						  startActivity(intent);
					}else {
						Intent intent = new Intent(Home_Car_Wash_Present.this,Find_Coupon_maintain_BusinessActivity.class);    
						Bundle bundle = new Bundle();   
						bundle.putString("businessId",categoryList.get(position).get("id"));
						bundle.putString("businessName",categoryList.get(position).get("name"));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			mHolder.relayout_pay.setTag(position);
			mHolder.relayout_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Home_Car_Wash_Present.this,Home_Car_Wash_Pay.class);
					Bundle bundle = new Bundle();
					bundle.putString("pid", categoryList.get(position).get("pid"));
					bundle.putString("prices", categoryList.get(position).get("price"));
					bundle.putString("pname", categoryList.get(position).get("pname"));
					bundle.putString("originalPrices", categoryList.get(position).get("originalPrice"));
					intent.putExtras(bundle);
					startActivity(intent);
				}

			});
			mHolder.tv_price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线			
			String iconRUL = getString(R.string.http_path)+tempMap.get("logo");
			// The URL tag marks which image the row currently expects. A recycled row gets a new
			// tag, so a late download for its old position no longer matches.
			mHolder.iv_image.setTag(iconRUL);
			if(mDownloader ==null){
				mDownloader = new ImageDownloader();
			}
			// The placeholder is shown first, so a recycled row never shows the previous row's
			// logo while the new one loads.
			mHolder.iv_image.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(iconRUL,  mHolder.iv_image, getString(R.string.sdcard_path), Home_Car_Wash_Present.this,
					new OnImageDownload() {

				@Override
				public void onDownloadSucc(Bitmap bt, String url, ImageView iv_image) {
					// The view is looked up by URL instead of using the captured holder. If the
					// row has since been rebound, the lookup finds nothing and the bitmap is
					// skipped.
					ImageView imageView = (ImageView) alv_list.findViewWithTag(url);
					if(imageView!=null){
						imageView.setImageBitmap(bt);
						// Clearing the tag stops a later download of the same URL from matching
						// this view again.
						imageView.setTag("");
					}
				}
			}); 
			return view; // 注意一定要返回创建的view，不然的话listview显示不了数据
		}
		private class ViewHolder {
			ImageView  iv_image  ;
			TextView  tv_usable ,tv_enable,tv_price_original,year_card_flag;
			LinearLayout llayout_list,relayout_pay;
		}
	}
}
