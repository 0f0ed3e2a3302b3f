/*
 * Chooses and caches the map engine factory. On first use it checks whether the Google Maps
 * MapActivity class can be loaded and creates a Google factory if so, or a mapabc one if not. The
 * chosen factory and engine id live in static fields, so later getMapFactory(Context) calls return
 * the same instance until getMapFactory(int) replaces it.
 */
package com.torvomex.itravel.map;

import android.content.Context;

import com.torvomex.itravel.map.google.GoogleMapFactory;
import com.torvomex.itravel.map.mapabc.MapabcMapFactory;

public class MapLoader {

	/** 是否已安装Google地图 */
	private static boolean hasGoogleMap = false;

	/** 地图引擎ID */
	private static int mapEngineId = MapDefs.UNKNOWN_ID;

	/** 根据不同地图引擎ID返回不同的地图访问实例 */
	private static IMapFactory mfInstance = null;

	/**
	 * 获取当前使用的那个地图DEMO
	 * 
	 * @param context 上下文
	 * @return true：Google地图|false：高德地图
	 */
	public static boolean checkGoogleMap(Context context) {
		boolean result = true;
		try {
			// Class.forName throws when the Google Maps library is not present at runtime, which
			// turns the result false.
			Class.forName("com.google.android.maps.MapActivity");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 根据上下文获取当前使用的那个地图DEMO
	 * 
	 * @param context 上下文
	 * @return 地图DEMO
	 */
	public static IMapFactory getMapFactory(Context context) {
		// Only the first call checks for the library; later calls return the cached factory
		// whatever Context they pass.
		if (mfInstance == null) {
			hasGoogleMap = checkGoogleMap(context);
			if (hasGoogleMap) {
				mapEngineId = MapDefs.GOOGLE_ID;
			} else {
				mapEngineId = MapDefs.MAPABC_ID;
			}
			mfInstance = getMapFactory(mapEngineId);
		}
		return mfInstance;
	}

	/**
	 * 根据地图引擎ID获取当前使用的那个地图来完成地图交互
	 * 
	 * @param engineId 地图引擎ID
	 * @return 地图来完成地图交互
	 */
	public static IMapFactory getMapFactory(int engineId) {
		// Replaces the cached id and instance on every call, even when a factory already exists,
		// which switches the engine for all later getMapFactory(Context) callers.
		mapEngineId = engineId;
		switch (mapEngineId) {
		case MapDefs.GOOGLE_ID:
			mfInstance = new GoogleMapFactory();
			break;
		case MapDefs.MAPABC_ID:
		// Unknown ids, including UNKNOWN_ID, fall back to the mapabc factory, while mapEngineId
		// keeps the value that was passed in.
		default:
			mfInstance = new MapabcMapFactory();
			break;
		}
		return mfInstance;
	}
}
