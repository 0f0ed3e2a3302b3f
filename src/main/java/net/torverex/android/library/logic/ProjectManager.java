/*
 * Keeps two process-wide static cities: the chosen destination (myCity) and the located city
 * (localCity). getProjectManager creates the singleton once and restores myCity from the vsapi
 * string store, falling back to the built-in default when nothing is stored. setMyCity persists
 * the destination. When no destination has been stored yet, setLocalCity adopts the located city
 * as the destination and may start a thread that fills in its id, content fields and coordinates
 * from SpotManager lists.
 */
package net.torverex.android.library.logic;

import android.content.Context;
import android.util.Log;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiColumn;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.entity.City;
import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.util.ProjectConfig;

public class ProjectManager {
	static ProjectManager project = null;
	public static final String TAG = "ProjectManager";
	private static Context context;
	private static City myCity = new City(8396, 39.89897027777778, 116.39165027777777, "北京市", 0);	//默认北京市
	
	private static City localCity;//当前城市
	
    Runnable r = new Runnable() {
		
		@Override
		public void run() {
			
		}
	};
	
    public static ProjectManager getProjectManager(Context context)
    {  	
    	// The context is replaced on every call, so the thread started in setLocalCity uses the
    	// most recently passed one.
    	ProjectManager.context = context;
    	if(project == null)
    	{	    		
    		project = new ProjectManager();	    		
    		// Runs only when the singleton is first created; a failed restore leaves myCity at its
    		// default.
    		vsapiGet("myCity");
    	}     	
       	return project;
    }
    public static City getLocalCity(){
    	return localCity;
    }
    public static void setLocalCity(City city){
    	localCity= city;   	
    	Runnable r = new Runnable() {
            
            @Override
            public void run() {
                ArrayList<vsapiColumn> list = new ArrayList<vsapiColumn>();
                list.addAll(SpotManager.getColumn(7882, 400, true, 1, context));    
                for (int i=0;i<list.size();i++){
                    // A name match copies the id, content id and count; if several entries share
                    // the name, the last one wins.
                    if (myCity.cityName.equals(list.get(i).sName)){
                        myCity.id = list.get(i).id;
                        Log.i(TAG, "默认目的地："+myCity.cityName+"的id为："+myCity.id );
                        myCity.contentId = list.get(i).uContentID;
                        myCity.zoneCount = list.get(i).iContents;
                    }
                }
                //再获取地点经纬度
                if (myCity.contentId !=0){
                    List<MyContent> mycontent = new ArrayList<MyContent>();
                    mycontent.addAll(SpotManager.getTrList(0, "", myCity.contentId, 5,0, "", 0));
                    if (mycontent.size()!=0){
                        myCity.lat = mycontent.get(0).getLocationPoint().getLatitude();
                        myCity.lon = mycontent.get(0).getLocationPoint().getLongitude();
                        Log.i(TAG, "默认目的地："+myCity.cityName+"的中心经纬度为："+myCity.lat+","+myCity.lon);
                    }
                }
            }
        };
    	
    	if ("".equals(vsapi.getString(null, "myCity_id", ""))){
    		//无缓存/第一次启动App
            setMyCity(localCity);  
    		Log.i(TAG, "尚未选择目的地，默认目的地设置为自己所在城市："+myCity.cityName);
    		//设置为定位城市之后再去云端完善这个城市的相关信息
    		if (ProjectConfig.destination_choose){
    		    new Thread(r).start();
    		}
    	}
    }
    public static City getMyCity(){
    	return myCity;
    }
    public static void setMyCity(City city){
    	myCity=city;  
    	vsapiSave("myCity");
    	Log.i(TAG, "设置了目的地："+myCity.toString());
    }
    private static void vsapiSave(String cityModel){
    	City city;
    	if(cityModel.equals("myCity")){
    		city = myCity;
    	}else{
    		city = localCity;
    	}    	
    	// Each field is stored as a string under the prefix; for example, id 8396 for myCity is
    	// stored under key myCity_id with the value "8396".
    	vsapi.setString(null, cityModel+"_id", city.id+"");
    	vsapi.setString(null, cityModel+"_cityName", city.cityName);
    	vsapi.setString(null, cityModel+"_lat", city.lat+"");
    	vsapi.setString(null, cityModel+"_lon", city.lon+"");
    	Log.i(TAG, "保存城市："+cityModel+":"+city.toString());
    }
    private static void vsapiGet(String cityModel){
    	City city;
    	
    	try{
    		// An empty or unparsable stored value throws here, and the catch then leaves the
    		// static city untouched, which is how a first launch keeps the default.
    		int id = Integer.parseInt(vsapi.getString(null, cityModel+"_id", ""));
	    	String name = vsapi.getString(null, cityModel+"_cityName", "");
	    	double lat = Double.parseDouble(vsapi.getString(null, cityModel+"_lat", ""));
	    	double lon = Double.parseDouble(vsapi.getString(null, cityModel+"_lon", ""));
	    	
	    	city = new City(id, lat, lon, name, 0);
	    	if(cityModel.equals("myCity")){
	    		myCity = city;
	    	}else{
	    		localCity = city;
	    	}   	
	    	Log.i(TAG, "提取城市："+cityModel+":"+city.toString());
    	}catch (Exception e) {

		}
    	
    }
}
