// Stands in for the Tencent Weibo library's text helper.
package com.szy.weibo.util;

public class TextUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
