package com.baidu.mapapi.search.sug;

/**
 * Stand-in for Baidu's suggestion search listener.
 */
public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
