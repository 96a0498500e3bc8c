/*
 * Read-only record of one car: a numeric id plus plate, brand and model strings, with getters
 * only, so values stay as built.
 */
package com.zallero.yangchedou.entity;

/**
 * One car of MY009's carList.
 */
public class Carinfo {
    private long id;
    private String car_no;
    private String car_brand;
    private String car_model;

    public long getId() {
        return id;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public String getCar_model() {
        return car_model;
    }
}
