/*
 * Builds the web addresses the app opens: fixed site and download URLs, query paths joined onto
 * the default site, and a buy-card link built on a server address read from settings. The
 * constructor stores the context and normalised server in static fields, so every Config instance
 * shares whatever the most recent construction set.
 */
package com.torvomex.itravel.configuraiton;

import android.content.Context;

import com.torvomex.itravel.ui.SettingsActivity;

public class Config
{

	private static Context context;
	
	private static String server;
	
	public Config (Context ctx)
	{
		context = ctx;
		
		server = SettingsActivity.getServer(ctx);
		// Adds the separator only when it is missing, so a stored server of "host" or "host/" both
		// become "host/" before the api path is appended.
		if (!server.endsWith(PATH_SEP))
		{
			server = server + PATH_SEP;
		}
	}
	public final static String WAP_DEF_URL = "http://wap.travel-site.example/";
	public final static String WAP_WEBSITE_URL = "http://wap.tour-portal.example/index.php";
	public final static String WEB_WEBSITE_URL = "http://www.travel-site.example/";
	public final static String BUY_CARD_URL = "http://shop.store-host.example/";
	
	public final static String PATH_SEP = "/";
	
	public final static String ROOT = "wap?r=Root";
	
	public final static String CARD_INTRODUCTION = "wap?r=CardIntroduction";
	
	public final static String BOOKING_URL = "wap?r=OrderTicket&areaid=";
	
	
	public final static String DOWN_PATH = "http://file.travel-site.example/downloads/client/android/phone/";
	
	public final static String UPDATE_URL = "http://file.travel-site.example/downloads/client/lastest.conf";
	
	public String getBookingUrl(int accountId) {
		// The id is appended raw after "areaid=", so 42 yields WAP_DEF_URL +
		// "wap?r=OrderTicket&areaid=42".
		return WAP_DEF_URL+BOOKING_URL+accountId;
	}
	
	public String getBuyCard() {
		// Ends with an empty "installid=" value; callers are expected to append the id themselves.
		return server+"api?r=JumpTaoBao&installid=";
	}
	
	public String getWebsite()
	{
		return WEB_WEBSITE_URL;
	}
	
	public String getWapsite()
	{
		return WAP_WEBSITE_URL;
	}
	
	public String getCardIntro()
	{
		return WAP_DEF_URL+CARD_INTRODUCTION;
	}
	
	public String getRoot()
	{
		return WAP_DEF_URL+ROOT;
	}
}
