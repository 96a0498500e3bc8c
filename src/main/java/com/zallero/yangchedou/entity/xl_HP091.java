package com.zallero.yangchedou.entity;

/**
 * HP103 (recommend order): order is the new order's code.
 */
public class xl_HP091 {
    private boolean success;
    private String message;
    private String order;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getOrder() {
        return order;
    }
}
