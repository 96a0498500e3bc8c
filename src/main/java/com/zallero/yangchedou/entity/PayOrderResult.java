/*
 * Holds whether preparation succeeded, its message, the order code, the package name and price
 * text, and isTen, all read through getters only.
 */
package com.zallero.yangchedou.entity;

/**
 * The answer of the payment preparation calls (HP047, HP048, HP092, HP097, HP098).
 */
public class PayOrderResult {
    private boolean success;
    private String message;
    private String orderCode;
    private String packname;
    private String sprice;
    /**
     * Stored as a long; an absent value reads as 0, so callers see only the number.
     */
    private long isTen;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPackname() {
        return packname;
    }

    public String getSprice() {
        return sprice;
    }

    public long getIsTen() {
        return isTen;
    }
}
