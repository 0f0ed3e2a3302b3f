/*
 * Lists the map controller kinds, each with an int key and a string name that match the controller
 * id and name constants in MapDefs.
 */
package com.torvomex.itravel.map;

public enum MapControllerType {
	UNKNOWN(0, "unknown"),// 未知
	AROUND(1, "around"),// 周边游
	AREA(2, "area"),// 地区
	SPOT(3, "spot"),// 景点
	GUIDE(4, "guide"),// 游记
	GUIDE_CITY(5, "guide_city"),// 游记城市
	GUIDE_NEARBY(6, "guide_nearby"),// 附近游
	/**
	 * Declared before WONDERFUL although its key is higher, so values() and ordinal() order differ
	 * from key order.
	 */
	GUIDE_TYPE_LEVEL(8, "type_level"),// 类型等级
	WONDERFUL(7, "wonderful");// 应用推荐

	private int key;
	private String name;

	private MapControllerType(int _key, String _name) {
		key = _key;
		name = _name;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public static MapControllerType parse(int key) {
		// Maps keys 1 to 8 one by one; 0, negatives and anything above 8 fall through to UNKNOWN,
		// for example parse(9) gives UNKNOWN.
		return (key == 1) ? AROUND : (key == 2) ? AREA : (key == 3) ? SPOT : (key == 4) ? GUIDE : (key == 5) ? GUIDE_CITY : (key == 6) ? GUIDE_NEARBY : (key == 7) ? WONDERFUL : (key == 8) ? GUIDE_TYPE_LEVEL : UNKNOWN;
	}
}
