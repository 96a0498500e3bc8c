/*
 * Builds the order string as key="value" pairs joined by &, taking the trade number, subject, body
 * and total fee from the arguments.
 */
package com.zallero.yangchedou.util;

/**
 * 支付宝订单信息
 */
public class AliUtils {

	/** 商户 PID */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 商户收款账号 */
	public static final String SELLER = "YOUR_ALIPAY_SELLER";

	/**
	 * 拼接订单信息: 订单号, 商品名称, 商品详情, 金额(元)
	 */
	public String getOrderInfo(String orderCode, String subject, String body, String price) {
		// The arguments are inserted exactly as given, and service, payment_type, _input_charset
		// and it_b_pay are fixed values.
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + orderCode + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}
}
