/*
 * One class serves as the answer and as each business row. The top level uses success, message and
 * businessList, while a row uses id, name, category, distance, address, level, picc, the two card
 * fields and the logo. Every row value is a String, so numeric sorting or filtering needs parsing
 * by the caller.
 */
package com.zallero.yangchedou.entity;

import java.util.ArrayList;

/**
 * DI004 (nearby businesses): the answer and each business.
 */
public class NearbyBusiness {
    private boolean success;
    private String message;
    /**
     * Entries are NearbyBusiness objects whose success, message and businessList stay unset.
     */
    private ArrayList<NearbyBusiness> businessList;
    private String id;
    private String name;
    private String category;
    /**
     * Text: as strings "10" sorts before "9", so parse before ordering by distance.
     */
    private String distance;
    private String link_address;
    private String level;
    private String picc;
    /**
     * The two card fields are kept as raw text, not parsed into flags here.
     */
    private String maintaincard;
    private String washcard;
    private String logo;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<NearbyBusiness> getBusinessList() {
        return businessList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getDistance() {
        return distance;
    }

    public String getLink_address() {
        return link_address;
    }

    public String getLevel() {
        return level;
    }

    public String getPicc() {
        return picc;
    }

    public String getMaintaincard() {
        return maintaincard;
    }

    public String getWashcard() {
        return washcard;
    }

    public String getLogo() {
        return logo;
    }
}
