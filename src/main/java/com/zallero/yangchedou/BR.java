package com.zallero.yangchedou;

/**
 * This class is an automatic generated module useful for accessing
 * the Binding variables IDs from different configurations and variants.
 * This class will be re-written on subsequent builds accordingly.
 * 
 * Do not modify its contents.
 *
 * Generated module: com.zallero.yangchedou.BR
 */
public class BR {
    /**
     * Values are regenerated on each build, so refer to these names and never to the raw numbers.
     */
    public static final int _all = 0;

    public static final int viewHolder = 1;

    public static final int itemEventHandler = 2;

    public static final int model = 3;

    public static final int item = 4;

}
