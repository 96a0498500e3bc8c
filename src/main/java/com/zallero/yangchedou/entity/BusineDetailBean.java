/*
 * The top-level object carries the comment count, appointment value, two activity strings and a
 * nested BusinessDetail with the shop's own data. Its lists reuse this class for their entries, so
 * which fields hold values depends on where an instance sits. packList2 and each list entry's
 * bigList hold BigList rows instead: product id, name, price and picture. All numeric fields are
 * primitives, so any that are missing read as 0 or 0.0, not null.
 */
package com.zallero.yangchedou.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * HP073 / HP074 (business detail). The same class is the answer, each item of packList (logo,
 * sname), of ticketList (id, name, price) and of list (bigName, bigprice, bigList).
 */
public class BusineDetailBean {
    private boolean success;
    private String message;
    /**
     * int counts; a missing value reads as 0, the same as a real zero.
     */
    private int commentCnt;
    private int appointment;
    private String activily_XCHD1;
    private String activily_XCHD6;
    /**
     * null when the answer carries no detail object, so check it before reading shop fields.
     */
    private BusinessDetail businessDetail;
    /**
     * Declared as ArrayList while the other lists use List. Its entries use only logo and sname,
     * and their remaining fields stay at defaults.
     */
    private ArrayList<BusineDetailBean> packList;
    /**
     * Typed as BigList rather than this class, so its rows have pid, pName, price and pic but no
     * logo or sname.
     */
    private List<BigList> packList2;
    /**
     * Entries use id, name and price; the answer-level fields on them stay unset.
     */
    private List<BusineDetailBean> ticketList;
    private List<BusineDetailBean> list;
    /**
     * The three fields from here describe one group inside list: its name, its total price as a
     * double, and its product rows.
     */
    private String bigName;
    private double bigprice;
    private List<BigList> bigList;
    /**
     * Item fields used by ticketList and packList entries; on the top-level object they stay 0 or
     * null.
     */
    private long id;
    private String name;
    private double price;
    private String logo;
    private String sname;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public int getAppointment() {
        return appointment;
    }

    public String getActivily_XCHD1() {
        return activily_XCHD1;
    }

    public String getActivily_XCHD6() {
        return activily_XCHD6;
    }

    public BusinessDetail getBusinessDetail() {
        return businessDetail;
    }

    public ArrayList<BusineDetailBean> getPackList() {
        return packList;
    }

    public List<BigList> getPackList2() {
        return packList2;
    }

    public List<BusineDetailBean> getTicketList() {
        return ticketList;
    }

    public List<BusineDetailBean> getList() {
        return list;
    }

    public String getBigName() {
        return bigName;
    }

    public double getBigprice() {
        return bigprice;
    }

    public List<BigList> getBigList() {
        return bigList;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getLogo() {
        return logo;
    }

    public String getSname() {
        return sname;
    }

    /**
     * Shop data nested under the answer: name, hours, address, phone, level, picture and category,
     * plus flags and coordinates.
     */
    public static class BusinessDetail {
        private String name;
        private String hours;
        private String link_address;
        private String link_phone;
        private String level;
        private String pic0;
        /**
         * Held as ints rather than booleans, so callers test the number, e.g. getCanmaintain() ==
         * 1.
         */
        private int canmaintain;
        private int canpurchase;
        private String insurer_maintain;
        private String insurer_wash;
        private String category;
        private String city;
        /**
         * Both read 0.0 when absent, which is also a valid coordinate pair.
         */
        private double latitude;
        private double longitude;
        private String washcard;

        public String getName() {
            return name;
        }

        public String getHours() {
            return hours;
        }

        public String getLink_address() {
            return link_address;
        }

        public String getLink_phone() {
            return link_phone;
        }

        public String getLevel() {
            return level;
        }

        public String getPic0() {
            return pic0;
        }

        public int getCanmaintain() {
            return canmaintain;
        }

        public int getCanpurchase() {
            return canpurchase;
        }

        public String getInsurer_maintain() {
            return insurer_maintain;
        }

        public String getInsurer_wash() {
            return insurer_wash;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getWashcard() {
            return washcard;
        }
    }

    /**
     * Product row shared by packList2 and the bigList of each list entry.
     */
    public static class BigList {
        /**
         * long product id; 0 when absent.
         */
        private long pid;
        private String pName;
        private double price;
        private String pic;

        public long getPid() {
            return pid;
        }

        public String getpName() {
            return pName;
        }

        public double getPrice() {
            return price;
        }

        public String getPic() {
            return pic;
        }
    }
}
