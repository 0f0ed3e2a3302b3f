/*
 * Shows the product list for the city currently held by ProjectManager, handing the base list
 * activity its parameters and two title buttons before super.onCreate runs. The left button shows
 * the city name and opens CityListActivity. The right map button sets list mode 2, raises the
 * shared isMap flag and sends message 1001 to TabsActivity's handler when one exists. onResume
 * rebuilds the left button with the current city name and reloads the list parameters only when
 * the city id differs from the one last stored.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import net.torverex.android.library.entity.MyLocation;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.util.ActivityTool;

public class CompetitiveproductsActivity extends ListBaseActivity
{
	private int columnid = 8449;
	private int product = -1;
	private int aiSort = 2;
	private int cityId = 0;
	/**
	 * Public and static, so other classes can read it; it is set true by the map button and
	 * nothing in this class resets it.
	 */
	public static boolean isMap = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.setTitle(getResources().getString(R.string.product_title));
		super.setParameter("",columnid, product, aiSort, new MyLocation(ProjectManager.getMyCity().lat, ProjectManager.getMyCity().lon), ProjectManager.getMyCity().id);
		super.setLeftParameter(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(CompetitiveproductsActivity.this, CityListActivity.class);
				CompetitiveproductsActivity.this.startActivity(intent);
            }
        }, ProjectManager.getMyCity().cityName, 0);
		
		setRightParameter(new View.OnClickListener()
		{
	    	@Override
			public void onClick(View v)
			{
	    		ActivityTool.setListMode(2);
				if(TabsActivity.mHandler != null){
					TabsActivity.isAround = false;
					isMap = true;
					TabsActivity.mHandler.sendEmptyMessage(1001);
				}
			}
		}, "",  R.drawable.btn_map);
		// Every title and parameter setter runs before this call, and the exit dialog and widget
		// state are set after it.
		super.onCreate(savedInstanceState);
		super.enableExitDialog();
		super.setWidgetState(0);
		Log.e("TAG", "2");
	}
	
	@Override
	public void onResume()
    {
    	ActivityTool.setListMode(2);
    	setLeftParameter(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(CompetitiveproductsActivity.this, CityListActivity.class);
				CompetitiveproductsActivity.this.startActivity(intent);
           }
        }, ProjectManager.getMyCity().cityName, 0);
    	// cityId starts at 0 and onCreate never stores it, so the first resume reloads whenever
    	// the city id is non-zero. For example, city 5 sets cityId to 5 and calls setParameter
    	// again.
    	if(cityId != ProjectManager.getMyCity().id) {
    		cityId = ProjectManager.getMyCity().id;
	    	 super.setParameter("",columnid, product, aiSort,  new MyLocation(ProjectManager.getMyCity().lat, ProjectManager.getMyCity().lon), ProjectManager.getMyCity().id);
    	}
    	super.onResume();
    }
	
}
