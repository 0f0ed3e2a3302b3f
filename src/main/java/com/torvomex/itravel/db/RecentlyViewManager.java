/*
 * Maintains the recently-viewed list on top of RecentlyViewDao, opening the helper before and
 * closing it after each operation. Adding an area updates its row when it exists; otherwise it
 * evicts the oldest record when the list already holds 20, then inserts the new one.
 */
package com.torvomex.itravel.db;

import android.content.Context;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.RecentlyRecord;

import java.util.List;

/**
 * 
 * 景点浏览数据操作类
 */
public class RecentlyViewManager {
	private RecentlyViewDao dao;

	public RecentlyViewManager(Context context) {
		dao = new RecentlyViewDao(context);
	}
	
	/**
	 * 添加或更新最近浏览的景点
	 * 
	 * @param a
	 *            景点信息
	 */
	public void add_Recently(Area a) {
		try {
			dao.open();
			// 判断是否在记录中
			RecentlyRecord rc = dao.getRecently(a.getArea_id());
			if (rc != null) {// 记录存在
				dao.update_Recently(a);
			} else {// 不存在
				// Because getRecently() sorts newest first, the last element is the oldest view;
				// eviction happens only when the list holds exactly 20 records.
				List<RecentlyRecord> listArea = dao.getRecently();
				// 判断纪录是不是已经到20条了
				if (listArea != null && listArea.size() == 20) {
					// Example: with 20 records and a new area 42, the oldest row is deleted and
					// area 42 inserted, leaving 20.
					RecentlyRecord r = listArea.get(listArea.size() - 1);// 获取更改时间最落后的那一个
					dao.delete_Area(r.getArea_id());
				}
				// 将现在的景点插入数据库
				dao.add(a);
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, so callers get no signal that the record was
			// not saved.
			e.printStackTrace();
		} finally {
			dao.close();
		}

	}

	/**
	 * 获取所有最近访问的景区信息
	 * 
	 * @return 最近访问的景区列表
	 */
	public List<RecentlyRecord> getAll_Recently() {
		try {
			dao.open();
			return dao.getRecently();
		} finally {
			dao.close();
		}
	}
}
