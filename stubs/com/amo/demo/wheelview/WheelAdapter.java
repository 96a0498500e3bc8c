package com.amo.demo.wheelview;

/**
 * Replacement for the wheel view's item source.
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);
}
