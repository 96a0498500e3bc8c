/*
 * Holds a reply with a success flag, a message string and a list of entries. Each entry carries
 * only a long id, a name and an address.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * FA031 (businesses that take a coupon).
 */
public class xl_FA031 {
    private boolean success;
    private String message;
    private List<BusinesslistBean> businesslist;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<BusinesslistBean> getBusinesslist() {
        return businesslist;
    }

    public static class BusinesslistBean {
        /**
         * Kept as a long, so ids outside the int range survive intact.
         */
        private long id;
        private String name;
        private String address;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
