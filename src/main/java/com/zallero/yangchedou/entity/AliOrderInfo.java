package com.zallero.yangchedou.entity;

/**
 * HP069 / HP070 (prepay top-up order). success is the text "true" or "false".
 */
public class AliOrderInfo {
    private String success;
    private String orderCode;
    private String memo;
    private String packname;
    private String sprice;

    public String getSuccess() {
        return success;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getMemo() {
        return memo;
    }

    public String getPackname() {
        return packname;
    }

    public String getSprice() {
        return sprice;
    }
}
