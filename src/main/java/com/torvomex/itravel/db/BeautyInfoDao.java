/*
 * Reads and writes rows of the local beauty-info table through a DbOpenHelper. The two insert
 * methods map a ShakeInfo's id, picture URL, area name and notes onto columns, the second also
 * storing a local file path. The update method sets local_path for one beauty_id, and the read
 * returns only the first row. BeautyInfoManager opens the DAO before and closes it after each
 * single call.
 */
package com.torvomex.itravel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvomex.itravel.entity.AreaInfo;
import com.torvomex.itravel.entity.BeautyInfo;
import com.torvomex.itravel.entity.ShakeInfo;

import java.util.List;

public class BeautyInfoDao {
	private DbOpenHelper dbHelper;
	private Context context;

	public BeautyInfoDao(Context context) {
		this.context = context;
		this.dbHelper = new DbOpenHelper(this.context);
	}

	/**
	 * Creates a helper only when none exists; close leaves the field set, so later calls reuse the
	 * same helper, which reopens its database on the next getWritableDatabase.
	 */
	public void open() {
		if (this.dbHelper == null) {
			this.dbHelper = new DbOpenHelper(this.context);
		}
	}

	public void close() {
		if (this.dbHelper != null)
			this.dbHelper.close();
	}
	
	
	/**
	 * Maps note index to column, so note 0 goes to first_note and note 3 to fourth_note; a note
	 * list must hold at most four entries.
	 */
	private String[] noteColumn = new String[]{
		"first_note",
		"second_note",
		"third_note",
		"fourth_note"
	};
	
	public long add_beautyInfo(ShakeInfo shakeInfo){
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("beauty_id", shakeInfo.getBeauty_id());
		cv.put("pic_url", shakeInfo.getPic_url());
		AreaInfo areaInfo = shakeInfo.getAreaInfo();
		// Without an AreaInfo the area_name column is left out and stored as null, which its
		// schema allows.
		if(areaInfo!=null){
			cv.put("area_name", areaInfo.getArea_name());
		}
		List<String> noteList = shakeInfo.getNoteList();
		if(noteList!=null&&noteList.size()>0){
			for(int i=0;i<noteList.size();i++){
				cv.put(noteColumn[i], noteList.get(i));
			}
		}
		// insertOrThrow throws on a constraint failure such as a duplicate beauty_id or null
		// pic_url instead of returning -1; otherwise it returns the new row id.
		return db.insertOrThrow(DbOpenHelper.T_LOCAL_BEAUTYINFO, null, cv);
	}
	
	
	public long addBeautyInfo(ShakeInfo shakeInfo,String localPath){
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("beauty_id", shakeInfo.getBeauty_id());
		cv.put("pic_url", shakeInfo.getPic_url());
		cv.put("local_path", localPath);
		AreaInfo areaInfo = shakeInfo.getAreaInfo();
		if(areaInfo!=null){
			cv.put("area_name", areaInfo.getArea_name());
		}
		List<String> noteList = shakeInfo.getNoteList();
		if(noteList!=null&&noteList.size()>0){
			for(int i=0;i<noteList.size();i++){
				cv.put(noteColumn[i], noteList.get(i));
			}
		}
		return db.insertOrThrow(DbOpenHelper.T_LOCAL_BEAUTYINFO, null, cv);
	}
	
	
	public boolean update_BeautyInfo(ShakeInfo shakeInfo,String localPath){
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("local_path", localPath);
		// The id is concatenated into the clause, so id 7 gives "beauty_id=7"; the result is true
		// only when at least one row changed.
		String where = "beauty_id="+shakeInfo.getBeauty_id();
		
		return db.update(DbOpenHelper.T_LOCAL_BEAUTYINFO, cv, where, null)>0;
	}
	
	
	
	public BeautyInfo getBeautyInfo(){
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// The index reads below assume the projection lists area_name, local_path and the four
		// notes in that order.
		Cursor cursor = db.query(DbOpenHelper.T_LOCAL_BEAUTYINFO, ShareSettingColumn.LOCAL_BEAUTYINFO_PROJECTION, null, null, null, null, null);
		BeautyInfo bInfo=null;
		// The loop breaks on the first row, so only that row is read, and an empty table returns
		// null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if(cursor.isFirst()){
					bInfo = new BeautyInfo();
					bInfo.setArea_name(cursor.getString(0));
					bInfo.setLocal_path(cursor.getString(1));
					bInfo.setFirst_note(cursor.getString(2));
					bInfo.setSecond_note(cursor.getString(3));
					bInfo.setThird_note(cursor.getString(4));
					bInfo.setFourth_note(cursor.getString(5));
					break;
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return bInfo;
	}
	
	
	
	
}
