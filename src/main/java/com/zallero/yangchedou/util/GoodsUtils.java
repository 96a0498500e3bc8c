/*
 * Holds the current goods selection, ticket list and shop details in static fields so one screen
 * can set them and a later screen read them. The fields live for the whole process, start as null
 * or 0, and keep whatever was last set until overwritten.
 */
package com.zallero.yangchedou.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商家页选中的商品、卡券和店铺信息，在界面之间传递。
 */
public class GoodsUtils {

	/**
	 * Both int positions default to 0 until set.
	 */
	private static int groupP;
	private static int childP;
	/**
	 * Setters store the caller's list or map reference itself, so later changes the caller makes
	 * are seen here too.
	 */
	private static ArrayList<HashMap<String, Object>> groupListUtil;
	private static ArrayList<HashMap<String, String>> ticketList;
	private static HashMap<String, String> businessMap;

	public static int getGroupP() {
		return groupP;
	}

	public static void setGroupP(int groupP) {
		GoodsUtils.groupP = groupP;
	}

	public static int getChildP() {
		return childP;
	}

	public static void setChildP(int childP) {
		GoodsUtils.childP = childP;
	}

	public static ArrayList<HashMap<String, Object>> getGroupListUtil() {
		return groupListUtil;
	}

	public static void setGroupListUtil(ArrayList<HashMap<String, Object>> groupListUtil) {
		GoodsUtils.groupListUtil = groupListUtil;
	}

	public static ArrayList<HashMap<String, String>> getTicketList() {
		return ticketList;
	}

	public static void setTicketList(ArrayList<HashMap<String, String>> ticketList) {
		GoodsUtils.ticketList = ticketList;
	}

	public static HashMap<String, String> getBusinessMap() {
		return businessMap;
	}

	public static void setBusinessMap(HashMap<String, String> businessMap) {
		GoodsUtils.businessMap = businessMap;
	}
}
