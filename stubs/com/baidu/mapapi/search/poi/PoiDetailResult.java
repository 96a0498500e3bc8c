package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for Baidu's POI detail: a shop's name and address.
 */
public class PoiDetailResult extends SearchResult {

	private final String name;
	private final String address;

	PoiDetailResult(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
