/*
 * Lazily creates a single instance that wraps an ImageCache limited to one entry and 200 KB files.
 * getImage returns the cached bitmap for a URL, or the result of putting that URL into the cache.
 * The static exists check goes straight to ImageFileHelper.
 */
package com.torvomex.itravel.tools;

import android.graphics.Bitmap;

//
// 手绘地图图片缓存
//
public class HandpaintCache {
	private static final String TAG = "HandpaintCache";
	
	private static final int MAX_CACHE_NUM = 1;// 最大缓存个数
	private static final int MAX_IMAGE_FILE_SIZE = 200 * 1024;// 最大缓存文件尺寸
	private static HandpaintCache instance;
	private ImageCache imageCache = new ImageCache(MAX_CACHE_NUM, MAX_IMAGE_FILE_SIZE);

	public static HandpaintCache getInstance() {
		if (instance == null)
			instance = new HandpaintCache();
		return instance;
	}

	/**
	 * 获取手绘图片，包括在线及离线缓存
	 * 
	 * @param url
	 */
	public Bitmap getImage(String url) {
		// On a miss, the result of imageCache.put for the URL is returned directly.
		if(imageCache.containsKey(url))
			return imageCache.getImage(url);
		else 
			return imageCache.put(url);
	}

	/**
	 * 获取手绘图片在本机上的存放地址
	 * 
	 * @param url
	 */
	public String getImageLocalUrl(String url) {
		return imageCache.getImageLocalUrl(url);
	}

	/**
	 * 判断离线手绘图片是否存在
	 * 
	 * @param url
	 */
	public static boolean exists(String url) {
		return ImageFileHelper.exists(url);
	}
}
