/*
 * Builds one popup whose track holds a row for each added item, so addActionItem must be called
 * before show: show measures the root at that moment to place it. Each row takes its texts,
 * picture and click handlers from an ActionItemChild. Pictures may arrive later through
 * AsyncImageLoader callbacks, which update rows already on screen. show works out window
 * coordinates kept inside the screen width, and dismiss closes the popup only if it is open.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.ui.R;

/**
 * 地图上的弹出提示框：显示一个或多个ActionItemChild(图片、标题、简介及操作按钮)，
 * 出现在给定矩形(窗口坐标，通常为标记图标所在位置)的上方，上方放不下时出现在下方。
 */
public class QuickAction {

	/**
	 * The anchor only supplies the context and the window token for showAtLocation; the position
	 * comes from the rect passed to show.
	 */
	private View anchor;
	private Context context;
	private LayoutInflater inflater;
	private PopupWindow window;
	private View root;
	private LinearLayout track;
	/**
	 * One loader serves every row of this popup.
	 */
	private AsyncImageLoader imgLoader;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		this.context = anchor.getContext();
		this.inflater = LayoutInflater.from(context);
		this.imgLoader = new AsyncImageLoader(context);

		root = inflater.inflate(R.layout.quickaction, null);
		track = (LinearLayout) root.findViewById(R.id.tracks);

		window = new PopupWindow(context);
		window.setContentView(root);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景后点击弹出框外部或按返回键可关闭
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setTouchable(true);
		window.setFocusable(true);
	}

	/**
	 * 添加一项；未设置的点击响应对应的按钮不显示
	 */
	public void addActionItem(ActionItemChild item) {
		View v = inflater.inflate(R.layout.quickaction_item, track, false);

		TextView lblTitle = (TextView) v.findViewById(R.id.lblQATitle);
		lblTitle.setText(item.getTitle());
		ImageView imgAppoint = (ImageView) v.findViewById(R.id.imgQAAppoint);
		imgAppoint.setVisibility(item.isAppoint() ? View.VISIBLE : View.GONE);

		TextView lblDesc = (TextView) v.findViewById(R.id.lblQADesc);
		lblDesc.setText(item.getDescription());
		lblDesc.setOnClickListener(item.getListenerInfo());

		final ImageView imgPic = (ImageView) v.findViewById(R.id.imgQAPic);
		imgPic.setOnClickListener(item.getListenerImg());
		String url = item.getUrl();
		// A missing, empty or literal "null" url keeps the layout's default picture.
		if (url != null && url.length() > 0 && !url.equals("null")) {
			Drawable d = imgLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						imgPic.setImageDrawable(imageDrawable);
					}
				}
			});
			// When loadDrawable returns a drawable it is set right away; otherwise only the
			// callback can set it, and the callback ignores a null drawable.
			if (d != null) {
				imgPic.setImageDrawable(d);
			}
		}

		Button btnAVisit = (Button) v.findViewById(R.id.btnQAVisit);
		bindButton(btnAVisit, item.getListenerAVisit());
		Button btnDirection = (Button) v.findViewById(R.id.btnQADirection);
		bindButton(btnDirection, item.getListenerGetDirection());

		track.addView(v);
	}

	/**
	 * GONE rather than INVISIBLE, so a row without that action keeps no space for its button.
	 */
	private void bindButton(Button btn, View.OnClickListener l) {
		if (l == null) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(l);
		}
	}

	/**
	 * @param anchorRect 标记在窗口中的位置，弹出框水平居中对齐该矩形
	 */
	public void show(Rect anchorRect) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		// AT_MOST with the display size caps the measured size so wrap-content rows cannot report
		// more than the screen; the measured size must be known before showing to work out x and
		// y.
		root.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		// Example: a screen 480 wide, a popup 200 wide and an anchor centre of 420 give x = 320,
		// which would end at 520, so x becomes 280; a centre of 50 gives -50, clamped to 0.
		int x = anchorRect.centerX() - rootWidth / 2;
		if (x + rootWidth > screenWidth) {
			x = screenWidth - rootWidth;
		}
		if (x < 0) {
			x = 0;
		}
		// 上方空间不够时显示在下方
		int y = anchorRect.top - rootHeight;
		// Example: an anchor top of 100 and a popup height of 150 give y = -50, so y becomes
		// anchorRect.bottom and the popup starts at the marker's lower edge.
		if (y < 0) {
			y = anchorRect.bottom;
		}

		// NO_GRAVITY makes x and y offsets from the window's top-left corner, the same frame as
		// anchorRect.
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}
}
