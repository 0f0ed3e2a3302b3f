package net.torverex.android.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NetworkUtil {

	private static final String HTML_FILE = "index.html";

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAcailable(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * 把缓存的页面写到 &lt;sHomeDir&gt;/cache/html/&lt;key&gt;/ 下，返回可供 WebView 加载的地址；写不成时为null
	 */
	public static String saveHtml(String html, String key) {
		String dir = FileUtils.getSaveHtmlFilePaht(key);
		if (dir == null || html == null)
			return null;
		File file = new File(dir, HTML_FILE);
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates, so saving the same key again replaces the earlier page.
			out = new FileOutputStream(file);
			out.write(html.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "file://" + file.getAbsolutePath();
	}
}
