/*
 * Holds update metadata (time, version, package name and size, log, level) and compares its own
 * version against another version string part by part.
 */
package com.torvomex.itravel.entity;

import com.torvomex.itravel.tools.StringHelper;

public class UpdateInfo {
	private String updatetime;
	private String version;
	private String packageName;
	private String package_size;
	private String log;
	
	private int level;
	
	
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getPackage_size() {
		return package_size;
	}
	public void setPackage_size(String package_size) {
		this.package_size = package_size;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getLevel() {
		return level;
	}
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	
	/**
	 * Returns true when this object's version is higher than version2. Parts are compared as
	 * integers, so 10 beats 9. With version2 parts [1,2] and own parts [1,3], index 1 compares 2
	 * with 3, gets r < 0 and returns true. Equal versions return false.
	 */
	public boolean isNewerThan(String version2)
	{
		String [] lv = StringHelper.getVersionNum(version2);
		String [] sv = StringHelper.getVersionNum(this.getVersion());
		
		// Loops over the longer version's parts, a missing part counting as 0; a non-numeric
		// part throws NumberFormatException.
		for(int i=0; i<Math.max(lv.length, sv.length); i++)
		{
			int r = Integer.valueOf(i < lv.length ? lv[i] : "0").compareTo(Integer.valueOf(i < sv.length ? sv[i] : "0"));
			
			// r < 0 means version2's part is smaller, so this version is newer; the first part
			// that differs decides the result.
			if( r < 0 ) return true;
			if( r > 0 ) return false;
		}
		
		return false;
	}

}
