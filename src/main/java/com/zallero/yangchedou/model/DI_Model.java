/*
 * Builds JSON paging requests for the DI-coded queries and posts them through a private helper
 * that returns the reply text or null. Each request carries the current latitude and longitude
 * from static application state.
 */
package com.zallero.yangchedou.model;

import android.content.Context;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class DI_Model {
	Context context;
	
	public DI_Model(Context context) {
		this.context = context;
	}

	JSONObject obj;

	/**
	 * 免费洗车资料
	 * @param queryStart
	 * @return
	 */
	public String DI003(int queryStart) {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			obj.put("queryStart", queryStart);
			// Page size is fixed at six; the caller supplies only queryStart.
			obj.put("queryNumber", 6);
			return postForData(obj,context.getString(R.string.DI003));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 免费洗车活动信息
	 * @param queryStart
	 * @param state
	 * @return
	 */
	public String DI004(int queryStart,int state) {
		obj = new JSONObject();
		try {
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			obj.put("queryStart", queryStart);
			obj.put("state", state);
			obj.put("queryNumber", 6);
			// Here the registerId fallback is "1" rather than "0", so a device with nothing stored
			// sends 1.
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","1")));
			return postForData(obj,context.getString(R.string.DI004));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Protocol and I/O exceptions are printed and mapped to null, so callers must treat null as a
	 * failed request.
	 */
	private String postForData(JSONObject param,String Subject){
		try {
			return PostNetData.postResultForHttpGet(
					context, context.getString(R.string.type),
					Subject, Subject, param);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
