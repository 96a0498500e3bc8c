package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's map: keeps the status, the markers, the user's location and the info window
 * that its MapView draws, and hands taps to the click listeners.
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	MapStatus status = new MapStatus(new LatLng(0, 0), 12);
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	InfoWindow infoWindow;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.refresh();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.refresh();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.refresh();
	}

	/**
	 * Applies the new status at once with no animation, whereas Baidu's map animates to it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only marker overlays are handled here: any other OverlayOptions fails this cast, while
		// Baidu's map also draws other kinds.
		MarkerOptions markerOptions = (MarkerOptions) options;
		Marker marker = new Marker(markerOptions.position, markerOptions.icon);
		markers.add(marker);
		view.refresh();
		return marker;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.refresh();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.refresh();
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** A tap at (x, y): the topmost marker under it, else the map itself. */
	void tap(int x, int y, int radius) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Point p = projection.toScreenLocation(markers.get(i).position);
			if (Math.abs(p.x - x) <= radius && y <= p.y && p.y - y <= 2 * radius) {
				if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(markers.get(i))) {
					return;
				}
				break;
			}
		}
		// onMapPoiClick is never called in this stub, while Baidu's map reports taps on its own
		// points of interest through it.
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}
}
