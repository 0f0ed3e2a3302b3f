/*
 * Converts between degrees and unscaled image pixels of one FreehandMap, in both directions, by
 * straight proportion of the map's west/east and north/south bounds and its pixel size.
 */
package com.torvomex.android.map;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * 手绘图坐标系：手绘图是一张width x height像素的图片，覆盖FreehandMap给出的经纬度范围
 * (西、北为左上角，东、南为右下角)，经纬度与图片像素之间按线性关系换算。
 * 得到的是未缩放、未平移的图片像素，屏幕坐标由FreehandMapLayout.Projection再经矩阵换算。
 */
public class FreehandMapCoordinateSystem {

	private final FreehandMap map;

	public FreehandMapCoordinateSystem(FreehandMap map) {
		this.map = map;
	}

	/**
	 * 经纬度(度)转为图片像素
	 * 
	 * @return 像素坐标；经纬度在手绘图范围以外时x、y均为-1
	 */
	public Point latLongToPixelXY(double latitude, double longitude, Point reuse) {
		final Point out = reuse != null ? reuse : new Point();
		// The bounds are inclusive; the (-1, -1) result is what FreehandMapController checks
		// before centering.
		if (latitude < map.getSouth() || latitude > map.getNorth()
				|| longitude < map.getWest() || longitude > map.getEast()) {
			out.set(-1, -1);
			return out;
		}
		// With west 120, east 121 and width 2000, longitude 120.25 gives x = 500; y counts
		// downward from the north edge.
		final double x = (longitude - map.getWest()) / (map.getEast() - map.getWest()) * map.getWidth();
		final double y = (map.getNorth() - latitude) / (map.getNorth() - map.getSouth()) * map.getHeight();
		out.set((int) Math.round(x), (int) Math.round(y));
		return out;
	}

	/**
	 * 图片像素转为经纬度；图片以外的像素按同一比例外推
	 * 
	 * @param reuse GeoPoint不可修改，总是返回新的对象
	 */
	public GeoPoint pixelXYToLatLong(int x, int y, GeoPoint reuse) {
		// Unlike the forward direction, there is no range check here.
		final double longitude = map.getWest() + (map.getEast() - map.getWest()) * x / map.getWidth();
		final double latitude = map.getNorth() - (map.getNorth() - map.getSouth()) * y / map.getHeight();
		return new GeoPoint(latitude, longitude);
	}

	/**
	 * @return 按缩放比例zoom显示时整张图片的像素范围
	 */
	public Rect mapSize(float zoom) {
		// The cast truncates, so a 1001-pixel width at zoom 0.5 gives 500.
		return new Rect(0, 0, (int) (map.getWidth() * zoom), (int) (map.getHeight() * zoom));
	}
}
