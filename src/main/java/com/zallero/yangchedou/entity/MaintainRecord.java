/*
 * The class is both the list answer and each maintenance record. A record carries the business,
 * card, date, memo, mileage and state, plus a supplementary item's name, price and date, a comment
 * state and text, and pictures. It is Serializable so a record can go into an Intent extra, which
 * works only while every field's runtime value is serializable as well.
 */
package com.zallero.yangchedou.entity;

import java.io.Serializable;
import java.util.List;

/**
 * MY064 (maintenance records): the answer and each record; a record is handed to CommentActivity
 * in its Intent. success is the text "true" or "false"; pic holds paths joined by "|".
 */
public class MaintainRecord implements Serializable {
    /**
     * Text, not boolean: test with "true".equals(getSuccess()) so that a null value counts as
     * false.
     */
    private String success;
    /**
     * Entries are MaintainRecord objects too. Their own success and resultList stay unset, so
     * serializing one record does not carry a whole list.
     */
    private List<MaintainRecord> resultList;
    private String id;
    private String record;
    private String businessName;
    private String businessPhone;
    private String cardName;
    private String createDate;
    private String memo;
    /**
     * Text, so numeric comparison needs parsing first.
     */
    private String mileage;
    private String state;
    private String supplementaryName;
    private String supplementaryPrice;
    private String supplementaryDate;
    /**
     * int, unlike the other fields, so a missing value reads as 0.
     */
    private int commentState;
    private String commentMemo;
    /**
     * String.split takes a regular expression, so split on "\\|". A bare "|" splits between every
     * character, turning "a.jpg|b.jpg" into single letters.
     */
    private String pic;

    public String getSuccess() {
        return success;
    }

    public List<MaintainRecord> getResultList() {
        return resultList;
    }

    public String getId() {
        return id;
    }

    public String getRecord() {
        return record;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMemo() {
        return memo;
    }

    public String getMileage() {
        return mileage;
    }

    public String getState() {
        return state;
    }

    public String getSupplementaryName() {
        return supplementaryName;
    }

    public String getSupplementaryPrice() {
        return supplementaryPrice;
    }

    public String getSupplementaryDate() {
        return supplementaryDate;
    }

    public int getCommentState() {
        return commentState;
    }

    public String getCommentMemo() {
        return commentMemo;
    }

    public String getPic() {
        return pic;
    }
}
