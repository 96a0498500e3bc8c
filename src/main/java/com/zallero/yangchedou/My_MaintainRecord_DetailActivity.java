/*
 * Shows one maintenance record fetched by its date. load() reads the mdate extra and calls
 * getData(), which asks MY036 for the record's detail rows and folds them into one set of fields;
 * createSuccessView() then finds the views and handle_Data() copies those fields into them. The
 * load result follows the server's success flag, and a blank or malformed response counts as an
 * error.
 */
package com.zallero.yangchedou;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.LogCatUtil;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_MaintainRecord_DetailActivity extends BaseActivity {

	ImageView iv_back;
	TextView tv_car_num,tv_mdate,tv_memo,tv_worker,tv_mile_age,tv_business_name;
	Boolean success; // 远程调用是否成功
	View inflate;
	/**
	 * Filled by getData() during load and read by handle_Data(); car number, mileage and business
	 * name stay null if detailList is empty.
	 */
	String mDate,carNum,worker,memo,mileage,businessname; //保养日期 车牌号 技师 备注 里程 商家名称
	
	private void handle_Data() {
		tv_car_num.setText(carNum);
		tv_mdate.setText(mDate);
		tv_memo.setText(memo);
		tv_worker.setText(worker);
		// km is appended here, so "12000" shows as 12000km.
		tv_mile_age.setText(mileage+"km");
		tv_business_name.setText(businessname);
	}
	
	private Boolean getData() {
		try {
			//获取到json字符串
			String jsonData = new MY_Model(My_MaintainRecord_DetailActivity.this)
					.MY036(mDate);
			LogCatUtil.e("MY036", "/"+jsonData);
			if (TextUtils.isEmpty(jsonData))
				return false;
			JSONObject jsonObject = new JSONObject(jsonData);
			success = jsonObject.getBoolean("success");
			JSONArray array = jsonObject.getJSONArray("detailList");
			StringBuffer workerBuffer = new StringBuffer();
			StringBuffer memoBuffer = new StringBuffer();
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.getJSONObject(i);
				// Car number, mileage and business name come only from the first row; later rows
				// add only worker and memo.
				if (i == 0) {
					carNum = jsonObject.getString("carnum");
					mileage = jsonObject.getString("mileage");
					businessname = jsonObject.getString("businessname");
					workerBuffer.append(jsonObject.getString("worker"));
					memoBuffer.append(jsonObject.getString("memo"));
				}else {
					// Empty worker or memo values after the first row are skipped, so workers A,
					// "" and B give "A、B".
					if (!TextUtils.isEmpty(jsonObject.getString("worker"))) {
						workerBuffer.append("、");
						workerBuffer.append(jsonObject.getString("worker"));
					}
					if (!TextUtils.isEmpty(jsonObject.getString("memo"))) {
						memoBuffer.append("、");
						memoBuffer.append(jsonObject.getString("memo"));
					}
				}
			}
			worker = workerBuffer.toString();
			memo = memoBuffer.toString();
			// The fields are set even when success is false; only the return value reports the
			// failure.
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_my_maintainrecord_detail);

		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		tv_car_num = (TextView) ViewUtils.findViewById(inflate,R.id.tv_car_num);
		tv_mdate = (TextView) ViewUtils.findViewById(inflate, R.id.tv_mdate);
		tv_memo = (TextView) ViewUtils.findViewById(inflate, R.id.tv_memo);
		tv_worker = (TextView) ViewUtils.findViewById(inflate, R.id.tv_worker);
		tv_mile_age = (TextView) ViewUtils.findViewById(inflate, R.id.tv_mile_age);
		tv_business_name = (TextView) ViewUtils.findViewById(inflate, R.id.tv_business_name);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Must follow the lookups above, since it writes into the found views.
		handle_Data();
		
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// The same date string shown in tv_mdate is the key sent to MY036.
		mDate = getIntent().getStringExtra("mdate");
		success = getData();
		if (success) {
			return LoadingPager.LoadResult.SUCCESS;
		} else {
			return LoadingPager.LoadResult.ERROR;
		}
	}

}
