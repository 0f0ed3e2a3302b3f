package com.torvomex.itravel.db;

import android.content.Context;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.HandPaint;

import java.util.List;

/**
 * Every method opens the DAO, makes one call and closes it in finally, so the helper is closed
 * even when the DAO throws.
 */
public class HandMapManager {
	private HandMapDao dao;

	public HandMapManager(Context context) {
		dao = new HandMapDao(context);
	}

	/**
	 * 获取所有手绘图
	 * 
	 * @return 手绘图列表
	 */
	public List<HandPaint> getAll_HandPaint() {
		try {
			dao.open();
			return dao.getAll_HandPaint();
		} finally {
			dao.close();
		}
	}
	
	/**
	 * 根据景点ID获取景点信息
	 * 
	 * @param areaId:景点ID
	 * @return:景点信息
	 */
	public Area getAreaInfo(int areaId){
		try {
			dao.open();
			Area a = dao.getArea(areaId);
			// The maps of the same area are loaded while the connection is still open and attached
			// to the area object.
			List<HandPaint> hp=dao.getHandPaint4Area(areaId);
			a.setHandPaints(hp);
			return a;
		} finally {
			dao.close();
		}
	}

	/**
	 * 根据手绘图ID,，获取手绘图信息
	 * 
	 * @param mapID:手绘图ID
	 * @return ：手绘图对象
	 */
	public HandPaint getHandPaint(int mapID) {
		try {
			dao.open();
			return dao.getHandPaint(mapID);
		} finally {
			dao.close();
		}
	}

	/**
	 * 添加景点信息
	 * 
	 * @param a
	 *            景点信息
	 * @return 返回添加新行id，已存在时为-1
	 */
	public long add_Area(Area a) {
		try {
			dao.open();
			return dao.add_Area(a);
		} finally {
			dao.close();
		}
	}

	/**
	 * 添加手绘信息
	 * 
	 * @param hp
	 *            手绘图对象
	 * @return 返回添加新行id，已存在时为-1
	 */
	public long add_HandPaint(HandPaint hp) {
		try {
			dao.open();
			// -1 from the DAO, meaning the map_id already exists, is passed through unchanged.
			return dao.add_HandPaint(hp);
		} finally {
			dao.close();
		}

	}

	/**
	 * 添加已下载完成的手绘信息
	 * 
	 * @param hp
	 *            手绘图对象
	 * @return 返回添加新行id，已存在时为-1
	 */
	public long addCompletedHandPaint(HandPaint hp) {
		try {
			dao.open();
			return dao.addCompletedHandPaint(hp);
		} finally {
			dao.close();
		}

	}

	/**
	 * 删除景区信息
	 * 
	 * @param areaId
	 *            景区ID
	 * @return true 表示删除成功。
	 */
	public boolean delete_Area(int areaId) {
		try {
			dao.open();
			return dao.delete_Area(areaId);
		} finally {
			dao.close();
		}

	}

	/**
	 * 删除手绘信息
	 * 
	 * @param mapId
	 * @return true 表示删除成功。
	 */
	public boolean delete_HandPaint(int mapId) {
		try {
			dao.open();
			return dao.delete_Map(mapId);
		} finally {
			dao.close();
		}
	}

	/**
	 * 更新手绘图相关内容
	 * 
	 * @param hp
	 *            要修改的新数据
	 * @return true 更改成功
	 */
	public boolean update_HandPaint(HandPaint hp) {
		try {
			dao.open();
			return dao.update_HandPaint(hp);
		} finally {
			dao.close();
		}
	}
}
