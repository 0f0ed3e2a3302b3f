/*
 * Tab host for the scenic tour. It builds one tab for each entry of the scenic_tour_tab string
 * array and uses a white-text button as each tab's indicator. The content activity for each tab
 * comes from the matching scenic_tour_act entry. MobclickAgent is told of each pause and resume.
 */
package com.torvomex.itravel.ui;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.map.MapLoader;

import java.util.HashMap;

/**
 * 游览大巴，主功能框架页，目前只显示“一览”、“地图”两个按钮
 * 
 */
public class ScenicTourTabActivity extends TabActivity{

	/**
	 * 主按钮图片:按钮背景图片
	 */
	private static HashMap<Integer, Integer[]> ICONS;
	static {
		// Keyed by tab index, so the label array may hold at most two entries (0 and 1); each
		// array's first element is that tab's indicator background.
		ICONS = new HashMap<Integer, Integer[]>();
		ICONS.put(0, new Integer[] { R.drawable.btn_list_model_bg});
		ICONS.put(1, new Integer[] { R.drawable.btn_map_model_bg});
	}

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
		setContentView(R.layout.scenic_tour_tab);
		
		Resources res = getResources();
		
		String[] tabLabels = res.getStringArray(R.array.scenic_tour_tab);
		String[] tabActs = res.getStringArray(R.array.scenic_tour_act);
		
		TabHost tabs = getTabHost();
		
		// tabActs is read with the same index, so it needs at least as many entries as tabLabels.
		for (int i = 0; i < tabLabels.length; i++) {
			TabHost.TabSpec tab = tabs.newTabSpec(tabLabels[i]);
			
			Button btn = new Button(this);
			btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)); 
			btn.setText(tabLabels[i]);
			
			btn.setBackgroundResource(ICONS.get(i)[0]);
			btn.setTextColor(Color.WHITE);
			btn.setTextSize(13f);
			tab.setIndicator(btn);


			Intent intent = new Intent();

			// The act name "ScenicTourHomeActivity" opens the home screen and "MapUI" opens the
			// component the map factory returns; any other name leaves the empty Intent built
			// above.
			if(tabActs[i].equals("ScenicTourHomeActivity")) {
				intent = new Intent(this, ScenicTourHomeActivity.class);
			}else if(tabActs[i].equals("MapUI")){
				
				ComponentName mainActivity = MapLoader.getMapFactory(getApplicationContext()).getMapUI();
				
				intent = new Intent().setComponent(mainActivity);
			}				
						
			tab.setContent(intent);	
			tabs.addTab(tab);			
		}

		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});
	}
}
