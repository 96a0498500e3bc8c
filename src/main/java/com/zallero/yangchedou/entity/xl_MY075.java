/*
 * Holds a list of card-order rows, each with card name, order code, creation date, state code and
 * price.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * MY075 (card orders). state "0" is unpaid, "1" paid.
 */
public class xl_MY075 {
    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        private String card_name;
        private String order_code;
        private String create_date;
        /**
         * State is a string, so compare it with equals against the string codes, not as a number.
         */
        private String state;
        /**
         * Price is a double, while the state beside it is text.
         */
        private double price;

        public String getCard_name() {
            return card_name;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getState() {
            return state;
        }

        public double getPrice() {
            return price;
        }
    }
}
