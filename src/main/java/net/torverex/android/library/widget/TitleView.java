/*
 * Title bar that stacks five header views (title, SAM, LAR, photo, search) and shows one at a time
 * according to its mode. setMode clears the stored button and text state, switches visibility and
 * passes itself to the chosen header through setControl. Button, title and number views arrive
 * later through setLeftButton, setRightButton, setTitleText and setNumText. Values set before a
 * view exists are kept in fields and applied when it arrives. Click listeners are stored and fired
 * through LeftButtonOnClickListeren and RightButtonOnClickListeren.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torverex.android.library.R;

public class TitleView extends RelativeLayout implements TitleViewInterface {
	@SuppressWarnings("unused")
	private static final String TAG = "TitleView";

	public static final int TITLE_MODE = 0; /* 静态标题模式 */
	public static final int SAM_MODE = 1; /* 速搜标题模式 */
	public static final int LAR_MODE = 2; /* 拉动标题模式 */
	public static final int PHOTO_MODE = 3; /* 照相模式 */
	public static final int SEARCH_MODE = 4; /* 搜索模式 */
	private String text = "";
	private int leftBackId = 0, rightBackId = 0;
	private String leftText = "", rightText = "";
	/**
	 * Starts as TITLE_MODE, but the constructor only links the title header and leaves
	 * visibilities as inflated.
	 */
	private int Mode = TITLE_MODE;
	private String num;
	/**
	 * Filled from product_title once; setText compares titles against it.
	 */
	private String text_title_map = "";

	private Button leftButton;
	private OnClickListener leftListener;
	private Button rightButton;
	private OnClickListener rightListener;
	private TextView numText;
	private TextView text_view;

	LayoutInflater myInflater;
	public HeadView_SAM headView_SAM;
	private HeadView_Title headView_Title;
	private HeadView_LAR headView_LAR;
	private HeadView_Photo headView_Photo;
	private HeadView_Search headView_search;

	private OnSiftListener siftListener;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text_title_map = context.getResources().getString(R.string.product_title);
		myInflater = LayoutInflater.from(context);
		myInflater.inflate(R.layout.title_view, this);
		headView_SAM = (HeadView_SAM) findViewById(R.id.headViewSAM1);
		headView_Title = (HeadView_Title) findViewById(R.id.headViewTitle1);
		headView_LAR = (HeadView_LAR) findViewById(R.id.headViewLAR1);
		headView_Photo = (HeadView_Photo) findViewById(R.id.headViewPhoto1);
		headView_search = (HeadView_Search) findViewById(R.id.headViewSearch);
		// Only the title header is linked here; setMode links the others when it selects them.
		headView_Title.setControl(this);
	}

	public void LeftButtonOnClickListeren() {
		if (leftListener != null) {
			// The listener receives a null View, so it must not use its argument.
			leftListener.onClick(null);
		}
	}

	public void RightButtonOnClickListeren() {
		if (rightListener != null) {
			rightListener.onClick(null);
		}
	}

	public void setNum(String num) {
		if (numText != null) {
			numText.setText(num);
		}
		// num is kept so that setNumText can show it on a view supplied later.
		this.num = num;
	}

	public void setText(String text) {
		if (text_view != null) {
			text_view.setText(text);
		}
		// text must be non-null, since equals is called on it. In SAM mode a non-empty title other
		// than product_title or nearby_map calls setImageVis(2); in LAR mode a non-empty title
		// other than nearby_map calls setImageVis().
		if (((Mode == SAM_MODE) && !text.equals("")) && !(text.equals(text_title_map)) && !(text.equals(getResources().getString(R.string.nearby_map)))) {
			headView_SAM.setImageVis(2);
		}
		if (((Mode == LAR_MODE) && !text.equals("")) && !(text.equals(getResources().getString(R.string.nearby_map)))) {
			headView_LAR.setImageVis();
		}
		this.text = text;
	}

	public void setTitleText(TextView text_view) {
		// Shows the pending text immediately; unlike setText, it skips the product_title and
		// nearby_map checks and ignores LAR mode.
		text_view.setText(this.text);
		if (Mode == SAM_MODE && !text.equals("")) {
			headView_SAM.setImageVis(2);
		}
		this.text_view = text_view;
	}

	public void setMode(int Mode) {
		// Listeners, num and siftListener survive a mode change; buttons become null, so the
		// button setters need the header to pass new buttons first.
		this.Mode = Mode;
		this.leftBackId = 0;
		this.leftText = "";
		this.leftButton = null;
		this.rightBackId = 0;
		this.rightText = "";
		this.rightButton = null;
		this.rightBackId = 0;
		this.text_view = null;
		this.text = "";
		// Each mode shows its own header and hides the others.
		if (Mode == TITLE_MODE) {
			headView_Title.setVisibility(View.VISIBLE);
			headView_SAM.setVisibility(View.GONE);
			headView_LAR.setVisibility(View.GONE);
			headView_Photo.setVisibility(View.GONE);
			headView_search.setVisibility(View.GONE);
			headView_Title.setControl(this);
		} else if (Mode == SAM_MODE) {
			headView_Title.setVisibility(View.GONE);
			headView_SAM.setVisibility(View.VISIBLE);
			headView_LAR.setVisibility(View.GONE);
			headView_Photo.setVisibility(View.GONE);
			headView_search.setVisibility(View.GONE);
			headView_SAM.setControl(this);
			// SAM receives the stored sift listener whenever it is selected, but LAR receives one
			// only if setOnSiftListener is called while already in LAR mode.
			headView_SAM.setSiftListener(siftListener);
		} else if (Mode == LAR_MODE) {
			headView_Title.setVisibility(View.GONE);
			headView_LAR.setVisibility(View.VISIBLE);
			headView_Photo.setVisibility(View.GONE);
			headView_SAM.setVisibility(View.GONE);
			headView_search.setVisibility(View.GONE);
			headView_LAR.setControl(this);
		} else if (Mode == PHOTO_MODE) {
			headView_Title.setVisibility(View.GONE);
			headView_Photo.setVisibility(View.VISIBLE);
			headView_LAR.setVisibility(View.GONE);
			headView_SAM.setVisibility(View.GONE);
			headView_search.setVisibility(View.GONE);
			headView_Photo.setControl(this);
		} else if (Mode == SEARCH_MODE) {
			// Only SEARCH_MODE shows the search header.
			headView_Title.setVisibility(View.GONE);
			headView_Photo.setVisibility(View.GONE);
			headView_LAR.setVisibility(View.GONE);
			headView_SAM.setVisibility(View.GONE);
			headView_search.setVisibility(View.VISIBLE);
			headView_search.setControl(this);
		}

	}

	public void setLeftButtonOnClickListeren(OnClickListener Listener) {
		// Dereferences leftButton, so a button must have been passed since the last setMode.
		leftButton.setVisibility(View.VISIBLE);
		this.leftListener = Listener;
	}

	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	public void setRightButtonOnClickListeren(OnClickListener Listener) {
		rightButton.setVisibility(View.VISIBLE);
		this.rightListener = Listener;
	}

	public void setRightButton(Button rightButton) {
		this.rightButton = rightButton;
		// Applies a background or text set before the button existed; 0 and "" mean unset.
		if (rightBackId != 0) {
			this.rightButton.setBackgroundResource(rightBackId);
		}
		if (!rightText.equals("")) {
			this.rightButton.setText(rightText);
		}
	}

	public void setLeftButton(Button leftButton) {
		this.leftButton = leftButton;
		if (leftBackId != 0) {
			this.leftButton.setBackgroundResource(leftBackId);
		}
		// Non-empty left text calls setArroundList(false) on the SAM header and empty text calls
		// setArroundList(true), in every mode.
		if (!leftText.equals("")) {
			this.leftButton.setText(leftText);
			headView_SAM.setArroundList(false);
		} else {
			headView_SAM.setArroundList(true);
		}
	}

	public void setNumText(TextView numText) {
		numText.setText(this.num);
		this.numText = numText;
	}

	public void setLeftBackGround(int backGroundID) {
		if (leftButton != null) {
			leftButton.setBackgroundResource(backGroundID);
			// Setting a background makes a GONE left button visible again.
			if (leftButton.getVisibility() == View.GONE) {
				leftButton.setVisibility(View.VISIBLE);
			}
		}
		this.leftBackId = backGroundID;
	}

	public void setRightBackGround(int backGroundID) {
		if (rightButton != null) {
			// Here 0 hides the button; for example, setRightBackGround(0) sets it to GONE and
			// stores 0 so a later button gets no background.
			if (backGroundID == 0) {
				rightButton.setVisibility(View.GONE);
			} else {
				if (rightButton.getVisibility() == View.GONE) {
					rightButton.setVisibility(View.VISIBLE);
				}
				rightButton.setBackgroundResource(backGroundID);
			}
		}
		this.rightBackId = backGroundID;
	}

	public void setLeftText(String text) {
		if (leftButton != null) {
			leftButton.setText(text);
		}
		if (Mode == SAM_MODE) {
			// Passes View.VISIBLE, which is 0, to the SAM header.
			headView_SAM.setImageVis(View.VISIBLE);
			if (text.equals("")) {
				headView_SAM.setArroundList(true);
			} else {
				headView_SAM.setArroundList(false);
			}
		}
		this.leftText = text;
	}

	public void setRightText(String text) {
		if (rightButton != null) {
			rightButton.setText(text);
		}
		this.rightText = text;
	}

	public void setOnSiftListener(OnSiftListener listener) {
		// Stored so that a later switch to SAM mode can apply it; it is applied immediately only
		// to the current SAM or LAR header.
		siftListener = listener;
		if (this.Mode == SAM_MODE) {
			headView_SAM.setSiftListener(listener);
		} else if (this.Mode == LAR_MODE) {
			headView_LAR.setSiftListener(listener);
		}
	}

	public void setProgressBarVis() {
		if (this.Mode == SAM_MODE) {
			headView_SAM.setImageVis(View.INVISIBLE);
		} else if (this.Mode == LAR_MODE) {
			headView_LAR.setProgress();
		}
	}

	public String getKeyword() {
		String keyword = "";
		// Outside SEARCH_MODE this returns "" without reading the search header.
		if (Mode == SEARCH_MODE) {
			keyword = headView_search.getKeyword();
		}
		return keyword;
	}

	public void cleanKeyword(){
		// Acts on the search header whatever the current mode.
		headView_search.cleanKeyword();
	}

}
