/*
 * Contract for a title bar controller, implemented by TitleView: switching mode, taking the
 * buttons and text views to drive, setting their backgrounds and text, and firing the stored click
 * listeners.
 */
package net.torverex.android.library.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public interface TitleViewInterface {
	public void setMode(int Mode);

	public void setLeftButtonOnClickListeren(View.OnClickListener Listener);

	public void setRightButtonOnClickListeren(View.OnClickListener Listener);

	public void setTitleText(TextView text_view);

	public void setRightButton(Button rightButton);

	public void setRightBackGround(int backGroundID);

	public void setLeftButton(Button leftButton);

	public void setNumText(TextView numText);

	public void setLeftBackGround(int backGroundID);

	public void LeftButtonOnClickListeren();

	public void RightButtonOnClickListeren();

	public void setLeftText(String text);

	public void setRightText(String text);

	public interface OnSiftListener {
		/**
		 * Receives an int start flag when a sift control is clicked.
		 */
		public void OnClick(int StartFlag);
	}
}
