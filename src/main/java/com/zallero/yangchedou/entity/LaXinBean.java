/*
 * Holds one invited user's id, creation date, phone and state, all as strings with getters only.
 * As a result, state must be compared as text, for example "1".equals(getState()).
 */
package com.zallero.yangchedou.entity;

/**
 * One invited user of MY084's resultList. state "0", "1" or "2".
 */
public class LaXinBean {
    private String id;
    private String createDate;
    private String registerPhone;
    private String state;

    public String getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public String getState() {
        return state;
    }
}
