package com.zallero.yangchedou.fresh;

/**
 * One inspection station of HP106's jianchebusinesslist. fastjson fills it through these setters,
 * so the names must match the JSON keys.
 */
public class JianCheXianEntity {
    private String jianCheId;
    private String name;
    private String address;
    private String phone;
    private String distance;

    public String getJianCheId() {
        return jianCheId;
    }

    public void setJianCheId(String jianCheId) {
        this.jianCheId = jianCheId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
