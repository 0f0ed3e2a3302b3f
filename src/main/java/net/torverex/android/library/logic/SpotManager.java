/*
 * Wraps the native vsapi query library for the app's travel screens: scenic zones, points of
 * interest, columns, products, contents, attachment files and map tiles. Each query runs the same
 * sequence: an Open call returns a row count, one Read per index fills a fresh native struct, and
 * a matching Close ends it, with rows copied into app entities such as Spot and MyContent.
 * Coordinates go to the library as degrees times 3600000 and are divided back on read. Many query
 * methods are static synchronized on the class, while getZone uses its own lock object. The
 * remaining helpers pick sized image URLs, scale heat values, load and sample bitmaps, and parse
 * ticket-date JSON.
 */
package net.torverex.android.library.logic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiColumn;
import com.fenmeto.jni.vsapiContent;
import com.fenmeto.jni.vsapiFile;
import com.fenmeto.jni.vsapiMap;
import com.fenmeto.jni.vsapiPoi;
import com.fenmeto.jni.vsapiProduct;
import com.fenmeto.jni.vsapiZone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.torverex.android.library.R;
import net.torverex.android.library.entity.MapPieceInfo;
import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.entity.MyLocation;
import net.torverex.android.library.entity.Photo;
import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.geo.GeoPoint;
import net.torverex.android.library.maputils.CPoint;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.service.service;
import net.torverex.android.library.util.DES;
import com.torvomex.itravel.tools.ImageFileHelper;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.SdCardTool;
import net.torverex.android.library.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpotManager {
	
	private static final String TAG = "SpxotManager";
	
	/**
	 * Byte cap passed to ImageFileHelper when reading or downloading cached images: 128 * 1024 =
	 * 131072 bytes.
	 */
	private static final int MAX_SIZE=128*1024;  //最大文件大小

	/**
	 * Size tokens that checkPoiUrl looks for in an image URL; when several appear, the order of
	 * this array decides which token wins, not their position in the URL.
	 */
	private static final String[] item={"1280x800","800x1280",
			"1024x768","768x1024","800x480","480x800"};

	/**
	 * Monitor used only by getZone. It is a different object from the SpotManager class monitor
	 * that the static synchronized methods take, so getZone is not serialized against them.
	 */
	private static Object lock=new Object();//锁
	
	/**
	 * Comma-joined type IDs from R.array.PoisFilter, built by initEnv and checked in getPois; it
	 * stays empty until initEnv has run.
	 */
	private static String poisFilter="";
	/**
	 * Fills poisFilter only while it is still empty, putting a comma before each entry, so entries
	 * "3" and "7" give ",3,7". A missing array resource leaves it empty and is ignored.
	 */
	public static void initEnv(Context ctx){
		if (TextUtils.isEmpty(poisFilter)){
			try{
				String[] temp=ctx.getResources().getStringArray(R.array.PoisFilter);
				if (temp!=null&&temp.length>0){
					for(String tmp:temp)
						poisFilter+=","+tmp;
				}
			}catch (Resources.NotFoundException e){}
		}
	}
	
    /**
     * Lists POIs as MyContent around service.realLocation. With contentId 0 the query is centred
     * on that location with a search distance of 100000000. Any other contentId sends zero
     * coordinates and zero distance along with the id. Apart from using realLocation instead of
     * myLocation, it follows the same steps as the seven-argument overload.
     */
    public static synchronized List<MyContent> getTrList(int columnid,String typeid, int contentId,int PAGESIZE,int page,String keyword,int aisort, int temp){

		List<MyContent> ContentList=new ArrayList<MyContent>();

		double la=0;
		double lo=0;
		int dis=0;
		checkKeyword(keyword);
    	if(contentId==0){
    		la=service.realLocation.getLatitude();
    		lo=service.realLocation.getLongitude();
    		dis=100000000;
    	}
    	
    	int max=0;
		Log.e("TA", contentId+"+"+dis);
		// Degrees become integer units of 1/3600000 degree, so longitude 116.4 gives 419040000;
		// the cast truncates toward zero.
		int liPois = vsapi.poisOpen(0,0,0,columnid,contentId,typeid,keyword,(long)(lo*3600000),(long)(la*3600000),0,0,dis,page,PAGESIZE,aisort,2);
		for (int l=0;l<liPois;l++)
		{
			vsapiPoi aPoi = new vsapiPoi();
			MyContent vaCotent = new MyContent();
			vsapi.poisRead(l, aPoi);
			vaCotent.setId(aPoi.id);							// vsapiPoi
			vaCotent.setsType(typeid);
			vaCotent.setContentId(aPoi.uContentID);             //vsapiPoi
			// Integer division drops the fraction, so a list price of 8850 becomes 88; zero or
			// negative prices become 0.
			vaCotent.setPrice(aPoi.uListPrice<=0? 0 : aPoi.uListPrice/100);   // vsapiPoi
			vaCotent.setIcon(aPoi.sIcon);                 		//vsapiPoi
			vaCotent.setBady(aPoi.sDescription);                //vsapiPoi
			vaCotent.setAddress(aPoi.sAddress);	//vsapiPoi
			vaCotent.setName(aPoi.sName);                      //vsapiPoi
			
			// A zero latitude or longitude counts as no position, so the location point is left
			// unset.
			if (aPoi.longitude!=0&&aPoi.latitude!=0)
				vaCotent.setLocationPoint(new GeoPoint(aPoi.latitude/3600000.0,aPoi.longitude/3600000.0));  
			vaCotent.setReferenceGeoPoint(new GeoPoint(service.realLocation.getLatitude(),
					service.realLocation.getLongitude()));
			
			vaCotent.setLabel(aPoi.sColumns);                  //vsapiPoi
			
			// Tracks the largest view count on this page so the second pass can scale each item's
			// heat against it.
			if(max<aPoi.uViewed)
				max=aPoi.uViewed;
			
			vaCotent.setHot(aPoi.uViewed);	//vsapiPoi enflame
			vaCotent.setRank(aPoi.uRank);
			vaCotent.setuRankUsers(aPoi.uRankUsers);

			ContentList.add(vaCotent);
		}
		// This runs only after all rows are read, because check needs the page maximum; see check
		// for how the heat level is computed.
		for(int i=0;i<ContentList.size();i++){
			ContentList.get(i).setHot(check(max,ContentList.get(i).getHot()));
		}
		// Closes the result set opened by poisOpen, so every poisRead must come before it.
		vsapi.poisClose();
		return ContentList;
    }
      
    public static enum ImageFitType {LARGER,LESS,CLOSEST};
    /**
     * Picks, from a dot-separated list of "WxH" tokens, the one whose pixel area best fits w*h.
     * CLOSEST minimises the absolute difference. LARGER prefers the smallest area not below w*h,
     * and LESS the largest area not above it; each falls back to the first parsed token when none
     * qualifies. Tokens without exactly one "x" or with non-numeric parts are skipped, and the
     * result is null for empty input. Example: "1280x800.800x480" with 800x480 and CLOSEST gives
     * differences 640000 then 0, so "800x480" is returned.
     */
    public static String getFitPhotoSize(String size,int w,int h,ImageFitType type){
    	int wh=w*h;
    	String ret_size=null;
        if (!TextUtils.isEmpty(size)){
        	int d=Integer.MIN_VALUE;
        	String[] sizes=size.split("[.]");
        	for(String s:sizes){
        		if (!TextUtils.isEmpty(s)&&-1!=s.indexOf("x")){
        			String[] t_size=s.split("x");
        			if (t_size.length==2){
        				try{
	        				int w1=Integer.valueOf(t_size[0]);
	        				int h1=Integer.valueOf(t_size[1]);
		    				int d1;
		    				if (ImageFitType.LARGER.equals(type))
		    					d1=w1*h1-wh;
		    				else if (ImageFitType.LESS.equals(type))
		    					d1=wh-w1*h1;
		    				else
		    					d1=Math.abs(w1*h1-wh);
		    				// Integer.MIN_VALUE marks that no candidate has been seen yet. The
		    				// first parsed size is always accepted, even when its difference is
		    				// negative. After that, a non-negative difference replaces a
		    				// negative one or a larger one.
		    				if (Integer.MIN_VALUE==d){
		    					d=d1;
		    					ret_size=s;
		    				}else{
		    					if (d1>=0&&(d<0||d>d1)){
		    					d=d1;
	    					    ret_size=s;	
		    					}
		    				}
        				}catch(NumberFormatException e){}
        			}
        		}
        	}
        	return ret_size;
        }
		return ret_size;
    }
    
    public static String getFitPhotoSizeURL(String url,int w,int h,ImageFitType type){
    	String size=null;
    	if (!TextUtils.isEmpty(url)){
    		String t_url=url.toLowerCase();
    		int i=t_url.lastIndexOf("_.");
    		if (-1!=i&&t_url.length()>i+2){
    			int j=t_url.lastIndexOf(".");
    			if (j>i+2){
    				String sizes=t_url.substring(i+2, j);
    				String ext=t_url.substring(j);
        			String head=t_url.substring(0, i);
        			String s=getFitPhotoSize(sizes,w,h,type);
        			if (!TextUtils.isEmpty(s)){
        				size=head+"."+s+ext;
        			}
    			}
    		}
    	}
    	return size;
    }
   
    /**
     * Sets each photo's small URL from its cache URL; a URL with no fitting size sets it to null.
     * Photos with an empty cache URL are left unchanged.
     */
    public static void setSmallPhotoList(List<Photo> lstPhotoes,int w,int h,ImageFitType type){
		if (lstPhotoes!=null&&lstPhotoes.size()>0){
			for(Photo item:lstPhotoes){
				String url=item.getCache();
				if (!TextUtils.isEmpty(url)){
					String smallUrl=getFitPhotoSizeURL(url, w, h, type);
					item.setSmallURL(smallUrl);//小图
				}
			}
		}
	}
    
    /**
     * Mirror of setSmallPhotoList that stores the result as the big URL; a URL without a fitting
     * size stores null.
     */
    public static void setBigPhotoList(List<Photo> lstPhotoes,int w,int h,ImageFitType type){
		if (lstPhotoes!=null&&lstPhotoes.size()>0){
			for(Photo item:lstPhotoes){
			    String url=item.getCache();
				if (!TextUtils.isEmpty(url)){
					String bigUrl=getFitPhotoSizeURL(url, w, h, type);
					item.setBigURL(bigUrl);//大图
				}
			}
		}
	}
  
  //根据关键字获取景区信息	zones
	public static int getZone(String keyword,int[] _columnId,int contentId,
			MyLocation myLocation,double[] location,long distance,
			int page, int pagesize, int product, int sort, List<Spot> spots,Activity activity)
    {
    	// Appends to spots the zones matching keyword, column ids, content id and bounding box,
    	// and returns the native row count, or 0 when the activity is gone. location holds
    	// longitude1, latitude1, latitude2, longitude2 in that order, which differs from the order
    	// zonesOpen takes them.
    	synchronized(lock){
    		Log.d("slow", "getZone");
    		// Returning before zonesOpen means no result set was opened, so no zonesClose is
    		// needed on this path.
    		if (Util.isAppDead(activity))
    			return 0;
    		double longitude1=location[0];
    	    double latitude1=location[1];
    	    double latitude2=location[2];
    	    double longitude2=location[3];


    	    //对传入的columnid进行预处理。
    	    int[] columnId=checkColumnId(_columnId);
    	    // keyword must not be null here, since equals is called on it.
    	    if (!keyword.equals(""))
    	    	checkKeyword(keyword);

    		int lizone = vsapi.zonesOpen(columnId, contentId, keyword, (long)(longitude1*3600000),(long)(latitude1*3600000), (long)(longitude2*3600000), (long)(latitude2*3600000),distance,product,0,0,page,pagesize,sort);
    		if(lizone>0){
    			Log.i(TAG, "获取景区数:"+lizone);
  		    	for (int i=0;i<lizone;i++)
  		    	{
  		    		Spot spot = new Spot();
  		    		vsapiZone zone = new vsapiZone();
  		    		//将查询结果按照索引位置填充到 vsapiZone 中
  		    		vsapi.zonesRead(i, zone);
 
  		    		spot.setId(zone.id);
  		    		spot.setContentId(zone.uContentID);
  		    		spot.setArea_name(zone.sName);// 景区名称字符串。
  		    		spot.setab_name(zone.sAbName);
  		    		spot.setAddress(zone.sAddress);	   //景区地址字符串
  		    		spot.setuRank(zone.uRank);
  		    		spot.setuRankUsers(zone.uRankUsers);
					// The library's -1 means no price and is mapped to 0 before dividing by
					// ProjectConfig.price_divisor; with a divisor of 100, 8800 would become 88.0.
					int listPrice = zone.iListPrice == -1 ? 0 : zone.iListPrice;
					int price = zone.iPrice == -1 ? 0 : zone.iPrice;
  		    		spot.setOriginalPrice((double) listPrice / ProjectConfig.price_divisor);    		/*  景点原价 ex.88.00 元*/
  		    		spot.setFavourablePrice((double) price / ProjectConfig.price_divisor);  	/*  景点优惠价 ex.79.90 元*/
  		    		spot.setIconUrl(zone.sIcon);                  	//景区图标图片 URL 字符串。
					// The type is decided from the raw values, not the mapped ones. A list price
					// above 0 with a price above 0 gives hasTicket, and a list price above 0 with
					// a price of 0 or -1 gives noTicket. A list price of 0 or less gives free.
					if (zone.iListPrice > 0) {
						if (zone.iPrice > 0) {
							spot.price_type = Spot.PriceType.hasTicket;
						} else {
							spot.price_type = Spot.PriceType.noTicket;
						}
					} else {
						spot.price_type = Spot.PriceType.free;
					}

					Log.w("js672", spot.getab_name() + ":zone.iListPrice=" + zone.iListPrice
							+ ",zone.iPrice=" + zone.iPrice + ",PriceType=" + spot.price_type);

  		    		//主入口点
					if (zone.longitude != 0 && zone.latitude != 0) {
						spot.setEntryPoint(new GeoPoint(zone.latitude / 3600000.0, zone.longitude / 3600000.0));
						spot.setCenterGeoPoint(new GeoPoint(zone.latitude / 3600000.0, zone.longitude / 3600000.0));
					}

  		    		spot.setReferenceGeoPoint(new GeoPoint(myLocation.getLatitude(),
  		    				myLocation.getLongitude()));
  		    		spot.setImageUrl(zone.sImage);
  		    		spot.setLabel(zone.sColumns);
  		    		
  		    		spots.add(spot);
  		    	}
    		}
    		// Runs whether or not any rows were found, pairing with the zonesOpen above.
    		vsapi.zonesClose();
    		return lizone;
    	}
    }
	
  /**
   * Builds Spot entries from a getPois radius query centred on myLocation with the given distance,
   * page, pagesize and sort, and keeps the raw vsapiPoi on each spot. The return value is
   * spots.size(), which also counts entries the list held before the call.
   */
  public static synchronized int getSpotsFromVsapiPoi(String keyword,int[] _columnId,int contentId,
			                     MyLocation myLocation,double[] location,long distance,int page,int pagesize,
			                     int product,int sort, List<Spot> spots)
 {
// 开 始 查 询 景 点 信 息

 List<vsapiPoi> pois = getPois(0, 0,0, null, null, myLocation.getLatitude(), myLocation.getLongitude(), 0, 0, distance, page, pagesize,sort);
 if (pois!=null){
 	for(int i=0;i<pois.size();i++){
 		vsapiPoi poi=pois.get(i);
 		Spot spot=new Spot();
 		spot.setId(poi.id);
 		spot.setContentId(poi.uContentID);
 		spot.setArea_name(poi.sName);
 		spot.setab_name(poi.sName);
 		spot.setAddress(poi.sAddress);
 		// The POI image URL, already rewritten by checkPoiUrl in getPois, becomes the spot icon.
 		spot.setIconUrl(poi.sImage);
 		

 		if (poi.longitude!=0&&poi.latitude!=0){
 			spot.setEntryPoint(new GeoPoint(poi.latitude/3600000.0,poi.longitude/3600000.0));
 			spot.setCenterGeoPoint(new GeoPoint(poi.latitude/3600000.0,poi.longitude/3600000.0));
 		}
 		
 		spot.setReferenceGeoPoint(new GeoPoint(myLocation.getLatitude(),
 				myLocation.getLongitude()));
 		
 		spot.poi=pois.get(i);
 		spots.add(spot);
 	}
 	return spots.size();
 }
 return 0;
 }
	/**
	 * Copies the non-zero ids in order, so {0,12,0,7} gives {12,7}. Returns null rather than an
	 * empty array when none remain or data is null.
	 */
	public static int[] checkColumnId(int[] data){
		int[] temp = null;
		List<Integer> tempList = new ArrayList<Integer>();
		if(data!=null){
			for(int i=0;i<data.length;i++)
			if(data[i]!=0){
				tempList.add(data[i]);
			}
		}
			for(int i=0;i<tempList.size();i++){
				// The array is created on the first pass, when the final size is already known
				// from tempList.
				if(i==0)
					temp = new int[tempList.size()];
					temp[i] = tempList.get(i);
			}
			return temp;
	}
   /**
    * Reads a string-array resource whose entries are "name/id", so "Parks/12" gives sName "Parks"
    * and id 12, with bFeed false. Any parse or lookup error stops the loop and returns the entries
    * read so far.
    */
   public static synchronized List<vsapiColumn> getSiftList(int id, Context context){
	   List<vsapiColumn> tempList = new ArrayList<vsapiColumn>();
		try{
			String[] nameArray = context.getResources().getStringArray(id);
			for (int i=0;i<nameArray.length;i++)
			{
				vsapiColumn aColumn = new  vsapiColumn();
				aColumn.id = Integer.parseInt(nameArray[i].split("/")[1]);
				aColumn.sName = nameArray[i].split("/")[0];
				aColumn.bFeed = false;
				tempList.add(aColumn);
			}


		} catch (Exception e) {
	}

		return tempList;
   }
  	/**
  	 * Returns the products for the column, zone and type filters. The list is empty when
  	 * productsOpen reports no rows, and productsClose is called either way.
  	 */
  	public static synchronized List<vsapiProduct> getProducts(int columnId,int zoneId,int typeId,int page,int pageSize,int sort){
  		List<vsapiProduct> products = new ArrayList<vsapiProduct>();
  		int liProduct = vsapi.productsOpen(columnId, zoneId, typeId, page, pageSize, sort);
		if (liProduct>0)
		{
			for (int i=0;i<liProduct;i++)
			{
				vsapiProduct product = new vsapiProduct();
				vsapi.productsRead(i, product);
				products.add(product);
			}
		}
		vsapi.productsClose();
  		return products;
  	}

	/**
	 * With flag false, columns come from resources: the string named "id_<id>" (id 5 reads string
	 * id_5) holds the name of a string array whose entries are "name/id". With flag true, they
	 * come from the native library through getcolumn. Any exception is swallowed and whatever was
	 * collected is returned.
	 */
	public static synchronized ArrayList<vsapiColumn> getColumn(int id,int num,boolean flag,int aiRecursion,Context context){
		ArrayList<vsapiColumn> listVsContent = new ArrayList<vsapiColumn>();
		try{
			if(flag==false){
				int nameid  = context.getResources().getIdentifier("id_"+id, "string",context.getPackageName());
				String name = context.getResources().getString(nameid);
				int nameArrayId = context.getResources().getIdentifier(name,"array", context.getPackageName());
				String[] nameArray = context.getResources().getStringArray(nameArrayId);
				for (int i=0;i<nameArray.length;i++)
				{
					vsapiColumn aColumn = new  vsapiColumn();
					aColumn.id = Integer.parseInt(nameArray[i].split("/")[1]);
					aColumn.sName = nameArray[i].split("/")[0];
					listVsContent.add(aColumn);
				}
			
		return listVsContent;
		}
			listVsContent.addAll(getcolumn(id, num, aiRecursion, "", "", "", 0));
		}catch (Exception ex){}

		return listVsContent;
	  }

	/**
	 * Reads every row from columnsOpen into a new vsapiColumn and closes the set; a count of 0 or
	 * less yields an empty list.
	 */
	public static synchronized List<vsapiColumn> getcolumn(int id,int num,int aiRecursion,String asAcronym,String asName,String asPinyin,int aiSort){
		List<vsapiColumn> temp = new  ArrayList<vsapiColumn>();
		int charNum = vsapi.columnsOpen(id, num, aiRecursion, asAcronym, asName, asPinyin, aiSort);
		for(int i=0;i<charNum;i++){
			vsapiColumn aColumn = new  vsapiColumn();
			vsapi.columnsRead(i, aColumn);
			temp.add(aColumn);
		}
		vsapi.columnsClose();
		return temp;
	}


	/**
	 * Returns one page of POIs from poisOpen, with each image URL normalised by checkPoiUrl and
	 * rows removed by the poisFilter check.
	 */
	public static synchronized List<vsapiPoi> getPois(int zoneId,int siteId,int columnId,String types,String keyword,
			double lat1, double lon1, double lat2,double lon2, long distance,
			int page, int pageSize, int sort)
	{
		List<vsapiPoi> pois = new ArrayList<vsapiPoi>();
	    
	    long longitude1=(long)(lon1*3600000);			//左上角经度
	    long latitude1=(long)(lat1*3600000);			//左上角纬度
	    long longitude2=(long)(lon2*3600000);			//右下角经度
	    long latitude2=(long)(lat2*3600000);			//右下角纬度
	    
	    Log.i("js671","poisOpen");
		int count = vsapi.poisOpen(zoneId,siteId,0,columnId,0,types,keyword, longitude1, latitude1, longitude2, latitude2, distance, page, pageSize, sort,2);
		Log.i("js671", "count="+ count);
		if (count>0){
			pois = new ArrayList<vsapiPoi>();
			for (int i=0;i<count;i++)
			{
				vsapiPoi poi = new vsapiPoi();
				vsapi.poisRead(i, poi);
				String t=poi.sImage;
				// If rewriting the image URL throws, for example on a null sImage, the original
				// value is kept so one bad row does not abort the page.
				try{
					poi.sImage = checkPoiUrl(t);
				}catch (Exception e){
					poi.sImage=t;
					e.printStackTrace();
				}
				
				String typeIds=poi.sTypeIDs;
				// A row is dropped only when poisFilter is set and the whole comma-joined filter
				// string, such as ",3,7", occurs inside its sTypeIDs.
				if (TextUtils.isEmpty(poisFilter)||-1==typeIds.indexOf(poisFilter))
				  pois.add(poi);
			}
			vsapi.poisClose();
			return pois;
		}

		return pois;
    }
	
    
	public static String checkPoiUrl(String poiUrl)throws Exception{
	    String url="";
		String _poiUrl=poiUrl;
		String[] temp = _poiUrl.split("\\.");
		for(int i=0;i<temp.length;i++)
			url=_poiUrl.split("\\_")[0];
		for(int i=0;i<item.length;i++){
				for(int j=0;j<temp.length;j++)
					if(temp[j].equals(item[i])){
						poiUrl = url+"."+item[i]+"."+temp[temp.length-1];
						return poiUrl;
				}
		}
		String[] _url = _poiUrl.split("\\_");
    	if(_url.length==2){
    		poiUrl = _poiUrl.split("\\_")[0]+_poiUrl.split("\\_")[1];
    		return poiUrl;
    	}
		return poiUrl;
	}

	/**
	 * 根据关键字，组，类型搜索poi信息
	 * @return poi
	 */
public static synchronized List<MyContent> getTrList(int columnid,String typeid, int contentId,int PAGESIZE,int page,String keyword,int aisort){
		// Same flow as the eight-argument overload but centred on service.myLocation. With
		// contentId 0 the distance is 100000000; otherwise coordinates and distance are 0.
		List<MyContent> ContentList=new ArrayList<MyContent>();

		double la=0;
		double lo=0;
		int dis=0;
		checkKeyword(keyword);
    	if(contentId==0){
    		la=service.myLocation.getLatitude();
    		lo=service.myLocation.getLongitude();
    		dis=100000000;
    	}
    	int max=0;
		Log.e("TA", contentId+"+"+dis);
		int liPois = vsapi.poisOpen(0,0,0,columnid,contentId,typeid,keyword,(long)(lo*3600000),(long)(la*3600000),0,0,dis,page,PAGESIZE,aisort,2);
		for (int l=0;l<liPois;l++)
		{
			vsapiPoi aPoi = new vsapiPoi();
			MyContent vaCotent = new MyContent();
			vsapi.poisRead(l, aPoi);
			vaCotent.setId(aPoi.id);							// vsapiPoi
			vaCotent.setsType(typeid);
			vaCotent.setContentId(aPoi.uContentID);             //vsapiPoi
			vaCotent.setPrice(aPoi.uListPrice<=0? 0 : aPoi.uListPrice/100);   // vsapiPoi
			vaCotent.setIcon(aPoi.sIcon);                 		//vsapiPoi
			vaCotent.setBady(aPoi.sDescription);          
			vaCotent.setAddress(aPoi.sAddress);	                   //vsapiPoi
			vaCotent.setName(aPoi.sName);	                                                          //vsapiPoi
			
			if (aPoi.longitude!=0&&aPoi.latitude!=0)
				vaCotent.setLocationPoint(new GeoPoint(aPoi.latitude/3600000.0,aPoi.longitude/3600000.0));  
			vaCotent.setReferenceGeoPoint(new GeoPoint(service.myLocation.getLatitude(),
					service.myLocation.getLongitude()));
			
			vaCotent.setLabel(aPoi.sColumns);                  //vsapiPoi

			if(max<aPoi.uViewed)
				max=aPoi.uViewed;
			
			vaCotent.setHot(aPoi.uViewed);	//vsapiPoi enflame
			vaCotent.setRank(aPoi.uRank);
			vaCotent.setuRankUsers(aPoi.uRankUsers);
			ContentList.add(vaCotent);
		}
		for(int i=0;i<ContentList.size();i++){
			ContentList.get(i).setHot(check(max,ContentList.get(i).getHot()));
		}
		vsapi.poisClose();
		return ContentList;
    }

	/**
	 * Scales a view count to a heat level, using a fifth of max as the step. With max 1000 the
	 * step is 200: 450 gives 2, 1000 gives 5, and 100 gives 0, which is raised to 1. A max under 5
	 * makes the step 1, so the count itself is returned, with 0 still raised to 1.
	 */
	public static int check(int max, int Poi){
	 int _max = max/5;
	 if(_max == 0)
	 _max = 1;
	 return Poi/_max == 0 ? 1 :Poi/_max;

 }
	/**
	 * Reads every attachment of a content and type, replacing each cache URL with its smallest
	 * listed size. That happens because a 0x0 target with CLOSEST makes each difference equal the
	 * candidate's own area. URLs without a size list stay as they are. filesRead takes no index,
	 * unlike the other readers.
	 */
	public static List<vsapiFile> getVsapiFile(int ContentID,int aiTypeID){

	List<vsapiFile> list = new ArrayList<vsapiFile>();
//取得附件数据集   
vsapiContent content = new  vsapiContent();
int num = vsapi.filesOpen(ContentID, aiTypeID,  content );
for (int i=0;i<num;i++)
{
	
		vsapiFile aFile = new vsapiFile();
		
		vsapi.filesRead(aFile);
		String t = getFitPhotoSizeURL(aFile.sCache,0,0,ImageFitType.CLOSEST);
		if (!TextUtils.isEmpty(t))
			aFile.sCache = t;
		
	list.add(aFile);
}
vsapi.filesClose();

return list;
	}
	/**
	 * Pages through the files attached to a zone, copying each row as read and closing the set
	 * afterwards.
	 */
	public static List<vsapiFile> getZoneFiles(vsapiZone zone,int siteId,int typeId,int page,int pageSize){
		List<vsapiFile> list = new ArrayList<vsapiFile>();
		int num = vsapi.zoneFilesOpen(zone, siteId, typeId, page, pageSize);
		for (int i=0;i<num;i++)
		{

			vsapiFile aFile = new vsapiFile();

			vsapi.zoneFilesRead(i, aFile);

			list.add(aFile);
		}
		vsapi.zoneFilesClose();

		return list;
	}

	/**
	 * Asks the library for the map tiles covering extent at the given pixel size and describes
	 * each tile by file path and corrected corners. The extent corners pass through
	 * MapUtil.getRectifyPoint2 before the query, and each tile's bounds through
	 * MapUtil.getRectifyPoint after it.
	 */
	public static synchronized List<MapPieceInfo> getMaps(int widthPixels,int heightPixels,double[] extent,int zoneId,int zoom)
	  {

		//地图四角
		  CPoint p1 = MapUtil.getRectifyPoint2(extent[2], extent[1]);//左下
		  CPoint p2 = MapUtil.getRectifyPoint2(extent[0], extent[3]);//右上
		  int count = vsapi.mapsOpen(widthPixels, heightPixels, (long)(p1.getLongitude()*3600000), (long)(p1.getLatitude()*3600000), (long)(p2.getLongitude()*3600000), (long)(p2.getLatitude()*3600000));
			// A count of 0 still returns an empty list and calls mapsClose; only a negative count
			// skips both and returns null.
			if (count>=0){
				List<MapPieceInfo> mappPieces = new ArrayList<MapPieceInfo>();
				for (int i=0;i<count;i++)
				{
					MapPieceInfo piece=new MapPieceInfo();
					vsapiMap aMap=new vsapiMap();
					vsapi.mapsRead(i, aMap); 
               	
					piece.aMap=aMap;
						
					CPoint p3 = MapUtil.getRectifyPoint(aMap.lSouth/3600000.0, aMap.lEast/3600000.0);
					CPoint p4 = MapUtil.getRectifyPoint(aMap.lNorth/3600000.0, aMap.lWest/3600000.0);
					// Example: zone 5, level 3, row 2, column 7 gives sHomeDir +
					// "/maps/5_3_2_7.png".
					String filePath = vsapi.sHomeDir+"/maps/"+zoneId+"_"+aMap.iLevel+"_"+aMap.iRow+"_"+aMap.iCol+".png";
					piece.path=filePath;
					// The north-west corner becomes the top-left point and the south-east corner
					// the bottom-right.
					piece.pointToLeftTop = p4;
					piece.pointToRightBottom= p3; 
					mappPieces.add(piece);
				}	
				int res = vsapi.mapsClose();	
				Log.d("WANX", "get map count:"+count + "/"+res);
				return mappPieces;
			}

			return null;

	  }
	
	


	/**
	 * Reads a text file, joins its lines without separators and returns the DES-decoded bytes, so
	 * line breaks in the file never reach the decoder.
	 */
	public static byte[] decode(String filePath) throws IOException{
		  File file = new File(filePath);
		  FileReader fileReader = new FileReader(file);
		  BufferedReader  bufferedReader = new BufferedReader(fileReader);
		  String data = new String();
		  while(true){
		   String temp=bufferedReader.readLine();
		   if(temp==null)
		    break;
		   else
		    data += temp;
		  }
		  bufferedReader.close();
		  byte[] data2 = DES.decodeValue("YOUR_KEY", data);
		  return data2;
		 }

	 /**
	  * Without a usable SD card the image is fetched straight from the URL. With one, the URL is
	  * the cache key: an existing cached copy is read, or else the image is downloaded and stored,
	  * both capped at MAX_SIZE. Returns null for an empty URL, a failed load or any exception.
	  */
	 public static Bitmap loadImageFromUrl(String url) {
		 Log.d("js671", "开始下载" + url);
		 if (!TextUtils.isEmpty(url)) {
			 try {
				 if (!SdCardTool.IsCanUseSdCard()) {
					 Bitmap bmp = ImageFileHelper.GetBitmapByUrl(url);
					 return bmp;
				 } else {
					 if (ImageFileHelper.exists(url)) {
						 Bitmap bmp = ImageFileHelper.read(url, MAX_SIZE);
						 Log.d("js671", "完成下载" + url);
						 return bmp;
					 }
					 Bitmap bitmap = ImageFileHelper.loadImageFromUrl(url, url, MAX_SIZE);
					 if (bitmap != null) {
						 return bitmap;
					 }
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 return null;
 
	 
	 }

	 /**
	  * Downloads the file's URL to filePath only when its id is non-zero; true means httpGet
	  * returned 0.
	  */
	 public static boolean vsapiFileHttpGet(vsapiFile aFile,String filePath){
		 boolean isDownloadOk = false;
		 if (aFile.id!=0)
		 {   
			
	  	      //aFile.sURL 是 URL     ,filePath 是全路径名
	          int result = vsapi.httpGet(aFile.sURL, null, filePath, 3, 10);
	          

	  	      if (result==0)
			  {   
				  //下载成功
				  isDownloadOk=true;  
			  }
		 
		 }
		 return isDownloadOk;
	 }
	  
		/**
		 * Lists the contents for id as MyContent. An iType of 0 becomes an empty type string, and
		 * the body is copied into the label for every id except 7879. contentsClose runs even when
		 * nothing was found.
		 */
		public static synchronized List<MyContent> getTravelSubject(int id,int page, int pageSize, int type){
			List<MyContent> listVsContent = new ArrayList<MyContent>();
			// 打开需要查询的已授权 专题(内容)
			int count = vsapi.contentsOpen(id, 0, 0, page, pageSize, type, 0);
			if(count>0){
				for(int i =0;i<count;i++){
							
								vsapiContent vsContent = new vsapiContent();
								MyContent myContent = new MyContent();
								vsapi.contentsRead(i, vsContent);
								myContent.setBady(vsContent.sDescription);			//专题内容描述字符串							
								myContent.setContentId(vsContent.id);	 	////专题(内容) ID
								myContent.setName(vsContent.sName);						////专题(内容)名称字符串
								myContent.setUrl(vsContent.sPlacard);					////专题(内容)链接 URL 字符串
								myContent.setIcon(vsContent.sIcon);						////专题(内容)图标图片 URL 字符串
								myContent.setsType(vsContent.iType==0?"":String.valueOf(vsContent.iType));						//专题 (内容)类型
								myContent.setHot(vsContent.iHot);
								if(id!=7879)
									myContent.setLabel(vsContent.sBody);				//专题(内容)正文字符串*
								listVsContent.add(myContent);
							}
			}
			vsapi.contentsClose();
			return listVsContent;
		}

		public static String check(String s){
	    	String regex = "([^\u4e00-\u9fa50-9_,.?!，。、！…]+)";
	    	Matcher matcher = Pattern.compile(regex).matcher(s);
	    	return new StringBuilder(matcher.replaceAll("").trim().substring(0,15)).append("....").toString();
	   }
	 
		public static void checkKeyword(String keyword) {
		if(keyword.contains("%"))
			keyword = keyword.replace("%", "\\%");
	    if(keyword.contains("_"))
	            keyword = keyword.replace("_", "\\_");
	    if(keyword.contains("["))
	            keyword.replace("[", "\\[");
	    }
		
		/**
		 * Rounds the initial sample size up to a power of two when it is 8 or less, and up to a
		 * multiple of 8 above that: 3 gives 4, 5 gives 8, and 12 gives 16.
		 */
		public static int computeSampleSize(BitmapFactory.Options options,
		        int minSideLength, int maxNumOfPixels) {
		    int initialSize = computeInitialSampleSize(options, minSideLength,
		            maxNumOfPixels);

		    int roundedSize;
		    if (initialSize <= 8) {
		        roundedSize = 1;
		        while (roundedSize < initialSize) {
		            roundedSize <<= 1;
		        }
		    } else {
		        roundedSize = (initialSize + 7) / 8 * 8;
		    }

		    return roundedSize;
		}

		/**
		 * lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels;
		 * upperBound is the largest that keeps both sides at least minSideLength, and -1 disables
		 * either limit. Example: 4000x3000 with maxNumOfPixels 1000000 and minSideLength -1 gives
		 * ceil(sqrt(12)) = 4.
		 */
		private static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		    double w = options.outWidth;
		    double h = options.outHeight;

		    int lowerBound = (maxNumOfPixels == -1) ? 1 :
		            (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		    int upperBound = (minSideLength == -1) ? 128 :
		            (int) Math.min(Math.floor(w / minSideLength),
		            Math.floor(h / minSideLength));

		    if (upperBound < lowerBound) {
		        // return the larger one when there is no overlapping zone.
		        return lowerBound;
		       }

		    if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
		        return 1;
		    } else if (minSideLength == -1) {
		        return lowerBound;
		     } else {
		        return upperBound;
		    }
		}
		
		
		/**
		 * One dated ticket price parsed from the "dates" array.
		 */
		public static class TicketDate{
			public String date;
			public double price;
		}
		
		/**
		 * Expects {"vsource":{"ret_code":..,"dates":[{"date":..,"price":..}]}} and accepts
		 * ret_code 200 or 0; any other code gives null. A JSONException before the list is created
		 * also gives null, while one raised inside the loop returns the entries parsed before it.
		 */
		public static List<TicketDate> getTicketDates(String json){
			List<TicketDate> ret=null;
			JSONTokener parser = new JSONTokener(json);
			try {
				JSONObject root = (JSONObject) parser.nextValue();
				root = root.getJSONObject("vsource");
				// "dates" is read before ret_code is checked, so a reply without it ends in the
				// JSONException path even with a good code.
				JSONArray tickets=root.getJSONArray("dates");
				int ret_code = root.getInt("ret_code");
				if (200 == ret_code||ret_code == 0) {
					int len=tickets.length();
					ret=new ArrayList<TicketDate>(len);
					for(int i=0;i<len;i++){
						JSONObject ticket=tickets.getJSONObject(i);
						TicketDate ticketDate=new TicketDate();
						ticketDate.date=ticket.getString("date");
						ticketDate.price=ticket.getDouble("price");
						ret.add(ticketDate);
					}
					return ret;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ret;
		}
    
}
