/*
 * Shows a brand picker. Brands load on a pool thread, are grouped under sorted first-letter
 * sections, and a side index jumps to a section. Control runs initData on a pool thread, then
 * MyHandler message 1 on the main thread, which stores the named brands. Next comes
 * prepareBrandList on a pool thread, which builds the section maps, and finally message 2 and
 * adapterList. The section fields are written on the pool thread, and the adapter and index read
 * them only after message 2. A series picked on the next screen comes back as result 111 and is
 * passed on to this screen's caller.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zallero.yangchedou.adapter.BrandListAdapter;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.BrandBean;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.view.BladeView;
import com.zallero.yangchedou.view.PinnedHeaderListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_Car_Reset_BrandActivity_New extends Activity {

	@InjectView(R.id.iv_back)
	ImageView iv_back;
	@InjectView(R.id.brand_list)
	PinnedHeaderListView brand_list;
	@InjectView(R.id.brand_list_empty)
	LinearLayout brand_list_empty;
	@InjectView(R.id.brand_bladeview)
	BladeView brand_bladeview;
	@InjectView(R.id.brand_content_container)
	RelativeLayout brand_content_container;
	
	/**
	 * Letters that do not match this pattern are filed under "#" in prepareBrandList.
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";
	private BrandListAdapter adapter;
	private List<String> mSections = new ArrayList<String>();// 负责存储所有item的首字符
	private Map<String, ArrayList<BrandBean>> mMap = new HashMap<String, ArrayList<BrandBean>>();
	private List<Integer> mPositions = new ArrayList<Integer>();
	/**
	 * Maps each section key to its first row in the list, for the side index. mPositions holds the
	 * same rows in sorted section order.
	 */
	private Map<String, Integer> mIndexer = new HashMap<String, Integer>();
	private ArrayList<BrandBean> brandlist	= new ArrayList<BrandBean>();
	
	private MyHandler handler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_reset_brand_new);
		ButterKnife.inject(this );
		initData();
		setLisener();
	}
	
	
	private void initData()
	{
			ToastUtil.showDialog(My_Car_Reset_BrandActivity_New.this, "加载中..", R.layout.mydialog_network_load);
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					// An empty argument asks for the whole brand list, while the series screen
					// passes a brand name to the same call. A null result is reported as a failed
					// request.
					String	result	=new MY_Model(My_Car_Reset_BrandActivity_New.this).MY013("");
					Message message = new Message();
					message.what = 1;
					message.obj = result;
					handler.sendMessage(message);
				};
			});
	}
	
	private void adapterList() {

		adapter = new BrandListAdapter(this, brandlist, mMap, mSections, mPositions);
		brand_list.setAdapter(adapter);
		// The adapter also serves as the scroll listener. The side index is shown only now, when
		// there is data to index.
		brand_list.setOnScrollListener(adapter);
		brand_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.biz_plugin_weather_list_group_item, brand_list, false));
		brand_bladeview.setVisibility(View.VISIBLE);
	}

	private void setLisener() {

		brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(My_Car_Reset_BrandActivity_New.this, My_Car_Reset_SeriesActivity.class);
				// The brand name goes out as "cate", which the series screen hands to the model.
				intent.putExtra("cate", adapter.getItem(position).getName());
				startActivityForResult(intent, 0);

			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		brand_bladeview.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				// Index letters without a section have no entry here, so tapping them does
				// nothing.
				if (mIndexer.get(s) != null) {
					brand_list.setSelection(mIndexer.get(s));
				}

			}
		});

		
	}
	private void prepareBrandList() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				for (BrandBean item : brandlist) {
					String l = item.getFirstLetter();
					if (l.matches(FORMAT)) {
						
						// The first brand with a key creates its section and later ones are
						// appended, so each section keeps the brandlist order.
						if (mSections.contains(l)) {
							mMap.get(l).add(item);
						} else {
							mSections.add(l);
							ArrayList<BrandBean> newList = new ArrayList<BrandBean>();
							newList.add(item);
							mMap.put(l, newList);
						}
					} else {
						LogCatUtil.e("not_matches", "/"+item.getFirstLetter()+"/"+item.getName()+"/"+item.getCate()+"/"+item.getFact());
						if (mSections.contains("#")) {
							mMap.get("#").add(item);
						} else {
							mSections.add("#");
							ArrayList<BrandBean> newList = new ArrayList<BrandBean>();
							newList.add(item);
							mMap.put("#", newList);
						}
					}
				}
				// String order puts "#" before any letter, so its section comes first. For
				// example, sections # (1 brand), A (3) and B (2) start at rows 0, 1 and 4.
				Collections.sort(mSections);
				int position = 0;
				for (int i = 0; i < mSections.size(); i++) {
					mIndexer.put(mSections.get(i), position);// 存入map中，key为首字母字符串，value为首字母在listview中位置
					mPositions.add(position);// 首字母在listview中位置，存入list中
					position += mMap.get(mSections.get(i)).size();// 计算下一个首字母在listview的位置
				}
				Message msg=new Message();
				msg.what=2;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Holds the activity weakly so a queued message does not keep a closed screen alive. Messages
	 * for an activity that has been collected are dropped.
	 */
	private static class MyHandler extends android.os.Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);

		}

		@Override
		public void handleMessage(Message msg) {
			
			My_Car_Reset_BrandActivity_New new1	=(My_Car_Reset_BrandActivity_New) reference.get();
			if (new1 == null) {
				return	;
			}
			switch (msg.what) {
			case 1: {
				ToastUtil.dismissDialog();
				if (msg.obj == null) {
					ToastUtil.showShortToast(new1, "请求失败");
				} else {
					String str	=msg.obj.toString();
					LogCatUtil.e("My_Car_Reset_BrandActivity_New", "/"+str);
					// Empty text, or a success reply whose brands all lack names, ends in the
					// empty view. A success value other than "true" only shows an error toast.
					if(TextUtils.isEmpty(str)){
						new1.brand_list_empty.setVisibility(View.VISIBLE);
						new1.brand_list.setEmptyView(new1.brand_list_empty);
					}else{
						BrandBean brandBean	=JsonUtil.json2T(str, BrandBean.class);
						if(brandBean.getSuccess().equals("true")){
							ArrayList<BrandBean> orders_list = brandBean.getCarBandList();
							for (BrandBean list : orders_list) {
								// 名称为空的品牌不加入列表
								if(list.getName()!=null && !list.getName().equals("")){
									new1.brandlist.add(list);
								}
							}
							if(new1.brandlist.size() == 0){
								new1.brand_list_empty.setVisibility(View.VISIBLE);
								new1.brand_list.setEmptyView(new1.brand_list_empty);
							}else{
							new1.prepareBrandList();
							
							}
						}else{
							ToastUtil.showShortToast(new1, "请求出错！");
						}
					}
				}
				break;
			}
			// Sent by prepareBrandList once the sections and positions are complete.
			case 2:{
				ToastUtil.dismissDialog();
				new1.adapterList();
				break;
			}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The series screen sets 111 with a "name" extra when a series is picked. The name is
		// forwarded with the same code and this screen closes too.
		if (111 == resultCode) {
			Intent intent = new Intent();
			intent.putExtra("name",data.getExtras().getString("name"));
			setResult(111, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
