/*
 * Wraps EasyHttpClient for plain GET downloads to a local path, run on the calling thread or
 * queued on an EasyThreadPool. A download happens only when no file exists at the path; the
 * lifetime variants first delete a file older than the given number of days, so the plain variant
 * then fetches it again.
 */
package com.android.util.http.client;

import com.android.util.File.FileUtils;
import com.android.util.thread.EasyRunnable;
import com.android.util.thread.EasyThreadPool;

public class FileDownloadUtils {
	static public boolean syncDownloadFile(String sUrl, String localPath,
			OnDownloadingFileListener wfl) {
		// An existing file counts as success without any request.
		boolean ret = true;
		if (!FileUtils.isExist(localPath)) {
			// 文件不存在，那么需要下载
			EasyHttpClient client = new EasyHttpClient();
			client.setMethod(EasyHttpClient.Method.get);
			client.setUrl(sUrl);
			client.setTargetPath(localPath);
			client.setOnWrittingFileListener(wfl);
			int ret1 = client.execute();
			// Any code other than RET_OK, a stop included, yields false.
			if (EasyHttpClient.RET_OK != ret1) {
				ret = false;
			} else {
				ret = true;
			}
		}
		return ret;
	}

	static public boolean syncDownloadFile(String sUrl, String localPath,
			OnDownloadingFileListener wfl, long lifeTimeInDay) {
		if (FileUtils.isExist(localPath)) {
			if (FileUtils.isOutDate(localPath, lifeTimeInDay)) {
				new java.io.File(localPath).delete();
				return syncDownloadFile(sUrl, localPath, wfl);
			} else {
				return true;
			}
		} else {
			return syncDownloadFile(sUrl, localPath, wfl);
		}
	}

	static public void asyncDownloadFile(String sUrl, String localPath,
			OnDownloadingFileListener wfl, EasyThreadPool pool) {
		if (!FileUtils.isExist(localPath)) {
			// The URL and path reach runBody as params 0 and 1, in the order given to the
			// constructor.
			EasyRunnable run = new EasyRunnable(sUrl, localPath, wfl) {
				@Override
				protected void runBody(Object... params) {
					String t_url = (String) params[0];
					String t_path = (String) params[1];
					EasyHttpClient client = new EasyHttpClient();
					client.setMethod(EasyHttpClient.Method.get);
					client.setUrl(t_url);
					client.setTargetPath(t_path);
					client.setOnWrittingFileListener(wfl);
					// The result code is dropped, so the listener is the only way to learn the
					// outcome.
					client.execute();
				}
			};
			pool.execute(run);
		}
	}

	static public void asyncDownloadFile(String sUrl, String localPath,
			OnDownloadingFileListener wfl, EasyThreadPool pool,
			long lifeTimeInDay) {
		// An out-of-date file is deleted first, so the inner call, which checks existence again,
		// downloads it anew.
		if (FileUtils.isExist(localPath)) {
			if (FileUtils.isOutDate(localPath, lifeTimeInDay)) {
				new java.io.File(localPath).delete();
				asyncDownloadFile(sUrl, localPath, wfl, pool);
			}
		} else {
			asyncDownloadFile(sUrl, localPath, wfl, pool);
		}
	}
}
