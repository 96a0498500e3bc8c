/*
 * Declares three private String fields and no methods or accessors.
 */
package com.zallero.yangchedou.entity;

public class PriceRecord {

	private String ticket_name;
	private String create_date;
	private String id;
}
