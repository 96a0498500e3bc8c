/*
 * Searches shops by keyword and lists them page by page. A button tap starts a worker thread that
 * calls getData, which fetches the page at offset pageNum through HP_Model, parses the JSON rows
 * and posts them to the main thread's handler. The worker then sends a message to that same
 * handler, which handles it after the post, so the rows are already in the list when the list view
 * is told the result size. The first successful search builds the adapter in initSearchList; later
 * searches restart at offset 0, and each load-more request fetches the next 6 rows through
 * loadData. Tapping a row either returns the shop's phone to the caller (flag "0") or opens a wash
 * or upkeep shop page.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_SearchActivity extends Activity implements View.OnClickListener,AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
	/**
	 * Stays 0 until initSearchList has built the adapter; from then on onClick resets pageNum and
	 * reuses the list instead of building it.
	 */
	private int searchNum = 0;
	/**
	 * Offset of the next page to request: set to 0 for each later search and raised by 6 after a
	 * page is shown in initSearchList or handle_dataMore.
	 */
	int pageNum = 0;
	/**
	 * Server message and success flag of the last response; worker threads write them and the
	 * handler reads message for the error toast.
	 */
	String message = "";
	Boolean success = false;
	final int HANDLE_TYPE = 10;
	final int HANDLE_ERROR = 13;
	
	EditText et_search;
	Button btn_search;
	AutoListView alv_list;
	SimpleAdapter adapter;
	HashMap<String, String> tempMap;
	
	ArrayList<HashMap<String, String>> searchBusinessList;
	
	Runnable runnable;
	ProgressDialog dialog;
	InputMethodManager inputManager;
	ImageDownloader mDownloader;
	
	/**
	 * "0" means the screen was opened to pick a shop: rows show the phone, and a tap returns it
	 * instead of opening the shop page.
	 */
	String flag = "1";
	String carId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_search);
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		// carId is handed on to the shop pages, which rows open for any flag other than "0".
		if (!"0".equals(flag)) {
			carId =intent.getStringExtra("carId");
		}
		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		alv_list = (AutoListView) findViewById(R.id.alv_list);
		searchBusinessList = new ArrayList<HashMap<String,String>>();
		btn_search.setOnClickListener(this);
		
		et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
		
        inputManager = (InputMethodManager)et_search.getContext()
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        inputManager.showSoftInput(et_search, InputMethodManager.RESULT_SHOWN);
        // The timer toggles the soft keyboard once, one second after it was shown above.
        Timer tmpTimer = new Timer();
        tmpTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
               inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 1000);
        
		
	}
	private Boolean getData() {
		String res = "";
		// The offset is copied so the posted runnable decides whether to clear the list by the
		// page this call requested, even if pageNum changes meanwhile.
		final int offset = pageNum;
		final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		try {
			// Runs on a worker thread; the rows are handed to the main thread, which adds them to
			// the list the adapter shows.
			res = new HP_Model(this).HP033(offset,et_search.getText().toString().trim());
			// An empty response returns false, but the finally block still posts; for offset 0
			// that clears the previous search's rows.
			if(TextUtils.isEmpty(res)){
				return false;
			}
			JSONObject jo = new JSONObject(res);
			message = jo.getString("message");
			success = jo.getBoolean("success");
			// getString, getBoolean and getDouble throw JSONException on a missing key, which
			// drops the whole page and returns false; logo and link_address use optString, which
			// yields an empty string instead.
			JSONArray businessultList = jo.getJSONArray("businessList");
			int length = businessultList.length();
			for(int i=0;i<length;i++){
				JSONObject businessObject = businessultList.getJSONObject(i);
				tempMap = new HashMap<String, String>();
				tempMap.put("maintaincard", businessObject.getString("maintaincard"));
				tempMap.put("washcard", businessObject.getString("washcard"));
				tempMap.put("id", businessObject.getString("id"));
				tempMap.put("name", businessObject.getString("name"));
				tempMap.put("logo",businessObject.optString("logo"));
				tempMap.put("address",businessObject.optString("link_address"));
				tempMap.put("distance",doubleCutOut(businessObject.getDouble("distance")));
				tempMap.put("category",businessObject.getString("category"));
				tempMap.put("picc", businessObject.getString("picc"));
				tempMap.put("level", businessObject.getString("level"));
				tempMap.put("businessPhone", businessObject.getString("businessPhone"));
				rows.add(tempMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} finally {
			// This is posted before the caller sends its own message, so the main thread appends
			// these rows before handling that message.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (offset == 0) {
						searchBusinessList.clear();
					}
					searchBusinessList.addAll(rows);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
		// Returns the server's success flag, which can be true with zero rows.
		return success;
	}
	// 距离由米换算为公里，保留小数点后两位
	 private String doubleCutOut(Double data) {
		 // Example: 523 m gives 0.523, formatted as ".52" because the pattern forces no integer
		 // digit; that is 3 characters and becomes "0.52". 1234 m gives "1.23".
		 DecimalFormat df = new DecimalFormat("###.00");   
		 String m = df.format(data/1000);  
		 if (m.length() == 3) {
			m = "0"+m;
		}
		return m;   
	 }
	private void handle_dataMore() {
		// pageNum still holds the offset of the page just added, so size minus pageNum is that
		// page's row count: with pageNum 6, 12 rows give 6 and 9 rows give 2.
		int rs = 0;
		// A page that added 6 rows reports a full page of 6 to the list view, fewer rows report 2;
		// a new search that found nothing reports 0.
		rs = searchBusinessList.isEmpty() ? 0 : searchBusinessList.size() - pageNum >= 6? 6 : 2;
		alv_list.setResultSize(rs);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();
		pageNum += 6;
	}
	/**
	 * Runs after the first successful search. It binds name, address and distance to the row
	 * layout and wires row taps plus the list view's refresh and load callbacks. It then steps
	 * pageNum on to the second page.
	 */
	private void initSearchList() {
		String[] from = {"name","address","distance"};
		int[] to = {R.id.tv_name,R.id.tv_address,R.id.tv_distance};
		adapter = new MyAdapter(this, searchBusinessList,
				R.layout.item_find_businesslist, from, to);
		alv_list.setAdapter(adapter);
		alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of row indexes, so position 1 is row 0; position 0
				// and positions past the last row are ignored.
				if (position < 1 || position > searchBusinessList.size()) {
					return;
				}
				if ("0".equals(flag)) {
					Intent intent = new Intent();
					intent.putExtra("businessPhone", searchBusinessList.get(position-1).get("businessPhone"));
					// Result code 0x800 carries the chosen shop's phone back to the activity that
					// started this one.
					setResult(0x800, intent);
					finish();
				}else {
					Bundle data = new Bundle();

					if (searchBusinessList != null && searchBusinessList.size() > 0) {
						Log.i("xl", "position："+position);
						Log.i("xl", "搜索结果："+searchBusinessList.toString());
					} else {
						Log.i("xl", "未搜索到");
					}
					// A category containing 洗车 opens the wash shop page and any other category the
					// upkeep page; the id must parse as a long, or Long.valueOf throws.
					if (searchBusinessList.get(position-1).get("category").contains("洗车")) {				
						Intent intent = new Intent(Home_SearchActivity.this,BusineDetailWashCarActivity.class);
						data.putLong("businessId", Long.valueOf(searchBusinessList.get(position-1).get("id")));
						data.putString("businessName", searchBusinessList.get(position-1).get("name"));
						data.putString("carId", carId);
						intent.putExtras(data);
						startActivity(intent);
					}else {
						if (position-1 < searchBusinessList.size()) {
							Intent intent = new Intent(Home_SearchActivity.this,BusineDetailUpkeepActivity.class);
							data.putLong("businessId", Long.valueOf(searchBusinessList.get(position-1).get("id")));
							data.putString("businessName", searchBusinessList.get(position-1).get("name"));
							data.putString("carId", carId);
							intent.putExtras(data);
							startActivity(intent);
						}
					}
				}
			}
		});
		searchNum = 1;
		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);
		// The first page's row count is passed to the list view as its result size.
		alv_list.setResultSize(searchBusinessList.size());
		alv_list.onLoadComplete();
		pageNum += 6;
	}
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// 0 ends a pull refresh, 1 shows a loaded page, HANDLE_ERROR ends loading and toasts
			// the server message, and HANDLE_TYPE builds the list after the first search.
			switch (msg.what) {
			case 0:
				alv_list.onRefreshComplete();
				break;
			case 1:
				handle_dataMore();
				break;
			case HANDLE_ERROR:
				alv_list.onLoadComplete();
				Toast.makeText(getApplicationContext(), "网络获取失败\n"+message, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				break;
			case HANDLE_TYPE:
				dialog.dismiss();
				initSearchList();
				break;
			default:
				break;
			}
		}
	};
	
	// what: 0 刷新, 1 加载更多
	private void loadData(final int what) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				switch (what) {
				// A refresh reloads no rows; it only waits 700 ms before ending the refresh.
				case 0:
					try {
						Thread.sleep(700); 
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					message.what = 0;
					break;
				case 1:
					// Load more fetches at the current pageNum, which is the offset just after the
					// last shown page.
					success = getData();
					if(success){
						message.what = 1;
					}else{
						message.what = HANDLE_ERROR;
					}
					break;
				default:
					break;
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	@Override
	public void onRefresh() {
		loadData(0);
	}
	@Override
	public void onLoad() {
		loadData(1);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_search){
			if(TextUtils.isEmpty(et_search.getText())){
				Toast.makeText(this, "请填写查询内容。", Toast.LENGTH_SHORT).show();
			}else {
				// 隐藏输入法
                View view = getWindow().peekDecorView();
                if (view != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
				dialog = new ProgressDialog(this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setIcon(R.drawable.icon_yangchedou);
				dialog.setTitle("提示");
				dialog.setMessage("正在加载..");
				dialog.setCancelable(true);
				dialog.show();
				runnable = new Runnable(){
					@Override
					public void run() {
						// Later searches start again at offset 0, so getData's posted runnable
						// clears the old rows.
						if(searchNum!=0){
							pageNum = 0;
						}
						success = getData();
						Message m = handler.obtainMessage();
						// The first search builds the list through HANDLE_TYPE; later searches
						// reuse it and reach handle_dataMore through message 1.
						if(searchNum == 0){
							if(success){
								m.what = HANDLE_TYPE;
							}else {
								m.what = HANDLE_ERROR;
							}
						}else {
							dialog.dismiss();
							m.what = success ? 1 : HANDLE_ERROR;
						}
						handler.sendMessage(m);
					}
					
				};
				new Thread(runnable).start();
			}
		}
	}
	/**
	 * SimpleAdapter binds name, address and distance; this subclass adds the badges, the phone and
	 * the logo for each row.
	 */
	public class MyAdapter extends SimpleAdapter{
		public MyAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		private class ViewHolder{
			ImageView iv_image;
			TextView tv_sanbao,tv_picc,tv_by_yearcard,tv_xc_yearcard,tv_phoneNumber;
		}
		private ViewHolder mHolder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = super.getView(position, convertView, parent);
			// Rows come from searchBusinessList, the list the adapter was built on, so positions
			// match.
			HashMap<String, String> tempMap = (HashMap<String, String>) searchBusinessList.get(position);
			// The holder is kept in the row view's tag so that recycled rows skip the findViewById
			// lookups.
			if (convertView.getTag() == null) {
				mHolder = new ViewHolder();
				mHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				mHolder.tv_sanbao = (TextView) convertView.findViewById(R.id.tv_sanbao);
				mHolder.tv_picc = (TextView) convertView.findViewById(R.id.tv_picc);
				mHolder.tv_by_yearcard = (TextView) convertView.findViewById(R.id.tv_by_yearcard);
				mHolder.tv_xc_yearcard = (TextView) convertView.findViewById(R.id.tv_xc_yearcard);
				mHolder.tv_phoneNumber = (TextView) convertView.findViewById(R.id.tv_phoneNumber);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			if ("0".equals(flag)) {
				mHolder.tv_phoneNumber.setVisibility(View.VISIBLE);
				mHolder.tv_phoneNumber.setText(tempMap.get("businessPhone"));
			}else {
				mHolder.tv_phoneNumber.setVisibility(View.GONE);
			}
			// Each badge is hidden when its field equals the compared value: level "非三包商家", or "0"
			// for picc and the two year-card fields.
			if(tempMap.get("level").equals("非三包商家")){
				mHolder.tv_sanbao.setVisibility(View.GONE);
			}else {
				mHolder.tv_sanbao.setVisibility(View.VISIBLE);
			}
			if(tempMap.get("picc").equals("0")){
				mHolder.tv_picc.setVisibility(View.GONE);
			}else {
				mHolder.tv_picc.setVisibility(View.VISIBLE);
			}
			if(tempMap.get("maintaincard").equals("0")){
				mHolder.tv_by_yearcard.setVisibility(View.GONE);
			}else {
				mHolder.tv_by_yearcard.setVisibility(View.VISIBLE);
			}
			if(tempMap.get("washcard").equals("0")){
				mHolder.tv_xc_yearcard.setVisibility(View.GONE);
			}else {
				mHolder.tv_xc_yearcard.setVisibility(View.VISIBLE);
			}
			mHolder.tv_sanbao.setTag(position);
			mHolder.tv_sanbao.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Home_SearchActivity.this, Sanbao.class);
					intent.putExtras(new Bundle());
					startActivity(intent);
				}
			});
			mHolder.tv_picc.setTag(position);
			mHolder.tv_picc.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Home_SearchActivity.this, Picc.class);
					intent.putExtras(new Bundle());
					startActivity(intent);
				}
			});
			String imagePath = getString(R.string.http_path)+tempMap.get("logo");
			// Tagging the image view with its URL lets the callback find the view that still shows
			// this row; a recycled view has been retagged with another URL and is left alone.
			mHolder.iv_image.setTag(imagePath);
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}
			// The placeholder stays until the download finishes, so a recycled row does not keep
			// showing the previous logo meanwhile.
			mHolder.iv_image.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(imagePath, mHolder.iv_image,getString(R.string.sdcard_path),Home_SearchActivity.this,new OnImageDownload() {
				
				@Override
				public void onDownloadSucc(Bitmap bitmap, String imagePath, ImageView iv_image) {
					ImageView newImageView = (ImageView) alv_list.findViewWithTag(imagePath);
					if (newImageView != null) {
						newImageView.setImageBitmap(bitmap);
						// Clearing the tag means later lookups by this URL no longer match this
						// view.
						newImageView.setTag("");
					}
				}
			});
			return convertView;
		}
	}

}
