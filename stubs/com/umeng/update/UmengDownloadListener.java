// Stands in for the Umeng update SDK's callback for the end of an update download.
package com.umeng.update;

public interface UmengDownloadListener {

	void OnDownloadEnd(int result);
}
