/*
 * Hosts the gallery tabs. Their labels and activity class names come from two string arrays, and
 * each is launched as an activity inside the tab host, with an icon taken from ICONS by position.
 * The current tab is saved to MyApplication on pause and restored on resume, unless the intent's
 * "id" extra names a tab. On each tab change it computes a target left offset: the tab view's left
 * edge plus a centering offset derived from screen width. lastTabLeft carries that offset to the
 * next change.
 */
package com.torvomex.itravel.ui;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.widget.TabIndicator;

import java.util.HashMap;
import java.util.Map;

/**
 * 相册标签页
 * 
 */
public class GalleryTabs extends TabActivity implements TabHost.OnTabChangeListener
{
    public static final String ACTIVITY_TYPE = "activityType";
    private static final String PKG_NAME = "com.torvomex.itravel.ui";
    /**
     * Maps tab position to icon; onCreate's loop needs an entry for every label position, or get
     * returns null.
     */
    private static Map<Integer, Integer[]> ICONS = new HashMap<Integer, Integer[]>();
    public static final int TAB_NUM = 2;

    private int lastTabIndex = 0;
    private ImageView imgSlide;
    private int tabWidth;

    static
    {
        ICONS
                .put(0, new Integer[]
                { R.drawable.btn_tab_my_gallery_selector });
        ICONS
                .put(1, new Integer[]
                { R.drawable.btn_tab_gallery_selector });
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.tab_main);

        // 隐藏滑动条
        imgSlide = (ImageView) findViewById(R.id.imgTabSlide);
        imgSlide.setVisibility(View.INVISIBLE);

        String[] tabLabels = getResources().getStringArray(R.array.gallery_menu);
        String[] tabActs = getResources().getStringArray(R.array.gallery_menu_act);

        TabHost tabs = getTabHost();

        for (int i = 0; i < tabLabels.length; i++)
        {

            TabHost.TabSpec tab = tabs.newTabSpec(tabLabels[i]);
            // Each activity name from the array is resolved as a class inside PKG_NAME.
            ComponentName component = new ComponentName(PKG_NAME, PKG_NAME + "." + tabActs[i]);
            tab.setContent(new Intent().setComponent(component));
            tab.setIndicator(new TabIndicator(this, tabLabels[i], ICONS.get(i)[0]));
            tabs.addTab(tab);
        }

        // 设置默认宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;
        // Uses the shorter screen side, so portrait and landscape give the same tab width.
        if (windowWidth > windowHeight)
        {
            windowWidth = windowHeight;
        }
        // support average distance of screen space
        if (windowWidth >= WINDOW_WIDTH_MIN)
        {
            // For example, a 480-pixel side gives tabWidth 240 and tabCenterDx (240 - 98) / 2 =
            // 71.0, which centers the 98-pixel slide in a tab; below 480 there is no offset.
            tabWidth = windowWidth / TAB_NUM;
            tabCenterDx =  (tabWidth - SLIDE_IMAGE_WIDTH) / 2.0F; // center offset
        }
        else
        {
            tabCenterDx = 0;
        }
        
        // 切换时的事件
        tabs.setOnTabChangedListener(this);
    }

    private static final int WINDOW_WIDTH_MIN = 480;
    public static final int SLIDE_IMAGE_WIDTH = 98;
    private float tabCenterDx;
    
    @Override
    protected void onPause()
    {
        // Records the tab on screen so onResume can return to it when no "id" extra is present.
        MyApplication.setLastTabIndex(getTabHost().getCurrentTab());
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        
        // An "id" extra of 0 or more wins over the stored index; the default of -1 falls back to
        // it.
        int tabIndex = getIntent().getIntExtra("id", -1);
        lastTabIndex = MyApplication.getLastTabIndex();
        // 切换到设置的tab
        if (tabIndex >= 0)
        {
            getTabHost().setCurrentTab(tabIndex);
        }
        else
        {
            getTabHost().setCurrentTab(lastTabIndex);
        }
    }

    private float lastTabLeft = 0f;

    public void onTabChanged(String tabId)
    {
        TabHost tabHost = getTabHost();

        int cur = tabHost.getCurrentTab();
        // 得到当前tab的top点，即选中条左边的点
        lastTabIndex = cur;

        // The move runs from the previous target, which starts at 0, to the new tab's centered
        // left edge.
        float fromLeft = lastTabLeft;
        float toLeft = reviseSlideLeft(tabHost.getCurrentTabView().getLeft());
        lastTabLeft = toLeft;

        TranslateAnimation anim = new TranslateAnimation(fromLeft, toLeft, 0f, 0f);
        anim.setFillAfter(true);
        anim.setDuration(300);
    }

    public float reviseSlideLeft(float left)
    {
        return left + tabCenterDx;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        lastTabIndex = savedInstanceState.getInt("id");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putInt("id", lastTabIndex);
        super.onSaveInstanceState(outState);
    }
}
