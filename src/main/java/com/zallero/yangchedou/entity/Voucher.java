/*
 * One voucher with a long id, type name, start and end dates, and two doubles, need_price and
 * price. Dates stay strings, so validity checks must parse them, and 0.0 stands for both an absent
 * amount and a real zero.
 */
package com.zallero.yangchedou.entity;

/**
 * One voucher of HP093's resultList.
 */
public class Voucher {
    private long id;
    private String ticket_type_name;
    private String start_date;
    private String end_date;
    private double need_price;
    private double price;

    public long getId() {
        return id;
    }

    public String getTicket_type_name() {
        return ticket_type_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public double getNeed_price() {
        return need_price;
    }

    public double getPrice() {
        return price;
    }
}
