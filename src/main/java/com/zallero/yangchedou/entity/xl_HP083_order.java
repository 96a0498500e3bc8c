/*
 * Holds an order's name and its list of goods, each with a name and a count.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * The order of HP083 / HP093's orderList, with its goods.
 */
public class xl_HP083_order {
    private String order_name;
    private List<OrderinfoListBean> orderinfoList;

    public String getOrder_name() {
        return order_name;
    }

    public List<OrderinfoListBean> getOrderinfoList() {
        return orderinfoList;
    }

    public static class OrderinfoListBean {
        private String goods_name;
        /**
         * The count is an int, so it reads 0 when nothing filled it.
         */
        private int goods_count;

        public String getGoods_name() {
            return goods_name;
        }

        public int getGoods_count() {
            return goods_count;
        }
    }
}
