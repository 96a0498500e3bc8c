/*
 * Holds two parts of a business-detail reply: a nested detail object that carries only the city,
 * and a list of packages with name, id, picture and price.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * HP074 (upkeep business detail), the parts BusineDetailBean does not give: the city and the
 * packages of packList2 for tcAdapter.
 */
public class xl_HP074 {
    private BusinessDetailBean businessDetail;
    private List<PackList2Bean> packList2;

    public BusinessDetailBean getBusinessDetail() {
        return businessDetail;
    }

    public List<PackList2Bean> getPackList2() {
        return packList2;
    }

    public static class BusinessDetailBean {
        private String city;

        public String getCity() {
            return city;
        }
    }

    public static class PackList2Bean {
        private String pName;
        private int pid;
        private String pic;
        /**
         * Price is a double, so sums can show binary rounding; for example, 0.1 + 0.2 gives
         * 0.30000000000000004. Format it before display.
         */
        private double price;

        public String getPName() {
            return pName;
        }

        public int getPid() {
            return pid;
        }

        public String getPic() {
            return pic;
        }

        public double getPrice() {
            return price;
        }
    }
}
