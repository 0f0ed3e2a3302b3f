/*
 * Wraps each BeautyInfoDao call in open, call and close, turning any exception into a result value
 * after printing its stack trace: -1 for the inserts, false for the update, null for the read.
 * Close runs in finally on every path, and the catch blocks also close before that.
 */
package com.torvomex.itravel.db;

import android.content.Context;

import com.torvomex.itravel.entity.BeautyInfo;
import com.torvomex.itravel.entity.ShakeInfo;

public class BeautyInfoManager {
	private BeautyInfoDao dao;

	public BeautyInfoManager(Context context) {
		this.dao = new BeautyInfoDao(context);
	}
	
	public long add_beautyInfo(ShakeInfo shakeInfo){
		// -1 is the failure value callers see, since a successful insert returns a row id of zero
		// or more.
		long id =-1;
		try {
			dao.open();
			id =dao.add_beautyInfo(shakeInfo);
		} catch (Exception e) {
			id=-1;
			e.printStackTrace();
			dao.close();
		}finally{
			dao.close();
		}
		return id;
	}
	
	public boolean updateBeautyINfo(ShakeInfo shakeInfo,String localPath){
		boolean res=false;
		try {
			dao.open();
			res =dao.update_BeautyInfo(shakeInfo, localPath);
		} catch (Exception e) {
			res=false;
			e.printStackTrace();
			dao.close();
		}finally{
			dao.close();
		}
		return res;
	}
	
	
	public long addBeautyInfo(ShakeInfo shakeInfo,String localPath){
		long id =-1;
		try {
			dao.open();
			id =dao.addBeautyInfo(shakeInfo,localPath);
		} catch (Exception e) {
			id=-1;
			e.printStackTrace();
			dao.close();
		}finally{
			dao.close();
		}
		return id;
	}
	
	
	public BeautyInfo getBeautyInfo(){
		BeautyInfo beautyInfo=null;
		try {
			dao.open();
			beautyInfo = dao.getBeautyInfo();
		} catch (Exception e) {
			beautyInfo = null;
			e.printStackTrace();
			dao.close();
		}finally{
			dao.close();
		}
		return beautyInfo;
	}
	
	
}
