/*
 * Keeps the list of recently viewed areas in the "recently_view" table: insert, update by area id,
 * lookup by area id, a full list ordered by view time, and delete. Each write stamps update_time
 * with the current time in milliseconds, which is what getRecently() sorts on. No duplicate check
 * happens here; RecentlyViewManager decides between add and update_Recently. open() must be called
 * before any data method.
 */
package com.torvomex.itravel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.RecentlyRecord;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * 
 * 最近访问景区表的数据操作
 * 
 */
public class RecentlyViewDao {

	private Context context;

	/**
	 * Null until open(); data methods called earlier throw a NullPointerException.
	 */
	private DbOpenHelper dbHelper;

	public RecentlyViewDao(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * 通过连接helper打开到数据库的连接，进行读写
	 * 
	 */
	public void open() {
		if (null == dbHelper) {
			dbHelper = new DbOpenHelper(context);
		}
	}

	/**
	 * 关闭到数据库的连接
	 * 
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * 添加访问景区相关信息
	 * 
	 * @param area
	 *            ：实体内容
	 * 
	 * @return 新行ID
	 * 
	 */
	public long add(Area area) {
		// Always inserts a new row; the caller must check getRecently(areaId) first to avoid two
		// rows for one area.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 实例化ContentValues来保存所有的键值对
		ContentValues contentValues = new ContentValues();
		// 向值容器中添加键值对
		contentValues.put("area_id", area
				.getArea_id());
		contentValues.put("area_name", area
				.getArea_name());
		contentValues.put("pic_url",
				(area.getPm() != null ? area.getPm().getPic_url() : null));
		contentValues.put("address", area
				.getAddress());
		// The appointment flag is stored as 1 or 0.
		contentValues.put("isappoint",
				area.isAppoint() ? 1 : 0);
		contentValues.put("update_time", System
				.currentTimeMillis());
		// 将表名和值容器插入数据库
		return db.insertOrThrow("recently_view", null,
				contentValues);
	}

	/**
	 * 更新最近访问景区
	 * 
	 * @param area：要更改的新景区
	 * 
	 * @return true 表示有记录被更新
	 * 
	 */
	public boolean update_Recently(Area area) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 实例化ContentValues来保存所有的键值对
		ContentValues contentValues = new ContentValues();
		// 向值容器中添加键值对
		contentValues.put("area_id", area
				.getArea_id());
		contentValues.put("area_name", area
				.getArea_name());
		contentValues.put("pic_url",
				(area.getPm() != null ? area.getPm().getPic_url() : null));
		contentValues.put("address", area
				.getAddress());
		contentValues.put("isappoint",
				area.isAppoint() ? 1 : 0);
		// Refreshing update_time moves the updated area to the front of the getRecently() list.
		contentValues.put("update_time", System
				.currentTimeMillis());
		// where子句字符串，按景区ID限定
		String _where = "area_id="
				+ area.getArea_id();
		int updateTotal = db.update("recently_view",
				contentValues, _where, null);
		return updateTotal > 0;
	}

	/**
	 * 获取限定景点id的最近访问的景点
	 * 
	 * @param areaId:景点id
	 * @return：最近访问的景区记录，不存在时为null
	 */
	public RecentlyRecord getRecently(int areaId) {
		// 此处现打开数据库连接
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 定义访问记录对象
		RecentlyRecord rc = null;
		Cursor cursor = db.query("recently_view",
				ShareSettingColumn.RECENTLY_PROJECTION, // 列名
				" area_id = ?", // where
				new String[] { String.valueOf(areaId) }, // where的参数
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				rc = new RecentlyRecord();
				// 给访问记录对象设置属性
				rc
						.setArea_id(cursor
								.getInt(0));
				rc
						.setArea_name(cursor
								.getString(1));
				rc
						.setPic_url(cursor
								.getString(2));
				rc
						.setAddress(cursor
								.getString(3));
				// Only the stored value 1 reads as true.
				rc
						.setAppoint((cursor
								.getInt(4)) == 1);
				// update_time is stored as epoch milliseconds and rebuilt as a Timestamp.
				rc
						.setUpdate_time(new Timestamp(
								cursor
										.getLong(5)));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return rc;
	}

	/**
	 * 获取所有景点最近访问的景点，按访问时间从新到旧排列
	 * @return ：最近访问的景区列表信息
	 */
	public ArrayList<RecentlyRecord> getRecently() {
		// 此处现打开数据库连接
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 定义访问记录列表
		ArrayList<RecentlyRecord> listArea = new ArrayList<RecentlyRecord>();
		// Ordering by update_time descending puts the newest view first, so the last element is
		// the oldest one.
		Cursor cursor = db.query("recently_view",
				ShareSettingColumn.RECENTLY_PROJECTION, // 列名
				null, // where
				null, // where的参数
				null, null, " update_time desc ");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				RecentlyRecord rc = new RecentlyRecord();
				// 给访问记录对象设置属性
				rc
						.setArea_id(cursor
								.getInt(0));
				rc
						.setArea_name(cursor
								.getString(1));
				rc
						.setPic_url(cursor
								.getString(2));
				rc
						.setAddress(cursor
								.getString(3));
				rc
						.setAppoint((cursor
								.getInt(4)) == 1);
				rc
						.setUpdate_time(new Timestamp(
								cursor
										.getLong(5)));
				listArea.add(rc);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return listArea;
	}

	/**
	 * 删除最近访问景区
	 * 
	 * @param areaId
	 *            景区id
	 * @return 删除结果
	 */
	public boolean delete_Area(int areaId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 删除记录
		int _count = db.delete("recently_view",
				" area_id = ? ",
				new String[] { String.valueOf(areaId) });
		return _count > 0;
	}

}
