/*
 * Collects device and app details in plain fields with getters and setters; the platform starts as
 * "Android" and every other field stays empty or zero until set.
 */
package com.torvomex.itravel.entity;

/**
 * 客户端信息 reported once by AppInstall.
 */
public class Client {

	/**
	 * The only field with a preset value; a setter can still change it.
	 */
	private String platform = "Android";
	private String manufacturer;
	private String model;
	private String platformVersion;
	private String imei;
	private String sim;
	/**
	 * Zero until set.
	 */
	private int screenWidth;
	private int screenHeight;
	private String version;

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public void setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
