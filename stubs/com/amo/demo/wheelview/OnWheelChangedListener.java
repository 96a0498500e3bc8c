package com.amo.demo.wheelview;

/**
 * Replacement for the wheel view's change listener.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
