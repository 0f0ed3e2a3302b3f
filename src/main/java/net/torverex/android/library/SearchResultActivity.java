/*
 * Shows a result list for the "keyword" extra sent by the search page, clearing both TabsActivity
 * flags and configuring ListBaseActivity before its onCreate runs.
 */
package net.torverex.android.library;

import android.os.Bundle;
import android.view.View;

import net.torverex.android.library.service.service;

/**
 * 搜索结果
 * 
 */

public class SearchResultActivity extends ListBaseActivity {
	private String keyword;

	public void onCreate(Bundle savedInstanceState) {
		keyword = getIntent().getStringExtra("keyword");
		TabsActivity.isDestination = false;
		TabsActivity.isAround = false;
		super.setMode(0);
		super.setTitle("\"" + keyword + "\"" + "相关结果");
		super.setLeftParameter(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, "", 0);
		super.setParameter(keyword, 0, 0, 2, service.myLocation, 0);
		super.onCreate(savedInstanceState);
		// The widget state is set only after the base onCreate has run.
		super.setWidgetState(0);
	}
}
