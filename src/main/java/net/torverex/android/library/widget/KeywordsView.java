/*
 * Queues non-blank keywords until go2Shwo turns each into a TextView with a random size from
 * TEXT_SIZES and a cycled colour, and records a fractional position for it. onLayout then maps
 * those fractions onto the current size, so the cloud rescales when the view does. The queue
 * empties after each show; the click listener is kept so every later word gets it too.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.torverex.android.library.R;

/**
 * 关键词云：feedKeyword 放入关键词，go2Shwo 把它们散布在控件里并以动画显示。
 * setOnClickListener 设置的是每个关键词（TextView）的点击监听。
 */
public class KeywordsView extends FrameLayout {

	/** 从中心飞出 */
	public static final int ANIMATION_IN = 1;
	/** 原地放大淡入 */
	public static final int ANIMATION_ZOOM = 2;

	private static final int[] TEXT_SIZES = { 14, 16, 18, 20, 22 };

	private long duration = 1000;
	private List<String> keywords = new ArrayList<String>();
	/**
	 * places.get(i) is {x fraction, y fraction} for child i, kept in step with the children
	 * go2Shwo adds.
	 */
	private List<float[]> places = new ArrayList<float[]>();
	private OnClickListener itemClickListener;
	private Random random = new Random();
	private int[] colors;

	public KeywordsView(Context context) {
		super(context);
	}

	public KeywordsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void feedKeyword(String keyword) {
		if (keyword != null && keyword.trim().length() > 0)
			keywords.add(keyword);
	}

	/**
	 * 清掉已放入、尚未显示的关键词
	 */
	public void rubKeywords() {
		keywords.clear();
	}

	/**
	 * 显示放入的关键词，替换正在显示的
	 */
	public void go2Shwo(int animType) {
		removeAllViews();
		places.clear();
		int n = keywords.size();
		for (int i = 0; i < n; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(keywords.get(i));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZES[random.nextInt(TEXT_SIZES.length)]);
			tv.setTextColor(color(i));
			tv.setOnClickListener(itemClickListener);
			// 每个词占一行，行内横向位置随机
			places.add(new float[] { random.nextFloat(), (i + 0.5f) / n });
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.startAnimation(animation(animType));
		}
		keywords.clear();
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// super is not called, so the layout itself never receives this listener.
		itemClickListener = l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setOnClickListener(l);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left;
		int h = bottom - top;
		for (int i = 0; i < getChildCount() && i < places.size(); i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// x spreads over the spare width: fraction 0.5, width 480 and a word 80 wide give x =
			// 0.5 × 400 = 200.
			int x = (int) (places.get(i)[0] * Math.max(w - cw, 0));
			int y = (int) (places.get(i)[1] * h - ch / 2f);
			// Clamps so a word in the top or bottom row stays fully inside the view.
			y = Math.max(0, Math.min(y, h - ch));
			child.layout(x, y, x + cw, y + ch);
		}
	}

	private int color(int i) {
		if (colors == null) {
			String[] s = getResources().getStringArray(R.array.keyword_color);
			colors = new int[s.length];
			for (int k = 0; k < s.length; k++)
				colors[k] = Color.parseColor(s[k]);
		}
		// Colour strings are parsed once and reused; an empty array falls back to black.
		return colors.length == 0 ? Color.BLACK : colors[i % colors.length];
	}

	private Animation animation(int animType) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		if (animType == ANIMATION_IN) {
			// Moves each word from the parent's centre to its own place; every other type uses the
			// zoom branch.
			set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
		} else {
			set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
		}
		set.setDuration(duration);
		return set;
	}
}
