/*
 * Builds the JSON bodies for the LG-coded login, code and password requests and posts each through
 * a private helper that returns the reply text or null. Phone numbers, codes and passwords pass
 * through unchanged. Only LG007 and LG008 add the stored registerId, parsed from text.
 */
package com.zallero.yangchedou.model;

import android.content.Context;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.PostNetData;
import com.zallero.yangchedou.util.LogCatUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class LG_Model {
	Context context;
	
	public LG_Model(Context context) {
		this.context = context;
	}

	JSONObject obj;
	/**
	 * 用户登录
	 * @param phone
	 * @param password
	 * @return
	 */
	public String LG001(String phone,String password) {
		obj = new JSONObject();
		try {
			obj.put("phone", phone);
			obj.put("password", password);
			// The city comes from shared data with a fixed city name as fallback, and the channel
			// id from the application singleton. The same pair is logged just below.
			obj.put("city",  GetSharedData.GetData(this.context,"city","沈阳"));
			obj.put("channelId", YangchedouApplication.getInstance().channelId);
			LogCatUtil.e("LG001",  GetSharedData.GetData(this.context,"city","沈阳")+"/"+YangchedouApplication.getInstance().channelId);
			return postForData(obj,context.getString(R.string.LG001));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * LG002 获取验证码
	 * @param phone
	 * @return
	 */
	public String LG002(String phone) {
		obj = new JSONObject();
		try {
			obj.put("phone", phone);
			return postForData(obj,context.getString(R.string.LG002));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * LG003	忘记密码
	 * @param phone
	 * @param verification
	 * @param password
	 * @param recommend
	 * @return
	 */
	public String LG003(String phone,String verification,String password,String recommend) {
		obj = new JSONObject();
		try {
			obj.put("phone", phone);
			obj.put("verification", verification);
			obj.put("password", password);
			// recommend is sent as given; with Android's JSONObject a null value removes the key
			// instead of storing it.
			obj.put("recommend", recommend);
			return postForData(obj, context.getString(R.string.LG003));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 验证验证码
	 * @param phone
	 * @param verification
	 * @return
	 */
	public String LG007(String phone,String verification) {
		obj = new JSONObject();
		try {
			obj.put("phone", phone);
			obj.put("verification", verification);
			// registerId falls back to "0". A non-numeric stored value throws
			// NumberFormatException out of this method, since only JSONException is caught.
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			return postForData(obj,context.getString(R.string.LG007));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 设置密码
	 * @param orgPassword
	 * @param newPassword
	 * @return
	 */
	public String LG008(String orgPassword,String newPassword) {
		obj = new JSONObject();
		try {
			// The orgPassword argument is sent under the key oldPassword.
			obj.put("oldPassword", orgPassword);
			obj.put("newPassword", newPassword);
			obj.put("registerId", Integer.parseInt(GetSharedData.GetData(this.context,"registerId","0")));
			
			return postForData(obj,context.getString(R.string.LG008));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Protocol and I/O errors print a stack trace and yield null, the same null a JSON failure
	 * produces in the callers.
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
