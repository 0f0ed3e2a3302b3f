/*
 * Wraps each ShareSettingDao call in open() and close(), so callers need no lifecycle handling;
 * the finally block closes the helper even when the DAO throws.
 */
package com.torvomex.itravel.db;

import android.content.Context;

import com.torvomex.itravel.entity.ShareSetting;

import java.util.List;

public class ShareSettingManager {
	
	/**
	 * One DAO per manager; its helper is created on the first call and reused, but is closed after
	 * every call.
	 */
	private ShareSettingDao dao;
	
	public ShareSettingManager(Context context){
		dao = new ShareSettingDao(context);
	}
	
	public List<ShareSetting> getAll(){
		try{
			dao.open();
			return dao.getAll();
		}finally{
			dao.close();
		}
	}
	
	public long add(ShareSetting shareSetting){
		try {
			dao.open();
			return dao.add(shareSetting);
		} finally{
			dao.close();
		}
	}
	
	public boolean delete(int id){
		try {
			dao.open();
			return dao.delete(id);
		} finally{
			dao.close();
		}
		
	}
	
	public boolean delete(String name){
		try {
			dao.open();
			return dao.delete(name);
		} finally{
			dao.close();
		}
	}
	
	public boolean delete_all(){
		try {
			dao.open();
			return dao.delete_all();
		} finally{
			dao.close();
		}
	}
	
	public boolean update(ShareSetting shareSetting){
		try {
			dao.open();
			return dao.update(shareSetting);
		} finally{
			dao.close();
		}
	}
}
