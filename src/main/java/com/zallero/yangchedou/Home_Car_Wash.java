/*
 * Shows a paged list of car-wash entries, each a business plus one product with its price, sold
 * count and two flag badges, and opens the business page with the product details on tap. load()
 * fetches the first page into categoryList and createSuccessView() binds the list to it through
 * handle_data(). Later pages come from a worker thread through the Handler, are appended on the UI
 * thread and adjust the result size. The plist offset starts at 0 and rises by 6 after the first
 * page and after each later successful page.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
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

/**
 * 洗车商家列表(商家+产品信息)
 */
public class Home_Car_Wash extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {

	AutoListView alv_list;
	SimpleAdapter adapter;
	
	
	/**
	 * Last server "message" text, shown in the error toast.
	 */
	String message;
	/**
	 * Written by load() and by worker threads with the latest fetch result.
	 */
	Boolean success;
	
	/**
	 * Set by getView to the entry being bound.
	 */
	HashMap<String,String> tempMap;
	/**
	 * categoryList is created in load() and gets every page that getData fetches. Each entry holds
	 * one business plus one car-wash product, and the adapter shows this same list.
	 */
	ArrayList<HashMap<String, String>> categoryList;
	
	
	//加载Display展示图片类
	ImageDownloader mDownloader;
	//当前分页偏移量
	int plist=0;
	//网络错误
	final int HANDLE_ERROR=0x000d;
	
	
	View inflate;
	ImageView iv_back;
	TextView tv_title;
	
	/**
	 * 动态处理加载更多
	 */
	private void handle_dataMore(){
		int loadsize=6;
		// Unlike the nearby list there is no offset check: 12 entries give 6 and 13 give 2, and an
		// empty page on top of 12 entries still gives 6.
		if(categoryList.size() % 6 != 0){
			loadsize = 2;
		}
		alv_list.setResultSize(loadsize);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();
		// Grows only after a successful page, so a failed load retries the same offset.
		plist += 6;
	}
	
	/**
	 * 动态处理第一次加载数据等
	 */
	private void handle_data() {
		//叠加商家信息,加上产品信息
		//数据-->列表id
		String from[] = { "name", "address", "distance", "pname", "pmemo", "price", "cnt"};
		int to[] = { R.id.tv_name, R.id.tv_address, R.id.tv_distance, R.id.tv_pname, 
				R.id.tv_pmemo, R.id.tv_price, R.id.tv_cnt};
		//适配器
		adapter = new MyAdapter(this, categoryList,
				R.layout.item_home_car_wash, from,to);
		alv_list.setAdapter(adapter);
		//ListView点击事件监听器
		alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Position 0 is skipped and position p maps to entry p-1; the product fields go in the
			// same bundle as the business id and name.
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//判断position位置
				if(position >= 1 && position-1 < categoryList.size()){
					Intent myintent=new Intent(Home_Car_Wash.this, Find_Coupon_maintain_BusinessActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putString("businessId", categoryList.get(position-1).get("id"));
					mBundle.putString("businessName", categoryList.get(position-1).get("name"));
					mBundle.putString("pname", categoryList.get(position-1).get("pname"));
					mBundle.putString("pmemo", categoryList.get(position-1).get("pmemo"));
					mBundle.putString("price", categoryList.get(position-1).get("price"));
					mBundle.putString("cnt", categoryList.get(position-1).get("cnt"));
					myintent.putExtras(mBundle);
					startActivity(myintent);
				}
			}
		});
		
		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);
		//设置加载的数据size(区分数据展示和加载)
		alv_list.setResultSize(categoryList.size());
		//设置当前加载条数增加
		plist = plist + 6;
	}

	/**
	 * 获取数据
	 */
	private Boolean getData(ArrayList<HashMap<String, String>> rows) {
		// Fetches one page at the current plist offset and appends it to rows. It returns
		// false on an empty response or bad JSON. Every field read with getString is required, and
		// a missing one stops parsing while entries already appended stay.
		try {
			FA_Model dm = new FA_Model(this);
			// Runs on the caller's thread: the load() thread for page one, a worker thread for
			// later pages.
			String rev = dm.FA012(plist);
			if(!TextUtils.isEmpty(rev)){
				JSONObject obj = new JSONObject(rev);
				//获取message和success
				message = obj.getString("message");
				// Returned as the page result even when entries were appended, so a false flag
				// reports an error after rows were added to the list given.
				success = obj.getBoolean("success");
				JSONArray objList = obj.getJSONArray("categoryList");
				for(int i=0; i <objList.length(); i++){
					JSONObject oj = objList.getJSONObject(i);
					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("id", oj.getString("id"));
					tempMap.put("name", oj.getString("name"));
					tempMap.put("logo", oj.optString("logo"));
					tempMap.put("address", oj.optString("address1"));
					//将米改换成公里
					tempMap.put("distance", doubleCutOut(oj.getDouble("distance")));
					//商家附带信息
					tempMap.put("usable", oj.getString("usable"));
					tempMap.put("enable", oj.getString("enable"));
					//洗车产品信息
					tempMap.put("pid", oj.getString("pid"));
					tempMap.put("pcateid", oj.getString("pcateid"));
					tempMap.put("pname", oj.getString("pname"));
					tempMap.put("price", oj.getString("price"));
					tempMap.put("pmemo", oj.getString("pmemo"));
					// The sold count is put into the already_sell_num format string, so "cnt"
					// holds display text, not the raw number.
					tempMap.put("cnt", String.format(
							getString(R.string.already_sell_num), oj.getString("cnt")));
					rows.add(tempMap);
				}
				return success;
			}else{
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 将米转换成公里
	 */
	private String doubleCutOut(Double db) {
		// Metres to kilometres, two decimals: 800 gives ".80", padded to "0.80"; 12345 gives
		// "12.35".
		DecimalFormat df = new DecimalFormat("###.00");
		String num = df.format(db/1000);
		if(num.length() == 3){
			num = "0"+num;
		}
		return num;
	}
	
	/**
	 * Bound to the thread that constructs the activity, so list changes and view updates happen
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Refresh reloads nothing; it only ends the pull-to-refresh state.
				alv_list.onRefreshComplete();
				break;
			case 1:
				// The page joins the list here, on the UI thread: the ListView throws if a fetch changes it mid-layout.
				categoryList.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				handle_dataMore();
				break;
			case HANDLE_ERROR:
				// Leaves plist unchanged so a later pull retries the same page.
				alv_list.onLoadComplete();
				//提示网络访问错误
				Toast.makeText(getApplicationContext(), "网络获取失败\n"+message, 
						Toast.LENGTH_SHORT).show();
				break;	
			}
		};
	};

	/**
	 * 数据加载中心
	 */
	private void loadData(final int what){
		
		// One thread per request; the result comes back as a single message.
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				switch (what) {
				case 0:
					try {
						// Refresh just waits 700 ms before completing.
						sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what = 0;
					break;
				case 1:
					// A fresh list per page keeps categoryList untouched off the UI thread.
					ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();
					success = getData(page);
					//判断返回数据是否成功
					if(success){
						msg.what = 1;
						msg.obj = page;
					}else{
						msg.what = HANDLE_ERROR;
					}
					break;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		loadData(0);
	}

	//上拉更多
	@Override
	public void onLoad() {
		loadData(1);
	}
	
	

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_home_car_wash);
		alv_list = (AutoListView)ViewUtils.findViewById(inflate, R.id.alv_list);
		iv_back=(ImageView)ViewUtils.findViewById(inflate, R.id.iv_back);
		
		// The back icon closes the screen without the exit dialog the nearby list shows.
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Uses categoryList, which load() has to create first.
		handle_data();
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// Each load() starts a new list; plist keeps its value.
		categoryList = new ArrayList<HashMap<String, String>>();
		success = getData(categoryList);
		return success?LoadingPager.LoadResult.SUCCESS:LoadingPager.LoadResult.ERROR;
	}
	
	public class MyAdapter extends SimpleAdapter {
		
		private ViewHolder mHolder;						

		public MyAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}                      
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Adapter positions index categoryList directly, with no shift.
			tempMap = categoryList.get(position);
			if(view.getTag() == null){
				//创建容器类mHolder
				mHolder = new ViewHolder();
				//获取控件
				mHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
				//优，惠组件
				mHolder.tv_usable = (TextView) view.findViewById(R.id.tv_usable);
				mHolder.tv_enable = (TextView) view.findViewById(R.id.tv_enable);
				view.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) view.getTag();
			}
			// Visibility is set on every bind, so a recycled row does not keep the previous
			// entry's badge; any value other than "1" hides it.
			if(!tempMap.get("usable").equals("1")){
				mHolder.tv_usable.setVisibility(View.GONE);
			}else{
				mHolder.tv_usable.setVisibility(View.VISIBLE);
			}
			if(!tempMap.get("enable").equals("1")){ 
				mHolder.tv_enable.setVisibility(View.GONE);
			}else{
				mHolder.tv_enable.setVisibility(View.VISIBLE);
			}
			String url = getString(R.string.http_path)+tempMap.get("logo");
			// The URL tag lets the download callback find the row that still shows this logo.
			mHolder.iv_image.setTag(url);
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}
			//默认一个图片
			mHolder.iv_image.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(url, mHolder.iv_image,
					getString(R.string.sdcard_path), Home_Car_Wash.this,
					new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url,
								ImageView mimageView) {
							// A row rebound to a different URL no longer matches c_url, so a late
							// bitmap is not shown there.
							ImageView iv = (ImageView) alv_list.findViewWithTag(c_url);
							if (iv != null) {
								iv.setImageBitmap(bitmap);
								// Clearing the tag stops later lookups for the same URL from
								// matching this view.
								iv.setTag("");
							}
						}
					});
			return view;
		}
		
		private class ViewHolder {
			ImageView iv_image;
			TextView tv_usable;//优
			TextView tv_enable;//惠
		}
		

	}

}
