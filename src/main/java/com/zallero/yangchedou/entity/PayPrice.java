/*
 * One class serves as the answer and as each item of its three lists. Items carry an id, name,
 * price, sname, ticket name and creation date. Every field is a String, success included, so flags
 * and amounts need text comparison or parsing.
 */
package com.zallero.yangchedou.entity;

import java.util.ArrayList;

/**
 * HP068 (prepay products) and MY074 (supplement pay): the answer and each item of its lists.
 * success is the text "true" or "false".
 */
public class PayPrice {
    /**
     * Text, not boolean: test with "true".equals(getSuccess()) so that a null value counts as
     * false.
     */
    private String success;
    private String message;
    /**
     * Three lists of this same class; each may be null independently, so check the one being read.
     */
    private ArrayList<PayPrice> recordlist;
    private ArrayList<PayPrice> packlist;
    private ArrayList<PayPrice> resultList;
    private String id;
    private String name;
    /**
     * Text, so parse it before any arithmetic or comparison.
     */
    private String price;
    private String sname;
    private String ticket_name;
    private String create_date;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<PayPrice> getRecordlist() {
        return recordlist;
    }

    public ArrayList<PayPrice> getPacklist() {
        return packlist;
    }

    public ArrayList<PayPrice> getResultList() {
        return resultList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSname() {
        return sname;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public String getCreate_date() {
        return create_date;
    }
}
