/*
 * Holds one coupon row that JianCheQuanAdapter displays, with plain getters and setters that
 * neither check nor convert values.
 */
package com.zallero.yangchedou.fresh;

public class JianChenQuanEntity {

	private String jianCheName;
	private String orderDate;
	private String qrDate;
	private String orderCode;
	/**
	 * Passed to OrderJianChe.cancelOrder when the cancel button of a booked row is tapped.
	 */
	private long insurerticketId;
	/**
	 * The adapter handles 0 (booking prompts and the 预约 button) and 1 (filled values and the 取消预约
	 * button).
	 */
	private int orderState;
	/**
	 * The adapter handles 0, 1 and 2. State 0 enables the row actions, 1 shows the used_ico icon
	 * with qrDate, and 2 shows the losed_ico icon with empty labels.
	 */
	private int state;
	private String start_date;
	private String end_date;
	/**
	 * Relative path; the adapter prefixes the http_path resource to load it.
	 */
	private String pic;
	private String ticketName;
	private String createDate;
	public String getQrDate() {
		return qrDate;
	}
	public void setQrDate(String qrDate) {
		this.qrDate = qrDate;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getTicketName() {
		return ticketName;
	}
	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getJianCheName() {
		return jianCheName;
	}
	public void setJianCheName(String jianCheName) {
		this.jianCheName = jianCheName;
	}
	public int getOrderState() {
		return orderState;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public long getInsurerticketId() {
		return insurerticketId;
	}
	public void setInsurerticketId(long insurerticketId) {
		this.insurerticketId = insurerticketId;
	}
	
	
}
