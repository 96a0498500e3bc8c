/*
 * The top level carries success, message and resultList, and each entry reuses this class for one
 * order. An entry holds the id, package and business names, order date, business phone, address,
 * state, and the qr and cancel dates. Dates and state stay as text, and the entry leaves the
 * answer-level fields unset.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * MY068 (order records): the answer and each record.
 */
public class OrderRecord {
    private boolean success;
    private String message;
    /**
     * null when absent, so check it before iterating.
     */
    private List<OrderRecord> resultList;
    /**
     * long, so an absent id reads as 0.
     */
    private long id;
    private String packName;
    private String bname;
    private String orderDate;
    private String bphone;
    private String address;
    /**
     * Text, so compare it with equals, not ==.
     */
    private String state;
    /**
     * Both dates are null when their keys are absent; no parsing happens here.
     */
    private String qr_date;
    private String cancel_date;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<OrderRecord> getResultList() {
        return resultList;
    }

    public long getId() {
        return id;
    }

    public String getPackName() {
        return packName;
    }

    public String getBname() {
        return bname;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getBphone() {
        return bphone;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }

    public String getQr_date() {
        return qr_date;
    }

    public String getCancel_date() {
        return cancel_date;
    }
}
