// Stands in for the Baidu location SDK's request options (providers, scan interval).
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Positions go out in the device's own coordinates. */
	public void setCoorType(String coorType) {
	}

	/** Both providers are always asked (GPS when opened); no order between them. */
	public void setPriority(int priority) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** No address is looked up: the device reports none with a fix. */
	public void setAddrType(String addrType) {
	}
}
