/*
 * Declares an empty class with no fields or methods.
 */
package com.zallero.yangchedou.util;

public class WechatpaySign {

}
