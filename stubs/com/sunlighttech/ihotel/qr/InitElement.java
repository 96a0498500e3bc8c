package com.sunlighttech.ihotel.qr;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.sunlighttech.ihotel.qr.util.OkCallbacks;

/**
 * Stand-in for the camera QR scanner (there is no camera here): once the preview is set up it
 * hands the activity's OkCallbacks the code in {@link #code}, which a test or a run sets; with
 * no code set nothing is scanned.
 */
public class InitElement {

	/** the code the next scan reads */
	public static String code;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean active;

	public InitElement(Activity activity, RelativeLayout container, RelativeLayout cropLayout, AssetFileDescriptor beep) {
		this.activity = activity;
	}

	public void initSurfaceHolder(SurfaceView surfaceView) {
		active = true;
		final String scanned = code;
		if (scanned == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (active) {
					active = false;
					((OkCallbacks) activity).isOk(scanned);
				}
			}
		});
	}

	public void actPause() {
		active = false;
	}

	public void actDestory() {
		active = false;
	}
}
