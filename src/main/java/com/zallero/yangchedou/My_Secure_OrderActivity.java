/*
 * Lists the user's insurance orders in a plain ListView. load() creates secureList and calls
 * getData(), which fetches the MY059 response and appends one map per entry of its "list" array.
 * createSuccessView() then binds that list with a SimpleAdapter. Content appears only when the
 * response parses and its "success" flag is true.
 */
package com.zallero.yangchedou;

import android.text.TextUtils;
import android.view.View;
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

public class My_Secure_OrderActivity extends BaseActivity {

	View inflate;
	ImageView iv_back;
	ListView lv_list;

	boolean success;
	String message;
	/**
	 * secureMap is rebuilt for each entry, so every row in secureList is its own map.
	 */
	HashMap<String, String> secureMap;
	ArrayList<HashMap<String, String>> secureList;

	/**
	 * Needs secureList to exist already, which load() ensures. Returns false for an empty response
	 * or any missing key; otherwise it returns the server's success flag, even when the list is
	 * empty.
	 */
	private boolean getData() {
		String result;
		MY_Model model = new MY_Model(this);
		result = model.MY059();

		if (TextUtils.isEmpty(result)) {
			return false;
		}
		try {
			JSONObject jo_result = new JSONObject(result);
			success = jo_result.getBoolean("success");
			message = jo_result.getString("message");
			JSONArray jsonArray = jo_result.getJSONArray("list");
			int length_s = jsonArray.length();
			for (int i = 0; i < length_s; i++) {
				JSONObject jo_temp = jsonArray.getJSONObject(i);
				
				secureMap = new HashMap<String, String>();
				secureMap.put("insurer_name", jo_temp.getString("insurer_name"));
				secureMap.put("insurer_idcard",
						jo_temp.getString("insurer_idcard"));
				secureMap.put("insurer_carno",
						jo_temp.getString("insurer_carno"));
				secureMap.put("insurer_company",
						jo_temp.getString("insurer_company"));
				secureMap.put("insured_amount",
						jo_temp.getString("insured_amount"));
				// A non-empty begin_date turns the term into one string: begin "A" and end "B"
				// give "A至B". An empty one shows "暂未生效" instead, and end_date is not read.
				if (!jo_temp.getString("begin_date").equals("")) {
					secureMap.put(
							"begin_date",
							jo_temp.getString("begin_date") + "至"
									+ jo_temp.getString("end_date"));
				} else {
					secureMap.put("begin_date", "暂未生效");
				}

				secureList.add(secureMap);
			}

			return success;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my__secure__order);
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

	private void handle_data() {
		String[] from = { "insurer_name", "insurer_idcard", "insurer_carno",
				"insurer_company", "insured_amount", "begin_date" };
		int[] to = { R.id.insurer_name, R.id.insurer_idcard,
				R.id.insurer_carno, R.id.insurer_company, R.id.insured_amount,
				R.id.begin_date };
		// Each key in from is bound to the view id at the same index in to, so the two arrays must
		// stay in step.
		SimpleAdapter adapter = new SimpleAdapter(this, secureList,
				R.layout.item_my_secure_order, from, to);
		lv_list.setAdapter(adapter);
	}

	@Override
	protected LoadingPager.LoadResult load() {
		
		secureList = new ArrayList<HashMap<String,String>>();
		
		success = getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		}
		return LoadingPager.LoadResult.ERROR;
	}

}
