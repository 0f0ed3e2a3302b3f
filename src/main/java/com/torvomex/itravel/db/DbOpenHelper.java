/*
 * Creates and versions the app's SQLite database, holding six tables: share accounts, areas, maps,
 * recently viewed areas, cookies and beauty info. SQLiteOpenHelper calls onCreate when the
 * database file is first created and onUpgrade when the stored version is lower than the one
 * passed to super. Upgrading drops every table and recreates it, so all local rows are lost
 * whenever the version rises.
 */
package com.torvomex.itravel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "torvomex.db";

	public static final int DATABASE_VERSION = 8;

	public static final String T_SHARE_SETTINGS = "share_settings";
	public static final String T_LOCAL_AREA = "area";
	public static final String T_LOCAL_MAP = "map";
	public static final String T_RECENTLY_VIEW = "recently_view";
	public static final String T_LOCAL_COOKIE = "local_cookie";
	/**
	 * The DAO refers to this table only through the constant, so the stored table name is exactly
	 * this literal.
	 */
	public static final String T_LOCAL_BEAUTYINFO = "brautyinfo";

	/**
	 * selected defaults to 1, so a new account row counts as selected unless a value is given.
	 */
	private static final String CREATE_T_WEIBO_AUTH_SQL = "CREATE TABLE "
			+ T_SHARE_SETTINGS + " ([_id] integer  PRIMARY KEY AUTOINCREMENT NULL,"
			+ "[name] TEXT  NOT NULL," + "[userid] text  NOT NULL"
			+ ",[token] text  NULL" + ",[secret] text  NULL"
			+ ",[selected] INTEGER DEFAULT '1' NOT NULL"
			+ ",[logo_photo] TEXT  NULL)";

	/**
	 * Coordinates are INTEGER columns, so callers must store whole-number values.
	 */
	private static final String CREATE_T_LOCAL_AREA_SQL = "CREATE TABLE "
			+ T_LOCAL_AREA + " ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NULL,"
			+ "[area_id] INTEGER NOT NULL,[area_name] TEXT NOT NULL,[short_areaname] TEXT NULL,"
			+ "[note] TEXT NULL,[short_note] TEXT NULL,[area_url] TEXT NULL,"
			+ "[latitude] INTEGER NOT NULL,[longitude] INTEGER NOT NULL)";

	/**
	 * Each map row needs an id, area, name, URL and four integer bound values; downloaded defaults
	 * to 0, and the progress columns stay null until set.
	 */
	private static final String CREATE_T_LOCAL_MAP_SQL = "CREATE TABLE "
			+ T_LOCAL_MAP + " ([_id] INTEGER PRIMARY KEY AUTOINCREMENT NULL,"
			+ "[map_id] INTEGER NOT NULL,[area_id] INTEGER NOT NULL,"
			+ "[map_name] TEXT NOT NULL,[map_url] TEXT NOT NULL,[file_url] TEXT NULL,"
			+ "[e_longitudeE6] INTEGER NOT NULL,[S_latitudeE6] INTEGER NOT NULL,"
			+ "[w_longitudeE6] INTEGER NOT NULL,[n_latitudeE6] INTEGER NOT NULL,"
			+ "[file_size] INTEGER NULL," + "[width] INTEGER NULL,"
			+ "[height] INTEGER NULL," + "[completed_size] INTEGER NULL,"
			+ "[to_completed_path] TEXT NULL,"
			+ "[update_time] TEXT NULL,"
			+ "[downloaded] INTEGER DEFAULT '0' NOT NULL"
			+ ")";

	/**
	 * update_time is NOT NULL with no default, so every insert must supply it; isappoint defaults
	 * to 0.
	 */
	private static final String CREATE_T_RECENTLY_VIEW_SQL = "CREATE TABLE "
			+ T_RECENTLY_VIEW + " ("
			+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT NULL,"
			+ " [area_id] INTEGER NOT NULL, [area_name] TEXT NOT NULL, [pic_url] TEXT NULL,"
			+ " [address] TEXT NULL,[isappoint] INTEGER DEFAULT '0' NOT NULL, [update_time] TIMESTAMP NOT NULL)";
	
	/**
	 * Has no _id key column; only name and value are required for each cookie row.
	 */
	private static final String CREATE_T_LOCAL_COOKIE_SQL = "CREATE TABLE "
			+ T_LOCAL_COOKIE + " ("
			+ " [cookieDomain] VARCHAR NULL, [cookieExpiryDate] VARCHAR NULL, [cookiePath] VARCHAR NULL, [cookieVersion] INTEGER NULL,"
			+ " [name] VARCHAR NOT NULL, [value] VARCHAR NOT NULL)";
	
	/**
	 * beauty_id as INTEGER PRIMARY KEY aliases the rowid, so an insert with an explicit id uses it
	 * and a repeated id fails. The declared type of pic_url contains "CHAR", which gives it text
	 * affinity under SQLite's rules, and it is NOT NULL.
	 */
	private static final String CREATE_T_LOCAL_BEAUTYINFO_SQL = "CREATE TABLE "+T_LOCAL_BEAUTYINFO+"( " +
																					"[beauty_id] INTEGER PRIMARY KEY AUTOINCREMENT NULL, " +
																					"[pic_url] VACHAR NOT NULL, " +
																					"[local_path] VARCHAR NULL, " +
																					"[area_name] VARCHAR NULL, " +
																					"[first_note] VARCHAR NULL, " +
																					"[second_note] VARCHAR NULL, " +
																					"[third_note] VARCHAR NULL, " +
																					"[fourth_note] VARCHAR NULL)";
																  
	public DbOpenHelper(Context context) {
		// Passes the name and version as literals equal to DATABASE_NAME and DATABASE_VERSION;
		// raising this version argument is what triggers onUpgrade.
		super(context, "torvomex.db", null, 8);
	}

	public void onCreate(SQLiteDatabase db) {
		// Creates share_settings from an inline string with the same text as
		// CREATE_T_WEIBO_AUTH_SQL, which is never executed, so a schema change must be made to
		// this string.
		db.execSQL("CREATE TABLE share_settings ([_id] integer  PRIMARY KEY AUTOINCREMENT NULL,[name] TEXT  NOT NULL,[userid] text  NOT NULL,[token] text  NULL,[secret] text  NULL,[selected] INTEGER DEFAULT '1' NOT NULL,[logo_photo] TEXT  NULL)");

		db.execSQL(CREATE_T_LOCAL_AREA_SQL);

		db.execSQL(CREATE_T_LOCAL_MAP_SQL);

		db.execSQL(CREATE_T_RECENTLY_VIEW_SQL);
		
		db.execSQL(CREATE_T_LOCAL_COOKIE_SQL);
		
		db.execSQL(CREATE_T_LOCAL_BEAUTYINFO_SQL);
	}

	/**
	 * Drops every table whatever the old and new versions are, so no existing data is carried
	 * across an upgrade.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(String.format("DROP TABLE IF EXISTS [%s]", new Object[] { T_SHARE_SETTINGS }));
		db.execSQL(String.format("DROP TABLE IF EXISTS [%s]", new Object[] { T_LOCAL_AREA }));
		db.execSQL(String.format("DROP TABLE IF EXISTS [%s]", new Object[] { T_LOCAL_MAP }));
		db.execSQL(String.format("DROP TABLE IF EXISTS [%s]", new Object[] { T_RECENTLY_VIEW }));
		db.execSQL(String.format("DROP TABLE IF EXISTS [%s]", new Object[] { T_LOCAL_COOKIE }));
		db.execSQL(String.format("DROP TABLE IF EXISTS [%s]", new Object[] { T_LOCAL_BEAUTYINFO }));
        // Rebuilds the empty schema through the same path as a fresh install.
        onCreate(db);
	}
}
