/*
 * Holds a result code, success flag, message, prize code, path and two lists: drawlist of
 * DrawlistBean entries and prizelist of PrizelistBean entries. The list fields start null, so
 * callers must check before iterating. DrawlistBean is Comparable by draw_id alone, letting a
 * caller sort draw entries into ascending id order with Collections.sort. PrizelistBean defines no
 * ordering. All accessors pass values straight through.
 */
package com.zallero.yangchedou.entity;

import android.support.annotation.NonNull;

import java.util.List;

public class  xl_HP096 {
    private  String message;
    private int result;
    private  String prizeCode;
    private  String path;
    private boolean success;
    /**
     * drawlist and prizelist stay null until a setter runs. The getters return that same
     * reference, so sorting the returned drawlist reorders this object's list in place.
     */
    private  List<DrawlistBean> drawlist;
    private List<PrizelistBean> prizelist;


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public  String getPrizeCode() {
        return prizeCode;
    }

    public void setPrizeCode( String prizeCode) {
        this.prizeCode = prizeCode;
    }

    public  String getPath() {
        return path;
    }

    public void setPath( String path) {
        this.path = path;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DrawlistBean> getDrawlist() {
        return drawlist;
    }

    public void setDrawlist(List<DrawlistBean> drawlist) {
        this.drawlist = drawlist;
    }

    public List<PrizelistBean> getPrizelist() {
        return prizelist;
    }

    public void setPrizelist(List<PrizelistBean> prizelist) {
        this.prizelist = prizelist;
    }

    /**
     * Lists print through each element's own toString, giving drawlist=[DrawlistBean{...}, ...].
     * An unset list prints as drawlist=null.
     */
    @Override
    public String toString() {
        return "xl_HP096{" +
                "message='" + message + '\'' +
                ", result=" + result +
                ", prizeCode='" + prizeCode + '\'' +
                ", path='" + path + '\'' +
                ", success=" + success +
                ", drawlist=" + drawlist +
                ", prizelist=" + prizelist +
                '}';
    }

    /**
     * Natural order uses draw_id only; probability, price, picture and names play no part in
     * comparison.
     */
    public static class DrawlistBean implements Comparable<DrawlistBean>{
        private int draw_id;
        private int is_pay;
        private int probability;
        /**
         * pay_price is a primitive double defaulting to 0.0, so a price that was never set reads
         * the same as a zero price.
         */
        private double pay_price;
        private String draw_pic;
        private String draw_name;
        private String jump_activilycode;

        public String getJump_activilycode() {
            return jump_activilycode;
        }

        public void setJump_activilycode(String jump_activilycode) {
            this.jump_activilycode = jump_activilycode;
        }

        public int getDraw_id() {
            return draw_id;
        }

        public void setDraw_id(int draw_id) {
            this.draw_id = draw_id;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        public double getPay_price() {
            return pay_price;
        }

        public void setPay_price(double pay_price) {
            this.pay_price = pay_price;
        }

        public int getProbability() {
            return probability;
        }

        public void setProbability(int probability) {
            this.probability = probability;
        }

        public String getDraw_pic() {
            return draw_pic;
        }

        public void setDraw_pic(String draw_pic) {
            this.draw_pic = draw_pic;
        }

        public String getDraw_name() {
            return draw_name;
        }

        public void setDraw_name(String draw_name) {
            this.draw_name = draw_name;
        }

        @Override
        public String toString() {
            return "DrawlistBean{" +
                    "draw_id=" + draw_id +
                    ", is_pay=" + is_pay +
                    ", probability=" + probability +
                    ", pay_price=" + pay_price +
                    ", draw_pic='" + draw_pic + '\'' +
                    ", draw_name='" + draw_name + '\'' +
                    '}';
        }

        @Override
        public int compareTo(@NonNull DrawlistBean drawlistBean) {
            if (this.draw_id > drawlistBean.draw_id) {
                return 1;
            } else {
                if (this.draw_id < drawlistBean.draw_id) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Prize record with an int id and a date held as String. Nothing here parses or orders it, so
     * sorting by date is left to callers.
     */
    public static class PrizelistBean {
        private int id;
        private  String create_date;
        private String prize_code;
        private  String prize_name;
        private int pay_state;
        private String jump_activilycode;

        public String getJump_activilycode() {
            return jump_activilycode;
        }

        public void setJump_activilycode(String jump_activilycode) {
            this.jump_activilycode = jump_activilycode;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public  String getCreate_date() {
            return create_date;
        }

        public void setCreate_date( String create_date) {
            this.create_date = create_date;
        }

        public String getPrize_code() {
            return prize_code;
        }

        public void setPrize_code(String prize_code) {
            this.prize_code = prize_code;
        }

        public  String getPrize_name() {
            return prize_name;
        }

        public void setPrize_name( String prize_name) {
            this.prize_name = prize_name;
        }

        public int getPay_state() {
            return pay_state;
        }

        public void setPay_state(int pay_state) {
            this.pay_state = pay_state;
        }

        @Override
        public String toString() {
            return "PrizelistBean{" +
                    "id=" + id +
                    ", create_date='" + create_date + '\'' +
                    ", prize_code='" + prize_code + '\'' +
                    ", prize_name='" + prize_name + '\'' +
                    ", pay_state=" + pay_state +
                    '}';
        }

    }
}
