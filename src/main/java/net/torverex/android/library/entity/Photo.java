/*
 * Plain holder for one photo: a cache string readable through getCache, and small and big URLs
 * written through setters.
 */
package net.torverex.android.library.entity;

/**
 * 照片：缓存地址，以及按屏幕大小换算出的小图、大图地址
 */
public class Photo {
	private String cache;
	private String smallURL;
	private String bigURL;

	public String getCache() {
		return cache;
	}

	public void setSmallURL(String smallURL) {
		this.smallURL = smallURL;
	}

	public void setBigURL(String bigURL) {
		this.bigURL = bigURL;
	}
}
