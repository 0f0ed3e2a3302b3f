/*
 * Provides a search bar from the head_view_search layout: an edit field and a search button. Both
 * report a search to the TitleViewInterface set by setControl, as a right-button click. The caller
 * then reads the trimmed text through getKeyword and can clear it with cleanKeyword.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import net.torverex.android.library.R;

public class HeadView_Search extends RelativeLayout implements View.OnClickListener{

	protected static final String TAG = "HeadView_Search";
	private TitleViewInterface control;
	private LayoutInflater inflater;
	private Button search_icon;
	private EditText search_frame;

	/**
	 * This constructor inflates the same layout as the attribute-set constructor.
	 */
	public HeadView_Search(Context context) {
		this(context, null);
	}

	public HeadView_Search(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.head_view_search, this);
		search_frame = (EditText) findViewById(R.id.search_frame);
		// The Enter key in the field starts the search too; control must already be set, since it
		// is used without a check.
		search_frame.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 查询
				boolean result = false;
				// Every key event for Enter, both down and up, is consumed, but only key-up fires
				// the search, so one press triggers it once.
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					if(event.getAction() == KeyEvent.ACTION_UP){
						control.RightButtonOnClickListeren();
					}
					result = true;
				}
				return result;
			}
		});
		search_icon = (Button) findViewById(R.id.search_icon);

		search_icon.setOnClickListener(this);

	}

	/**
	 * The search button is passed to control as its right button so the controller can style it.
	 */
	public void setControl(TitleViewInterface control) {
		this.control = control;
		this.control.setRightButton(search_icon);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.search_icon){
			// 查询
			control.RightButtonOnClickListeren();
			
		}
		
	}


	/**
	 * Leading and trailing whitespace is dropped, so input made only of spaces returns an empty
	 * string.
	 */
	public String getKeyword() {
		return search_frame.getText().toString().trim();
	}


	public void cleanKeyword() {
		search_frame.setText("");
	}
}
