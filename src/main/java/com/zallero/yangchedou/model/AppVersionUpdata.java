/*
 * Asks the server whether a newer build exists. getUpdataData sends the installed versionCode and
 * versionName with phoneType "1" and reports the answer as a boolean. Only a success reply stores
 * the download path and the musted value for the getters. message is filled on success and on
 * failure alike, so read the getters only after getUpdataData has returned.
 */
package com.zallero.yangchedou.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.common.PostNetData;

import org.json.JSONObject;

/**
 * 检查新版本: 把当前版本号发给服务器, 有新版本时返回 true 并记下说明、下载地址和是否强制更新
 */
public class AppVersionUpdata {

	private String message = "";
	private String appPath = "";
	private int musted = 0;

	public boolean getUpdataData(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			JSONObject obj = new JSONObject();
			obj.put("versionCode", info.versionCode);
			obj.put("versionName", info.versionName);
			obj.put("phoneType", "1");
			String result = PostNetData.postResultForHttpGet(context, context.getString(R.string.type),
					context.getString(R.string.AP002), context.getString(R.string.AP002), obj);
			if (result == null) {
				message = "请求失败";
				return false;
			}
			JSONObject json = new JSONObject(result);
			message = json.optString("message");
			// A reply whose success is missing or false returns false, but message has already
			// been copied from it.
			if (!json.optBoolean("success")) {
				return false;
			}
			appPath = json.optString("appPath");
			musted = json.optInt("musted");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, whether thrown by the package lookup, the request or the JSON
			// parsing, ends with the same failure text as a null reply.
			message = "请求失败";
		}
		return false;
	}

	public String getMessage() {
		return message;
	}

	public String getAppPath() {
		return appPath;
	}

	public int getMusted() {
		return musted;
	}
}
