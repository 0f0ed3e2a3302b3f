/*
 * Converts the distance and compass bearing of points of interest into screen positions for an AR
 * view, and builds popup windows that describe one point. Each mapping method finds the largest
 * distance and scales it so that the farthest point lands at y=0 and a zero distance at the screen
 * height. It places each point straight above the viewer's screen position and rotates it there by
 * its bearing from north. mapPoi2screenPoi4 also builds sized PlaceView labels and pushes
 * overlapping ones apart. The popup builders share one static PopupWindow and its child views, and
 * inflate a layout again only when the requested layout differs from pwLayout.
 */
package net.torverex.android.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenmeto.jni.vsapiPoi;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.ArActivity;
import net.torverex.android.library.R;
import net.torverex.android.library.entity.MyLocation;
import net.torverex.android.library.entity.PoiInfo;
import net.torverex.android.library.entity.ScreenPoi;
import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.entity.Spot.PriceType;
import net.torverex.android.library.widget.PlaceView;

/**
 * All members are static; the only state kept between calls is the shared popup, its bound child
 * views, the label heights and the two slide animations.
 */
public class ArTool {
	/**
	 * These point into whichever layout a popup builder last inflated; PoiMapWindow rebinds only
	 * placeName, so the rest keep pointing into the earlier layout.
	 */
	private static TextView placeName,placeDistance,placeTag,tvCurrency,placeAddress;
	/**
	 * Root view of the layout held by pw; each popup builder replaces its click listener on every
	 * call.
	 */
	private static View contentView;
	/**
	 * Shared popup returned by every builder except poiWindow2; showing a new spot refills the
	 * same views, so a popup already on screen changes its content.
	 */
	private static PopupWindow pw;
	// Layout currently held by pw; -1 marks the short placeinfo window, which binds only some views.
	private static int pwLayout;
	private static ImageView sitePhoto;
	/**
	 * Pixel width bounds for level-1 labels; setSize scales them by 0.6 for level 2 (156 to 48)
	 * and by 0.4 for level 3 (104 to 32).
	 */
	private static final int maxWidth=260;
	private static final int minWidth=80;
	/**
	 * Read from dimension resources at the start of mapPoi2screenPoi4; until that runs they are 0
	 * and setSize would give labels zero height.
	 */
	private static int lHeight,sHeight,mHeight;
	private static final String TAG="AR";
	private static TranslateAnimation mShowAnimation,mHideAnimation;
	private static View vContainerPrice,lay_tag;
	private static TextView tvOriginalPrice,tvFavourablePrice;
	/**
	 * Per-level cap in mapPoi2screenPoi; since each counter is raised before the test, at most
	 * nine points of each level are kept.
	 */
	private static final int MAXNUM = 10;

	/**
	  * 返回生成珊点的集合
	 * @param w: 屏幕宽度
	 * @param h: 屏幕高度
	 * @param location: 我的真实地理位置坐标
	 * @param myPoi: 我的屏幕坐标
	 * @param rawPois: 地图景点
	 * @return
	 */
	public static synchronized List<ScreenPoi> mapPoi2screenPoi(List<Spot> rawPois,int w,int h,MyLocation location,ScreenPoi myPoi)
	{
		// The maximum is seeded from element 0, so an empty list throws IndexOutOfBoundsException
		// before any work is done.
		double maxDistance=rawPois.get(0).getEntryDistance();
		int levelnum1=0,levelnum2=0,levelnum3=0;
		for(int i=0;i<rawPois.size();i++) {
			// 求得最大距离
			if(!(maxDistance>rawPois.get(i).getEntryDistance()))
				maxDistance=rawPois.get(i).getEntryDistance();
		}
		Log.i(TAG,"最远距离:"+maxDistance);
		Log.i(TAG,"我的屏幕坐标("+myPoi.x+","+myPoi.y+")");
		// 将真实距离与屏幕高度的塑模坐标对应起来
		double scaleH=h/maxDistance;
		List<ScreenPoi> records=new ArrayList<ScreenPoi>();
		// In each pass the point starts at the viewer's x, is moved up by its scaled distance,
		// then is rotated by its bearing about myPoi.
		for(int i=0;i<rawPois.size();i++) {
			ScreenPoi screenPoi=new ScreenPoi();
			screenPoi.id=rawPois.get(i).getId();
			screenPoi.x=myPoi.x;
			// Levels split the range into thirds; with maxDistance 9, distances below 3 are level
			// 1, below 6 level 2, and the rest (always including the farthest) level 3.
			if(rawPois.get(i).getEntryDistance()<maxDistance/3){
				screenPoi.level=1;
				levelnum1++;
			}
			else if(rawPois.get(i).getEntryDistance()<(2*maxDistance)/3){
				screenPoi.level=2;
				levelnum2++;
			}
			else{
				screenPoi.level=3;				
				levelnum3++;
			}
				
			// y = h - distance * h / maxDistance; e.g. h=800 and maxDistance=4 km give scaleH=200,
			// so a 1 km point gets y=600 and the farthest gets y=0.
			screenPoi.y=(int) (-(rawPois.get(i).getEntryDistance()*scaleH-h));
			int angle=getAngle(location.getLatitude(),location.getLongitude(),rawPois.get(i).getCenterGeoPoint().getLatitude(), rawPois.get(i).getCenterGeoPoint().getLongitude());
			screenPoi=rotatePoi(myPoi, screenPoi, angle);
			// Counters rise even for points that are dropped, so each level keeps its first nine
			// points in list order and drops any later ones.
			if ((screenPoi.level==1&&levelnum1<MAXNUM)||(screenPoi.level==2&&levelnum2<MAXNUM)||(screenPoi.level==3&&levelnum3<MAXNUM)) {
				records.add(screenPoi);
			}
		}
		return records;
	}
	/**
	  * 返回生成珊点的集合
	 * @param w: 屏幕宽度
	 * @param h: 屏幕高度
	 * @param location: 我的真实地理位置坐标
	 * @param myPoi: 我的屏幕坐标
	 * @param poiInfos: 区域列表
	 * @return
	 */
	public static synchronized List<ScreenPoi> mapPoi2screenPoi2(
			List<PoiInfo> poiInfos, int w, int h, MyLocation location,
			ScreenPoi myPoi) {
		// Same scaling and rotation as mapPoi2screenPoi, except that no level is set and no cap is
		// applied, so every area is returned.
		double maxDistance = poiInfos.get(0).getDistance();
		for (int i = 0; i < poiInfos.size(); i++) {
			// 求得最大距离
			if (!(maxDistance > poiInfos.get(i).getDistance()))
				maxDistance = poiInfos.get(i).getDistance();
		}
		Log.i(TAG, "最远距离:" + maxDistance);
		Log.i(TAG,"我的屏幕坐标(" + myPoi.x + "," + myPoi.y + ")");
		// 将真实距离与屏幕高度的塑模坐标对应起来
		double scaleH = h / maxDistance;
		List<ScreenPoi> records = new ArrayList<ScreenPoi>();
		for (int i = 0; i < poiInfos.size(); i++) {
			ScreenPoi screenPoi = new ScreenPoi();
			screenPoi.id = poiInfos.get(i).getId();
			screenPoi.x = myPoi.x;
			screenPoi.y = (int) (-(poiInfos.get(i).getDistance() * scaleH - h));
			int angle = getAngle(location.getLatitude(),location.getLongitude(),poiInfos.get(i).getC_latitude(), poiInfos.get(i)
					.getC_longitude());
			Log.i(TAG, poiInfos.get(i).getArea_name() + ":" + angle + ","
					+ poiInfos.get(i).getDistance() + "KM");
			screenPoi = rotatePoi(myPoi, screenPoi, angle);
			records.add(screenPoi);
		}
		return records;
	}
	/**
	  * 返回生成珊点的集合,新的拖动算法（新的城市地图） 
	 * @param w: 屏幕宽度
	 * @param h: 屏幕高度
	 * @param location: 我的真实地理位置坐标
	 * @param myPoi: 我的屏幕坐标
	 * @param vsapiPois: 活动（娱乐）列表
	 * @return
	 */
	public static synchronized List<ScreenPoi> mapPoi2screenPoi3(
			List<vsapiPoi> vsapiPois, int w, int h, MyLocation location,
			ScreenPoi myPoi)
	{
		// 坐标以千分之一角秒存储，换算成度
		double la=(double)vsapiPois.get(0).latitude/3600/1000;
		// Example of the conversion: a stored value of 419040000 divided by 3600 and then by 1000
		// gives 116.4 degrees.
		double lo=(double)vsapiPois.get(0).longitude/3600/1000;
		double maxDistance=getDistance(location.getLatitude(), location.getLongitude(),la,lo);
		for(int i=0;i<vsapiPois.size();i++) {
			// 求得最大距离
			double la1=(double)vsapiPois.get(i).latitude/3600/1000;
			double lo1=(double)vsapiPois.get(i).longitude/3600/1000;
			// Distances come from getDistance in kilometres truncated to 0.01; the second loop
			// computes each one again to place the point.
			double dis=getDistance(location.getLatitude(), location.getLongitude(),la1 , lo1);
			if(!(maxDistance>dis))
				maxDistance=dis;
		}
		Log.i(TAG,"最远距离:"+maxDistance);
		Log.i(TAG,"我的屏幕坐标("+myPoi.x+","+myPoi.y+")");
		// 将真实距离与屏幕高度的塑模坐标对应起来
		double scaleH=h/maxDistance;
		List<ScreenPoi> records=new ArrayList<ScreenPoi>();
		for(int i=0;i<vsapiPois.size();i++) {
			ScreenPoi screenPoi=new ScreenPoi();
			screenPoi.id=vsapiPois.get(i).id;
			screenPoi.x=myPoi.x;
			double la1=(double)vsapiPois.get(i).latitude/3600/1000;
			double lo1=(double)vsapiPois.get(i).longitude/3600/1000;
			double dis=getDistance(location.getLatitude(), location.getLongitude(),la1,lo1 );
				
			screenPoi.y=(int) (-(dis*scaleH-h));
			int angle=getAngle(location.getLatitude(),location.getLongitude(),la1,lo1);
			Log.i(TAG,vsapiPois.get(i).sName+":"+"与正北夹角:"+angle+","+dis+"KM");
			screenPoi=rotatePoi(myPoi, screenPoi, angle);
			records.add(screenPoi);
		}
		return records;
	}	
	/**
	 * 返回生成珊点的集合,并保存spot 返回poi所使用
	 * @param ar
	 * @param spots
	 * @return
	 */
	public static synchronized List<PlaceView> mapPoi2screenPoi4(ArActivity ar,
			List<Spot> spots) {
		int h,w;
		// These heights must be set before setSize runs inside the loop below, because it reads
		// them as the label height for each level.
		sHeight=(int) ar.getResources().getDimension(R.dimen.ar_poi_s_height);
		mHeight=(int) ar.getResources().getDimension(R.dimen.ar_poi_m_height);
		lHeight=(int) ar.getResources().getDimension(R.dimen.ar_poi_l_height);
		// The rotation origin is the bottom-centre of the screen: x is half the width and y is the
		// full height.
		w=ar.dm.widthPixels/2;
		h=ar.dm.heightPixels;
		double maxDistance = spots.get(0).getEntryDistance();
		for (int i = 0; i < spots.size(); i++) {
			// 求得最大距离
			if (!(maxDistance > spots.get(i).getEntryDistance()))
				maxDistance = spots.get(i).getEntryDistance();
		}
		Log.i(TAG, "最远距离:" + maxDistance);
		Log.i(TAG, "我的屏幕坐标(" + w+ "," + h + ")");
		// 将真实距离与屏幕高度的塑模坐标对应起来
		double scaleH = h / maxDistance;
		List<PlaceView> records = new ArrayList<PlaceView>();
		for (int i = 0; i < spots.size(); i++) {
			// Spots with a zero latitude or longitude are skipped here, but they were already
			// counted when the maximum distance was found.
			if(spots.get(i).getCenterGeoPoint().getLatitude()==0)continue;
			if(spots.get(i).getCenterGeoPoint().getLongitude()==0)continue;
			PlaceView placeView = new PlaceView(ar.getApplicationContext());
			//关联列表中的ID
			placeView.id_2 = spots.get(i).getId();
			String title = spots.get(i).getab_name();
			String distance;
			// Entry distance is treated as kilometres and shown in metres below 1000; e.g. 1.2345
			// km gives d=1234.5, then 123, then "1.23KM", while 0.85 km gives "850M".
			double d = spots.get(i).getEntryDistance()*1000;
			if (d != 0) {
				if (d>1000) {
					distance = Float.valueOf(((int)(d/10))/100f).toString()+ "KM";
				}
				else distance = Integer.valueOf((int)d).toString() + "M";
			} else
				distance = "N/A";

			if (spots.get(i).getEntryDistance() < maxDistance / 3) {
				placeView.level = 1;
			} else if (spots
					.get(i).getEntryDistance() < (2 * maxDistance) / 3) {
				placeView.level = 2;
			} else {
				placeView.level = 3;
			}
			// Style and text must be set before setSize, which measures placeName's text and picks
			// bounds by level.
			placeView.setSystle(placeView.level);
			placeView.setContent(title, distance);
			//calc angles
			int angle = getAngle(ar.virtualLocation.getLatitude(),
					ar.virtualLocation.getLongitude(),
					spots.get(i).getCenterGeoPoint().getLatitude(),
					spots.get(i).getCenterGeoPoint().getLongitude());

			placeView.angle = angle;
				setSize(placeView);

			// 根据景点转成的屏幕坐标必须要取其相反数（根据正弦 余弦来计算）
			placeView.x = w;
			// Distance scaling as in mapPoi2screenPoi, with the bearing taken from
			// ar.virtualLocation rather than from a passed-in location.
			placeView.y = (int) (-(spots.get(i).getEntryDistance() * scaleH - h));
				// Rotates about (w, h); e.g. with h=800 a point at y=600 and angle 90 ends at
				// (w+200, 800), to the right of the origin.
				placeView = rotatePoi(w, h, placeView, placeView.angle);
				records.add(placeView);

		}
		
		// Overlap handling runs only after every label has its final rotated position, and it
		// moves labels in place.
		dealNear(records,w,h);

		return records;
	}

	/**
	 * 处理重叠 POIS
	 * @param places 带处理数据
	 * @param w
	 * @param h
	 */
	private static void dealNear(List<PlaceView> places,int w,int h) {
		// Each label is tested against every earlier label and only the later one moves, so the
		// first label in the list never moves.
		for (int i = 0; i < places.size(); i++) {
			PlaceView p = places.get(i);
			if (i>0) {
				for (int j = 1; j<=i; j++) {
					PlaceView l = places.get(i-j);
					int d = getPoiDis(p.x,p.y, l.x, l.y);
					// The required spacing is the largest of the mean width and the diagonals from
					// that width with each label's height; e.g. widths 100 and 60 and heights 40
					// and 30 give 80, 89 and 85, so centres must be at least 89 apart.
					int gap = (p.width+l.width)/2;
					int ph2 = p.height*p.height;
					int lh2 = l.height*l.height;
					int ah = (int) Math.sqrt(gap*gap+ph2);
					int bh = (int) Math.sqrt(gap*gap+lh2);
					while (d<gap||d<ah||d<bh) {
						// Labels right of the centre line move further right and others move left;
						// because h is the screen height, labels above the bottom move up. The +1
						// keeps each step non-zero when a size is below 5.
						if (p.x>w) 
							p.x+=p.width/5+1;
						else
							p.x-=p.width/5+1;
						
						if (p.y>h) 
							p.y+=p.height/5+1;
						else
							p.y-=p.height/5+1;
						d = getPoiDis(p.x,p.y, l.x, l.y);
					}
				}
			}
			Log.i(TAG, p.placeName.getText()+":"+p.x+","+p.y);
		}
	}

	/**
	 * Euclidean distance between two screen points, truncated to an int.
	 */
	public static int getPoiDis(int x1,int y1,int x2,int y2) {
		int powl =(x1-x2)*(x1-x2)+(y1-y2)*(y1-y2);
		return (int)Math.sqrt(powl);
	}

	/**
	 * 设置View大小，宽高
	 * @param view
	 */
	private static void setSize(PlaceView view) {
		// Width is the measured text width plus 16 px padding, then clamped by level; e.g. a 300
		// px title becomes 316, which clamps to 260, 156 or 104 for levels 1, 2 and 3.
		TextPaint textPaint=view.placeName.getPaint();  
		float textWidth=Layout.getDesiredWidth(view.placeName.getText(),textPaint);
		view.width=(int) textWidth+16;
		switch (view.level) {
		case 1:
			//			计算Title宽度，高度
			view.height=lHeight;
			if (view.width>maxWidth) {
				view.width=maxWidth;
			}
			else if (view.width<minWidth) {
				view.width=minWidth;
			}
			break;
		case 2:
			//			计算Title宽度，高度
			view.height=mHeight;
			if (view.width>(maxWidth*0.6)) {
				view.width=(int) (maxWidth*0.6);
			}
			else if (view.width<(minWidth*0.6)) {
				view.width=(int) (minWidth*0.6);
			}
			break;
		case 3:
			//			计算Title宽度，高度
			view.height=sHeight;
			if (view.width>(maxWidth*0.4)) {
				view.width=(int) (maxWidth*0.4);
			}
			else if (view.width<(minWidth*0.4)) {
				view.width=(int) (minWidth*0.4);
			}
			break;
		// Any other level leaves the unclamped width and an unchanged height.
		default:
			break;
		}
		Log.i("js671", view.placeName.getText() + ":" + view.width + "*"+ view.height);
	}

	/**
	 * 找出距离最小的POI在poiInfos 中的索引
	 * @param poiInfos
	 * @return
	 */
	public static int getMinDistancePoiIndex(List<PoiInfo> poiInfos){
		// Uses a strict comparison, so on ties the earliest index wins; an empty list throws.
		double minDistance=poiInfos.get(0).getDistance();
		int index=0;
		for(int i=0;i<poiInfos.size();i++) {
			if(minDistance>poiInfos.get(i).getDistance()){
				minDistance=poiInfos.get(i).getDistance();
				index=i;
			}
		}
		return index;
	}
	/**
	 * 根据my location 求得目的地与正北方向的夹角
	 * @param lat1 緯度
	 * @param lng1 経度
	 * @param lat2 景点緯度
	 * @param lng2 景点経度
	 * @return
	 */
	private static int getAngle(double lat1, double lng1, double lat2,double lng2) {
		// Bearing is clockwise from north in whole degrees, from t = |dlng| / |dlat| and the
		// quadrant. From (30,120), a target at (31,121) gives 45 and one at (29,121) gives 135. If
		// the latitudes or the longitudes are equal, no branch matches and the result stays 0.
		int r = 0;
		double t = Math.abs(lng1 - lng2) / Math.abs(lat1 - lat2);
		if (lat1 < lat2 && lng1 < lng2)
			r = (int) (Math.atan(t) * 180 / Math.PI);
		else if (lat1 > lat2 && lng1 < lng2)
			r = (int) (180 - Math.atan(t) * 180 / Math.PI);
		else if (lat1 > lat2 && lng1 > lng2)
			r = (int) (180 + Math.atan(t) * 180 / Math.PI);
		else if (lat1 < lat2 && lng1 > lng2)
			r = (int) (360 - Math.atan(t) * 180 / Math.PI);
		return r;
	}
	/**
	 * 根据原点，旋转点和角度
	 * 求得旋转点相对于原点的坐标
	 * @param my
	 * @param poi
	 * @param m
	 * @return
	 */
	public static ScreenPoi rotatePoi(ScreenPoi my, ScreenPoi poi, float m) {
		// With screen y growing downward this turns the point clockwise by m degrees about my; a
		// point straight above turned 90 ends up to the right. poi is changed in place and
		// returned.
		double s = Math.sin(Math.PI * m / 180), c = Math.cos(Math.PI * m / 180);
		double tmpY, tmpX;
		tmpY = poi.y - my.y;
		tmpX = poi.x - my.x;
		poi.y = tmpY * c + tmpX * s + my.y;
		poi.x = tmpX * c - tmpY * s + my.x;
		return poi;
	}
	/**
	 * 功能:针对PlaceView 类用已计算角度
	 * 求得旋转点相对于原点的坐标
	 * @param w 源点x
	 * @param h 源点y
	 * @param view 旋转点相对于原点的坐标
	 * @param m m 为顺时针旋转角度
	 * @return
	 */
	public static PlaceView rotatePoi(int w,int h,PlaceView view,float m) {
		// Same rotation as the ScreenPoi version, with both results truncated to int before they
		// are stored.
		double s = Math.sin(Math.PI * m / 180), c = Math.cos(Math.PI * m / 180);
		double tmpY, tmpX;
		tmpY = view.y - h;
		tmpX = view.x - w;
		view.y = (int) (tmpY * c + tmpX * s + h);
		view.x = (int) (tmpX * c - tmpY * s + w);
		return view;
	}
	
	/**
	 * 求２点间距离
	 */
	public static double getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);

		// Haversine formula on the sphere; the radius 6378137 m divided by 1000 gives kilometres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * (6378137 / 1000.0);
		// Truncates rather than rounds to two decimals, e.g. 1.2399 km becomes 1.23.
		int temp = (int) (s * 100);
		s = temp / 100.0;
		return s;
	}
	/**
	 * 求弧度
	 * @param d
	 * @return
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
	// 单例机模式pop Window
	public static PopupWindow popupWindow(final Context context, final Spot spot, final Intent intent) {
		// The full placeinfo layout is inflated and all its views are bound only when pw is
		// missing or holds another layout; later calls with this layout only refill the views.
		if (pw == null || pwLayout != R.layout.placeinfo) {
			pwLayout = R.layout.placeinfo;
			contentView = LayoutInflater.from(context).inflate(
					R.layout.placeinfo, null);
			placeName = (TextView) contentView.findViewById(R.id.place_name);
			placeDistance = (TextView) contentView
					.findViewById(R.id.place_distance);
			placeAddress=(TextView) contentView.findViewById(R.id.TextView_address);
			placeTag=(TextView) contentView.findViewById(R.id.TextView_tag);
			vContainerPrice=contentView.findViewById(R.id.container_price);
			tvCurrency = (TextView) contentView.findViewById(R.id.tvCurrency);
			tvFavourablePrice = (TextView) contentView.findViewById(R.id.favourable_price);
			tvOriginalPrice = (TextView) contentView.findViewById(R.id.original_price);
			sitePhoto = (ImageView) contentView.findViewById(R.id.site_photo);
			lay_tag=contentView.findViewById(R.id.lay_tag);
			pw = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
		}
		String distance;
		double d = spot.getEntryDistance();
		if (d != 0) {// 保留一位小数
			// Truncates to one decimal, e.g. 2.678 km gives 26.78, then 26, then "2.6KM"; exactly
			// zero shows "N/A".
			distance = Double.valueOf((int) (d * 10) / 10.0).toString() + "KM";
		} else
			distance = "N/A";
		placeName.setText(spot.getab_name());
		placeDistance.setText(distance);
		placeAddress.setText(spot.getAddress());
		// getLabel must not be null; an empty label hides the tag row, and commas become spaces,
		// so "a,b" shows as "a b".
		if(spot.getLabel().equals(""))
		{
			lay_tag.setVisibility(View.GONE);
		}
		else{
			lay_tag.setVisibility(View.VISIBLE);
			String tag = "";
			if (spot.getLabel().contains(",")) {
				tag = spot.getLabel().replace(",", " ");
			} else {
				tag = spot.getLabel();
			}
			placeTag.setText(tag);
		}
		
		// "#.##" drops trailing zeros and keeps at most two decimals, so 35.0 shows as "35" and
		// 12.5 as "12.5".
		DecimalFormat df=new DecimalFormat("#.##");
		// If price_type matches none of the three cases, the shared price views keep whatever the
		// previous call set.
		if(spot.price_type.equals(PriceType.noTicket)){
			vContainerPrice.setBackgroundDrawable(null);
			tvCurrency.setVisibility(View.GONE);
			tvFavourablePrice.setText(R.string.no_favourable_price);
			tvFavourablePrice.setTextColor(context.getResources().getColor(R.color.font_price));
			tvOriginalPrice.setVisibility(View.VISIBLE);
			tvOriginalPrice.setText(context.getResources().getString(R.string.original_ticket_price_head)+df.format(spot.getOriginalPrice()));
		}
		else
		if(spot.price_type.equals(PriceType.hasTicket)){
			vContainerPrice.setBackgroundResource(R.drawable.price_icon);
			tvCurrency.setVisibility(View.VISIBLE);
			tvFavourablePrice.setTextColor(context.getResources().getColor(R.color.white));
			tvFavourablePrice.setText(""+df.format(spot.getFavourablePrice()));
			tvOriginalPrice.setVisibility(View.VISIBLE);
			tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			tvOriginalPrice.setText(context.getResources().getString(R.string.original_ticket_price_head)+df.format(spot.getOriginalPrice()));
		}
		else
		if(spot.price_type.equals(PriceType.free)){
			vContainerPrice.setBackgroundDrawable(null);
			tvCurrency.setVisibility(View.GONE);
			tvOriginalPrice.setVisibility(View.GONE);
			tvFavourablePrice.setText(R.string.ticket_free);
			tvFavourablePrice.setTextColor(context.getResources().getColor(R.color.font_price));
		}
		// 载入图片
		boolean isloadedImg = false;
		Drawable loadImage = null;
		String imageUrl = spot.getImageUrl();
		// A cached soft reference whose drawable was already collected is removed, which sends the
		// photo down the async load path below.
		if (AsyncImageLoader.imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = AsyncImageLoader.imageCache
					.get(imageUrl);
			if (softReference.get() != null) {
				isloadedImg = true;
				loadImage = softReference.get();
			} else
				AsyncImageLoader.imageCache.remove(imageUrl);
		}
		
		// An empty URL shows the placeholder; otherwise the cached drawable is used, or a loading
		// image is shown until the async callback replaces it.
		if (imageUrl.equals("")) {
			sitePhoto.setImageResource(R.drawable.ar_photo_bg_p);
		} else {
			if (isloadedImg)
				sitePhoto.setImageDrawable(loadImage);
			else {
				sitePhoto.setImageResource(R.drawable.ar_photo_load_bg);
				AsyncImageLoader loadImg = new AsyncImageLoader(context);
				loadImg.loadDrawable(spot.getImageUrl(), "",
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(
									Drawable imageDrawable,
									String imageUrl, String usr) {
								// A null result from the loader falls back to the same placeholder
								// used for an empty URL.
								if (imageDrawable != null) {
									sitePhoto
											.setImageDrawable(imageDrawable);
								} else
									sitePhoto
											.setImageResource(R.drawable.ar_photo_bg_p);
								sitePhoto.invalidate();
							}

							@Override
							public void bmpLoaded(Bitmap rawbm) {
							}
						}, false);
			}
		}
		// 设置点击事件
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(intent);
			}
		});
		return pw;
	}
	/**
	 * 地图上POI可点击到的Window
	 * @param context
	 * @param st
	 * @return
	 */
	public static PopupWindow PoiMapWindow(final Context context,String st){
		// Only the title view is bound for this layout; the next call to another builder sees a
		// different pwLayout and inflates its own layout again.
		if(pw==null || pwLayout != R.layout.map_pop_view){
			pwLayout = R.layout.map_pop_view;
			contentView=LayoutInflater.from(context).inflate(R.layout.map_pop_view, null);
			placeName=(TextView) contentView.findViewById(R.id.textViewTitle);
			pw = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
		}
		placeName.setText(st);
		return pw;
	}
	/**poi datail
	 * 地图 ,搜索 界面窗口
	 * @param activity
	 * @param spot
	 * @param listener
	 * @param isShow  -- 是否显示距离信息
	 * @return
	 */
	public static PopupWindow poiWindow(Activity activity,
			Spot spot,OnClickListener listener, boolean isShow) {
		// Same fill logic as popupWindow for a Spot, but with the popup layout, a distance row
		// that isShow can hide, and a click listener supplied by the caller.
		if (pw == null || pwLayout != R.layout.popup) {
			pwLayout = R.layout.popup;
			contentView = LayoutInflater.from(activity).inflate(
					R.layout.popup, null);
			placeName = (TextView) contentView.findViewById(R.id.place_name);
			placeDistance = (TextView) contentView
					.findViewById(R.id.place_distance);
			placeAddress=(TextView) contentView.findViewById(R.id.TextView_address);
			placeTag=(TextView) contentView.findViewById(R.id.TextView_tag);
			vContainerPrice=contentView.findViewById(R.id.container_price);
			tvCurrency=(TextView) contentView.findViewById(R.id.tvCurrency);
			tvFavourablePrice=(TextView) contentView.findViewById(R.id.favourable_price);
			tvOriginalPrice=(TextView) contentView.findViewById(R.id.original_price);
			sitePhoto = (ImageView) contentView.findViewById(R.id.site_photo);
			lay_tag=contentView.findViewById(R.id.lay_tag);
			pw = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
		}
		String distance;
		double d = spot.getEntryDistance();
		if (d != 0) {
			// 保留一位小数
			distance = Double.valueOf((int) (d * 10) / 10.0).toString() + "KM";
		} else
			distance = "N/A";
		placeName.setText(spot.getab_name());
		placeDistance.setText(distance);
		// Visibility is set in both cases because the view is reused and may have been hidden by
		// an earlier call.
		if (!isShow) {
			placeDistance.setVisibility(View.GONE);
		} else
			placeDistance.setVisibility(View.VISIBLE);
		placeAddress.setText(spot.getAddress());
		if(spot.getLabel().equals(""))
		{
			lay_tag.setVisibility(View.GONE);
		}
		else{
			lay_tag.setVisibility(View.VISIBLE);
			String tag = "";
			if (spot.getLabel().contains(",")) {
				tag = spot.getLabel().replace(",", " ");
			} else {
				tag = spot.getLabel();
			}
			placeTag.setText(tag);
		}
		
		DecimalFormat df=new DecimalFormat("#.##");
		if(spot.price_type.equals(PriceType.noTicket)){
			vContainerPrice.setBackgroundDrawable(null);
			tvCurrency.setVisibility(View.GONE);
			tvFavourablePrice.setText(R.string.no_favourable_price);
			tvFavourablePrice.setTextColor(activity.getResources().getColor(R.color.font_price));
			tvOriginalPrice.setVisibility(View.VISIBLE);
			tvOriginalPrice.setText(activity.getResources().getString(R.string.original_ticket_price_head)+df.format(spot.getOriginalPrice()));
		}
		else
		if(spot.price_type.equals(PriceType.hasTicket)){
			vContainerPrice.setBackgroundResource(R.drawable.price_icon);
			tvCurrency.setVisibility(View.VISIBLE);
			tvFavourablePrice.setTextColor(activity.getResources().getColor(R.color.white));
			tvFavourablePrice.setText(""+df.format(spot.getFavourablePrice()));
			tvOriginalPrice.setVisibility(View.VISIBLE);
			tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			tvOriginalPrice.setText(activity.getResources().getString(R.string.original_ticket_price_head)+df.format(spot.getOriginalPrice()));
		}
		else
		if(spot.price_type.equals(PriceType.free)){
			vContainerPrice.setBackgroundDrawable(null);
			tvCurrency.setVisibility(View.GONE);
			tvFavourablePrice.setText(R.string.ticket_free);
			tvOriginalPrice.setVisibility(View.GONE);
			tvFavourablePrice.setTextColor(activity.getResources().getColor(R.color.font_price));
		}
		// 载入图片
		boolean isloadedImg = false;
		Drawable loadImage = null;
		String imageUrl = spot.getImageUrl();
		if (AsyncImageLoader.imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = AsyncImageLoader.imageCache
					.get(imageUrl);
			if (softReference.get() != null) {
				isloadedImg = true;
				loadImage = softReference.get();
			} else
				AsyncImageLoader.imageCache.remove(imageUrl);
		}
		if (imageUrl.equals("")) {
			sitePhoto.setImageResource(R.drawable.ar_photo_bg_p);
		} else {

			if (isloadedImg)
				sitePhoto.setImageDrawable(loadImage);
			else {
				sitePhoto.setImageResource(R.drawable.ar_photo_load_bg);
				AsyncImageLoader loadImg = new AsyncImageLoader(activity);
				loadImg.loadDrawable(spot.getImageUrl(), "",
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(
									Drawable imageDrawable,
									String imageUrl, String usr) {
								if (imageDrawable != null) {
									sitePhoto
											.setImageDrawable(imageDrawable);
								} else
									sitePhoto
											.setImageResource(R.drawable.ar_photo_bg_p);
								sitePhoto.invalidate();
							}

							@Override
							public void bmpLoaded(Bitmap rawbm) {
							}
						}, false);
			}
		}
		// 设置点击事件
		contentView.setOnClickListener(listener);
		return pw;
	}
	
	/**
	 * Poi 数据生成窗口
	 * @param context： window's content
	 * @param poi ： 活动或娱乐
	 * @param listener 点击事件
	 * @return
	 */
	public static PopupWindow poiWindow2(final Context context,final vsapiPoi poi,OnClickListener listener){
		// Builds a fresh popup on every call; the local pw hides the shared field, so neither the
		// shared popup nor pwLayout changes.
		final View view=LayoutInflater.from(context).inflate(R.layout.poi_window, null);
		TextView name=(TextView) view.findViewById(R.id.poi_name);
		final ImageView img=(ImageView) view.findViewById(R.id.poi_img);
		PopupWindow pw=new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		name.setText(poi.sName);
		String url= poi.sImage;
		if(!TextUtils.isEmpty(url)){
			AsyncImageLoader loadImg = new AsyncImageLoader(context);
			loadImg.loadDrawable(url, "",
					new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl, String usr) {
							// A null drawable leaves whatever image the layout already gives
							// poi_img.
							if(imageDrawable!=null){
								img.setImageDrawable(imageDrawable);
								Log.e("Bitmap", imageDrawable.getIntrinsicHeight()+"+"+imageDrawable.getIntrinsicWidth());
							}
							img.invalidate();
						}
						
						@Override
						public void bmpLoaded(Bitmap rawbm) {
						}
					}, false);
		}
		else {
			img.setImageResource(R.drawable.ar_photo_bg);
		}
			// 设置点击事件
		view.setOnClickListener(listener);		
		return pw;
	}
	
	/**
	 * 区域popup窗口 区域启动起来
	 * @param context：ar界面
	 * @param id：区域id
	 * @param name：区域名字
	 * @param distance
	 * @param imageUrl
	 * @return
	 */
	public static PopupWindow popupWindow(final Context context, int id,
			final String name, String distance, String imageUrl,final Intent intent) {
		// Inflates the placeinfo layout but binds only name, distance and photo; since pwLayout is
		// then -1, a later call for a full spot inflates and binds everything again.
		if (pw == null || pwLayout != -1) {
			pwLayout = -1;
			contentView = LayoutInflater.from(context).inflate(
					R.layout.placeinfo, null);
			placeName = (TextView) contentView.findViewById(R.id.place_name);
			placeDistance = (TextView) contentView
					.findViewById(R.id.place_distance);
			sitePhoto = (ImageView) contentView.findViewById(R.id.site_photo);
			pw = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
		}
		placeName.setText(name);
		placeDistance.setText(distance);
		// No cache lookup is made here; the image is requested on every call, and the callback
		// swaps the loading background for the plain frame.
		sitePhoto.setBackgroundResource(R.drawable.ar_photo_load_bg);
		AsyncImageLoader loadImg = new AsyncImageLoader(context);
		loadImg.loadDrawable(imageUrl, "",
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String mapUrl, String photoUrl) {
						sitePhoto.setBackgroundResource(R.drawable.ar_photo_bg_p);
						if (sitePhoto.getDrawable() != null)
							sitePhoto.setImageDrawable(null);
						sitePhoto.setImageDrawable(imageDrawable);
					}

					@Override
					public void bmpLoaded(Bitmap rawbm) {
					}
				}, false);
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(intent);
			}
		});
		return pw;
	}
	/**
	 * 创建show动画
	 * @param searchLayout
	 */
	public static void show(final View searchLayout) {
		// The animation is created once and reused; its listener is set on each call for the given view.
		if (mShowAnimation == null) {
			// Slides the view from one view-height above its place down to rest over 250 ms; the
			// animation object is built once and reused.
			mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			mShowAnimation.setDuration(250);
		}
		// Because the animation is shared, the listener set by the latest call is the one that
		// receives its callbacks.
		mShowAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The view is made visible at the start, so it shows during the slide even if it
				// was hidden before.
				searchLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		searchLayout.startAnimation(mShowAnimation);
	}
	/**
	 * 创建hide动画
	 * @param searchLayout
	 */
	public static void hide(final View searchLayout) {
		if (mHideAnimation == null) {
			// Slides from the resting place up by the view's own height over 250 ms, built once
			// and reused like the show animation.
			mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			mHideAnimation.setDuration(250);
		}
		mHideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE is set only when the slide ends; it hides the view while keeping its
				// layout space.
				searchLayout.setVisibility(View.INVISIBLE);
			}
		});
		searchLayout.startAnimation(mHideAnimation);
	}
}
