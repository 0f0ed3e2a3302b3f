/*
 * Wraps LocalCookieDao so each operation opens the database helper, runs one DAO call and closes
 * the helper in a finally block, which releases it even when the call throws; exceptions still
 * reach the caller.
 */
package com.torvomex.itravel.db;

import android.content.Context;

import org.apache.http.cookie.Cookie;

public class LocalCookieManager {

	private LocalCookieDao dao;

	public LocalCookieManager(Context context) {
		dao = new LocalCookieDao(context);
	}

	/**
	 * 添加用户cookie
	 * 
	 * @param cookie
	 *            要保存的cookie
	 * @return 返回添加新行id，已存在时为-1
	 */
	public long add(Cookie cookie) {
		try {
			dao.open();
			return dao.add(cookie);
		} finally {
			dao.close();
		}

	}



	/**
	 * 获取用户cookie信息
	 * 
	 * @return 用户cookie信息
	 */
	public Cookie getCookie() {
		try {
			dao.open();
			// Returns null when the table is empty.
			return dao.getCookie();
		} finally {
			dao.close();
		}
	}

	/**
	 * 删除cookie信息
	 * @return true 表示删除成功
	 */
	public boolean delete() {
		try {
			dao.open();
			return dao.delete_cookie();
		} finally {
			dao.close();
		}
	}
}
