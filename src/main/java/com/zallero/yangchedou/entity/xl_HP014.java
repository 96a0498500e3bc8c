/*
 * Holds the sign-in reply: a success flag, a message, a memo string, today's marker and a list of
 * records. Each record has a continuous count, a date and a total.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * HP014 (sign-in state). todayIsSingin is "已签到" once the user signed in today.
 */
public class xl_HP014 {
    private boolean success;
    private String message;
    private String memo;
    /**
     * The marker is text rather than a boolean, so callers must compare it with the exact string.
     */
    private String todayIsSingin;
    private List<SigninListBean> signinList;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getMemo() {
        return memo;
    }

    public String getTodayIsSingin() {
        return todayIsSingin;
    }

    public List<SigninListBean> getSigninList() {
        return signinList;
    }

    public static class SigninListBean {
        private int continuous;
        private String date;
        private int total;

        public int getContinuous() {
            return continuous;
        }

        public void setContinuous(int continuous) {
            this.continuous = continuous;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * total has a setter but no getter, so its value cannot be read back through this class.
         */
        public void setTotal(int total) {
            this.total = total;
        }
    }
}
