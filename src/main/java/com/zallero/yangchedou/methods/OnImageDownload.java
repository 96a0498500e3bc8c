/*
 * Callback interface receiving a downloaded bitmap, its image string and the target ImageView.
 */
package com.zallero.yangchedou.methods;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片下载之后的接口回调
 */
public interface OnImageDownload {
	public void onDownloadSucc(Bitmap bitmap,String img, ImageView iv_head_icon);
}
