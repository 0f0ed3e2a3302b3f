/*
 * Shows the destination list for the current city, and ProjectConfig.city_choose picks between two
 * title-bar setups. When the flag is set, the map button opens GoogleMapActivity and finishes this
 * screen, and the left button becomes a back button that sends 1004 to TabsActivity. Otherwise the
 * exit dialog is enabled, the map button sends 1001 to TabsActivity's handler, and the left button
 * opens CityListActivity. In onResume, an empty city name starts a background poll that sets the
 * left button once a name appears. Parameters reload only when the city id changes.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import net.torverex.android.library.entity.MyLocation;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.util.ActivityTool;
import net.torverex.android.library.util.ProjectConfig;

public class DestinationListActivity extends ListBaseActivity
{
	private int product = -1;
	private int aiSort = 2;
	private String name = "";
	private int cityId = 0;
	public static boolean isMap = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Cleared before super.onCreate runs, so the base class sees the false value from the
		// start.
		bGetSpotsOnResume = false;
		if(!ProjectConfig.city_choose) {
			super.enableExitDialog();
		}
		name = ProjectManager.getMyCity().cityName;
		// Storing the id here means the first onResume reloads parameters only if the city changed
		// between onCreate and onResume.
		cityId = ProjectManager.getMyCity().id;
		setParameter("",0, product, aiSort, new MyLocation(ProjectManager.getMyCity().lat, ProjectManager.getMyCity().lon), cityId);
		
		setRightParameter(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(ProjectConfig.city_choose) {
							ActivityTool.setListMode(1);
							TabsActivity.isMapFinish = true;
							Intent intent = new Intent(DestinationListActivity.this, GoogleMapActivity.class);
							startActivity(intent);
							DestinationListActivity.this.finish();
						} else {
							ActivityTool.setListMode(1);
							if(TabsActivity.mHandler != null ){
								DestinationListActivity.isMap = true;
								TabsActivity.isAround = false;
								TabsActivity.mHandler.sendEmptyMessage(1001);
							}
						}
					}
				}, "", R.drawable.btn_map);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		ActivityTool.setListMode(1);
		name = ProjectManager.getMyCity().cityName;
		if(ProjectManager.getMyCity().cityName.equals("") ) {
			// Wait in the background until the current city name is known
			new AsyncTask<String, String, String>()
			{
				protected String doInBackground(String... arg0) {
					name = ProjectManager.getMyCity().cityName;
					// Checks every 500 ms and keeps looping after an interruption, which is only
					// printed. A name that appears 1.2 s in ends the loop after three sleeps.
					while (name == null || "".equals(name))
					{
						try {
							
							Thread.sleep(500);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						name = ProjectManager.getMyCity().cityName;
						Log.i("ProjectManager", "现在目的地：" + name);
					}
					return null;
				}
				// Runs on the UI thread, so the button can be set here. super.onResume has already
				// returned by this point, so the title view is rebuilt afterwards.
				protected void onPostExecute(String result)
				{
					super.onPostExecute(result);
					if(ProjectConfig.city_choose) {
						setLeftParameter(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									ActivityTool.setListMode(1);
									TabsActivity.mHandler.sendEmptyMessage(1004);
									finish();
								}
							}, "", R.drawable.btn_title_back);
					}else {
						setLeftParameter(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent(DestinationListActivity.this, CityListActivity.class);
									startActivity(intent);
								}
							}, ProjectManager.getMyCity().cityName, 0);
					}
					// The qualified super call reaches the activity's base-class method from
					// inside the anonymous task.
					DestinationListActivity.super.setTitleView();
				}
			}.execute("");
		}else if (ProjectConfig.city_choose)
		{
			setLeftParameter(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ActivityTool.setListMode(1);
						if(TabsActivity.mHandler!=null)
						{
							TabsActivity.mHandler.sendEmptyMessage(1004);
						}
						finish();
					}
				}, "", R.drawable.btn_title_back);
		}
		else
		{
			setLeftParameter(new View.OnClickListener()
				{
			    	public void onClick(View v)
			    	{
			    		Intent intent = new Intent(DestinationListActivity.this,CityListActivity.class);
						DestinationListActivity.this.startActivity(intent);
			    	}
				}, ProjectManager.getMyCity().cityName, 0);
		}
		// Reloads the list only when the city id differs from the stored one, then keeps the new
		// id for later resumes.
		if(cityId != ProjectManager.getMyCity().id) {
			cityId = ProjectManager.getMyCity().id;
			super.setParameter("",0, product, aiSort, new MyLocation(ProjectManager.getMyCity().lat, ProjectManager.getMyCity().lon), cityId);
		}
		super.onResume();
	}
}
