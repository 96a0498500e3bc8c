/*
 * Lists the products of one package and lets the user pick one. load() reads the "bundle" extra
 * (pid, businessId, from), and getData fetches the package through HP_Model.HP064 into loadedList,
 * which goodsList then shares. createSuccessView builds the list through handle_data and
 * MyAdapter. A load-more gesture runs getData on a worker thread, and handler message 1 then calls
 * handle_dataMore to copy the new list into goodsList. A refresh only waits 700 ms before ending.
 * Tapping an item passes its fields and businessId on, either to a new screen or back to the
 * caller.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.HP_Model;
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

public class Find_Business_ChangeActivity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	AutoListView alv_list;
	View inflate;
	ArrayList<HashMap<String, String>> goodsList;
	ArrayList<HashMap<String, String>> loadedList;
	String message;
	Boolean success;
	HashMap<String, String> tempMap;
	int plist = 0;
	String groupPosition, childPosition, packId, businessId;
	SimpleAdapter adapter;
	ImageDownloader mDownloader;
	ImageView iv_back;
	TextView tv_title;
	Intent intent;

	final int HANDLE_ERROR = 13;

	/**
	 * load() overwrites this with the bundle value, which may be null. TextUtils.isEmpty treats
	 * null the same as "".
	 */
	private String from = "";
	
	/**
	 * Result size is 6 when the list size is a nonzero multiple of 6, otherwise 2. For example, 12
	 * items give 6 and 14 or 0 items give 2.
	 */
	private void handle_dataMore() {

		// The result is replaced, not appended. This is correct only because getData has just
		// assigned a new list to loadedList; if goodsList and loadedList were still the same
		// object, clear() would empty both and addAll would add nothing.
		goodsList.clear();
		goodsList.addAll(loadedList);
		int add = 0;
		if (goodsList.size() % 6 == 0 && !loadedList.isEmpty()) {
			add = 6;
		} else {
			add = 2;
		}
		// The result size is set before onLoadComplete, and notifyDataSetChanged then redraws the
		// list with the replaced data.
		alv_list.setResultSize(add);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();

		plist = plist + 6;

	}

	/**
	 * SimpleAdapter binds name and price into the two text views, and MyAdapter adds the picture.
	 * The adapter wraps goodsList itself, so later changes to that list show after
	 * notifyDataSetChanged.
	 */
	private void handle_data() {
		String[] keys = { "name", "price" };
		adapter = new MyAdapter(Find_Business_ChangeActivity.this,
				goodsList, R.layout.item_find_business_change, keys, new int[] { R.id.tv_child_name,
				R.id.tv_child_price });
		
		alv_list.setAdapter(adapter);
		alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of goodsList, so position 0 and entries whose id is
				// -1 are ignored, and position-1 indexes the data.
				if(position==0||id==-1)
					return;
				Intent intent = new Intent();
				intent.putExtra("flag", "flag");
				intent.putExtra("id", goodsList.get(position-1).get("id"));
				intent.putExtra("name", goodsList.get(position-1).get("name"));
				intent.putExtra("price", goodsList.get(position-1).get("price"));
				intent.putExtra("pic", goodsList.get(position-1).get("pic"));
				System.out.println(goodsList.get(position-1).get("pic"));
				intent.putExtra("businessId", businessId);
				intent.setClass(Find_Business_ChangeActivity.this,
						Find_Coupon_maintain_BusinessActivity.class);
				// With no "from" value the detail screen is opened; otherwise the same intent is
				// returned to the caller as RESULT_OK. In both cases this screen then finishes.
				if(TextUtils.isEmpty(from)){
					startActivity(intent);
				}else{
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});

		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);

		// The first result size is the item count, for example 6 when the package has six
		// products.
		alv_list.setResultSize(goodsList.size());

		plist = plist + 6;

	}

	public class MyAdapter extends SimpleAdapter {

		private ViewHolder mHolder;

		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * The text is bound by super.getView. The shared tempMap field is overwritten on every
		 * call. A recycled row reuses the ViewHolder kept in its tag, and its image is reset to
		 * the no_pic placeholder before the new download starts.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			tempMap = goodsList.get(position);
			if (view.getTag() == null) {
				mHolder = new ViewHolder();
				mHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			String url = null;
			url = getString(R.string.http_path) + tempMap.get("pic");

			mHolder.iv_image.setTag(url);
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}
			mHolder.iv_image.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(url, mHolder.iv_image,
					getString(R.string.sdcard_path),
					Find_Business_ChangeActivity.this, new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap, String url,
								ImageView img) {
							// The bitmap goes to whichever row now carries this URL as its tag. If
							// the row was reused for another product, no view matches, and nothing
							// is changed.
							ImageView imageView = (ImageView) alv_list.findViewWithTag(url);
							if (imageView != null) {
								imageView.setImageBitmap(bitmap);
								imageView.setTag("");
							}

						}
					});

			return view;
		}

		private class ViewHolder {
			ImageView iv_image;
		}
	}

	/**
	 * A new list is built into loadedList on every call, not appended to. A missing "price" becomes
	 * "" through optString, but any other missing key fails the whole load.
	 */
	private Boolean getData() {
		JSONObject json;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// loadedList is replaced before the request, so it stays an empty or partial list on
		// failure. load() still hands that list to goodsList.
		loadedList = list;
		try {
			String getData = new HP_Model(Find_Business_ChangeActivity.this)
					.HP064(packId);
			Log.e("HP064", getData);
			if (TextUtils.isEmpty(getData)) {
				return false;
			} else {
				json = new JSONObject(getData);
				message = json.getString("message");
				success = json.getBoolean("success");
				JSONArray jsonArray = json.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject pObject = jsonArray.getJSONObject(i);
					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("id", pObject.getString("pid"));
					tempMap.put("name", pObject.getString("pName"));
					tempMap.put("price", pObject.optString("price"));
					tempMap.put("pic", pObject.getString("pic"));
					list.add(tempMap);
				}
			}
			// The server's success flag is returned even when the list was parsed.
			return success;
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return false;
	}

	/**
	 * Divides by 1000 and formats with two decimals. An integer part of 0 prints nothing, so a
	 * leading 0 is added: 1500 gives "1.50", and 500 gives ".50", which becomes "0.50".
	 */
	private String doubleCutOut(Double number) {
		DecimalFormat df1 = new DecimalFormat("###.00");
		String numStr = df1.format(number / 1000);
		if (numStr.length() == 3) {
			numStr = "0" + numStr;
		}
		return numStr;
	}

	/**
	 * Runs on the thread that created the activity, so the list is only touched there. The worker
	 * thread in loadData only sends message codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_ERROR:
				Toast.makeText(getApplicationContext(), message, 0).show();
				break;
			case 0:
				alv_list.onRefreshComplete();
				break;
			case 1:
				handle_dataMore();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Code 0 fetches nothing and only delays the end of the refresh. Code 1 calls getData off the
	 * UI thread and reports either 1 or HANDLE_ERROR, in which case the handler shows the server
	 * message.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				switch (what) {

				case 0:
					// refresh
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what = 0;
					break;
				case 1:
					// load more
					if (success = getData())
						msg.what = 1;
					else
						msg.what = HANDLE_ERROR;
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
		inflate = UIUtils.inflate(R.layout.activity_find__business__change);
		alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handle_data();
		return inflate;
	}

	/**
	 * The "bundle" extra must be present, because getBundleExtra returns null otherwise and
	 * bundle.getString would then throw.
	 */
	@Override
	protected LoadingPager.LoadResult load() {
		intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		packId = bundle.getString("pid");
		businessId = bundle.getString("businessId");
		from = bundle.getString("from");
		System.out.println(groupPosition + "@@" + childPosition + "###"
				+ packId);
		LogCatUtil.e("ChangeActivity", groupPosition + "@@" + childPosition
				+ "###" + packId + "//" + from);
		success = getData();
		// goodsList becomes the same object as loadedList here. The next getData call gives
		// loadedList a new list, which is what lets handle_dataMore copy between them.
		goodsList = loadedList;
		if (success)
			return LoadingPager.LoadResult.SUCCESS;
		else
			return LoadingPager.LoadResult.ERROR;
	}

}
