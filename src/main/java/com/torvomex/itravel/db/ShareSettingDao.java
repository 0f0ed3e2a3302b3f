/*
 * Reads and writes rows of the share_settings table through a DbOpenHelper, turning each row into
 * a ShareSetting and back. open() must be called before any other method, because every query goes
 * through dbHelper, which stays null until then; close() releases the helper afterwards. add works
 * as an upsert keyed on name: it looks the name up with getShareSetting and either updates that
 * row by id or inserts a new one. delete_all removes rows one name at a time and also drops each
 * setting from MyApplication.
 */
package com.torvomex.itravel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ShareSettingDao {
	/**
	 * Created lazily by open() and not cleared by close(), so a later open() keeps the same helper
	 * object, whose getWritableDatabase() opens the database again.
	 */
	private DbOpenHelper dbHelper;
	private Context context;
	
	public ShareSettingDao(Context context){
		this.context = context;
	}
	
	public void open(){
		if (dbHelper == null)  dbHelper = new DbOpenHelper(context);
	}
	
	
	public void close(){
		if (dbHelper != null) dbHelper.close();
	}
	
	/**
	 * Returns the new row id from insertOrThrow, or -1 when a row with the same name already
	 * existed and was updated instead; the boolean from update is discarded. An insert failure
	 * surfaces as an SQLException, not as -1.
	 */
	public long add(ShareSetting shareSetting){
		long result = -1;
		ShareSetting ss = getShareSetting(shareSetting.getName());
		if (ss != null){
			// update() matches on the id of the argument, so the id of the row found is copied
			// onto it first.
			shareSetting.setId(ss.getId());
			update(shareSetting);
		}else{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(ShareSettingColumn.NAME, shareSetting.getName());
			values.put(ShareSettingColumn.USERID, shareSetting.getUserID());
			values.put(ShareSettingColumn.TOKEN, shareSetting.getToken());
			values.put(ShareSettingColumn.SECRET, shareSetting.getSecret());
			// Stored as the integer 1 or 0; the read paths treat any non-zero value as true.
			values.put(ShareSettingColumn.SELECTED, shareSetting.isSelected() ? 1 : 0);
			result = db.insertOrThrow("share_settings", null, values);
		}
		return result;
	}
	
	/**
	 * The name column is not written, so this cannot rename a setting; the row is chosen by id
	 * alone. Returns true when at least one row changed, and false when no row has that id.
	 */
	public boolean update(ShareSetting shareSetting){
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ShareSettingColumn.USERID, shareSetting.getUserID());
		values.put(ShareSettingColumn.TOKEN, shareSetting.getToken());
		values.put(ShareSettingColumn.SECRET, shareSetting.getSecret());
		values.put(ShareSettingColumn.SELECTED, shareSetting.isSelected() ? 1 : 0);
		String whereClause = ShareSettingColumn.ID + "=" + shareSetting.getId();
		result = db.update("share_settings", values, whereClause, null) > 0;
		return result;
	}
	
	/**
	 * Returns null when no row has the given name. If several rows share the name, each pass of
	 * the loop replaces shareSetting, so the last row the cursor yields is the one returned.
	 */
	public ShareSetting getShareSetting(String shareSettingName){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ShareSetting shareSetting = null;
		Cursor cursor = db.query("share_settings", ShareSettingColumn.PROJECTION, 
				" " + ShareSettingColumn.NAME + " = ?",
				new String[]{ shareSettingName }, null, null, null);
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				shareSetting = new ShareSetting();
				shareSetting.setId(cursor.getInt(0));
				shareSetting.setName(cursor.getString(1));
				shareSetting.setUserID(cursor.getString(2));
				shareSetting.setToken(cursor.getString(3));
				shareSetting.setSecret(cursor.getString(4));
				shareSetting.setSelected(cursor.getInt(5) == 0 ? false : true);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return shareSetting;
	}
	
	/**
	 * Returns an empty list, not null, when the table has no rows; the columns are mapped by the
	 * same positions as in getShareSetting.
	 */
	public ArrayList<ShareSetting> getAll(){
		ArrayList<ShareSetting> list = new ArrayList<ShareSetting>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("share_settings",
				ShareSettingColumn.PROJECTION, null, null, null, null, null);
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				ShareSetting shareSetting = new ShareSetting();
				shareSetting.setId(cursor.getInt(0));
				shareSetting.setName(cursor.getString(1));
				shareSetting.setUserID(cursor.getString(2));
				shareSetting.setToken(cursor.getString(3));
				shareSetting.setSecret(cursor.getString(4));
				shareSetting.setSelected(cursor.getInt(5) == 0 ? false : true);
				list.add(shareSetting);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}
	
	
	/**
	 * True only if the delete removed at least one row; an unknown id gives false.
	 */
	public boolean delete(int id){
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = db.delete("share_settings",
				" " + ShareSettingColumn.ID + " = ? ", new String[]{ String.valueOf(id) });
		if(ret > 0)
			result = true;
		return result;
	}
	
	public boolean delete(String name){
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = db.delete("share_settings",
				" " + ShareSettingColumn.NAME + " = ? ", new String[]{ name });
		if(ret > 0)
			result = true;
		return result;
	}
	/**
	 * Deletes by name, one row per setting returned by getAll, and tells MyApplication to remove
	 * each name as well. The result reflects only the last delete: with an empty table ret stays 0
	 * and the method returns false, and if the last delete removes 0 rows the method returns false
	 * even when earlier deletes succeeded.
	 */
	public boolean delete_all(){
		boolean result = false;
		List<ShareSetting> ssList = getAll();
		int ret = 0;
		if(ssList != null && ssList.size()>0)
		{
			for(ShareSetting ss:ssList)
			{
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ret = db.delete("share_settings",
						" " + ShareSettingColumn.NAME + " = ? ", new String[]{ ss.getName() });
				MyApplication.getInstance(context.getApplicationContext()).removeShareSetting(ss.getName());
			}
		}
		if(ret > 0)
			result = true;
		return result;
	}
}
