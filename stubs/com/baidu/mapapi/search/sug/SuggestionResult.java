package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for Baidu's suggestion answer: the suggested keywords.
 */
public class SuggestionResult extends SearchResult {

	private List<String> suggestions;

	public List<String> getAllSuggestions() {
		return suggestions;
	}
}
