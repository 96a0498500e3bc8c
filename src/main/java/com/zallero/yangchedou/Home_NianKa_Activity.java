/*
 * Shows a paged list of businesses for one of two categories (state "xiche" or "maintain"), six
 * rows per page, fetched through FA_Model.FA005 and parsed from JSON. load() fetches the first
 * page into preferentialList, then createSuccessView builds the views and calls handle_data to
 * bind MyAdapter. Refresh, category taps and load-more call loadData, which fetches on a new
 * thread into a page list of its own and posts it to the handler. The handler appends pages to
 * preferentialList on the UI thread and drops any reply whose generation is older than loadGen.
 * startNum is the shared offset: it is reset to 0 for a new list and raised by 6 after each bound
 * page.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class Home_NianKa_Activity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	AutoListView alv_list;
	/**
	 * Offset of the next page sent to FA005; 0 for a new list, then 6, 12 and so on as pages are
	 * bound.
	 */
	int startNum = 0;
	/**
	 * Generation of the current list: loadData(0) increments it, and load-more reuses it, so
	 * replies from fetches started for an earlier list carry a smaller value and are discarded by
	 * the handler.
	 */
	int loadGen = 0;
	ArrayList<HashMap<String, String>> preferentialList;
	ImageDownloader mDownloader;
	/**
	 * Last success flag from the server, written by load() and by the worker threads.
	 */
	Boolean success;
	HashMap<String, String> tempMap;
	/**
	 * Category sent with each request; tv_xiche sets "xiche" and tv_baoyang sets "maintain".
	 */
	String state = "xiche",message,logo;
	SimpleAdapter adapter;
	TextView tv_xiche, tv_baoyang;
	ImageView iv_back;
	View inflate;

	/**
	 * Message code for a failed or unsuccessful fetch; arg2 tells the handler whether a load-more
	 * (1) or a refresh (0) must be ended.
	 */
	final int HANDLE_ERROR = 13;
	final int HANDLE_SUCCESS = 14;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Example: a "xiche" page is in flight with generation 1 when the user taps
			// tv_baoyang, which raises loadGen to 2; the late reply carries 1 and is dropped, but
			// a dropped load-more still ends the footer's loading state.
			if (msg.arg1 != loadGen) {
				if (msg.arg2 == 1) {
					alv_list.onLoadComplete();
				}
				return;
			}
			switch (msg.what) {
			case 0:
				// The page joins the list here, on the UI thread: the ListView throws if a fetch changes it mid-layout.
				preferentialList.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				handle_data();
				break;
			case 1:
				preferentialList.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				handle_dataMore();
				break;
			case HANDLE_ERROR:
				// message holds the text from the last parsed response; duration 0 is
				// Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, 0)
						.show();
				if (msg.arg2 == 1) {
					alv_list.onLoadComplete();
				} else {
					alv_list.onRefreshComplete();
				}
				break;
			case HANDLE_SUCCESS:
				handle_data();
				break;
			}
		}

	};

	private int cWidth = 100;
	private int cHight = 100;
	private int hSpacing = 20;

	/**
	 * Rebuilds the adapter over preferentialList and maps the row keys to item views. It also
	 * rebinds the item, refresh and load listeners and ends the refresh. It runs after load() and
	 * after each first-page reply.
	 */
	private void handle_data() {
		String[] from = new String[] { "logo", "name", "link_address",
				"distance", "cnt" };
		adapter = new MyAdapter(this, preferentialList, R.layout.item_sale_sanbao,
				from, new int[] { R.id.iv_icon, R.id.tv_name, R.id.tv_business_name,
						R.id.tv_distance,R.id.tv_order_cnt });

		alv_list.setAdapter(adapter);
		alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Position 0 is the list's leading row, so data rows sit at position - 1; an id of
				// -1 is what a header or footer row reports.
				if (position != 0 && id != -1) {
					// A category containing 洗车 opens the wash business screen and any other
					// category opens the maintenance screen; both pass the row's id as businessId.
					if (preferentialList.get(position - 1).get("category").contains("洗车")) {
						if (position - 1 < preferentialList.size()) {
							tempMap = preferentialList.get(position - 1);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(Home_NianKa_Activity.this,
									Find_Coupon_Wash_BusinessActivity.class);
							bundle.putString("businessId", tempMap.get("id"));
							intent.putExtras(bundle);
							startActivity(intent);

						}
					} else {
						if (position - 1 < preferentialList.size()) {
							tempMap = preferentialList.get(position - 1);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(Home_NianKa_Activity.this,
									Find_Coupon_maintain_BusinessActivity.class);
							bundle.putString("businessId", tempMap.get("id"));
							intent.putExtras(bundle);
							startActivity(intent);

						}
					}
				}
			}
		});
		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);
		Log.e("size", String.valueOf(preferentialList.size()));
		alv_list.setResultSize(preferentialList.size());
		// After the first page, the next load-more asks for offset 6.
		startNum += 6;
		alv_list.onRefreshComplete();
	}

	/**
	 * Appends the page at startNum for the current state to rows and returns the
	 * server's success flag. An empty response or bad JSON gives false. Rows are added even when
	 * success is false, and a row missing a required key stops parsing with the earlier rows kept.
	 */
	private Boolean getData(ArrayList<HashMap<String, String>> rows) {
		String result = "";
		try {
			// This is a blocking call on the calling thread; loadData calls it only from a worker
			// thread.
			result =new FA_Model(this).FA005(startNum,state);
			if (TextUtils.isEmpty(result)) {
				return false;
			} else {
				// 获取成功
				JSONObject obj = new JSONObject(result);
				message = obj.getString("message");
				success = obj.getBoolean("success");
				// 取list节点
				JSONArray listarray = obj.getJSONArray("cardList");
				for (int i = 0; i < listarray.length(); i++) {
					JSONObject tempObj = listarray.getJSONObject(i);
					tempMap = new HashMap<String, String>();
					tempMap.put("id", tempObj.optString("id"));
					tempMap.put("name", tempObj.getString("name"));
					tempMap.put("distance",
							doubleCutOut(tempObj.getDouble("distance")));
					tempMap.put("link_address",
							tempObj.getString("link_address"));
					tempMap.put("logo", tempObj.getString("logo"));
					tempMap.put("level", tempObj.getString("level"));
					tempMap.put("picc", tempObj.getString("picc"));
					tempMap.put("category", tempObj.getString("category"));
					tempMap.put("cnt", String.format(
							getString(R.string.already_sell_num),
							tempObj.getString("cnt")));
					rows.add(tempMap);
				}
				return success;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Result size is 6 when the list is a whole number of pages and the last page was not empty
	 * (size past startNum), else 2; for example, 12 rows give 6 and 14 rows give 2.
	 */
	private void handle_dataMore() {
		int i = 0;
		if (preferentialList.size() % 6 == 0 && preferentialList.size() > startNum) {
			i = 6;
		} else {
			i = 2;
		}

		Log.e("i的值", String.valueOf(i));
		alv_list.setResultSize(i);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();
		// The offset moves on only after a page has been appended, so the next onLoad asks for the
		// offset that follows it.
		startNum += 6;
	}

	@Override
	public void onLoad() {
		// Load-more keeps the current generation and offset, so its page is appended to the rows
		// already shown.
		loadData(1);

	}

	@Override
	public void onRefresh() {
		// Clearing and notifying before the fetch removes the old rows at once; loadData(0) then
		// starts a new generation.
		startNum = 0;
		preferentialList.clear();
		adapter.notifyDataSetChanged();
		loadData(0);

	}

	private void loadData(final int what) {
		// The generation is taken on the calling UI thread before the worker starts. Example: with
		// loadGen 3, a refresh takes 4, and a load-more started after it also takes 4.
		final int gen = what == 0 ? ++loadGen : loadGen;
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = handler.obtainMessage();
				// Rows collect in a list owned by this thread; they reach preferentialList only in
				// the handler.
				ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();
				msg.obj = page;
				msg.arg1 = gen;
				msg.arg2 = what;
				switch (what) {
				case 0:
					success = getData(page);
					if (success) {
						msg.what = 0;
					} else {
						msg.what = HANDLE_ERROR;
					}
					break;

				case 1:
					success = getData(page);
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

	private String doubleCutOut(Double distance) {
		// Example: 1500 m gives "1.50", while 500 m gives ".50" because the pattern shows no
		// integer digit below 1, so a "0" is prepended to make "0.50"; 0 m gives "0.00".
		DecimalFormat df1 = new DecimalFormat("###.00"); // 格式化小数
		String s = df1.format(distance / 1000);
		if (s.length() == 3) {
			return "0" + s;
		} else {
			return s;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	static class ViewHolder {
		ImageView mlogo;
		TextView mname;
	}

	/**
	 * SimpleAdapter binds the text and image keys; getView then adds the badge visibility, the
	 * badge click and the logo download.
	 */
	private class MyAdapter extends SimpleAdapter {
		private ViewHolder mHolder;

		public MyAdapter(Context context,
						 List<? extends Map<String, ?>> data, int resource,
						 String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		private class ViewHolder {
			ImageView iv_icon;
			TextView tv_picc,tv_sanbao;
			RelativeLayout relala;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// super.getView creates or recycles the row and binds it; a recycled row already holds
			// its ViewHolder in its tag.
			convertView = super.getView(position, convertView, parent);
			if (null == convertView.getTag()) {
				mHolder = new ViewHolder();
				mHolder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);

				mHolder.tv_picc = (TextView) convertView
						.findViewById(R.id.tv_picc);
				mHolder.tv_sanbao = (TextView) convertView
						.findViewById(R.id.tv_sanbao);

				mHolder.relala = (RelativeLayout) convertView.findViewById(R.id.relala);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			String url = getString(R.string.http_path)
					+ preferentialList.get(position).get("logo");
			// The image view is tagged with its URL so that the download callback can find the
			// view still showing this row.
			mHolder.iv_icon.setTag(url);

			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}

			// Both keys are always put by getData, so these lookups find a value for every parsed
			// row.
			if (preferentialList.get(position)
					.get("level").equals("非三包商家")) {
				mHolder.tv_sanbao.setVisibility(View.GONE);
			} else {
				mHolder.tv_sanbao.setVisibility(View.VISIBLE);
			}
			if (preferentialList.get(position)
					.get("picc").equals("0")) {
				mHolder.tv_picc.setVisibility(View.GONE);
			} else {
				mHolder.tv_picc.setVisibility(View.VISIBLE);
			}

			// The sanbao badge opens the Sanbao screen whenever it is tapped.
			mHolder.tv_sanbao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(Home_NianKa_Activity.this, Sanbao.class);
					startActivity(in);
				}
			});

			// The placeholder clears any bitmap left from a recycled row until the download
			// finishes.
			mHolder.iv_icon.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(url, mHolder.iv_icon,
					getString(R.string.sdcard_path), Home_NianKa_Activity.this,
					new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap, String path,
												   ImageView iv) {

							// The view is looked up by tag rather than taken from iv, so a row
							// recycled to another URL does not get this bitmap; the tag is cleared
							// once the bitmap is set.
							ImageView mImageView = (ImageView) alv_list
									.findViewWithTag(path);
							if (mImageView != null) {
								mImageView.setImageBitmap(bitmap);
								mImageView.setTag("");
							}
						}
					});

			return convertView;
		}
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_home_nian_ka);
		tv_baoyang = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_baoyang);
		tv_xiche = (TextView) ViewUtils.findViewById(inflate, R.id.tv_xiche);
		alv_list = (AutoListView) ViewUtils.findViewById(inflate,
				R.id.alv_list);
		iv_back = (ImageView) ViewUtils
				.findViewById(inflate, R.id.iv_back);
		// "xiche" is the starting state, so its tab starts highlighted.
		tv_xiche.setBackgroundColor(getResources().getColor(
				R.color.blue_white));
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tv_xiche.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching category resets the offset and the list, changes state and starts a
				// new generation, then swaps the tab highlight colours.
				startNum = 0;
				preferentialList.clear();
				adapter.notifyDataSetChanged();
				state = "xiche";
				loadData(0);
				tv_xiche
						.setBackgroundColor(getResources().getColor(
								R.color.blue_white));
				tv_baoyang.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
		});
		tv_baoyang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNum = 0;
				preferentialList.clear();
				adapter.notifyDataSetChanged();
				state = "maintain";
				loadData(0);
				tv_baoyang
						.setBackgroundColor(getResources().getColor(
								R.color.blue_white));
				tv_xiche.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
		});
		// Binds the rows that load() fetched before the views existed.
		handle_data();
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// Fetches the first page straight into a new list; the success flag decides between the
		// success view and the error result.
		preferentialList = new ArrayList<HashMap<String, String>>();
		if (getData(preferentialList)) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}
	}
}
