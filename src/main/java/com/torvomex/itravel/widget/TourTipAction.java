/*
 * Wraps a non-focusable popup inflated from tour_tip that drops down under the anchor. show and
 * dismiss both check isShowing, so repeated calls do nothing extra, and closing it is left to the
 * caller.
 */
package com.torvomex.itravel.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torvomex.itravel.ui.R;

/**
 * 地区有游览路线时在路线按钮下方弹出的提示(由调用方计时关闭)
 */
public class TourTipAction {

	private View anchor;
	private PopupWindow window;

	public TourTipAction(View anchor) {
		this.anchor = anchor;
		View root = LayoutInflater.from(anchor.getContext()).inflate(
				R.layout.tour_tip, null);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		// 不抢焦点，提示显示期间地图仍可操作
		window.setFocusable(false);
	}

	public void show() {
		if (!window.isShowing()) {
			// showAsDropDown places the tip just below the anchor's bottom-left corner.
			window.showAsDropDown(anchor);
		}
	}

	public void dismiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}
}
