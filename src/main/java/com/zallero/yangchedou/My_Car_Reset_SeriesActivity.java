/*
 * Lists the series of one brand and returns the picked one to the caller. load reads the brand
 * name from the "cate" extra, then fetches and parses the series into seriesList and reports
 * SUCCESS or ERROR. createSuccessView then builds the screen, and handle_data binds seriesList, so
 * it relies on load having succeeded first.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_Car_Reset_SeriesActivity extends BaseActivity {

	ImageView iv_back;
	ListView lv_list;
	String message;
	Boolean success;
	String cate;
	ArrayList<HashMap<String, String>> seriesList;
	View inflate;

	void handle_data() {
		String[] from = { "cate" };
		int[] to = { R.id.tv_name };
		// Each row shows only the "cate" value. The other keys that getData stores are not
		// displayed.
		SimpleAdapter adapter = new SimpleAdapter(this, seriesList, R.layout.item_my_car_reset_series, from, to);
		lv_list.setAdapter(adapter);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("name", seriesList.get(position).get("cate"));
				// Code 111 is what the brand screen checks before it forwards this "name" and
				// closes itself.
				setResult(111, intent);
				finish();
			}
		});
	}

	/**
	 * Returns false for an empty response or any exception. A missing key in any array element
	 * also discards the whole list. Otherwise it returns the response's success flag, so a
	 * response with success false yields ERROR even if the list parsed.
	 */
	private Boolean getData() {
		try {
		String	data	=new MY_Model(this).MY013(cate);
		if (TextUtils.isEmpty(data)) {
			return false;
		}
		JSONObject object = new JSONObject(data);
		message = object.getString("message");
		success = object.getBoolean("success");
		JSONArray cityList = object.getJSONArray("carBandList");
		seriesList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < cityList.length(); i++) {
			JSONObject json = cityList.getJSONObject(i);
			HashMap<String, String> orderMap = new HashMap<String, String>();
			orderMap.put("firstLetter", json.getString("firstLetter"));
			orderMap.put("name", json.getString("name"));
			orderMap.put("fact", json.getString("fact"));
			orderMap.put("cate", json.getString("cate"));
			
			seriesList.add(orderMap);
		}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return success;
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_car_reset_series);

		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		lv_list = (ListView) ViewUtils.findViewById(inflate, R.id.lv_list);
		iv_back.setOnClickListener(new View.OnClickListener() {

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
		cate = getIntent().getStringExtra("cate");
		success = getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}
	}

}
