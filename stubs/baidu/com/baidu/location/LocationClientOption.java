/* Stand-in for Baidu's location SDK: the options the app sets; only openGps changes what LocationClient does. */
package com.baidu.location;

/**
 * Unlike Baidu's class, only setOpenGps here keeps its value.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;

	public void setCoorType(String coorType) {
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setProdName(String prodName) {
	}
}
