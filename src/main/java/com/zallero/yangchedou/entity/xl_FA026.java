/*
 * Gathers everything the activity page shows into one object: switches and counters at the top,
 * then seven lists, each with its own nested item class. Only isreceivebaoyangquan can be changed
 * after the object is built. PrizeList alone has a constructor that fills its fields, so prizes
 * reported after a draw can join the same list type as those read with the page.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * FA026 / FA032 (activity page): the activity's cards, vouchers, share texts, draws, prizes,
 * packages and businesses.
 */
public class xl_FA026 {
    private boolean success;
    private String message;
    /**
     * Switches held as ints rather than booleans; an absent value reads as 0.
     */
    private int isdisplaycar;
    private int isdisplayrecommend;
    private int isreceivebaoyangquan;
    /**
     * opportunity is an int and stropportunity is a separate string; neither is derived from the
     * other here.
     */
    private int opportunity;
    private String stropportunity;
    /**
     * int count; 0 when absent.
     */
    private int sharecount;
    /**
     * Each list is null when absent, so check before iterating.
     */
    private List<CardListBean> cardList;
    private List<VoucherListBean> voucherList;
    private List<ShareListBean> shareList;
    private List<DrawList> drawList;
    private List<PrizeList> prizeList;
    private List<packList> packList;
    private List<businessList> businessList;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getIsdisplaycar() {
        return isdisplaycar;
    }

    public int getIsdisplayrecommend() {
        return isdisplayrecommend;
    }

    public int getIsreceivebaoyangquan() {
        return isreceivebaoyangquan;
    }

    /**
     * Updates the value in place, so anything holding this object sees the change without building
     * a new one.
     */
    public void setIsreceivebaoyangquan(int isreceivebaoyangquan) {
        this.isreceivebaoyangquan = isreceivebaoyangquan;
    }

    public int getOpportunity() {
        return opportunity;
    }

    public String getStropportunity() {
        return stropportunity;
    }

    public int getSharecount() {
        return sharecount;
    }

    public List<CardListBean> getCardList() {
        return cardList;
    }

    public List<VoucherListBean> getVoucherList() {
        return voucherList;
    }

    public List<ShareListBean> getShareList() {
        return shareList;
    }

    public List<DrawList> getDrawList() {
        return drawList;
    }

    public List<PrizeList> getPrizeList() {
        return prizeList;
    }

    public List<packList> getPackList() {
        return packList;
    }

    public List<businessList> getBusinessList() {
        return businessList;
    }

    /**
     * Card entry: a long id and a name.
     */
    public static class CardListBean {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Voucher entry with only a name string.
     */
    public static class VoucherListBean {
        private String voucher_name;

        public String getVoucher_name() {
            return voucher_name;
        }
    }

    /**
     * Share entry: all six fields are strings, covering two picture fields, a picture name, and
     * the share title, picture and link.
     */
    public static class ShareListBean {
        private String pic;
        private String pic1;
        private String pic_name;
        private String share_name;
        private String share_pic;
        private String share_url;

        public String getPic() {
            return pic;
        }

        public String getPic1() {
            return pic1;
        }

        public String getPic_name() {
            return pic_name;
        }

        public String getShare_name() {
            return share_name;
        }

        public String getShare_pic() {
            return share_pic;
        }

        public String getShare_url() {
            return share_url;
        }
    }

    /**
     * Draw entry: an int id, a picture and the int major.
     */
    public static class DrawList {
        private int draw_id;
        private String draw_pic;
        /**
         * int; 0 when absent.
         */
        private int major;

        public int getDraw_id() {
            return draw_id;
        }

        public String getDraw_pic() {
            return draw_pic;
        }

        public int getMajor() {
            return major;
        }
    }

    /**
     * Prize entry, either read with the page or built through the six-argument constructor.
     */
    public static class PrizeList {
        private int id;
        private String create_date;
        private String prize_code;
        private String prize_name;
        /**
         * int; 0 when absent.
         */
        private int pay_state;
        private String jump_activilycode;

        /**
         * Declaring the full constructor removes Java's implicit no-argument one, so this empty
         * constructor keeps it possible to create a prize with every field unset.
         */
        public PrizeList() {
        }

        /**
         * A prize as HP096 reports it after a draw, shown in the same list as FA032's prizes.
         */
        public PrizeList(int id, String create_date, String prize_code, String prize_name, int pay_state,
                         String jump_activilycode) {
            // Copies each argument straight to its field with no checks, so null strings stay
            // null.
            this.id = id;
            this.create_date = create_date;
            this.prize_code = prize_code;
            this.prize_name = prize_name;
            this.pay_state = pay_state;
            this.jump_activilycode = jump_activilycode;
        }

        public int getId() {
            return id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getPrize_code() {
            return prize_code;
        }

        public String getPrize_name() {
            return prize_name;
        }

        public int getPay_state() {
            return pay_state;
        }

        public String getJump_activilycode() {
            return jump_activilycode;
        }
    }

    /**
     * Package entry. price is a double while original_price stays text, so comparing the two means
     * parsing original_price first, e.g. "99.00" becomes 99.0.
     */
    public static class packList {
        private long pid;
        private String name;
        private double price;
        /**
         * Text, unlike price; may be null when absent.
         */
        private String original_price;
        private String pic;

        public long getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getPic() {
            return pic;
        }
    }

    /**
     * Business entry with a long id and a name; it is a separate type from the other business
     * classes.
     */
    public static class businessList {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
