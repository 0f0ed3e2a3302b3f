package com.torvomex.itravel.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The "more" popup of the area and spot detail screens: shows the views added to it just above
 * its anchor, right-aligned with it. A tap outside or Back closes it.
 */
public class AreaMoreQuickAction {

	private View anchor;
	private PopupWindow window;
	private LinearLayout root;

	public AreaMoreQuickAction(View anchor) {
		this.anchor = anchor;
		root = new LinearLayout(anchor.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景后点击弹出框外部或按返回键可关闭
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setTouchable(true);
		window.setFocusable(true);
	}

	public void addView(View v) {
		root.addView(v);
	}

	public void show() {
		if (window.isShowing()) {
			return;
		}
		// The popup has not been laid out yet, so it is measured here to learn the size needed to
		// place it above the anchor.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// Right edges line up: an anchor at x 300 with width 100 and a popup 150 wide gives x 250.
		// A popup wider than the space to its left is clamped to 0.
		int x = location[0] + anchor.getWidth() - root.getMeasuredWidth();
		if (x < 0) {
			x = 0;
		}
		// The popup sits just above the anchor. Near the top of the window y is held at 0, and the
		// popup then covers the anchor.
		int y = location[1] - root.getMeasuredHeight();
		if (y < 0) {
			y = 0;
		}
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}
}
