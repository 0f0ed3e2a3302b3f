/*
 * Builds a tab host from two string arrays. area_category_tab gives each tab's label, and
 * area_category_tab_act gives the activity class in this package that the tab hosts. Each tab's
 * intent carries the "menber" value this activity received, or -1 if it had none. The selected
 * tab's label is black and the others are white. onTabChanged whitens the tab recorded in
 * lastTabIndex and blackens the new one.
 */
package com.torvomex.itravel.ui;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.widget.AreaDetailsTabIndicator;

public class CategoryTab extends TabActivity implements OnTabChangeListener 
{
	/**
	 * Used both as the component's package and as the class-name prefix, so the array entry "X"
	 * resolves to "com.torvomex.itravel.ui.X".
	 */
	private static final String PKG_NAME = "com.torvomex.itravel.ui";
	private static int ICONS = R.drawable.area_details_tab_selector;
	private int lastTabIndex = 0;
	private int isMenber;
	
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
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.gategory_tab_main);
		TextView txtTitle = (TextView)this.findViewById(R.id.txtTitle);
		isMenber = getIntent().getIntExtra("menber", -1);
		// Only the value 9 switches the title to tag_theme_coop; any other value keeps the
		// layout's title.
		if(isMenber==9){
			txtTitle.setText(R.string.tag_theme_coop);
		}
		init();
	}
	
	private void init(){
		String[] tabLabels = getResources().getStringArray(R.array.area_category_tab);
		// The two arrays are paired by index, so this one needs at least as many entries as
		// tabLabels.
		String[] tabActs = getResources().getStringArray(R.array.area_category_tab_act);
		setDefaultTab(0);
		TabHost tabs = getTabHost();	
		for(int i = 0;i < tabLabels.length;i++)
		{
			TabSpec tab = tabs.newTabSpec(tabLabels[i]);		
			ComponentName oneActivity = new ComponentName(PKG_NAME , PKG_NAME+"." + tabActs[i]);		
			Intent intent  = new Intent().setComponent(oneActivity);
			
			intent.putExtra("menber", isMenber);
			tab.setContent(intent);		
			tab.setIndicator(new AreaDetailsTabIndicator(this, tabLabels[i], ICONS));
			tabs.addTab(tab);
		}
		
		tabs.setOnTabChangedListener(this);
		// Tab 0 is the default, so only it starts black, and lastTabIndex starts at 0 to match.
		changeTextEffect(tabs, 0, true);
	}
	@Override
	public void onTabChanged(String tabId)
	{
		TabHost tabs = getTabHost();
		int cur = tabs.getCurrentTab();
		changeTextEffect(tabs, lastTabIndex, false);
		lastTabIndex = cur;
		changeTextEffect(tabs, lastTabIndex, true);
	}
	
	private void changeTextEffect(TabHost tabs, int cur, boolean focused)
	{
		// Expects the indicator's first child to be a RelativeLayout whose first child is the
		// label TextView; any other layout makes these casts throw.
		AreaDetailsTabIndicator areaDetailsTab = (AreaDetailsTabIndicator)tabs.getTabWidget().getChildAt(cur);
		RelativeLayout lay = (RelativeLayout)areaDetailsTab.getChildAt(0);
		TextView tv = (TextView)lay.getChildAt(0);
		
		if (focused) {
			tv.setTextColor(Color.BLACK);
		} else {
			tv.setTextColor(Color.WHITE);
		}
	}
}
