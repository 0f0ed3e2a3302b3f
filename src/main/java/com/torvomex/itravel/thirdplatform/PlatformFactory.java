package com.torvomex.itravel.thirdplatform;

import android.app.Activity;

import java.util.EnumMap;
import java.util.Map;

/**
 * Gives the platform of a type for an activity. Asked again for the same activity it gives the
 * same platform, so a sign-in started in one call can be finished in a later one (Tencent's result
 * arrives in onActivityResult).
 */
public class PlatformFactory {

	/**
	 * One platform per type, the latest made. A platform for another activity replaces it and
	 * drops that sign-in's state.
	 */
	private static final Map<PlatformType, AbstractPlatform> platforms = new EnumMap<PlatformType, AbstractPlatform>(
			PlatformType.class);

	public static synchronized IPlatform getPlatform(Activity activity, PlatformType type) {
		AbstractPlatform platform = platforms.get(type);
		// Compared by identity, so a recreated activity gets a fresh platform.
		if (platform == null || platform.activity != activity) {
			switch (type) {
			case SINA:
				platform = new SinaPlatform(activity);
				break;
			case TENCENT:
				platform = new TencentPlatform(activity);
				break;
			// RENREN, and any type added later.
			default:
				platform = new RenrenPlatform(activity);
				break;
			}
			platforms.put(type, platform);
		}
		return platform;
	}
}
