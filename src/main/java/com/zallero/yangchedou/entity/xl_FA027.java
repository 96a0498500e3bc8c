/*
 * Holds a coupon-list reply: a success flag and a list of entries, each with its business, contact
 * details, project, picture and two dates. Dates are kept as the strings the server sends, and
 * nothing here parses them.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * FA027 (paint coupons). state 0 and 1 are unused or booked, 2 used, 3 expired.
 */
public class xl_FA027 {
    private boolean success;
    /**
     * Nothing here gives the list a default, so it is null unless something fills it. Check it
     * before iterating.
     */
    private List<MainlistBean> mainlist;

    public boolean isSuccess() {
        return success;
    }

    public List<MainlistBean> getMainlist() {
        return mainlist;
    }

    public static class MainlistBean {
        /**
         * The id is a long, so ids beyond the int range are kept whole.
         */
        private long id;
        private int state;
        private String business_name;
        private String order_date;
        private String business_phone;
        private String address;
        private String main_project;
        private String main_pic;
        private String start_date;
        private String end_date;

        public long getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public String getBusiness_name() {
            return business_name;
        }

        /**
         * Only the business name and order date have setters, so they are the only fields callers
         * can change after the object is built.
         */
        public void setBusiness_name(String business_name) {
            this.business_name = business_name;
        }

        public String getOrder_date() {
            return order_date;
        }

        public void setOrder_date(String order_date) {
            this.order_date = order_date;
        }

        public String getBusiness_phone() {
            return business_phone;
        }

        public String getAddress() {
            return address;
        }

        public String getMain_project() {
            return main_project;
        }

        public String getMain_pic() {
            return main_pic;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }
    }
}
