package com.zallero.yangchedou.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallero.yangchedou.R;

/**
 * 保存数据到本地（与 GetSharedData 同一个文件）
 */
public class SaveSharedData {

	private static SharedPreferences.Editor edit(Context context) {
		return context.getSharedPreferences(context.getString(R.string.tag), Context.MODE_PRIVATE).edit();
	}

	public static void SaveData(Context context, String key, String value) {
		edit(context).putString(key, value).apply();
	}

	public static void SaveData(Context context, String key, boolean value) {
		edit(context).putBoolean(key, value).apply();
	}

	public static void SaveData(Context context, String key, int value) {
		edit(context).putInt(key, value).apply();
	}

	public static void RemoveData(Context context, String key) {
		edit(context).remove(key).apply();
	}
}
