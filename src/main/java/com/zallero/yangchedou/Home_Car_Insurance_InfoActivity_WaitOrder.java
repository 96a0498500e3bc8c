/*
 * Shows the details of one pending car insurance order and lets the user start cancelling it.
 * load() calls getData(), which fetches the order through MY_Model.MY044, parses the first entry
 * of "list" into hMap, and maps the response's success flag to LoadingPager SUCCESS or ERROR.
 * createSuccessView() then inflates the layout, wires the back and cancel clicks to onClick, and
 * fills the text views from hMap through getView(). The cancel flow chains two dialogs: a
 * confirmation, then a notice.
 */
package com.zallero.yangchedou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 待预约
 */

public class Home_Car_Insurance_InfoActivity_WaitOrder extends BaseActivity implements View.OnClickListener{

	View inflate;
	TextView tv_car_city,tv_car_num,tv_car_parity,tv_car_price,tv_car_t_date,tv_car_b_date;//个人信息
	TextView tv_cancle; //取消订单
	ImageView iv_back; //返回键
	
	HashMap<String, String> hMap;

	Boolean success;
	String message;

	Intent intent;
	
	/**
	 * 获取代办车险订单详情接口
	 */
	private Boolean getData(){
		// Returns false on an empty response or any JSONException. A "list" with no entries makes
		// getJSONObject(0) throw, so it also yields false. message and success are read before the
		// list, so message keeps the server text even when the list fails.
		try {
			String json = new MY_Model(this).MY044();
			if(TextUtils.isEmpty(json)){
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			message = jsonObject.getString("message");
			success = jsonObject.getBoolean("success");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			JSONObject jsonObject2 = jsonArray.getJSONObject(0);
			hMap = new HashMap<String, String>();
			hMap.put("city", jsonObject2.getString("carNo"));
			hMap.put("car_num", jsonObject2.getString("carNo"));
			hMap.put("parity", jsonObject2.getString("carNo"));
			hMap.put("name", jsonObject2.getString("carNo"));
			hMap.put("price", jsonObject2.getString("carNo"));
			hMap.put("car_t_date", jsonObject2.getString("carNo"));
			hMap.put("car_b_date", jsonObject2.getString("carNo"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("error", e.getMessage());
			return false;
		}
		// Only reached after a full parse; the result is the server's own success flag, not just
		// whether parsing worked.
		return success;
	}

	/**
	 * Must run after a successful getData(), since it reads hMap, which getData() creates only
	 * after the list parses.
	 */
	private void getView(){
		tv_car_city.setText(hMap.get("city"));
		tv_car_num.setText(hMap.get("car_num"));
		tv_car_parity.setText(hMap.get("parity"));
		tv_car_price.setText(hMap.get("price"));
		tv_car_t_date.setText(hMap.get("car_t_date"));
		tv_car_b_date.setText(hMap.get("car_b_date"));
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow and the cancel text register this listener, so other ids fall
		// through with no action.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancle:
			showDialog();
			break;
		}
	}
	/**
	 * 提示对话框
	 */
	private void showDialog(){
		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("您需要取消订单吗?")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Confirming opens the second, notice-only dialog on top; this dialog's own button
				// closes it.
				showDialogCancle();
				intent = new Intent(Home_Car_Insurance_InfoActivity_WaitOrder.this,Home_Car_InsuranceActivity.class);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {//设置取消按钮
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        }).show();
	}
	/**
	 * 提示对话框
	 */
	private void showDialogCancle(){

		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("订单已取消")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_home_car_insurance_info_activity_wait_order);		
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
        tv_cancle = (TextView) ViewUtils.findViewById(inflate, R.id.tv_cancle);
        
        tv_car_city = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_city);
        tv_car_num = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_num);
        tv_car_parity = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_parity);
        tv_car_price = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_price);
        tv_car_t_date = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_t_date);
        tv_car_b_date = (TextView) ViewUtils.findViewById(inflate, R.id.tv_car_b_date);
        
        iv_back.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
		// Runs after the views are looked up, because getView() writes into these fields.
		getView();
		return inflate;
	}
	@Override
	protected LoadingPager.LoadResult load() {
		// The parse result is stored in success as well as returned.
		success = getData();
		if(success){
			return LoadingPager.LoadResult.SUCCESS;
		}
		return LoadingPager.LoadResult.ERROR;
	}
}
