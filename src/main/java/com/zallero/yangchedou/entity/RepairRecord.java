/*
 * Holds text properties of one record, each behind a plain getter and setter, plus two lists of
 * nested RepairRecord objects, maintenanceList and logs, so one instance can carry others of the
 * same type. Values are stored and returned unchanged with no parsing or validation; mileage and
 * queryNumber, for example, stay Strings. No toString is defined, so printing an instance gives
 * Object's default class-name-and-hash form.
 */
package com.zallero.yangchedou.entity;

import java.util.ArrayList;

public class RepairRecord {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getQueryStart() {
		return queryStart;
	}

	public void setQueryStart(String queryStart) {
		this.queryStart = queryStart;
	}

	private String queryStart;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	private String path;

	public String getRegisterId() {
		return registerId;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

	private String registerId;

	public String getQueryNumber() {
		return queryNumber;
	}

	public void setQueryNumber(String queryNumber) {
		this.queryNumber = queryNumber;
	}

	private String queryNumber;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	private String success;

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}

	private String businessname;

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	/**
	 * mileage is text, so numeric checks or arithmetic on it require conversion first.
	 */
	private String mileage;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	private String memo;

	public String getMaintentdate() {
		return maintentdate;
	}

	public void setMaintentdate(String maintentdate) {
		this.maintentdate = maintentdate;
	}

	private String maintentdate;

	public String getServiceitem() {
		return serviceitem;
	}

	public void setServiceitem(String serviceitem) {
		this.serviceitem = serviceitem;
	}

	private String serviceitem;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	private String pic;

	public String getCateBName() {
		return cateBName;
	}

	public void setCateBName(String cateBName) {
		this.cateBName = cateBName;
	}

	private String cateBName;

	/**
	 * Package-private and created empty, so getMaintenanceList never returns null on a fresh
	 * object; setMaintenanceList swaps in the caller's list by reference, and passing null removes
	 * that guarantee.
	 */
	ArrayList<RepairRecord> maintenanceList = new ArrayList<>();

	/**
	 * Returns the live list, not a copy, so additions through it change this record.
	 */
	public ArrayList<RepairRecord> getMaintenanceList() {
		return maintenanceList;
	}

	public void setMaintenanceList(ArrayList<RepairRecord> maintenanceList) {
		this.maintenanceList = maintenanceList;
	}

	private String carnum;
	private String carpanelnum;
	private String clientname;

	public String getCarnum() {
		return carnum;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}

	public String getCarpanelnum() {
		return carpanelnum;
	}

	public void setCarpanelnum(String carpanelnum) {
		this.carpanelnum = carpanelnum;
	}

	public String getClientname() {
		return clientname;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

	public ArrayList<RepairRecord> getLogs() {
		return logs;
	}

	public void setLogs(ArrayList<RepairRecord> logs) {
		this.logs = logs;
	}

	/**
	 * logs follows the same rules as maintenanceList: empty at construction, shared by reference
	 * through its accessors.
	 */
	ArrayList<RepairRecord> logs = new ArrayList<>();
}
