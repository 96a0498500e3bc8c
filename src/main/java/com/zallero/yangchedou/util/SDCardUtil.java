/*
 * Decodes an image file at a power-of-two sample size so the bitmap stays at least the requested
 * size while using less memory.
 */
package com.zallero.yangchedou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需要的宽高缩小读取图片。
 */
public class SDCardUtil {

	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds the call only fills outWidth and outHeight, without pixels.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Example: 4000x3000 asked at 1000x750 doubles to 2 and then 4, stops since 500 is below
		// 1000, and decodes at 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
