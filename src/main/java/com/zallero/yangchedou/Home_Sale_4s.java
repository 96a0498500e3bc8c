/*
 * Shows a strip of logos above a paged list of discount offers, both filled from the JSON that
 * FA_Model.FA013 returns. load() creates the two lists and fetches the first page, and
 * createSuccessView() then builds the logo grid and the list adapter from them. Paging and
 * pull-to-refresh run on worker threads that report back through the handler, which changes the
 * views and moves startNum forward by 6 per page. Tapping a logo refetches the first page with the
 * rows whose "fours" value matches that logo's id placed first, swaps in the new list and rebuilds
 * the adapter.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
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

public class Home_Sale_4s extends BaseActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	TextView tv_city;
	AutoListView alv_list;

	/**
	 * Offer rows shown in alv_list, one map of parsed strings per discountList entry; getDataAgain
	 * replaces the whole list object rather than appending to it.
	 */
	ArrayList<HashMap<String, String>> preferentialList;
	/**
	 * Logo entries holding id, logo and logoName, filled only while startNum is 0.
	 */
	ArrayList<HashMap<String, String>> logooList;
	ImageDownloader mDownloader;
	/**
	 * success and message are written by worker threads in getData and getDataAgain, and read by
	 * Runnable22 and by the error toast.
	 */
	Boolean success;
	String message;
	SimpleAdapter adapter;
	HashMap<String, String> tempMap;
	/**
	 * Offset passed to FA013 for the next page; it is 0 for the first fetch and grows by 6 each
	 * time handle_data or handle_datamore shows a page.
	 */
	int startNum = 0;

	final int HANDLE_ERROR = 13;
	final int HANDLE_refresh = 14;

	/**
	 * Bound to the looper of the thread that constructs the activity, it carries every view change
	 * the worker threads request: 0 ends a refresh, 1 shows a fetched page, HANDLE_ERROR ends
	 * loading and toasts, and HANDLE_refresh rebuilds the list after a logo tap.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Refresh only closes the indicator, because loadData(0) fetches nothing and the rows
			// stay as they were.
			case 0:
				alv_list.onRefreshComplete();
				break;
			case 1:
				handle_datamore();
				break;
			// Also reached from Runnable22 after a failed logo reload; message then holds that
			// reply's text.
			case HANDLE_ERROR:
				alv_list.onLoadComplete();
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message,
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_refresh:
				// 界面布局
				handle_data();
				break;
			default:
				break;
			}
		};
	};
	View inflate;
	ImageView iv_back;

	HashMap<String, String> logoMap;
	String logo;

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_home_sale_4s);
		tv_city = (TextView) ViewUtils.findViewById(inflate, R.id.tv_city);
		alv_list = (AutoListView) ViewUtils.findViewById(inflate,
				R.id.alv_list);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		id_horizontalScrollView = (HorizontalScrollView) ViewUtils.findViewById(inflate, R.id.id_horizontalScrollView);
		id_gview = (GridView) ViewUtils.findViewById(inflate, R.id.id_gview);
		id_horizontalScrollView.setHorizontalScrollBarEnabled(false);
		// setValue sizes the grid from logooList as it is at this moment, so the logos must
		// already be loaded; the width and column count are not recomputed later.
		setValue();
		setListener();
		// 界面布局
		handle_data();

		return inflate;
	}

	HorizontalScrollView id_horizontalScrollView;
	GridView id_gview;
	private int cWidth=100;
	private int cHight=100;
	private int hSpacing=20;

	private void setValue(){
		synchronized (this) {
			MAdapter mAdapter = new MAdapter(this);
			// Keeps the logos in one row: with 5 logos the width is 5 × (100 + 20) = 600 pixels,
			// and setNumColumns below uses the same count.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mAdapter.getCount() 
							* (cWidth + hSpacing), LinearLayout.LayoutParams.MATCH_PARENT);// 动态设置id_gview的宽度，因为不写的话系统不知道如何计算id_gview应有多宽，进而会影响的item的显示和滑动
			id_gview.setLayoutParams(params);
			id_gview.setColumnWidth(cWidth);// 子条目宽度
			id_gview.setHorizontalSpacing(hSpacing);// 子条目间横向间距
			id_gview.setVerticalSpacing(hSpacing);// 子条目间纵向间距
			id_gview.setStretchMode(GridView.NO_STRETCH);
			id_gview.setNumColumns(mAdapter.getCount());// 设置子条目数目，等于之前定义动态数组的大小

			id_gview.setAdapter(mAdapter);
		}
	}

	static class ViewHolder {
		ImageView mlogo;
		TextView mname;
	}

	// 自定义适配器
	class MAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;

		public MAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return logooList.size();
		}

		@Override
		public Object getItem(int position) {
			return logooList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Logo cell: reuses the holder kept in the view tag, then starts a new ImageDownloader on
		 * every call, tagging the ImageView with the full URL before the download; onDownloadSucc
		 * clears that tag again.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {

			ViewHolder holder;
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = mInflater.inflate(
						R.layout.item_home_sale_4s_logobutton, null);
				holder.mlogo = (ImageView) contentView
						.findViewById(R.id.item_logo);// 添加图像
				holder.mname = (TextView) contentView.findViewById(R.id.item_name);
				holder.mname.getPaint().setFakeBoldText(true);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// Writes the activity-wide logo field, so it holds the URL of whichever cell was bound
			// last; the URL is the http_path string plus the row's logo path.
			logo = getString(R.string.http_path)
					+ logooList.get(position).get("logo");

			ImageDownloader mDownloader = new ImageDownloader();
			holder.mlogo.setTag(logo);
			mDownloader.imageDownload(logo, holder.mlogo,
					getString(R.string.sdcard_path),
					Home_Sale_4s.this, new OnImageDownload() {// 参数分别为“图片路径”“异步ImageView”“SD卡路径”“OnImageDownload 因为需要继承 所以复写 更新界面 不能做界面的操作”

						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url,
								ImageView mimageView) {
							mimageView.setImageBitmap(bitmap);
							mimageView.setTag("");// 清空里面的地址 让其他系统认为他为空
						}
					});

			holder.mname.setText(logooList.get(position).get("logoName"));
			return contentView;
		}
	}

	/**
	 * Builds a new MyAdapter over the current preferentialList on each call. It runs once from
	 * createSuccessView and again on each HANDLE_refresh, so after getDataAgain swaps in a new
	 * list the view follows that list.
	 */
	private void handle_data() {
		String[] from = new String[] { "business_name", "link_address",
				"distance", "price", "order_cnt" };
		// Binds business_name to tv_name, link_address to tv_business_name, and distance, price
		// and order_cnt to their own TextViews; the icon is loaded separately in
		// MyAdapter.getView.
		adapter = new MyAdapter(this, preferentialList,
				R.layout.item_sale_4s, from, new int[] {
						R.id.tv_name, R.id.tv_business_name,
						R.id.tv_distance, R.id.tv_price,R.id.tv_order_cnt});
		alv_list.setAdapter(adapter);
		alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one greater than row indexes, so position 3 opens row 2;
				// positions past the last row are ignored.
				if (position - 1 < preferentialList.size()) {
					tempMap = preferentialList.get(position - 1);
					Intent myintent = new Intent();
					Bundle bundle = new Bundle();
					// Rows without a pack_id open the business page with only the business id;
					// rows with one open the goods detail with the id, name, pack, address and
					// phone.
					if (TextUtils.isEmpty(tempMap.get("pack_id"))) {
						myintent.setClass(Home_Sale_4s.this,
								Find_Coupon_maintain_BusinessActivity.class);
						bundle.putString("businessId",
								tempMap.get("business_id"));
					} else {
						myintent.setClass(Home_Sale_4s.this,
								Find_GoodsDetailActivity.class);
						bundle.putString("businessId",
								tempMap.get("business_id"));
						bundle.putString("business_name",
								tempMap.get("business_name"));
						bundle.putString("packId",
								tempMap.get("pack_id"));
						bundle.putString("link_address",
								tempMap.get("link_address"));
						bundle.putString("link_phone",
								tempMap.get("link_phone"));
					}
					myintent.putExtras(bundle);
					startActivity(myintent);
				}
			}
		});
		// Starts the list with the current row count as its result size; handle_datamore sets it
		// to 6 or 2 after each later page.
		alv_list.setResultSize(preferentialList.size());
		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);
		// After the first page startNum becomes 6, so the next onLoad asks FA013 for offset 6.
		startNum = startNum + 6;
	}

	/**
	 * Appends to both lists (logos only for the first page) and never clears them. A missing
	 * required key stops parsing and returns false, and the rows parsed before it are dropped.
	 */
	private Boolean getData() {
		Boolean result;
		try {
			FA_Model faModel = new FA_Model(this);
			String rev = faModel.FA013(startNum);
			if (TextUtils.isEmpty(rev)) {
				result = false;
			} else {
				JSONObject obj = new JSONObject(rev);
				message = obj.getString("message");
				success = obj.getBoolean("success");

				
				JSONArray logoList = obj.getJSONArray("logoList");
				// Because the startNum == 0 test sits in the loop condition, later pages skip the
				// logos, yet a missing logoList key still fails the page at getJSONArray.
				for (int i = 0; startNum == 0 && i < logoList.length(); i++) {
					JSONObject logoOj = logoList.getJSONObject(i);
					logoMap = new HashMap<String, String>();
					logoMap.put("id",logoOj.optString("id"));
					logoMap.put("logo",logoOj.getString("logo"));
					logoMap.put("logoName",logoOj.getString("name"));
					logooList.add(logoMap);					
				}
				
				final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				JSONArray objList = obj.getJSONArray("discountList");
				for (int i = 0; i < objList.length(); i++) {
					JSONObject oj = objList.getJSONObject(i);
					tempMap = new HashMap<String, String>();
					tempMap.put("business_name",
							oj.optString("business_name"));
					tempMap.put("icon", oj.getString("icon"));
					tempMap.put(
							"distance",
							doubleCutOut(oj.getDouble("distance")));
					tempMap.put("price", oj.getString("price"));
					tempMap.put("memo", oj.getString("memo"));
					tempMap.put("link_phone",
							oj.getString("link_phone"));
					tempMap.put("name", oj.getString("name"));
					tempMap.put("link_address",
							oj.getString("link_address"));
					tempMap.put("fours", oj.getString("fours"));
					tempMap.put("pack_id", oj.getString("pack_id"));
					tempMap.put("business_id",
							oj.getString("business_id"));
					tempMap.put(
							"order_cnt",
							String.format(
									getString(R.string.already_sell_num),
									oj.getString("order_cnt")));
					rows.add(tempMap);
				}
				// Before the adapter exists, as on the first page from load(), rows go straight
				// into the list. After that the append is posted to the handler together with
				// notifyDataSetChanged, so the adapter's list changes only on the handler's
				// thread.
				if (adapter == null) {
					preferentialList.addAll(rows);
				} else {
					handler.post(new Runnable() {
						public void run() {
							preferentialList.addAll(rows);
							adapter.notifyDataSetChanged();
						}
					});
				}
				result = success;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Runs on the handler after a successful onLoad. The append posted by getData sits ahead of
	 * this message in the same queue, so the new rows are in place when notifyDataSetChanged runs.
	 */
	private void handle_datamore() {
		// Gives 6 when the total row count is a multiple of 6 past startNum (the page was not
		// empty) and 2 otherwise. For example, 12 rows give 6 and 14 give 2.
		alv_list.setResultSize(preferentialList.size() % 6 == 0 && preferentialList.size() > startNum ? 6 : 2);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();
		// Advances past the page just fetched even when it returned fewer than 6 rows; for
		// example, 6 becomes 12.
		startNum = startNum + 6;
	}

	/**
	 * Adds the offer icon to SimpleAdapter's text binding, taking the icon path from
	 * preferentialList at the row's position.
	 */
	private class MyAdapter extends SimpleAdapter {
		private ViewHolder mHolder;

		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// The holder is kept in the row view's tag so recycled rows skip findViewById; mHolder
			// is a single field that every call reuses.
			if (view.getTag() == null) {
				mHolder = new ViewHolder();
				mHolder.iv_icon = (ImageView) view
						.findViewById(R.id.iv_icon);
				view.setTag(mHolder);
			} else
				mHolder = (ViewHolder) view.getTag();
			try {
				String url = getString(R.string.http_path)
						+ preferentialList.get(position).get("icon");
				// onDownloadSucc looks the ImageView up in alv_list by this URL tag, so a recycled
				// row that now carries another URL is not overwritten by an older result.
				mHolder.iv_icon.setTag(url);

				// One downloader is created on first use and shared by all rows, unlike MAdapter,
				// which makes one per cell.
				if (mDownloader == null) {
					mDownloader = new ImageDownloader();
				}
				// Shows the placeholder until the download for this URL arrives, so a recycled row
				// does not keep the previous row's picture.
				mHolder.iv_icon.setImageResource(R.drawable.no_pic);
				mDownloader.imageDownload(url, mHolder.iv_icon,
						getString(R.string.sdcard_path), Home_Sale_4s.this,
						new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView mimageView) {
								ImageView view = (ImageView) alv_list
										.findViewWithTag(c_url);
								if (view != null) {
									view.setImageBitmap(bitmap);
									// Clearing the tag stops a later result for the same URL from
									// finding this view again.
									view.setTag("");
								}
							}
						});
			} catch (Exception e) {
			}
			return view;
		}

		private class ViewHolder {
			ImageView iv_icon;
		}
	}

	/**
	 * Runs the request on a new thread and reports the outcome to the handler with what 0, 1 or
	 * HANDLE_ERROR.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				switch (what) {
				case 0:
					try {
						// Refresh only waits 700 ms and then asks the handler to close the
						// indicator.
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what = 0;
					break;
				case 1:
					// 加载数据
					success = getData();
					// getData's result overwrites the success field; it is false on an empty reply
					// or a JSON error, and otherwise it is the parsed flag.
					if (success) {
						msg.what = 1;
					} else {
						msg.what = HANDLE_ERROR;
					}
					break;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	/**
	 * Divides the distance by 1000 and keeps two decimals. Because "###.00" prints no leading zero
	 * below 1, such values are padded: 2500 gives "2.50", while 750 gives ".75" and then "0.75".
	 */
	private String doubleCutOut(Double db) {
		DecimalFormat df = new DecimalFormat("###.00");
		String num = df.format(db / 1000);
		if (num.length() == 3) {
			num = "0" + num;
		}
		return num;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	String position_s;

	/**
	 * Worker-thread task started by getfours; it reloads the first page ordered by the logo id
	 * stored in position_s.
	 */
	Runnable Runnable = new Runnable() {

		@Override
		public void run() {
			returnRunnable();
		}
	};
	
	private void returnRunnable(){
		getDataAgain(position_s);
	}

	ArrayList<HashMap<String, String>> preferentialList22;
	
	/**
	 * Refetches offset 0 and rebuilds preferentialList instead of appending to it, so any later
	 * pages the user loaded are gone until they are paged in again; the reply's logoList is not
	 * read.
	 */
	private Boolean getDataAgain(String sp) {
		Boolean result;
		try {
			FA_Model faModel = new FA_Model(this);
			// Reloads the first page; handle_data then moves startNum past it again.
			startNum = 0;
			String rev = faModel.FA013(startNum);
			if (TextUtils.isEmpty(rev)) {
				result = false;
			} else {
				JSONObject obj = new JSONObject(rev);
				message = obj.getString("message");
				success = obj.getBoolean("success");	
				
				JSONArray objLists = obj.getJSONArray("discountList");

				preferentialList22 = new ArrayList<HashMap<String, String>>();
				final ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
				synchronized (this) {
					for (int i = 0; i < objLists.length(); i++) {
						JSONObject oj = objLists.getJSONObject(i);
						tempMap = new HashMap<String, String>();
						tempMap.put("business_name",
								oj.optString("business_name"));
						tempMap.put("icon", oj.getString("icon"));
						tempMap.put(
								"distance",
								doubleCutOut(oj.getDouble("distance")));
						tempMap.put("price", oj.getString("price"));
						tempMap.put("memo", oj.getString("memo"));
						tempMap.put("link_phone",
								oj.getString("link_phone"));
						tempMap.put("name", oj.getString("name"));
						tempMap.put("link_address",
								oj.getString("link_address"));
						tempMap.put("fours", oj.getString("fours"));
						tempMap.put("pack_id", oj.getString("pack_id"));
						tempMap.put("business_id",
								oj.getString("business_id"));
						tempMap.put(
								"order_cnt",
								String.format(
										getString(R.string.already_sell_num),
										oj.getString("order_cnt")));

						// 选中品牌的商家排在前面
						if (tempMap.get("fours").equals(sp)) {
							newList.add(tempMap);
						} else {
							preferentialList22.add(tempMap);
						}
					}
					// Matching rows come first in server order, followed by the rest in server
					// order: fours values 2, 5, 2, 7 with sp "2" give rows 0, 2, 1, 3.
					for (int i = 0; i < preferentialList22.size(); i++) {
						HashMap<String, String> tempMap = preferentialList22
								.get(i);
						newList.add(tempMap);
					}
				}
				// The swap is posted before Runnable22 starts, so it is queued ahead of
				// HANDLE_refresh and handle_data builds its adapter over the new list.
				handler.post(new Runnable() {
					public void run() {
						preferentialList = newList;
					}
				});
				// Runnable22 reads the success field just set from this reply. An empty reply or a
				// JSON error skips this line, so no message is sent and the list stays as it was.
				new Thread(Runnable22).start();
				result = success;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	Runnable Runnable22 = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			if (success) {
				msg.what = HANDLE_refresh;
			} else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Stores the logo id as text in position_s and starts one reload, only if at least one loaded
	 * row has that fours value; otherwise the tap does nothing.
	 */
	protected void getfours(int position) {

		position_s = String.valueOf(position);
		synchronized (Home_Sale_4s.this) {
			for (int p = 0; p < preferentialList.size(); p++) {
				String fours = preferentialList.get(p).get("fours");
				if (fours.equals(position_s)) {
					new Thread(Runnable).start();
					break;
				}
			}
			return ;
		}
	}

	private void setListener() {
		synchronized (this) {
			id_gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Parses the logo's id string as an int; getfours turns it back into a string
					// to compare it with each row's fours.
					int logoid=Integer.parseInt(logooList.get(position).get("id"));
					Log.e("hhh", "position = " + position);
					getfours(logoid);
				}
			});
		}
	}

	/**
	 * Each call starts both lists empty and fetches the page at the current startNum. adapter is
	 * still null on the first call, so getData fills preferentialList directly.
	 */
	@Override
	protected LoadingPager.LoadResult load() {
		preferentialList = new ArrayList<HashMap<String, String>>();
		logooList =new ArrayList<HashMap<String,String>>();
		
		// The success flag, or false after an empty reply or a JSON error, picks the LoadingPager
		// result.
		Boolean re=getData();
		return re?LoadingPager.LoadResult.SUCCESS:LoadingPager.LoadResult.ERROR;
	}

}
