/*
 * Saves HTTP cookies into the "local_cookie" table and rebuilds one from the stored rows as an
 * org.apache.http Cookie. The add path refuses to store a second row with the same name and value
 * pair, checked with getCookie(name, value). The no-argument getCookie wraps a stored row in an
 * anonymous Cookie whose getters read a LocalCookie, parsing the expiry text back with the same
 * date pattern used when saving. As with the other DAOs, open() must run before any data method.
 */
package com.torvomex.itravel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvomex.itravel.entity.LocalCookie;
import com.torvomex.itravel.tools.StringHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public class LocalCookieDao {

	private Context context;

	/**
	 * Null until open(); data methods called earlier throw a NullPointerException.
	 */
	private DbOpenHelper dbHelper;

	public LocalCookieDao(Context context) {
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
	 * 添加用户cookie
	 * 
	 * @param cookie:要保存的cookie
	 * @return 返回-1：表示已经存在此cookie；否则为新行ID
	 */
	public long add(Cookie cookie) {
		// The duplicate test uses name and value together, so a cookie with a known name but a new
		// value is inserted as a further row.
		LocalCookie localCookie = getCookie(cookie.getName(), cookie.getValue());// 获取用户cookie相应信息
		if (localCookie != null) {
			return -1;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 实例化ContentValues来保存所有的键值对
		ContentValues contentValues = new ContentValues();
		// 向值容器中添加键值对
		contentValues.put("cookieDomain",
				cookie.getDomain());
		// The expiry is stored as text in the pattern yyyy-MM-dd HH:mm:ss. A cookie without expiry is stored as
		// the text "null", since String.valueOf on a null object gives that.
		contentValues.put(
				"cookieExpiryDate",
				String.valueOf(cookie.getExpiryDate() == null ? null
						: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(cookie.getExpiryDate())));

		// Positions in LOCAL_COOKIE_PROJECTION must match the order domain, expiry, path, version,
		// name, value that the read methods assume.
		contentValues.put("cookiePath",
				cookie.getPath());
		contentValues.put("cookieVersion",
				cookie.getVersion());
		contentValues.put("name",
				cookie.getName());
		contentValues.put("value",
				cookie.getValue());
		// 将表名和值容器插入数据库
		return db.insertOrThrow("local_cookie", null,
				contentValues);
	}

	/**
	 * 通过name和value获取相关用户cookie信息
	 * 
	 * @param name
	 * @param value
	 * @return 匹配的cookie信息，不存在时为null
	 */
	public LocalCookie getCookie(String name, String value) {
		// 此处现打开数据库连接
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 定义cookie对象
		LocalCookie l = null;
		Cursor cursor = db.query("local_cookie",
				ShareSettingColumn.LOCAL_COOKIE_PROJECTION, // 列名
				" name = ? and value = ?", // where
				new String[] { name, value }, // where的参数
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// If several rows match, the last one read is returned; null when none match.
			while (!cursor.isAfterLast()) {
				l = new LocalCookie();
				// 给cookie对象设置属性
				l
						.setCookieDomain(cursor
								.getString(0));
				l
						.setCookieExpiryDate(cursor
								.getString(1));
				l
						.setCookiePath(cursor
								.getString(2));
				l
						.setCookieVersion(cursor
								.getInt(3));
				l
						.setCookieName(cursor
								.getString(4));
				l
						.setCookieValue(cursor
								.getString(5));

				cursor.moveToNext();
			}
		}
		cursor.close();
		return l;
	}

	/**
	 * 获取用户cookie信息
	 * 
	 * @return 最后一条保存的cookie，没有时为null
	 */
	public Cookie getCookie() {
		// 此处现打开数据库连接
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 定义cookie对象
		Cookie l = null;
		// No where clause or ordering, so every row is read and the loop keeps only the last one
		// the cursor yields.
		Cursor cursor = db.query("local_cookie",
				ShareSettingColumn.LOCAL_COOKIE_PROJECTION, // 列名
				null, // where
				null, // where的参数
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Declared final so the anonymous Cookie below can read it after the loop moves
				// on.
				final LocalCookie localCookie = new LocalCookie();
				// 给cookie对象设置属性
				localCookie
						.setCookieDomain(cursor
								.getString(0));
				localCookie
						.setCookieExpiryDate(cursor
								.getString(1));
				localCookie
						.setCookiePath(cursor
								.getString(2));
				localCookie
						.setCookieVersion(cursor
								.getInt(3));
				localCookie
						.setCookieName(cursor
								.getString(4));
				localCookie
						.setCookieValue(cursor
								.getString(5));
				l = new Cookie() {

					@Override
					public String getPath() {
						return localCookie.getCookiePath();
					}

					@Override
					public int[] getPorts() {
						// Ports, comments and the secure, persistent and expired flags are fixed
						// values, not stored in the table.
						return null;
					}

					@Override
					public String getName() {

						return localCookie.getCookieName();
					}

					@Override
					public String getValue() {
						return localCookie.getCookieValue();
					}

					@Override
					public Date getExpiryDate() {
						Date date;
						// The expiry is parsed again on every call; a stored "null" text ends up
						// as null either through isBlank or through the caught ParseException.
						if (!StringHelper.isBlank(localCookie
								.getCookieExpiryDate())) {
							DateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							try {
								date = dateFormat.parse(localCookie
										.getCookieExpiryDate());
							} catch (ParseException e) {
								e.printStackTrace();
								date = null;
							}
						} else {
							date = null;
						}
						return date;
					}

					@Override
					public String getDomain() {
						return localCookie.getCookieDomain();
					}

					@Override
					public boolean isSecure() {
						return false;
					}

					@Override
					public boolean isExpired(Date arg0) {
						// Reports the cookie as not expired for any date, whatever the stored
						// expiry is.
						return false;
					}

					@Override
					public boolean isPersistent() {
						return false;
					}

					@Override
					public int getVersion() {
						return localCookie.getCookieVersion();
					}

					@Override
					public String getCommentURL() {
						return null;
					}

					@Override
					public String getComment() {
						return null;
					}
				};
				cursor.moveToNext();
			}
		}
		cursor.close();
		return l;
	}

	/**
	 * 删除cookie信息
	 * 
	 * @return true 表示删除了至少一条记录
	 */
	public boolean delete_cookie() {
		// Passing a null where clause removes every cookie row.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 删除记录
		int _count = db.delete("local_cookie", null, null);
		return _count > 0;
	}

}
