/*
 * One class serves as the whole answer and as each list entry. The top level uses success, message
 * and the two lists, while entries use the item fields and leave the rest unset. To show the
 * discounts under a logo, keep the discountList entries whose fours equals that logo's id.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * FA013 (4S sale): the answer, each logo (id, logo, name) and each discount, whose fours is the id
 * of its logo.
 */
public class Bean4sSale {
    private boolean success;
    private String message;
    /**
     * Both lists hold Bean4sSale objects whose own success, message and lists stay unset.
     */
    private List<Bean4sSale> logoList;
    private List<Bean4sSale> discountList;
    /**
     * long, so an absent id reads as 0 rather than null.
     */
    private long id;
    private String logo;
    private String name;
    /**
     * Compared with getId() of a logoList entry. An absent value reads as 0 and so matches no logo
     * unless a logo's id is also 0.
     */
    private long fours;
    private String category;
    private String business_id;
    private String pack_id;
    private String business_name;
    private String link_address;
    private String link_phone;
    private String icon;
    /**
     * Text, not a number: comparing two distances as strings orders "10" before "9".
     */
    private String distance;
    private String price;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<Bean4sSale> getLogoList() {
        return logoList;
    }

    public List<Bean4sSale> getDiscountList() {
        return discountList;
    }

    public long getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public long getFours() {
        return fours;
    }

    public String getCategory() {
        return category;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getPack_id() {
        return pack_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getLink_address() {
        return link_address;
    }

    public String getLink_phone() {
        return link_phone;
    }

    public String getIcon() {
        return icon;
    }

    public String getDistance() {
        return distance;
    }

    public String getPrice() {
        return price;
    }
}
