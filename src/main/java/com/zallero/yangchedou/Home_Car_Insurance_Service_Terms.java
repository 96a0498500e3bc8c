/*
 * Displays static car-insurance service terms from a layout with no title bar; its only behavior
 * is that the back image finishes the activity.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * @Description: 车险服务条款 (确认订单页打开)
 */
public class Home_Car_Insurance_Service_Terms extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_car_insurance_service_terms);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
