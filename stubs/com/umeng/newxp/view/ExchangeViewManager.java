// Stands in for the Umeng app-exchange ("recommended apps") view manager: with no apps to
// recommend it adds nothing to the container.
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {

	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(ViewGroup container, int type, String[] keywords) {
	}
}
