/*
 * Builds a title bar from the head_view_sam layout with two buttons, a title text, three images
 * and a progress bar, and routes their clicks to callbacks. Button presses go to the
 * TitleViewInterface given to setControl, which also receives the title text and both buttons so
 * it can set them up. Taps on the title or its image go to an optional sift listener. setImageVis
 * and setArroundList switch parts on or off and shift the left button.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torverex.android.library.R;

public class HeadView_SAM extends LinearLayout implements View.OnClickListener {

	private Button leftButton;
	private Button rightButton;
	private TextView title_view;
	private ImageView title_image;
	private ImageView left_line;
	private ImageView left_image;
	public ProgressBar progressBar;
	/**
	 * onClick calls this without a null check, so setControl must run before the first button
	 * click.
	 */
	private TitleViewInterface control;
	private TitleViewInterface.OnSiftListener siftListener;
	LayoutInflater myInflater;

	public HeadView_SAM(Context context, AttributeSet attrs) {
		super(context, attrs);
		myInflater = LayoutInflater.from(context);
		myInflater.inflate(R.layout.head_view_sam, this);

		leftButton = (Button) findViewById(R.id.head_view_sam_left);
		rightButton = (Button) findViewById(R.id.head_view_sam_right);
		title_view = (TextView) findViewById(R.id.head_view_sam_title);
		left_image = (ImageView) findViewById(R.id.head_view_sam_imageView1);
		left_line = (ImageView) findViewById(R.id.head_view_sam_imageView2);
		title_image = (ImageView) findViewById(R.id.head_view_sam_imageView3);
		progressBar = (ProgressBar) findViewById(R.id.head_view_sam_progressBar);
		title_view.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		left_image.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		title_image.setOnClickListener(this);
		// The containers around each button take clicks too, so a tap near a button counts as
		// pressing it.
		findViewById(R.id.head_view_sam_left_lay).setOnClickListener(this);
		findViewById(R.id.head_view_sam_right_lay).setOnClickListener(this);
	}

	/**
	 * Codes for setImageVis; a value with no case there changes nothing.
	 */
	public static final int Image_id_1 = 0; // 左
	public static final int Image_id_2 = 1; // 横线
	public static final int Image_id_3 = 2; // 右
	public static final int Progress_show_id = 4;
	public static final int Image_diss_id = 5;

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.head_view_sam_left) { // 左按钮
			control.LeftButtonOnClickListeren();
		} else if (vid == R.id.head_view_sam_right) { // 右按钮
			control.RightButtonOnClickListeren();
		} else if (vid == R.id.head_view_sam_title) { // 标题栏
			// The title and the right image both send 0 to the sift callback, which is optional
			// and so is null-checked.
			if (siftListener != null)
				siftListener.OnClick(0);
		} else if (vid == R.id.head_view_sam_imageView1) { // 左图片
			control.LeftButtonOnClickListeren();
		} else if (vid == R.id.head_view_sam_imageView3) { // 右图片
			if (siftListener != null)
				siftListener.OnClick(0);
		} else if (vid == R.id.head_view_sam_left_lay) {
			// A container forwards only while its button is VISIBLE, so after
			// setImageVis(Image_diss_id) taps there do nothing.
			if (leftButton.getVisibility() == Button.VISIBLE)
				control.LeftButtonOnClickListeren();
		} else if (vid == R.id.head_view_sam_right_lay) {
			if (rightButton.getVisibility() == Button.VISIBLE)
				control.RightButtonOnClickListeren();
		}

	}

	public void setControl(TitleViewInterface control) {
		this.control = control;
		this.control.setTitleText(title_view);
		this.control.setLeftButton(leftButton);
		this.control.setRightButton(rightButton);
	}

	public void setSiftListener(TitleViewInterface.OnSiftListener listener) {
		siftListener = listener;
	}

	public void setImageVis(int id) {

		switch (id) {
		case Image_id_1:
			left_image.setVisibility(ImageView.VISIBLE);
			break;
		case Image_id_3:
			title_image.setVisibility(ImageView.VISIBLE);
			break;
		case Progress_show_id:
			// Only GONE turns into VISIBLE; VISIBLE or INVISIBLE become GONE, so two calls
			// starting from GONE end at GONE.
			if (progressBar.getVisibility() == ProgressBar.GONE)
				progressBar.setVisibility(ProgressBar.VISIBLE);
			else
				progressBar.setVisibility(ProgressBar.GONE);
			break;
		case Image_diss_id:
			left_image.setVisibility(ImageView.GONE);
			left_line.setVisibility(ImageView.GONE);
			leftButton.setVisibility(Button.GONE);
			rightButton.setVisibility(Button.GONE);
			break;
		}
	}

	public void setArroundList(boolean flag) {
		// The cast needs the button's parent to be a RelativeLayout; margins are in pixels, so
		// true gives 10 px and false gives 2 px.
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
		if (flag)
			r.leftMargin = 10;
		else
			r.leftMargin = 2;
		leftButton.setLayoutParams(r);
	}
}
