/*
 * Shows the user's car insurance screen: car number, brand, model, start and end dates, days left,
 * and an action button whose label depends on a server state code. getData fetches MY038 through
 * MY_Model, parses it, and fills hMap and state; getView copies those into the views. load() and
 * the reload thread both call getData, and results reach the UI through the handler. The action
 * button runs getState on a worker thread, which opens order details for states 1 to 3 and the
 * price screen for any other state.
 */
package com.zallero.yangchedou;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.DateUtils;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Car_InsuranceActivity extends BaseActivity implements
		View.OnClickListener {
	TextView tv_left_data, tv_car_num, tv_car_num_info, tv_start_data,
			tv_end_data, tv_alter, tv_car_brand, tv_car_type;
	Button btn_compute;
	ImageView iv_back;
	HashMap<String, String> hMap;
	String message, state;
	Boolean success;
	View inflate;
	Intent intent;
	ProgressDialog dialog;
	Dialog alertDialog;
	/**
	 * Message codes for the handler. The runnables send the literals 10 and 13, so those must stay
	 * equal to these constants.
	 */
	final int HANDLE_TYPE = 10;
	final int HANDLE_ERROR = 13;

	/**
	 * Created with no looper argument while the activity is built, so it binds to the main thread;
	 * this is what lets the worker threads below update views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// HANDLE_ERROR shows the failure; HANDLE_TYPE shows the reloaded data.
			if(msg.what == HANDLE_ERROR) {
				// message holds the server's message from the last parse. If the fetch failed
				// before parsing, it may be null and is then shown as "null".
				Toast.makeText(getApplicationContext(),"网络获取失败\n"+message,Toast.LENGTH_SHORT).show();;
			} else if (msg.what == HANDLE_TYPE) {
				getView();
			}
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Started from onActivityResult. It dismisses the progress dialog created there once getData
	 * returns, whatever the result.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			success = getData();

			// 取消对话框
			dialog.dismiss();

			Message msg = handler.obtainMessage();
			if (success) {
				msg.what = 10;
			} else {
				msg.what = 13;
			}
			handler.sendMessage(msg);
		}
	};
	/**
	 * getState always returns true, so this always sends 10, which makes getView repaint from the
	 * current hMap.
	 */
	Runnable runnable_button = new Runnable() {

		@Override
		public void run() {
			success = getState();

			Message msg = handler.obtainMessage();
			if (success) {
				msg.what = 10;
			} else {
				msg.what = 13;
			}
			handler.sendMessage(msg);
		}
	};

	// 获取后台数据
	private Boolean getData() {
		// 接口MY038
		try {
			String result = new MY_Model(Home_Car_InsuranceActivity.this)
					.MY038();

			// A null or empty response counts as failure. hMap and state keep their previous
			// values.
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			// 解析返回数据
			JSONObject jsonObject = new JSONObject(result);
			message = jsonObject.getString("message");
			// The server's own success flag overwrites the field and is returned, so a well-formed
			// reply with success false still ends in the error toast.
			success = jsonObject.getBoolean("success");
			state = jsonObject.getString("state");
			JSONArray jsonArray = jsonObject.getJSONArray("carList");
			// Only the first car in carList is used. An empty array throws JSONException, which
			// the catch turns into false.
			JSONObject rjsOnObject = jsonArray.getJSONObject(0);
			
			hMap = new HashMap<String, String>();
			hMap.put("car_num", rjsOnObject.getString("carNo"));
			hMap.put("car_brand", rjsOnObject.getString("carBrand"));
			hMap.put("car_type", rjsOnObject.getString("carModel"));
			if (rjsOnObject.getString("beginDate") == null || rjsOnObject.getString("beginDate").equals("") || rjsOnObject.getString("beginDate").length() < 10) {
				hMap.put("start_data", null);
			} else {
				// This keeps only the first 10 characters of the date string, dropping any time
				// part. An empty or shorter value is stored as null, and getView checks for that null.
				hMap.put("start_data", rjsOnObject.getString("beginDate").substring(0, 10));
			}
			// strongDate feeds end_data with the same rule as beginDate: it is cut to 10
			// characters, or stored as null if shorter.
			if (rjsOnObject.getString("strongDate") == null || rjsOnObject.getString("strongDate").equals("") || rjsOnObject.getString("strongDate").length() < 10) {
				hMap.put("end_data",null);
			} else {
				hMap.put("end_data",rjsOnObject.getString("strongDate").substring(0, 10));
			}
			
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("error", e.getMessage());
			return false;
		}
	}

	private void getView() {
		if (hMap.get("end_data") == null) {
			tv_left_data.setText("");
		} else {
			// Days from now until the end date. Any result that is not positive is shown as "0";
			// for example, -3 displays "0".
			long day = DateUtils.getDaySub(DateUtils.getCurrentTime(), hMap.get("end_data"));
			if (day > 0) {
				tv_left_data.setText("" + day);
			} else {
				tv_left_data.setText("0");
			}
		}

		tv_car_num.setText(hMap.get("car_num"));
		tv_car_num_info.setText(hMap.get("car_num"));
		tv_start_data.setText(hMap.get("start_data"));
		tv_end_data.setText(hMap.get("end_data"));
		tv_car_brand.setText(hMap.get("car_brand"));
		tv_car_type.setText(hMap.get("car_type"));
		// States 1, 2 and 3 label the button view order, pay, and waiting for policy. State 4 and
		// every other value fall back to trial calculation.
		if (state.toString().equals("1")) {
			btn_compute.setText("查看订单");
		}else if (state.toString().equals("2")) {
			btn_compute.setText("点击支付");
		}else if (state.toString().equals("3")) {
			btn_compute.setText("等待保单");
		}else if (state.toString().equals("4")) {
			btn_compute.setText("我要试算");
		}else{
			btn_compute.setText("我要试算");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取到更新后的数据
		if (resultCode == 321) {
			// 弹窗
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setTitle("提示");
			dialog.setMessage("正在加载..");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			// 开启线程，让界面更新不再耗时
			new Thread(runnable).start();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
    private Boolean getState() {
        // These are the same three states that give the button an order-related label in getView.
        if (state.toString().equals("1") || state.toString().equals("2") || state.toString().equals("3")) {
        	intent = new Intent();
    		intent.setClass(this,Home_Car_Insurance_InfoActivity_OrderDetails.class);
    		
    		this.startActivity(intent);
		} else {
			
			intent = new Intent();
			intent.setClass(this,Home_Car_Insurance_InfoActivity_LongevityPrice.class);
			
			this.startActivity(intent);
		}
	
		// The next screen has been opened, so this always reports true.
		return true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_alter:
			intent = new Intent();
			intent.setClass(this,Home_Car_InsuranceActivity_Update.class);

			// Request code 20 is not examined in onActivityResult, which reacts only to the result
			// code.
			this.startActivityForResult(intent, 20);
			break;
		case R.id.btn_compute:
			new Thread(runnable_button).start();
		break;
		}
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_home_car_insurance);
		iv_back = (ImageView)ViewUtils.findViewById(inflate, R.id.iv_back);
		btn_compute = (Button)ViewUtils.findViewById(inflate, R.id.btn_compute);
		tv_left_data = (TextView)ViewUtils.findViewById(inflate, R.id.tv_left_data);
		tv_car_num = (TextView)ViewUtils.findViewById(inflate, R.id.tv_car_num);
		tv_car_num_info = (TextView)ViewUtils.findViewById(inflate, R.id.tv_car_num_info);
		tv_start_data = (TextView)ViewUtils.findViewById(inflate, R.id.tv_start_data);
		tv_end_data = (TextView)ViewUtils.findViewById(inflate, R.id.tv_end_data);
		tv_alter = (TextView)ViewUtils.findViewById(inflate, R.id.tv_alter);
		tv_car_brand = (TextView)ViewUtils.findViewById(inflate, R.id.tv_car_brand);
		tv_car_type = (TextView)ViewUtils.findViewById(inflate, R.id.tv_car_type);
		
		iv_back.setOnClickListener(this);
		tv_alter.setOnClickListener(this);
		btn_compute.setOnClickListener(this);
		// Needs hMap and state to be set already; getView dereferences both without a null check.
		getView();
		return inflate;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// The parse result is kept in success and mapped onto the loading pager's SUCCESS or ERROR
		// outcome.
		success = getData();
		if (success) {
			
		return LoadingPager.LoadResult.SUCCESS;
		}else {
			return LoadingPager.LoadResult.ERROR;
		}
	}
}
