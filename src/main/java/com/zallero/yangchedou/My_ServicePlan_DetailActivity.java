/*
 * Shows a service plan table for the date, mileage and car type passed in the intent. load() reads
 * the extras and calls getData(), which sends date_sub, mileage and car_type to MY037 and splits
 * the response's "list" array: the first entry becomes headerMap, the column headings, and the
 * rest become rows in dataList. createSuccessView() fills the summary fields from the extras. It
 * then shows the table or, when there was no first entry, hides it and shows tv_header instead.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class My_ServicePlan_DetailActivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout llayout_header;
	TextView tv_time, tv_mileage, tv_car_type, tv_one, tv_two, tv_three,
			tv_four, tv_five, tv_header;
	ImageView iv_back;
	ListView lv_list;
	View inflate;

	final int HANDLE_TYPE = 10;
	final int HANDLE_ERROR = 13;

	/**
	 * date is only displayed; date_sub is the value sent with the request.
	 */
	String date, mileage, car_type, date_sub;

	ArrayList<HashMap<String, String>> dataList;
	HashMap<String, String> headerMap, tempMap;
	Boolean success;
	String message;

	/**
	 * Returns false for an empty response or a JSON error, otherwise the server's success flag.
	 * dataList is recreated on each call, but headerMap is set only when the list has at least one
	 * entry.
	 */
	private Boolean getData() {
		MY_Model model = new MY_Model(this);
		try {
			String result = model.MY037(date_sub, mileage, car_type);
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			JSONObject jo_result = new JSONObject(result);
			message = jo_result.getString("message");
			success = jo_result.getBoolean("success");
			dataList = new ArrayList<HashMap<String, String>>();
			JSONArray jsonArray = jo_result.getJSONArray("list");
			JSONObject jo_temp;
			int length_s = jsonArray.length();
			for (int i = 0; i < length_s; i++) {
				jo_temp = jsonArray.getJSONObject(i);
				// Index 0 is kept out of the rows. A list of 4 entries gives 1 header map and 3
				// rows in dataList.
				if (i == 0) {
					headerMap = new HashMap<String, String>();
					headerMap.put("item", jo_temp.getString("item"));
					headerMap.put("itemfee", jo_temp.getString("itemfee"));
					headerMap.put("val0", jo_temp.getString("val0"));
					headerMap.put("val", jo_temp.getString("val"));
					headerMap.put("val1", jo_temp.getString("val1"));
				} else {
					tempMap = new HashMap<String, String>();
					tempMap.put("item", jo_temp.getString("item"));
					tempMap.put("itemfee", jo_temp.getString("itemfee"));
					tempMap.put("val0", jo_temp.getString("val0"));
					tempMap.put("val", jo_temp.getString("val"));
					tempMap.put("val1", jo_temp.getString("val1"));

					dataList.add(tempMap);
				}
			}
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void handle_data() {
		// headerMap stays null when the list was empty. The whole table area is then swapped for
		// tv_header and no adapter is set.
		if (headerMap != null) {
			tv_one.setText(headerMap.get("item"));
			tv_two.setText(headerMap.get("itemfee"));
			tv_three.setText(headerMap.get("val0"));
			tv_four.setText(headerMap.get("val"));
			tv_five.setText(headerMap.get("val1"));

			// list
			String[] from = { "item", "itemfee", "val0", "val", "val1" };
			// Each index in to matches the same index in from, so each key lands in its own column
			// of item_my_serviceplan.
			int[] to = { R.id.tv_item_one, R.id.tv_item_two,
					R.id.tv_item_three, R.id.tv_item_four, R.id.tv_item_five };
			SimpleAdapter adapter = new SimpleAdapter(this, dataList,
					R.layout.item_my_serviceplan, from, to);
			lv_list.setAdapter(adapter);
		} else {
			llayout_header.setVisibility(View.GONE);
			tv_header.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_serviceplan_detail);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		tv_time = (TextView) ViewUtils.findViewById(inflate, R.id.tv_time);
		tv_mileage = (TextView) ViewUtils.findViewById(inflate, R.id.tv_mileage);
		tv_car_type = (TextView) ViewUtils.findViewById(inflate,
				R.id.tv_car_type);
		tv_one = (TextView) ViewUtils.findViewById(inflate, R.id.tv_one);
		tv_two = (TextView) ViewUtils.findViewById(inflate, R.id.tv_two);
		tv_three = (TextView) ViewUtils.findViewById(inflate, R.id.tv_three);
		tv_four = (TextView) ViewUtils.findViewById(inflate, R.id.tv_four);
		tv_five = (TextView) ViewUtils.findViewById(inflate, R.id.tv_five);
		tv_header = (TextView) ViewUtils.findViewById(inflate, R.id.tv_header);
		llayout_header = (LinearLayout) ViewUtils.findViewById(inflate,
				R.id.llayout_header);
		lv_list = (ListView) ViewUtils.findViewById(inflate, R.id.lv_list);

		tv_time.setText(date);
		tv_mileage.setText(mileage);
		tv_car_type.setText(car_type);

		// The activity itself handles the click; onClick acts only on iv_back.
		iv_back.setOnClickListener(this);
		handle_data();
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		Intent intent = getIntent();
		date_sub = intent.getStringExtra("date_sub");
		mileage = intent.getStringExtra("mileage");
		car_type = intent.getStringExtra("car_type");
		date = intent.getStringExtra("date");

		// Only a true success flag shows the table. A false one shows the pager's error state even
		// when rows were parsed.
		success = getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		}
		return LoadingPager.LoadResult.ERROR;
	}
}
