package com.torvomex.itravel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvomex.itravel.ui.R;

/**
 * Search bar declared in layout XML: a keyword box and a search button. The host sets the button's
 * click listener and gets told through OnEnterListener when the user presses enter in the box.
 */
public class SearchView extends LinearLayout {
	private AutoCompleteTextView txtSearch;
	private Button btnSearch;
	private OnEnterListener onEnterListener;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.search_view, this, true);
		txtSearch = (AutoCompleteTextView) findViewById(R.id.txtSearchKey);
		btnSearch = (Button) findViewById(R.id.btnSearchGo);

		// Only the listener is notified. The text stays in the box, where the host reads it
		// through getTxtSearch.
		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME's search/done action or a hardware enter key press ends the input.
				boolean enter = actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN);
				// IME actions carry a null event, which is why the event is checked before its key
				// code is read. Without a listener the action is not consumed, so the editor's
				// default handling still runs.
				if (enter && onEnterListener != null) {
					onEnterListener.onDone();
					return true;
				}
				return false;
			}
		});
	}

	public Button getBtnSearch() {
		return btnSearch;
	}

	public AutoCompleteTextView getTxtSearch() {
		return txtSearch;
	}

	public void setOnEnterListener(OnEnterListener onEnterListener) {
		this.onEnterListener = onEnterListener;
	}
}
