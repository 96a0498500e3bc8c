/*
 * Carries a success flag and message plus order identifiers, and reuses itself as the item type of
 * resultList. Each entry describes one order with its ticket, date, code, name, price, creation
 * date and business contact. Every value besides success is text, so prices and dates are left to
 * callers to parse. Entries leave success, message and resultList unset, and nested lists beyond
 * one level are possible in the type but not required.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * The common answer of several order calls (HP054, HP061, HP065, HP072, HP077, HP0106, MY069,
 * MY070, MY072); each item of resultList is one more of these.
 */
public class CommonInfoBean {
    private boolean success;
    private String message;
    private String order;
    /**
     * Separate from order_code below; the two names bind to different keys, and neither is copied
     * from the other.
     */
    private String orderCode;
    /**
     * null when absent, so check it before iterating.
     */
    private List<CommonInfoBean> resultList;
    private String ticket_name;
    private String order_date;
    private String order_code;
    private String order_name;
    /**
     * Text, so arithmetic needs parsing, e.g. Double.parseDouble(getOrder_price()).
     */
    private String order_price;
    private String create_date;
    private String business_name;
    private String business_phone;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getOrder() {
        return order;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public List<CommonInfoBean> getResultList() {
        return resultList;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getOrder_name() {
        return order_name;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_phone() {
        return business_phone;
    }
}
