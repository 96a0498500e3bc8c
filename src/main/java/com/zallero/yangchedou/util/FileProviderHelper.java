/*
 * Builds a Uri for a file to hand to camera or crop intents, choosing the form by platform level.
 */
package com.zallero.yangchedou.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照、裁剪用的文件地址：7.0 起用 FileProvider 的 content 地址，之前用 file 地址。
 */
public class FileProviderHelper {

	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			// The authority is the package name plus ".fileprovider" and must match a provider
			// declared for the app; a file outside that provider's configured paths makes
			// FileProvider throw.
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}
}
