/*
 * Shows an area's or spot's full description, taking the note text and an optional title from the
 * starting intent, and reports pause and resume to the Mobclick analytics agent.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.tools.Defs;

/**
 * 景区/景点介绍全文：标题取自 "titleName"(可选，缺省时用布局中的标题)，正文取自 "note"
 */
public class AreaDescActivity extends Activity {

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_desc);

		String title = getIntent().getStringExtra(Defs.TITLENAME);
		// Without a title extra the layout's own title text is kept.
		if (title != null) {
			TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
			lblTitle.setText(title);
		}

		TextView txtNote = (TextView) findViewById(R.id.txtNote);
		// A missing note extra passes null, which leaves the text view empty.
		txtNote.setText(getIntent().getStringExtra(Defs.NOTE));
	}
}
