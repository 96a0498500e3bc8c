/*
 * Shows a paged list of repair businesses for the category given by the launching Intent's cateId
 * extra. load() fetches the first page into categoryList through getData, which turns the FA014
 * JSON reply into one string map per business. createSuccessView then binds that list through
 * handle_data. onLoad fetches the next page on a worker thread and posts it to the handler, whose
 * case 1 appends it and advances plist by 6. onRefresh fetches nothing: it waits 700 ms and then
 * completes the refresh.
 */
package com.zallero.yangchedou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

public class Home_Minor_Repair extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	/**
	 * Rows the adapter shows. load() creates and fills it, and later pages are appended only in
	 * the handler's case 1.
	 */
	ArrayList<HashMap<String, String>> categoryList;
	/**
	 * Map of the row getView is binding at the moment; each getView call overwrites it.
	 */
	HashMap<String, String> tempMap;
	AutoListView alv_list;
	ImageView iv_back;
	ImageDownloader mDownloader;
	View inflate;
	String cate, cateId;
	SimpleAdapter adapter;
	/**
	 * Counter passed to FA014 with cateId. It grows by 6 after the first page is bound and after
	 * each appended page.
	 */
	int plist = 0;
	/**
	 * Row count of the last page appended, which handle_dataMore compares with the page size of 6.
	 */
	int lastPageSize = 0;
	/**
	 * Codes 13 and 14 differ from the 0 and 1 that loadData posts, so the handler can tell all
	 * four apart.
	 */
	final int HANDLE_ERROR = 13;
	final int HANDLE_refresh = 14;
	String message;
	/**
	 * Boxed flag set by getData. Reading it as a boolean before any getData call has set it throws
	 * NullPointerException on unboxing.
	 */
	Boolean success;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				alv_list.onRefreshComplete();
				break;
			case 1:
				// The page joins the list here, on the UI thread: the ListView throws if a fetch changes it mid-layout.
				lastPageSize = ((ArrayList<HashMap<String, String>>) msg.obj).size();
				categoryList.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				handle_dataMore();
				break;
			// message holds the server text that getData last parsed; the pending load is closed
			// before the toast.
			case HANDLE_ERROR:
				alv_list.onLoadComplete();
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message,
						Toast.LENGTH_SHORT).show();
				break;
			// Rebuilds the adapter from categoryList, as on first display.
			case HANDLE_refresh:
				handle_data();
				break;
			}
		}
	};
	/**
	 * Posts HANDLE_refresh or HANDLE_ERROR according to success, so success must already be set
	 * when this runs.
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

	private void handle_dataMore() {
		int mode;
		// Pages hold 6 rows, so a fetched page of fewer than 6 rows means the last page came
		// back short. For example, a page of 4 rows, or an empty page, gives mode 2.
		if (lastPageSize < 6) {
			mode = 2;
		} else {
			mode = 6;
		}
		// The list gets the mode chosen above; 2 marks the end of the data and 6 a full page.
		alv_list.setResultSize(mode);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();
		// The counter moves on only after rows are appended, so the next onLoad asks FA014 for the
		// rows that follow.
		plist = plist + 6;
	}

	private void handle_data() {

		// from and to pair by index, so "pbs" fills tv_cate_b_name and "cnt" fills tv_cnt. Both
		// arrays must keep the same length and order.
		String from[] = { "name", "address", "distance", "pbs", "pnames",
				"prices", "originalPrices", "pb", "pname", "price",
				"originalPrice", "cnt" };
		int to[] = { R.id.tv_name, R.id.tv_address, R.id.tv_distance,
				R.id.tv_cate_b_name, R.id.tv_pname, R.id.tv_price,
				R.id.tv_price_original, R.id.tv_cate_b_name1, R.id.tv_pname1,
				R.id.tv_price1, R.id.tv_price_original1, R.id.tv_cnt };
		// Each call installs a new adapter over categoryList itself, so rows appended later show
		// after notifyDataSetChanged.
		adapter = new MyAdapter(Home_Minor_Repair.this, categoryList,
				R.layout.item_home_minor_repair, from, to);
		alv_list.setAdapter(adapter);
		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);

		// The first page's row count sets the list's result size, and plist then moves past it.
		alv_list.setResultSize(categoryList.size());
		plist = plist + 6;
		alv_list.onRefreshComplete();
	}

	/**
	 * Appends parsed rows to the list it is given and returns the reply's success flag. It returns
	 * false when the reply is empty or when any field read with getString or getDouble is missing.
	 * Rows parsed before such a failure stay in the list.
	 */
	private Boolean getData(ArrayList<HashMap<String, String>> rows) {
		try {
			Intent intent = getIntent();
			cateId = intent.getStringExtra("cateId");
			cate = intent.getStringExtra("cate");
			// The cate and cateId extras are read again on every call, so every page uses the same
			// category.
			String resultString = new FA_Model(
					Home_Minor_Repair.this).FA014(plist,cateId);

			// An empty reply returns before message and success are updated, so both keep their
			// earlier values.
			if (TextUtils.isEmpty(resultString)) {
				return false;
			}
			JSONObject jsonObj = new JSONObject(resultString);
			message = jsonObj.getString("message");
			success = jsonObj.getBoolean("success");
			JSONArray categoryArr = jsonObj.getJSONArray("minList");
			for (int i = 0; i < categoryArr.length(); i++) {
				JSONObject categoryObj = categoryArr.getJSONObject(i);
				// a row of its own: the adapter's getView sets the field tempMap on the UI thread meanwhile
				HashMap<String, String> tempMap = new HashMap<String, String>();
				tempMap.put("id", categoryObj.getString("id"));
				tempMap.put("name", categoryObj.getString("name"));
				tempMap.put("logo", categoryObj.optString("logo"));
				tempMap.put("address", categoryObj.optString("address1"));
				tempMap.put("distance", doubleCutOut(categoryObj.getDouble("distance")));
				tempMap.put("cnt", String.format(getString(R.string.already_sell_num), categoryObj.getString("cnt")));
				tempMap.put("level", categoryObj.optString("level"));
				tempMap.put("picc", categoryObj.optString("picc"));
				
				
				// A colon is appended, so a server value of "0" is stored as "0:". getView tests
				// for that form.
				tempMap.put("pbs", categoryObj.getString("pbs")+":");
				tempMap.put("pnames", categoryObj.getString("pnames"));
				tempMap.put("pids", categoryObj.getString("pids"));
				tempMap.put("pcateids", categoryObj.getString("pcateids"));
				// The price fields are wrapped in the total_amount format string before the
				// adapter shows them.
				tempMap.put("prices", String.format(getString(R.string.total_amount), categoryObj.getString("prices")));
				tempMap.put("originalPrices", String.format(getString(R.string.total_amount), categoryObj.getString("originalPrices")));
				
				tempMap.put("pb", categoryObj.getString("pb")+":");
				tempMap.put("pname", categoryObj.getString("pname"));
				tempMap.put("pid", categoryObj.getString("pid"));
				tempMap.put("pcateid", categoryObj.getString("pcateid"));
				tempMap.put("price", String.format(getString(R.string.total_amount), categoryObj.getString("price")));
				tempMap.put("originalPrice", String.format(getString(R.string.total_amount), categoryObj.getString("originalPrice")));
				rows.add(tempMap);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		// Even when success is false, the rows parsed above have already been added.
		return success;
	}

	// Distance in metres to kilometres with two decimals, padded with a leading zero below 1
	private String doubleCutOut(Double s) {
		// Example: 1234 m gives 1.234 and is shown as "1.23". 500 m gives ".50", whose length of 3
		// triggers the zero padding to give "0.50".
		DecimalFormat df = new DecimalFormat("###.00");
		String values = df.format(s/1000);
		if (values.length()==3) {
			values = "0"+values;
		}
		return values;
	}

	/**
	 * Runs off the UI thread and reports only through the handler. Case 0 waits 700 ms, and case 1
	 * fetches a page into a new list.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				switch (what) {
				case 0:
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what = 0;
					break;
				case 1:
					// A new list per fetch keeps the page apart from categoryList until the
					// handler appends it on the UI thread.
					ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();
					success = getData(page);
					if (success) {
						msg.what = 1;
						msg.obj = page;
					} else {
						msg.what = HANDLE_ERROR;
					}
					break;
				// Any other value still sends a message whose what is 0, which the handler treats
				// as a finished refresh.
				default:
					break;
				}
				handler.sendMessage(msg);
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
	protected View createSuccessView() {
		// handle_data below relies on categoryList, which load() creates and fills.
		inflate = UIUtils.inflate(R.layout.activity_home_minor_repair);
		alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);

		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handle_data();
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// The list is created anew here, and the first page is fetched with plist as it stands.
		categoryList = new ArrayList<HashMap<String, String>>();
		success = getData(categoryList);
		if (success) {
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// super.getView reuses convertView and fills the text views named in handle_data's
			// from and to arrays.
			View view = super.getView(position, convertView, parent);
			// 获取当前position所代表的对象
			tempMap = categoryList.get(position);
			ViewHolder mHolder;
			// The holder is stored in the view's tag, so a recycled row skips the findViewById
			// lookups.
			if (view.getTag() == null) {
				mHolder = new ViewHolder();
				mHolder.iv_image = ((ImageView) view.findViewById(R.id.iv_image));
				mHolder.llayout_list = ((LinearLayout) view.findViewById(R.id.llayout_list));
				
				mHolder.relayout_pay = ((RelativeLayout) view.findViewById(R.id.relayout_pay));
				mHolder.tv_price_original = ((TextView) view.findViewById(R.id.tv_price_original));
				
				mHolder.relayout_pay1 = ((RelativeLayout) view.findViewById(R.id.relayout_pay1));
				mHolder.tv_price_original1 = ((TextView) view.findViewById(R.id.tv_price_original1));
				
				mHolder.relala = ((RelativeLayout) view.findViewById(R.id.relala));
				mHolder.tv_sanbao = ((TextView) view.findViewById(R.id.tv_sanbao));
				mHolder.tv_picc = ((TextView) view.findViewById(R.id.tv_picc));
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			// Both branches set visibility, because a recycled row keeps whatever an earlier
			// position left.
			if (tempMap.get("level").equals("非三包商家")) {
				mHolder.tv_sanbao.setVisibility(View.GONE);
			} else {
				mHolder.tv_sanbao.setVisibility(View.VISIBLE);
			}
			if (tempMap.get("picc").equals("0")) {
				mHolder.tv_picc.setVisibility(View.GONE);
			} else {
				mHolder.tv_picc.setVisibility(View.VISIBLE);
			}
			// The badge container hides only when both badges above are hidden.
			if (tempMap.get("picc").equals("0")&&tempMap.get("level").equals("非三包商家")) {
				mHolder.relala.setVisibility(View.GONE);
			} else {
				mHolder.relala.setVisibility(View.VISIBLE);
			}
			// "0:" is the form getData gives a pbs of "0", so that package block is hidden.
			if (tempMap.get("pbs").equals("0:")) {
				mHolder.relayout_pay.setVisibility(View.GONE);
			} else {
				mHolder.relayout_pay.setVisibility(View.VISIBLE);
			}
			if (tempMap.get("pb").equals("0:")) {
				mHolder.relayout_pay1.setVisibility(View.GONE);
			} else {
				mHolder.relayout_pay1.setVisibility(View.VISIBLE);
			}

			// 设置标识position
			mHolder.tv_sanbao.setTag(position);

			// Listeners are replaced on every bind, so a recycled row never opens an earlier
			// position's screens.
			mHolder.tv_sanbao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(Home_Minor_Repair.this,
							Sanbao.class);
					Bundle bundle = new Bundle();
					it.putExtras(bundle);
					startActivity(it);
				}
			});
			mHolder.tv_picc.setTag(position);
			mHolder.tv_picc
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(
									Home_Minor_Repair.this, Picc.class);
							Bundle bundle = new Bundle();
							it.putExtras(bundle);
							startActivity(it);
						}
					});

			mHolder.llayout_list.setTag(position);

			mHolder.llayout_list
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									Home_Minor_Repair.this,
									Find_Coupon_maintain_BusinessActivity.class);
							Bundle bundle = new Bundle();
							// position is final and captured, so the tap reads the id and name of
							// the row bound last.
							bundle.putString("businessId", categoryList.get(position).get("id"));
							bundle.putString("businessName", categoryList.get(position).get("name"));

							intent.putExtras(bundle);

							startActivity(intent);
						}
					});
			mHolder.relayout_pay.setTag(position);

			mHolder.relayout_pay
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									Home_Minor_Repair.this,
									Find_GoodsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("packId", categoryList.get(position).get("pids"));

							intent.putExtras(bundle);

							startActivity(intent);
						}
					});
			mHolder.relayout_pay1.setTag(position);

			mHolder.relayout_pay1
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(
									Home_Minor_Repair.this,
									Find_GoodsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("packId", categoryList.get(position).get("pid"));
							
							intent.putExtras(bundle);
							
							startActivity(intent);
						}
					});
			
			// setFlags replaces all paint flags, leaving only strike-through and anti-aliasing on
			// the original prices.
			mHolder.tv_price_original.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			mHolder.tv_price_original1.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			String url = getString(R.string.http_path) + tempMap.get("logo");
			mHolder.iv_image.setTag(url);
			// One downloader is created lazily and shared by every row.
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}
			// The placeholder is set first, so a recycled row doesn't show the previous logo while
			// the new one loads.
			mHolder.iv_image.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(url, mHolder.iv_image,
					getString(R.string.sdcard_path), Home_Minor_Repair.this,
					new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String url,
								ImageView imageView) {
							// The view is found again by its url tag. If the row was rebound to
							// another logo meanwhile, no view matches and the bitmap is dropped.
							ImageView mImageView = (ImageView) alv_list
									.findViewWithTag(url);
							if (mImageView != null) {
								mImageView.setImageBitmap(bitmap);
								// Clearing the tag keeps later lookups of the same url from
								// matching this view again.
								mImageView.setTag("");
							}
						}
					});

			return view;
		}

		/**
		 * Caches the row's subviews that getView changes itself, apart from the text views that
		 * SimpleAdapter fills.
		 */
		private class ViewHolder {
			ImageView iv_image;
			RelativeLayout relayout_pay,relayout_pay1;
			TextView tv_price_original,tv_price_original1;
			TextView tv_sanbao,tv_picc;
			RelativeLayout relala;
			LinearLayout llayout_list;
		}
	}
}
