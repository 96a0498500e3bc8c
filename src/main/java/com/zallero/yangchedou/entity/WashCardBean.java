/*
 * A plain mutable holder for one response or item. Each private field has a getter that returns it
 * unchanged and a setter that overwrites it, with no validation or conversion. The class nests
 * itself through three lists, so one instance can carry envelope values (success, message, counts)
 * while areaList, categoryList and resultsList hold further WashCardBean entries with the per-item
 * fields. No state is shared between instances and no call order is required. Unset primitives
 * read as 0 or false, unset strings and distance read as null, and the lists start empty.
 */
package com.zallero.yangchedou.entity;

import java.util.ArrayList;

public class WashCardBean {
    private int con;
    private String message;
    private boolean success;
    private String activily_XCHD1;
    private String activily_XCHD6;
    private String address1;
    private int ENABLE;
    private String insurer_wash;
    private String insurer_maintain;
    private String areas;
    private int cnt;
    private String category;
    private int lastone;
    private String level;
    private String logo;
    private String name;
    private int priority;
    private int usable;
    /**
     * id is a long here, while the insurer and prize records in xl_MY035 and xl_HP096 use int ids,
     * so code that mixes ids across these classes must widen rather than narrow.
     */
    private long id;
    private String washcard;
    /**
     * canmaintain is typed String, unlike canpurchase and the *_click counters beside it, which
     * are int. Code reading it must compare text rather than numbers, and null means it was never
     * set.
     */
    private String canmaintain;
    private int canpurchase;
    private int cardWash_click;
    private int canpurchase_click;
    private int canmaintain_click;
    private int insurerWash_click;
    private int insurermain_click;

    /**
     * These three lists are package-private and created empty for each instance, so their getters
     * return a non-null list until a setter passes null. Their elements are this same class, which
     * lets one type describe both the envelope and its entries.
     */
    ArrayList<WashCardBean> areaList =new ArrayList<WashCardBean>();
    ArrayList<WashCardBean> categoryList =new ArrayList<WashCardBean>();
    ArrayList<WashCardBean> resultsList =new ArrayList<WashCardBean>();
    /**
     * Boxed Double, so it stays null until set. Assigning getDistance() to a primitive double
     * unboxes it and throws NullPointerException when no distance was provided.
     */
    private Double distance;

    public String getActivily_XCHD1() {
        return activily_XCHD1;
    }

    public void setActivily_XCHD1(String activily_XCHD1) {
        this.activily_XCHD1 = activily_XCHD1;
    }

    public String getActivily_XCHD6() {
        return activily_XCHD6;
    }

    public void setActivily_XCHD6(String activily_XCHD6) {
        this.activily_XCHD6 = activily_XCHD6;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public int getCon() {
        return con;
    }

    public void setCon(int con) {
        this.con = con;
    }

    public int getENABLE() {
        return ENABLE;
    }

    public void setENABLE(int ENABLE) {
        this.ENABLE = ENABLE;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public int getCanpurchase() {
        return canpurchase;
    }

    public void setCanpurchase(int canpurchase) {
        this.canpurchase = canpurchase;
    }
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInsurer_wash() {
        return insurer_wash;
    }

    public void setInsurer_wash(String insurer_wash) {
        this.insurer_wash = insurer_wash;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getUsable() {
        return usable;
    }

    public void setUsable(int usable) {
        this.usable = usable;
    }

    public String getWashcard() {
        return washcard;
    }

    public void setWashcard(String washcard) {
        this.washcard = washcard;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this bean. A later setAreaList
     * swaps the reference, after which a list fetched earlier no longer tracks the bean.
     */
    public ArrayList<WashCardBean> getAreaList() {
        return areaList;
    }

    /**
     * Stores the given reference as is. Passing null makes getAreaList return null instead of the
     * initial empty list.
     */
    public void setAreaList(ArrayList<WashCardBean> areaList) {
        this.areaList = areaList;
    }

    public ArrayList<WashCardBean> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<WashCardBean> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * Same live-reference rule as getAreaList: the caller and this bean share one list object.
     */
    public ArrayList<WashCardBean> getResultsList() {
        return resultsList;
    }

    /**
     * Replaces the reference outright and does not merge with the entries already held.
     */
    public void setResultsList(ArrayList<WashCardBean> resultsList) {
        this.resultsList = resultsList;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getLastone() {
        return lastone;
    }

    public void setLastone(int lastone) {
        this.lastone = lastone;
    }

    public String getInsurer_maintain() {
        return insurer_maintain;
    }

    public void setInsurer_maintain(String insurer_maintain) {
        this.insurer_maintain = insurer_maintain;
    }

    public String getCanmaintain() {
        return canmaintain;
    }

    public void setCanmaintain(String canmaintain) {
        this.canmaintain = canmaintain;
    }

    public int getCardWash_click() {
        return cardWash_click;
    }

    public void setCardWash_click(int cardWash_click) {
        this.cardWash_click = cardWash_click;
    }

    public int getCanpurchase_click() {
        return canpurchase_click;
    }

    public void setCanpurchase_click(int canpurchase_click) {
        this.canpurchase_click = canpurchase_click;
    }

    public int getCanmaintain_click() {
        return canmaintain_click;
    }

    public void setCanmaintain_click(int canmaintain_click) {
        this.canmaintain_click = canmaintain_click;
    }

    public int getInsurerWash_click() {
        return insurerWash_click;
    }

    public void setInsurerWash_click(int insurerWash_click) {
        this.insurerWash_click = insurerWash_click;
    }

    public int getInsurermain_click() {
        return insurermain_click;
    }

    public void setInsurermain_click(int insurermain_click) {
        this.insurermain_click = insurermain_click;
    }
}
