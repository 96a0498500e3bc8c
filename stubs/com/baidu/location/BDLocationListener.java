package com.baidu.location;

/**
 * Stand-in for Baidu's location listener: LocationClient hands it each position.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
