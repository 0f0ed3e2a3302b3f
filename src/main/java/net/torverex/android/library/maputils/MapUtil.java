/*
 * Chooses between the Google and AMap map engines, opens a location in the Google Maps app, and
 * shifts coordinates between WGS-84 and GCJ-02. If the app is missing, it offers a download
 * instead. A single lazily created Converter backs both conversion directions:
 * getRectifyPoint(double,double) applies the forward shift, getRectifyPoint2 delegates the reverse
 * to the converter, and the GeoPoint overloads approximate the reverse through gcj2wgs.
 * goToTraffic links the pieces: it shifts the point first, then checks for the app with existsApp
 * before launching it.
 */
package net.torverex.android.library.maputils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import net.torverex.android.library.R;
import net.torverex.android.library.util.ProjectConfig;

/**
 * 地图及定位相关的工具类，主要处理 地图之间纠偏 地图跳转 <br>
 */
public class MapUtil {
	
	//经纬度与E6整数值之间的换算倍数
	public static final double E6 = 1e6;
	
	/**
	 * 用于判断程序所属的地图 <br> MapType.google : 谷歌  MapType.amap : 高德
	 */
	public static enum MapType{
		google ,amap
	}
	/**
	 * Holds the result of the last getMapType call; it is only written there.
	 */
	private static MapType mapType;
	// google地图包名 和 google地图uri
	public static final String GoogleMap_PackageName = "com.google.android.apps.maps";
	public static final String GoogleMap_MapsActivity_ClassName = "com.google.android.maps.MapsActivity";
	public static final String GoogleMap_Uri = "http://ditu.google.cn/maps?hl=zh&mrt=loc&q=";
	/**
	 * 程序使用那种地图的标准仅在此处体现 <br> 程序所使用的地图：google ：谷歌地图  amap：高德地图
	 */
	public static MapType getMapType(Context context) {
		// An "amap" setting in ProjectConfig always wins. Otherwise Google is used whenever the
		// Google Maps library class can be loaded, whatever the setting, and AMap is the fallback.
		if ("amap".equals(ProjectConfig.MapType)) {
			mapType = MapType.amap;
		}else if ("google".equals(ProjectConfig.MapType) && existsGoogleMap(context)) {
			mapType = MapType.google;
		}else if (existsGoogleMap(context)) {
			mapType = MapType.google;
		}else {
			mapType = MapType.amap;
		}
		return mapType;
	}
	
	/**
	 * 高德地图  去坐标系转google地图
	 */
	public static boolean goToTraffic(final Context context, double latitude, double longitude) {
		// The point is shifted to GCJ-02 before it goes into the query, so the URL carries the
		// shifted latitude,longitude pair.
		CPoint cPoint = getRectifyPoint(latitude, longitude);
		String latlng =  String.valueOf(cPoint.latitude) + "," + String.valueOf(cPoint.longitude);
        
		boolean startSuccess = false;
        try {
        	// Without the app installed, no activity is started and the download prompt is shown
        	// instead; any exception while launching is printed and the method returns false.
        	if (MapUtil.existsApp(context, MapUtil.GoogleMap_PackageName)) {
    			if (!TextUtils.isEmpty(latlng)) {
    				String uri = MapUtil.GoogleMap_Uri + latlng;
    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    				intent.addFlags(0);
    				intent.setClassName(MapUtil.GoogleMap_PackageName, MapUtil.GoogleMap_MapsActivity_ClassName);
    				context.startActivity(intent);
    				startSuccess = true;
    			}else {
    				Toast.makeText(context, context.getResources().getString(R.string.no_addr), Toast.LENGTH_SHORT).show();
    			}
			}else {
	            downloadGoogleMap(context);
			}
        } catch (Exception e) {
			e.printStackTrace();
		}
        return startSuccess;
	}
	
	/**
	 * 判断设备中是否有谷歌地图库
	 */
	public static boolean existsGoogleMap(Context context){
		boolean isFound = false;
		try {
			// Loading the class by name detects the Google Maps add-on library; any exception
			// while loading it leaves the result false.
			Class.forName("com.google.android.maps.MapActivity");
			isFound = true;
		} catch (Exception e) {
		}
		return isFound;
	}
	
	/**
	 * 判断手机中是否安装了某个package
	 */
	public static boolean existsApp(Context context, String packageName){
		boolean isFound = false;
		try {
			// NameNotFoundException means the package is absent; flag 0 asks for no extra package
			// details.
			context.getPackageManager().getPackageInfo(packageName, 0);
			isFound = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isFound;
	}
	

	public static void downloadGoogleMap(final Context context){
		new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.is_download_googlemap))
		.setTitle(context.getResources().getString(R.string.no_googlemap))
		.setPositiveButton("是",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Accepting opens the download address taken from string resources with a view
				// intent.
				Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(context.getResources().getString(R.string.download_googlemap_url)));
				context.startActivity(it);
			}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}


	/**
	 * Created on first use by either getRectifyPoint(double,double) or getRectifyPoint2, then
	 * shared by both.
	 */
	private static Converter converter;
	/**
	 * WGS-84转换GCJ-02  <br> WGS-84 : 大地坐标系 用于GPS 和google地图  <br> GCJ-02 : 火星坐标系 用于谷歌国内地图之外的地图
	 */
	public static CPoint getRectifyPoint(double latitude, double longitude) {
		if (converter==null) {
			converter = new Converter();
		}
		return converter.getEncryPoint(longitude, latitude);
	}
	
	/**
	 * GCJ-02转换WGS-84  <br> WGS-84 : 大地坐标系 用于GPS 和google地图  <br> GCJ-02 : 火星坐标系
	 */
	public static CPoint getRectifyPoint(GeoPoint geoPoint) {
		CPoint cPoint = new CPoint();
		// E6 values are integers of degrees times one million, e.g. 39908000 / 1e6 = 39.908
		// degrees.
		double[] latlng = MapUtil.gcj2wgs(geoPoint.getLatitudeE6()/E6, geoPoint.getLongitudeE6()/E6);
		cPoint.latitude = latlng[0];
		cPoint.longitude = latlng[1];
		return cPoint;
	}
	
	/**
	 * GCJ-02转换WGS-84  <br> WGS-84 : 大地坐标系 用于GPS 和google地图  <br> GCJ-02 : 火星坐标系
	 */
	public static CPoint getRectifyPoint(com.amap.mapapi.core.GeoPoint geoPoint) {
		CPoint cPoint = new CPoint();
		double[] latlng = MapUtil.gcj2wgs(geoPoint.getLatitudeE6()/E6, geoPoint.getLongitudeE6()/E6);
		cPoint.latitude = latlng[0];
		cPoint.longitude = latlng[1];
		return cPoint;
	}
	
	/**
	 * GCJ-02转换WGS-84  <br> WGS-84 : 大地坐标系 用于GPS 和google地图  <br> GCJ-02 : 火星坐标系
	 */
	public static CPoint getRectifyPoint2(double latitude, double longitude) {
		if (converter==null) {
			converter = new Converter();
		}
		return converter.getDecryptPoint(longitude, latitude);
	}
	
	
	/**
	 * GCJ-02转换WGS-84  <br> WGS-84 : 大地坐标系 用于GPS 和google地图  <br> GCJ-02 : 火星坐标系
	 */
	private static double[] gcj2wgs(double latitude, double longitude) {
		CPoint cPoint = getRectifyPoint(latitude, longitude);
		double g_latitude = cPoint.latitude;
		double g_longitude = cPoint.longitude;
		
		//偏移差 = 加偏后的经纬度 - 原经纬度
		double c_latitude = g_latitude - latitude;
		double c_longitude = g_longitude - longitude;
		//原经纬度减去偏移差得到近似的WGS-84经纬度
		double log_la = latitude - c_latitude;
		double log_lo = longitude - c_longitude;
		double[] latlng = {log_la, log_lo};
		return latlng;
	}
}
