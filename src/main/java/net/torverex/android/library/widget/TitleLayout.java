/*
 * Custom title bar that inflates the title layout into itself, with a left image, a right image
 * and a title text, and offers setters for their images, backgrounds, margins, visibility, text
 * and click listeners. The constructor finds the three views and then calls init, which reads the
 * title_view styleable attributes so XML can set the title and the visibility of each image.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torverex.android.library.R;

public class TitleLayout extends RelativeLayout {
	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView title;

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title, this);
		leftImageView = (ImageView) findViewById(R.id.img_back);// 左边图片
		rightImageView = (ImageView) findViewById(R.id.img_share);// 右边图片
		title = (TextView) findViewById(R.id.txt_title);// 显示标题

		// The child views must be found first, because init writes to the title and both images.
		init(context, attrs);
	}

	/**
	 * 设置背景
	 * 
	 * @param resId R.drawable.***
	 */
	public void setTitleLayoutBackground(int resId) {
		setBackgroundResource(resId);
	}

	/**
	 * 设置左边图片资源
	 * 
	 * @param resId R.drawable.***
	 */
	public void setLeftImageViewResource(int resId) {
		leftImageView.setImageResource(resId);
	}

	/**
	 * 设置左边图片背景
	 * 
	 * @param resId R.drawable.***
	 */
	public void setLeftImageViewBgResource(int resId) {
		leftImageView.setBackgroundResource(resId);
	}

	/**
	 * 设置左边图片的margin
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setLeftImageViewMargins(int left, int top, int right, int bottom) {
		// Margins go on the btn_left container, not the image. The cast to
		// RelativeLayout.LayoutParams throws ClassCastException unless btn_left's parent is a
		// RelativeLayout.
		LinearLayout lay = (LinearLayout) findViewById(R.id.btn_left);
		LayoutParams params = (LayoutParams) lay.getLayoutParams();

		if (params != null) {
			params.setMargins(left, top, right, bottom);
			lay.setLayoutParams(params);
		}
	}

	/**
	 * 设置右边图片资源
	 * 
	 * @param resId R.drawable.***
	 */
	public void setRightImageViewResource(int resId) {
		rightImageView.setImageResource(resId);
	}

	/**
	 * 设置右边图片背景
	 * 
	 * @param resId R.drawable.***
	 */
	public void setRightImageViewBgResource(int resId) {
		rightImageView.setBackgroundResource(resId);
	}

	/**
	 * 设置右边图片的margin
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setRightImageViewMargins(int left, int top, int right, int bottom) {
		// The margins are applied to the right image itself.
		MarginLayoutParams params = (MarginLayoutParams) rightImageView.getLayoutParams();

		// This cast accepts any parent whose layout params support margins.
		if (params != null) {
			params.setMargins(left, top, right, bottom);
			rightImageView.setLayoutParams(params);
		}
	}

	/**
	 * 设置左边图片可见
	 * 
	 * @param visibility View.GONE
	 */
	public void setLeftImageViewVisibility(int visibility) {
		leftImageView.setVisibility(visibility);
	}

	/**
	 * 设置右边图片可见
	 * 
	 * @param visibility
	 */
	public void setRightImageViewVisibility(int visibility) {
		rightImageView.setVisibility(visibility);
	}

	/**
	 * 设置标题
	 * 
	 * @param resId 字符串
	 */
	public void setTitle(String resId) {
		title.setText(resId);
	}

	/**
	 * 设置标题
	 * 
	 * @param resId R.string.***
	 */
	public void setTitle(int resId) {
		title.setText(resId);
	}

	/**
	 * 设置标题颜色
	 * 
	 * @param color Color.RED
	 */
	public void setTitleTextColor(int color) {
		title.setTextColor(color);
	}

	/**
	 * 设置标题大小
	 * 
	 * @param textSize 字体大小
	 */
	public void setTitleTextSize(float textSize) {
		title.setTextSize(textSize);
	}

	/**
	 * 设置左边按钮的监听事件
	 * 
	 * @param onClickListener OnClickListener
	 */
	public void setLeftImageViewOnClickListener(OnClickListener onClickListener) {
		// A null listener is ignored, so this method cannot clear an existing listener.
		if (onClickListener != null) {
			leftImageView.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置右边按钮的监听事件
	 * 
	 * @param onClickListener OnClickListener
	 */
	public void setRightImageViewOnClickListener(OnClickListener onClickListener) {
		// Same as the left side: null is ignored rather than removing the listener.
		if (onClickListener != null) {
			rightImageView.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 初始化自定义属性
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray a = null;

		// -1 remains only if obtaining or reading the attributes throws, and the default branches
		// then show both images.
		int leftImageViewAppearanceValue = -1;
		int rightImageViewAppearanceValue = -1;
		String titleContext = null;
		try {
			a = context.obtainStyledAttributes(attrs, R.styleable.title_view);

			// Indexes 0, 1 and 2 are positions in R.styleable.title_view and must match its
			// attribute order; a missing appearance attribute defaults to 1, which means visible.
			leftImageViewAppearanceValue = a.getInt(0, 1);
			rightImageViewAppearanceValue = a.getInt(1, 1);
			titleContext = a.getString(2);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (a != null) {
				// The TypedArray is recycled after reading and must not be used after this point.
				a.recycle();
			}
		}

		// With no title attribute, titleContext is null and the TextView shows empty text.
		title.setText(titleContext);
		// Mapping: 0 is GONE, 1 is VISIBLE, 2 is INVISIBLE, and anything else is VISIBLE; for
		// example, 2 hides the image but keeps its space.
		switch (leftImageViewAppearanceValue) {
		case 0:
			leftImageView.setVisibility(View.GONE);
			break;
		case 1:
			leftImageView.setVisibility(View.VISIBLE);
			break;
		case 2:
			leftImageView.setVisibility(View.INVISIBLE);
			break;
		default:
			leftImageView.setVisibility(View.VISIBLE);
			break;
		}
		switch (rightImageViewAppearanceValue) {
		case 0:
			rightImageView.setVisibility(View.GONE);
			break;
		case 1:
			rightImageView.setVisibility(View.VISIBLE);
			break;
		case 2:
			rightImageView.setVisibility(View.INVISIBLE);
			break;
		default:
			rightImageView.setVisibility(View.VISIBLE);
			break;
		}
	}
}
