package com.android.util.File;

import android.os.Environment;

import java.io.File;

/**
 * File checks and age tests. The methods are static and keep no state.
 */
public class FileUtils {

	/**
	 * True while external storage is mounted and writable.
	 */
	static public boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	static public boolean isExist(String path) {
		// A null path counts as not existing instead of throwing.
		if (null == path) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * A file last modified more than lifeTimeInDay days ago is out of date.
	 */
	static public boolean isOutDate(String path, long lifeTimeInDay) {
		File f = new File(path);
		// A missing file has lastModified 0, so it always counts as out of date.
		long age = System.currentTimeMillis() - f.lastModified();
		// 24L keeps the product in long arithmetic; 7 days is 604,800,000 ms.
		return age > lifeTimeInDay * 24L * 60 * 60 * 1000;
	}
}
