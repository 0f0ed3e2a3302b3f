/*
 * Thins a list of map points so that no two kept points lie closer than 42 pixels on screen.
 * getDisplayPoint first pairs each point with its screen position, taken from the subclass's
 * getBTPScreenPoint, then walks the pairs in input order. A point is kept only if it is at least
 * 42 away from every point already kept. Earlier points therefore win, so the input order decides
 * which member of a crowded group is shown.
 */
package com.torvomex.itravel.map;

import android.graphics.Point;

import com.torvomex.itravel.entity.BasicTravelPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDistanceStategy implements IDisplayStategy {

	@Override
	public List<BasicTravelPoint> getDisplayPoint(List<BasicTravelPoint> listSource) {
		List<BTPInfo> lsBTPInfo = initBTPInfoList(listSource);
		List<BasicTravelPoint> listResult = getFilteredList(lsBTPInfo);
		return listResult;
	}

	/**
	 * Subclasses map a point to screen pixels; the 42-pixel threshold is measured in these
	 * coordinates.
	 */
	protected abstract Point getBTPScreenPoint(BasicTravelPoint btp);

	private List<BTPInfo> initBTPInfoList(List<BasicTravelPoint> listSource) {
		List<BTPInfo> lsBTPInfo = new ArrayList<BTPInfo>();
		for (BasicTravelPoint btp : listSource) {
			BTPInfo info = new BTPInfo(btp);
			lsBTPInfo.add(info);
		}
		return lsBTPInfo;
	}

	/**
	 * Greedy pass in input order. Example on one row: points at x=0, 30 and 50 give 0 kept, 30
	 * dropped (30 < 42 from 0), and 50 kept (50 ≥ 42 from 0; the dropped 30 is never compared).
	 */
	private List<BasicTravelPoint> getFilteredList(List<BTPInfo> lsInfo) {
		List<BTPInfo> list = new ArrayList<BTPInfo>();
		for (int i = 0; i < lsInfo.size(); i++) {
			boolean flag = true;
			BTPInfo infoi = lsInfo.get(i);
			for (int j = 0; j < list.size(); j++) {
				BTPInfo infoj = list.get(j);
				// 与已保留的点在屏幕上距离过近则不显示
				if (getTwoPointDistance(infoi.getPoint(), infoj.getPoint()) < 42.0) {
					flag = false;
					break;
				}
			}
			if (flag) {
				list.add(infoi);
			}
		}
		List<BasicTravelPoint> listResult = new ArrayList<BasicTravelPoint>();
		for (BTPInfo btpi : list) {
			listResult.add(btpi.getBTP());
		}
		return listResult;
	}

	/**
	 * Euclidean pixel distance; for example (0,0) and (3,4) give 5.
	 */
	private double getTwoPointDistance(Point p1, Point p2) {
		double x = p2.x - p1.x;
		double y = p2.y - p1.y;
		double sqrt = Math.sqrt((x*x + y*y));
		return sqrt;
	}

	protected class BTPInfo {
		// BasicTravelPoint对象
		private BasicTravelPoint btp;
		// BasicTravelPoint对象在屏幕上的点位置
		private Point point;

		/**
		 * The screen position is computed once, when the wrapper is built, and getDisplayPoint
		 * builds fresh wrappers on every call.
		 */
		public BTPInfo(BasicTravelPoint btp) {
			this.btp = btp;
			point = getBTPScreenPoint(btp);
		}

		public BasicTravelPoint getBTP() {
			return btp;
		}

		public Point getPoint() {
			return point;
		}
	}
}
