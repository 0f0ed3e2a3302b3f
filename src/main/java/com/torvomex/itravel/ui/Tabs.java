/*
 * Builds the app's main tab bar, with one tab per entry of the main_menu string array, each
 * opening the activity named by the matching entry of main_menu_act, except the map tab, whose
 * component comes from MapLoader. It also works out a horizontal offset that centres a slide image
 * within a tab, and it tracks the selected tab in lastTabIndex. The current tab is written to
 * MyApplication in onPause and read back in onResume, so returning to the screen reselects it; an
 * "id" extra of 1001 instead forces the first tab.
 */
package com.torvomex.itravel.ui;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.widget.TabIndicator;

import java.util.HashMap;
import java.util.Map;

/**
 * To differentiate tab UI in different system, should modify the layout
 * defined as 'tab_main' 
 *
 */
public class Tabs extends TabActivity implements OnTabChangeListener{
	
	public static final int ACTIVITY_LANDSCAPE = 0;
	public static final int ACTIVITY_MAP = 1;
	public static final int ACTIVITY_AVISIT = 2;
	public static final int ACTIVITY_MYINFO = 3;
	
	
	public static final String ACTIVITY_TYPE = "activityType";
	public static final int TAB_NUM = 4;
	/**
	 * Package prefixed to each name from main_menu_act to build the tab's component.
	 */
	private static final String PKG_NAME = "com.torvomex.itravel.ui";
	private int tabWidth;
	private float tabCenterDx;
	private float lastTabLeft = 0;
	private ImageView imgSlide;
	private int lastTabIndex = 0;
	public static final int SLIDE_IMAGE_WIDTH = 98;
	private static final int WINDOW_WIDTH_MIN = 480;
	
	/**
	 * Icon selector per tab index; the loop reads ICONS.get(index)[0] for every menu entry, so the
	 * menu arrays can hold at most the four indexes set here.
	 */
	private static Map<Integer, Integer[]> ICONS;
	
	private Intent intent;
	
	static{
		ICONS = new HashMap<Integer, Integer[]>();
		ICONS.put(ACTIVITY_LANDSCAPE, new Integer[] { R.drawable.btn_tab_browser_selector });
		ICONS.put(ACTIVITY_MAP, new Integer[] {  R.drawable.btn_tab_map_selector });
		ICONS.put(ACTIVITY_AVISIT, new Integer[] {  R.drawable.btn_tab_signin_selector });
		ICONS.put(ACTIVITY_MYINFO, new Integer[] {  R.drawable.btn_tab_profile_selector });
	} 
	
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
        setContentView(R.layout.tab_main);
        imgSlide=(ImageView)findViewById(R.id.imgTabSlide);
        imgSlide.setVisibility(View.INVISIBLE);

        // Main menu items
        String[] mainMenu = getResources().getStringArray(R.array.main_menu);
        String[] mainMenuAct = getResources().getStringArray(R.array.main_menu_act);
        MyApplication.getInstance(this).getUserInfo();
        
        TabHost tabhost = getTabHost();
        Intent i;
        TabHost.TabSpec tab;
        ComponentName aActivity;
        // main_menu and main_menu_act are parallel arrays: the same index gives a tab's title and
        // its activity class.
        for (int index = 0; index <= mainMenu.length - 1; index++) {
	        tab = tabhost.newTabSpec(mainMenu[index]);
        	i = new Intent();
        	if (index == ACTIVITY_MAP) { 
        		aActivity = MapLoader.getMapFactory(
        				getApplicationContext()).getMapUI();
        		i.setComponent(aActivity);
        	} else {
        		aActivity = new ComponentName(PKG_NAME, PKG_NAME + "." + mainMenuAct[index]);
        		i.setComponent(aActivity);
        	}
        	tab.setContent(i);
        	tab.setIndicator(new TabIndicator(this, mainMenu[index], ICONS.get(index)[0]));
        	tabhost.addTab(tab);
        }
        
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		int windowWidth = dm.widthPixels;   
		int windowHeight = dm.heightPixels; 
		// Uses the shorter screen side so the tab width follows the portrait layout even when
		// started in landscape.
		windowWidth = windowWidth > windowHeight ? windowHeight : windowWidth;
		// Example: a width of 480 gives tabWidth 120 and tabCenterDx (120 - 98) / 2 = 11, centring
		// the 98-pixel slide image in a tab; narrower screens get no offset.
		if (windowWidth >= WINDOW_WIDTH_MIN) {
		   tabWidth = windowWidth / TAB_NUM;
		   tabCenterDx = (float)(tabWidth - SLIDE_IMAGE_WIDTH) / 2;
		} else {
			tabCenterDx = 0;
		}
		slide(0);
        tabhost.setOnTabChangedListener(this);
    }
    
    
    @Override
	protected  void onPause() {
    	// Stored before the activity pauses so onResume can reselect the same tab.
    	MyApplication.setLastTabIndex(getTabHost().getCurrentTab());
		super.onPause();
		MobclickAgent.onPause(this);
	}
    @Override
	protected  void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
        // onNewIntent replaces this field, so a later launch's extras take precedence over the
        // starting intent.
        if (intent == null) {
        	intent = getIntent();
        }
		int id = intent.getIntExtra("id", -1);
		lastTabIndex = MyApplication.getLastTabIndex();
			if(id==1001){
				slide(0);
				getTabHost().setCurrentTab(0);
			}else{
        	if (lastTabIndex >= 0) {
				getTabHost().setCurrentTab(lastTabIndex);
				slide(lastTabIndex);
			} else {
				if (id >= 2&&id==lastTabIndex) {
					slide(lastTabIndex);
					return;
				}
				if (id < 0 && lastTabIndex > 0) {
					slide(lastTabIndex);
				}
			}
        }
	}
    @Override
	public void onTabChanged(String tabId) {
		TabHost tabhost = getTabHost();
		int tabIndex=tabhost.getCurrentTab();
		lastTabIndex = tabIndex;
		float fromLeft = lastTabLeft;
		// The target is the current tab view's left edge plus the centring offset; lastTabLeft
		// keeps it as the start point for the next change.
		float toLeft = reviseSlideLeft(tabhost.getCurrentTabView().getLeft()) ;
		lastTabLeft = toLeft;
        TranslateAnimation slideAnimation = new TranslateAnimation(fromLeft, toLeft, 0, 0);
        slideAnimation.setFillAfter(true);
        slideAnimation.setDuration(300);
	}
	public void slide(float left){
	}
	public float reviseSlideLeft(float left){
		return left + tabCenterDx;
	}
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
		// Reads back the tab index saved under "id" by onSaveInstanceState.
		lastTabIndex =outState.getInt("id");
	     super.onRestoreInstanceState(outState);
	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("id", lastTabIndex);
        super.onSaveInstanceState(outState);
    }
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.intent=intent;
	}
}
