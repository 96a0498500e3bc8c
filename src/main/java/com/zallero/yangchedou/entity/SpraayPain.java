/*
 * One class is both the answer and each business entry in allList. The answer also carries
 * areaLists of AreaBean. Every business value is a String, distance included, so ordering by
 * distance needs parsing first.
 */
package com.zallero.yangchedou.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * FA002 (spray paint): the answer and each business. success is the text "true" or "false".
 */
public class SpraayPain {
    /**
     * Text, not boolean: test with "true".equals(getSuccess()) so that a null value counts as
     * false.
     */
    private String success;
    private List<AreaBean> areaLists;
    /**
     * Entries are SpraayPain objects whose own success, areaLists and allList stay unset.
     */
    private ArrayList<SpraayPain> allList;
    private String id;
    private String name;
    /**
     * Text: as strings "10" sorts before "9".
     */
    private String distance;
    private String link_address;
    private String level;
    private String picc;
    private String logo;
    private String category;

    public String getSuccess() {
        return success;
    }

    public List<AreaBean> getAreaLists() {
        return areaLists;
    }

    public ArrayList<SpraayPain> getAllList() {
        return allList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getLogo() {
        return logo;
    }

    public String getCategory() {
        return category;
    }
}
