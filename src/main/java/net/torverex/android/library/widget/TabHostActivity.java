/*
 * Base tab activity that builds a TabHost from tab data supplied by a subclass and drives it from
 * a RadioGroup of buttons instead of the stock tab widget. onCreate sets up the window and layout
 * and calls the prepare hook; initTabSpec then adds one tab per item and routes each radio
 * button's check event through onSelectTabBtn into setCurrentTab. For indexes 1, 2 and 3, when the
 * matching list activity's static isMap flag is set, setCurrentTab shows tab 5 instead. It then
 * sets ActivityTool's list mode and sends message 17 to the active map handler if that mode
 * changed. State is shared through static fields of other activities and of ActivityTool.
 */
package net.torverex.android.library.widget;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import net.torverex.android.library.AmapMapActivity;
import net.torverex.android.library.AroundListActivity;
import net.torverex.android.library.CompetitiveproductsActivity;
import net.torverex.android.library.DestinationListActivity;
import net.torverex.android.library.GoogleMapActivity;
import net.torverex.android.library.R;
import net.torverex.android.library.TabsActivity;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.maputils.MapUtil.MapType;
import net.torverex.android.library.util.ActivityTool;
import net.torverex.android.library.util.ProjectConfig;

/**
 * 封装TabHost的基类,由子类实现Tab各项内容即可
 */
public abstract class TabHostActivity extends TabActivity {

	protected TabHost mTabHost;
	protected TabWidget mTabWidget;
	protected RadioGroup m_tabContainer;
	/**
	 * Static, so the count is shared by every instance; it rises each time a tapped button
	 * resolves to tab 5.
	 */
	private static int isMapOnClick = 0;
	// 上次通知地图页时的列表模式
	private int mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.Theme_Tabhost);
		setContentView(R.layout.tab_host);
		mTabHost = getTabHost();
		mTabWidget = getTabWidget();
		// prepare runs before initTabSpec, so anything a subclass sets up there is available to
		// the getTabItem calls.
		prepare();
		initTabSpec();
	}

	private void initTabSpec() {
		int count = getTabItemCount();

		// Radio buttons are matched to tabs by child position, so the child order of custom_tabs
		// must follow the tab order.
		m_tabContainer = ((RadioGroup) findViewById(R.id.custom_tabs));
		for (int i = 0; i < count; i++) {
			String tabItemId = getTabItemId(i);
			// The tab id doubles as the indicator label; the visible labels come from the radio
			// buttons instead.
			TabSpec tabSpec = mTabHost.newTabSpec(tabItemId).setIndicator(tabItemId)
			.setContent(getTabItemIntent(i));

			mTabHost.addTab(tabSpec);

			 // Buttons are set up only for items with a positive icon resource; other buttons keep
			 // the layout's text and visibility and get no listener.
			 if (getTabItemIconRes(i) > 0) {
				RadioButton rbtn = (RadioButton) m_tabContainer.getChildAt(i);
				if (rbtn != null) {

					// The tab index is stored as the tag so the listener can recover which button
					// fired.
					rbtn.setTag(i);

					rbtn.setText(getTabItemText(i));
					rbtn.setVisibility(View.VISIBLE);
					
					// Button 3 is hidden when ProjectConfig.show_product is false, but its tab is
					// still added to the host.
					if ((i == 3) && (!ProjectConfig.show_product)) {
						rbtn.setVisibility(View.GONE);
					} else {
						rbtn.setVisibility(View.VISIBLE);
					}

					rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

							if (isChecked && buttonView.isChecked()) {
								int index = (Integer) buttonView.getTag();
								
								// onSelectTabBtn may remap the tapped index; if it returns 5, list
								// mode is reset to 0 and the click counter rises before switching.
								index = onSelectTabBtn(index);
								if (index == 5) {
									ActivityTool.setListMode(0);
									isMapOnClick++;
								}
								setCurrentTab(index);

							}

						}
					});
				}
			}

		}
	}

	protected void prepare() {

	}

	/**
	 * Counts the tabs in the host's widget, which can differ from the number of visible radio
	 * buttons.
	 */
	protected int getTabCount() {
		return this.mTabHost.getTabWidget().getTabCount();
	}

	protected void setCurrentTab(int index) {
		// onSetSelectTabBtn maps a tab index back to a button position; -1 leaves every button as
		// it is.
		int i = onSetSelectTabBtn(index);

		if (-1 != i) {
			RadioButton rbtn = (RadioButton) m_tabContainer.getChildAt(i);
			if (rbtn != null)
				rbtn.setChecked(true);
		}

		// Index 1 with the destination list in map mode shows map tab 5 in list mode 1. The
		// handler gets message 17 only when ActivityTool.Mode differs from the last notified mode,
		// so a repeat visit in the same mode sends nothing.
		if (index == 1 && DestinationListActivity.isMap == true) {
			ActivityTool.setListMode(1);
			TabsActivity.isAround = false;
			// Google is checked first; the amap branch runs only when the map type is not google
			// or the Google handler is null.
			if (MapUtil.getMapType(this).equals(MapType.google) && GoogleMapActivity.handler != null) {
				if (mode!=ActivityTool.Mode) {
					mode = ActivityTool.Mode;
					
					GoogleMapActivity.handler.sendEmptyMessage(17);
				}
			} else if (MapUtil.getMapType(this).equals(MapType.amap) && AmapMapActivity.handler != null) {
				if (mode!=ActivityTool.Mode) {
					mode = ActivityTool.Mode;
					
					AmapMapActivity.handler.sendEmptyMessage(17);
				}
			}
			mTabHost.setCurrentTab(5);
		} else if(index == 2){
			if (AroundListActivity.isMap) {
				ActivityTool.setListMode(0);
				Log.e("eeee", "地图");
				TabsActivity.isAround = true;
			if (MapUtil.getMapType(this).equals(MapType.google) && GoogleMapActivity.handler != null) {
				if (mode!=ActivityTool.Mode) {
					mode = ActivityTool.Mode;
					
					GoogleMapActivity.handler.sendEmptyMessage(17);
				}
			} else if (MapUtil.getMapType(this).equals(MapType.amap) && AmapMapActivity.handler != null) {
				if (mode!=ActivityTool.Mode) {
					mode = ActivityTool.Mode;
					
					AmapMapActivity.handler.sendEmptyMessage(17);
				}
			}
			mTabHost.setCurrentTab(5);
			}else {
				Log.e("这是", "lkdfjlksjf");
				TabsActivity.isAround = true;
				mTabHost.setCurrentTab(2);
			}
		} else if (index == 3 && CompetitiveproductsActivity.isMap == true) {
			ActivityTool.setListMode(2);
			TabsActivity.isAround = false;
			if (MapUtil.getMapType(this).equals(MapType.google) && GoogleMapActivity.handler != null) {
				if (mode!=ActivityTool.Mode) {
					mode = ActivityTool.Mode;
					
					GoogleMapActivity.handler.sendEmptyMessage(17);
				}
			} else if (MapUtil.getMapType(this).equals(MapType.amap) && AmapMapActivity.handler != null) {
				if (mode!=ActivityTool.Mode) {
					mode = ActivityTool.Mode;
					
					AmapMapActivity.handler.sendEmptyMessage(17);
				}
			}
			mTabHost.setCurrentTab(5);
		}  else {			
			// Other indexes are shown as given; for example, index 1 with isMap false shows tab 1.
			// For 5, the map is notified of a mode change, but the list mode is not altered.
			if (index == 5) {
				Log.i("js672", "ActivityTool.Mode=" + ActivityTool.Mode);
				if (MapUtil.getMapType(this).equals(MapType.google) && GoogleMapActivity.handler != null) {
					if (mode!=ActivityTool.Mode) {
						mode = ActivityTool.Mode;
						
						GoogleMapActivity.handler.sendEmptyMessage(17);
					}
				} else if (MapUtil.getMapType(this).equals(MapType.amap) && AmapMapActivity.handler != null) {
					if (mode!=ActivityTool.Mode) {
						mode = ActivityTool.Mode;
						
						AmapMapActivity.handler.sendEmptyMessage(17);
					}
				}
			}
			mTabHost.setCurrentTab(index);
		}
		
	}

	protected void focusCurrentTab(int index) {
		// Moves focus on the stock tab widget only, not on the radio buttons.
		mTabWidget.focusCurrentTab(index);
	}

	/**
	 * Sets how many tabs initTabSpec adds.
	 */
	protected abstract int getTabItemCount();

	protected abstract String getTabItemId(int index);

	/**
	 * A value above 0 enables label, visibility and listener setup for button i.
	 */
	protected abstract int getTabItemIconRes(int index);

	protected abstract String getTabItemText(int index);

	protected abstract void setTabItemTextView(TextView tv, int index);

	/**
	 * Maps a tapped button's index to the tab index that is passed to setCurrentTab.
	 */
	protected abstract int onSelectTabBtn(int index);

	/**
	 * Maps a tab index to the radio button position to check, or -1 for none.
	 */
	protected abstract int onSetSelectTabBtn(int index);

	/**
	 * Supplies the activity content for tab i.
	 */
	protected abstract Intent getTabItemIntent(int index);
}
