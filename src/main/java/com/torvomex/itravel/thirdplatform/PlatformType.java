package com.torvomex.itravel.thirdplatform;

import com.torvomex.itravel.configuraiton.ShareDefs;

/**
 * The third-party platforms a user can bind to share on; the name is the key of the stored
 * ShareSetting.
 */
public enum PlatformType {
	/**
	 * The names come from ShareDefs. Changing one there changes the stored key and the callback's
	 * type extra.
	 */
	SINA(ShareDefs.SINA), TENCENT(ShareDefs.TENCENT), RENREN(ShareDefs.RENREN);

	private final String name;

	private PlatformType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
