/*
 * Shifts a coordinate by an offset that delta builds from polynomial and sine terms centred on
 * 105°E, 35°N, then turns into degrees with the ellipsoid's radii at that latitude. getEncryPoint
 * adds the offset and getDecryptPoint subtracts it, so converting one way and back lands close to,
 * but not exactly on, the start point, because the second offset is evaluated at the shifted
 * position. Neither method touches instance state, so any instance serves.
 */
package net.torverex.android.library.maputils;

/**
 * WGS-84 与 GCJ-02（国测局坐标）之间的换算。中国境外的点不加偏。
 */
public class Converter {

	// 克拉索夫斯基椭球
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * WGS-84 → GCJ-02
	 */
	public CPoint getEncryPoint(double longitude, double latitude) {
		CPoint point = new CPoint();
		double[] d = delta(longitude, latitude);
		point.latitude = latitude + d[1];
		point.longitude = longitude + d[0];
		return point;
	}

	/**
	 * GCJ-02 → WGS-84（近似：减去该点的偏移）
	 */
	public CPoint getDecryptPoint(double longitude, double latitude) {
		CPoint point = new CPoint();
		double[] d = delta(longitude, latitude);
		point.latitude = latitude - d[1];
		point.longitude = longitude - d[0];
		return point;
	}

	/**
	 * 偏移量 {经度, 纬度}
	 */
	private static double[] delta(double longitude, double latitude) {
		// Outside this rectangle the offset is {0, 0}, so both conversions return the input
		// unchanged.
		if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271)
			return new double[] { 0, 0 };
		double dLat = transformLat(longitude - 105.0, latitude - 35.0);
		double dLon = transformLon(longitude - 105.0, latitude - 35.0);
		double radLat = latitude / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Dividing by the meridian radius of curvature times π/180 turns the latitude offset into
		// degrees; the next line does the same with the parallel's radius N·cos(lat) for
		// longitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { dLon, dLat };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
