/*
 * Stand-in for the location SDK's BDLocation, which no registry here serves: only the members the
 * app calls. LocationClient (also a stand-in) fills it from Android's LocationManager.
 */
package com.baidu.location;

public class BDLocation {
	/**
	 * Unlike these values, the SDK's are 61, 161, 62 and 167.
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeCriteriaException = 3;
	public static final int TypeServerError = 4;

	int locType;
	double latitude;
	double longitude;
	float radius;
	String time;
	int satelliteNumber;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The fix's accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public String getTime() {
		return time;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	/** This stand-in has no address lookup. */
	public String getAddrStr() {
		return null;
	}
}
