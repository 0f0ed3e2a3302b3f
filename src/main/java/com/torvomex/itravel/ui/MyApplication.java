/*
 * Keeps process-wide state in static fields: the logged-in user, the account helper, share
 * settings, the phone service, UI values and update counters that screens read and reset. Most
 * getters load on first use and cache the result. The user comes from the serialized file through
 * AccountHelper, the account helper from storage or a new record, and share settings from
 * ShareSettingManager. The instance methods that load or save work with the context stored by
 * getInstance.
 */
package com.torvomex.itravel.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torvomex.itravel.db.LocalCookieManager;
import com.torvomex.itravel.db.ShareSettingManager;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.entity.Weather;
import com.torvomex.itravel.tools.AccountHelper;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 属性数据保持
 */
public class MyApplication extends Application {
	
	private static MyApplication instance;
	private static Context context;
	private static TelephonyManager tm;
	private static AccountHelper accountHelper;
	private static User user;
	private static List<ShareSetting> shareSettings;
	
	private static int lastTabIndex=-1;
	private static Weather weather;
	private static DisplayMetrics display;
	
	public static int update_imp=0;
	public static int update_avisit=0;
	public static int update_raider=0;
	public static int update_yearn=0;
	
	private static int myOrFriend=1;//1：my   2：friend
	private static String currUserName="";
	
	private static int updateFeature=1;
	private static int newFeature=0;
	
	/**
	 * Creates its own instance with new instead of using the object the system creates, and stores
	 * the context passed on every non-null call, so the latest caller's context is the one kept.
	 */
	public static synchronized MyApplication getInstance(Context context) {	
		 if (instance == null) {
			 instance = new MyApplication();
			 instance.setApplicationContext(context);
		 }
		 
		 //初始化app
		 if(context != null){
			 MyApplication.context = context;
		 }
		 return instance;
	}
	
	private void setApplicationContext(Context context) {
		MyApplication.context = context;
	}
	
	public MyApplication(){
		super();
	}
	
	/**
	 * 获取电话管理器
	 * @param context
	 * @return
	 */
	public static TelephonyManager getTelephonyManager(Context context) {
		// Cached after the first call; contexts passed later are not used.
		if(tm == null){
			tm = (TelephonyManager)context.getSystemService(TELEPHONY_SERVICE);
		}
		return tm;
	}
	
	/**
	 * With no serialized user, a placeholder with subs_id 0 is cached, which hasLogin then reports
	 * as logged out. Once cached, the file is not read again.
	 */
	public User getUserInfo(){	
		if(user == null) {
			//加载序列化的用户对象
			user = AccountHelper.loadSerializedUser(context);
			if(user == null){
				user = new User();
				user.setSubs_id(0);
			}
		}
		return user;
	}
	
	/**
	 * Logged in means a user could be loaded and its subs_id is nonzero; unlike getUserInfo, no
	 * placeholder is created when loading fails.
	 */
	public static boolean hasLogin(Context context){
		boolean res = false;
		if(user == null){
			user = AccountHelper.loadSerializedUser(context);
			if(user ==null){
				return res;
			}
		}
		res = user.getSubs_id() == 0 ? false : true;
		return res;
	}
	
	/**
	 * The user is replaced only when one is already cached; before getUserInfo or hasLogin has
	 * loaded it, this call does nothing.
	 */
	public void setUserInfo(User user){
		if(MyApplication.user != null){
			MyApplication.user = user;
		}
	}
	
	/**
	 * 保存用户信息，序列化到文件中
	 * @param user
	 */
	public void saveUserInfo(User user){
		// Like setUserInfo, this does nothing until a user is cached. It then writes name,
		// password and subs_id through the account helper and serializes the user, which is what
		// later loads read.
		if(MyApplication.user != null) {
			MyApplication.user = user;	
			
			AccountHelper ah = getAccountHelper(context);
			if(user.getSubs_id() == 0){
				ah.removeName();
				ah.removePassword();
			}else{
				ah.setName(user.getName());
			}
			
			String passwd = user.getPasswd();
			if(passwd != null){
				ah.setPassword(passwd);
			}
			ah.setSubsId(MyApplication.user.getSubs_id());
			ah.save(context);
			
			AccountHelper.serializeUser2File(context, user);
		}
	}
	
	/**
	 * 获取用户账户信息
	 * @param context
	 * @return
	 */
	public static AccountHelper getAccountHelper(Context context) {
		// load reports false when no account record is stored, and a new one is created.
		if(accountHelper == null){
			accountHelper = new AccountHelper();
			boolean res = accountHelper.load(context);
			if(!res) accountHelper.create(context);
		}
		return accountHelper;
	}
	
	/**
	 * 设置用户账户信息
	 * @param accountHelper
	 */
	public static void setAccountHelper(AccountHelper accountHelper) {
		MyApplication.accountHelper = accountHelper;
	}
	
	/**
	 * 获取分享设置信息
	 * @param context
	 * @return shareSettings
	 */
	public List<ShareSetting> getShareSettings(Context context) {
		// Read once and cached; removeShareSetting changes this same cached list.
		if(shareSettings==null) {
			ShareSettingManager ssm=new ShareSettingManager(context);
			
			shareSettings=ssm.getAll();
		}
		return shareSettings;
	}
	
	/**
	 * Returns the first setting whose name matches, or null when none matches or no settings
	 * exist.
	 */
	public ShareSetting getShareSetting(String name) {
		this.getShareSettings(context);
		//存储按Name匹配
		if(MyApplication.shareSettings != null) {
			for(int i=0; i<MyApplication.shareSettings.size(); i++){
				ShareSetting ss = MyApplication.shareSettings.get(i);
				if(ss.getName().equals(name)){
					return ss;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * Removes the first match from the cached list only, with nothing written back to storage, and
	 * returns the removed setting or null.
	 */
	public ShareSetting removeShareSetting(String name) {
		ShareSetting ss = null;
		if(shareSettings == null) return null;
	    //取消
		for(int i=0; i<shareSettings.size(); i++){
			ss = shareSettings.get(i);
			if(ss.getName().equals(name)){
				return shareSettings.remove(i);
			}
		}
		return null;
	}
		
	@Override
	public void onCreate() {
		//首次创建执行		
		super.onCreate();
	}
	
	public static int getLastTabIndex() {
		return lastTabIndex;
	}
	
	public static void setLastTabIndex(int lastTabIndex) {
		MyApplication.lastTabIndex = lastTabIndex;
	}
	
	public static Weather getWeather() {
		return weather;
	}
	
	public static void setWeather(Weather weather){
		MyApplication.weather = weather;
	}
	
	public static int getMyOrFriend() {
		return myOrFriend;
	}
	
	public static void setMyOrFriend(int myOrFriend) {
		MyApplication.myOrFriend = myOrFriend;
	}
	
	public static String getCurrUserName() {
		return currUserName;
	}
	
	public static void setCurrUserName(String currUserName) {
		MyApplication.currUserName = currUserName;
	}
	
	public static DisplayMetrics getDisplay_2() {
		return display;
	}
	public static void setDisplay(DisplayMetrics display) {
		MyApplication.display = display;
	}

	public void setCookie(Cookie cookie) {
		if(cookie != null){
			LocalCookieManager lcm = new LocalCookieManager(context);
			lcm.add(cookie);
		}
	}
	
	public Cookie getCookie() {
		LocalCookieManager lcm = new LocalCookieManager(context);
		Cookie cookie = lcm.getCookie();
		return cookie;
	}
	
	/**
	 * 登录
	 */
	public static void login(Context context){
		Intent intent=new Intent(context, UserLoginManagerActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Public static values and flags that screens can set and read to pass data between each
	 * other.
	 */
	public static class DataStatus{		
		public static int argi1 = 0;
		public static int argi2 = 0;
		public static String args1 = null;
		public static String args2 = null;
		
		public static boolean signUpdated = false;
		public static boolean commentUpdated = false;
		public static boolean userUpdated = false;
	}
	
	/**
	 * Zeroes the same four counters that MyAVisitActivity resets on a row tap.
	 */
	public static void clearTemp(){
		update_imp=0;
		update_avisit=0;
		update_raider=0;
		update_yearn=0;
	}

	public static int getUpdateFeature() {
		return updateFeature;
	}

	public static void setUpdateFeature(int updateFeature) {
		MyApplication.updateFeature = updateFeature;
	}

	public static int getNewFeature() {
		return newFeature;
	}

	public static void setNewFeature(int newFeature) {
		MyApplication.newFeature = newFeature;
	}
	
	
}
