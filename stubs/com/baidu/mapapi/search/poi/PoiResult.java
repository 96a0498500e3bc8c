package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's POI search answer: one page of the stand-in server's shops.
 */
public class PoiResult extends SearchResult {

	private final List<PoiDetailResult> pois = new ArrayList<PoiDetailResult>();

	public List<PoiDetailResult> getAllPoi() {
		return pois;
	}

	void add(PoiDetailResult poi) {
		pois.add(poi);
	}
}
