package com.baidu.mapapi.search.sug;

/**
 * Stand-in for Baidu's suggestion search. The app registers a listener but asks for no
 * suggestions, so nothing is ever answered.
 */
public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
