/*
 * Lists car models for the value in the "chexi" extra and returns the picked one with result code
 * 112. load fetches the models through MY014 and parses them into carList. handle_data binds
 * carList to the list, and a row click sets the result and closes the screen.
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
import org.json.JSONException;
import org.json.JSONObject;

public class My_Car_Reset_TypeActivity extends BaseActivity {

	ImageView iv_back;
	ListView lv_list;
	String message;
	Boolean success;
	String cate;
	ArrayList<HashMap<String, String>> carList;
	View inflate;

	void handle_data() {
		String[] from = { "typeName" };
		int[] to = { R.id.tv_name };
		// Only the combined "typeName" value is shown. The id, firstLetter, eName and name values
		// are kept in each row map but not used here.
		SimpleAdapter adapter = new SimpleAdapter(this, carList, R.layout.item_my_car_reset_series, from, to);
		lv_list.setAdapter(adapter);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("chexing", carList.get(position).get("typeName"));
				setResult(112, intent);
				finish();
			}
		});
	}

	private Boolean getData() {
		// Only JSONException is caught. An empty response returns false, and a missing key in any
		// element stops the loop and discards the list.
		try {
			String data = new MY_Model(this).MY014(cate);
			if (TextUtils.isEmpty(data)) {
				return false;
			}
			JSONObject object = new JSONObject(data);
			message = object.getString("message");
			success = object.getBoolean("success");
			JSONArray cityList = object.getJSONArray("carList");
			carList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < cityList.length(); i++) {
				JSONObject json = cityList.getJSONObject(i);
				HashMap<String, String> orderMap = new HashMap<String, String>();
				orderMap.put("id", json.getString("id"));
				orderMap.put("firstLetter", json.getString("firstLetter"));
				orderMap.put("eName", json.getString("eName"));
				orderMap.put("name", json.getString("name"));
				// Year and type are joined with a space, so year "2015" and typeName "1.6T"
				// display as "2015 1.6T".
				orderMap.put("typeName", json.getString("year") + " " + json.getString("typeName"));

				carList.add(orderMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// A response that parses but has success false still leads to ERROR.
		return success;
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_car_reset_type);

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
		// This key differs from the series screen, which reads "cate".
		cate = getIntent().getStringExtra("chexi");
		success = getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}
	}

}
