/*
 * Hosts the app's preference screen and offers static accessors over the default SharedPreferences
 * for the keys it declares, so other classes can read and write the same settings without opening
 * this screen. On creation it enables the hours list only while the auto-hours checkbox is on,
 * wires that checkbox and the guide entry, and fills in a summary for the facility selection.
 * Toggling auto-hours also starts or stops the periphery query service. Setters commit
 * synchronously, and each getter supplies its own default when a key is absent.
 */
package com.torvomex.itravel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.FacilityType;
import com.torvomex.itravel.widget.MultiSelectListPreference;

import java.util.List;

public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {


 	private static final String DEFAULT_SERVER = "http://api.service.example/";

	/**
	 * These keys are used both with findPreference and as SharedPreferences keys, so they must
	 * match the keys in R.xml.settings.
	 */
	public static final String OPT_AUTO_LOGIN = "auto_login";
	public static final String OPT_SERVER = "server";
	public static final String OPT_AUTO_PAGE = "auto_page";
	public static final String OPT_GUIDER_PAGE = "guider_page";
	public static final String OPT_SHOW_APPOINTED_TIP = "show_appointed_tip";
	public static final String OPT_SELECTED_FACILITIES = "selected_facilities";
	public static final String OPT_AUTO_LOC = "auto_loc";
	public static final String OPT_AUTO_HOURS = "auto_hours";
	public static final String OPT_SELECTED_HOURS = "selected_hours";
	private ListPreference listPreference;
	private CheckBoxPreference auto_hours;
	private Preference guider;
	private String TAG =  "SettingActivity";
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		addPreferencesFromResource(R.xml.settings);
		listPreference = (ListPreference) findPreference(OPT_SELECTED_HOURS);
		// The hours list can be used only while automatic hours are on.
		if(getAuto_hours(this)){
			listPreference.setEnabled(true);
			listPreference.setSelectable(true);
		}else{
			listPreference.setEnabled(false);
			listPreference.setSelectable(false);
		}
		
	    auto_hours = (CheckBoxPreference )findPreference(SettingsActivity.OPT_AUTO_HOURS);
	    auto_hours.setOnPreferenceClickListener(this);
	    
	    guider = (Preference) findPreference(OPT_GUIDER_PAGE);
	    guider.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Log.w(TAG, "intent to guider page");
				// Closes settings before opening the guide pages, so going back from the guide
				// does not return here.
				finish();
				startActivity(new Intent(SettingsActivity.this,ViewPagerActivity.class));
				return true;
			}
		});
		setFacilitySummary();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean toSave = false;
		if (preference.getKey().equals(OPT_AUTO_HOURS))
		{			
			toSave = true;
			// The checkbox has already stored its toggled value by the time this listener runs, so
			// the stored value is the new state.
			if (SettingsActivity.getAuto_hours(SettingsActivity.this)) {
				listPreference.setEnabled(true);
				listPreference.setSelectable(true);
				// Starts the service by action string limited to this package, but stops it by its
				// explicit class.
				startService(new Intent("com.torvomex.itravel.ui.QueryPeripheryService").setPackage(getPackageName()));
			}else{
				listPreference.setEnabled(false);
				listPreference.setSelectable(false);
				stopService(new Intent(SettingsActivity.this,QueryPeripheryService.class));
			} 
		}
		// Returns true only for the auto-hours key, which marks the click as handled.
		return toSave;
	}

	private void setFacilitySummary() {
		StringBuffer summary = new StringBuffer();
		MultiSelectListPreference mult = (MultiSelectListPreference) findPreference(OPT_SELECTED_FACILITIES);
		String s = mult.getValue();
		long value = 0;
		// An empty or unparseable stored value leaves value at 0, so no bit matches and the "none"
		// summary is shown.
		if (null != s && 0 != s.trim().length()) {
			try {
				value = Long.parseLong(s);
			} catch (Exception e) {
			}
		}
		
		// 高位为类别标志, 低24位为设施类型
		if ((0x1000000L & value) == 0x1000000L) {
			summary.append(FacilityType.JIUCAN.getName()).append(" ");
		}
		if ((0x2000000L & value) == 0x2000000L) {
			summary.append(FacilityType.ZHUSU.getName()).append(" ");
		}
		if ((0x4000000L & value) == 0x4000000L) {
			// Only the low 24 bits go to parseFPs, and types that parse as UNKNOWN are left out of
			// the summary.
			List<FacilityType> fps = FacilityType.parseFPs(value
					& 0xffffffL);
			for (int i =0 ;i <  fps.size(); i++) {
				if (fps.get(i) != FacilityType.UNKNOWN) {
					summary.append(fps.get(i).getName()).append(" ");
				}
			}
		}

		// Each name is followed by a space, so the summary is the prefix text plus space-separated
		// names.
		if (summary.length() > 0) {
			mult.setSummary(this.getResources().getString(
					R.string.pref_facilities_summary) + summary.toString());
		} else {
			mult.setSummary(this.getResources().getString(
					R.string.pref_facilities_summary_no));
		}
	}

	/**
	 * 取服务器地址
	 */
	public static String getServer(Context context) {
		// Falls back to DEFAULT_SERVER when no server has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				OPT_SERVER, DEFAULT_SERVER);
	}

	/**
	 * 设置服务器地址
	 */
	public static void setServer(Context context, String value) {
		// commit writes synchronously on the calling thread.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(OPT_SERVER, value).commit();
	}

	/**
	 * 自动登录
	 */
	public static boolean getAuto(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(OPT_AUTO_LOGIN, false);
	}

	/**
	 * 自动登录
	 */
	public static void setAuto(Context context, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(OPT_AUTO_LOGIN, value).commit();
	}

	/**
	 * 导航提示
	 */
	public static boolean getShowAppointedTip(Context context) {
		// Defaults to true, so the tip shows until it is turned off.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(OPT_SHOW_APPOINTED_TIP, true);
	}

	public static void setShowAppointedTip(Context context, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(OPT_SHOW_APPOINTED_TIP, value).commit();
	}

	/**
	 * 取已选设施类型
	 */
	public static String getFacilities(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(OPT_SELECTED_FACILITIES, "");
	}

	public static boolean[] getFacilitiesCheckedStatus(Context context) {
		String s = getFacilities(context);
		long value = 0;
		// Same parsing as setFacilitySummary. An empty or invalid value passes 0 to parseChecked.
		if (null != s && 0 != s.trim().length()) {
			try {
				value = Long.parseLong(s);
			} catch (NumberFormatException e) {
			}
		}
		return MultiSelectListPreference.parseChecked(value);
	}

	public static void setFacilities(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(OPT_SELECTED_FACILITIES, value).commit();
	}
	
	public static boolean getAuto_hours(Context context){
	  // Defaults to false, so the hours list starts disabled in onCreate.
	  return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_AUTO_HOURS, false);
	}
	public static void setAuto_hours(Context context,boolean value){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(OPT_AUTO_HOURS, value).commit();
	}
	
	public static String getHours(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString(OPT_SELECTED_HOURS, "");
	}
	
	public static void setHours(Context context, String value){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(OPT_SELECTED_HOURS, value).commit();
	}
	
}
