package com.lzy.okgo.model;

/**
 * Replacement for OkGo's response: the body on success, the error message otherwise.
 */
public class Response<T> {

	private final T body;
	private final String message;

	public Response(T body, String message) {
		this.body = body;
		this.message = message;
	}

	public T body() {
		return body;
	}

	public String message() {
		return message;
	}
}
