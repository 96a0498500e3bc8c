package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

/**
 * Small replacement for OkGo (not served): a form POST, multipart when files are added, sent
 * through Apache HttpClient on a worker thread, answered on the main thread.
 */
public class OkGo {

	public static <T> PostRequest<T> post(String url) {
		return new PostRequest<T>(url);
	}
}
