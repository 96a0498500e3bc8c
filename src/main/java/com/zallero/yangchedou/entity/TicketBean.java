/*
 * Holds a message, a boolean success flag, several text and int properties, and two lists of
 * nested TicketBean objects, each behind a plain getter and setter. Values are stored and returned
 * unchanged, no toString is defined, and the lists let one instance carry others of the same type.
 */
package com.zallero.yangchedou.entity;

import java.util.ArrayList;

public class TicketBean {
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The boolean getter uses the is- prefix; success is a primitive, so it reads false until set
	 * to true.
	 */
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	private String message;
	private boolean success;

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	private String ticketName;
	private String pic;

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

	private String createDate;
	private String start_date;
	private String end_date;

	public String getInsurerticketId() {
		return insurerticketId;
	}

	public void setInsurerticketId(String insurerticketId) {
		this.insurerticketId = insurerticketId;
	}

	private String insurerticketId;


	public ArrayList<TicketBean> getInsurerTicketBYList() {
		return insurerTicketBYList;
	}

	public void setInsurerTicketBYList(ArrayList<TicketBean> insurerTicketBYList) {
		this.insurerTicketBYList = insurerTicketBYList;
	}

	public ArrayList<TicketBean> getInsurerTicketList() {
		return insurerTicketList;
	}

	public void setInsurerTicketList(ArrayList<TicketBean> insurerTicketList) {
		this.insurerTicketList = insurerTicketList;
	}

	/**
	 * Both lists are package-private and start empty, so their getters return non-null lists on a
	 * fresh object; getters hand back the live list and setters store the caller's reference, null
	 * included.
	 */
	ArrayList<TicketBean> insurerTicketBYList = new ArrayList<>();
	ArrayList<TicketBean> insurerTicketList = new ArrayList<>();

	public int getType_scoure() {
		return type_scoure;
	}

	public void setType_scoure(int type_scoure) {
		this.type_scoure = type_scoure;
	}

	/**
	 * type_scoure and the is_* fields are ints defaulting to 0; nothing here limits them to
	 * particular values, so any int is accepted.
	 */
	private int type_scoure;

	public int getIs_with() {
		return is_with;
	}

	public void setIs_with(int is_with) {
		this.is_with = is_with;
	}

	public int getIs_ziti() {
		return is_ziti;
	}

	public void setIs_ziti(int is_ziti) {
		this.is_ziti = is_ziti;
	}

	public int getIs_order() {
		return is_order;
	}

	public void setIs_order(int is_order) {
		this.is_order = is_order;
	}

	private int is_with;
	private int is_ziti;
	private int is_order;
	private String identification;

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}
}
