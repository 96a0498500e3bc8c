/*
 * Holds a reply's single list of ticket entries, read through one getter.
 */
package com.zallero.yangchedou.fresh;

import java.util.List;

/**
 * FA034 (inspection tickets).
 */
public class JianCheQuanResultEntity {
    private List<JianChenQuanEntity> list;

    public List<JianChenQuanEntity> getList() {
        return list;
    }
}
