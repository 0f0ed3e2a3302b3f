/*
 * Holds the app's shared constants: database file and table names, key strings, file names and
 * paths, icon and list sizes, map zoom levels, default coordinates, and integer codes for types,
 * tabs and results. Nothing here holds state or runs code; other classes read these fields
 * directly. Every field is a static final primitive or String set by a constant expression, so the
 * compiler copies its value into each class that uses it, and changing a value means rebuilding
 * those classes too.
 */
package com.torvomex.itravel.tools;

/**
 * 定义类
 * @ClassName: Defs
 */
public class Defs {
	/** 数据库信息 */
	public static final String DB_NAME = "itravel.db";
	public static final int DB_VERSION = 1;
	/**
	 * DB_AREA and DB_POI hold the same text as AREA and POI further down, so either constant
	 * yields the same string.
	 */
	public static final String DB_AREA = "area";
	public static final String DB_POI = "poi";
	public static final String DB_POINT = "point";

	/**
	 * VISIBLE and INVISIBLE are simply true and false, so passing one is the same as passing the
	 * literal.
	 */
	public static final boolean VISIBLE = true;
	public static final boolean INVISIBLE = false;

	/** 是否是第一次进入软件的标识 */
	public static final String IS_FIRST = "isfirst";
	/**
	 * LIST_PREFERENCES through TYPE_INDEX are distinct key strings; a duplicated value in this
	 * group would make two settings share one key.
	 */
	public static final String LIST_PREFERENCES = "list_preferences";
	public static final String MAP_TYPE = "map_type";
	public static final String LEVEL_INDEX = "level_index";
	public static final String TRACK_INDEX = "track_index";
	public static final String TRACK_ID = "track_id";
	public static final String TYPE_INDEX = "type_index";

	/** 存储名称 */
	public static final String LOCAL_FILE_USER = "user.ser";
	/**
	 * The local file names all end in .ser; renaming one means anything saved under the old name
	 * is no longer found through it.
	 */
	public static final String LOCAL_FILE_ADVERTISEMENT = "advertisement.ser";
	public static final String LOCAL_FILE_RECOMMEND_AREA = "recommend_area.ser";
	public static final String INFO_NUAMBER = "info_number";

	/** 图片后缀 */
	public static final String NEXT_NAME = ".png";
	/** 存档图片的路径 */
	public static final String CACHE_PATH = "/sdcard/itravel/images/";
	/** 地图绘制时层次的数据参数 */
	public static final String HANDPAINT_MAP = "hpm";
	public static final String AD = "advertisement";
	public static final String BASIC_TRAVEL_POINT = "BasicTravelPoint";
	public static final String RECOMMEND_AREA = "recommend_area";
	/** 请求图片的名字 */
	public static final String IMAGE_NAME = "image.jpg";
	/** 标签的大小 */
	public static final int TP_ICON_WIDTH = 26;
	/**
	 * The icon is 26 wide by 40 high and the guidepost 60 wide by 28 high; the guidepost lists
	 * height before width, so match names, not order, when editing.
	 */
	public static final int TP_ICON_HEIGHT = 40;
	public static final int TP_GUIDEPOST_HEIGHT = 28;
	public static final int TP_GUIDEPOST_WIDTH = 60;
	/** 默认的城市经纬度 */
	public static final double GZ_LATITUDE = 23.13;
	public static final double GZ_LONGITUDE = 113.36;
	public static final double GZ_DELTA = 0.01;
	public static final String GZ_NAME = "广州";

	/** 数据库信息标识 */
	public static final String TAG = "db";
	/**
	 * TYPE and SHOWTYPE both hold "type", so an entry written with either constant reads back
	 * under the other.
	 */
	public static final String TYPE = "type";
	public static final String TITLENAME = "titleName";
	public static final String IMAGE = "image";
	public static final String AREA = "area";
	public static final String AREATYPE = "areaType";
	public static final String AREANOTE = "areaNote";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String LONGITUDE = "lng";
	public static final String LATITUDE = "lat";
	public static final String THEME = "theme";
	public static final String ADDRESS = "address";
	public static final String CITY_ID = "city_id";
	public static final String PROVINCE_ID = "province_id";
	public static final String PROVINCE_NAME = "province_name";
	public static final String USERNAME = "userName";
	public static final String PASSWARD = "password";
	public static final String SIGNNAME = "sign";
	public static final String BEEN = "been";
	public static final String WANT = "want";
	public static final String NOTE = "note";
	public static final String OBJECT_FOR_MAP = "data";
	public static final String DEFAULT_TYPE = "AREA";
	public static final String URL = "url";

	/**
	 * DEFAULT_LONGITUDE and DEFAULT_LATITUDE equal Integer.MAX_VALUE, far outside the ranges of
	 * ±180 and ±90 degrees, so no real position can hold this value. DEFAULT_NAME is Chinese for
	 * being unable to locate for now.
	 */
	public static final double DEFAULT_LONGITUDE = 2147483647;
	public static final double DEFAULT_LATITUDE = 2147483647;
	public static final String DEFAULT_NAME = "暂时无法定位";
	public static final int DEFAULT_RANGE = 10000;

	/********* cms服务接口中间标识 */

	public static final int ADD = 0;
	public static final int ALL = 1;
	public static final String SEARCHVAL = "searchVal";
	/**
	 * MY, FRIENDS, FANS and MUTUAL run 0 to 3; MY shares 0 with ADD and FRIENDS shares 1 with ALL,
	 * so a bare int does not say which group it came from.
	 */
	public static final int MY = 0;
	public static final int FRIENDS = 1;
	public static final int FANS = 2;
	public static final int MUTUAL = 3;
	public static final String FANSCNT = "fansCnt";

	public static final String SPOT = "spot";
	public static final String LODGE = "lodge";
	public static final String DINING = "dining";
	public static final int IS_LIKE_YES = 1;
	/**
	 * HOT and IS_LIKE_YES are both 1, like ALL and FRIENDS; these codes only mean something beside
	 * the field they are compared with.
	 */
	public static final int HOT = 1;
	public static final String NATIONAL_TYPE = "cltnationalarea";
	public static final String RECOM_TYPE = "cltpusharea";
	public static final String HOT_TYPE = "clthotarea";
	public static final String MOUNTAINA_TYPE = "cltmountainarea";
	public static final String HOTSPRING_TYPE = "clthotspringarea";
	public static final String HONEYMOON_TYPE = "clthoneymoonarea";
	public static final String SHOWTYPE = "type";
	public static final String AVISIT_TYPE = "avisitType";
	public static final String AROUNDCITY = "aroundCity";
	public static final String DISTANCE = "distance";
	public static final String SUBSID = "subsId";
	public static final String LASTTIME = "last_time";
	public static final String MARK = "mark";
	public static final String FPOINT = "fpoint";
	public static final String FPU = "FPU";
	public static final String RAIDER_G = "G";
	public static final String AREA_ID = "area_id";
	public static final String BEAUTY_ID = "beauty_id";
	public static final String SPOT_ID = "spot_id";
	public static final String POI_ID = "poi_id";
	public static final String LODGE_ID = "lodge_id";
	public static final String FPOINT_ID = "fpoint_id";
	public static final String DINING_ID = "dining_id";
	public static final String HANDPAINT_MAP_ID = "hpm_id";
	public static final String ISMUTUAL = "ismutual";
	/**
	 * TYPE_P holds "P", the same text as P further down.
	 */
	public static final String TYPE_P = "P";
	public static final String NOTE_INFO = "Note_Info";

	/** 地图控制参数 */
	public static final int LIST_ITEM_HEIGHT_MIN = 118;
	/**
	 * LIST_ITEM_HEIGHT_MIN 118 sits below LIST_ITEM_HEIGHT 122, and MIN_SHOW_STEP_LEVEL 16 sits
	 * below MIN_SHOW_SPOTNAME_LEVEL 18; both pairs are ordered low to high.
	 */
	public static final int LIST_ITEM_HEIGHT = 122;
	public static final int MIN_SHOW_STEP_LEVEL = 16;
	public static final int MIN_SHOW_SPOTNAME_LEVEL = 18;
	public static final int MAX_ITEM = 14;
	public static final double MAP_SCROLL_DELTA_FACTOR = 7;
	public static final int SAVE_SHOW_LIST = 2;
	/**
	 * Zoom defaults rise from default 12 through AVISIT 14 and AREA 15 to SPOT 16;
	 * MAP_SPOT_ZOOM_LEVEL equals MIN_SHOW_STEP_LEVEL.
	 */
	public static final int MAP_SPOT_ZOOM_LEVEL = 16;
	public static final int MAP_AREA_ZOOM_LEVEL = 15;
	public static final int MAP_AVISIT_ZOOM_LEVEL = 14;
	public static final int MAP_DEFAULT_ZOOM_LEVEL = 12;
	/**
	 * 8.0 / 7.0 is evaluated in double, about 1.142857, so a range of 7000 times this factor
	 * becomes 8000; written as 8 / 7 it would be integer division giving 1.
	 */
	public static final double MAP_RANGE_INCREASE_FACTOR = 8.0 / 7.0;

	public static final String AREA_NAME = "Area_name";
	public static final String PUB = "PUB";
	public static final String U = "U";
	/**
	 * ORDINARY_ENTER and NOTIFICATION_ENTER are the strings "1" and "0", not ints, so they must be
	 * compared with equals.
	 */
	public static final String ORDINARY_ENTER = "1";
	public static final String NOTIFICATION_ENTER = "0";
	public static final String SHOW_TRAVEL_FEATURE = "show_travel_feature";
	public static final int YEARN = 2;
	public static final String ISSHOW = "isShow";
	/**
	 * MAX_PAGE_SIZE is Integer.MAX_VALUE, so adding even 1 to it as an int wraps to
	 * Integer.MIN_VALUE.
	 */
	public static final int MAX_PAGE_SIZE = Integer.MAX_VALUE;
	public static final String ISUPDATE = "isUpdate";
	public static final String WEATHER = "weather";
	public static final int HAVE_NEW = 1;
	public static final int NO_NEW = 0;
	public static final String TOTAL = "total";
	public static final String POI = "poi";
	public static final String FRIENDFANSOBJ = "friendfansObj";
	/**
	 * These three labels are Chinese for earlier, yesterday and today.
	 */
	public static final String DOCUMENT_EARLYDAYS = "更早";
	public static final String DOCUMENT_YESTERDAY = "昨天";
	public static final String DOCUMENT_TODAY = "今天";
	public static final String CLICKTOTAL = "click_total";
	public static final int RENRENCODE = 200;
	public static final String CORP_PHONE = "暂无";
	public static final String CORP_NAME = "示例旅行平台";
	public static final String SERVICE_PHONE = "4000000000";
	public static final String OBJECT = "object";

	// 定义商家的类型 （是否合作）
	public static final String CARDROUTE = "cardRoute";
	public static final String CARDNO = "cardNo";
	public static final int SPOT_COMMENT = 2;
	/**
	 * SPOT_COMMENT and SPOT_AVISIT are both 2, and AREA_COMMENT and AREA_AVISIT are both 1, so
	 * each pair is indistinguishable by value.
	 */
	public static final int SPOT_AVISIT = 2;
	public static final int COOP = 1;
	public static final int NO_COOP = 0;

	public static final int AREA_COMMENT = 1;
	public static final int AREA_AVISIT = 1;
	public static final int OWN_AVISIT = 3;

	public static final int VISITSHOW = 4;
	public static final int VISITADD = 5;

	// 五A 四A
	public static final int FIVE_A_AREA = 0;
	/**
	 * FIVE_A_AREA to PERIPHERAL run 0 to 2, but GUANGDONG_AREA is also 2, so PERIPHERAL and
	 * GUANGDONG_AREA cannot both be case labels in one switch.
	 */
	public static final int FOUR_A_AREA = 1;
	public static final int PERIPHERAL = 2;
	public static final int BEIJING_AREA = 3;
	public static final int GUANGDONG_AREA = 2;

	public static final String GOD = "GOD";
	public static final String ORY = "ORY";
	public static final String SHORTNOTE = "snote";
	public static final String BEAUTY_NAME = "picture_name";
	public static final String AVISITNUM = "aVisiNum";
	public static final String GEOLOCATION = "geoLocation";
	public static final String AREA_ITEM_TYPE = "areaItemType";
	public static final String ADDTYPE = "addType";
	public static final String ACTION_TYPE = "actionType";
	public static final String INFOTYPE = "infoType";
	public static final int NON_FRIEND = 0;
	public static final int FRIEND = 1;
	/** 文件的分享类型 */
	public static final String SHARE_FIR = "S";
	public static final String SHARE_COMM = "C";
	public static final String SHARE_SIGN = "D";
	public static final String TYPE_A = "A";
	public final static int NON_ALL = 0;
	public static final int NUMBER1 = 3;
	public static final int NUMBER2 = 4;
	/*** 圆周率. */
	public static final double PI = 3.1415926;
	// 分享的类型
	/** 新浪 */
	public static final int SHARE_SINA = 1;
	/** 人人 */
	public static final int SHARE_RENREN = 2;
	/** 腾讯微博 */
	public static final int SHARE_TENCENT = 3;

	// 用户的关系
	/** 用户之间无关系 */
	public static final int UNRELATED = 0;

	/**
	 * AVISIT_D holds "D", the same text as SHARE_SIGN.
	 */
	public static final String AVISIT_D = "D";
	public static final int STRETEGY = 3;

	/** 区域 */
	public static final int AREA_INTERVALS_PIX = 42;
	public static final int MAX_DESCRIPTION_LEN1 = 23;
	/** 列表显示和可见的行数对应参数 */
	public static final int SHOW_TABLE_COLUMN = 4;
	public static final int SHOW_CELL_COUNT = 16;
	public static final int SHOW_LIST = 1;
	/** 详情 */
	public static final int MAX_DESCRIPTION_LEN = 35;

	/** 查看的类型 */
	public static final String CON = "CON";
	public static final String FRE = "FRE";

	public static final String USEROBJECT = "userObject";

	public static final int ID_PLACE1 = 17;
	public static final int ID_PLACE2 = 18;
	public static final int ID_PLACE3 = 19;
	public static final int ID_PLACE4 = 20;

	/** 常规Tab菜单命令ID */
	public static final int TOOLBAR_ITEM_BROWSERLANDSCAPE = 0;
	public static final int TOOLBAR_ITEM_MYPOSITION = 1;
	public static final int TOOLBAR_ITEM_PROFILE = 2;
	/**
	 * TOOLBAR_ITEM_HOME shares 0 with TOOLBAR_ITEM_BROWSERLANDSCAPE, and TOOLBAR_ITEM_AVISIT
	 * shares 3 with TOOLBAR_ITEM_IYEARN, so one switch cannot list both of a pair as cases.
	 */
	public static final int TOOLBAR_ITEM_HOME = 0;
	/** 选择Tab菜单命令ID */
	public static final int TOOLBAR_CHILD_MAP = 0;
	public static final int TOOLBAR_CHILD_AVISIT = 1;
	public static final int TOOLBAR_CHILD_YEARN = 2;
	public static final int TOOLBAR_ITEM_AVISIT = 3;
	public static final String P = "P";
	public static final int TOOLBAR_ITEM_CARD = 4;
	public static final int AVISIT = 1;
	public static final int TOOLBAR_ITEM_IYEARN = 3;
	public static final int TOOLBAR_CHILD_SEEPHOTOS = 3;
	public static final String YEARN_N = "N";

	/** IntentBuilder- Result ID定义 */
	public static final int CANCEL = 1;
	/**
	 * LAYOUT_FRAME is 1 like CANCEL, so a result of 1 alone cannot tell the two apart.
	 */
	public static final int LAYOUT_FRAME = 1;
	public static final int LAYOUT_MYPOSITIONL = 2;
	public static final int LAYOUT_SEARCH = 3;
	public static final int LAYOUT_POINT_DETAIL = 4;
	public static final int LAYOUT_AREA = 5;
	public static final int LAYOUT_NAVIGATION = 6;

	/** 值定义 */
	public static final int PAGESIZE = 10;

	public static final String ISMENBER = "menber";

	public static final int CARD_FREE = 0;
	/**
	 * CARD_FREE and CARD_CHARGES are 0 and 1, matching NO_COOP and COOP in value only.
	 */
	public static final int CARD_CHARGES = 1;
	public static final String W = "W";

}
