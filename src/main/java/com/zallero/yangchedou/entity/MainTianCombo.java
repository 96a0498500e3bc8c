/*
 * One package row with an int id, name, picture path and a double price. The price is not rounded
 * here, so display formatting falls to callers.
 */
package com.zallero.yangchedou.entity;

/**
 * One package of FA025's packList.
 */
public class MainTianCombo {
    private int pid;
    private String name;
    private String pic;
    private double price;

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public double getPrice() {
        return price;
    }
}
