/*
 * Shows a list of businesses, fetched as JSON pages through FA_Model.FA016, below a horizontally
 * scrolling row of brand logos. load() fetches the first page and the logo row. createSuccessView
 * then builds the views, the logo grid and the list adapter. Paging, refresh and brand selection
 * each run on a new thread that parses into shared fields (moreList, brandList, success, message)
 * and then posts a code to handler, which changes the list on the main thread. startNum, passed to
 * FA016, grows by 6 after each page is shown and is reset to 0 for a brand.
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
import android.widget.RelativeLayout;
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

public class Home_Sale_SanBaoBaoYangActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	TextView tv_city;
	AutoListView alv_list;
	/**
	 * Rows the list adapter is bound to. load() replaces it with a fresh list, a brand choice
	 * replaces it with brandList, and paging extends it from moreList.
	 */
	ArrayList<HashMap<String, String>> preferentialList;
	/**
	 * Buffer for one fetched page: getData clears and refills it on a worker thread, and the main
	 * thread copies it into preferentialList.
	 */
	ArrayList<HashMap<String, String>> moreList = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> tempMap;
	int startNum = 0;
	ImageView iv_back;

	SimpleAdapter adapter;
	ImageDownloader mDownloader;
	/**
	 * Set by the last parse of a response on a worker thread and read later by the handler and
	 * Runnable22; message is shown in the error toast.
	 */
	Boolean success;
	String message;

	/**
	 * Message codes for handler besides 0 (refresh finished) and 1 (page appended).
	 */
	final int HANDLE_ERROR = 0x000d;
	final int HANDLE_refresh = 0x000e;

	/**
	 * Created with the activity, so handleMessage runs on the main thread; worker threads only
	 * post codes here, and all list and adapter changes happen in it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				alv_list.onRefreshComplete();
				break;
			case 1:
				handle_datamore();
				break;
			case HANDLE_refresh:
				// Switching lists before handle_data makes the new adapter and the click listener
				// read the brand-sorted rows.
				preferentialList = brandList;
				handle_data();
				break;
			case HANDLE_ERROR:
				alv_list.onLoadComplete();
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a new adapter over preferentialList, mapping six keys to the six views of
	 * item_sale_sanbao in order, and sets the list's listeners again; it runs for the first page
	 * and after each brand choice.
	 */
	private void handle_data() {
		String[] from = new String[] { "logo", "name", "link_address", "distance", "picc", "cnt" };
		adapter = new MyAdapter(Home_Sale_SanBaoBaoYangActivity.this, preferentialList, R.layout.item_sale_sanbao, from, new int[] { R.id.iv_icon, R.id.tv_name, R.id.tv_business_name, R.id.tv_distance, R.id.tv_picc, R.id.tv_order_cnt });

		alv_list.setAdapter(adapter);
		alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted down by one, so position 0 and positions past the end are
				// ignored; position 3 opens row 2.
				if (position - 1 >= 0 && position - 1 < preferentialList.size()) {
					tempMap = preferentialList.get(position - 1);
					Intent myintent = new Intent();
					Bundle bundle = new Bundle();
					myintent.setClass(Home_Sale_SanBaoBaoYangActivity.this, Find_Coupon_maintain_BusinessActivity.class);
					bundle.putString("businessId", tempMap.get("id")); // 拼接要传递的数据信息
					myintent.putExtras(bundle);
					Home_Sale_SanBaoBaoYangActivity.this.startActivity(myintent);
				}
			}
		});
		alv_list.setResultSize(preferentialList.size()); // 设置分页的一页条数
		alv_list.setOnRefreshListener(this); // 设置下拉刷新监听器
		alv_list.setOnLoadListener(this); // 设置加载更多
		// Moves startNum past the page just bound, for example from 0 to 6.
		startNum += 6;
	}

	/**
	 * Fetches the page at startNum into moreList and, while logooList is empty, the brand logos
	 * into logooList; returns the server's success flag, or false for an empty response or bad
	 * JSON.
	 */
	private Boolean getData() {
		try {
			FA_Model faModel = new FA_Model(this);
			// Cleared first so rows from the previous page are never appended a second time.
			moreList.clear();
			String rev = faModel.FA016(startNum, 0);

			if (!TextUtils.isEmpty(rev)) {
				JSONObject obj = new JSONObject(rev);

				message = obj.getString("message");
				success = obj.getBoolean("success");

				JSONArray logoList = obj.getJSONArray("logoList");
				// n is 0 once logooList holds anything, so logos are collected only while it is
				// still empty and later pages leave the brand row unchanged.
				for (int i = 0, n = logooList.isEmpty() ? logoList.length() : 0; i < n; i++) {
					JSONObject logoOj = logoList.getJSONObject(i);
					logoMap = new HashMap<String, String>();

					logoMap.put("id", logoOj.optString("id"));
					logoMap.put("logo", logoOj.getString("logo"));
					logoMap.put("logoName", logoOj.getString("name"));

					logooList.add(logoMap);
				}

				JSONArray objList = obj.getJSONArray("mplanList");
				for (int i = 0; i < objList.length(); i++) {
					JSONObject oj = objList.getJSONObject(i);
					tempMap = new HashMap<String, String>();

					tempMap.put("id", oj.optString("id"));
					tempMap.put("name", oj.getString("name"));
					// doubleCutOut turns distance into a two-decimal string, e.g. 1234.0 becomes
					// "1.23".
					tempMap.put("distance", doubleCutOut(oj.getDouble("distance")));
					tempMap.put("link_address", oj.getString("link_address"));
					tempMap.put("logo", oj.getString("logo"));
					tempMap.put("level", oj.getString("level"));
					tempMap.put("picc", oj.getString("picc"));
					// cnt is inserted into the already_sell_num string resource as its format
					// argument.
					tempMap.put("cnt", String.format(getString(R.string.already_sell_num), oj.getString("cnt")));

					moreList.add(tempMap);
				}

				// Rows stay in moreList even when success is false.
				return success;
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

	}

	private void handle_datamore() {
		// A list size that is a multiple of 6 reports a full page of 6 unless moreList was empty;
		// anything else reports 2. For example, 18 rows give 6 and 20 rows give 2.
		preferentialList.addAll(moreList);
		alv_list.setResultSize(preferentialList.size() % 6 == 0 && !moreList.isEmpty() ? 6 : 2);
		alv_list.onLoadComplete(); // 加载完成
		adapter.notifyDataSetChanged(); // 通知适配器更新
		// Advances the offset for the next page even if moreList was empty.
		startNum += 6;
	}

	/**
	 * what 0 only waits 700 ms and then ends the refresh, without fetching; what 1 fetches the
	 * next page. Either way the result reaches the list through handler.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				switch (what) {
				case 0:
					// 刷新操作(加载最新数据)
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what = 0;
					break;
				case 1:
					// 加载更多数据
					success = getData();

					if (success) {
						msg.what = 1;
					} else {
						msg.what = HANDLE_ERROR;
					}
					break;
				default:
					break;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 重写加载更多方法
	@Override
	public void onLoad() {
		// Registered through setOnLoadListener in handle_data; starts a page fetch.
		loadData(1);
	};

	// 重写下拉刷新方法
	@Override
	public void onRefresh() {
		// Pull-to-refresh does not fetch again; it only ends the refresh state after the delay.
		loadData(0);
	}

	/**
	 * Divides by 1000 and keeps two decimals; a value under 1 formats with no leading digit, so a
	 * 0 is prefixed: 500.0 gives ".50", then "0.50".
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

	View inflate;

	@Override
	protected View createSuccessView() {
		// setValue and handle_data read logooList and preferentialList, so both must already hold
		// the data load() built.
		inflate = UIUtils.inflate(R.layout.activity_home__sale__san_bao_bao_yang);
		tv_city = (TextView) ViewUtils.findViewById(inflate, R.id.tv_city);
		alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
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

		setValue();
		setListener();
		handle_data();
		return inflate;
	}

	HorizontalScrollView id_horizontalScrollView;
	GridView id_gview;

	/**
	 * Column width and gap, in pixels, for the logo grid.
	 */
	private int cWidth = 100;
	private int cHight = 100;
	private int hSpacing = 20;

	/**
	 * Sizes the grid as one row with a column per logo, wide enough to scroll inside the
	 * HorizontalScrollView: 5 logos give 5 × (100 + 20) = 600 pixels.
	 */
	private void setValue() {
		synchronized (this) {
			MAdapter mAdapter = new MAdapter(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mAdapter.getCount() * (cWidth + hSpacing), LinearLayout.LayoutParams.MATCH_PARENT);
			id_gview.setLayoutParams(params);
			id_gview.setColumnWidth(cWidth);
			id_gview.setHorizontalSpacing(hSpacing);
			id_gview.setVerticalSpacing(hSpacing);
			id_gview.setStretchMode(GridView.NO_STRETCH);
			id_gview.setNumColumns(mAdapter.getCount());
			id_gview.setAdapter(mAdapter);
		}
	}

	private void setListener() {
		synchronized (this) {
			// The clicked position indexes logooList directly, since the grid has one column per
			// logo in list order.
			id_gview.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 添加监听

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The logo id must parse as an integer; it is kept in logoid, which
							// getDataAgain sends to FA016.
							logoid = Integer.parseInt(logooList.get(position).get("id"));
							Log.e("hhh", "position = " + position);
							getfours(logoid);
						}
					});
		}
	}

	int logoid;
	String position_s;

	/**
	 * Stores the chosen logo id as a string in position_s and fetches that brand's rows on a new
	 * thread through Runnable1.
	 */
	protected void getfours(int position) {
		position_s = String.valueOf(position);
		synchronized (this) {
			String id = new Integer(position).toString();

			if (id.equals(position_s)) {
				new Thread(Runnable1).start();
			}
		}
	}

	/**
	 * Runs on the thread started by getfours and fetches using the position_s field.
	 */
	Runnable Runnable1 = new Runnable() {
		public void run() {
			returnRunnable();
		}
	};

	ArrayList<HashMap<String, String>> preferentialList22;
	ArrayList<HashMap<String, String>> brandList;

	private void returnRunnable() {
		getDataAgain(position_s);
	}

	/**
	 * Reloads the list for logoid and builds brandList with the rows whose id matches position_s
	 * first. It then posts HANDLE_refresh or HANDLE_ERROR, either through Runnable22 or directly.
	 */
	private Boolean getDataAgain(String position_s) {
		try {
			FA_Model faModel = new FA_Model(this);
			// Reloads the first page for the brand; handle_data then moves startNum past it again.
			startNum = 0;
			String rev = faModel.FA016(startNum, logoid);

			if (!TextUtils.isEmpty(rev)) {
				JSONObject obj = new JSONObject(rev);

				message = obj.getString("message");
				success = obj.getBoolean("success");

				JSONArray objLists = obj.getJSONArray("mplanList");
				// Rows whose id equals the chosen logo id go first, and all others follow in
				// server order. brandList is built here and replaces preferentialList on the main thread.
				preferentialList22 = new ArrayList<HashMap<String, String>>();
				brandList = new ArrayList<HashMap<String, String>>();
				synchronized (this) {
					for (int i = 0; i < objLists.length(); i++) {
						JSONObject oj = objLists.getJSONObject(i);
						tempMap = new HashMap<String, String>();

						tempMap.put("id", oj.optString("id"));
						tempMap.put("name", oj.getString("name"));
						tempMap.put("distance", doubleCutOut(oj.getDouble("distance")));
						tempMap.put("link_address", oj.getString("link_address"));
						tempMap.put("logo", oj.getString("logo"));
						tempMap.put("level", oj.getString("level"));
						tempMap.put("picc", oj.getString("picc"));
						tempMap.put("cnt", String.format(getString(R.string.already_sell_num), oj.getString("cnt")));

						if (tempMap.get("id").equals(position_s)) {
							brandList.add(tempMap);
						} else {
							preferentialList22.add(tempMap);
						}
					}

					for (int i = 0; i < preferentialList22.size(); i++) {
						brandList.add(preferentialList22.get(i));
					}
				}

				// Runnable22 posts the result from yet another thread, reading the success field
				// set just above.
				new Thread(Runnable22).start();

				return success;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(HANDLE_ERROR);
			return false;
		}

		// Reached only for an empty response.
		handler.sendEmptyMessage(HANDLE_ERROR);
		return false;
	}

	/**
	 * Picks HANDLE_refresh or HANDLE_ERROR from success; on HANDLE_refresh the handler swaps in
	 * brandList.
	 */
	Runnable Runnable22 = new Runnable() {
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

	@Override
	protected LoadingPager.LoadResult load() {
		// Both lists are created here because getData appends to logooList, its rows are copied
		// into preferentialList below, and handle_data reads preferentialList right after.
		preferentialList = new ArrayList<HashMap<String, String>>();
		logooList = new ArrayList<HashMap<String, String>>();

		// 获取数据
		Boolean re = getData();
		preferentialList.addAll(moreList);
		// The first page's rows are copied even when the server reports failure, but the result is
		// then ERROR.
		return re ? LoadingPager.LoadResult.SUCCESS : LoadingPager.LoadResult.ERROR;
	}

	// 品牌列表
	ArrayList<HashMap<String, String>> logooList;
	/**
	 * Scratch map for one logo row in getData.
	 */
	HashMap<String, String> logoMap;

	/**
	 * URL of the logo most recently bound by MAdapter.getView.
	 */
	String logo;

	// 品牌列表适配器
	class MAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;

		public MAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * One cell per entry in logooList; the same count sets the grid's column number and width
		 * in setValue.
		 */
		public int getCount() {
			return logooList.size();
		}

		public Object getItem(int position) {
			return logooList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder from a recycled cell; the name is set to fake-bold only when the cell
		 * is first inflated.
		 */
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = mInflater.inflate(R.layout.item_home_sale_sanbao_logobutton, null);

				holder.mlogo = (ImageView) contentView.findViewById(R.id.item_logo);
				holder.mname = (TextView) contentView.findViewById(R.id.item_name);
				holder.mname.getPaint().setFakeBoldText(true);

				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			// A logo URL is the http_path string resource followed by the row's logo value.
			logo = new StringBuilder(String.valueOf(getString(R.string.http_path))).append(logooList.get(position).get("logo")).toString();
			// 下载品牌logo
			ImageDownloader mDownloader = new ImageDownloader();
			holder.mlogo.setTag(logo);
			mDownloader.imageDownload(logo, holder.mlogo, getString(R.string.sdcard_path), Home_Sale_SanBaoBaoYangActivity.this, new OnImageDownload() {

				@Override
				public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {
					mimageView.setImageBitmap(bitmap);
					mimageView.setTag("");
				}
			});
			holder.mname.setText(logooList.get(position).get("logoName"));

			return contentView;
		}
	}

	/**
	 * Holds the two views of a logo cell so getView skips findViewById on recycled cells.
	 */
	static class ViewHolder {
		ImageView mlogo;
		TextView mname;
	}

	/**
	 * Adds badge visibility, click targets and async logo loading on top of SimpleAdapter's
	 * binding of the six mapped keys.
	 */
	private class MyAdapter extends SimpleAdapter {

		public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		private class ViewHolder {
			RelativeLayout relala;
			ImageView iv_icon;
			TextView tv_picc;
			TextView tv_sanbao;
		}

		/**
		 * Shared across calls; it is overwritten with the holder of the row being bound.
		 */
		private ViewHolder mHolder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			// A view with no tag was just inflated by SimpleAdapter, so its holder is built once
			// and stored on it.
			if (view.getTag() == null) {
				mHolder = new ViewHolder();
				mHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				mHolder.tv_picc = (TextView) view.findViewById(R.id.tv_picc);
				mHolder.tv_sanbao = (TextView) view.findViewById(R.id.tv_sanbao);
				mHolder.relala = (RelativeLayout) view.findViewById(R.id.relala);
				view.setTag(mHolder); // 给View添加一个格外的数据
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			// The URL is also the icon's tag, which the download callback uses to find the icon.
			String url = new StringBuilder(String.valueOf(getString(R.string.http_path))).append(preferentialList.get(position).get("logo")).toString();
			mHolder.iv_icon.setTag(url);
			// One downloader is created lazily and kept in the activity's mDownloader field for
			// all rows.
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}

			// The sanbao badge hides when level is 非三包商家, and the picc badge hides when picc is
			// "0"; their container hides only when both do.
			if (preferentialList.get(position).get("level").equals("非三包商家"))
				mHolder.tv_sanbao.setVisibility(View.GONE);
			else
				mHolder.tv_sanbao.setVisibility(View.VISIBLE);

			if (preferentialList.get(position).get("picc").equals("0"))
				mHolder.tv_picc.setVisibility(View.GONE);
			else
				mHolder.tv_picc.setVisibility(View.VISIBLE);

			if (preferentialList.get(position).get("picc").equals("0") && preferentialList.get(position).get("level").equals("非三包商家"))
				mHolder.relala.setVisibility(View.GONE);
			else
				mHolder.relala.setVisibility(View.VISIBLE);

			// Listeners are replaced on every bind; each opens a fixed screen, Picc or Sanbao,
			// with no row data.
			mHolder.tv_picc.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Home_Sale_SanBaoBaoYangActivity.this, Picc.class);
					startActivity(intent);
				}
			});
			mHolder.tv_sanbao.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Home_Sale_SanBaoBaoYangActivity.this, Sanbao.class);
					startActivity(intent);
				}
			});

			// The placeholder replaces whatever the recycled or freshly bound icon showed, until
			// the download arrives.
			mHolder.iv_icon.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(url, mHolder.iv_icon, getString(R.string.sdcard_path), Home_Sale_SanBaoBaoYangActivity.this, new OnImageDownload() {

				@Override
				public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {
					// Looks the icon up by URL instead of using mimageView, so a row reused for
					// another URL in the meantime does not get this bitmap; clearing the tag stops
					// a later lookup from matching it.
					ImageView imageView = (ImageView) alv_list.findViewWithTag(c_url);
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
						imageView.setTag("");
					}
				}
			});
			return view;
		}
	}
}
