/*
 * Holds one custom permission name as a string constant.
 */
package com.zallero.yangchedou;

public final class Manifest {
    public static final class permission {
        public static final String yangchedou="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.zallero.yangchedou";
    }
}
