package com.zallero.yangchedou.entity;

import java.util.ArrayList;

/**
 * MY013 (car brands): the answer and each brand. success is the text "true" or "false".
 */
public class BrandBean {
    private String success;
    private ArrayList<BrandBean> carBandList;
    private String firstLetter;
    private String name;
    private String cate;
    private String fact;

    public String getSuccess() {
        return success;
    }

    public ArrayList<BrandBean> getCarBandList() {
        return carBandList;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getName() {
        return name;
    }

    public String getCate() {
        return cate;
    }

    public String getFact() {
        return fact;
    }
}
