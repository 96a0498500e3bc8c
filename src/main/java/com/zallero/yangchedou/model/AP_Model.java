/*
 * Builds JSON request bodies for the AP-coded calls and sends them through a private post helper,
 * which returns the reply text or null when sending fails. Each request method replaces the obj
 * field before filling it. It reads location, channel and city from static application state, plus
 * the stored registerId.
 */
package com.zallero.yangchedou.model;

import android.content.Context;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AP_Model {

	private InputStream inPublic = null;
	Context context;

	public AP_Model(Context context) {
		this.context = context;
	}

	JSONObject obj;

	/**
	 * AP001 启动
	 */
	public String AP001() {
		obj = new JSONObject();
		try {
			// registerId is stored as text with a "0" fallback. A non-numeric value makes
			// Integer.parseInt throw NumberFormatException, which the generic catch below turns
			// into a null return.
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			obj.put("code", "HP001,HP002");
			obj.put("latitude", YangchedouApplication.latitude);
			obj.put("longitude", YangchedouApplication.longitude);
			obj.put("channelId", YangchedouApplication.getApplication().channelId);
			obj.put("phoneType", "1");
			obj.put("city", YangchedouApplication.cityName);
			return postForData(obj, context.getString(R.string.AP001));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String AP0011() {
		obj = new JSONObject();
		try {
			obj.put("phone", "1231231");
			return postForData(obj, "1234");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * AP001_HP003 车辆维修保养广告
	 */
	public String AP001_HP003() {
		obj = new JSONObject();
		try {
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			// Sent under the AP001 subject, but the code field carries the resource value instead
			// of the HP001,HP002 list.
			obj.put("code", context.getString(R.string.AP001_HP003));
			return postForData(obj, context.getString(R.string.AP001));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Passes the subject as both middle arguments, with the request type taken from resources.
	 * Protocol and I/O failures are printed and become null.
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
