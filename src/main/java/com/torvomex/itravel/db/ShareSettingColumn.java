/*
 * Defines the column names of several local SQLite tables as string constants, each group paired
 * with a projection array listing the columns in query order. The share settings group (ID through
 * SELECTED and PROJECTION) is the one ShareSettingDao uses, and that DAO reads cursor columns by
 * position, so it depends on PROJECTION's order. Several constants in different groups share the
 * same string, so a column name is sometimes reachable through two constants.
 */
package com.torvomex.itravel.db;

import android.provider.BaseColumns;

public class ShareSettingColumn implements BaseColumns {

	/**
	 * Aliases BaseColumns._ID, so share_settings rows are keyed by the standard Android "_id"
	 * column; ShareSettingDao's update and delete(int) match rows on this column.
	 */
	public static final String ID =BaseColumns._ID;
	public static final String NAME ="name";
	public static final String USERID="userid";
	public static final String TOKEN="token";
	public static final String SECRET="secret";
	public static final String SELECTED="selected";
	
	/**
	 * The order is a contract: ShareSettingDao reads cursor indexes 0 to 5 as id, name, userid,
	 * token, secret and selected, so reordering or inserting an entry here shifts every field it
	 * fills.
	 */
	public static final String[] PROJECTION = {
		ID,
		NAME,
		USERID,
		TOKEN,
		SECRET,
		SELECTED
	};
	
	/**
	 * t_area表字段
	 */
	public static final String AREAID ="area_id";
	public static final String AREANAME ="area_name";
	public static final String SHORTNAME = "short_areaname";
	public static final String NOTE = "note";
	public static final String SHORTNOTE ="short_note";
	public static final String AREA_URL ="area_url";        //景区照片地址
	public static final String LATITUDE ="latitude";
	public static final String LONGITUDE ="longitude";

	public static final String[] AREA_PROJECTION = {
		AREAID,
		AREANAME,
		SHORTNAME,
		NOTE,
		SHORTNOTE,
		AREA_URL,
		LATITUDE,
		LONGITUDE
	};
	
	/**
	 * t_map表字段
	 */
	public static final String MAPID ="map_id";
	public static final String MAPNAME ="map_name";
	public static final String MAPURL = "map_url";
	public static final String FILEURL = "file_url";
	public static final String ELONGITUDEE6 = "e_longitudeE6";
	public static final String SLATITUDEE6 = "S_latitudeE6";
	public static final String WLONGITUDEE6 ="w_longitudeE6";
	public static final String NLATITUDEE6 ="n_latitudeE6";
	public static final String FILESIZE ="file_size";
	public static final String WIDTH ="width";
	public static final String HEIGHT = "height";
	public static final String COMPLETEDSIZE = "completed_size";
	public static final String TOCOMPLETEDPATH = "to_completed_path";
	public static final String UPDATETIME= "update_time";
	public static final String DOWNLOADED = "downloaded";
	
	/**
	 * The second entry reuses AREAID, so a map row names its area through the same "area_id"
	 * column that the area group uses.
	 */
	public static final String[] MAP_PROJECTION = {
		MAPID,
		AREAID,     //地图所属景区id
		MAPNAME,
		MAPURL,
		FILEURL,
		ELONGITUDEE6,
		SLATITUDEE6,
		WLONGITUDEE6,
		NLATITUDEE6,	
		FILESIZE,
		WIDTH,
		HEIGHT,
		COMPLETEDSIZE,
		TOCOMPLETEDPATH,
		UPDATETIME,
		DOWNLOADED
	};
	

	/**
	 * t_recently
	 */
	
	public static final String BAREANAME ="area_name";
	public static final String PICURL ="pic_url";
	public static final String ADDRESS="address";
	public static final String ISAPPOINT ="isappoint";
	public static final String BLOCALPATH ="local_path";
	/**
	 * BPICURL holds the same string as PICURL, and BAREANAME the same as AREANAME, so either
	 * constant of each pair names the same column.
	 */
	public static final String BPICURL ="pic_url";
	
	
	public static final String BEAUTYID="beauty_id";
	public static final String LOGOPHOTO="logo_photo";
	public static final String FIRSTNOTE="first_note";
	public static final String SECONDNOTE="second_note";
	public static final String THIRDNOTE="third_note";
	public static final String FOURTHNOTE="fourth_note";
	
	/**
	 * Borrows AREAID from the area group and UPDATETIME from the map group instead of declaring
	 * its own constants, so renaming either of those also renames the column here.
	 */
	public static final String[] RECENTLY_PROJECTION = {
		AREAID,
		BAREANAME,
		PICURL,
		ADDRESS,
		ISAPPOINT,
		UPDATETIME	
	};
	
	/**
	 * share_cookies表字段
	 */
	public static final String COOKIEDOMAIN="cookieDomain";
	public static final String COOKIEEXPIRYDATE="cookieExpiryDate";
	public static final String COOKIEPATH="cookiePath";
	public static final String COOKIEVERSION="cookieVersion";
	/**
	 * COOKIENAME is the same string as NAME; the two constants are interchangeable, which matters
	 * only if either is changed.
	 */
	public static final String COOKIENAME="name";
	public static final String COOKIEVALUE="value";
	       
	public static final String[] LOCAL_COOKIE_PROJECTION = {
		COOKIEDOMAIN,
		COOKIEEXPIRYDATE,
		COOKIEPATH,
		COOKIEVERSION,
		COOKIENAME,
		COOKIEVALUE
	};

	/**
	 * Mixes AREANAME from the area group with BLOCALPATH and the four note columns, so it depends
	 * on those constants keeping their current strings.
	 */
	public static final String[] LOCAL_BEAUTYINFO_PROJECTION = {
		AREANAME,
		BLOCALPATH,
		FIRSTNOTE,
		SECONDNOTE,
		THIRDNOTE,
		FOURTHNOTE
	};
	
	
}
