package com.zallero.yangchedou.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallero.yangchedou.R;

/**
 * 读取本地保存的数据（与 SaveSharedData 同一个文件）
 */
public class GetSharedData {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(context.getString(R.string.tag), Context.MODE_PRIVATE);
	}

	public static String GetData(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static boolean GetData(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static int GetData(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}
}
