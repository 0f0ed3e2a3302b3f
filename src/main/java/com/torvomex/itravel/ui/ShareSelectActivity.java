/*
 * Shows the share accounts as a list of WeiBoCheckItem rows, with a button that opens
 * ShareSetActivity to add one. The settings list is fetched from MyApplication once in onCreate.
 * onResume then clears the container and rebuilds the rows from that list each time the screen
 * returns.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.widget.WeiBoCheckItem;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout layBasicWeiBo;
	private Context mContext;
	private List<ShareSetting> shareSettings = null;
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share);
		mContext = getApplicationContext();
		shareSettings = MyApplication.getInstance(getApplicationContext()).getShareSettings(this);
		Button btnAddShare = (Button)findViewById(R.id.btnShareAdd);
		btnAddShare.setOnClickListener(this);
		layBasicWeiBo = (LinearLayout)findViewById(R.id.layBasicWeiBo);
	}
	
	/**
	 * Adds one row per ShareSetting, named and given a logo by TypeHelper from the setting name,
	 * then sets row backgrounds by position. One row gets the panel selector and two rows get top
	 * and bottom. Three or more get top, then middle for the inner rows, then bottom; with four
	 * rows, index 0 is top, 1 and 2 middle, 3 bottom.
	 */
	private void createWeiboItem(){
		List<WeiBoCheckItem> listWeiBoItems = new ArrayList<WeiBoCheckItem>();
		if(shareSettings != null && shareSettings.size() > 0){
			for(ShareSetting ss : shareSettings){
				WeiBoCheckItem item = new WeiBoCheckItem(this, ss);
				String name = ss.getName();
				String chsName = TypeHelper.getWeiboName(name);
				int imgLogo = TypeHelper.getWeiboImage(name);				
				item.setAttribute(name,chsName,
						R.drawable.settings_list_middle_selector,imgLogo);
				layBasicWeiBo.addView(item);
				listWeiBoItems.add(item);
			}
		}
		if (listWeiBoItems != null && listWeiBoItems.size() > 0) {
			int count = listWeiBoItems.size();
			if (count == 1) {
				listWeiBoItems.get(0).setAttribute(
						R.drawable.bg_panel_selector);
			} else if (count == 2) {
				listWeiBoItems.get(0).setAttribute(
						R.drawable.settings_list_top_selector);
				listWeiBoItems.get(1).setAttribute(
						R.drawable.settings_list_bottom_selector);
			} else if (count >= 3) {
				listWeiBoItems.get(0).setAttribute(
						R.drawable.settings_list_top_selector);
				for (int i = 1; i < count - 1; ++i) {
					listWeiBoItems.get(i).setAttribute(
							R.drawable.settings_list_middle_selector);
				}
				listWeiBoItems.get(count - 1).setAttribute(
						R.drawable.settings_list_bottom_selector);
			}
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShareAdd:
			startActivity(new Intent(this, ShareSetActivity.class));
			break;
		}
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The old rows are removed first so the rows are not added a second time when the screen
		// resumes.
		layBasicWeiBo.removeAllViews();
		createWeiboItem();
	}
	
}
