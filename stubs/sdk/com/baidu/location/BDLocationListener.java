package com.baidu.location;

/*
 * Stand-in for the Baidu location SDK's BDLocationListener: receives the fix after
 * LocationClient.start(); null means no location could be had.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
