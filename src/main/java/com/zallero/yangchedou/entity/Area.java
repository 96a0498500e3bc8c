package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * A province of the raw area file (JSON array): type 0 is a municipality; sub holds its cities,
 * whose sub holds their districts.
 */
public class Area {
    private String name;
    private int type;
    private List<SubBeanX> sub;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<SubBeanX> getSub() {
        return sub;
    }

    public static class SubBeanX {
        private String name;
        private List<SubBean> sub;

        public String getName() {
            return name;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        public static class SubBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
