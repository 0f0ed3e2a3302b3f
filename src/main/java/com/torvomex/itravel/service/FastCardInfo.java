/*
 * Looks up one card by its number through GetCardInfo and returns a CallResult whose data is a
 * single Card.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Card;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

/**
 * 获取卡片信息
 * 
 */
public class FastCardInfo {
	private static final String TAG = "FastCardInfo";

	private Context context;
	HttpHelper httpHelp;

	public FastCardInfo(Context context) {
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/**
	 * 通过cardnbr获取卡号信息
	 * 
	 * @param cardnbr 卡号
	 * @return CallResult
	 */
	public CallResult getCardInfo(String cardnbr) {
		CallResult cr = null;

		// cardnbr is concatenated as given, with no URL encoding.
		String methods = "api?r=GetCardInfo&installid=" + httpHelp.getInstallId() + "&cardnbr=" + cardnbr;
		String urls = httpHelp.getService_root() + methods;// GetCardInfo

		Log.d(TAG, "urls=" + urls);

		try {
			String results = httpHelp.send(urls);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess()) {
					// Here LIST holds one object, not an array, so it is parsed straight into a
					// Card.
					String cardlist = JSON.parseObject(results).getString("LIST");

					Card card = JSON.parseObject(cardlist, Card.class);
					cr.setData(card);
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		} catch (Exception e) {
			// Other failures, such as a malformed body, are printed; the method then returns the
			// parsed CallResult if that step had already succeeded, otherwise null.
			e.printStackTrace();
		}
		return cr;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
