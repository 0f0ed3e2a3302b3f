/*
 * Holds the app's fixed lookup tables and converts between type codes, Chinese display labels and
 * drawable resource ids. A static initializer builds every map and list once, when the class is
 * first used, so the lookup methods can assume each table exists. Most lookups normalize their
 * input to the table's key form and return a fixed fallback entry for unknown input rather than
 * null. Place-type keys are shared by mapType, name2drawableMap and name2drawableAppointedMap, so
 * a new type has to be added to all three. getImageIdByName instead finds drawables by reflection
 * over R.drawable.
 */
package com.torvomex.itravel.tools;

import com.torvomex.itravel.entity.SpinnerItem;
import com.torvomex.itravel.ui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is public, static and mutable and shared process-wide; reassigning or mutating one
 * changes the result of each lookup that reads it.
 */
public class TypeHelper {

	/**
	 * Lowercase type key to Chinese display label; read by getChsName.
	 */
	public static Map<String, String> mapType;
	/**
	 * Lowercase type key to list icon drawable id; read by getDrawableIdByName.
	 */
	public static Map<String, Integer> name2drawableMap;
	/**
	 * Lowercase source key to display name; read by getWeiboName.
	 */
	public static Map<String, String> weiboNameMap;
	/**
	 * Same keys as weiboNameMap, mapped to logo drawable ids; read by getWeiboImage.
	 */
	public static Map<String, Integer> weiboImageMap;
	/**
	 * Same keys as name2drawableMap, with alternate icons for some scenic types; read by
	 * getAppointedDrawableIdByName.
	 */
	public static Map<String, Integer> name2drawableAppointedMap;
	/**
	 * Chinese label to upper-case type code; read by getLandTypeByName.
	 */
	public static Map<String, String> landTypeMap;
	/**
	 * Chinese level label to a grade string of repeated A characters; read by getLevelByName.
	 */
	public static Map<String, String> levelMap;
	/**
	 * Keyed by the ids used in areaTypeList; read by getTypeById.
	 */
	public static Map<Integer, String> areaTypeMap;

	/**
	 * Spinner choices whose ids equal their list positions.
	 */
	public static List<SpinnerItem> topicList;
	/**
	 * Spinner choices whose ids do not match their list positions.
	 */
	public static List<SpinnerItem> levelList;
	/**
	 * Spinner choices whose ids are the keys of areaTypeMap.
	 */
	public static List<SpinnerItem> areaTypeList;

	static {
		// Runs once during class initialization, before any static method here can run; each
		// populate call builds an independent table, so their order does not matter.
		populateMapType();
		populateName2DrawableMap();
		populateName2DrawableAppointedMap();
		populateWeiboNameMap();
		populateWeiboImageMap();
		populateLandTypeMap();
		populateLevelMap();
		populateTopicList();
		populateLevel();
		populateAreaTypeList();
		populateAreaType();
	}

	/**
	 * Values run from five A characters down to one, then "none", and a final entry holding the
	 * empty string.
	 */
	private static void populateLevelMap() {
		levelMap = new HashMap<String, String>();
		levelMap.put("五星级", "AAAAA");
		levelMap.put("四星级", "AAAA");
		levelMap.put("三星级", "AAA");
		levelMap.put("二星级", "AA");
		levelMap.put("一星级", "A");
		levelMap.put("普通级别", "none");
		// getLevelByName returns this entry for any label it does not find, including null.
		levelMap.put("全部星级", "");
	}

	/**
	 * Values are the upper-case forms of matching mapType keys, e.g. mapType key ziranjingguan
	 * appears here as ZIRANJINGGUAN.
	 */
	private static void populateLandTypeMap() {
		landTypeMap = new HashMap<String, String>();
		landTypeMap.put("自然景观", "ZIRANJINGGUAN");
		landTypeMap.put("游船邮轮", "YOUCHUANYOULUN");
		landTypeMap.put("人文景观", "RENWENJINGGUAN");
		landTypeMap.put("现代休闲", "XIANDAIXIUXIAN");
		landTypeMap.put("其他", "QITA");
		// getLandTypeByName falls back to this entry for unmatched labels.
		landTypeMap.put("全部类型", "");
	}

	/**
	 * Keys must stay lowercase because getWeiboName lowercases its argument first; a key
	 * containing upper-case letters would never match.
	 */
	private static void populateWeiboNameMap() {
		weiboNameMap = new HashMap<String, String>();
		weiboNameMap.put("wangyi", "网易微博");
		weiboNameMap.put("sohu", "搜狐微博");
		weiboNameMap.put("qq", "腾讯微博");
		weiboNameMap.put("sina", "新浪微博");
		weiboNameMap.put("baidu", "百度微博");
		weiboNameMap.put("fanfouwang", "饭否网");
		weiboNameMap.put("diguwang", "嘀咕网");
		weiboNameMap.put("huotuwang", "火兔网");
		weiboNameMap.put("tongxuewang", "同学网");
		weiboNameMap.put("follow5", "follow5");
		weiboNameMap.put("renren", "人人网");
	}

	/**
	 * Must carry the same 11 keys as weiboNameMap; only qq and renren get their own logo, and
	 * every other key reuses logo_sina.
	 */
	private static void populateWeiboImageMap() {
		weiboImageMap = new HashMap<String, Integer>();
		weiboImageMap.put("wangyi", R.drawable.logo_sina);
		weiboImageMap.put("sohu", R.drawable.logo_sina);
		weiboImageMap.put("qq", R.drawable.logo_qq);
		weiboImageMap.put("sina", R.drawable.logo_sina);
		weiboImageMap.put("baidu", R.drawable.logo_sina);
		weiboImageMap.put("fanfouwang", R.drawable.logo_sina);
		weiboImageMap.put("diguwang", R.drawable.logo_sina);
		weiboImageMap.put("huotuwang", R.drawable.logo_sina);
		weiboImageMap.put("tongxuewang", R.drawable.logo_sina);
		weiboImageMap.put("follow5", R.drawable.logo_sina);
		weiboImageMap.put("renren", R.drawable.logo_renren);
	}

	/**
	 * 55 lowercase keys, matching getChsName's lowercasing; qita has to remain because it is the
	 * fallback for null and unknown names.
	 */
	private static void populateMapType() {
		mapType = new HashMap<String, String>();
		mapType.put("cantingjiulou", "餐厅酒楼");
		mapType.put("chengshifengjing", "城市风景");
		mapType.put("churukou", "出入口");
		mapType.put("liaoyangyuan", "疗养院");
		mapType.put("peitaosheshiqita", "配套设施其他");
		mapType.put("minsufengqing", "民俗风情");
		mapType.put("minsukezhan", "民俗客栈");
		mapType.put("luyingdi", "露营地");
		mapType.put("nongjialeyujiale", "农家乐渔家乐");
		mapType.put("lishiyiji", "历史遗迹");
		mapType.put("qingnianluguan", "青年旅馆");
		mapType.put("xingjijiudian", "星级酒店");
		mapType.put("xiuxiancanguan", "休闲餐馆");
		mapType.put("renwenjingguan", "人文景观");
		mapType.put("shanyueyandong", "山岳岩洞");
		mapType.put("dujiacun", "度假村");
		mapType.put("shoupiaodian", "售票点");
		mapType.put("shengwujingguan", "生物景观");
		mapType.put("zhuxiuqita", "住宿其他");
		mapType.put("kuaican", "快餐");
		mapType.put("tingchechang", "停车场");
		mapType.put("weishengjian", "卫生间");
		mapType.put("biaoyanchangsuo", "表演场所");
		mapType.put("teshudimao", "特殊地貌");
		mapType.put("tesexiaochi", "特色小吃");
		mapType.put("xiandaixiuxian", "现代休闲");
		mapType.put("zhanlanguanlei", "展览馆类");
		mapType.put("zhanlanguanlei2", "展览馆类2");
		mapType.put("yongcanqita", "用餐其他");
		mapType.put("yuanlinguju", "园林故居");
		mapType.put("zhaodaisuo", "招待所");
		mapType.put("zhunxingjijiudian", "准星级酒店");
		mapType.put("yundongxiuxian", "运动休闲");
		mapType.put("jiaotongzhandian", "交通站点");
		mapType.put("jiayouzhan", "加油站");
		mapType.put("jianghehubo", "江河湖泊");
		mapType.put("ziranjingguan", "自然景观");
		mapType.put("zhiandian", "治安点");
		mapType.put("zhutigongyuan", "主题公园");
		mapType.put("youkefuwu", "游客服务");
		mapType.put("youchuanyoulun", "游船邮轮");
		mapType.put("yiwushi", "医务室");
		mapType.put("haibinhaidao", "海滨海岛");
		mapType.put("bihuashiku", "壁画石窟");
		mapType.put("zongjiaosimiao", "宗教寺庙");
		mapType.put("jingdianqita", "景点其他");
		mapType.put("jingquqita", "景区其他");
		mapType.put("chengshigongyuan", "城市公园");
		mapType.put("bowuguan", "博物馆");
		mapType.put("fengjingmingsheng", "风景名胜");
		mapType.put("guchengguzhen", "古城古镇");
		mapType.put("simiaodaoguan", "寺庙道观");
		mapType.put("wenwuguji", "文物古迹");
		mapType.put("xiuxiandujia", "休闲度假");
		mapType.put("qita", "其他");
	}

	/**
	 * Same 55 keys as mapType. Here zhanlanguanlei and zhanlanguanlei2 share ic_a_zhanlanguanlei.
	 * qita must remain, since getDrawableIdByName falls back to it and a missing fallback would
	 * leave a null Integer to unbox into int, which throws.
	 */
	private static void populateName2DrawableMap() {
		name2drawableMap = new HashMap<String, Integer>();
		name2drawableMap.put("cantingjiulou", R.drawable.ic_r_cantingjiulou);
		name2drawableMap.put("chengshifengjing", R.drawable.ic_a_chengshifengjing);
		name2drawableMap.put("churukou", R.drawable.ic_f_churukou);
		name2drawableMap.put("liaoyangyuan", R.drawable.ic_h_liaoyangyuan);
		name2drawableMap.put("peitaosheshiqita", R.drawable.ic_f_peitaosheshiqita);
		name2drawableMap.put("minsufengqing", R.drawable.ic_a_minsufengqing);
		name2drawableMap.put("minsukezhan", R.drawable.ic_h_minsukezhan);
		name2drawableMap.put("luyingdi", R.drawable.ic_h_luyingdi);
		name2drawableMap.put("nongjialeyujiale", R.drawable.ic_h_nongjialeyujiale);
		name2drawableMap.put("lishiyiji", R.drawable.ic_a_lishiyiji);
		name2drawableMap.put("qingnianluguan", R.drawable.ic_h_qingnianluguan);
		name2drawableMap.put("xingjijiudian", R.drawable.ic_h_xingjijiudian);
		name2drawableMap.put("xiuxiancanguan", R.drawable.ic_r_xiuxiancanguan);
		name2drawableMap.put("renwenjingguan", R.drawable.ic_a_renwenjingguan);
		name2drawableMap.put("shanyueyandong", R.drawable.ic_a_shanyueyandong);
		name2drawableMap.put("dujiacun", R.drawable.ic_h_dujiacun);
		name2drawableMap.put("shoupiaodian", R.drawable.ic_f_shoupiaodian);
		name2drawableMap.put("shengwujingguan", R.drawable.ic_a_shengwujingguan);
		name2drawableMap.put("zhuxiuqita", R.drawable.ic_h_zhusuqita);
		name2drawableMap.put("kuaican", R.drawable.ic_r_kuaican);
		name2drawableMap.put("tingchechang", R.drawable.ic_f_tingchechang);
		name2drawableMap.put("weishengjian", R.drawable.ic_f_weishengjian);
		name2drawableMap.put("biaoyanchangsuo", R.drawable.ic_a_biaoyanchangsuo);
		name2drawableMap.put("teshudimao", R.drawable.ic_a_teshudimao);
		name2drawableMap.put("tesexiaochi", R.drawable.ic_r_tesexiaochi);
		name2drawableMap.put("xiandaixiuxian", R.drawable.ic_a_xiandaixiuxian);
		name2drawableMap.put("zhanlanguanlei2", R.drawable.ic_a_zhanlanguanlei);
		name2drawableMap.put("zhanlanguanlei", R.drawable.ic_a_zhanlanguanlei);
		name2drawableMap.put("yongcanqita", R.drawable.ic_r_yongcanqita);
		name2drawableMap.put("yuanlinguju", R.drawable.ic_a_yuanlinguju);
		name2drawableMap.put("zhaodaisuo", R.drawable.ic_h_zhaodaisuo);
		name2drawableMap.put("zhunxingjijiudian", R.drawable.ic_h_zhunxingjijiudian);
		name2drawableMap.put("yundongxiuxian", R.drawable.ic_a_yundongxiuxian);
		name2drawableMap.put("jiaotongzhandian", R.drawable.ic_f_jiaotongzhandian);
		name2drawableMap.put("jiayouzhan", R.drawable.ic_f_jiayouzhan);
		name2drawableMap.put("jianghehubo", R.drawable.ic_a_jianghehubo);
		name2drawableMap.put("ziranjingguan", R.drawable.ic_a_ziranjingguan);
		name2drawableMap.put("zhiandian", R.drawable.ic_f_zhiandian);
		name2drawableMap.put("zhutigongyuan", R.drawable.ic_a_zhutigongyuan);
		name2drawableMap.put("youkefuwu", R.drawable.ic_f_youkefuwu);
		name2drawableMap.put("youchuanyoulun", R.drawable.ic_a_youchuanyoulun);
		name2drawableMap.put("yiwushi", R.drawable.ic_f_yiwushi);
		name2drawableMap.put("haibinhaidao", R.drawable.ic_a_haibinhaidao);
		name2drawableMap.put("bihuashiku", R.drawable.ic_a_bihuashiku);
		name2drawableMap.put("zongjiaosimiao", R.drawable.ic_a_zongjiaosimiao);
		name2drawableMap.put("jingdianqita", R.drawable.ic_a_jingdianqita);
		name2drawableMap.put("jingquqita", R.drawable.ic_a_jingquqita);
		name2drawableMap.put("chengshigongyuan", R.drawable.ic_a_chengshigongyuan);
		name2drawableMap.put("bowuguan", R.drawable.ic_a_bowuguan);
		name2drawableMap.put("fengjingmingsheng", R.drawable.ic_a_fengjingmingsheng);
		name2drawableMap.put("guchengguzhen", R.drawable.ic_a_guchengguzhen);
		name2drawableMap.put("simiaodaoguan", R.drawable.ic_a_simiaodaoguan);
		name2drawableMap.put("wenwuguji", R.drawable.ic_a_wenwuguji);
		name2drawableMap.put("xiuxiandujia", R.drawable.ic_a_xiuxiandujia);
		name2drawableMap.put("qita", R.drawable.ic_f_qita);

	}
	
	/**
	 * Same 55 keys again; ten scenic types swap in a drawable with the _ap suffix and
	 * zhanlanguanlei2 gets its own icon, while the rest match name2drawableMap. The fallback key
	 * here is jingquqita, not qita, so it must remain.
	 */
	private static void populateName2DrawableAppointedMap() {
		name2drawableAppointedMap = new HashMap<String, Integer>();
		name2drawableAppointedMap.put("cantingjiulou", R.drawable.ic_r_cantingjiulou);
		name2drawableAppointedMap.put("chengshifengjing", R.drawable.ic_a_chengshifengjing);
		name2drawableAppointedMap.put("churukou", R.drawable.ic_f_churukou);
		name2drawableAppointedMap.put("liaoyangyuan", R.drawable.ic_h_liaoyangyuan);
		name2drawableAppointedMap.put("peitaosheshiqita", R.drawable.ic_f_peitaosheshiqita);
		name2drawableAppointedMap.put("minsufengqing", R.drawable.ic_a_minsufengqing);
		name2drawableAppointedMap.put("minsukezhan", R.drawable.ic_h_minsukezhan);
		name2drawableAppointedMap.put("luyingdi", R.drawable.ic_h_luyingdi);
		name2drawableAppointedMap.put("nongjialeyujiale", R.drawable.ic_h_nongjialeyujiale);
		name2drawableAppointedMap.put("lishiyiji", R.drawable.ic_a_lishiyiji);
		name2drawableAppointedMap.put("qingnianluguan", R.drawable.ic_h_qingnianluguan);
		name2drawableAppointedMap.put("xingjijiudian", R.drawable.ic_h_xingjijiudian);
		name2drawableAppointedMap.put("xiuxiancanguan", R.drawable.ic_r_xiuxiancanguan);
		name2drawableAppointedMap.put("renwenjingguan", R.drawable.ic_a_renwenjingguan_ap);
		name2drawableAppointedMap.put("shanyueyandong", R.drawable.ic_a_shanyueyandong);
		name2drawableAppointedMap.put("dujiacun", R.drawable.ic_h_dujiacun);
		name2drawableAppointedMap.put("shoupiaodian", R.drawable.ic_f_shoupiaodian);
		name2drawableAppointedMap.put("shengwujingguan", R.drawable.ic_a_shengwujingguan);
		name2drawableAppointedMap.put("zhuxiuqita", R.drawable.ic_h_zhusuqita);
		name2drawableAppointedMap.put("kuaican", R.drawable.ic_r_kuaican);
		name2drawableAppointedMap.put("tingchechang", R.drawable.ic_f_tingchechang);
		name2drawableAppointedMap.put("weishengjian", R.drawable.ic_f_weishengjian);
		name2drawableAppointedMap.put("biaoyanchangsuo", R.drawable.ic_a_biaoyanchangsuo);
		name2drawableAppointedMap.put("teshudimao", R.drawable.ic_a_teshudimao);
		name2drawableAppointedMap.put("tesexiaochi", R.drawable.ic_r_tesexiaochi);
		name2drawableAppointedMap.put("xiandaixiuxian", R.drawable.ic_a_xiandaixiuxian_ap);
		name2drawableAppointedMap.put("zhanlanguanlei2", R.drawable.ic_a_zhanlanguanlei2);
		name2drawableAppointedMap.put("zhanlanguanlei", R.drawable.ic_a_zhanlanguanlei);
		name2drawableAppointedMap.put("yongcanqita", R.drawable.ic_r_yongcanqita);
		name2drawableAppointedMap.put("yuanlinguju", R.drawable.ic_a_yuanlinguju);
		name2drawableAppointedMap.put("zhaodaisuo", R.drawable.ic_h_zhaodaisuo);
		name2drawableAppointedMap.put("zhunxingjijiudian", R.drawable.ic_h_zhunxingjijiudian);
		name2drawableAppointedMap.put("yundongxiuxian", R.drawable.ic_a_yundongxiuxian);
		name2drawableAppointedMap.put("jiaotongzhandian", R.drawable.ic_f_jiaotongzhandian);
		name2drawableAppointedMap.put("jiayouzhan", R.drawable.ic_f_jiayouzhan);
		name2drawableAppointedMap.put("jianghehubo", R.drawable.ic_a_jianghehubo);
		name2drawableAppointedMap.put("ziranjingguan", R.drawable.ic_a_ziranjingguan_ap);
		name2drawableAppointedMap.put("zhiandian", R.drawable.ic_f_zhiandian);
		name2drawableAppointedMap.put("zhutigongyuan", R.drawable.ic_a_zhutigongyuan);
		name2drawableAppointedMap.put("youkefuwu", R.drawable.ic_f_youkefuwu);
		name2drawableAppointedMap.put("youchuanyoulun", R.drawable.ic_a_youchuanyoulun);
		name2drawableAppointedMap.put("yiwushi", R.drawable.ic_f_yiwushi);
		name2drawableAppointedMap.put("haibinhaidao", R.drawable.ic_a_haibinhaidao);
		name2drawableAppointedMap.put("bihuashiku", R.drawable.ic_a_bihuashiku);
		name2drawableAppointedMap.put("zongjiaosimiao", R.drawable.ic_a_zongjiaosimiao);
		name2drawableAppointedMap.put("jingdianqita", R.drawable.ic_a_jingdianqita);
		name2drawableAppointedMap.put("jingquqita", R.drawable.ic_a_jingquqita);
		name2drawableAppointedMap.put("chengshigongyuan", R.drawable.ic_a_chengshigongyuan_ap);
		name2drawableAppointedMap.put("bowuguan", R.drawable.ic_a_bowuguan_ap);
		name2drawableAppointedMap.put("fengjingmingsheng", R.drawable.ic_a_fengjingmingsheng_ap);
		name2drawableAppointedMap.put("guchengguzhen", R.drawable.ic_a_guchengguzhen_ap);
		name2drawableAppointedMap.put("simiaodaoguan", R.drawable.ic_a_simiaodaoguan_ap);
		name2drawableAppointedMap.put("wenwuguji", R.drawable.ic_a_wenwuguji_ap);
		name2drawableAppointedMap.put("xiuxiandujia", R.drawable.ic_a_xiuxiandujia_ap);
		name2drawableAppointedMap.put("qita", R.drawable.ic_f_qita);

	}

	/**
	 * Ids run 0 to 30 in insertion order, so each item's id equals its position, and the id 0
	 * entry is first.
	 */
	private static void populateTopicList() {
		topicList = new ArrayList<SpinnerItem>();
		topicList.add(new SpinnerItem(0, "所有分类"));
		topicList.add(new SpinnerItem(1, "采摘"));
		topicList.add(new SpinnerItem(2, "赏枫"));
		topicList.add(new SpinnerItem(3, "食蟹"));
		topicList.add(new SpinnerItem(4, "摄影"));
		topicList.add(new SpinnerItem(5, "观光"));
		topicList.add(new SpinnerItem(6, "购物"));
		topicList.add(new SpinnerItem(7, "泡吧"));
		topicList.add(new SpinnerItem(8, "骑马"));
		topicList.add(new SpinnerItem(9, "登山"));
		topicList.add(new SpinnerItem(10, "徒步"));
		topicList.add(new SpinnerItem(11, "漂流"));
		topicList.add(new SpinnerItem(12, "温泉"));
		topicList.add(new SpinnerItem(13, "滑雪"));
		topicList.add(new SpinnerItem(14, "赏花"));
		topicList.add(new SpinnerItem(15, "极限"));
		topicList.add(new SpinnerItem(16, "探险"));
		topicList.add(new SpinnerItem(17, "踏青"));
		topicList.add(new SpinnerItem(18, "疗养"));
		topicList.add(new SpinnerItem(19, "会议"));
		topicList.add(new SpinnerItem(20, "美食"));
		topicList.add(new SpinnerItem(21, "避暑"));
		topicList.add(new SpinnerItem(22, "科普"));
		topicList.add(new SpinnerItem(23, "童趣"));
		topicList.add(new SpinnerItem(24, "SPA"));
		topicList.add(new SpinnerItem(25, "玩水"));
		topicList.add(new SpinnerItem(26, "朝拜"));
		topicList.add(new SpinnerItem(27, "教堂"));
		topicList.add(new SpinnerItem(28, "雕像"));
		topicList.add(new SpinnerItem(29, "城堡"));
		topicList.add(new SpinnerItem(30, "喷泉"));
	}

	/**
	 * -1 comes first, then 5 down to 0, so a selected position is not the level; read the item's
	 * id. For ids 5 to 1 the id equals the count of A characters, e.g. id 3 labels "AAA".
	 */
	private static void populateLevel() {
		levelList = new ArrayList<SpinnerItem>();
		levelList.add(new SpinnerItem(-1, "全部等级"));
		levelList.add(new SpinnerItem(5, "AAAAA"));
		levelList.add(new SpinnerItem(4, "AAAA"));
		levelList.add(new SpinnerItem(3, "AAA"));
		levelList.add(new SpinnerItem(2, "AA"));
		levelList.add(new SpinnerItem(1, "A"));
		levelList.add(new SpinnerItem(0, "普通"));
	}

	/**
	 * Ids 0 to 9 equal list positions and are exactly the keys of areaTypeMap, so a selected
	 * item's id can go straight to getTypeById; edit both tables together.
	 */
	private static void populateAreaTypeList() {
		areaTypeList = new ArrayList<SpinnerItem>();
		areaTypeList.add(new SpinnerItem(0, "全部类型"));
		areaTypeList.add(new SpinnerItem(1, "风景名胜"));
		areaTypeList.add(new SpinnerItem(2, "主题公园"));
		areaTypeList.add(new SpinnerItem(3, "休闲度假"));
		areaTypeList.add(new SpinnerItem(4, "博物馆"));
		areaTypeList.add(new SpinnerItem(5, "城市公园"));
		areaTypeList.add(new SpinnerItem(6, "古城古镇"));
		areaTypeList.add(new SpinnerItem(7, "文物古迹"));
		areaTypeList.add(new SpinnerItem(8, "寺庙道观"));
		areaTypeList.add(new SpinnerItem(9, "其他"));
	}

	/**
	 * Id 0 maps to the empty string and id 9 to QITA, which getTypeById also returns for any id it
	 * lacks.
	 */
	private static void populateAreaType() {
		areaTypeMap = new HashMap<Integer, String>();
		areaTypeMap.put(0, "");
		areaTypeMap.put(1, "FENGJINGMINGSHENG");
		areaTypeMap.put(2, "ZHUTIGONGYUAN");
		areaTypeMap.put(3, "XIUXIANDUJIA");
		areaTypeMap.put(4, "BOWUGUAN");
		areaTypeMap.put(5, "CHENGSHIGONGYUAN");
		areaTypeMap.put(6, "GUCHENGGUZHEN");
		areaTypeMap.put(7, "WENWUGUJI");
		areaTypeMap.put(8, "SIMIAODAOGUAN");
		areaTypeMap.put(9, "QITA");
	}

	/**
	 * Example: getTypeById(4) gives "BOWUGUAN", while getTypeById(-1) or getTypeById(12) miss and
	 * give "QITA".
	 */
	public static String getTypeById(int typeId) {
		return areaTypeMap.containsKey(typeId) ? areaTypeMap.get(typeId) : areaTypeMap.get(9);
	}

	/**
	 * Lowercasing makes the lookup case-insensitive, so "BoWuGuan" finds the bowuguan label; null
	 * or an unknown key returns the qita label, so the result is not null while qita stays in
	 * mapType.
	 */
	public static String getChsName(String name) {
		if (name != null) {
			String nameTmp = name.toLowerCase();
			if (mapType.containsKey(nameTmp)) {
				return mapType.get(nameTmp);
			}
		}
		return mapType.get("qita");
	}

	// Looks up a drawable id by its R.drawable field name; falls back to defResource.
	public static int getImageIdByName(int defResource, String imgName) {
		// Zero means no match, so a field whose value is 0 also ends in the default.
		int resId = 0;
		// A null imgName throws NullPointerException here; only the requested name is lowercased,
		// and it is compared exactly with each field name.
		String name = imgName.toLowerCase();
		Class<R.drawable> draType = R.drawable.class;
		// Reflection walks the public fields of R.drawable on every call, so the cost grows with
		// the number of drawables.
		for (Field f : draType.getFields()) {
			String fieldName = f.getName();
			if (!fieldName.equals(name)) {
				continue;
			}
			try {
				// The fields are static, so Field.getInt ignores its object argument and reads the
				// field's int value; a failure is only printed and leaves resId at 0, which yields
				// defResource.
				resId = f.getInt(fieldName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Field names within one class are unique, so the scan stops at the first match.
			break;
		}
		return resId != 0 ? resId : defResource;
	}

	/**
	 * Unlike getChsName there is no null check, so a null name throws; an unknown name such as
	 * "UNKNOWN" lowercases to a missing key and returns the qita drawable, ic_f_qita.
	 */
	public static int getDrawableIdByName(String name) {
		String nameTmp = name.toLowerCase();
		return name2drawableMap.containsKey(nameTmp) ? name2drawableMap.get(nameTmp) : name2drawableMap.get("qita");
	}

	/**
	 * No case folding, since the keys are Chinese labels; a null or unknown label is not contained
	 * in the map and returns the fallback entry's empty string.
	 */
	public static String getLandTypeByName(String name) {
		return landTypeMap.containsKey(name) ? landTypeMap.get(name) : landTypeMap.get("全部类型");
	}

	/**
	 * Exact match on the Chinese label; null or an unknown label returns the empty-string fallback
	 * entry.
	 */
	public static String getLevelByName(String level) {
		return levelMap.containsKey(level) ? levelMap.get(level) : levelMap.get("全部星级");
	}

	/**
	 * Matching is exact and case-sensitive; null, "fre" or any other code keeps the card_level1
	 * default, so FRE and unknown codes give the same image. getCardTypeStr uses the same three
	 * codes and has to be kept in step.
	 */
	public static int getCardType(String cardType) {
		int cardLevel = R.drawable.card_level1;
		if (cardType != null) {
			if (cardType.equals("FRE")) {
				cardLevel = R.drawable.card_level1;
			} else if (cardType.equals("ORY")) {
				cardLevel = R.drawable.card_level2;
			} else if (cardType.equals("GOD")) {
				cardLevel = R.drawable.card_level3;
			}
		}
		return cardLevel;
	}

	/**
	 * Gives the label for the codes getCardType maps to images; null and unknown codes get the
	 * same label as FRE.
	 */
	public static String getCardTypeStr(String cardType) {
		String cardLevel = "免费会员";
		if (cardType != null) {
			if (cardType.equals("FRE")) {
				cardLevel = "免费会员";
			} else if (cardType.equals("ORY")) {
				cardLevel = "普通会员";
			} else if (cardType.equals("GOD")) {
				cardLevel = "金卡会员";
			}
		}
		return cardLevel;
	}

	/**
	 * Exact codes U, P and W pick the three status images; null or any other value, lowercase
	 * included, shows the U image.
	 */
	public static int getImageIdByStatus(String payStatus) {
		int imgId = R.drawable.img_pay_status_u;
		if (payStatus != null) {
			if (payStatus.equals("U")) {
				imgId = R.drawable.img_pay_status_u;
			} else if (payStatus.equals("P")) {
				imgId = R.drawable.img_pay_status_p;
			} else if (payStatus.equals("W")) {
				imgId = R.drawable.img_pay_status_w;
			}
		}
		return imgId;
	}

	/**
	 * A null authorName throws from toLowerCase; an unknown source returns the empty string rather
	 * than null.
	 */
	public static String getWeiboName(String authorName) {
		String name = authorName.toLowerCase();
		return weiboNameMap.containsKey(name) ? weiboNameMap.get(name) : "";
	}

	/**
	 * An unknown source returns 0, which Android does not assign as a resource id, so callers need
	 * to treat 0 as no image.
	 */
	public static int getWeiboImage(String authorName) {
		String name = authorName.toLowerCase();
		return weiboImageMap.containsKey(name) ? weiboImageMap.get(name) : 0;
	}
	
	/**
	 * Case-insensitive like getDrawableIdByName, but an unknown name returns the jingquqita
	 * drawable, and a null name throws from toLowerCase.
	 */
	public static int getAppointedDrawableIdByName(String name) {
		String nameTmp = name.toLowerCase();
		return name2drawableAppointedMap.containsKey(nameTmp) ? name2drawableAppointedMap.get(nameTmp) : name2drawableAppointedMap.get("jingquqita");
	}

}
