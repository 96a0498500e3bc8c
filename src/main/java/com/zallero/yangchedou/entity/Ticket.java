/*
 * Holds one record's fields behind plain getters and setters and prints them through toString,
 * with no validation or derived values.
 */
package com.zallero.yangchedou.entity;

public class Ticket {
	private String qr_address;
	private String end_date;
	/**
	 * ticketId is a Long wrapper rather than a long, so it starts as null and may be set back to
	 * null; unboxing a null value into a long throws NullPointerException.
	 */
	private Long ticketId;
	private String ticket_name;
	private String ticket_code;
	private String start_date;

	public String getQr_address() {
		return qr_address;
	}

	public void setQr_address(String qr_address) {
		this.qr_address = qr_address;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public Long getTicketId() {
		return ticketId;
	}

	public void setTicketId(Long ticketId) {
		this.ticketId = ticketId;
	}

	public String getTicket_name() {
		return ticket_name;
	}

	public void setTicket_name(String ticket_name) {
		this.ticket_name = ticket_name;
	}

	public String getTicket_code() {
		return ticket_code;
	}

	public void setTicket_code(String ticket_code) {
		this.ticket_code = ticket_code;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	@Override
	public String toString() {
		// Strings print quoted and ticketId unquoted, so an unset ticketId shows as ticketId=null.
		return "Ticket{" +
				"qr_address='" + qr_address + '\'' +
				", end_date='" + end_date + '\'' +
				", ticketId=" + ticketId +
				", ticket_name='" + ticket_name + '\'' +
				", ticket_code='" + ticket_code + '\'' +
				", start_date='" + start_date + '\'' +
				'}';
	}

}
