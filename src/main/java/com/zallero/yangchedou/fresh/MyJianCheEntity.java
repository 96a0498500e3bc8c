/*
 * One inspection order as parsed by fastjson in MyJianCheActivity and shown through
 * MyJianCheAdapter. Every field is a String, and the accessors only read and write it.
 */
package com.zallero.yangchedou.fresh;

public class MyJianCheEntity {

	/**
	 * Dates and phone numbers stay raw strings as received; nothing here parses or validates them.
	 */
	String orderCode;
	String orderbuyDate;
	String ticketName;
	String jianCheName;
	String jianCheDate;
	String registerPhone;
	String businessName;
	String jianChePhone;
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getRegisterPhone() {
		return registerPhone;
	}
	public void setRegisterPhone(String registerPhone) {
		this.registerPhone = registerPhone;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getOrderbuyDate() {
		return orderbuyDate;
	}
	public void setOrderbuyDate(String orderbuyDate) {
		this.orderbuyDate = orderbuyDate;
	}
	public String getJianCheDate() {
		return jianCheDate;
	}
	public void setJianCheDate(String jianCheDate) {
		this.jianCheDate = jianCheDate;
	}
	public String getTicketName() {
		return ticketName;
	}
	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}
	public String getJianCheName() {
		return jianCheName;
	}
	public void setJianCheName(String jianCheName) {
		this.jianCheName = jianCheName;
	}
	public String getJianChePhone() {
		return jianChePhone;
	}
	public void setJianChePhone(String jianChePhone) {
		this.jianChePhone = jianChePhone;
	}
}
