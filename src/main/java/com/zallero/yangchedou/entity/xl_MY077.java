/*
 * Holds the car-insurance order reply: a success flag and, for each order, the buyer, the
 * business, the car, the policy dates and insurer, the coverage choices and the money figures,
 * plus a list of named item prices. Every value is read through getters only. Dates and coverage
 * choices stay as the strings the server sends, while the money amounts are doubles.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * MY077 (car-insurance orders), each with its commercial insurance items.
 */
public class xl_MY077 {
    private boolean success;
    private List<ResultListBean> resultList;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {
        private String order_code;
        private String name;
        private String phone;
        private String business_name;
        private String business_phone;
        private String car_no;
        private String car_brand;
        private String vin_no;
        private String car_engine;
        private String rigister_date;
        private String paper_date;
        private String start_date;
        /**
         * Policy start and end dates are raw strings, so comparing them needs parsing with the
         * format the server uses.
         */
        private String end_date;
        private String insurer_company;
        private String creat_date;
        /**
         * The coverage amounts and the glass choice are strings, not numbers, so any sum over them
         * needs parsing first.
         */
        private String third_coverage;
        private String driver_coverage;
        private String passenger_coverage;
        private String glass;
        /**
         * The fixed charges and the trade subtotal are separate doubles beside total_price.
         * Nothing in this class checks that total_price equals their sum.
         */
        private double jiao_qiang;
        private double che_chuan;
        private double trade_tprice;
        private double total_price;
        /**
         * Nothing here sets a default, so the list is null unless filled; check it before
         * iterating.
         */
        private List<DetailListBean> detailList;

        public String getOrder_code() {
            return order_code;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public String getBusiness_phone() {
            return business_phone;
        }

        public String getCar_no() {
            return car_no;
        }

        public String getCar_brand() {
            return car_brand;
        }

        public String getVin_no() {
            return vin_no;
        }

        public String getCar_engine() {
            return car_engine;
        }

        public String getRigister_date() {
            return rigister_date;
        }

        public String getPaper_date() {
            return paper_date;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getInsurer_company() {
            return insurer_company;
        }

        public String getCreat_date() {
            return creat_date;
        }

        public String getThird_coverage() {
            return third_coverage;
        }

        public String getDriver_coverage() {
            return driver_coverage;
        }

        public String getPassenger_coverage() {
            return passenger_coverage;
        }

        public String getGlass() {
            return glass;
        }

        public double getJiao_qiang() {
            return jiao_qiang;
        }

        public double getChe_chuan() {
            return che_chuan;
        }

        public double getTrade_tprice() {
            return trade_tprice;
        }

        public double getTotal_price() {
            return total_price;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        /**
         * A single named item price, nested so that each order owns its own items.
         */
        public static class DetailListBean {
            private String trade_name;
            private double trade_price;

            public String getTrade_name() {
                return trade_name;
            }

            public double getTrade_price() {
                return trade_price;
            }
        }
    }
}
