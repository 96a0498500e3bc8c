/*
 * Collects device identifiers into a string map. It hashes telephony and settings values into a
 * UUID, then adds the raw device id, OS release and model under fixed keys.
 */
package com.zallero.yangchedou.methods;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.UUID;

public class GetDeviceId {
	public static HashMap<String, String> getDeviceUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId, tmPhone;
		// Prefixing an empty string turns a null result into the text "null", so the hashCode
		// calls below never see null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		tmPhone = "" + tm.getLine1Number();
		
		// The int hash of the Android id fills the high 64 bits. The low 64 bits put the device-id
		// hash above the SIM-serial hash, masked with 0xffffffffL so a negative hash such as -1
		// cannot sign-extend over the upper half.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		String deviceId = deviceUuid.toString();
		
		HashMap<String, String> params = new HashMap<String, String>();
		String imei =  ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		params.put("imei", imei);
		params.put("uuid", deviceId);
		params.put("os", Build.VERSION.RELEASE);
		params.put("device", Build.MODEL);
		return params;
	}
}
