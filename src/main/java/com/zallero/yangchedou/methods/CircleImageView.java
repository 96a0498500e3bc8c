/*
 * Draws its drawable as a disc. onDraw turns the drawable into a bitmap, scales it to cover the
 * padded content area and centers it through a shader matrix. It then paints a circle whose
 * diameter is the shorter side. The paint and matrix fields are reused on every draw.
 */
package com.zallero.yangchedou.methods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像、商家标志）：图片按中心裁剪后画在内切圆里。
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint();
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmapFromDrawable(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout, or when padding exceeds the view size, the content area is zero or
		// negative, so drawing stops here.
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		// CLAMP repeats the edge pixels beyond the bitmap. The cover scale below keeps the bitmap
		// over the whole area, so those pixels do not appear inside the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover both sides. A 200x100 bitmap in a 100x100 area
		// gives max(0.5, 1.0) = 1.0, so it stays 200x100 and the extra width falls outside the
		// circle.
		float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		// Centers the scaled bitmap. In that example dx = paddingLeft + (100 - 200) / 2 =
		// paddingLeft - 50, which shifts half the overflow off each side.
		float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
		float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(dx, dy);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setShader(shader);
		// The radius is half the shorter side, so in a non-square area the circle touches only the
		// shorter edges.
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, mBitmapPaint);
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables are rasterized at their own size, or at the view size when they report
		// none (as a color drawable does). The size is at least 1 pixel because createBitmap
		// rejects zero.
		int w = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
