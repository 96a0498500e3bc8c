/*
 * Holds the activity answer as two separate collections: a flat list of activity types, and a list
 * of areas that each carry their own businesses. No setters exist, so each list stays null unless
 * it was filled when the object was built, and callers should check before iterating.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * FA009 (activities): the activity types, and per area the businesses that take part.
 */
public class ActivityBean {
    private boolean success;
    private String message;
    /**
     * Entries carry only a name.
     */
    private List<ActivityList> activityList;
    private List<ResultList> resultList;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ActivityList> getActivityList() {
        return activityList;
    }

    public List<ResultList> getResultList() {
        return resultList;
    }

    public static class ActivityList {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Area entry: the area's text and the businesses listed under it, each with a name and
     * address.
     */
    public static class ResultList {
        private String area;
        private List<BusinessList> businessList;

        public String getArea() {
            return area;
        }

        public List<BusinessList> getBusinessList() {
            return businessList;
        }
    }

    public static class BusinessList {
        private String name;
        private String address;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
