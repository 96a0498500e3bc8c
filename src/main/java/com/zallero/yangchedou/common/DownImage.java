package com.zallero.yangchedou.common;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * 在线程池里下载一张图片，成功后在主线程回调 Drawable
 */
public class DownImage {

	/** 图片下载完成的回调 */
	public interface ImageCallBack {
		void getDrawable(Drawable drawable);
	}

	private final String imagePath;

	public DownImage(String imagePath) {
		this.imagePath = imagePath;
	}

	public void loadImage(final ImageCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(imagePath).openStream();
					final Drawable drawable = Drawable.createFromStream(in, "image");
					in.close();
					if (drawable == null) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.getDrawable(drawable);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
