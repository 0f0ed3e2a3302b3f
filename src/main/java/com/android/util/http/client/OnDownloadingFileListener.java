/*
 * Callback pair for download progress and completion, used by EasyHttpClient.
 */
package com.android.util.http.client;

public interface OnDownloadingFileListener {
	boolean onDownloadingFile(String url, long fileLen, long lWrited);
	void onFinishingDownloadingFile(String url, String localPath, long nFileLen,
			long nWrited);
}
