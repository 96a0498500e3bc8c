/*
 * Shows a business's customer comments and its overall star rating, fetching them from the server
 * six at a time. load() reads the business id, fetches the first page through getData() and
 * reports success or error to the loading pager. createSuccessView() then builds the views, and
 * handle_data() binds messageList to the adapter. Pulling up calls onLoad(), which runs getData()
 * on a new thread and sends the outcome to the handler, which then calls handle_dataMore().
 * Pulling down fetches nothing and only ends the refresh. pageNum is the offset sent to the server
 * and grows by 6 after each successful page.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.model.HP_Model;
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
 * 商家评论列表界面
 */

public class Find_Business_CommentActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	AutoListView alv_list;
	SimpleAdapter adapter;

	String businessId;
	View inflate;
	// 当前页数
	int pageNum = 0;
	// 数据返回成功与否的状态
	Boolean success;
	String message;
	// 装有全部数据
	ArrayList<HashMap<String, String>> messageList;
	ImageView iv_back;
	RatingBar ratingBar;
	/**
	 * Overall score from the response's num field; getData() overwrites it on every page, but only
	 * handle_data() puts it on the rating bar.
	 */
	float starNum = 0;

	/**
	 * Scratch slot that MyAdapter.getView() points at the row being bound.
	 */
	HashMap<String, String> tempMap;
	// 定义默认失败状态的常量
	final int HANDLE_ERROR = 13;

	/**
	 * 4.主界面，当获取到数据并填充到文本框中时自动调用该方法
	 */
	private void handle_data() {

		ratingBar.setRating(starNum);

		// These keys must match the view ids in the next line one for one; rating_bar is left out
		// because MyAdapter sets the RatingBar itself.
		String[] from = {"date", "memo", "service_type", "car_type"};
		//实例化
		adapter = new MyAdapter(this, messageList, R.layout.item_find_business_comment, from, new int[]{R.id.tv_date, R.id.tv_memo, R.id.tv_service_type, R.id.tv_car_type});

		alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		alv_list.setAdapter(adapter);

		//实现该类，重写两个方法
		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);
		// Passes the first page's row count to the list, as handle_dataMore() does for later
		// pages.
		alv_list.setResultSize(messageList.size());
		//提示加载完毕
		alv_list.onLoadComplete();
		// Moves the offset to 6 after the first page, so the next onLoad() asks HP006 for rows
		// from 6 on.
		pageNum = pageNum + 6;

	}

	private void handle_dataMore() {
		// Passes 2 when the list size is not a multiple of 6 or the last page was empty (size still
		// pageNum), otherwise 6. For example, 14 rows give 14 % 6 = 2, so 2 is passed; 12 give 6.
		int result = (messageList.size() % 6 != 0 || messageList.size() <= pageNum) ? 2 : 6;
		alv_list.setResultSize(result);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();
		pageNum = pageNum + 6;

	}

	/**
	 * 5.连接网络，获取数据
	 */
	private Boolean getData() {
		try {

			HP_Model model = new HP_Model(this);

			// pageNum is a row offset (0, 6, 12, …) rather than a page index; Integer.parseInt
			// throws NumberFormatException if the businessId extra is missing or not numeric.
			String json = model.HP006(Integer.parseInt(businessId), pageNum);


			if (TextUtils.isEmpty(json)) {
				return false;
			} else {
				JSONObject jo_contents = new JSONObject(json);

				message = jo_contents.getString("message");
				success = jo_contents.getBoolean("success");

				starNum = (float) jo_contents.getDouble("num");

				JSONArray jsonArray = jo_contents.getJSONArray("commentList");

				final ArrayList<HashMap<String, String>> pageList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("rating_bar", object.getDouble("starNum") + "");
					tempMap.put("memo", object.getString("memo"));
					tempMap.put("service_type", object.getString("orderName"));
					tempMap.put("car_type", object.getString("carBrand"));
					// Keeps the first 10 characters of the date string, so the server's date must
					// be at least that long.
					tempMap.put("date", (object.getString("date")).substring(0, 10));
					pageList.add(tempMap);
				}
				// On the first load the adapter does not exist yet, so rows are added directly.
				// Later pages run on a worker thread, so the append and notify are posted to the
				// UI thread. This post is queued before loadData() sends its message, so the rows
				// are already in messageList when handle_dataMore() runs.
				if (adapter == null) {
					messageList.addAll(pageList);
				} else {
					handler.post(new Runnable() {
						public void run() {
							messageList.addAll(pageList);
							adapter.notifyDataSetChanged();
						}
					});
				}


			}
		} catch (JSONException e) {

			e.printStackTrace();
			return false;

		}


		// Returns the server's success flag. An empty response or JSON error returns false, and
		// then handle_dataMore() is not called, so pageNum stays put and the next load asks for
		// the same offset.
		return success;

	}

	/**
	 * 6.界面处理消息类
	 */

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 0:// 下拉刷新。
					alv_list.onRefreshComplete();
					break;

				case 1:// 获取下一页
					handle_dataMore();
					break;

				case HANDLE_ERROR:// 出现异常

					Toast.makeText(getApplicationContext(), "网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
					break;
				case 111:// 登录失效
					gotoLogin(Find_Business_CommentActivity.this);
					break;


			}
		}

		;
	};

	/**
	 * 7.开线程操作,linux子线程不能更新UI
	 *
	 * @param what 判断是那种类型的处理
	 */
	private void loadData(final int what) {
		// 开始线程
		new Thread(new Runnable() {
			public void run() {
				android.os.Message msg = handler.obtainMessage();
				switch (what) {
					// Refresh reloads no data: after a 700 ms pause it only reports completion.
					case 0:// 下拉刷新。
						try {

							Thread.sleep(700);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						msg.what = 0;
						break;
					case 1:// 获取下一页
						// Writes the shared success field from this worker thread; on failure,
						// HANDLE_ERROR toasts the message field that getData() set.
						success = getData();
						if (success)
							msg.what = 1;
						else
							msg.what = HANDLE_ERROR;

						break;

				}
				// 发送消息
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 7.下拉刷新,加载第一页数据，不需要加载数据
	 */
	@Override
	public void onRefresh() {
		loadData(0);
	}

	/**
	 * 8.加载更多，下一页数据，
	 */
	@Override
	public void onLoad() {
		loadData(1);

	}

	/**
	 * 设置内容的View
	 */
	@Override
	protected View createSuccessView() {

		inflate = UIUtils.inflate(R.layout.activity_find_business_comment);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
		ratingBar = (RatingBar) ViewUtils.findViewById(inflate, R.id.ratingBar);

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
	 * 初始化数据, 2 运行在子线程当中
	 */
	@Override
	protected LoadingPager.LoadResult load() {
		Intent intent = getIntent();
		businessId = intent.getStringExtra("businessId");
		messageList = new ArrayList<HashMap<String, String>>();
		success = getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}

	}

	/**
	 * Adds each comment's star rating on top of SimpleAdapter's binding of the four text fields.
	 */
	public class MyAdapter extends SimpleAdapter {

		private ViewHolder mHolder;

		public MyAdapter(Context context, List<? extends Map<String, ?>> data,
		                 int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
		                    final ViewGroup parent) {

			View itemView = super.getView(position, convertView, parent);
			// The rating is stored as a string such as "4.0" built from a double, so it is parsed
			// back to a float for the RatingBar.
			tempMap = messageList.get(position);
			// A recycled row already carries its holder as tag, so the RatingBar lookup runs once
			// per row view.
			if (itemView.getTag() == null) {
				mHolder = new ViewHolder();

				mHolder.item_ratingBar = (RatingBar) itemView
						.findViewById(R.id.ratingBar);

				itemView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) itemView.getTag();
			}

			mHolder.item_ratingBar.setRating(Float.parseFloat(tempMap.get("rating_bar")));


			return itemView;

		}

		private class ViewHolder {
			RatingBar item_ratingBar;

		}
	}


}
