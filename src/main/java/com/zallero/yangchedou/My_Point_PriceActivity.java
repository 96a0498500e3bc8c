/*
 * Shows a points or balance history, chosen by the "node" intent extra, as a paged list that grows
 * as the user scrolls. load() reads the extras and fetches the first page into dataList.
 * createSuccessView() then sets the header texts and binds MyAdapter to that same list. Each
 * load-more runs getData() on a worker thread, which writes pageRows, success and message; the
 * handler then appends pageRows on the main thread and advances beginNum by 6. Pull-to-refresh
 * fetches nothing: it waits 700 ms and then ends the refresh indicator.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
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

public class My_Point_PriceActivity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	/**
	 * Both are read from the launching intent in load(). node picks the labels and value colours
	 * and is sent with every request, while sum is shown exactly as received.
	 */
	String node, sum;
	TextView tv_title, tv_header, tv_sum;
	TextView tv_unit, tv_list_header;// 单位
	ImageView iv_back;
	AutoListView alv_plist;
	View inflate;
	SimpleAdapter adapter;

	Boolean success;
	String message;
	/**
	 * dataList is the adapter's backing list and only grows; pageRows holds just the page most
	 * recently parsed by getData().
	 */
	ArrayList<HashMap<String, String>> dataList;
	HashMap<String, String> hMap;
	ArrayList<HashMap<String, String>> pageRows;

	/**
	 * Offset sent with each request. It rises by 6 after the first page is shown and after each
	 * successful load-more, so a failed load-more asks for the same offset again.
	 */
	int beginNum = 0;

	/**
	 * Message codes shared by loadData() and handler; LOAD also marks a refresh request.
	 */
	private static final int LOAD = 0;
	final int HANDLE_DATAMORE = 1;
	final int HANDLE_ERROR = 13;

	@Override
	protected View createSuccessView() {
		// Relies on load() having run first, since setForView() dereferences node and
		// handler_data() binds dataList.
		inflate = UIUtils.inflate(R.layout.activity_my_point_price);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		tv_title = (TextView) ViewUtils.findViewById(inflate, R.id.tv_title);
		tv_header = (TextView) ViewUtils.findViewById(inflate, R.id.tv_header);
		tv_sum = (TextView) ViewUtils.findViewById(inflate, R.id.tv_sum);
		tv_unit = (TextView) ViewUtils.findViewById(inflate, R.id.tv_unit);
		tv_list_header = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_list_header);
		alv_plist = (AutoListView) ViewUtils.findViewById(inflate,
				R.id.alv_plist);

		setForView();
		handler_data();
		return inflate;
	}

	/**
	 * 为组件的文本设置值<br>
	 * 设置返回点击事件
	 */
	private void setForView() {
		String title, header, unit, list_header;

		// Only the exact string "MY032" gets the points labels; any other node gets the balance
		// labels.
		if (node.equals("MY032")) {
			title = "我的积分";
			header = "当前积分";
			unit = "分";
			list_header = "积分明细";
		} else {
			title = "我的余额";
			header = "当前余额";
			unit = "元";
			list_header = "消费明细";
		}

		tv_sum.setText(sum);
		tv_title.setText(title);
		tv_header.setText(header);
		tv_unit.setText(unit);
		tv_list_header.setText(list_header);

		// Button样式的返回事件
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				My_Point_PriceActivity.this.finish();
			}
		});
	}

	/**
	 * 更多数据处理<br>
	 * 对界面进行操作
	 */
	private void handle_datamore() {
		int pageSize;
		// Runs from handler after getData() has replaced pageRows on the worker thread, so the
		// adapter's list is changed only here and in load().
		dataList.addAll(pageRows);
		// A page of 6 or more rows reports 6, and any shorter page reports 2. For
		// example, 6 rows gives 6 and 0 or 2 rows gives 2.
		if (pageRows.size() >= 6) {
			pageSize = 6;
		} else {
			pageSize = 2;
		}
		alv_plist.setResultSize(pageSize);
		// onLoadComplete ends the footer's loading state, and notifyDataSetChanged then makes the
		// list draw the rows just appended.
		alv_plist.onLoadComplete();
		adapter.notifyDataSetChanged();
		beginNum += 6;
	}

	/**
	 * 第一次处理数据，对界面进行设值操作<br>
	 * 设置刷新和加载更多监听器
	 */
	private void handler_data() {
		// SimpleAdapter binds only title and date; MyAdapter fills tv_value itself with a sign and
		// a colour.
		String[] from = { "title", "date" };
		int[] to = { R.id.tv_title, R.id.tv_date };
		adapter = new MyAdapter(this, dataList, R.layout.item_point_price,
				from, to);
		alv_plist.setAdapter(adapter);
		alv_plist.setOnRefreshListener(this);
		alv_plist.setOnLoadListener(this);
		// The footer reports the rows load() fetched. beginNum is still 0 here; bumping it to 6
		// afterwards makes the first load-more ask for the page after the one load() fetched.
		alv_plist.setResultSize(dataList.size());
		beginNum += 6;
	}

	/**
	 * 獲取數據
	 */
	private Boolean getData() {
		// Rows are parsed into pageRows, and the caller appends them to dataList, which is never
		// cleared. Returns false for an empty response or a parse error. Otherwise it returns the
		// server's "success" flag.
		String result = null;
		MY_Model model = new MY_Model(this);
		try {
			result = model.MY032_033(node, beginNum);
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			JSONObject jo_result = new JSONObject(result);
			success = jo_result.getBoolean("success");
			message = jo_result.getString("message");
			JSONArray jsonArray = jo_result.getJSONArray("dataList");
			pageRows = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo_temp = jsonArray.getJSONObject(i);
				hMap = new HashMap<String, String>();
				hMap.put("title", jo_temp.getString("title"));
				hMap.put("date", jo_temp.getString("date"));
				hMap.put("value", jo_temp.getString("value"));
				pageRows.add(hMap);
			}

			return success;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 加载数据<br>
	 * 注意：LOAD为刷新，HANDLE_DATAMORE为加载更多
	 * 
	 * @param what
	 *            加载类型
	 */
	private void loadData(final int what) {
		// 在子线程中发送请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is taken before the switch so it is ready for whichever branch sends
				// it; the default branch sends nothing.
				Message handlemessage = handler.obtainMessage();
				switch (what) {
				// 刷新
				case LOAD:
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handlemessage.what = LOAD;
					handler.sendMessage(handlemessage);
					break;
				// 加载更多
				case HANDLE_DATAMORE:
					// getData() blocks on the network here, off the main thread. The success,
					// message and pageRows it writes are read later by the handler.
					if (getData()) {
						handlemessage.what = HANDLE_DATAMORE;
						handler.sendMessage(handlemessage);
					} else {
						handlemessage.what = HANDLE_ERROR;
						handler.sendMessage(handlemessage);
					}
					break;

				default:
					break;
				}

			}
		}).start();
	}

	/**
	 * 下拉回调方法[刷新]
	 */
	@Override
	public void onRefresh() {
		// Pull-down gesture from AutoListView; it only schedules the delayed LOAD message.
		loadData(LOAD);
	}

	/**
	 * 上滑回调方法[加载更多]
	 */
	@Override
	public void onLoad() {
		// 加载数据
		loadData(HANDLE_DATAMORE);
	}

	/**
	 * ListView中SimpleAdapter的重写类
	 */
	public class MyAdapter extends SimpleAdapter {

		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView binds title and date. The value text and colour are then set on every
			// call, so a recycled view never keeps a previous row's sign.
			View view = super.getView(position, convertView, parent);

			int colorPos;
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			// For points, a title of exactly "积分商城消费" is shown as a deduction: value "50" becomes
			// "-50" in deep orange, and any other title gives "+50" in lime green. Balance rows
			// always get "-" in deep orange.
			if (node.equals(getString(R.string.MY032))) {
				if (dataList.get(position).get("title").equals("积分商城消费")) {
					colorPos = R.color.deep_orange;
					tv_value.setTextColor(getResources().getColor(colorPos));
					tv_value.setText("-" + dataList.get(position).get("value"));
				} else {
					colorPos = R.color.lime_green;
					tv_value.setTextColor(getResources().getColor(colorPos));
					tv_value.setText("+" + dataList.get(position).get("value"));
				}
			} else {
				colorPos = R.color.deep_orange;
				tv_value.setTextColor(getResources().getColor(colorPos));
				tv_value.setText("-" + dataList.get(position).get("value"));
			}

			return view;
		}
	}

	@Override
	protected LoadingPager.LoadResult load() {
		Intent intent = getIntent();
		// Extras must be read and dataList created before getData, because getData uses node and
		// the rows it parses are appended to dataList.
		node = intent.getStringExtra("node");
		sum = intent.getStringExtra("sum");

		dataList = new ArrayList<HashMap<String, String>>();

		// Runs getData() directly. On failure dataList stays empty and the pager shows its error
		// state.
		success = getData();
		if (success) {
			dataList.addAll(pageRows);
			return LoadingPager.LoadResult.SUCCESS;
		}
		return LoadingPager.LoadResult.ERROR;
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread constructing the activity and
	 * delivers messages there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			case LOAD:
				alv_plist.onRefreshComplete();
				break;
			case HANDLE_DATAMORE:
				handle_datamore();
				break;
			// The toast shows the most recently parsed server message. beginNum is left unchanged,
			// and the footer's loading state is still ended.
			case HANDLE_ERROR:
				alv_plist.onLoadComplete();
				Toast.makeText(getApplicationContext(), "网络获取失败\n" + message,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

}
