/*
 * Shows a paged list of nearby businesses and opens a business page when a row is tapped. load()
 * fetches the first page into businessList, and createSuccessView() builds the list over that same
 * list via handle_data(). Later pages are fetched on a worker thread, passed to the Handler,
 * appended on the UI thread and counted in handle_dataMore(). The plist offset is shared by these
 * steps: it starts at 0 and grows by 6 after the first page and after each later successful page.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.zallero.yangchedou.model.DI_Model;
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
 * 附近商家活动
 *
 */
public class Find_BusinessListActivity extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{
	/**
	 * businessList is created in load() and gets every page that getData fetches, and the adapter
	 * shows this same list.
	 */
	AutoListView alv_list;
	SimpleAdapter adapter;
	
	/**
	 * Holds the server's last "message" text, which the error toast shows; it keeps the previous
	 * value if a fetch fails before reading it.
	 */
	String message;
	/**
	 * Written by load() and by worker threads with the latest fetch result.
	 */
	Boolean success;
	
	/**
	 * Set by getView to the row being bound; getData uses its own local of the same name.
	 */
	HashMap<String,String> tempMap;
	ArrayList<HashMap<String, String>> businessList;
	
	TextView tv_map;
	
	//加载Display展示图片类
	ImageDownloader mDownloader;
	//当前分页偏移量
	int plist=0;
	//网络错误
	final int HANDLE_ERROR=0x000d;
	
	
	View inflate;
	
	/**
	 * 动态处理加载更多
	 */
	private void handle_dataMore(){
		// Passes 6 when the list size is a multiple of 6 past plist, otherwise 2 (also for an empty
		// last page); for example, 12 entries give 6 and 14 give 2.
		int loadsize=6;
		if(businessList.size() % 6 != 0 || businessList.size() <= plist){
			loadsize = 2;
		}
		alv_list.setResultSize(loadsize);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();
		// Grows even when the page was empty; a failed load never reaches here, so a retry asks
		// for the same offset.
		plist += 6;
	}
	
	/**
	 * 动态处理第一次加载数据等
	 */
	private void handle_data() {
		// 数据-->列表id
		String from[] = { "name", "address", "distance"};
		int to[] = { R.id.tv_name, R.id.tv_address, R.id.tv_distance};
		// 适配器
		adapter = new MyAdapter(this, businessList,
				R.layout.item_find_businesslist, from,to);
		// The adapter wraps businessList itself, so rows appended later appear after
		// notifyDataSetChanged.
		alv_list.setAdapter(adapter);
		//ListView点击事件监听器
		alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Positions are shifted by one: position 0 is ignored and position p opens entry p-1,
			// so with 6 entries only positions 1 to 6 start the business page.
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//判断position位置
				if(position >= 1 && position-1 < businessList.size()){
					Intent myintent=new Intent(Find_BusinessListActivity.this, Find_Coupon_maintain_BusinessActivity.class);
					Bundle mbundle=new Bundle();
					mbundle.putString("businessId", businessList.get(position-1).get("id"));
					mbundle.putString("businessName", businessList.get(position-1).get("name"));
					myintent.putExtras(mbundle);
					startActivity(myintent);
				}
			}
		});
		
		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);
		
		// The first page's size tells the list how many results came back; plist then becomes 6,
		// so the next load asks for offset 6.
		alv_list.setResultSize(businessList.size());
		plist = plist + 6;
	}

	/**
	 * 获取数据
	 */
	private Boolean getData(ArrayList<HashMap<String, String>> rows) {
		// Fetches one page at the current plist offset and appends it to rows. It returns
		// false on an empty response or bad JSON. A missing id, name or distance stops parsing,
		// but entries already appended stay in rows.
		try {
			DI_Model dm = new DI_Model(this);
			// Runs on the caller's thread, which is the thread running load() for the first page
			// and a worker thread for later pages.
			String rev = dm.DI003(plist);
			if(!TextUtils.isEmpty(rev)){
				JSONObject obj = new JSONObject(rev);
				//获取message和success
				message = obj.getString("message");
				// The returned value is the server's success flag, not whether entries were
				// parsed; a page can be appended and still report false.
				success = obj.getBoolean("success");
				JSONArray objList = obj.getJSONArray("businessList");
				for(int i=0; i <objList.length(); i++){
					JSONObject oj = objList.getJSONObject(i);
					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("id", oj.getString("id"));
					tempMap.put("name", oj.getString("name"));
					tempMap.put("logo", oj.optString("logo"));
					tempMap.put("address", oj.optString("address1"));
					//将米改换成公里
					tempMap.put("distance", doubleCutOut(oj.getDouble("distance")));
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
		// Formats metres as kilometres with two decimals: 350 gives ".35", which the length-3
		// check turns into "0.35"; 2500 gives "2.50".
		DecimalFormat df = new DecimalFormat("###.00");
		String num = df.format(db/1000);
		if(num.length() == 3){
			num = "0"+num;
		}
		return num;
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; only the confirm button calls finish(), and cancel just
		// closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("退出养车豆")
				.setMessage("您确定退出么？")
				.setIcon(R.drawable.icon_yangchedou)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {		
							public void onClick(DialogInterface dialog, int which) {
								//程序完全退出
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();
		alertDialog.show();
	}
	
	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread and may
	 * touch the views and the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Ends the pull-to-refresh; refresh fetches nothing, so the list content stays the
				// same.
				alv_list.onRefreshComplete();
				break;
			case 1:
				// The page joins the list here, on the UI thread: the ListView throws if a fetch changes it mid-layout.
				businessList.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				handle_dataMore();
				break;
			case HANDLE_ERROR:
				// Clears the loading state so the user can pull up again; plist is unchanged.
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
		
		// Each call starts a new thread and sends one message back through the Handler.
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				switch (what) {
				case 0:
					try {
						// Refresh only waits 700 ms before signalling completion.
						sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what = 0;
					break;
				case 1:
					// The page goes into a fresh list so businessList is only changed on the UI
					// thread.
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
		// Builds the list screen; the map button opens the map activity.
		inflate = UIUtils.inflate(R.layout.activity_find_businesslist);
		tv_map=(TextView)ViewUtils.findViewById(inflate, R.id.tv_map);
		alv_list = (AutoListView)ViewUtils.findViewById(inflate, R.id.alv_list);
		

		tv_map.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myintent=new Intent(Find_BusinessListActivity.this, Find_BusinessMapActivity.class);
				startActivity(myintent);
			}
		});
		
		// handle_data reads businessList, so load() has to have run before this.
		handle_data();
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		
		// A new list per load, so a repeated load() starts from an empty list; plist is not reset
		// here.
		businessList = new ArrayList<HashMap<String, String>>();
		success = getData(businessList);
		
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
			// Adapter positions index the data directly, without the click listener's shift of
			// one.
			tempMap = businessList.get(position);
			if(view.getTag() == null){
				//创建容器类mHolder
				mHolder = new ViewHolder();
				//获取控件
				mHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
				mHolder.tv_sanbao = (TextView) view .findViewById(R.id.tv_sanbao);
				mHolder.tv_picc = (TextView) view .findViewById(R.id.tv_picc);
				//隐藏TextView标识
				mHolder.tv_sanbao.setVisibility(View.GONE);
				mHolder.tv_picc.setVisibility(View.GONE);
				//将容器类set到view中
				view.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) view.getTag();
			}
			String url = getString(R.string.http_path)+tempMap.get("logo");
			// Tagging the ImageView with its URL lets the callback find the row that still wants
			// this image.
			mHolder.iv_image.setTag(url);
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}
			//默认一个图片
			mHolder.iv_image.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(url, mHolder.iv_image,
					getString(R.string.sdcard_path), Find_BusinessListActivity.this,
					new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url,
								ImageView mimageView) {
							// If the row was rebound to another URL, no view carries c_url and the
							// bitmap is dropped.
							ImageView iv = (ImageView) alv_list.findViewWithTag(c_url);
							if (iv != null) {
								//将图片回显到对应的view控件
								iv.setImageBitmap(bitmap);
								//将该标识置空
								iv.setTag("");
							}
						}
					});
			return view;
		}
		
		private class ViewHolder {
			TextView tv_sanbao;
			TextView tv_picc;
			ImageView iv_image;
		}
		

	}
}
