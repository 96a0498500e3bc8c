package com.zallero.yangchedou.entity;

/**
 * One bookable product of a business (HP004A's packList), built by hand from its JSON.
 */
public class OrderProduct {
    private String id;
    private String logo;
    private String sname;

    public OrderProduct(String id, String logo, String sname) {
        this.id = id;
        this.logo = logo;
        this.sname = sname;
    }

    public String getLogo() {
        return logo;
    }

    public String getSname() {
        return sname;
    }
}
