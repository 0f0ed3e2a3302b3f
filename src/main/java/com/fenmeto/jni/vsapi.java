/*
 * Keeps process-wide state in static fields, so most calls need no instance. An instance exists
 * only to gather startup data: the constructor records a device identifier, a per-app storage
 * directory, the package name and the shared server. run() then passes these, with the no-IP-cache
 * flag, to the private native start. Service calls mostly come in Open, Read and Close groups that
 * pass record objects from this package. Int constants name the modes, sorts, types and result
 * codes those calls take.
 */
package com.fenmeto.jni;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.fenmeto.util.Misc;

//	JNI shell that gives access to the functions of the native vsapi library.

public class vsapi implements Runnable
{
	public static final String TAG = "vsapi";
	//	Constants
	//	GUI-related
	public static final int	NEW_DIALOG = 0;
	//	User Information
	public static String	sSession;
	/**
	 * These user fields are static, so the whole process shares one copy of each. Nothing in this
	 * class assigns them.
	 */
	public static int		iVisited;
	public static int		iGender;
	public static int		uOperatorID;
	public static String	sOperator;
	public static int		uUserID;
	public static int		uUserType;
	public static int		uUserNumber;
	public static int		uIndustryID;
	public static int		uRecommendID;
	public static int		uColumnID;
	public static int		uPartnerID;
	public static int		uTotalContents;
	public static int		uTotalZoneFiles;
	public static int		uTotalComments;
	public static boolean	bPhoneVerified;
	public static String	sPhone;
	public static String	sName;
	public static String	sEmail;
	public static String	sPortrait;
	public static String	sPartner;
	//	Error Message
	public static String	sError;
	//	API
	public static final int vsapi_ok = 0;
	/**
	 * Only vsapi_ok is zero; the other result codes named in this class are negative, -4 here and
	 * -101 for vsapi_get_dl_url_retry.
	 */
	public static final int vsapi_err_content = -4;

	//	upload status
	public static int		upload_static = 0;
	/**
	 * The upload values, starting with upload_static above, are not final, unlike the other
	 * constant groups, so any code may reassign them and every reader then sees the new value.
	 */
	public static int		upload_live = 1;
	public static int		upload_live_end = 2;

	public static final int VERIFY_REQUEST = 1;
	public static final int REMIND_REQUEST = 2;
	public static final int vsapi_get_dl_url_retry = -101;

	/**
	 * Set once by the constructor from the Wi-Fi MAC address, else the telephony device ID, else a
	 * fixed placeholder, so it is never null when run() passes it to start.
	 */
	private	String	msMAC;
	/**
	 * Storage directory built by getHome; start receives it as its first argument.
	 */
	private	String	msHome;
	/**
	 * Full package name of the Context, unlike getHome, which keeps only one segment of it.
	 */
	private	String	msApp;
	/**
	 * Static although the constructor sets it, so building a second vsapi replaces the server that
	 * every instance's run() passes to start.
	 */
	public static	String	msServer;
	public static String	sHomeDir;

	/**
	 * Read inside run(), not at construction, and false by default; set it before run() for start
	 * to receive 1 instead of 0.
	 */
	public static boolean	mbNoIpCache;

	//	Play notify
	public static final int play_notify_query = 0;
	public static final int play_notify_start = 1;
	public static final int play_notify_stop = 2;
	//	Start mode
	public static final int mode_sync = 0;
	public static final int mode_async = 1;
	public static final int mode_sample = 2;
	//	Columns context
	public static final int column_onenode = 0;
	public static final int column_onelevel = 1;
	public static final int column_subtree = -1;
	/**
	 * Has the same value as column_onelevel, so the callee gets the identical int for both names;
	 * column_subtree is the only negative value in this group.
	 */
	public static final int column_live = 1;
	//	Content/Map cache mode
	public static final int cache_query = 0;
	public static final int cache_start = 1;
	public static final int cache_pause = 2;
	public static final int cache_protect = 3;
	public static final int cache_unlock = 4;
	public static final int cache_cancel = 5;
	//	Default status
	public static final int cache_status_default = 0;
	public static final int cache_status_downloading = 1;
	public static final int cache_status_paused = 2;
	public static final int cache_status_finished = 3;
	public static final int cache_status_protected = 4;
	public static final int cache_status_tobedeleted = 5;
	public static final int cache_status_error = 6;
	//	Sort methods
	public static final int vsapi_sort_default = 0;
	public static final int vsapi_sort_distance = 1;
	public static final int vsapi_sort_hot = 2;
	public static final int vsapi_sort_price_ascend = 3;
	public static final int vsapi_sort_price_descend = 4;
	public static final int vsapi_sort_name = 5;
	public static final int vsapi_sort_discount = 6;
	public static final int vsapi_sort_rank = 7;
	//	Product zone type pseudo ID
	public static final int zone_product_all = 0;
	/**
	 * Zero and negative values act as pseudo IDs for product zones, so a real zone ID equal to 0,
	 * -1 or -2 could not be told apart from them.
	 */
	public static final int zone_product_coupon = -1;
	public static final int zone_product_free = -2;
	//	Fave mode
	public static final int mode_normal = 0;
	/**
	 * The fave modes reuse values from the start modes (0 for both mode_normal and mode_sync, 2
	 * for both mode_auto and mode_sample), so an int alone does not reveal its group; pass the
	 * group the called function expects.
	 */
	public static final int mode_unique = 1;
	public static final int mode_auto = 2;
	public static final int mode_once = 3;
	//	RSS update mode
	public static final int mode_update_rss_add = 0;
	public static final int mode_update_rss_delete = -1;

	//	Structure definition
	public static final int zone_none = 0;
	/**
	 * Each of these is 0, so an ID argument of 0 reads the same as the matching none name for
	 * zones, sites, POIs, types, columns, routes, contents and channels.
	 */
	public static final int site_none = 0;
	public static final int poi_none = 0;
	public static final int type_none = 0;
	public static final int column_none = 0;
	public static final int route_none = 0;
	public static final int content_none = 0;
	public static final int channel_none = 0;
	//	Content types
	public static final int content_type_video = 1;
	public static final int content_type_audio = 2;
	public static final int content_type_photo = 3;
	/**
	 * Content type codes are neither contiguous nor in declaration order (information is 6, stream
	 * 10, subject 14), so they cannot be used as array indexes without a mapping.
	 */
	public static final int content_type_stream = 10;
	public static final int content_type_information = 6;
	public static final int content_type_subject = 14;

	/**
	 * Map, sight and picture form a separate run from 20 to 22.
	 */
	public static final int content_type_map = 20;
	public static final int contnet_type_sight = 21;
	public static final int content_type_picture = 22;

	public static final String FRIENDS_CACHE = "";
	public static final String FRIENDS_ONLINE = null;
	/**
	 * Collects all startup data here, so run() needs no Context. Each fallback step runs only when
	 * the step before it yielded null: the telephony ID is requested only when there is no MAC,
	 * and the placeholder is used only when both are null.
	 */
	public vsapi(Context act, String asServer)
	{
		//	Save the MAC address of the device
		WifiManager wmgr = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		WifiInfo winf = wmgr.getConnectionInfo();
		msMAC = winf.getMacAddress();

		//		Is there any wireless LAN hardware at all?
		if (msMAC == null)
		{
			TelephonyManager tmgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			msMAC = tmgr.getDeviceId();
			if (msMAC == null)
			{
				msMAC = "00:00:00:00:00:00";
			}
		}

		//	Save the home of the app
		msHome = getHome(act);
		//	Save the app, too
		msApp = act.getPackageName();
		msServer = asServer;
	}

	/**
	 * Converts the boolean flag to 1 or 0 because the native start takes an int. start is private,
	 * so this method is its only caller. It uses the values fixed when this object was built
	 * together with the current value of the static flag.
	 */
	@Override
	public void run()
	{
		start(msHome, msMAC, msApp, msServer, (mbNoIpCache ? 1 : 0));
	}
	
	/**
	 * Uses the last dot-separated segment of the package name as the directory name. When that
	 * segment is "android" in any letter case, it uses the segment before it instead; the length
	 * minus 8 drops the trailing ".android", which is a dot and seven letters. Example:
	 * "com.example.demo.android" gives "demo" and "com.example.tool" gives "tool", and either is
	 * then appended after "/" to Misc.getStoragePath(act).
	 */
	public String getHome(Context act)
	{
		String lsHome = "";
		String lsPackage = act.getPackageName();
		// lastIndexOf gives -1 when there is no dot, and the +1 then keeps the whole name.
		String lsApp = lsPackage.substring(lsPackage.lastIndexOf('.') + 1);
		if (lsApp.equalsIgnoreCase("android"))
		{
			String lsShort = lsPackage.substring(0, lsPackage.length() - 8);
			//	Get the last part of the new location
			lsHome = lsShort.substring(lsShort.lastIndexOf('.') + 1);
		}
		else
		{
			lsHome = lsApp;
		}
		//	Each app has its own home directory on the storage
		lsHome = Misc.getStoragePath(act) + "/" + lsHome;
		return lsHome;
	}
	//	Native functions
	public native static int connect(String asServer, vsapiPhone obj);
	public native static int disconnect();
	public native static int getFile(String asURL, vsapiData aoFile);
	public native static int saveFile(String asURL, vsapiData aoFile);
	public native static int httpAuth(String asName, String asPassword, String asHome, String asApp);
	public native static String httpDownload(String anid, String asSource);
	public native static int httpGet(String asHost, String asURL, String asLocal, int aiLength, int abContent);
	/**
	 * Private, so run() is its only caller; abNoIpCache arrives as 1 or 0 from mbNoIpCache.
	 */
	private native static int start(String asHome, String asMAC, String asApp, String asServer, int abNoIpCache);
	public native static int	stop();
	public native static String getString(String asName, String asDefault, String asFormat);
	public native static int	setString(String asName, String asValue, String asFormat);
	public native static int	delString(String asName, String asFormat);
	public native static String getIP();
	public native static int log(String msg);
	public native static int signIn(String asName, long alPhone, String asPassword, String asDevice, String asModel, String asVersion, String asPartner, int aiMode);
	public native static int signOut();



	//	Services
	public native static int columnsClose();
	public native static int columnsOpen(int aiChannelID, int aiColumnID, int aiSubscribed, String asDeviceID, String asSourceID, String asName, int aiMode);
	public native static int columnsRead(int aiType, vsapiColumn aoColumn);
	public native static int columnsSynced();
	public native static int contentFeedbacksClose();
	public native static int contentFeedbacksOpen(int aiType, int aiContentID, int aiFirst);
	public native static int contentFeedbacksRead(int aiType, vsapiFeedback aoFeedback);
	public native static int contentsClose();
	public native static int contentsOpen(int aiType, int aiRelated, int aiItems, int aiFirst, int aiChannelID, int aiColumnID, int aiMode);
	public native static int contentsRead(int aiType, vsapiContent aoContent);
	public native static int contentsSearch(String asKeywords,	int aiFirst, int aiItems);
	public native static int contribute(int aiColumnID, int aiTypeID, String asImage, String asThumbnail, String asVideo, String asName, long alLongitude, long alNorth, long alAltitude, int aiAddress, String asAddress);
	public native static int couponsClose();
	public native static int couponsRead(int aiType, vsapiCoupon aoCoupon);
	public native static int coupon(int aiOrderID, String asSerial, String asUserPhone, long alPartNumber, int aiClientID, int aiUserID, int aiPartnerID, int aiOrderInID, int aiOrderOutID);
	public native static int filesClose();
	public native static int filesOpen(int aiType, int aiID, vsapiContent aoContent);
	public native static int filesRead(vsapiFile aoFile);
	public native static int twittersRelease(int aiType);
	public native static int twittersClose();
	public native static int twittersRead(int aiType, vsapiTwitter aoTwitter);
	public native static int mapsClose();
	/**
	 * Bounds arrive as west, east, south, north, while vsapiMap and vsapiFile declare them as
	 * north, south, west, east, so copy them by name and not by position.
	 */
	public native static int mapsOpen(int aiSource, int aiLevel, long alWest, long alEast, long alSouth, long alNorth);
	public native static int mapsRead(int aiSource, vsapiMap aoMap);
	public native static int poiFilesClose();
	public native static int poiFilesOpen(vsapiPoi aoPOI, int aiType, int aiID);
	public native static int poiFilesRead(int aiType, vsapiFile aoFile);
	public native static int poisClose();
	/**
	 * Coordinates here are a longitude, the north, south and east bounds, and an altitude, all
	 * long, with no west argument; sitesOpen follows the same pattern.
	 */
	public native static int poisOpen(int aiChannelID, int aiZoneID, int aiSiteID, int aiTypeID, int aiColumnID, String asKeywords, String asHistory, long alLongitude, long alNorth, long alSouth,	long alEast, long alAltitude, int aiFirst, int aiItems, int aiAccuracy, int aiSort);
	public native static int poisRead(int aiType, vsapiPoi aoPOI);
	public native static int privilegesClose();
	public native static int privilegesRead(int aiType, vsapiPrivilege aoPrivilege);
	public native static int productsClose();
	public native static int productsOpen(int aiType, int aiRelatedID, int aiReservable, int aiPriceFrom, int aiPriceTo, int aiSortMethod);
	public native static int productsRead(int aiType, vsapiProduct aoProduct);
	public native static int profile(int aiLimited, String asNickname, String asPortrait, int aiIndustry, String asArea, String asAddress, String asBirthday, String asSkipCode, int aiVerifyCode);
	public native static String remind(int aiReminder, String asAddress, String asTitle, String asContent, String asPass, String asSMS);
	public native static int routesClose();
	public native static int routesOpen(int aiMode);
	public native static int routesRead(int aiType, vsapiRoute aoRoute);
	public native static int signUp(String asAPI, String asCountry, int aiIndustry, String asArea, String asAddress, int aiVerifyCode);
	public native static int siteFilesClose();
	public native static int siteFilesOpen(vsapiSite aoSite, int aiType, int aiID);
	public native static int siteFilesRead(int aiType, vsapiFile aoFile);
	public native static int sitesClose();
	public native static int sitesOpen(int aiChannelID, int aiZoneID, int aiTypeID, int aiColumnID, String asKeywords,	long alLongitude, long alNorth, long alSouth, long alEast, long alAltitude, int aiFirst, int aiItems, int aiFilters);
	public native static int sitesRead(int aiType, vsapiSite aoSite);
	public native static int zoneFilesClose();
	public native static int zoneFilesOpen(vsapiZone aoZone, int aiType, int aiMediaID, int aiPlaceID, int aiFiles);
	public native static int zoneFilesRead(int aiType, vsapiFile aoFile);
	public native static int zonesClose();
	/**
	 * Takes the zone IDs as an int array and uses the same long coordinate pattern as poisOpen.
	 */
	public native static int zonesOpen(int[] aiList, int aiPIN, String asRFID, long alLongitude, long alNorth, long	alSouth, long alEast, long alAltitude, int aiFirst, int aiItems, int aiAccuracy, int aiSiteID, int aiColumnID, int aiSort);
	public native static int zonesRead(int aiType, vsapiZone aoZone);
	//	Phone-related functions. You should derive a subclass of the class vsapiPhone to override its downward callbacks.
	public native static int phoneAccepted(int aiDialogID);
	public native static int phoneDenied(int aiDialogID);
	public native static int phoneBusy(int aiDialogID);
	public native static int phoneHangUp(int aiDialogID);
	public native static int phoneStop(int aiDialogID);
	/**
	 * User IDs go down as long, either one ID or an array for phoneCallN, while the downward
	 * methods of vsapiPhone report them as int.
	 */
	public native static int phoneCall(int aiDialogID, long aiUserID);
	public native static int phoneCallN(int aiDialogID, long[] aoUsers);
	public native static int phoneText(String asText);
	public native static int phoneAudio(vsapiData aoData);
	public native static String phonePlay(int aiDialogID);
	public native static int phonePhoto(vsapiData aoData);
	public native static int phoneImage(vsapiData aoData);
	public native static int friend(vsapiUser	aoUser);
	public native static int	friendInfo(int aiUserID, vsapiUser aoUser);
	public native static int friendsClose();
	public native static int friendsOpen(String asFilter, int aiItems);
	public native static int friendsRead(int aiType, vsapiUser aoUser);

	public native static int ordersClose();
	public native static int ordersOpen(int aiUserID, long alFrom, long alTo, int aiReservable);
	public native static int ordersRead(int aiType, vsapiOrder aoOrder);
	public native static int	order(int aiProfileID, String asDevice, int aiProductID, String asName, String asPhone,	String asPartner, int aiIndustryID);
	public native static int paymentsClose();
	public native static int paymentsOpen();
	public native static int paymentsRead(int aiType, vsapiPayment aoPayment);
	public native static int	payment(String asSession, String asDevice, String asName, int aiCard);
	public native static int sms(vsapiSms msg);
	public native static int scheduleClose();
	public native static int scheduleOpen(int aiUserID, int aiType, int aiID);
	public native static int scheduleRead(int aiType, vsapiSchedule aoSchedule);
	public native static int sourcesClose();
	public native static int sourcesOpen();
	public native static int sourcesRead(vsapiSource aoSource);
	public native static int newFavorite(int aiUserID, int aiType, int aiID);
	public native static int delFavorite(int aiUserID, int aiType, int aiID);
	public native static int getFavorite(int aiUserID, int aiType, vsapiContent aoContent, vsapiFile aoFile);
	public native static int isFavorite(int aiUserID, int aiType, int aiID);
	public native static int updateRss(int aiUserID, int aiMode);//	-1 delete, 0 add
	public native static int verifyPhone(String asPhone, int aiCode);


	//	Cache-related functions
	public native static int cache(vsapiContent aoContent, vsapiFile aoFile, int aiMode, vsapiCache aoCache);
	public native static int cleanUp(int aiMode);
	//	Favorite functions
	public native static int newFavoriteS(int aiType, String asID);
	public native static int delFavoriteS(int aiType, String asID);
	public native static String getFavoriteS(int aiType, int aiIndex);
	public native static int isFavoriteS(int aiType, String asID);


	public native static String getMP4(int aiType, long alID);
	/**
	 * uploadData sends a vsapiData buffer with a file count, while uploadFile names a file by its
	 * path string; both take the from, to and type arguments the same way.
	 */
	public native static int uploadData(int aiFrom, int aiTo, String asType, vsapiData aoData, int aiFiles);

	public native static int uploadFile(int aiFrom, int aiTo, String asType, String asFile);

	public native static int playNotify(int aiNotify);

	public native static int keywordsClose();
	public native static int keywordsOpen(String asKeywords);
	public native static int keywordsRead(int aiType, vsapiKeyword aoKeyword);
	public native static int periodsClose();
	public native static int periodsOpen(int aiContentID, int aiPOIID);
	public native static int periodsRead(int aiType, vsapiPeriod aoPeriod);

	public native static int upgrade(String asModel, int aiMajor, int aiMinor, String asSub, vsapiVersion aoVersion);

}
