/*
 * Holds two lists from one reply. One holds priced entries with a name; the other holds records
 * with an id, a ticket name and a creation date.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * HP089 (oil kinds with their prices, and the unpaid wash records).
 */
public class xl_HP089 {
    private List<PacklistBean> packlist;
    private List<RecordlistBean> recordlist;

    public List<PacklistBean> getPacklist() {
        return packlist;
    }

    public List<RecordlistBean> getRecordlist() {
        return recordlist;
    }

    public static class PacklistBean {
        private String sname;
        /**
         * Price is kept as a string here, unlike the double prices of other replies, so it must be
         * parsed before any arithmetic.
         */
        private String price;

        public String getSname() {
            return sname;
        }

        public String getPrice() {
            return price;
        }
    }

    public static class RecordlistBean {
        private long id;
        private String ticket_name;
        private String create_date;

        public long getId() {
            return id;
        }

        public String getTicket_name() {
            return ticket_name;
        }

        public String getCreate_date() {
            return create_date;
        }
    }
}
