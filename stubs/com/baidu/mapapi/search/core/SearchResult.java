package com.baidu.mapapi.search.core;

/**
 * Stand-in for Baidu's search result base: the error state of an answer.
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
