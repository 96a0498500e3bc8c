/*
 * Holds a two-level list of insurance kinds, each with its list of sub-kinds. Both levels carry a
 * check flag with a setter, so the same objects hold the user's selection while a screen edits
 * them.
 */
package com.zallero.yangchedou.fresh.insuraunce;

import java.util.List;

/**
 * MY091 (insurance kinds and their sub-kinds). check is the user's pick, not sent by the server.
 */
public class XianZhongEntity {
    private boolean success;
    private List<InsurerBean> insurertypelist;

    public boolean isSuccess() {
        return success;
    }

    public List<InsurerBean> getInsurertypelist() {
        return insurertypelist;
    }

    public static class InsurerBean {
        private int id;
        private String insurer_type;
        private List<DetailBean> detaillist;
        /**
         * Defaults to false for each parsed entry, so every kind starts unselected.
         */
        private boolean check;

        public int getId() {
            return id;
        }

        public String getInsurer_type() {
            return insurer_type;
        }

        public List<DetailBean> getDetaillist() {
            return detaillist;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    public static class DetailBean {
        private int id;
        private String insurer_type;
        /**
         * This flag is independent of the parent kind's flag. Nothing here keeps the two levels in
         * step, so callers must sync them.
         */
        private boolean check;

        public int getId() {
            return id;
        }

        public String getInsurer_type() {
            return insurer_type;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
