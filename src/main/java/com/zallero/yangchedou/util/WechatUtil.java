/*
 * Posts an XML body for WeChat order creation and returns the raw response bytes. Empty arguments,
 * a non-200 status or any exception all yield null, and once the client from PostNetData is
 * created it is closed in the finally block on every path.
 */
package com.zallero.yangchedou.util;

import android.util.Log;

import com.zallero.yangchedou.common.PostNetData;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 微信统一下单的网络请求
 */
public class WechatUtil {

	private static final String TAG = "WechatUtil";

	/**
	 * 以 POST 提交 XML, 返回应答内容; 失败时返回 null
	 */
	public static byte[] httpPost(String url, String entity) {
		if (url == null || url.length() == 0 || entity == null) {
			return null;
		}
		CloseableHttpClient client = PostNetData.newHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			// Declares XML both for the request body and for the expected answer.
			post.setHeader("Accept", "application/xml");
			post.setHeader("Content-Type", "text/xml");
			// entity 已按 ISO8859-1 转成字符串, 按同一编码还原成原来的字节
			post.setEntity(new StringEntity(entity, "ISO-8859-1"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.e(TAG, "httpPost fail, status = " + response.getStatusLine().getStatusCode());
				return null;
			}
			// Only a 200 status reaches here; the whole entity is read into a byte array for the
			// caller to decode.
			return EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			Log.e(TAG, "httpPost exception, e = " + e.getMessage());
			return null;
		} finally {
			try {
				client.close();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}
}
