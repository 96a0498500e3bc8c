package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's map view: a plain view that draws its BaiduMap's markers and the user's
 * location over a flat background, shows the info window's view above its point, and hands taps
 * to the map. No tiles are fetched.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int markerSize;
	private View infoView;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		markerSize = (int) (32 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
		setBackgroundColor(0xFFE9E5DC);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here, whereas Baidu's MapView pauses, resumes and frees its
	 * map engine with them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Shows the map's current state. */
	void refresh() {
		View window = map.infoWindow != null ? map.infoWindow.view : null;
		if (infoView != window) {
			if (infoView != null) {
				removeView(infoView);
			}
			infoView = window;
			if (infoView != null) {
				addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoView != null) {
			Point p = map.getProjection().toScreenLocation(map.infoWindow.position);
			int x = p.x - infoView.getMeasuredWidth() / 2;
			int y = p.y + map.infoWindow.yOffset - infoView.getMeasuredHeight();
			infoView.layout(x, y, x + infoView.getMeasuredWidth(), y + infoView.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		if (map.myLocationEnabled && map.myLocationData != null) {
			Point p = projection.toScreenLocation(new LatLng(
					map.myLocationData.latitude, map.myLocationData.longitude));
			paint.setColor(0xFF2F7DE1);
			canvas.drawCircle(p.x, p.y, markerSize / 4f, paint);
		}
		for (Marker marker : map.markers) {
			Point p = projection.toScreenLocation(marker.position);
			Drawable icon = marker.icon != null ? getResources().getDrawable(marker.icon.resourceId) : null;
			if (icon != null) {
				icon.setBounds(p.x - markerSize / 2, p.y - markerSize, p.x + markerSize / 2, p.y);
				icon.draw(canvas);
			} else {
				paint.setColor(0xFFE0413A);
				canvas.drawCircle(p.x, p.y - markerSize / 2f, markerSize / 3f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lift is read, so dragging or pinching neither pans nor zooms as on Baidu's
		// map, and a lift after a drag still counts as a tap.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.tap((int) event.getX(), (int) event.getY(), markerSize / 2);
			performClick();
		}
		return true;
	}
}
