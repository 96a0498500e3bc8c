/*
 * Shows a business's promotion page: a header image, an introduction and a list of service
 * packages with prices. onCreate wires the views, reads businessId and carId, and starts runnable.
 * runnable calls getData on a worker thread to fill dataList from activitylogo and dataList2 from
 * activityList, then posts HANDLE_TYPE or HANDLE_ERROR to handler. handle_data builds MyAdapter
 * over dataList2 and shows the first dataList entry. Header and row images share one
 * ImageDownloader, and each view's tag holds the URL it awaits.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gallery_SpreadOrderActivity extends FragmentActivity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener{
	//初始化
	String businessId,//商家编号
	path,//图片路径
	carId,//车辆编号
	message;
	Boolean success;
	TextView tv_introduce;//商家店介绍
	ImageView iv_back;//返回
	ImageDownloader mDownloader;
	MyListView mlv_item_List;
	SimpleAdapter adapter;//服务套餐的适配器
	JSONObject obj;
	ArrayList<HashMap<String,Object>> dataList,//活动列表
	dataList2;//服务列表
	/**
	 * Scratch map reused by getData while parsing and by MyAdapter.getView, which points it at the
	 * row being drawn.
	 */
	HashMap<String, Object> tempMap;
	ImageView iv_photo;
	private SuggestionSearch mSuggestionSearch = null;
	final int HANDLE_TYPE = 10;// 进行数据配置
	final int HANDLE_ERROR = 13;// 返回出错
		
	// 根据获取的消息的标签进行操作
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLE_TYPE:
					handle_data();
					break;
				case HANDLE_ERROR:
					Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Network work stays off the main thread; the result travels back only as the
				// message type.
				success=getData();
				Message m = handler.obtainMessage();
				if (success){
					m.what=HANDLE_TYPE;//进行信息加载，填充页面
				}else m.what=HANDLE_ERROR;
				handler.sendMessage(m);
			}
		};
	/**
	 * Runs addData on whatever thread starts it; addData blocks on the FA011 request.
	 */
	Runnable add_runnable=new Runnable() {
			
			@Override
			public void run() {
				addData();
			}
	};
		
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        //初始化列表
			dataList=new ArrayList<HashMap<String,Object>>();
			dataList2=new ArrayList<HashMap<String,Object>>();
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_spread_order);
	        iv_back=(ImageView) this.findViewById(R.id.iv_back);
	        mlv_item_List=(MyListView) this.findViewById(R.id.mlv_item_List);
	        tv_introduce=(TextView) this.findViewById(R.id.tv_introduce);
	        iv_photo=(ImageView) this.findViewById(R.id.iv_photo);
	        
	        //点击服务套餐的条目，跳转到该服务的详情
	        mlv_item_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(position-1<dataList2.size()){
						Intent intent =new Intent(Gallery_SpreadOrderActivity.this,Gallery_suit_DetailActivity.class);
						Bundle b =new Bundle();
						// The package id is taken from the map at this position in dataList2 and
						// is the only extra sent to Gallery_suit_DetailActivity.
						b.putString("packId", (String) dataList2.get(position).get("id"));
						intent.putExtras(b);
						startActivity(intent);
					}
				}
	        	
			});
	        iv_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						finish();
				}
			});
	        Intent intent =getIntent();
	        businessId=intent.getStringExtra("businessId");//商家的编号
	        carId=intent.getStringExtra("carId");//车辆的编号
	        // Started only after the views are found, since handle_data writes into them once the
	        // data arrives.
	        Thread thread=new Thread(runnable);
	        thread.start();
		
	    }
		/**
		 * 请求并处理信息
		 * @return
		 */
	private Boolean getData() {
		// Returns false on an empty reply or a JSON error, else the server's success flag. Rows
		// are appended to both lists, not replaced, and path comes from the top-level "path" key.
		try {
			HP_Model hp=new HP_Model(Gallery_SpreadOrderActivity.this);
			String result=hp.HP052();
			if(TextUtils.isEmpty(result)){
				return false;
			}
			JSONObject obj=new JSONObject(result);
			message=obj.getString("message");
			success=obj.getBoolean("success");//获取返回值
			path=obj.getString("path");//设置图片路径
			JSONArray arr =obj.getJSONArray("activitylogo");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject j_obj =arr.getJSONObject(i);
				tempMap=new HashMap<String,Object>();
				tempMap.put("logo",j_obj.getString("logo"));
				tempMap.put("introduce",j_obj.getString("introduce"));
				dataList.add(tempMap);
			}
			arr=obj.getJSONArray("activityList");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject j_obj =arr.getJSONObject(i);
				tempMap=new HashMap<String,Object>();
				tempMap.put("id",j_obj.getString("id"));
				tempMap.put("logo",j_obj.getString("logo"));
				tempMap.put("price",j_obj.getString("price"));
				tempMap.put("original_price",j_obj.getString("original_price"));
				tempMap.put("name",j_obj.getString("name"));
				tempMap.put("cnt",j_obj.getString("cnt"));
				dataList2.add(tempMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}
	/**
	 * 初始化控件并加载数据
	 */
	private void handle_data() {
		// The header uses only the first activitylogo entry, so dataList must hold at least one
		// map. Each image URL is path followed by the logo value: path "P" and logo "a.png" give
		// "Pa.png". Rows bind price, name and cnt directly, and MyAdapter adds the rest.
		String[] from=new String[]{"price","name","cnt"};
		adapter=new MyAdapter(this, dataList2, R.layout.item_galery_spread, from,
				new int[]{R.id.price,R.id.name,R.id.tv_num});//由于有的条目有两个TextView因此要对该适配器进行设置
		String url=path+dataList.get(0).get("logo");
		mlv_item_List.setAdapter(adapter);
		tv_introduce.setText((CharSequence) dataList.get(0).get("introduce"));
		// The tag is set before the download so the callback can match this view by URL; the
		// placeholder shows until then.
		iv_photo.setTag(url);
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		iv_photo.setImageResource(R.drawable.no_pic);
		mDownloader.imageDownload(url,iv_photo,getString(R.string.sdcard_path), this, new OnImageDownload() {

			@Override
			public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
				// findViewWithTag on iv_photo returns the view itself only while its tag still
				// equals this URL. Clearing the tag afterwards stops a repeat callback from
				// matching.
				ImageView mImageView = (ImageView) iv_photo.findViewWithTag(url);
				if (mImageView != null) {
					mImageView.setImageBitmap(bitmap);
					mImageView.setTag("");
				}			
			}
		});
	}

	@Override
	public void onGetPoiResult(PoiResult arg0) {
		 //获取POI检索结果
	}
	/**
	 * Toasts the place's name and address, or a not-found message when the search reports any
	 * error.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
        //获取Place详情页检索结果
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
                    .show();
        }
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {//获取Suggestion结果
		if (res == null || res.getAllSuggestions() == null) {
            return;
        }
	}
	/**
	 * 点击服务套餐中的条目，也就是我要预约进行该服务的事件处理
	 * @param match
	 */
	private void toServiceNote(String match) {
		// Passes the package id together with businessId and carId to Find_GoodsDetailActivity.
		Intent intent=new Intent(this,Find_GoodsDetailActivity.class);
		Bundle b =new Bundle();
		b.putString("packId", match);
		b.putString("businessId", businessId);
		b.putString("carId", carId);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	 /**
	  * Extends SimpleAdapter so the three mapped fields still bind automatically, while the
	  * original price, its strike-through and the photo are set by hand for each row.
	  */
	 public class MyAdapter extends SimpleAdapter{

			private ViewHolder mHolder ;
	
			public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
				super(context, data, resource, from, to);
			}
			/**
			 * 在getView方法中将适配器和adapter的list联系起来，并且设置并加载图片
			 */
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// The parent binds price, name and cnt and may return a recycled view. A null tag
				// means the view is new and needs its holder built.
				View view=super.getView(position, convertView, parent);
				tempMap = dataList2.get(position);
				if(view.getTag()==null) {
					mHolder =new ViewHolder();
					mHolder.tv_price_original=(TextView) view.findViewById(R.id.tv_price_original);
					mHolder.img_photo=(ImageView) view.findViewById(R.id.img_photo);
					// Strike-through is set once, when the holder is made, and it stays on when
					// the view is recycled.
					mHolder.tv_price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
					view.setTag(mHolder);
				} else {
					mHolder =(ViewHolder) view.getTag();
				}
				mHolder.tv_price_original.setText((CharSequence) tempMap.get("original_price"));
				String url =path+tempMap.get("logo");
				// Tagging with the URL before the download lets the callback search the list for
				// the view that still wants this image. A recycled row that was retagged with
				// another URL is skipped.
				mHolder.img_photo.setTag(url);
				if(mDownloader==null){
					mDownloader=new ImageDownloader();
				}
				mHolder.img_photo.setImageResource(R.drawable.no_pic);
				mDownloader.imageDownload(url, mHolder.img_photo, getString(R.string.sdcard_path), Gallery_SpreadOrderActivity.this, new OnImageDownload() {
					
					@Override
					public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
						ImageView mImageView = (ImageView) mlv_item_List.findViewWithTag(url);
						if (mImageView != null) {
							mImageView.setImageBitmap(bitmap);
							mImageView.setTag("");
						}				
					}
				});
				// position is captured as final, so the listener opens the logo of the row this
				// view showed when it was last bound.
				mHolder.img_photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (dataList2.get(position).get("logo") == null) {
							Toast.makeText(Gallery_SpreadOrderActivity.this, "暂无图片", Toast.LENGTH_SHORT).show();
						} else {
							String[] image_urls = { dataList2.get(position).get("logo").toString() };
							imageBrower(1, image_urls);
						}
					}
				});
				return view;
			}
			/**
			 * 设置加载图片的控件
			 * @ImageView img_photo 加载原图
			 * @TextView tv_price_original 原价
			 */
			private class ViewHolder {
			ImageView img_photo;
			TextView tv_price_original;
			}
			
	 }
	 
	 /**
	  * Sends the stored registerId and businessId to FA011; the reply is ignored and every
	  * exception is discarded without a message.
	  */
	 private void addData() {	
			try {
				JSONObject data= new JSONObject();
				data.put("registerId", GetSharedData.GetData(this, "registerId", ""));
				data.put("businessId", businessId);		
				PostNetData.postResultForHttpGet(this, "register", "FA011", "FA011", data);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
	}
	
	/**
	 * Downloads and decodes one image and closes the stream in every case. Returns null for a
	 * malformed URL or an I/O error. The connection blocks, so it belongs on a worker thread.
	 */
	public Bitmap getPicture(String url) {

		try {
			URL pictureUrl = new URL(url);
			URLConnection conn = pictureUrl.openConnection();
			conn.connect();
			InputStream in;
			in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}
		/**
		 * 图片浏览
		 * @param urls 图片
		 */
		private void imageBrower(int position, String[] urls) {
				// Hands the URL array and the starting index to ImagePagerActivity as the
				// image_urls and image_index extras.
				Intent intent = new Intent(this, ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				startActivity(intent);
		} 
	
}
