/*
 * Holds one business entry: a long id, a name, an address and an area, all read through getters
 * only.
 */
package com.zallero.yangchedou.entity;

/**
 * One business of HP083's resultList.
 */
public class xl_HP083 {
    private long id;
    private String name;
    private String address;
    private String area;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }
}
