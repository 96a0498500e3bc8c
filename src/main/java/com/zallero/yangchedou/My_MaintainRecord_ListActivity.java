/*
 * Shows a vehicle's maintenance records in a paged, pull-to-refresh list, with a header of car,
 * underpan and user values. load() checks the saved login flag and fetches the first page through
 * getData. getData stores the header values and queues the list update on the handler, then
 * createSuccessView builds the views and adapter. Later pages come from onLoad, which runs getData
 * on a new thread and lets the handler finish the load. plist is the shared record offset sent
 * with each request; tapping a record opens its detail screen, and returning from it reloads from
 * offset 0.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.entity.RepairRecord;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class My_MaintainRecord_ListActivity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	AutoListView alv_maintain_list;
	ImageView iv_back;
	View inflate;
	String underpan_num;
	String car_num;
	String user_name;
	TextView tv_underpan_num, tv_car_num, tv_user_name;
	private MyAdapter adapter;
	private String success;
	String message = "";

	/**
	 * Record offset passed to MY035. It starts at 0, becomes 6 once the first page is shown and
	 * grows by 6 after each loaded page, e.g. 0, 6, 12; onActivityResult sets it back to 0.
	 */
	int plist = 0;

	final int HANDLE_TYPE = 10;
	final int HANDLE_ERROR = 13;

	/**
	 * Runs on the thread that created it, here the activity's main thread, so list and adapter
	 * changes are applied there. Code 0 ends a pull refresh, 1 and HANDLE_TYPE finish a page load,
	 * and HANDLE_ERROR ends loading and shows a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				alv_maintain_list.onRefreshComplete();
				break;
			case 1:
				// 刷新数据
				handle_dataMore();
				break;
			case HANDLE_TYPE:
				handle_dataMore();
				break;
			case HANDLE_ERROR:
				alv_maintain_list.onLoadComplete();
				Toast.makeText(getApplicationContext(),"网络获取失败\n"+message,Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Fetches one page and reports HANDLE_TYPE when the result is "true", or HANDLE_ERROR for
	 * anything else, including the "" that getData returns for an empty reply.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			success = getData();
			Message msg = handler.obtainMessage();
			if (success.equals("true")) {
				msg.what = HANDLE_TYPE;
			} else {
				msg.what = HANDLE_ERROR;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Read by getData when a request starts: true replaces the list with the reply, false appends
	 * it.
	 */
	private boolean mIsStart = false;// 是否为下拉刷新

	@Override
	public void onRefresh() {
		mIsStart = true;
		// Code 0 only waits 700 ms and then ends the refresh indicator; no request is sent on this
		// path.
		loadData(0);
	}

	@Override
	public void onLoad() {
		// 加载数据
		mIsStart = false;
		// Requests the page at the current plist offset and appends it, since mIsStart is now
		// false.
		loadData(1);

	}

	private ArrayList<RepairRecord> datalist = new ArrayList<>();

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_maintainrecord);
		iv_back = (ImageView) ViewUtils.findViewById(inflate,
				R.id.iv_back);
		tv_underpan_num = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_underpan_num);
		tv_car_num = (TextView) ViewUtils
				.findViewById(inflate, R.id.tv_car_num);
		tv_user_name = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_user_name);
		alv_maintain_list = (AutoListView) ViewUtils.findViewById(
				inflate, R.id.alv_maintain_list);

		// These values were stored by getData from the first log entry; they stay null if the
		// reply had no logs.
		tv_underpan_num.setText(underpan_num);
		tv_car_num.setText(car_num);
		tv_user_name.setText(user_name);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		handle_Data();

		return inflate;
	}

	private void handle_Data() {
		// 监听
		adapter = new MyAdapter(this);
		alv_maintain_list.setAdapter(adapter);
		alv_maintain_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row n shows datalist.get(n - 1), so list position 0 maps to no record.
						// With exactly one record the early return is skipped, but the next check
						// still needs a position above 0.
						if (datalist.size() != 1) {
							if (position == 0 || id == -1) {
								return;
							}
						}
						// For example, position 3 opens record index 2, whose maintenance date is
						// sent as "mdate"; returning from the detail screen triggers
						// onActivityResult.
						if (position > 0 && datalist.size() > position - 1) {
							Intent intent = new Intent(
									My_MaintainRecord_ListActivity.this,
									My_MaintainRecord_DetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("mdate",
									datalist.get(position - 1)
											.getMaintentdate());
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						}

					}
				});
		// Reports the first page's record count so the list can judge whether more can be loaded.
		alv_maintain_list.setResultSize(datalist.size());
		alv_maintain_list.setOnRefreshListener(this);
		alv_maintain_list.setOnLoadListener(this);

		// The first page was fetched at offset 0, so the next onLoad asks for offset 6.
		plist = plist + 6;

		alv_maintain_list.onRefreshComplete();

	}

	private void handle_dataMore() {
		// A multiple of 6 past plist (a full page) reports 6 to the list view; anything else reports
		// 2. For example, 12 records give 6, while 8, 0 or an empty last page give 2.
		int size = 2;
		if (datalist.size() > plist) {
			if (datalist.size() % 6 == 0) {
				size = 6;
			}
		}
		alv_maintain_list.setResultSize(size);
		alv_maintain_list.onLoadComplete();
		// getData already posted the runnable that adds the new rows to datalist, and it sits
		// ahead of this message in the same queue.
		adapter.notifyDataSetChanged();

		// Moves the offset to the next page for the next request, even when the reply was short.
		plist = plist + 6;
	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		private class ViewHolder {
			TextView tv_business_name, tv_cateName, tv_service_item,
					tv_maintain_date,tv_mile_age, tv_memo;
			ImageView img_tupian1, img_tupian2, img_tupian3;
			LinearLayout layout_img;
		}

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View convertView1;
			// A fresh row and holder are built on every call, so all three image tags start as ""
			// and the image row's visibility starts from the layout.
			convertView1 = LayoutInflater.from(context).inflate(
					R.layout.item_my_maintainrecord, null);
			holder = new ViewHolder();
			holder.layout_img = (LinearLayout) convertView1
					.findViewById(R.id.layout_img);
			holder.img_tupian1 = (ImageView) convertView1
					.findViewById(R.id.img_tupian_1);
			holder.img_tupian2 = (ImageView) convertView1
					.findViewById(R.id.img_tupian_2);
			holder.img_tupian3 = (ImageView) convertView1
					.findViewById(R.id.img_tupian_3);

			holder.tv_business_name = (TextView) convertView1
					.findViewById(R.id.tv_business_name);
			holder.tv_cateName = (TextView) convertView1
					.findViewById(R.id.tv_cateName);
			holder.tv_service_item = (TextView) convertView1
					.findViewById(R.id.tv_service_item);
			holder.tv_maintain_date = (TextView) convertView1
					.findViewById(R.id.tv_maintain_date);
			holder.tv_mile_age = (TextView) convertView1
					.findViewById(R.id.tv_mile_age);
			holder.tv_memo = (TextView) convertView1
					.findViewById(R.id.tv_memo);

			holder.img_tupian1.setTag("");
			holder.img_tupian2.setTag("");
			holder.img_tupian3.setTag("");

			convertView1.setTag(holder);

			final RepairRecord repairRecord = datalist.get(position);
			holder.tv_cateName.setText(repairRecord.getCateBName());
			holder.tv_service_item.setText(repairRecord.getServiceitem());
			holder.tv_maintain_date.setText(repairRecord.getMaintentdate());
			holder.tv_mile_age.setText(repairRecord.getMileage());
			holder.tv_memo.setText(repairRecord.getMemo());
			// Pic holds one path, several paths joined by "|", or "" for none. A single path fills
			// the first image, with the base URL from http_path prefixed and the image cropped to
			// 80 by 80.
			if (!repairRecord.getPic().contains("|")
					&& !repairRecord.getPic().equals("")) {
					
				holder.layout_img.setVisibility(View.VISIBLE);
				
				String pic = repairRecord.getPic();
				Picasso.with(context).load(context.getString(R.string.http_path) + pic)
						.resize(80, 80).centerCrop().into(holder.img_tupian1);
				holder.img_tupian1.setTag(repairRecord.getPic());				
			}else if(repairRecord.getPic().contains("|")){
				holder.layout_img.setVisibility(View.VISIBLE);
				// For example, "a.jpg|b.jpg" splits into two parts, so the first two images load
				// and the third keeps its "" tag; parts past the third are not shown in the row.
				String[] piclist = repairRecord.getPic().split("\\|");
				if(piclist.length>=1){
					String pic = piclist[0];
					Picasso.with(context).load(context.getString(R.string.http_path) + pic)
							.resize(80, 80).centerCrop().into(holder.img_tupian1);
					holder.img_tupian1.setTag(pic);
				}
				if(piclist.length>=2){
					String pic = piclist[1];
					Picasso.with(context).load(context.getString(R.string.http_path) + pic)
							.resize(80, 80).centerCrop().into(holder.img_tupian2);
					holder.img_tupian2.setTag(pic);
				}
				if(piclist.length>=3){
					String pic = piclist[2];
					Picasso.with(context).load(context.getString(R.string.http_path) + pic)
							.resize(80, 80).centerCrop().into(holder.img_tupian3);
					holder.img_tupian3.setTag(pic);
				}
			} else {
				// An empty pic hides the whole image row.
				holder.layout_img.setVisibility(View.GONE);
			}

			holder.img_tupian1
					.setOnClickListener(new View.OnClickListener() {
						// 点击大图
						private String[] imageUrls = new String[]{""};
						@Override
						public void onClick(View v) {
							int position;
							// A single path opens the pager at index 0 with that path, a "|" list
							// passes all parts and starts at the first, and "" does nothing.
							if (!repairRecord.getPic().contains("|")
									&& !repairRecord.getPic().equals("")) {
								imageUrls[0] = repairRecord.getPic();
								position = 0;
								imageBrower(position, imageUrls);
							} else if (repairRecord.getPic().contains("|")) {
								String[] piclist = repairRecord.getPic().split("\\|");
								position = 0;
								imageBrower(position, piclist);
							}
						}
					});
			holder.img_tupian2
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = 1;
							// Opens the pager on the second part of the split pic; the third
							// image's listener below does the same at index 2.
							String[] imageUrls = repairRecord.getPic().split(
									"\\|");
							imageBrower(position, imageUrls);
						}
					});
			holder.img_tupian3
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = 2;
							String[] imageUrls = repairRecord.getPic().split(
									"\\|");
							imageBrower(position, imageUrls);
						}
					});
			return convertView1;
		}
	}

	// 从服务得到数据
	private String getData() {
		// Runs off the main thread. It returns the reply's success string, or "" when MY035
		// returns nothing, and callers compare that with "true".
		MY_Model my_model = new MY_Model(this);
		String str = my_model.MY035(plist);
		LogCatUtil.e("MY035", "" + str);
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		RepairRecord repairrecord = JsonUtil.json2T(str, RepairRecord.class);
		if (repairrecord.getSuccess().equals("true")) {
			if (repairrecord.getLogs().size() > 0) {
				car_num = repairrecord.getLogs().get(0).getCarnum();
				underpan_num = repairrecord.getLogs().get(0).getCarpanelnum();
				user_name = repairrecord.getLogs().get(0).getClientname();
			}
			final ArrayList<RepairRecord> newList = repairrecord.getMaintenanceList();
			// mIsStart is copied now because a refresh or load may change it before the posted
			// runnable runs.
			final boolean replace = mIsStart;
			// Posted before the caller sends its result message, so the handler applies the new
			// rows before handle_dataMore reads datalist.size().
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (replace) {
						// 刷新
						datalist.clear();
						// 添加新数据
						if (newList != null) {
							// The reply's list becomes datalist itself; if it is null, the list
							// stays empty after the clear.
							datalist = newList;
						}
					} else {
						if (newList != null && newList.size() > 0) {
							for (int i = 0, len = newList.size(); i < len; i++) {
								datalist.add(newList.get(i));
							}
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

		return repairrecord.getSuccess();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Empties the shown list and restarts at offset 0, then fetches the first page again,
		// which is appended or replaced according to the current mIsStart.
		datalist.clear();
		adapter.notifyDataSetChanged();
		plist = 0;
		loadData(1);
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// 判断是否登录过
		if (!GetSharedData.GetData(this, "sign", false)) {
			startActivity(new Intent(this, User_LoginActivity.class));
			finish();
			return null;
		}
		// The first fetch uses plist 0 with mIsStart false, so its rows are appended to the empty
		// list.
		success = getData();
		// 判断网络是否连接成功
		if (success.equals("true")) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}
	}

	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				// A what of 1 fetches a page and reports 1 or HANDLE_ERROR; 0 only delays before
				// ending the refresh.
				switch (what) {
				case 1:
					success = getData();
					if (success.equals("true")) {
						msg.what = 1;
					} else {
						msg.what = HANDLE_ERROR;
					}
					break;
				case 0:
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what = 0;
					break;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Opens ImagePagerActivity with the paths under "image_urls" and the starting index under
	 * "image_index".
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(My_MaintainRecord_ListActivity.this,
				ImagePagerActivity.class);
		// 图片地址
		intent.putExtra("image_urls", urls);
		// 点击的位置
		intent.putExtra("image_index", position);
		this.startActivity(intent);
	}
}
