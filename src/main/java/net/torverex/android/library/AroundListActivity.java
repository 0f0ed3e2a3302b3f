/*
 * Shows the nearby-places list and puts a map button and an AR button in its title bar, setting
 * parameters and buttons before the parent onCreate runs. The map button switches the tabs to map
 * mode, and the AR button opens ArActivity only when the sensor flag allows it.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import net.torverex.android.library.service.service;
import net.torverex.android.library.util.ActivityTool;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.Sensor;

public class AroundListActivity extends ListBaseActivity {

	Intent arintent, mapintent;

	public static boolean isMap = true;

	private int leftId;
	private int rightId;
	private int columnid = 0;
	private int cityId = 0;
	private int product = 0;
	private int aiSort = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		bGetSpotsOnResume = false;
		isShowDis = true;
		
		// 按下返回鍵是否弹出dialog提示是否退出本程序
		super.enableExitDialog();
		
		// city_choose picks which pair of button icons is shown.
		if (ProjectConfig.city_choose) {
			leftId = R.drawable.btn_hunan_map;
			rightId = R.drawable.btn_map_ar;
		} else {
			leftId = R.drawable.btn_map;
			rightId = R.drawable.btn_arround_ar;
		}

		setParameter("", columnid, product, aiSort, service.myLocation, cityId);
		setLeftParameter(new OnClickListener() {

			public void onClick(View v) {
				// Records map mode in isMap, sets list mode 0 and posts message 1001 to
				// TabsActivity's handler.
				isMap = true;
				Log.e("eeeegggg", "地图");
				ActivityTool.setListMode(0);
				TabsActivity.mHandler.sendEmptyMessage(1001);

			}
		}, "", leftId);

		setRightParameter(new OnClickListener() {

			public void onClick(View v) {

				// When Sensor.flag is false a toast replaces the AR screen; otherwise the Intent
				// is created once and reused for later clicks.
				if (!Sensor.flag) {
					Toast.makeText(AroundListActivity.this,
							getResources().getString(R.string.ar_disuse1),
							Toast.LENGTH_SHORT).show();
				} else {
					if (arintent == null) {
						arintent = new Intent(AroundListActivity.this,
								ArActivity.class);
					}
					startActivity(arintent);
				}
			}
		}, "", rightId);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTool.setListMode(0);
		if(ProjectConfig.show_product){
			super.setTitle(getResources().getString(R.string.nearby_map));
		}
	}

}
