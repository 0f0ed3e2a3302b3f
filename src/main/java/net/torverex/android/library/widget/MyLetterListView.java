/*
 * Draws a vertical strip of 28 index labels, each in an equal slice of the view's height, and
 * turns a touch's Y position into the label under it. Pressing or sliding reports a label to the
 * listener only when the slice changes and draws it red; lifting or cancelling clears the
 * highlight.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引：# 我所在的城市，* 热点城市，A-Z 拼音首字母。按住滑动时通知所指的字母。
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "#", "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the highlighted label; -1 means none, and no slice index equals it.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Slices can be fractional: a 560 px high view gives 20 px per label.
		float singleHeight = (float) height / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The text baseline sits at the bottom of slice i, so label 0 has its baseline at
			// singleHeight.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps Y to a slice: with 560 px and 28 labels, y = 45 gives 45 / 560 * 28 = 2.25,
		// truncated to 2, which is "A". A Y past the bottom gives an index of 28 or more, which
		// the range check below skips.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only a change of slice notifies, so sliding within one label reports it once.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (listener != null)
					listener.onTouchingLetterChanged(LETTERS[c]);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		// The event is always consumed, so this view keeps getting the rest of the gesture after
		// ACTION_DOWN.
		return true;
	}
}
