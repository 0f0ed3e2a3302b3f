/*
 * Runs a background Service that keeps the device position from the Baidu location SDK in static
 * fields read by the rest of the app. Each start recreates the LocationClient, which scans every
 * second. After the first successful fix that is not a cached result, it scans every 30 seconds.
 * Location() lets callers block for a few seconds until a fix has arrived. onDestroy restarts the
 * service unless isstop was set first.
 */
package com.torvomex.itravel.tools;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torvomex.itravel.entity.GeoLocation;

public class service extends Service
{
	private static final String TAG = "locservice";
    /**
     * Last start intent, kept so that onDestroy can restart the service with it.
     */
    public static Intent intent;
    /**
     * Static and replaced on every loc() call; the old client is stopped first.
     */
    public static LocationClient mLocationClient;
    /**
     * Only ever set to 1 here, so after the first fix Location() returns at once for the rest of
     * the process.
     */
    private static int loc=0 ;               // 0表示未定位 1表示得到位置信息  
    public static GeoLocation myLocation = new GeoLocation();     // 得到我的当前位置的信息
    /**
     * Must be set true before the service is stopped; otherwise onDestroy starts it again.
     */
    public static boolean isstop=false;
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
    	super.onStart(intent, startId);
        Log.i(TAG, "onStart");
        service.intent=intent;
        loc();
    }

    /**
     * Service's default onStartCommand calls onStart, which is how loc() gets triggered.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}
    /**
     * Per instance, so the switch to the slower scan happens at most once for each service object.
     */
    boolean slowScanSet = false;
    public void loc()
    {
        Log.i(TAG, "开始定位");
        // Stops the previous client so that two clients never deliver updates at the same time.
        if (mLocationClient != null) mLocationClient.stop();
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(1);
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
     // 注册位置监听器
        mLocationClient.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location){
            	if (location == null) {
    				return;
    			}else {
    				int LocType = location.getLocType();
    				Log.i(TAG, "LocType"+LocType);
    				// Results of type 62 or above 161 leave myLocation and loc unchanged.
    				if(LocType == 62|| LocType > 161)
    				{
    					return ;
    				}
    				if(LocType == 65){// 定位缓存的结果
    					// Cached results update only latitude and longitude; loc and the scan
    					// interval stay as they are.
    					myLocation.setLatitude(location.getLatitude());
    					myLocation.setLongitude(location.getLongitude());
    					Log.i(TAG, "定位缓存的结果:"+location.getLatitude()+","+location.getLongitude());
    				}else if(LocType != 63){// 63表示定位失败
    					loc=1;
    					Log.i(TAG, "定位成功！");
    					// 获取我的位置信息
    					myLocation.setLatitude(location.getLatitude());
    					myLocation.setLongitude(location.getLongitude());
    					myLocation.setAddress(location.getAddrStr());
    					myLocation.setAltitude(location.getAltitude());
    					
    					// The first full fix replaces the 1000 ms option with one of 30000 ms on
    					// the running client.
    					if (!slowScanSet) {
							LocationClientOption option = new LocationClientOption();
							option.setOpenGps(true);
							option.setCoorType("bd09ll");
							option.setPriority(1);
							option.setScanSpan(30000);
							mLocationClient.setLocOption(option);
							Log.i(TAG, "定位定时60秒");
							slowScanSet = true;
						}
    				}
    			}
            }
			@Override
			public void onReceivePoi(BDLocation arg0) {
				
			}

        });
        // 开始定位
        mLocationClient.start();
    }

    /**
     * Sleeps one second per pass while loc is 0; time runs from 0 to 6, so it waits at most about
     * six seconds and returns 0 on timeout. An interrupt does not advance time. It must not run on
     * the UI thread.
     */
    public static int Location()
    {
        if(loc==0)
        {
            // 阻塞等待百度定位SDK获得用户当前位置
            int time=0;
            do
            {
                if(loc!=0)
                    break;
                try
                {
                    Thread.sleep(1000);
                    time++;
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }while(time<=5);
        }
        return loc;
    }

    @Override
    public void onDestroy()
    {
        // Restarts with the saved intent unless isstop is true; in that case the client is stopped
        // instead.
        if(isstop==false)
        {
            startService(intent);    		// 若未执行stop，则重启智能定位service
            Log.i(TAG, "service已重启！");
        }
        else
        {
        	Log.i(TAG, "service已终止！");
        	mLocationClient.stop();
        }
        super.onDestroy();        
    }
}
