package com.baidu.location;

/*
 * Stand-in for the Baidu location SDK's LocationClientOption: holds the request settings the app
 * makes (GPS on, accuracy mode, coordinate system).
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	private boolean openGps;
	private LocationMode locationMode;
	private String coorType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
