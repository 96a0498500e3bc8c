/*
 * Keeps app-wide WeChat payment state (an order ID and a Long value) in the Application object,
 * seeds both with fixed defaults in onCreate, and exposes them through getters and setters.
 */
package com.zallero.yangchedou.common;

import android.app.Application;

public class MyApplication extends Application {

    private String wechat_order_id; //微信支付 获取ID
    private Long isTens;

    private static final String ORDERID = "0000";
    private static final Long ISTEN = 0L;
    @Override
    public void onCreate() {
        super.onCreate();
        // Seeded here so both getters return non-null before any setter runs.
        setWechat_order_id(ORDERID);
        setWechat_isTens(ISTEN);
    }
    public String getWechat_order_id() {
        return wechat_order_id;
    }

    public void setWechat_order_id(String wechat_order_id) {
        this.wechat_order_id = wechat_order_id;
    }

    public Long getWechat_isTens() {
        return isTens;
    }

    public void setWechat_isTens(Long isTens) {
        this.isTens = isTens;
    }
}
