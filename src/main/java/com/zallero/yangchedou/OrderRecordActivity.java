/*
 * Lists the user's maintenance booking records with pull-down refresh. Resuming the screen starts
 * a refresh whose listener calls requestData. requestData shows a wait dialog, fetches the record
 * JSON with MY_Model.MY068 on a pool thread and posts it to handler. On the main thread, handler
 * parses it into OrderRecord, replaces datalist and tells MyAdapter to redraw. MyAdapter reads
 * datalist directly, so all changes to it stay on the main thread. Tapping a row whose state
 * contains 已预约 opens OrderRecordDetailActivity with that record's id.
 */
package com.zallero.yangchedou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.OrderRecord;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshBase;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

public class OrderRecordActivity extends AllBaseActivity {

	/**
	 * Set by the generated OrderRecordActivity$$ViewInjector, which assigns these fields directly;
	 * that is why they are package-private rather than private.
	 */
	@InjectView(R.id.listview)
	PullToRefreshListView listview;
	@InjectView(R.id.no_data_iv)
	ImageView no_data_iv;
	@InjectView(R.id.mer_detial_back)
	ImageButton mer_detial_back;
	@InjectView(R.id.bar_title_text)
	TextView bar_title_text;

	private MyAdapter adapter;
	/**
	 * Shared by handler, MyAdapter and the item click listener; it is only changed inside
	 * handleMessage, followed by notifyDataSetChanged.
	 */
	private ArrayList<OrderRecord> datalist = new ArrayList<OrderRecord>();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_common_list_layout;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		bar_title_text.setText("预约保养商家记录");
		mer_detial_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}

	private void initView() {
		// Only pull-down refresh is enabled, so onPullUpToRefresh is left empty.
		listview.setPullLoadEnabled(false);
		listview.setScrollLoadEnabled(false);
		listview.setPullRefreshEnabled(true);
		adapter = new MyAdapter(this);
		listview.getRefreshableView().setCacheColorHint(0);
		listview.getRefreshableView().setDividerHeight(4);
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows whose state text contains 已预约 open the detail screen; taps on rows in
				// any other state do nothing.
				if (datalist.get(position).getState().contains("已预约")) {
					Intent intent = new Intent(OrderRecordActivity.this, OrderRecordDetailActivity.class);
					intent.putExtra("id", datalist.get(position).getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Starts a pull-down refresh on every resume; the refresh listener is the only caller of
		// requestData, so this is what loads and reloads the list, including on return from the
		// detail screen.
		listview.doPullRefreshing(true, 200);
		super.onResume();
	}

	private void requestData() {
		// runOnUiThread lets the dialog be shown whatever thread calls requestData; the dialog is
		// dismissed in handleMessage once the result arrives.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 显示网络加载动画
				ToastUtil.showDialog(OrderRecordActivity.this, "请稍候", R.layout.mydialog_network_load);
			}
		});
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// The network call runs on the pool thread, and its result goes to the main thread
				// only through the handler message with what 1.
				String result = new MY_Model(OrderRecordActivity.this).MY068();
				Message msg = new Message();
				msg.obj = result;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 通过handle接受信息，并传递给主线程
	 */
	private Handler handler = new Handler() {
		// A Handler built with no looper argument binds to the creating thread's looper; since
		// this field is initialised while the activity is constructed on the main thread,
		// handleMessage runs there.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ToastUtil.dismissDialog();
				// A null or empty result shows a failure toast and ends the refresh, leaving the
				// current list unchanged.
				if (msg.obj == null) {
					ToastUtil.showShortToast(OrderRecordActivity.this, "请求失败");
					listview.onPullDownRefreshComplete();
					return;
				}
				String o = msg.obj.toString();
				LogCatUtil.e("MY068", "/" + o);
				if (TextUtils.isEmpty(o)) {
					ToastUtil.showShortToast(OrderRecordActivity.this, "请求失败");
					listview.onPullDownRefreshComplete();
					return;
				}

				OrderRecord rc = JsonUtil.json2T(o, OrderRecord.class);
				// The list is cleared before the success check. A failed response leaves the list
				// empty and shows the server message. A successful response with zero records
				// empties the list and shows no_data_iv.
				datalist.clear();
				if (rc.isSuccess()) {
					if (rc.getResultList().size() > 0) {
						no_data_iv.setVisibility(View.GONE);
						datalist.addAll(rc.getResultList());
					} else {
						no_data_iv.setVisibility(View.VISIBLE);
					}
				} else {
					ToastUtil.showShortToast(OrderRecordActivity.this, rc.getMessage());
				}
				adapter.notifyDataSetChanged();
				listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
				listview.onPullDownRefreshComplete();
				listview.onPullUpRefreshComplete();

			}
		}
	};

	public class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int i) {
			return datalist.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Row id is simply the position.
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new convertView stores a ViewHolder in its tag and a reused one
			// returns it, so findViewById runs once per row view.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_order_record_layout, null);
				holder.item_bname = (TextView) convertView.findViewById(R.id.item_bname);
				holder.item_packname = (TextView) convertView.findViewById(R.id.item_packname);
				holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
				holder.item_phone = (TextView) convertView.findViewById(R.id.item_phone);
				holder.llayout_list = (LinearLayout) convertView.findViewById(R.id.llayout_list);
				holder.item_state = (TextView) convertView.findViewById(R.id.item_state);
				holder.item_address = (TextView) convertView.findViewById(R.id.item_address);
				holder.item_state_time = (TextView) convertView.findViewById(R.id.item_state_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_packname.setText("套餐名称：" + datalist.get(position).getPackName());
			holder.item_bname.setText("商家名称：" + datalist.get(position).getBname());
			holder.item_date.setText("预约日期：" + datalist.get(position).getOrderDate());
			holder.item_phone.setText("商家电话：" + datalist.get(position).getBphone());
			holder.item_address.setText("商家地址：" + datalist.get(position).getAddress());
			holder.item_state.setText("订单状态：" + datalist.get(position).getState());
			// States are tested in order. Text containing 完成 shows the completion date; otherwise
			// text containing 失效 or 取消 shows the cancel date. Any other state hides the time line,
			// which must be reset because a recycled view may still show it.
			if (datalist.get(position).getState().contains("完成")) {
				holder.item_state_time.setVisibility(View.VISIBLE);
				holder.item_state_time.setText("完成时间：" + datalist.get(position).getQr_date());
			} else if (datalist.get(position).getState().contains("失效") || datalist.get(position).getState().contains("取消")) {
				holder.item_state_time.setVisibility(View.VISIBLE);
				holder.item_state_time.setText("失效时间：" + datalist.get(position).getCancel_date());
			} else {
				holder.item_state_time.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class ViewHolder {
		TextView item_packname;
		TextView item_date;
		LinearLayout llayout_list;
		TextView item_bname;
		TextView item_phone;
		TextView item_address;
		TextView item_state;
		TextView item_state_time;
	}

}
