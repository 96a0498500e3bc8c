package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zallero.yangchedou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client (the device's position can't be had here).
 * start() reports one position to the registered listeners on the main thread: the one in
 * {@link #position} when a test sets it, else the string resource default_location
 * ("latitude,longitude,city").
 */
public class LocationClient {

	/** "latitude,longitude,city"; null reads R.string.default_location */
	public static String position;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		String value = position != null ? position : context.getString(R.string.default_location);
		String[] parts = value.split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()), parts.length > 2 ? parts[2].trim() : null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
