package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay payment screen: no payment can be made here, so it answers at once
 * with pay_result "cancel", or with {@link #payResult} when a test sets it.
 */
public class PayActivity extends Activity {

	/** the answer handed back as pay_result; only tests change it */
	public static String payResult = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
