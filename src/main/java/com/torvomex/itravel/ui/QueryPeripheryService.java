/*
 * Background service that, on a repeating timer, reads the device position, asks FastLQuery for
 * the area around it and posts a notification naming the first area found. onCreate opens
 * GpsLocator, picks the timer period from SettingsActivity.getHours and schedules a task that runs
 * at once and then every period. Each tick also makes sure a broadcast receiver is listening for
 * UpdatePoint offsets, which are added to the GPS reading. showNotification notifies only when the
 * area id differs from the last one notified, and uses locationHitTest to choose between the
 * inside and nearby wording; onDestroy stops the timer, the GPS and the receiver.
 */
package com.torvomex.itravel.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.maps.GeoPoint;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastLQuery;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.GpsLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class QueryPeripheryService extends Service{

	private static final String TAG = "QueryPeripheryService";
	private Timer timer;
	private GpsLocator gps;
	/**
	 * Latitude and longitude from the last UpdatePoint broadcast; both start at 0, so until a
	 * broadcast arrives the raw GPS reading is used as is.
	 */
	private double cLat,cLng;
	/**
	 * Static, so the value outlives one service instance within the process; reassigned on each
	 * notification from the hit test.
	 */
	private static boolean in = false;
	/**
	 * Area id of the last notification; static, so restarting the service in the same process does
	 * not repeat a notification for the same area.
	 */
	private  static int lastLocationId = 0;
	protected static final long SLEEP_TIME = 15 * 60 * 1000;
	
	/**
	 * Fixed notification id, so each notify call replaces the previous notification instead of
	 * adding another.
	 */
	private int id =19172439;
	/**
	 * Timer period in minutes; stays 10 when the setting is none of "0" to "3".
	 */
	private int time = 10;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		gps = new GpsLocator(getApplicationContext());
		// GpsLocator has a position only once its updates are registered.
		gps.open();
		Log.e("getHours", String.valueOf(SettingsActivity.getHours(this)));
		// Maps the setting to minutes: "0" gives 5, "1" gives 15, "2" gives 30 and "3" gives 60.
		// The timer period is 1000 * 60 * time, so 15 becomes 900000 ms.
		if(SettingsActivity.getHours(this).equals("0")){
			time = 5;
		}else if(SettingsActivity.getHours(this).equals("1")){
			time = 15;
		}else if(SettingsActivity.getHours(this).equals("2")){
			time = 30;
		}else if(SettingsActivity.getHours(this).equals("3")){
			time = 60;
		}
		Log.e("time", String.valueOf(time));
		timer = new Timer();
		// Timer tasks run on the Timer's own background thread, so the network query below does
		// not block the main thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				Log.d("itravel.service", "send a itravel message." );
				//取系统变化中的坐标
				IntentFilter myfilter;
				myfilter=new IntentFilter();
				myfilter.addAction("com.torvomex.itravel.ui.UpdatePoint");
				// The receiver is created and registered on the first tick only, and onDestroy
				// unregisters it.
				if(receiver==null){
				receiver=new BroadcastReceiver(){
					@Override
					public void onReceive(Context context, Intent intent) {
						cLat  = intent.getDoubleExtra("lat", 0);
	    				cLng = intent.getDoubleExtra("lng", 0);
					}
					
				};
				registerReceiver(receiver, myfilter);
				}
				
				double lat = gps.getLatitude() + cLat;
				double lng = gps.getLongitude() + cLng;
				// Integer.MAX_VALUE is compared as the no-fix marker on the raw GPS reading, before
				// the offsets are added.
				if(gps.getLatitude() != Integer.MAX_VALUE && gps.getLongitude() != Integer.MAX_VALUE){
					// GeoPoint holds microdegrees: a latitude of 31.2345 becomes 31234500 after
					// multiplying by 1E6 and truncating to int.
					GeoPoint cur = new GeoPoint((int)(lat * 1E6), (int)(lng * 1E6));
					//查询用户当前所在地点
					FastLQuery lQuery = new FastLQuery(QueryPeripheryService.this);
					Log.e("lat", String.valueOf(gps.getLatitude()));
					CallResult callResult = lQuery.getLocationInfo(lat, lng, 1000, "AREA", 0);
					// A notification follows only a result whose status is "OK" and whose data map
					// has a non-empty "area" list, and only the first Area in that list is used.
					if(callResult != null && callResult.getResult().equals("OK")){
						Map<String,List> result = (Map<String,List>)callResult.getData();
						if(result != null && result.size()>0){
							List listObject = (List)result.get("area");
							Area area = null;
							if(listObject!=null&&listObject.size()>0){
								area = (Area)listObject.get(0);
								showNotification(area,cur);
							}																																																	
						}					
					}
				}
			}
		}, 0, 1000 * 60 * time); // 立即启动，每隔time分钟执行一次
		Log.d("itravel.service", "itravel service created.");
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		gps.close();
		unregisterReceiver(receiver);
		Log.d("itravel.service", "itravel service shutdown." );
	}
	private BroadcastReceiver receiver;
	private void showNotification(Area area,GeoPoint geo){
		//判断，如果当前停留在此地点，则不再通知
		if(lastLocationId!=area.getArea_id()){
			lastLocationId = area.getArea_id();
			String ns = Context.NOTIFICATION_SERVICE;
			 NotificationManager nm = (NotificationManager)getSystemService(ns);
			 //提示显示方式
			 in = locationHitTest(area,geo);
			 String tip = "";
			 // The hit test uses cur, which already includes the broadcast offsets, so the inside
			 // or nearby wording follows the adjusted position.
			 if(in){
					tip = (String) getResources().getText(R.string.map_title_tips_in);
			}
			else{
					tip = (String) getResources().getText(R.string.map_title_tips_near);
			}
			 // The chosen text is a format string whose placeholder receives the area name.
			 String title = String.format(tip,area.getArea_name());
			 String tips  = (String) getResources().getText(R.string.map_title_tips3).toString();
			 Notification notification = new Notification(R.drawable.icon, title,System.currentTimeMillis());
			 RemoteViews rv = new RemoteViews(getPackageName(),R.layout.notification_tips);
			 notification.contentView = rv;
			 // DEFAULT_ALL asks for the default sound, vibration and lights; FLAG_AUTO_CANCEL
			 // removes the notification once the user taps it.
			 notification.defaults = Notification.DEFAULT_ALL;
		     notification.flags|=Notification.FLAG_AUTO_CANCEL;
			 String automationalURL = "%s?id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s&enterType=%s";
			 // Tapping opens a VIEW intent on a URL made of the map factory's scheme plus query
			 // parameters for the area id, the entrance coordinates converted by GeoHelper.ms2md,
			 // the short note, picture URL, name and a fixed enterType of 0.
			 String url = String.format(automationalURL, MapLoader.getMapFactory(getApplicationContext()).getScheme(),
					 area.getArea_id(),
					 GeoHelper.ms2md(area.getEnt_latitude()),
					 GeoHelper.ms2md(area.getEnt_longitude()),					 
					 area.getArea_shortnote(),
					 area.getPm().getPic_url(),
					 area.getArea_name(),
					 "0");
		 	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		   	PendingIntent pi = PendingIntent.getActivity(this,0,
				 intent,0);
		   	// Shows the notification time in 12-hour form, for example 3:07 PM.
		   	SimpleDateFormat sdf = new SimpleDateFormat("h:mm a"); 
		   	String time = sdf.format(new Date(System.currentTimeMillis()));
		   	rv.setTextViewText(R.id.txtNotifiTitle, title);
		   	rv.setTextViewText(R.id.txtNotifiTips, tips);
		   	rv.setTextViewText(R.id.txtNotifiTime, time);
		   	notification.contentIntent = pi;
		   	nm.notify(id,notification);
		}
		
	 }
	
	/**
	 * Returns true when the point lies inside the area's range box with bounds included: south <=
	 * latitude <= north and west <= longitude <= east, all in microdegrees. For example, a range
	 * of 31000000..32000000 by 121000000..122000000 contains (31500000, 121500000). A null point
	 * gives false.
	 */
	protected boolean locationHitTest(Area area,GeoPoint loc){
		boolean hit = false;
		if (loc!=null){
			int x = loc.getLatitudeE6();
			int y = loc.getLongitudeE6();
			if (x>=area.getRange().getsLatitudeE6()&&
					x<=area.getRange().getnLatitudeE6()){
				if (y>=area.getRange().getwLongitudeE6()&&
						y<=area.getRange().geteLongitudeE6()){
					hit = true;
				}
			}
		}
		return hit;
	}
}
