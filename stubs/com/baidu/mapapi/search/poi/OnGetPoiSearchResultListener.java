package com.baidu.mapapi.search.poi;

/**
 * Stand-in for Baidu's POI search listener.
 */
public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
