/*
 * Writes the bitmap as a quality-100 JPEG named fileName into the public DCIM directory, replacing
 * any existing file of that name, and returns the result of compress.
 */
package com.zallero.yangchedou.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存：存到相册目录（DCIM）下，上传时从同一位置读取。
 */
public class BitmapUtil {

	public boolean saveBitmap2file(Bitmap bmp, String fileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The result of mkdirs is ignored; a directory that is still missing shows up as an
		// IOException when the stream is opened.
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			return bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
