/*
 * Hosts one tab per entry of the sign_tab_main arrays, each launching an activity in this package.
 * The selected tab's label is black and the others are white. An optional intent extra "id" picks
 * the starting tab. The sign button opens point selection when the user is logged in and otherwise
 * asks them to log in.
 */
package com.torvomex.itravel.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torvomex.itravel.widget.AreaDetailsTabIndicator;
import com.torvomex.itravel.widget.BaseOptionTabActivity;

public class SignTabs extends BaseOptionTabActivity implements
		TabHost.OnTabChangeListener,View.OnClickListener {
	/** 当前指定的包名 **/
	private static final String PKG_NAME = "com.torvomex.itravel.ui";
	/** tab 图标 **/
	private static int ICONS = R.drawable.area_details_tab_selector;
	private Button btnSign;

	/** 上一次选中的index **/
	private int lastTabIndex = 0;
	
	/** 当前的tab的index */
	@SuppressWarnings("unused")
	private int tabIndex;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.sign_tab_main);
		this.btnSign=(Button)this.findViewById(R.id.btnSign);
		this.btnSign.setOnClickListener(this);
		// 初始化tab数据
		init();
		 tabIndex = this.getIntent().getIntExtra("id", -1);
		// -1 means no extra was passed, so the default tab 0 stays selected. Otherwise
		// setCurrentTab fires onTabChanged, which moves the highlight.
		if (tabIndex != -1) {
			this.getTabHost().setCurrentTab(tabIndex);
		}
	}

	/** 初始化tab数据 */
	private void init() {
		// Labels and activity names are parallel arrays, so sign_tab_main_act needs at least as
		// many entries as sign_tab_main.
		final String[] tabLabels = this.getResources().getStringArray(
				R.array.sign_tab_main);
		final String[] tabActs = this.getResources().getStringArray(
				R.array.sign_tab_main_act);
		this.setDefaultTab(0);

		TabHost tabs = this.getTabHost();
		for (int i = 0; i < tabLabels.length; i++) {
			TabHost.TabSpec tab = tabs.newTabSpec(tabLabels[i]);
			// Each name is resolved inside PKG_NAME; an entry "SignSquareListActivity" becomes
			// com.torvomex.itravel.ui.SignSquareListActivity.
			ComponentName oneActivity = new ComponentName(PKG_NAME, PKG_NAME
					+ "." + tabActs[i]);
			Intent intent = new Intent().setComponent(oneActivity);
			tab.setContent(intent);
			tab.setIndicator(new AreaDetailsTabIndicator(this, tabLabels[i],
					ICONS));
			
			tabs.addTab(tab);
		}
		tabs.setOnTabChangedListener(this);
		changeTextEffect(tabs, 0, true);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabHost tabs = this.getTabHost();
		int cur = tabs.getCurrentTab();
		// lastTabIndex still holds the previously selected tab, so that label turns white before
		// the new one turns black.
		changeTextEffect(tabs, lastTabIndex, false);
		lastTabIndex = cur;
		changeTextEffect(tabs, lastTabIndex, true);
	}

	/** 改变tab的字体 */
	private void changeTextEffect(TabHost tabs, int cur, boolean focus) {
		// Relies on each indicator's first child being a RelativeLayout whose first child is the
		// label TextView.
		AreaDetailsTabIndicator areaDetailsTab = (AreaDetailsTabIndicator) tabs
				.getTabWidget().getChildAt(cur);
		RelativeLayout lay = (RelativeLayout) areaDetailsTab.getChildAt(0);
		TextView tv = (TextView) lay.getChildAt(0);
		if (focus) {
			tv.setTextColor(Color.BLACK);

		} else {
			tv.setTextColor(Color.WHITE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSign:
			if (MyApplication.hasLogin(this)) {
				Intent intent = new Intent(this, SelectSignPointActivity.class);
				startActivity(intent);
			} else {
				MyApplication.login(this);
			}
			
			break;
		}
		
	}
}
