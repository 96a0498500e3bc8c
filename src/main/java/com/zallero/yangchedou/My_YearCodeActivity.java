/*
 * Shows a user's year cards in a two-tab list. load() fetches one JSON response and getData splits
 * it into wash rows (cardVolumeList), which are shown first, and maintain rows (cardBYVolumeList),
 * which are held aside. The wash tab refetches on a worker thread and reports back through
 * handler, while the maintain tab copies the held rows into preferentialList and rebinds at once.
 * handle_data builds a new MyAdapter over preferentialList, so that list is what the screen shows.
 * Each row loads its picture through ImageDownloader, finding its view by a URL tag.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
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
 * 封装年卡代码
 */
public class My_YearCodeActivity extends BaseActivity implements AutoListView.OnRefreshListener,  AutoListView.OnLoadListener {
	
	/**
	 * tv_baoyang and tv_xiche are the tab buttons; the selected one gets the blue_white background
	 * and the other white.
	 */
	TextView tv_baoyang;
	TextView tv_xiche;
	ListView alv_list;
	/**
	 * flag is "1" for the wash tab and "2" for maintain; state is set to "xiche" or "maintain" at
	 * the same time.
	 */
	String flag="1";
	/**
	 * preferentialList is the list bound to the adapter; preferentialList22 keeps the maintain
	 * rows until that tab copies them in. load() creates both.
	 */
	ArrayList<HashMap<String, String>> preferentialList;
    ArrayList<HashMap<String, String>> preferentialList22;
    HashMap<String, String> tempMap;
    SimpleAdapter adapter;
    /**
     * Reset to 0 on each tab switch and raised by 6 in each handle_data call.
     */
    int startNum=0;
    String state = "xiche";
    int use_number;
	View inflate;
	/**
	 * Written by getData and clickGetData on worker threads, then read on the same thread to pick
	 * the message to send.
	 */
	Boolean success;
	String message;
	/**
	 * One holder field is shared by all getView calls, so it only refers to the row currently
	 * being bound.
	 */
	private MyAdapter.ViewHolder mHolder;
	final int HANDLE_ERROR = 13;
	final int HANDLE_refresh = 14;
	ImageView iv_back;
	Bitmap bitmaps;
	String logo;
	HashMap<String, String> logoMap;
	ImageDownloader mDownloader;
	/**
	 * A Handler built without a looper binds to the thread that constructs the activity. It
	 * dismisses the loading dialog for every message, including what values 0 and 1 from loadData,
	 * which no case handles further.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ToastUtil.dismissDialog();
			switch (msg.what) {
			case HANDLE_ERROR:
				// message holds the text from the last parsed response, or is empty when the
				// last call parsed none.
				Toast.makeText(getApplicationContext(), "网络获取失败\n"+message, 0).show();
				break;
			case HANDLE_refresh:
				handle_data();
				break;
			default:
				break;
			}
		};
	};
	private int cWidth = 100;
	private int cHight = 100;
	private int hSpacing = 20;
	
	/**
	 * 加载完成后，调用
	 */
	private void handle_data(){
		// Each call binds a new MyAdapter instead of notifying the old one. SimpleAdapter binds ""
		// for a missing key, so maintain rows, which have no "time", show an empty time.
		String[] from = {"time","name","createDate"};
		adapter = new MyAdapter(this, preferentialList, R.layout.item_yeaacode_list,
				from, new int[]{R.id.tv_time,R.id.tv_name,R.id.tv_create_date});
		alv_list.setAdapter(adapter);
		startNum += 6;
		ToastUtil.dismissDialog();
	}
	
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	class MyAdapter extends SimpleAdapter{

		public MyAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Shares the tempMap field with the rest of the class; here it holds the row being
			// bound.
			tempMap = preferentialList.get(position);
			// The holder is made once per row view and kept in its tag, so a recycled view skips
			// findViewById.
			if (view.getTag() == null) {
				mHolder = new ViewHolder();
				mHolder.erweima1 =  (ImageView)view.findViewById(R.id.erweima1);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			
			// Server prefix plus the relative pic. Maintain rows have no "pic", so concatenation
			// yields a path ending in "null".
			final String logopath = getString(R.string.http_path)+ tempMap.get("pic");
			// 本行图片地址，点击时使用
			final String pic = tempMap.get("pic");
			// The URL tag ties the view to this row; a recycled view gets its new tag before any
			// older download completes.
			mHolder.erweima1.setTag(logopath);
			if (mDownloader==null) {
				mDownloader = new ImageDownloader();
			}
			// The placeholder covers any picture left from a recycled row until the callback sets
			// the bitmap.
			mHolder.erweima1.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(logopath, mHolder.erweima1, getString(R.string.sdcard_path), My_YearCodeActivity.this, new OnImageDownload() {
				@Override
				public void onDownloadSucc(Bitmap bitmap, String iconPath,
						ImageView iconImageView) {
					// The callback finds the view by tag, so the bitmap lands only on a view still
					// tagged with this path. The tag is then cleared so later lookups for the same
					// path no longer match.
					ImageView image = (ImageView) alv_list
							.findViewWithTag(iconPath);
					if (image != null) {
						image.setImageBitmap(bitmap);
						image.setTag("");
					}
				}
			});
			
			mHolder.erweima1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// pic is null for maintain rows, so tapping their image only shows the toast.
					if (pic==null) {
						Toast.makeText(My_YearCodeActivity.this, "暂无图片", 0).show();
					}else{
						// Passes the relative pic, not logopath, as a one-entry array with index
						// 1.
						String [] urls = new String [1];
						urls[0] = pic;
						imageBrower(1, urls);
					}
				}
			});
			
			return view;
		}
		private class ViewHolder{
			ImageView erweima1;
		}
		
	}
	/**
	 * This Thread is never started itself. Each wash-tab click wraps it in new Thread(...), so its
	 * run() can execute many times.
	 */
	Thread clickGetData = new Thread(new Runnable() {
		
		@Override
		public void run() {
			// Fresh local lists mean a failed or partial fetch leaves the shown lists untouched.
			final ArrayList<HashMap<String, String>> wash = new ArrayList<HashMap<String, String>>();
			final ArrayList<HashMap<String, String>> maintain = new ArrayList<HashMap<String, String>>();
			final boolean ok = getData(wash, maintain);
			success = ok;
			// Posted to the main looper before the handler message, so the swap runs before
			// handle_data rebinds.
			runOnUiThread(new Runnable() {
				public void run() {
					// the fetched rows join the shown lists on the UI thread
					if (ok) {
						preferentialList.clear();
						preferentialList.addAll(wash);
						preferentialList22.clear();
						preferentialList22.addAll(maintain);
						adapter.notifyDataSetChanged();
					}
				}
			});
			// HANDLE_refresh rebinds the list; HANDLE_ERROR shows a toast with message.
			Message msg = handler.obtainMessage();
			if (success) {
				msg.what = HANDLE_refresh;
			}else{
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		}
	});
	
	/**
	 * List-View列表Item
	 */
	static class ViewHolder {
		ImageView mlogo;
		TextView mname;
	}
	
	@Override
	protected View createSuccessView() {
		// The wash tab starts selected, matching preferentialList, which holds wash rows after
		// load().
		inflate = UIUtils.inflate(R.layout.activity_my__year_code);
		tv_baoyang = ViewUtils.findViewById(inflate, R.id.tv_baoyang);
		tv_xiche = ViewUtils.findViewById(inflate, R.id.tv_xiche);
		alv_list = ViewUtils.findViewById(inflate, R.id.alv_list);
		iv_back = ViewUtils.findViewById(inflate, R.id.iv_back);
		
		tv_xiche.setBackgroundColor(getResources().getColor(R.color.blue_white));
		tv_baoyang.setBackgroundColor(getResources().getColor(R.color.white));
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				My_YearCodeActivity.this.onBackPressed();
			}
		});
		tv_xiche.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The click already runs on the UI thread, so the dialog is up before the fetch
				// starts.
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.showDialog(My_YearCodeActivity.this, "加载中..", R.layout.mydialog_network_load);
					}
				});
				state = "xiche";//加载完成后handle_data()
				startNum=0;
				new Thread(clickGetData).start();
				tv_xiche.setBackgroundColor(getResources().getColor(R.color.blue_white));
				tv_baoyang.setBackgroundColor(getResources().getColor(R.color.white));
				flag="1";
			}
		});
		tv_baoyang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.showDialog(My_YearCodeActivity.this, "加载中..", R.layout.mydialog_network_load);
					}
				});
				adapter.notifyDataSetChanged();
				// The wash rows are replaced. Going back to them needs the refetch the wash tab
				// performs.
				preferentialList.clear();
				state="maintain";
				startNum=0;
				//不使用线程，直接调用 handle_data()
				preferentialList.addAll(preferentialList22);
				handle_data();
				tv_baoyang.setBackgroundColor(getResources().getColor(R.color.blue_white));
				tv_xiche.setBackgroundColor(getResources().getColor(R.color.white));
				flag="2";
			}
		});
		handle_data();
		return inflate;
	}
	
	@Override
	protected LoadingPager.LoadResult load() {
		// Both lists are recreated on every load, so a retry starts empty.
		preferentialList = new ArrayList<HashMap<String,String>>();
		preferentialList22 = new ArrayList<HashMap<String,String>>();
		 if(getData(preferentialList, preferentialList22)){
	            return LoadingPager.LoadResult.SUCCESS;
	        }else{
	            return LoadingPager.LoadResult.ERROR;
	        }
	}
	
	/**
	 * 获取列表数据
	 */
	private Boolean getData(List<HashMap<String, String>> wash, List<HashMap<String, String>> maintain){
		// Reset so a failed call does not toast the text from an earlier response.
		message = "";
		try {
			String data = new MY_Model(My_YearCodeActivity.this).MY033();
			LogCatUtil.e("MY033", "/"+data);
			// An empty or null response returns false without parsing.
			if (!TextUtils.isEmpty(data)) {
				JSONObject jsonObj = new JSONObject(data);
				message = jsonObj.getString("message");
				// The return value is the response's success field. A missing key or a non-numeric
				// price throws JSONException, which returns false, but rows added before the throw
				// stay in the lists.
				success =  jsonObj.getBoolean("success");
				System.out.println(data);
				JSONArray msgArray = jsonObj.getJSONArray("cardBYVolumeList");
				for (int i = 0; i < msgArray.length(); i++) {
		    		JSONObject jsonObject = msgArray.getJSONObject(i);
		    		HashMap<String, String> tempMap = new HashMap<String, String>();
		    		// optString gives "" for a missing end_date; the getString fields throw
		    		// instead.
		    		tempMap.put("end_date", jsonObject.optString("end_date"));
		    		tempMap.put("scope", jsonObject.getString("scope"));
		    		tempMap.put("price", doubleCutOut(jsonObject.getDouble("price")));
		    		tempMap.put("card_code", jsonObject.getString("card_code"));
		    		tempMap.put("name", jsonObject.getString("name"));
		    		tempMap.put("createDate", jsonObject.getString("createDate"));
		    		tempMap.put("useNumber", jsonObject.getString("useNumber"));
		    		tempMap.put("cardVolumeId", jsonObject.getString("cardVolumeId"));
		    		tempMap.put("use_record", jsonObject.getString("use_record"));
		    		tempMap.put("text_number", "总剩余次数:");
		    		maintain.add(tempMap);
				}
				// cardVolumeList rows go to wash and also get "time" as begin_date + "至" +
				// end_date, plus "pic".
				JSONArray msgArray1 = jsonObj.getJSONArray("cardVolumeList");
				for (int i = 0; i < msgArray1.length(); i++) {
		    		JSONObject jsonObject = msgArray1.getJSONObject(i);
		    		HashMap<String, String> tempMap = new HashMap<String, String>();
		    		tempMap.put("end_date", jsonObject.optString("end_date"));
		    		tempMap.put("scope", jsonObject.getString("scope"));
		    		tempMap.put("time", jsonObject.getString("begin_date")+"至"+jsonObject.optString("end_date"));
		    		tempMap.put("price", doubleCutOut(jsonObject.getDouble("price")));
		    		tempMap.put("card_code", jsonObject.getString("card_code"));
		    		tempMap.put("name", jsonObject.getString("name"));
		    		tempMap.put("createDate", jsonObject.getString("createDate"));
		    		tempMap.put("useNumber", jsonObject.getString("useNumber"));
		    		tempMap.put("cardVolumeId", jsonObject.getString("cardVolumeId"));
		    		tempMap.put("begin_date", jsonObject.getString("begin_date"));
		    		tempMap.put("pic", jsonObject.getString("pic"));
		    		tempMap.put("text_number", "本月剩余次数:");
		    		wash.add(tempMap);
				}
				return success;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
     * 在后台线程中处理比较耗时的操作
     * 0 为刷新，1 为加载
     */
    private void loadData(final int what){
        new Thread(new Runnable() {
            public void run() {
            	Message msg = handler.obtainMessage();
                switch (what) {
				case 0:
					try {
						// A refresh only waits 700 ms and sends what 0; it does not reload data.
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what = 0;
					break;
				case 1:
					// Load-more appends to the existing lists, because getData only adds rows.
					success = getData(preferentialList, preferentialList22);
					if (success) {
						msg.what = 1;
					}else{
						msg.what = HANDLE_ERROR;
					}
					break;

				default:
					break;
				}
                handler.sendMessage(msg);
            };
        }).start();
    }
    /**
	 * 加载更多
	 */
	public void onLoad(){
		//启动加载
		loadData(1);
	}

	@Override
	public void onRefresh() {
		// 刷新数据，延迟0.7s后回到主线程
		loadData(0);
	}
	
	private String doubleCutOut(Double param){
		// "###.00" drops a zero integer part: 0.5 gives ".50" (length 3), which becomes "0.50". 0
		// gives ".00", which becomes "0.00". 12.5 gives "12.50", which passes through unchanged.
		DecimalFormat df=new  DecimalFormat  ("###.00");
		String string = df.format(param);
		if(string.length()==3){
			return "0"+string;
		}
		return string;
	}
	
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		// -1 equals Activity.RESULT_OK, returned with an empty intent.
		setResult(-1, i);
		finish();
	}
}
