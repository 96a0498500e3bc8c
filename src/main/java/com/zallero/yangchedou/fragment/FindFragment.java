/*
 * Shows a pageable list of nearby businesses with two switches: a list of already viewed shops and
 * a find list filtered by a category dropdown. Each load sets mIsStart and plist and then calls
 * requestData, which shows a wait dialog and runs DI004 with plist and state on a pool thread. The
 * reply comes back through handler, which replaces or appends to datalist and refreshes MyAdapter.
 * The click handlers and the dropdown only change state, click, plist and mIsStart before starting
 * a refresh, so these fields form the query state that requestData reads.
 */
package com.zallero.yangchedou.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zallero.yangchedou.BusineDetailUpkeepActivity;
import com.zallero.yangchedou.BusineDetailWashCarActivity;
import com.zallero.yangchedou.My_Car_ResetActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.SpinerPopWindow;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.LoginBean;
import com.zallero.yangchedou.entity.NearbyBusiness;
import com.zallero.yangchedou.model.DI_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.util.AndroidSessionUtils;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshBase;
import com.zallero.yangchedou.view.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FindFragment extends Fragment implements View.OnClickListener {

	@InjectView(R.id.mer_detial_back)
	ImageButton mer_detial_back;

	@InjectView(R.id.bar_title_text)
	TextView bar_title_text;

	@InjectView(R.id.tv_looked_business)
	TextView tv_looked_business;

	@InjectView(R.id.tv_find_business)
	TextView tv_find_business;

	@InjectView(R.id.listview)
	PullToRefreshListView listview;

	@InjectView(R.id.no_data_iv)
	ImageView no_data_iv;

	@InjectView(R.id.line_flag)
	View line_flag;
	
	/**
	 * Offset passed to DI004. A fresh load resets it to 0 and each pull-up adds 6, so the first
	 * three pages use 0, 6 and 12.
	 */
	private int plist = 0;
	private MyAdapter adapter;
	/**
	 * Sent to DI004 together with plist. The viewed-shops click sets 1, 全部 or returning to the
	 * find list sets 2, and the dropdown picks 3 to 5.
	 */
	private int state = 2; // 1-看过的车店,2-发现车店,3-查看洗车车店,4-查看保养车店,5-查看钣喷车店

	/**
	 * Backs MyAdapter and the item click handler at the same positions. It is changed only inside
	 * handler, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<NearbyBusiness> datalist = new ArrayList<NearbyBusiness>();
	/**
	 * Tells handler to replace datalist when true or append to it when false. Every path that
	 * resets plist to 0 also sets it to true.
	 */
	private boolean mIsStart = false;// 是否从第一页重新加载
	private int click = 1;// 1-发现车店,0-看过的车店

	private List<String> find_list = new ArrayList<String>();
	private SpinerPopWindow<String> mSpinerPopWindow;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_find_layout, null);
		// Injection must come before initView, because initView dereferences the injected views at
		// once.
		ButterKnife.inject(this, view);
		initView();
		// onCreateView never calls requestData directly, so the first load depends on
		// doPullRefreshing reaching the refresh listener set in initView.
		listview.doPullRefreshing(true, 200);
		return view;
	}

	private void initView() {

		mer_detial_back.setVisibility(View.GONE);
		bar_title_text.setText("发现附近商家");

		// These labels double as keys: itemClickListener compares the tapped label to these exact
		// strings to choose state, so a renamed label must also change there.
		find_list.add("全部");
		find_list.add("洗车");
		find_list.add("保养");
		find_list.add("钣喷");

		tv_looked_business.setOnClickListener(this);
		tv_find_business.setOnClickListener(this);

		// itemClickListener and dismissListener are field initializers, so they already exist when
		// initView runs.
		mSpinerPopWindow = new SpinerPopWindow<String>(getActivity(),
				find_list, itemClickListener);
		mSpinerPopWindow.setOnDismissListener(dismissListener);

		listview.setPullLoadEnabled(true);
		listview.setScrollLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		
		adapter = new MyAdapter(getActivity());
		listview.getRefreshableView().setCacheColorHint(0);
		listview.getRefreshableView().setDividerHeight(0);
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at offset 0 and tells handler to replace the list.
				mIsStart = true;
				plist = 0;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up advances the offset by 6 and tells handler to append.
				mIsStart = false;
				plist += 6;
				requestData();
			}
		});
		listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
		listview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// isLogin may open another screen and return false; in that case the tap
						// opens no detail page.
						if (isLogin()) {
							// A category containing 洗车 opens the wash-car detail and any other
							// category opens the upkeep detail. Both get the id, converted with
							// Long.valueOf, under businessId.
							if (datalist.get(position).getCategory()
									.contains("洗车")) {

								Intent intent = new Intent(getActivity(),
										BusineDetailWashCarActivity.class);
								intent.putExtra("businessId",
										Long.valueOf(datalist.get(position).getId()));
								startActivity(intent);
							} else {

								Intent intent = new Intent(getActivity(),
										BusineDetailUpkeepActivity.class);
								intent.putExtra("businessId",
										Long.valueOf(datalist.get(position).getId()));
								startActivity(intent);
							}
						}

					}

				});
	}

	/**
	 * Returns true only when a session LoginBean exists, the sign flag is true, the application
	 * token is non-empty, the bean has a non-empty car id and HomeFragmentNew.carId is not "0". If
	 * logged in without a car, it starts My_Car_ResetActivity with coco set to "0"; otherwise it
	 * starts User_LoginActivity. Both of these cases return false.
	 */
	private boolean isLogin() {

		LoginBean loginBean = (LoginBean) AndroidSessionUtils
				.get("operatorLogin");
		if (loginBean != null
				&& GetSharedData.GetData(getActivity(),
						"sign", false)
				&& !YangchedouApplication.getInstance().token.equals("")) {

			// 判断是否有默认车辆
			if (loginBean.getCarId() != null && !loginBean.getCarId().equals("") && !HomeFragmentNew.carId.equals("0")) {
				return true;
			} else {
				Intent intent = new Intent(getActivity(),
						My_Car_ResetActivity.class);
				intent.putExtra("coco", "0");
				startActivity(intent);
				return false;
			}
		} else {

			Intent intent = new Intent(getActivity(), User_LoginActivity.class);
			startActivity(intent);
			return false;
		}
	}

	// 设置发现商家右侧的箭头图标
	private void setTextImage(int resId) {
		// Bounds must be set by hand because setCompoundDrawables draws with the drawable's
		// current bounds; here the minimum size is used.
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_find_business.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * On a dropdown pick, it closes the popup, resets to a fresh first page and maps the label to
	 * state (全部 2, 洗車 3, 保养 4, 钣喷 5) before refreshing. A label that matches none of these leaves
	 * state unchanged.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			mSpinerPopWindow.dismiss();
			mIsStart = true;
			plist = 0;

			if (find_list.get(position).equals("全部")) {
				state = 2;
			} else if (find_list.get(position).equals("洗车")) {
				state = 3;
			} else if (find_list.get(position).equals("保养")) {
				state = 4;
			} else if (find_list.get(position).equals("钣喷")) {
				state = 5;
			}
			listview.doPullRefreshing(true, 200);

		}
	};

	/**
	 * Puts the down arrow back when the dropdown closes, undoing the up arrow that onClick sets
	 * when it opens the dropdown.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			setTextImage(R.drawable.icon_down);
		}
	};

	/**
	 * Handles what requestData posts. A null or empty reply shows 请求失败. A successful reply
	 * replaces datalist when mIsStart is true and appends to it otherwise. A reply that is not
	 * successful shows the server message and keeps the current list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Closing the dialog first means every outcome below, including the early returns,
			// ends the dialog opened in requestData.
			ToastUtil.dismissDialog();

			switch (msg.what) {

			case 1:

				// Both refresh indicators are ended because the request may have come from either
				// a pull-down or a pull-up.
				if (msg.obj == null) {
					ToastUtil.showShortToast(getActivity(), "请求失败");
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
					return;
				}

				String result = msg.obj.toString();
				LogCatUtil.e("DI004", "/" + result);
				// 获取数据
				if (TextUtils.isEmpty(result)) {
					ToastUtil.showShortToast(getActivity(), "请求失败");
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
					return;
				}

				// 成功则获取数据
				NearbyBusiness nearbyBusiness = JsonUtil.json2T(result,
						NearbyBusiness.class);
				if (nearbyBusiness.isSuccess()) {

					// A fresh load replaces everything and turns pull-up back on, since an earlier
					// empty page may have turned it off.
					if (mIsStart) {
						datalist.clear();
						datalist.addAll(nearbyBusiness.getBusinessList());
						listview.setPullLoadEnabled(true);
					} else {
						// An empty or missing page while appending marks the end. For example, if
						// plist is 12 and no items come back, pull-up stays off until a fresh
						// load.
						if (nearbyBusiness.getBusinessList() == null
								|| nearbyBusiness.getBusinessList().size() == 0) {
							ToastUtil.showShortToast(getActivity(), "没有数据了");
							listview.setPullLoadEnabled(false);
						} else {
							for (NearbyBusiness bean : nearbyBusiness
									.getBusinessList()) {
								datalist.add(bean);
							}
							listview.setPullLoadEnabled(true);
						}
					}
					adapter.notifyDataSetChanged();

					// The empty-state image shows only when the list is still empty after this
					// update.
					if (datalist.size() > 0) {
						no_data_iv.setVisibility(View.GONE);
					} else {
						no_data_iv.setVisibility(View.VISIBLE);
					}

				} else {
					ToastUtil.showShortToast(getActivity(),
							nearbyBusiness.getMessage());
				}

				listview.setHasMoreData(true);
				listview.setLastUpdatedLabel(DateUtils.magicTime("MM-dd HH:mm"));
				listview.onPullDownRefreshComplete();
				listview.onPullUpRefreshComplete();
				break;

			}
		}
	};

	/**
	 * A tap on tv_looked_business always switches to the viewed list (state 1) with a fresh load.
	 * A tap on tv_find_business coming from the viewed list (click 0) returns to state 2 and
	 * reloads. When the find list is already shown (click 1), it instead opens the dropdown below
	 * line_flag, as wide as the tab, with the up arrow.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_looked_business:
			mIsStart = true;
			plist = 0;
			state = 1;
			click = 0;

			tv_looked_business.setTextColor(getActivity().getResources()
					.getColor(R.color.deep_blue));
			tv_find_business.setTextColor(getActivity().getResources()
					.getColor(R.color.light_black));

			listview.doPullRefreshing(true, 200);
			break;

		case R.id.tv_find_business:

			tv_looked_business.setTextColor(getActivity().getResources()
					.getColor(R.color.light_black));
			tv_find_business.setTextColor(getActivity().getResources()
					.getColor(R.color.deep_blue));

			if (click == 0) {
				mIsStart = true;
				plist = 0;
				click = 1;
				state = 2;
				listview.doPullRefreshing(true, 200);
			} else {

				mSpinerPopWindow.setWidth(tv_find_business.getWidth());
				mSpinerPopWindow.showAsDropDown(line_flag, 0, 0);
				setTextImage(R.drawable.icon_up);
			}
			break;
		}

	}

	private void requestData() {

		// The dialog is posted with runOnUiThread so that it appears on the main thread whichever
		// thread calls requestData.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				ToastUtil.showDialog(getActivity(), "请稍候",
						R.layout.mydialog_network_load);
			}
		});
		// DI004 runs as a ThreadPoolManager task and reads plist and state when the task runs. Its
		// raw result goes to handler as message 1 with the result in obj.
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {

				String result = new DI_Model(getActivity()).DI004(plist,
						state);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * Reads the fragment's datalist directly, so its rows always match what handler keeps; the
	 * item id is the position.
	 */
	public class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			super();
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

			ViewHolder holder = null;

			// Each row is inflated once and its child views are cached in a ViewHolder tag;
			// recycled rows reuse the cached holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_find_businesslist, null);
				holder = new ViewHolder();

				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder.tv_sanbao = (TextView) convertView
						.findViewById(R.id.tv_sanbao);
				holder.tv_picc = (TextView) convertView
						.findViewById(R.id.tv_picc);
				holder.tv_2 = (ImageView) convertView.findViewById(R.id.tv_2);
				// The layout's original icon is saved so that a row matching neither 洗车 nor 钣喷 can
				// get it back after being recycled from a row that did match.
				holder.tv_2_default = holder.tv_2.getDrawable();
				holder.tv_xc_yearcard = (TextView) convertView
						.findViewById(R.id.tv_xc_yearcard);
				holder.tv_by_yearcard = (TextView) convertView
						.findViewById(R.id.tv_by_yearcard);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NearbyBusiness nearByBusiness = datalist.get(position);

			// The distance string is divided by 1000 and rounded half up to two decimals. For
			// example, "1236" gives 1.24, and "2500" shows as 2.5 because a float drops trailing
			// zeros. A non-numeric string throws NumberFormatException.
			double distance = Double.parseDouble(nearByBusiness.getDistance());
			BigDecimal b1 = new BigDecimal(distance / 1000.0);
			float f2 = b1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			holder.tv_distance.setText(String.valueOf(f2));

			holder.tv_name.setText(nearByBusiness.getName());
			holder.tv_address.setText(nearByBusiness.getLink_address());

			// 三包商家还是非三包商家
			holder.tv_sanbao.setVisibility(nearByBusiness.getLevel().equals(
					"非三包商家") ? View.GONE : View.VISIBLE);

			// picc保险商
			holder.tv_picc.setVisibility(nearByBusiness.getPicc().equals("0") ? View.GONE
					: View.VISIBLE);

			// 保养年卡
			holder.tv_by_yearcard
					.setVisibility(nearByBusiness.getMaintaincard().equals("0") ? View.GONE
							: View.VISIBLE);

			// 洗车年卡
			holder.tv_xc_yearcard.setVisibility(nearByBusiness.getWashcard()
					.equals("0") ? View.GONE : View.VISIBLE);

			// This is the same 洗车-first test as the item click, so a category that contains both
			// 洗车 and 钣喷 shows the wash icon.
			if (nearByBusiness.getCategory().contains("洗车")) {
				holder.tv_2.setImageResource(R.drawable.washcart_blue);
			} else if (nearByBusiness.getCategory().contains("钣喷")) {
				holder.tv_2.setImageResource(R.drawable.banpen_orange);
			} else {
				holder.tv_2.setImageDrawable(holder.tv_2_default);
			}

			// The image URL is the http_path string resource followed by the logo value;
			// ImageLoader fills the reused ImageView.
			ImageLoader.getInstance().displayImage(
					getActivity().getString(R.string.http_path)
							+ nearByBusiness.getLogo(), holder.iv_image);
			return convertView;
		}

		/**
		 * Caches a row's child views, plus the original icon drawable, so getView skips repeated
		 * findViewById calls.
		 */
		private class ViewHolder {
			ImageView iv_image;
			TextView tv_sanbao;
			TextView tv_picc;
			ImageView tv_2;
			Drawable tv_2_default;
			TextView tv_xc_yearcard;
			TextView tv_by_yearcard;
			TextView tv_name;
			TextView tv_address;
			TextView tv_distance;
		}
	}

}
