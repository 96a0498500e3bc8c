/*
 * Shows a paged list of points-mall goods fetched six at a time from MY018. load() creates
 * dataList and fetches the first page, then createSuccessView() binds the list through
 * handle_data(), which advances startNum. Later pages come from onLoad(): it runs getData() on a
 * worker thread, getData() hands the rows to the handler thread, and loadData() then sends a
 * message, so handle_dataMore() sees the new rows. MyAdapter fills each row and loads its picture,
 * matching a finished download back to its row by the URL held as the picture's tag.
 */
package com.zallero.yangchedou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.methods.OnImageDownload;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: My_Integral_MallActivity
* @Description: 积分商城
 */
public class My_Integral_MallActivity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	/**
	 * Offset passed to MY018; the first page uses 0, then 6, 12 and so on, since each handled page
	 * adds 6.
	 */
	int startNum = 0;// 加载编号

	ImageView iv_back;
	AutoListView alv_list;
	View inflate;

	Boolean success; // 远程调用是否成功
	String message;

	/**
	 * Rows behind the adapter; each map holds id, goodsName, goodsPrice, goodsPoint and goodsImg
	 * as strings.
	 */
	ArrayList<HashMap<String, String>> dataList;
	HashMap<String, String> tempMap;
	SimpleAdapter adapter;
	ImageDownloader mDownloader;

	/**
	 * Message code for a failed load-more, kept apart from 0 (refresh) and 1 (more data) used by
	 * loadData.
	 */
	final int HANDLE_ERROR = 13;
	
	/**
	 * Created with no looper argument, so it runs on the thread that builds the activity; worker
	 * threads from loadData report back through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 下拉刷新
				alv_list.onRefreshComplete();
				break;
			case 1:
				// 加载更多数据
				handle_dataMore();
				break;
			case HANDLE_ERROR:
				// Ends the loading state on failure too, and shows the message parsed from the
				// last response.
				alv_list.onLoadComplete();
				Toast.makeText(getApplicationContext(),"网络获取失败\n"+message, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Title: handle_dataMore
	 * @Description: 处理更多 的数据
	 * @param
	 * @return void
	 */
	private void handle_dataMore() {
		int size = 0;
		// A total that is not a multiple of 6 means the last page came back short: 14 rows gives
		// 14 % 6 = 2, so size 2; 12 rows gives size 6.
		if (dataList.size() % 6 != 0) {
			// 没有更多数据
			size = 2;
		} else {
			size = 6;
		}
		alv_list.setResultSize(size);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();
		// The next request starts 6 further on, whatever this page held.
		startNum += 6;
	}

	/**
	 * @Title: handle_data
	 * @Description: 处理首次加载的数据
	 * @param
	 * @return void
	 */
	private void handle_data() {
		// SimpleAdapter maps goodsName and goodsPoint to tv_title and tv_integral; the other
		// fields are set in MyAdapter.getView.
		String[] col_datalist = { "goodsName", "goodsPoint" };
		adapter = new MyAdapter(My_Integral_MallActivity.this, dataList,
				R.layout.item_my_integral_mall, col_datalist, // 设置列表的列标记
				new int[] { R.id.tv_title, R.id.tv_integral });
		alv_list.setAdapter(adapter);

		alv_list.setOnItemClickListener(null);
		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);
		alv_list.setResultSize(dataList.size());
		
		// The first page used offset 0, so the next load asks from 6.
		startNum += 6;
	}
	
	/**
	 * Adds the picture, struck-through old price and exchange button on top of the two mapped text
	 * columns.
	 */
	public class MyAdapter extends SimpleAdapter {
		
		private ViewHolder mHolder;

		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// tempMap here is a local reference to this row's map, taken before any field is
			// read.
			HashMap<String, String> tempMap = dataList.get(position);

			// A view without a tag is newly inflated; recycled views already carry their
			// ViewHolder, so the lookups run once per view.
			if(view.getTag() == null){
				mHolder = new ViewHolder();
				mHolder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
				mHolder.tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
				mHolder.tv_exchange = (TextView) view.findViewById(R.id.tv_exchange);
				view.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) view.getTag();
			}
			
			final String imgPath = getString(R.string.http_path) + tempMap.get("goodsImg");
			// The URL tag lets the download callback find this row's picture; a recycled row gets
			// a new URL, so a late download for its old item finds no view.
			mHolder.iv_pic.setTag(imgPath);
			// OR-ing in the strike flag keeps the paint's other flags.
			mHolder.tv_old_price.getPaint().setFlags(mHolder.tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
			mHolder.tv_old_price.setText(String.format(getString(R.string.item_old_price), tempMap.get("goodsPrice")));
			mHolder.tv_exchange.setOnClickListener(null);
			
			// One downloader, made on first use, serves every row.
			if (mDownloader == null)
				mDownloader = new ImageDownloader();
			// Shows the placeholder until this URL's download finishes, so a recycled row doesn't
			// keep the previous item's picture.
			mHolder.iv_pic.setImageResource(R.drawable.no_pic);
			mDownloader.imageDownload(imgPath, mHolder.iv_pic, getString(R.string.sdcard_path),
					My_Integral_MallActivity.this, new OnImageDownload() {
						@Override
						public void onDownloadSucc(final Bitmap bitmap, final String url,final ImageView imageView) {
							// Looks the view up by URL rather than using imageView, since the row
							// may have been reused for another item by now.
							ImageView iv = (ImageView) alv_list.findViewWithTag(url);
							if (iv != null) {
								iv.setImageBitmap(bitmap);
								// Clearing the tag stops a later callback for the same URL from
								// matching this view.
								iv.setTag("");
							}
						}
					});

			return view;
		}
		
		private class ViewHolder{
			ImageView iv_pic;
			TextView tv_old_price;
			TextView tv_exchange;
		}
	
	}

	private Boolean getData() {
		// Rows parsed from this response; they reach dataList only in the finally block.
		final ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();
		try {
			// 获取到json字符串
			String jsonData = new MY_Model(My_Integral_MallActivity.this)
					.MY018(startNum);
			if (TextUtils.isEmpty(jsonData))
				return false;
			JSONObject jsonObject = new JSONObject(jsonData);
			// getBoolean, getString and getJSONArray throw JSONException when a key is missing,
			// which is caught below as a failure.
			success = jsonObject.getBoolean("success");
			message = jsonObject.getString("message");
			JSONArray array = jsonObject.getJSONArray("goodsList");
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.getJSONObject(i);
				tempMap = new HashMap<String, String>();
				tempMap.put("id", jsonObject.getString("id"));
				tempMap.put("goodsName", jsonObject.getString("goodsName"));
				tempMap.put("goodsPrice", jsonObject.getString("goodsPrice"));
				tempMap.put("goodsPoint", jsonObject.getString("goodsPoint"));
				tempMap.put("goodsImg", jsonObject.getString("goodsImg"));
				page.add(tempMap);
			}
			// The server's success flag decides the result even when goodsList held rows.
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every exit, including the empty-response return and a caught JSONException.
			if (adapter == null) {
				// Nothing is bound to the list yet, so it can be filled here.
				dataList.addAll(page);
			} else {
				// The shown list only changes on the handler's thread.
				final ArrayList<HashMap<String, String>> target = dataList;
				// This post is queued before loadData sends its message to the same handler, so
				// the rows are added before handle_dataMore counts them.
				handler.post(new Runnable() {
					public void run() {
						target.addAll(page);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * what 0 is refresh and 1 is load-more; either way the work runs off the UI thread and ends
	 * with one message to handler.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				switch (what) {
				case 0:
					try {
						// Refresh fetches nothing; the pause only keeps the refresh state shown
						// for 700 ms before message 0 ends it.
						Thread.sleep(700);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what = 0;
					break;
				case 1:
					success = getData();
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

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_integral_mall);

		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Needs dataList already filled by load(), since handle_data binds it and sets the result
		// size from its count.
		handle_data();

		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// A fresh list on each load, with adapter still null, so getData fills it directly.
		dataList = new ArrayList<HashMap<String, String>>();
		success = getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}
	}

}
