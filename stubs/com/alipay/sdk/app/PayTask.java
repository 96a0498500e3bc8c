package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment task. The served Alipay SDK has no pay(String) and its payment
 * waits on the Alipay app or its web page, neither of which answers here, so this one answers
 * unpaid (result status 6001, cancelled by the user), or with {@link #answer} when a test sets it.
 */
public class PayTask {

	/** the raw answer pay() returns; only tests change it */
	public static String answer = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return answer;
	}

	public String getVersion() {
		return "stand-in";
	}
}
