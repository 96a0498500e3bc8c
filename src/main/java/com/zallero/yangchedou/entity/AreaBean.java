/*
 * Holds one public, mutable String field, areas, with no methods.
 */
package com.zallero.yangchedou.entity;

public class AreaBean  {
    public String areas;

}
