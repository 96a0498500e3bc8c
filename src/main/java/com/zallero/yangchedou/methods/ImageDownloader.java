/*
 * The static memory cache is shared by every instance and keyed by url; the disk copy is named
 * from the url's MD5 digest inside the chosen cache directory. A memory hit calls back at once on
 * the caller's thread. A miss goes to the shared thread pool, fills the memory cache and posts the
 * callback to the main thread. A failed load produces no callback.
 */
package com.zallero.yangchedou.methods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.zallero.yangchedou.common.MD5;
import com.zallero.yangchedou.common.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载图片：先查内存缓存，再查存储卡缓存（应用缓存下的 sdcardPath 目录），最后从网络下载并存入两级缓存。
 * 拿到图片后在主线程回调 OnImageDownload，由调用者按 url 找到对应控件显示。
 */
public class ImageDownloader {

	/**
	 * Capacity is one eighth of the heap limit in bytes; with a 256 MB limit that is 32 MB. sizeOf
	 * counts rowBytes * height, so a 1000x1000 ARGB_8888 bitmap costs 4000 * 1000 = 4,000,000.
	 */
	private static final LruCache<String, Bitmap> memoryCache =
			new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void imageDownload(final String url, final ImageView imageView, final String sdcardPath,
			Context context, final OnImageDownload download) {
		// A null or empty url returns without a callback, so the caller's view keeps whatever it
		// showed.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			// A memory hit is delivered synchronously, before this method returns.
			if (download != null) {
				download.onDownloadSucc(bitmap, url, imageView);
			}
			return;
		}
		// The directory is resolved here because it needs the context; only the file and network
		// work moves to the pool.
		final File dir = cacheDir(context, sdcardPath);
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = load(url, dir);
				// A failed load caches nothing, so the next call for the same url tries again.
				if (result == null) {
					return;
				}
				memoryCache.put(url, result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (download != null) {
							download.onDownloadSucc(result, url, imageView);
						}
					}
				});
			}
		});
	}

	/** 图片的存储卡缓存目录：应用缓存下的 sdcardPath */
	public static File cacheDir(Context context, String sdcardPath) {
		// getExternalCacheDir returns null when external storage is unavailable, so internal cache
		// is used instead.
		File cacheRoot = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		return new File(cacheRoot, sdcardPath);
	}

	/** 存储卡缓存里有就读取，没有就下载并写入缓存 */
	private Bitmap load(String url, File dir) {
		// The name comes from MD5.getMessageDigest of the url bytes, so the same url always maps
		// to the same file.
		File file = new File(dir, MD5.getMessageDigest(url.getBytes()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that exists but does not decode falls through to a fresh download, which
			// overwrites it.
			if (bitmap != null) {
				return bitmap;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any final status other than 200 returns null before a file is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// Made just before writing, because the directory may not exist on first use.
			dir.mkdirs();
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					// The nested finally blocks close both streams even when the copy fails
					// partway.
					out.close();
				}
			} finally {
				in.close();
			}
			// Decoding the written file means the result matches what later reads from the disk
			// cache will get.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a bad status and the
				// IOException return.
				conn.disconnect();
			}
		}
	}
}
