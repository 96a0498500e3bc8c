/*
 * Shows a list that can be filtered by two option groups and lets the user open a payment screen
 * for a row. load calls getData, which uses FA001 to fill oilCapacityList and ginsengLinesList,
 * and createSuccessView turns those lists into radio buttons. Checking a button sets the
 * ginsengLines or oilCapacity filter and calls loadData(1). That call runs getListData on a worker
 * thread, which fetches rows through FA003 and posts them to handler on the main thread. The
 * fields success and message are written by whichever load or worker call parsed a reply last.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.common.AutoListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.methods.ImageDownloader;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Perferential_BaoyongActivity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	View inflate;
	/**
	 * A shared result flag. getData, getListData, load and loadData's worker threads all write it,
	 * so it reflects whichever call finished last.
	 */
	Boolean success;
	/**
	 * The message field of the last parsed reply. HANDLE_ERROR shows it, so after a failed or
	 * empty fetch it can still hold an earlier reply's text.
	 */
	String message;
	AutoListView alv_list;
	/**
	 * Grows by 6 in handle_data and again in handle_dataMore, so one successful loadData(1) adds
	 * 12.
	 */
	int plist = 0;
	/**
	 * Filters sent to FA003. Both start empty, and each takes the text of the last button checked
	 * in its group.
	 */
	String ginsengLines ="";
	String oilCapacity ="";

	ArrayList<HashMap<String, String>> businessList;

	Map<String, String> oilCapacityMap;
	ArrayList<Map<String, String>> oilCapacityList;
	Map<String, String> ginsengLinesMap;
	ArrayList<Map<String, String>> ginsengLinesList;
	HashMap<String, String> tempMap;
	/**
	 * Backing list of the SimpleAdapter. Its contents are cleared and refilled in place, so any
	 * adapter built on it keeps seeing the same list.
	 */
	ArrayList<Map<String, String>> maintainList;
	Map<String, String> maintainMap;

	ImageView  iv_back;
	SimpleAdapter adapter;
	ImageDownloader mDownloader;

	RadioGroup rg_oil_capacity;
	String oilCapacityStr;
	RadioGroup rg_ginseng_lines;
	String ginsengLinesStr;
	/**
	 * Total number of option buttons, set in createSuccessView.
	 */
	int numFlag ;
	/**
	 * These codes differ from 0 and 1, which loadData sends for refresh and load-more.
	 */
	final int HANDLE_ERROR = 13;// 获取失败
	final int HANDLE_OK = 19;// 获取成功

	/**
	 * Created during construction on the main thread, so every case runs there; the worker threads
	 * only post to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_ERROR:
				alv_list.onLoadComplete();
				Toast.makeText(getApplicationContext(),
						"网络获取失败\n" + message, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_OK:
				maintainList.clear();
				// The cast matches the rows list that getListData puts in obj with HANDLE_OK.
				maintainList.addAll((ArrayList<Map<String, String>>) msg.obj);
				handle_data();
				break;
			// Sent by loadData after getListData returned true. The HANDLE_OK that getListData
			// sent earlier to this same handler has therefore already been handled.
			case 1:
				handle_dataMore();
				break;
			case 0:
				alv_list.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * 下拉刷新实现
	 */
	@Override
	public void onRefresh() {
		// A pull to refresh fetches nothing. loadData(0) only waits 700 ms and then calls
		// onRefreshComplete.
		loadData(0);
	}

	/**
	 * 加载更多实现
	 */
	@Override
	public void onLoad() {
		// Load-more fetches the whole listing again with the current filters.
		loadData(1);
	}

	Runnable getlistdatarun = new Runnable() {

		@Override
		public void run() {
			getListData();
		}
	};
	/**
	 * Runs getListData without loadData's follow-up message, so only a HANDLE_OK from a parsed
	 * reply reaches the handler.
	 */
	public void startgetlist () {
		new Thread(getlistdatarun).start();
	}
	/**
	 * Blocking network call, so it runs only off the main thread. It collects the rows and posts
	 * them with HANDLE_OK, whose handling replaces maintainList's contents on the main thread. A call from
	 * loadData(1) therefore rebuilds the adapter and then also gets message 1 or HANDLE_ERROR.
	 */
	private Boolean getListData() {

		try {
			String maintainListJson = new FA_Model(this).FA003(ginsengLines,oilCapacity);
			System.out.println(maintainListJson+"1111111111111111111111111111111111111111");
			// An empty reply returns false and posts nothing, so the list keeps its current rows.
			if (TextUtils.isEmpty(maintainListJson)) {
				return false;
			}
			JSONObject object = new JSONObject(maintainListJson);
			success = object.getBoolean("success");
			message = object.getString("message");
			JSONArray ja = object.getJSONArray("maintainList");
			ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < ja.length(); i++) {

				JSONObject jb = ja.getJSONObject(i);
				maintainMap = new HashMap<String, String>();
				maintainMap.put("id", jb.getString("id"));
				maintainMap.put("scope", jb.getString("scope"));
				maintainMap.put("price", jb.getString("price"));
				maintainMap.put("name", jb.getString("name"));
				maintainMap.put("code", jb.getString("code"));
				maintainMap.put("useNumber", jb.getString("useNumber"));
				// The same fixed label goes into every row for the text_number view.
				maintainMap.put("text_number", "总使用次数");


				rows.add(maintainMap);

			}

			// 获取成功 并含有其他内容
			Message msg = handler.obtainMessage();
			msg.what = HANDLE_OK;
			msg.obj = rows;
			handler.sendMessage(msg);
			return success;
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return false;
	}

	// 初始化ListView
	private void handle_data() {
		// from and to pair by index: scope→tv_time, name→tv_name, useNumber→tv_number,
		// price→tv_price and text_number→text_number.
		String[] from = {"scope", "name", "useNumber","price","text_number"};
		int[] to = { R.id.tv_time, R.id.tv_name, R.id.tv_number,R.id.tv_price,R.id.text_number};
		adapter = new SimpleAdapter(this, maintainList,
				R.layout.item_perferential_baoyang, from, to);
		alv_list.setAdapter(adapter);
		System.out.println("########################################");
		// 点击进入支付页面，未登录则进入登录页面
		alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The sign flag from shared data, which defaults to false when it is absent.
				Boolean sign = GetSharedData.GetData(
						Perferential_BaoyongActivity.this, "sign", false);
				if (sign) {
					// A clicked position maps to the maintainList index position - 1.
					intent.putExtra("code",
							maintainList.get(position - 1).get("code"));
					intent.setClass(Perferential_BaoyongActivity.this,
							Preferential_PayActivity.class);
				} else {
					intent = new Intent(Perferential_BaoyongActivity.this,
							User_LoginActivity.class);
				}
				startActivity(intent);

				
			}
		});
		// 设置数据总条数
		alv_list.setResultSize(maintainList.size());
		alv_list.setOnRefreshListener(this);
		alv_list.setOnLoadListener(this);
		plist = plist + 6;
	}

	private void handle_dataMore() {
		// Example: 12 items (a multiple of 6) reports 6; 14 items or an empty reload report 2.
		int COUNT = 6;
		if ((maintainList.size() % COUNT) != 0 || maintainList.isEmpty()) {
			COUNT = 2;
		}
		// The result size is 6 only when the row count is a non-zero multiple of 6.
		alv_list.setResultSize(COUNT);
		alv_list.onLoadComplete();
		adapter.notifyDataSetChanged();
		plist = plist + 6;
	}

	@Override
	protected View createSuccessView() {
		System.out.println(num+"%%%%%%%%%%%%%%%%%%%%%%%%%");
		inflate = UIUtils.inflate(R.layout.activity_perferential__baoyong);
		alv_list = (AutoListView) ViewUtils.findViewById(inflate, R.id.alv_list);
		iv_back=(ImageView)ViewUtils.findViewById(inflate, R.id.iv_back);
		rg_oil_capacity =(RadioGroup)ViewUtils.findViewById(inflate, R.id.rg_oil_capacity);
		rg_ginseng_lines =(RadioGroup)ViewUtils.findViewById(inflate, R.id.rg_ginseng_lines);
		// Each button's tag holds its index in its option list; the listeners map the checked
		// button back to its option through that tag.
		for(int i= 0; i<ginsengLinesList.size();i++){
			RadioButton rb  = new RadioButton(this);
			// With no button drawable, the checked choice shows only through the text colour that
			// the listeners set.
			rb.setButtonDrawable(null);
			rb.setPadding(30, 0, 30, 0);
			rb.setTag(i);
			
			
			rb.setText(ginsengLinesList.get(i).get("ginsengLinesStr"));
			// RadioGroup gives an id to each added button that has none, and checkedId is compared
			// with that id below.
			rg_ginseng_lines .addView(rb, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		}
		
		for(int i= 0; i<oilCapacityList.size();i++){
			RadioButton rb  = new RadioButton(this);
			rb.setButtonDrawable(null);
			rb.setPadding(40, 0, 40, 0);
			rb.setTag(i);
			
			rb.setText(oilCapacityList.get(i).get("oilCapacityStr"));
			rg_oil_capacity .addView(rb, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		}
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				num++;
				Perferential_BaoyongActivity.this.finish();
			}
		});
		numFlag=(ginsengLinesList.size()+oilCapacityList.size());
		
		rg_ginseng_lines.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Covers only the ginseng-line buttons. The list index is the button's tag.
				for (int i = 0; i < group.getChildCount(); i++) {
					// Children without an Integer tag did not come from the option list and are
					// left untouched.
					if (!(group.getChildAt(i).getTag() instanceof Integer)) {
						continue;
					}
					System.out.println(checkedId+"$$$$$$$$$$$$$$$$$$$"+i);
					RadioButton radio = (RadioButton) group.getChildAt(i);
					if(checkedId==radio.getId()){
						
						// The rows are cleared before the refetch; the next HANDLE_OK refills this
						// same list.
						maintainList.clear();
						radio.setTextColor(getResources().getColor(R.color.blue_white));
						ginsengLines =ginsengLinesList.get((Integer) radio.getTag()).get("ginsengLinesStr");
						System.out.println(ginsengLines+"@@@@@@@@@@");
					}else {
						radio.setTextColor(getResources().getColor(R.color.black));
					}
				}
				// Refetches with both filters. The other group's filter stays empty until one of
				// its buttons is checked.
				loadData(1);
			}
		});
		
		rg_oil_capacity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// The oil-capacity list index is the button's tag.
				for (int i = 0; i < group.getChildCount(); i++) {
					if (!(group.getChildAt(i).getTag() instanceof Integer)) {
						continue;
					}
					RadioButton radio = (RadioButton) group.getChildAt(i);
					if(checkedId==radio.getId()){
						
						maintainList.clear();
						radio.setTextColor(getResources().getColor(R.color.blue_white));
						oilCapacity =oilCapacityList.get((Integer) radio.getTag()).get("oilCapacityStr");
						System.out.println(oilCapacity+"@@@@@@@@@@@@");
					}else {
						radio.setTextColor(getResources().getColor(R.color.black));
					}
				}
				// Takes the same refetch path as the ginseng-line group, now with the new
				// oilCapacity.
				loadData(1);
			}
		});
		
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// The lists are created fresh on each call, so a repeated load does not append to options
		// from an earlier load.
		businessList = new ArrayList<HashMap<String, String>>();
		oilCapacityList = new ArrayList<Map<String, String>>();
		ginsengLinesList = new ArrayList<Map<String, String>>();
		maintainList = new ArrayList<Map<String, String>>();
		success = getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		}
		return LoadingPager.LoadResult.ERROR;
	}

	
	
	
	private Boolean getData() {
		try {
			// FA001 takes no arguments and returns both option lists in a single reply.
			String maintainListJson = new FA_Model(this).FA001();
			if (TextUtils.isEmpty(maintainListJson)) {
				return false;
			}
			JSONObject object = new JSONObject(maintainListJson);
			success = object.getBoolean("success");
			message = object.getString("message");
			JSONArray hl = object.getJSONArray("oilCapacityList");
			for(int i = 0; i< hl.length();i++){
				JSONObject jo = hl.getJSONObject(i);
				oilCapacityMap = new HashMap<String, String>();
				oilCapacityStr = jo.getString("oil_capacity");
				System.out.println(oilCapacityStr+"222");
				// createSuccessView and the checked-change listeners look these entries up under
				// the keys oilCapacityStr and ginsengLinesStr.
				oilCapacityMap.put("oilCapacityStr", oilCapacityStr);
				oilCapacityList.add(oilCapacityMap);
				}
			
			
			JSONArray hla = object.getJSONArray("ginsengLinesList");
			for(int i = 0; i< hla.length();i++){
				JSONObject jo = hla.getJSONObject(i);
				ginsengLinesMap = new HashMap<String, String>();
				ginsengLinesStr = jo.getString("ginseng_lines");
				System.out.println(ginsengLinesStr+"3333");
				ginsengLinesMap.put("ginsengLinesStr", ginsengLinesStr);
				ginsengLinesList.add(ginsengLinesMap);
				}

			return success;

		} catch (JSONException e) {
			// A JSONException part-way through leaves the lists partly filled, and load then
			// reports ERROR.
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Divides by 1000 and formats to two decimals. The pattern ###.00 gives no leading digit below
	 * 1, so a three-character result is padded. Example: 500.0 becomes 0.5, formats as ".50" and
	 * is returned as "0.50"; 12340.0 gives "12.34" unchanged.
	 */
	private String doubleCutOut(Double arg) {
		DecimalFormat decimalFormat = new DecimalFormat("###.00");
		String temp = decimalFormat.format(arg / 1000);
		if (temp.length() == 3) {
			temp = "0".concat(temp);
		}
		return temp;
	}
	// -------------------------------------上拉下拉刷新
	private void loadData(final int what) {
		// A Message's what defaults to 0, so any value other than 0 or 1 also ends as a refresh
		// completion.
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
					// getListData runs on this new thread and posts its own HANDLE_OK before the
					// message below is sent.
					success = getListData();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key bumps num and closes the screen before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			num++;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
