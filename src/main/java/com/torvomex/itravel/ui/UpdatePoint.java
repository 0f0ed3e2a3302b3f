/*
 * Runs as a started service with two timers. One runs right away and then once a day: when the
 * network is up, it logs the stored account in again with the device's current location. The other
 * broadcasts the server-corrected coordinates from the last successful login every 10 seconds. The
 * two timer threads share cLat and cLng, which stay 0.0 until a login succeeds; each start command
 * cancels and replaces both timers, and onDestroy cancels them.
 */
package com.torvomex.itravel.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.map.IMapFactory;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.Account;
import com.torvomex.itravel.tools.AccountHelper;
import com.torvomex.itravel.tools.NetWorkBroadcastReceiver;
import com.torvomex.itravel.tools.service;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class UpdatePoint extends Service{
	
	private String TAG = "UpdatePoint";
	
	private double lat;
	private double lng;
	private AccountHelper accountHelper;
	private Account account;
	/**
	 * Coordinates as corrected by the server; these, not lat and lng, are what get broadcast.
	 */
	private double cLat;
	private double cLng;
	private Timer timer;
	private Timer timer1;
	@Override
	public void onCreate() {
		accountHelper = new AccountHelper();
		account = new Account(this);
		super.onCreate();
	}
	
	/**
	 * 24 hours in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
	 */
	private static final long UPDATE_TIME = 1000 * 60 * 60 * 24;

	
	@Override
    public int onStartCommand(final Intent intent,int flags, int startId) {
		Log.i(TAG, "Start Service UpdatePoint");
		// Cancelling first keeps repeated start commands from stacking a second daily timer.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				
				NetWorkBroadcastReceiver net = new NetWorkBroadcastReceiver(UpdatePoint.this);
				
				boolean conn = net.isConnected();
				
				try{
					// Returning here from inside the try also skips the save below.
					if(!conn){
						return;
					}
					GeoLocation loc = service.myLocation;

					lat = loc.getLatitude();

					lng = loc.getLongitude();

					checkInstall();
					boolean thirdLogin=accountHelper.getThirdLogin();
					
					String name=accountHelper.getName() ;
					String pwd= accountHelper.getPassword();
					Log.i(TAG,"name = " + name+".........");
					// With no stored name or password, the account is logged out locally instead
					// of being sent to the server.
					if(name==null||name.trim().length()==0||pwd==null||pwd.trim().length()==0){
						accountHelper.logout(UpdatePoint.this);
						return;
					}
					CallResult res = null;
					if(thirdLogin){
					    res = account.login(UpdatePoint.this,accountHelper.getInstallId(), name, pwd, lat, lng);
					}else{
					    res = account.login(UpdatePoint.this,accountHelper.getInstallId(), name, pwd, lat, lng);
					}
					// A null or failed result leaves the coordinates from the last success in
					// place.
					if(res != null && res.isSuccess()){
						cLat = res.getCorrect().getLag();
						cLng = res.getCorrect().getLng();
					}
				}catch(IOException e){
					e.printStackTrace();
				}
				accountHelper.save(UpdatePoint.this);
				
			}
		}, 0, UPDATE_TIME);

		if (timer1 != null) {
			timer1.cancel();
		}
		timer1 = new Timer();
		// A null start intent is replaced by an empty one limited to this app's package. The same
		// Intent object is reused for every broadcast, with its action and extras overwritten each
		// time.
		final Intent bIntent = intent != null ? intent : new Intent().setPackage(getPackageName());
		timer1.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {

				bIntent.setAction("com.torvomex.itravel.ui.UpdatePoint");
				bIntent.putExtra("lat", cLat);
				bIntent.putExtra("lng", cLng);
				sendBroadcast(bIntent);

			}
		}, 0, 1000 * 10);
		
		return super.onStartCommand(intent, flags, startId);
    }
	
	private void checkInstall() {
		try {
			// When load reports no account data, a new one is created before anything reads it.
			boolean res = accountHelper.load(this);
			if(res == false){
				accountHelper.create(this);
			}
			
			// A map engine id of 0 means none is chosen yet: the factory for this device is picked
			// and its id stored; otherwise the stored id selects the factory.
			if (accountHelper.getMapEngineId() == 0) {

				IMapFactory mf = MapLoader.getMapFactory(this);
				accountHelper.setMapEngineId(mf.getMapEngineId());	
				accountHelper.save(this);
			}else{
				MapLoader.getMapFactory(accountHelper.getMapEngineId());
			}
			
			accountHelper.save(this);
			MyApplication.setAccountHelper(accountHelper);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		if (timer1 != null) {
			timer1.cancel();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only through start commands.
		return null;
	}

}
