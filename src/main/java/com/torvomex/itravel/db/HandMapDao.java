/*
 * Stores and reads sightseeing-area rows in the "area" table and hand-drawn map rows in the "map"
 * table of the app's SQLite database through a DbOpenHelper. Callers must call open() before any
 * data method and close() afterwards, which is the pattern HandMapManager follows around each
 * call. Each add method first looks the row up by its id and returns -1 instead of inserting a
 * duplicate. Reads map cursor columns to entities by position, so they depend on the column order
 * of the ShareSettingColumn projections.
 */
package com.torvomex.itravel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.HandPaint;

import java.util.ArrayList;

public class HandMapDao {

	private Context context;

	/**
	 * Stays null until open() runs, and every data method dereferences it, so calling one before
	 * open() throws a NullPointerException.
	 */
	private DbOpenHelper dbHelper;

	public HandMapDao(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * 通过连接helper打开到数据库的连接，进行读写
	 * 
	 */
	public void open() {
		// The helper is created only once, so repeated open() calls reuse it; close() keeps the
		// reference, and the next getWritableDatabase on it reopens the database.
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
	 * 添加景区相关信息
	 * 
	 * @param area
	 *            ：实体内容
	 * 
	 * @return 返回-1：表示已经存在此数据；否则为新行ID
	 * 
	 */
	public long add_Area(Area area) {
		// A prior getArea lookup by area_id makes a second add with the same id return -1 without
		// writing anything.
		Area a = getArea(area.getArea_id());
		if (a != null) {
			return -1;
		}
		// insertOrThrow throws an SQLException rather than returning -1 when the insert fails, so
		// -1 from this method always means a duplicate.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 实例化ContentValues来保存所有的键值对
		ContentValues contentValues = new ContentValues();
		// 向值容器中添加键值对
		contentValues.put("area_id", area.getArea_id());
		contentValues
				.put("area_name", area.getArea_name());
		contentValues.put("short_areaname",
				area.getArea_shortname());
		contentValues.put("note",
				area.getArea_note());
		// The area_url column is only written when the entity carries a picture object; otherwise
		// it is left out of the insert.
		if (area.getPm() != null) {
			contentValues.put("area_url", area.getPm()
					.getPic_url());
		}
		// Coordinates are stored as the integer E6 values taken from the entity.
		contentValues
				.put("latitude", area.getLatitudeE6());
		contentValues.put("longitude",
				area.getLongitudeE6());
		// 将表名和值容器插入数据库
		return db.insertOrThrow("area", null,
				contentValues);
	}

	/**
	 * 添加地图信息
	 * 
	 * @param hp
	 *            ：地图实体数据
	 * @return 返回-1：表示已经存在此数据；否则为新行ID
	 */
	public long add_HandPaint(HandPaint hp) {
		// Duplicates are detected by map_id through getHandPaint, which runs before any write.
		HandPaint handPaint = getHandPaint(hp.getMap_id());
		if (handPaint != null) {
			return -1;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 实例化ContentValues来保存所有的键值对
		ContentValues contentValues = new ContentValues();
		// 向值容器中添加键值对
		contentValues.put("map_id", hp.getMap_id());
		contentValues.put("area_id", hp.getArea_id());
		contentValues.put("map_name", hp.getMap_Name());
		contentValues.put("map_url", hp.getMap_url());
		contentValues.put("file_url", hp.getFile_url());
		contentValues.put("e_longitudeE6",
				hp.getE_longitude());
		contentValues.put("S_latitudeE6", hp.getS_latitude());
		contentValues.put("w_longitudeE6",
				hp.getW_longitude());
		contentValues.put("n_latitudeE6", hp.getN_latitude());
		contentValues.put("file_size", hp.getMap_size());
		contentValues.put("width", hp.getWidth());
		contentValues.put("height", hp.getHeight());
		// A map counts as downloaded as soon as it has a local file path: a non-null file_url
		// gives 1 and null gives 0.
		contentValues.put("downloaded",
				(hp.getFile_url() != null ? 1 : 0));

		// 将表名和值容器插入数据库
		return db.insertOrThrow("map", null,
				contentValues);
	}

	/**
	 * 添加已下载完成的地图信息
	 * 
	 * @param hp
	 *            ：地图实体数据
	 * @return 返回-1：表示已经存在此数据；否则为新行ID
	 */
	public long addCompletedHandPaint(HandPaint hp) {
		// Unlike add_HandPaint, this also writes completed_size equal to the full map size,
		// to_completed_path equal to file_url and the update time, so the row describes a finished
		// download.
		HandPaint handPaint = getHandPaint(hp.getMap_id());
		if (handPaint != null) {
			return -1;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 实例化ContentValues来保存所有的键值对
		ContentValues contentValues = new ContentValues();
		// 向值容器中添加键值对
		contentValues.put("map_id", hp.getMap_id());
		contentValues.put("area_id", hp.getArea_id());
		contentValues.put("map_name", hp.getMap_Name());
		contentValues.put("map_url", hp.getMap_url());
		contentValues.put("file_url", hp.getFile_url());
		contentValues.put("e_longitudeE6",
				hp.getE_longitude());
		contentValues.put("S_latitudeE6", hp.getS_latitude());
		contentValues.put("w_longitudeE6",
				hp.getW_longitude());
		contentValues.put("n_latitudeE6", hp.getN_latitude());
		contentValues.put("file_size", hp.getMap_size());
		contentValues.put("width", hp.getWidth());
		contentValues.put("height", hp.getHeight());
		contentValues.put("completed_size",
				hp.getMap_size());
		contentValues.put("to_completed_path",
				hp.getFile_url());
		contentValues
				.put("update_time", hp.getUpdateTime());
		contentValues.put("downloaded",
				(hp.getFile_url() != null ? 1 : 0));

		// 将表名和值容器插入数据库
		return db.insertOrThrow("map", null,
				contentValues);
	}

	/**
	 * 更新手绘图相关内容
	 * 
	 * @param hp
	 *            ：要修改的新数据
	 * @return true表示更改成功；false表示更改失败
	 */
	public boolean update_HandPaint(HandPaint hp) {
		// Only the download-progress columns and the downloaded flag are rewritten; name, bounds,
		// size and area of the map keep their stored values.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// 实例化ContentValues来保存所有的键值对
		contentValues.put("file_url", hp.getFile_url());
		contentValues.put(
				"completed_size",
				hp.getCompleted_size());
		contentValues.put(
				"to_completed_path",
				hp.getTo_completed_path());
		contentValues.put("update_time",
				hp.getUpdateTime());
		contentValues.put("downloaded",
				(hp.getFile_url() != null ? 1 : 0));
		// where子句字符串，按地图ID限定
		String _where = "map_id=" + hp.getMap_id();
		// For map_id 7 the where clause is "map_id=7"; update returns the number of matched rows,
		// so the result is false when no row has that id.
		int updateTotal = db.update("map",
				contentValues, _where, null);
		return updateTotal > 0;
	}

	/**
	 * 获得景区信息
	 * 
	 * @param areaId
	 *            景区ID
	 * @return 景区信息，不存在时为null
	 */
	public Area getArea(int areaId) {
		// 此处现打开数据库连接
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 定义景区对象
		Area a = null;
		// Reads use the writable database too; the projection defines the column positions read
		// below.
		Cursor cursor = db.query("area",
				ShareSettingColumn.AREA_PROJECTION, // 列名
				" area_id = ?", // where
				new String[] { String.valueOf(areaId) }, // where的参数
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Each row overwrites the previous object, so if several rows share the id the last
			// one in the cursor is returned.
			while (!cursor.isAfterLast()) {
				a = new Area();
				// 给景区对象设置属性
				a
						.setArea_id(cursor
								.getInt(0));
				a
						.setArea_name(cursor
								.getString(1));
				a
						.setArea_shortname(cursor
								.getString(2));
				a
						.setArea_note(cursor
								.getString(3));
				a
						.setArea_shortnote(cursor
								.getString(4));
				// Position 5 holds the URL and positions 6 and 7 the E6 latitude and longitude, so
				// changing AREA_PROJECTION order changes what lands in each field.
				a.setLatitudeE6(cursor
						.getInt(6));
				a
						.setLongitudeE6(cursor
								.getInt(7));
				a
						.setArea_url(cursor
								.getString(5));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return a;
	}

	/**
	 * 获得所有手绘图，按插入顺序倒序排列
	 * 
	 * @return 手绘图列表
	 */
	public ArrayList<HandPaint> getAll_HandPaint() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 定义手绘图列表
		ArrayList<HandPaint> listHand = new ArrayList<HandPaint>();

		// No ordering is requested, so the order comes from SQLite; the loop below reverses it.
		Cursor cursor = db.query("map",
				ShareSettingColumn.MAP_PROJECTION, // 列名
				null, // where
				null, // where的参数
				null, null, null);
		if (cursor.getCount() > 0) {
			// Walking from the last row back to the first fills the list in the reverse of the
			// cursor's order; an empty table gives an empty list, never null.
			cursor.moveToLast();
			while (!cursor.isBeforeFirst()) {
				HandPaint handPaint = new HandPaint();
				// 给手绘图对象设置属性
				handPaint
						.setMap_id(cursor
								.getInt(0));
				handPaint
						.setArea_id(cursor
								.getInt(1));
				handPaint
						.setMap_Name(cursor
								.getString(2));
				handPaint.setMap_url(cursor
						.getString(3));
				handPaint
						.setFile_url(cursor
								.getString(4));
				handPaint
						.setE_longitude(cursor
								.getInt(5));
				handPaint
						.setS_latitude(cursor
								.getInt(6));
				handPaint
						.setW_longitude(cursor
								.getInt(7));
				handPaint
						.setN_latitude(cursor
								.getInt(8));
				handPaint
						.setMap_size(cursor
								.getInt(9));
				handPaint
						.setWidth(cursor
								.getInt(10));
				handPaint
						.setHeight(cursor
								.getInt(11));
				handPaint
						.setCompleted_size(cursor
								.getInt(12));
				handPaint
						.setTo_completed_path(cursor
								.getString(13));
				handPaint
						.setUpdateTime(cursor
								.getString(14));
				// Any non-zero value in the downloaded column reads as true.
				handPaint
						.setDownloaded((cursor
								.getInt(15)) != 0);
				listHand.add(handPaint);
				cursor.moveToPrevious();
			}
		}
		cursor.close();
		return listHand;
	}

	/**
	 * 获取手绘图信息
	 * 
	 * @param mapId
	 *            ：表ID
	 * @return ：地图信息
	 */
	public HandPaint getHandPaint(int mapId) {
		// 此处现打开数据库连接

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 定义手绘图对象
		HandPaint paint = null;
		// Same column mapping as getAll_HandPaint; returns null when no row matches.
		Cursor cursor = db.query("map",
				ShareSettingColumn.MAP_PROJECTION, // 列名
				" map_id = ? ", // where
				new String[] { String.valueOf(mapId) }, // where的参数
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// If more than one row matched, only the last one read is kept.
			while (!cursor.isAfterLast()) {
				paint = new HandPaint();
				// 给手绘图对象设置属性
				paint
						.setMap_id(cursor
								.getInt(0));
				paint
						.setArea_id(cursor
								.getInt(1));
				paint
						.setMap_Name(cursor
								.getString(2));
				paint
						.setMap_url(cursor
								.getString(3));
				paint
						.setFile_url(cursor
								.getString(4));
				paint
						.setE_longitude(cursor
								.getInt(5));
				paint
						.setS_latitude(cursor
								.getInt(6));
				paint
						.setW_longitude(cursor
								.getInt(7));
				paint
						.setN_latitude(cursor
								.getInt(8));
				paint
						.setMap_size(cursor
								.getInt(9));
				paint
						.setWidth(cursor
								.getInt(10));
				paint
						.setHeight(cursor
								.getInt(11));
				paint
						.setCompleted_size(cursor
								.getInt(12));
				paint
						.setTo_completed_path(cursor
								.getString(13));
				paint
						.setUpdateTime(cursor
								.getString(14));
				paint
						.setDownloaded((cursor
								.getInt(15)) != 0);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return paint;
	}

	/**
	 * 获得景区自定义地图
	 * 
	 * @param areaId
	 *            景区ID
	 * @return 该景区的手绘图列表
	 */
	public ArrayList<HandPaint> getHandPaint4Area(int areaId) {
		// 此处现打开数据库连接

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 定义手绘图列表
		ArrayList<HandPaint> listHand = new ArrayList<HandPaint>();

		// Rows are added in cursor order, unlike getAll_HandPaint; no match gives an empty list.
		Cursor cursor = db.query("map",
				ShareSettingColumn.MAP_PROJECTION, // 列名
				" area_id = ? ", // where
				new String[] { String.valueOf(areaId) }, // where的参数
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HandPaint handPaint = new HandPaint();
				// 给手绘图对象设置属性
				handPaint
						.setMap_id(cursor
								.getInt(0));
				handPaint
						.setArea_id(cursor
								.getInt(1));
				handPaint
						.setMap_Name(cursor
								.getString(2));
				handPaint.setMap_url(cursor
						.getString(3));
				handPaint
						.setFile_url(cursor
								.getString(4));
				handPaint
						.setE_longitude(cursor
								.getInt(5));
				handPaint
						.setS_latitude(cursor
								.getInt(6));
				handPaint
						.setW_longitude(cursor
								.getInt(7));
				handPaint
						.setN_latitude(cursor
								.getInt(8));
				handPaint
						.setMap_size(cursor
								.getInt(9));
				handPaint
						.setWidth(cursor
								.getInt(10));
				handPaint
						.setHeight(cursor
								.getInt(11));
				handPaint
						.setCompleted_size(cursor
								.getInt(12));
				handPaint
						.setTo_completed_path(cursor
								.getString(13));
				handPaint
						.setUpdateTime(cursor
								.getString(14));
				handPaint
						.setDownloaded((cursor
								.getInt(15)) != 0);
				listHand.add(handPaint);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return listHand;
	}

	/**
	 * 删除景区信息
	 * 
	 * @param areaId
	 *            ：要删除的景区ID
	 * @return true:表示删除成功；false：表示删除失败
	 */
	public boolean delete_Area(int areaId) {
		// Only the area row is removed; map rows carrying the same area_id are not touched by this
		// method.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 删除记录
		int _count = db.delete("area",
				" area_id = ? ",
				new String[] { String.valueOf(areaId) });
		return _count > 0;
	}

	/**
	 * 删除地图信息
	 * 
	 * @param mapId
	 *            ：要删除的地图信息MAP_ID
	 * @return true:表示删除成功；false：表示删除失败
	 */
	public boolean delete_Map(int mapId) {
		// Returns true only when at least one map row with that map_id was deleted.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 删除记录
		int _count = db.delete("map",
				" map_id = ? ",
				new String[] { String.valueOf(mapId) });
		return _count > 0;
	}

}
