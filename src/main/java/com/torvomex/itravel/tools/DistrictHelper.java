/*
 * Holds fixed lookup tables of Chinese areas, provinces and their cities, all built once by the
 * static initializer when the class is first used. Provinces carry integer ids 2–35 and cities
 * carry ids 36–383. The same ids key both the city-list map and the coordinate map, while eight
 * area groups list province ids by position. getCitysByProvince turns a province id into that
 * province's dropdown list of cities. getProvinceCityGeoPointById turns a province or city id into
 * a GeoPoint, and any id it does not know falls back to province 2's point.
 */
package com.torvomex.itravel.tools;

import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.entity.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every table lives in a public, non-final static field that the static initializer fills once,
 * before any method or field of the class is first reached. Each populate method writes only its
 * own field and reads none of the others, so the order of the five calls does not change the
 * result. The fields stay public and mutable, so code elsewhere can add to or replace these
 * collections, and both getters read whatever is current.
 */
public class DistrictHelper {
	// 省份列表
	public static List<SpinnerItem> proviceList;
	// 地区列表
	public static List<String> areaList;
	// 城市列表
	public static Map<Integer, List<SpinnerItem>> cityMap;
	// 大区省份
	public static List<List<Integer>> provinceAreaList;
	// 省份城市经纬度
	public static Map<Integer, GeoPoint> geoPointMap;

	static {
		// 获取大区省份
		populateAreaProvince();

		// 获取地区
		populateArea();

		// 获取省份
		populateProvice();

		// 获取城市
		populateCity();

		// 获取省份经纬度
		populateProvinceCityGeoPoint();
	}

	/**
	 * Builds the eight display names of the large areas. The list is positional and has the same
	 * length as provinceAreaList, so the name at index i and the province group at index i line up
	 * by index.
	 */
	private static void populateArea() {
		// 添加地区
		areaList = new ArrayList<String>();
		// Index 0. Its group in provinceAreaList holds provinces 2–6, whose labels in
		// populateProvice are Beijing, Tianjin, Hebei, Shanxi and Inner Mongolia.
		areaList.add("华北地区");
		areaList.add("东北地区");
		areaList.add("华东地区");
		areaList.add("华中地区");
		areaList.add("华南地区");
		areaList.add("西南地区");
		areaList.add("西北地区");
		// Index 7, the last, lines up with the group 33–35 (Hong Kong, Macau, Taiwan). These three
		// are also the only provinces whose city lists have one entry and no "all cities" item.
		areaList.add("港澳台");
	}

	/**
	 * Fills provinceAreaList with eight groups of province ids. Group sizes are 5, 3, 7, 3, 3, 5,
	 * 5 and 3, which sum to 34 and cover each province id from 2 to 35 exactly once, in ascending
	 * order.
	 */
	private static void populateAreaProvince() {
		// Each inner list is added by reference, so the outer list holds the same ArrayList
		// objects that listProvince pointed to while each group was being filled.
		provinceAreaList = new ArrayList<List<Integer>>();
		List<Integer> listProvince = new ArrayList<Integer>();
		// Group 0 takes ids 2 through 6. These are the same integers used as SpinnerItem ids in
		// proviceList and as keys of cityMap and geoPointMap, not list positions.
		listProvince.add(2);
		listProvince.add(3);
		listProvince.add(4);
		listProvince.add(5);
		listProvince.add(6);
		provinceAreaList.add(listProvince);

		// listProvince must point to a new list here. Clearing and reusing the old one would also
		// empty the group already stored at index 0, because the outer list holds that same
		// object. Group 1 holds 7–9 (Liaoning, Jilin, Heilongjiang).
		listProvince = new ArrayList<Integer>();
		listProvince.add(7);
		listProvince.add(8);
		listProvince.add(9);
		provinceAreaList.add(listProvince);

		// Group 2 is the largest, with seven ids, 10–16 (Shanghai through Shandong).
		listProvince = new ArrayList<Integer>();
		listProvince.add(10);
		listProvince.add(11);
		listProvince.add(12);
		listProvince.add(13);
		listProvince.add(14);
		listProvince.add(15);
		listProvince.add(16);
		provinceAreaList.add(listProvince);

		// Group 3 holds 17–19 (Henan, Hubei, Hunan).
		listProvince = new ArrayList<Integer>();
		listProvince.add(17);
		listProvince.add(18);
		listProvince.add(19);
		provinceAreaList.add(listProvince);

		// Group 4 holds 20–22 (Guangdong, Guangxi, Hainan).
		listProvince = new ArrayList<Integer>();
		listProvince.add(20);
		listProvince.add(21);
		listProvince.add(22);
		provinceAreaList.add(listProvince);

		// Group 5 holds 23–27 (Chongqing, Sichuan, Guizhou, Yunnan, Tibet).
		listProvince = new ArrayList<Integer>();
		listProvince.add(23);
		listProvince.add(24);
		listProvince.add(25);
		listProvince.add(26);
		listProvince.add(27);
		provinceAreaList.add(listProvince);

		// Group 6 holds 28–32 (Shaanxi, Gansu, Qinghai, Ningxia, Xinjiang).
		listProvince = new ArrayList<Integer>();
		listProvince.add(28);
		listProvince.add(29);
		listProvince.add(30);
		listProvince.add(31);
		listProvince.add(32);
		provinceAreaList.add(listProvince);

		// Group 7 holds 33–35 and ends the sequence, so provinceAreaList.size() is 8, equal to
		// areaList.size().
		listProvince = new ArrayList<Integer>();
		listProvince.add(33);
		listProvince.add(34);
		listProvince.add(35);
		provinceAreaList.add(listProvince);
	}

	/**
	 * 所有省份和城市的地理坐标
	 */
	private static void populateProvinceCityGeoPoint() {
		// One map holds points for provinces and cities together. This works because province ids
		// (2–35) and city ids (36–383) never overlap; a city id reused as a province id would
		// overwrite the earlier put without any error. Each GeoPoint is built from two integer
		// arguments in the form GeoPoint takes them.
		geoPointMap = new HashMap<Integer, GeoPoint>();

		// Blocks follow one pattern: the province id first, then the ids of its cities in the same
		// order as that province's list in populateCity. Here province 2's point uses the same
		// pair as its first city, 36.
		geoPointMap.put(2, new GeoPoint(143655170, 419066686));
		geoPointMap.put(36, new GeoPoint(143655170, 419066686));
		geoPointMap.put(37, new GeoPoint(144159778, 422725442));

		// Province 3 with cities 38 and 39. Again the province point is the same pair as its first
		// city.
		geoPointMap.put(3, new GeoPoint(140702968, 421923538));
		geoPointMap.put(38, new GeoPoint(140702968, 421923538));
		geoPointMap.put(39, new GeoPoint(144159778, 422725442));

		// Province 4 (Hebei) and its eleven cities 40–50. Here the province pair differs slightly
		// from the pair of its first city, 40.
		geoPointMap.put(4, new GeoPoint(136933405, 412087194));
		geoPointMap.put(40, new GeoPoint(136952305, 412253496));
		geoPointMap.put(41, new GeoPoint(142669713, 425449465));
		geoPointMap.put(42, new GeoPoint(143767357, 430561771));
		geoPointMap.put(43, new GeoPoint(131852174, 412340706));
		geoPointMap.put(44, new GeoPoint(133454120, 412217438));
		geoPointMap.put(45, new GeoPoint(139946007, 415673301));
		geoPointMap.put(46, new GeoPoint(146967904, 413595154));
		geoPointMap.put(47, new GeoPoint(147434655, 424664679));
		geoPointMap.put(48, new GeoPoint(137896117, 420619806));
		geoPointMap.put(49, new GeoPoint(142336969, 420061507));
		geoPointMap.put(50, new GeoPoint(135847087, 416515247));

		// Province 5, cities 51–61.
		geoPointMap.put(5, new GeoPoint(136344153, 405225248));
		geoPointMap.put(51, new GeoPoint(136334383, 405182228));
		geoPointMap.put(52, new GeoPoint(144276537, 407880453));
		geoPointMap.put(53, new GeoPoint(136283968, 408889494));
		geoPointMap.put(54, new GeoPoint(130303389, 407218518));
		geoPointMap.put(55, new GeoPoint(127767132, 406266364));
		geoPointMap.put(56, new GeoPoint(141592136, 404757770));
		geoPointMap.put(57, new GeoPoint(135673286, 405909702));
		geoPointMap.put(58, new GeoPoint(126094939, 399626366));
		geoPointMap.put(59, new GeoPoint(138298910, 405843368));
		geoPointMap.put(60, new GeoPoint(129917041, 401467968));
		geoPointMap.put(61, new GeoPoint(135065930, 400119548));

		// Province 6, cities 62–73, twelve city entries in one block.
		geoPointMap.put(6, new GeoPoint(146942992, 402356224));
		geoPointMap.put(62, new GeoPoint(147032316, 402295849));
		geoPointMap.put(63, new GeoPoint(146366809, 395425389));
		geoPointMap.put(64, new GeoPoint(142885663, 384562112));
		geoPointMap.put(65, new GeoPoint(152128141, 427992681));
		geoPointMap.put(66, new GeoPoint(157029984, 440156653));
		geoPointMap.put(67, new GeoPoint(142589757, 395212777));
		geoPointMap.put(68, new GeoPoint(177161659, 431156660));
		geoPointMap.put(69, new GeoPoint(146675566, 386595565));
		geoPointMap.put(70, new GeoPoint(147581229, 407277306));
		geoPointMap.put(71, new GeoPoint(165879219, 439441351));
		geoPointMap.put(72, new GeoPoint(158160434, 417773599));
		geoPointMap.put(73, new GeoPoint(139866811, 380624288));

		// Province 7, cities 74–87.
		geoPointMap.put(7, new GeoPoint(150607587, 444345984));
		geoPointMap.put(74, new GeoPoint(150500592, 444353292));
		geoPointMap.put(75, new GeoPoint(140090410, 437812855));
		geoPointMap.put(76, new GeoPoint(147990765, 442780725));
		geoPointMap.put(77, new GeoPoint(150771139, 446245948));
		geoPointMap.put(78, new GeoPoint(148659033, 445559346));
		geoPointMap.put(79, new GeoPoint(144458438, 447785686));
		geoPointMap.put(80, new GeoPoint(147942432, 436057214));
		geoPointMap.put(81, new GeoPoint(146427328, 440553085));
		geoPointMap.put(82, new GeoPoint(151277828, 438013170));
		geoPointMap.put(83, new GeoPoint(148570174, 443422216));
		geoPointMap.put(84, new GeoPoint(148031989, 439454570));
		geoPointMap.put(85, new GeoPoint(152002691, 445414186));
		geoPointMap.put(86, new GeoPoint(149665442, 433621339));
		geoPointMap.put(87, new GeoPoint(146559787, 435012955));

		// Province 8, cities 88–96.
		geoPointMap.put(8, new GeoPoint(158025895, 451173834));
		geoPointMap.put(88, new GeoPoint(157741502, 451164751));
		geoPointMap.put(89, new GeoPoint(157816378, 455578459));
		geoPointMap.put(90, new GeoPoint(155399112, 447661432));
		geoPointMap.put(91, new GeoPoint(154396504, 450516715));
		geoPointMap.put(92, new GeoPoint(150222243, 453382909));
		geoPointMap.put(93, new GeoPoint(150983978, 455124913));
		geoPointMap.put(94, new GeoPoint(162510440, 449370424));
		geoPointMap.put(95, new GeoPoint(164230707, 442220486));
		geoPointMap.put(96, new GeoPoint(154408514, 466232205));

		// Province 9, cities 97–109.
		geoPointMap.put(9, new GeoPoint(164671812, 455985025));
		geoPointMap.put(97, new GeoPoint(164893590, 455525881));
		geoPointMap.put(98, new GeoPoint(170475652, 446105469));
		geoPointMap.put(99, new GeoPoint(163062270, 471489598));
		geoPointMap.put(100, new GeoPoint(170459766, 469073163));
		geoPointMap.put(101, new GeoPoint(167928922, 472174390));
		geoPointMap.put(102, new GeoPoint(167724684, 450376693));
		geoPointMap.put(103, new GeoPoint(171819151, 463826379));
		geoPointMap.put(104, new GeoPoint(168479722, 469148101));
		geoPointMap.put(105, new GeoPoint(164779110, 471617694));
		geoPointMap.put(106, new GeoPoint(160385950, 466679408));
		geoPointMap.put(107, new GeoPoint(180883069, 459102456));
		geoPointMap.put(108, new GeoPoint(167891871, 457128021));
		geoPointMap.put(109, new GeoPoint(188406741, 448959891));

		// Province 10 and its two cities 110–111. The province point equals 110's pair.
		geoPointMap.put(10, new GeoPoint(112429414, 437305334));
		geoPointMap.put(110, new GeoPoint(112429414, 437305334));
		geoPointMap.put(111, new GeoPoint(112006231, 436974019));

		// Province 11, cities 112–124.
		geoPointMap.put(11, new GeoPoint(115422145, 427547635));
		geoPointMap.put(112, new GeoPoint(115416917, 427668757));
		geoPointMap.put(113, new GeoPoint(113638121, 433090897));
		geoPointMap.put(114, new GeoPoint(123137099, 422222641));
		geoPointMap.put(115, new GeoPoint(114516277, 431908034));
		geoPointMap.put(116, new GeoPoint(112675989, 434107137));
		geoPointMap.put(117, new GeoPoint(115127989, 435219566));
		geoPointMap.put(118, new GeoPoint(124547558, 429196615));
		geoPointMap.put(119, new GeoPoint(120997296, 428455036));
		geoPointMap.put(120, new GeoPoint(120050560, 432588819));
		geoPointMap.put(121, new GeoPoint(116619156, 429886677));
		geoPointMap.put(122, new GeoPoint(115916929, 430045992));
		geoPointMap.put(123, new GeoPoint(116840800, 431723217));
		geoPointMap.put(124, new GeoPoint(122263178, 425791789));

		// Province 12, cities 125–135.
		geoPointMap.put(12, new GeoPoint(108958482, 432553100));
		geoPointMap.put(125, new GeoPoint(108986720, 432558248));
		geoPointMap.put(126, new GeoPoint(107526009, 437558364));
		geoPointMap.put(127, new GeoPoint(100779361, 434517721));
		geoPointMap.put(128, new GeoPoint(110714126, 434730754));
		geoPointMap.put(129, new GeoPoint(111219652, 432312562));
		geoPointMap.put(130, new GeoPoint(107984743, 434109992));
		geoPointMap.put(131, new GeoPoint(104684612, 430730802));
		geoPointMap.put(132, new GeoPoint(104168916, 427947750));
		geoPointMap.put(133, new GeoPoint(107947623, 439943774));
		geoPointMap.put(134, new GeoPoint(103162989, 437114725));
		geoPointMap.put(135, new GeoPoint(102483468, 431722065));

		// Province 13, cities 136–152, seventeen cities.
		geoPointMap.put(13, new GeoPoint(114700262, 422225722));
		geoPointMap.put(136, new GeoPoint(114557212, 422018175));
		geoPointMap.put(137, new GeoPoint(112870292, 426358587));
		geoPointMap.put(138, new GeoPoint(118498633, 422602988));
		geoPointMap.put(139, new GeoPoint(117451720, 421199758));
		geoPointMap.put(140, new GeoPoint(114013627, 426624336));
		geoPointMap.put(141, new GeoPoint(122241041, 420473754));
		geoPointMap.put(142, new GeoPoint(111400308, 424119027));
		geoPointMap.put(143, new GeoPoint(109889622, 421404685));
		geoPointMap.put(144, new GeoPoint(106972858, 426014913));
		geoPointMap.put(145, new GeoPoint(116285601, 425941585));
		geoPointMap.put(146, new GeoPoint(118404446, 416931138));
		geoPointMap.put(147, new GeoPoint(121101818, 421147083));
		geoPointMap.put(148, new GeoPoint(113752270, 424312999));
		geoPointMap.put(149, new GeoPoint(114282039, 419420494));
		geoPointMap.put(150, new GeoPoint(121840495, 416803233));
		geoPointMap.put(151, new GeoPoint(110427188, 422984545));
		geoPointMap.put(152, new GeoPoint(111386584, 427531737));

		// Province 14, cities 153–161.
		geoPointMap.put(14, new GeoPoint(93959758, 429467421));
		geoPointMap.put(153, new GeoPoint(93868228, 429467378));
		geoPointMap.put(154, new GeoPoint(88127409, 425121912));
		geoPointMap.put(155, new GeoPoint(91634705, 428427997));
		geoPointMap.put(156, new GeoPoint(94548355, 423499352));
		geoPointMap.put(157, new GeoPoint(89667266, 426912523));
		geoPointMap.put(158, new GeoPoint(88247955, 423530506));
		geoPointMap.put(159, new GeoPoint(95910368, 425439748));
		geoPointMap.put(160, new GeoPoint(90362275, 421322508));
		geoPointMap.put(161, new GeoPoint(95998647, 430294633));

		// Province 15, cities 162–172.
		geoPointMap.put(15, new GeoPoint(103227926, 417273030));
		geoPointMap.put(162, new GeoPoint(103259376, 417089120));
		geoPointMap.put(163, new GeoPoint(105367809, 421842312));
		geoPointMap.put(164, new GeoPoint(99442314, 409876833));
		geoPointMap.put(165, new GeoPoint(106938370, 417607023));
		geoPointMap.put(166, new GeoPoint(100144148, 413702676));
		geoPointMap.put(167, new GeoPoint(101736680, 421449127));
		geoPointMap.put(168, new GeoPoint(92985152, 413760790));
		geoPointMap.put(169, new GeoPoint(97606940, 413974486));
		geoPointMap.put(170, new GeoPoint(100067619, 411822388));
		geoPointMap.put(171, new GeoPoint(100617120, 418889433));
		geoPointMap.put(172, new GeoPoint(102437506, 424596358));

		// Province 16, cities 173–189.
		geoPointMap.put(16, new GeoPoint(132007057, 421273479));
		geoPointMap.put(173, new GeoPoint(131995015, 421181701));
		geoPointMap.put(174, new GeoPoint(129841992, 433377014));
		geoPointMap.put(175, new GeoPoint(132528589, 424998025));
		geoPointMap.put(176, new GeoPoint(125317756, 422365410));
		geoPointMap.put(177, new GeoPoint(134765103, 427229161));
		geoPointMap.put(178, new GeoPoint(134869748, 437212533));
		geoPointMap.put(179, new GeoPoint(132144087, 428982948));
		geoPointMap.put(180, new GeoPoint(127493510, 419714132));
		geoPointMap.put(181, new GeoPoint(130320907, 421515410));
		geoPointMap.put(182, new GeoPoint(135047044, 439633512));
		geoPointMap.put(183, new GeoPoint(127498957, 430296796));
		geoPointMap.put(184, new GeoPoint(130369287, 423636231));
		geoPointMap.put(185, new GeoPoint(126186163, 426051745));
		geoPointMap.put(186, new GeoPoint(134762734, 418886874));
		geoPointMap.put(187, new GeoPoint(131244134, 417547335));
		geoPointMap.put(188, new GeoPoint(134575164, 424694530));
		geoPointMap.put(189, new GeoPoint(126841500, 415730361));

		// Province 17, cities 190–207.
		geoPointMap.put(17, new GeoPoint(125165483, 409274020));
		geoPointMap.put(190, new GeoPoint(125087760, 409051324));
		geoPointMap.put(191, new GeoPoint(125270060, 411507295));
		geoPointMap.put(192, new GeoPoint(124626427, 404835444));
		geoPointMap.put(193, new GeoPoint(121558284, 407494130));
		geoPointMap.put(194, new GeoPoint(129951334, 411813921));
		geoPointMap.put(195, new GeoPoint(128690010, 411470182));
		geoPointMap.put(196, new GeoPoint(127090814, 410136480));
		geoPointMap.put(197, new GeoPoint(126777214, 407670562));
		geoPointMap.put(198, new GeoPoint(128743707, 414105591));
		geoPointMap.put(199, new GeoPoint(122527821, 409869503));
		geoPointMap.put(200, new GeoPoint(120893086, 410459540));
		geoPointMap.put(201, new GeoPoint(125180726, 400320828));
		geoPointMap.put(202, new GeoPoint(118766214, 405102042));
		geoPointMap.put(203, new GeoPoint(123891058, 416363018));
		geoPointMap.put(204, new GeoPoint(115643638, 410647935));
		geoPointMap.put(205, new GeoPoint(121027269, 412767417));
		geoPointMap.put(206, new GeoPoint(118841504, 410480272));
		// City 207 is given the same pair as province 17 at the start of this block.
		geoPointMap.put(207, new GeoPoint(125165483, 409274020));

		// Province 18, cities 208–221. City 221 repeats the province pair, as 207 did for 17.
		geoPointMap.put(18, new GeoPoint(109965099, 411630915));
		geoPointMap.put(208, new GeoPoint(110135113, 411499285));
		geoPointMap.put(209, new GeoPoint(108718747, 414138672));
		geoPointMap.put(210, new GeoPoint(117465829, 398872767));
		geoPointMap.put(211, new GeoPoint(110491081, 400631295));
		geoPointMap.put(212, new GeoPoint(115223407, 403708806));
		geoPointMap.put(213, new GeoPoint(109410984, 413621434));
		geoPointMap.put(214, new GeoPoint(111727522, 403917354));
		geoPointMap.put(215, new GeoPoint(111328444, 410100850));
		geoPointMap.put(216, new GeoPoint(109206594, 404063067));
		geoPointMap.put(217, new GeoPoint(109634061, 413540337));
		geoPointMap.put(218, new GeoPoint(107429194, 411560971));
		geoPointMap.put(219, new GeoPoint(114083848, 408178231));
		geoPointMap.put(220, new GeoPoint(108979934, 394157383));
		geoPointMap.put(221, new GeoPoint(109965099, 411630915));

		// Province 19, cities 222–235.
		geoPointMap.put(19, new GeoPoint(101204798, 406741716));
		geoPointMap.put(222, new GeoPoint(101621552, 406579730));
		geoPointMap.put(223, new GeoPoint(100180177, 407281590));
		geoPointMap.put(224, new GeoPoint(100187056, 406598576));
		geoPointMap.put(225, new GeoPoint(96817824, 405258840));
		geoPointMap.put(226, new GeoPoint(98060014, 401284047));
		geoPointMap.put(227, new GeoPoint(105685574, 407264248));
		geoPointMap.put(228, new GeoPoint(104514022, 402114589));
		geoPointMap.put(229, new GeoPoint(104819489, 397725195));
		geoPointMap.put(230, new GeoPoint(102793896, 404478648));
		geoPointMap.put(231, new GeoPoint(92773836, 406852984));
		geoPointMap.put(232, new GeoPoint(95113418, 401808402));
		geoPointMap.put(233, new GeoPoint(99197920, 395994556));
		geoPointMap.put(234, new GeoPoint(99726094, 403185603));
		geoPointMap.put(235, new GeoPoint(101922602, 395059831));

		// Province 20, cities 236–256, a block of 21 cities.
		geoPointMap.put(20, new GeoPoint(83275887, 407759511));
		geoPointMap.put(236, new GeoPoint(83264986, 407751966));
		geoPointMap.put(237, new GeoPoint(89317450, 408951079));
		geoPointMap.put(238, new GeoPoint(81155156, 410608324));
		geoPointMap.put(239, new GeoPoint(80174574, 408876213));
		geoPointMap.put(240, new GeoPoint(84071876, 420054616));
		geoPointMap.put(241, new GeoPoint(82877572, 407237097));
		geoPointMap.put(242, new GeoPoint(81283456, 407094843));
		geoPointMap.put(243, new GeoPoint(76574527, 397293793));
		geoPointMap.put(244, new GeoPoint(77986796, 399331641));
		geoPointMap.put(245, new GeoPoint(82969891, 404874327));
		geoPointMap.put(246, new GeoPoint(83202649, 411898305));
		geoPointMap.put(247, new GeoPoint(87438182, 418040888));
		geoPointMap.put(248, new GeoPoint(82030359, 415351004));
		geoPointMap.put(249, new GeoPoint(85476736, 412921609));
		geoPointMap.put(250, new GeoPoint(78688648, 403136035));
		geoPointMap.put(251, new GeoPoint(85254350, 407001711));
		geoPointMap.put(252, new GeoPoint(82873929, 409506354));
		geoPointMap.put(253, new GeoPoint(81060069, 408214062));
		geoPointMap.put(254, new GeoPoint(85165099, 419841349));
		geoPointMap.put(255, new GeoPoint(84779974, 418942191));
		geoPointMap.put(256, new GeoPoint(82494338, 403360167));

		// Province 21, cities 257–270.
		geoPointMap.put(21, new GeoPoint(82135720, 389979165));
		geoPointMap.put(257, new GeoPoint(82143511, 390116271));
		geoPointMap.put(258, new GeoPoint(87571807, 393897430));
		geoPointMap.put(259, new GeoPoint(90984837, 397044702));
		geoPointMap.put(260, new GeoPoint(84516876, 400605012));
		geoPointMap.put(261, new GeoPoint(77332381, 392831636));
		geoPointMap.put(262, new GeoPoint(77815072, 390050110));
		geoPointMap.put(263, new GeoPoint(79131484, 391156354));
		geoPointMap.put(264, new GeoPoint(83201511, 394556137));
		geoPointMap.put(265, new GeoPoint(81490964, 396593121));
		geoPointMap.put(266, new GeoPoint(86048535, 383825790));
		geoPointMap.put(267, new GeoPoint(87852852, 401640310));
		geoPointMap.put(268, new GeoPoint(88894551, 389106939));
		geoPointMap.put(269, new GeoPoint(85501123, 393197256));
		geoPointMap.put(270, new GeoPoint(80558211, 386513863));

		// Province 22, cities 271–273. City 273 repeats the province pair.
		geoPointMap.put(22, new GeoPoint(72062560, 397257224));
		geoPointMap.put(271, new GeoPoint(72110754, 397183942));
		geoPointMap.put(272, new GeoPoint(65710249, 394242872));
		geoPointMap.put(273, new GeoPoint(72062560, 397257224));

		// Province 23, cities 274–275, with the province point equal to 274's pair.
		geoPointMap.put(23, new GeoPoint(106426836, 383585605));
		geoPointMap.put(274, new GeoPoint(106426836, 383585605));
		geoPointMap.put(275, new GeoPoint(106522052, 382411152));

		// Province 24, cities 276–296, also 21 cities.
		geoPointMap.put(24, new GeoPoint(110345947, 374673351));
		geoPointMap.put(276, new GeoPoint(110370963, 374633481));
		geoPointMap.put(277, new GeoPoint(105620508, 377202391));
		geoPointMap.put(278, new GeoPoint(95696449, 366187093));
		geoPointMap.put(279, new GeoPoint(103938710, 379592146));
		geoPointMap.put(280, new GeoPoint(112056681, 375832875));
		geoPointMap.put(281, new GeoPoint(113282819, 376844810));
		geoPointMap.put(282, new GeoPoint(116767565, 381036085));
		geoPointMap.put(283, new GeoPoint(109918249, 380134432));
		geoPointMap.put(284, new GeoPoint(106488853, 378210067));
		geoPointMap.put(285, new GeoPoint(106387430, 373556242));
		geoPointMap.put(286, new GeoPoint(111016396, 381998142));
		geoPointMap.put(287, new GeoPoint(108273654, 373854463));
		geoPointMap.put(288, new GeoPoint(103506760, 376716142));
		geoPointMap.put(289, new GeoPoint(109641348, 383879534));
		geoPointMap.put(290, new GeoPoint(112354459, 386884882));
		geoPointMap.put(291, new GeoPoint(107929850, 370847386));
		geoPointMap.put(292, new GeoPoint(114714849, 384281024));
		geoPointMap.put(293, new GeoPoint(108465062, 376664536));
		geoPointMap.put(294, new GeoPoint(114837886, 368008750));
		geoPointMap.put(295, new GeoPoint(108178272, 367064319));
		geoPointMap.put(296, new GeoPoint(100373144, 368163813));

		// Province 25, cities 297–305.
		geoPointMap.put(25, new GeoPoint(95752893, 384145617));
		geoPointMap.put(297, new GeoPoint(95930816, 383868514));
		geoPointMap.put(298, new GeoPoint(95733586, 377389299));
		geoPointMap.put(299, new GeoPoint(99812354, 384938600));
		geoPointMap.put(300, new GeoPoint(94511059, 381411338));
		geoPointMap.put(301, new GeoPoint(99833454, 393082552));
		geoPointMap.put(302, new GeoPoint(90316170, 377663029));
		geoPointMap.put(303, new GeoPoint(98289320, 379022371));
		geoPointMap.put(304, new GeoPoint(95700780, 388738180));
		geoPointMap.put(305, new GeoPoint(94514731, 387079703));

		// Province 26, cities 306–321.
		geoPointMap.put(26, new GeoPoint(90163292, 369755323));
		geoPointMap.put(306, new GeoPoint(90135795, 369799927));
		geoPointMap.put(307, new GeoPoint(91764036, 373666201));
		geoPointMap.put(308, new GeoPoint(87667329, 369167554));
		geoPointMap.put(309, new GeoPoint(90403434, 356981295));
		geoPointMap.put(310, new GeoPoint(98417725, 373382874));
		geoPointMap.put(311, new GeoPoint(96756386, 360829353));
		geoPointMap.put(312, new GeoPoint(81999954, 363492547));
		geoPointMap.put(313, new GeoPoint(85959262, 360286498));
		geoPointMap.put(314, new GeoPoint(90163915, 365501048));
		geoPointMap.put(315, new GeoPoint(84107268, 372149276));
		geoPointMap.put(316, new GeoPoint(84127741, 375303762));
		geoPointMap.put(317, new GeoPoint(79229494, 362870470));
		geoPointMap.put(318, new GeoPoint(92183349, 360963496));
		geoPointMap.put(319, new GeoPoint(87960070, 354905622));
		geoPointMap.put(320, new GeoPoint(93069172, 355871149));
		geoPointMap.put(321, new GeoPoint(100147975, 358928042));

		// Province 27, cities 322–328.
		geoPointMap.put(27, new GeoPoint(106732623, 328021221));
		geoPointMap.put(322, new GeoPoint(106723994, 328107081));
		geoPointMap.put(323, new GeoPoint(112107488, 349819272));
		geoPointMap.put(324, new GeoPoint(105253693, 330383282));
		geoPointMap.put(325, new GeoPoint(105360732, 319970098));
		geoPointMap.put(326, new GeoPoint(113314312, 331384467));
		geoPointMap.put(327, new GeoPoint(117003722, 288380347));
		geoPointMap.put(328, new GeoPoint(106736860, 339701364));

		// Province 28, cities 329–338.
		geoPointMap.put(28, new GeoPoint(123355699, 392235260));
		geoPointMap.put(329, new GeoPoint(123353953, 392199368));
		geoPointMap.put(330, new GeoPoint(125628289, 392202511));
		geoPointMap.put(331, new GeoPoint(123703390, 386055140));
		geoPointMap.put(332, new GeoPoint(123586426, 391352410));
		geoPointMap.put(333, new GeoPoint(124199981, 394235229));
		geoPointMap.put(334, new GeoPoint(131707526, 394162686));
		geoPointMap.put(335, new GeoPoint(119042928, 385283962));
		geoPointMap.put(336, new GeoPoint(137827231, 395044401));
		geoPointMap.put(337, new GeoPoint(117665211, 392505490));
		geoPointMap.put(338, new GeoPoint(121933519, 395785717));

		// Province 29, cities 339–352.
		geoPointMap.put(29, new GeoPoint(129813915, 373774708));
		geoPointMap.put(339, new GeoPoint(129820518, 373803757));
		geoPointMap.put(340, new GeoPoint(143183268, 353840947));
		geoPointMap.put(341, new GeoPoint(138672320, 367876954));
		geoPointMap.put(342, new GeoPoint(131561377, 374895428));
		geoPointMap.put(343, new GeoPoint(124491103, 380609809));
		geoPointMap.put(344, new GeoPoint(136542009, 369496832));
		geoPointMap.put(345, new GeoPoint(140132325, 361619359));
		geoPointMap.put(346, new GeoPoint(127953669, 383994381));
		geoPointMap.put(347, new GeoPoint(143036956, 354579879));
		geoPointMap.put(348, new GeoPoint(128659204, 387476888));
		geoPointMap.put(349, new GeoPoint(128090242, 376654600));
		geoPointMap.put(350, new GeoPoint(120242757, 377719455));
		geoPointMap.put(351, new GeoPoint(128164255, 371557940));
		geoPointMap.put(352, new GeoPoint(125939865, 370480543));

		// Province 30, cities 353–360.
		geoPointMap.put(30, new GeoPoint(131835560, 366407956));
		geoPointMap.put(353, new GeoPoint(131821506, 366401548));
		geoPointMap.put(354, new GeoPoint(131407977, 367575645));
		geoPointMap.put(355, new GeoPoint(133035382, 363243351));
		geoPointMap.put(356, new GeoPoint(127870376, 367254892));
		geoPointMap.put(357, new GeoPoint(130631176, 362233342));
		geoPointMap.put(358, new GeoPoint(124098029, 360882097));
		geoPointMap.put(359, new GeoPoint(118820959, 349223889));
		geoPointMap.put(360, new GeoPoint(134557700, 350531107));

		// Province 31, cities 361–365.
		geoPointMap.put(31, new GeoPoint(138496744, 382531514));
		geoPointMap.put(361, new GeoPoint(138553898, 382431272));
		geoPointMap.put(362, new GeoPoint(140468605, 382925023));
		geoPointMap.put(363, new GeoPoint(136790913, 382313610));
		geoPointMap.put(364, new GeoPoint(129657078, 382473396));
		geoPointMap.put(365, new GeoPoint(135060811, 378625813));

		// Province 32, cities 366–380. City 380, at the end of the block, repeats this province
		// pair.
		geoPointMap.put(32, new GeoPoint(157654900, 315460123));
		geoPointMap.put(366, new GeoPoint(157772322, 315420562));
		geoPointMap.put(367, new GeoPoint(164087600, 305601145));
		geoPointMap.put(368, new GeoPoint(154624982, 321082758));
		geoPointMap.put(369, new GeoPoint(154146603, 336653701));
		geoPointMap.put(370, new GeoPoint(158440258, 314309610));
		geoPointMap.put(371, new GeoPoint(161660116, 295438172));
		geoPointMap.put(372, new GeoPoint(150350871, 310122961));
		geoPointMap.put(373, new GeoPoint(148207604, 288938178));
		geoPointMap.put(374, new GeoPoint(142972401, 274203518));
		geoPointMap.put(375, new GeoPoint(142093440, 273563118));
		geoPointMap.put(376, new GeoPoint(133610965, 287719959));
		geoPointMap.put(377, new GeoPoint(158100703, 292766745));
		geoPointMap.put(378, new GeoPoint(168283310, 298729141));
		geoPointMap.put(379, new GeoPoint(172241726, 317308510));
		geoPointMap.put(380, new GeoPoint(157654900, 315460123));
		
		// Provinces 33–35 each have a single city that shares the province's exact pair, so a
		// lookup by either id returns the same coordinates. Province 33 pairs with city 381.
		geoPointMap.put(33, new GeoPoint(80627112, 410794164));
		geoPointMap.put(381, new GeoPoint(80627112, 410794164));
		
		// Province 34 with its one city, 382.
		geoPointMap.put(34, new GeoPoint(79915464, 408757932));
		geoPointMap.put(382, new GeoPoint(79915464, 408757932));
		
		// Province 35 with its one city, 383. This is the highest key, so the map ends with 34
		// province entries and 348 city entries.
		geoPointMap.put(35, new GeoPoint(85312116, 435457836));
		geoPointMap.put(383, new GeoPoint(85312116, 435457836));
	}

	/**
	 * 所有的省份
	 */
	private static void populateProvice() {
		// Builds the province dropdown list in display order. List index and id differ: index 1
		// holds id 2 and index 34 holds id 35. Callers must read the item's id rather than use the
		// selected position as a key.
		proviceList = new ArrayList<SpinnerItem>();
		// Index 0 is a prompt item with id 0 and no short name. Id 0 has a cityMap entry (the city
		// prompt list) but no geoPointMap entry, so getProvinceCityGeoPointById(0) falls back to
		// province 2's point.
		proviceList.add(new SpinnerItem(0, "请选择省份"));
		// Province items use the three-argument constructor: id, a display label and a shorter
		// name. Labels for ids 2–9 carry one space on each side, and the spaces are part of the
		// stored string.
		proviceList.add(new SpinnerItem(2, " 北京市 ", "北京"));
		proviceList.add(new SpinnerItem(3, " 天津市 ", "天津"));
		proviceList.add(new SpinnerItem(4, " 河北省 ", "河北"));
		proviceList.add(new SpinnerItem(5, " 山西省 ", "山西"));
		proviceList.add(new SpinnerItem(6, " 内蒙古自治区 ", "内蒙古"));
		proviceList.add(new SpinnerItem(7, " 辽宁省 ", "辽宁"));
		proviceList.add(new SpinnerItem(8, " 吉林省 ", "吉林"));
		proviceList.add(new SpinnerItem(9, " 黑龙江省 ", "黑龙江"));
		// From id 10 onward the labels end with two trailing spaces instead. Any comparison
		// against a label has to account for that padding, while the shorter third string has
		// none.
		proviceList.add(new SpinnerItem(10, "上海市  ", "上海"));
		proviceList.add(new SpinnerItem(11, "江苏省  ", "江苏"));
		proviceList.add(new SpinnerItem(12, "浙江省  ", "浙江"));
		proviceList.add(new SpinnerItem(13, "安徽省  ", "安徽"));
		proviceList.add(new SpinnerItem(14, "福建省  ", "福建"));
		proviceList.add(new SpinnerItem(15, "江西省  ", "江西"));
		proviceList.add(new SpinnerItem(16, "山东省  ", "山东"));
		proviceList.add(new SpinnerItem(17, "河南省  ", "河南"));
		proviceList.add(new SpinnerItem(18, "湖北省  ", "湖北"));
		proviceList.add(new SpinnerItem(19, "湖南省  ", "湖南"));
		proviceList.add(new SpinnerItem(20, "广东省  ", "广东"));
		proviceList.add(new SpinnerItem(21, "广西壮族自治区  ", "广西"));
		proviceList.add(new SpinnerItem(22, "海南省  ", "海南"));
		proviceList.add(new SpinnerItem(23, "重庆市  ", "重庆"));
		proviceList.add(new SpinnerItem(24, "四川省  ", "四川"));
		proviceList.add(new SpinnerItem(25, "贵州省  ", "贵州"));
		proviceList.add(new SpinnerItem(26, "云南省  ", "云南"));
		proviceList.add(new SpinnerItem(27, "西藏自治区  ", "西藏"));
		proviceList.add(new SpinnerItem(28, "陕西省  ", "陕西市"));
		proviceList.add(new SpinnerItem(29, "甘肃省  ", "甘肃市"));
		proviceList.add(new SpinnerItem(30, "青海省  ", "青海"));
		proviceList.add(new SpinnerItem(31, "宁夏回族自治区  ", "宁夏"));
		proviceList.add(new SpinnerItem(32, "新疆维吾尔自治区  ", "新疆"));
		// The last three provinces, 33–35, have labels and short names with the same text, and
		// each has a one-item city list in cityMap.
		proviceList.add(new SpinnerItem(33, "香港  ", "香港"));
		proviceList.add(new SpinnerItem(34, "澳门  ", "澳门"));
		proviceList.add(new SpinnerItem(35, "台湾  ", "台湾"));
	}

	/**
	 * 所有省份的城市
	 */
	private static void populateCity() {
		// Maps each province id to its own dropdown list of cities. The keys are 0 and 2–35, 35 in
		// all, matching every item id in proviceList, so any id read from that list finds a
		// non-null list.
		cityMap = new HashMap<Integer, List<SpinnerItem>>();

		// Key 0 pairs with the province prompt at index 0 of proviceList. Its list holds only a
		// city prompt, also with id 0, so an unselected province yields a one-item city list.
		List<SpinnerItem> citys = new ArrayList<SpinnerItem>();
		citys.add(new SpinnerItem(0, "请选择城市"));
		cityMap.put(0, citys);

		// For provinces 2–32 the list starts with an "all cities" item of id 0. Here index k holds
		// city 35+k (index 1 → 36, index 2 → 37). A city id of 0 therefore stands for the whole
		// province, and getProvinceCityGeoPointById(0) returns province 2's point, not this
		// province's.
		List<SpinnerItem> citys1 = new ArrayList<SpinnerItem>();
		citys1.add(new SpinnerItem(0, "所有城市"));
		citys1.add(new SpinnerItem(36, "  市辖区"));
		citys1.add(new SpinnerItem(37, "  县"));
		cityMap.put(2, citys1);

		// Same shape as province 2: an "all cities" item, then city ids 38 and 39.
		List<SpinnerItem> citys2 = new ArrayList<SpinnerItem>();
		citys2.add(new SpinnerItem(0, "所有城市"));
		citys2.add(new SpinnerItem(38, "  市辖区"));
		citys2.add(new SpinnerItem(39, "  县"));
		cityMap.put(3, citys2);

		// Province 4 gets twelve items: index 0 is "all cities" and indexes 1–11 hold ids 40–50,
		// so id = 39 + index.
		List<SpinnerItem> citys3 = new ArrayList<SpinnerItem>();
		citys3.add(new SpinnerItem(0, "所有城市"));
		citys3.add(new SpinnerItem(40, "  石家庄市"));
		citys3.add(new SpinnerItem(41, "  唐山市"));
		citys3.add(new SpinnerItem(42, "  秦皇岛市"));
		citys3.add(new SpinnerItem(43, "  邯郸市"));
		citys3.add(new SpinnerItem(44, "  邢台市"));
		citys3.add(new SpinnerItem(45, "  保定市"));
		citys3.add(new SpinnerItem(46, "  张家口市"));
		citys3.add(new SpinnerItem(47, "  承德市"));
		citys3.add(new SpinnerItem(48, "  沧州市"));
		citys3.add(new SpinnerItem(49, "  廊坊市"));
		citys3.add(new SpinnerItem(50, "  衡水市"));
		cityMap.put(4, citys3);

		// Province 5: ids 51–61 at indexes 1–11.
		List<SpinnerItem> citys4 = new ArrayList<SpinnerItem>();
		citys4.add(new SpinnerItem(0, "所有城市"));
		citys4.add(new SpinnerItem(51, "  太原市"));
		citys4.add(new SpinnerItem(52, "  大同市"));
		citys4.add(new SpinnerItem(53, "  阳泉市"));
		citys4.add(new SpinnerItem(54, "  长治市"));
		citys4.add(new SpinnerItem(55, "  晋城市"));
		citys4.add(new SpinnerItem(56, "  朔州市"));
		citys4.add(new SpinnerItem(57, "  晋中市"));
		citys4.add(new SpinnerItem(58, "  运城市"));
		citys4.add(new SpinnerItem(59, "  忻州市"));
		citys4.add(new SpinnerItem(60, "  临汾市"));
		citys4.add(new SpinnerItem(61, "  吕梁市"));
		cityMap.put(5, citys4);

		// Province 6: ids 62–73 at indexes 1–12.
		List<SpinnerItem> citys5 = new ArrayList<SpinnerItem>();
		citys5.add(new SpinnerItem(0, "所有城市"));
		citys5.add(new SpinnerItem(62, "  呼和浩特市"));
		citys5.add(new SpinnerItem(63, "  包头市"));
		citys5.add(new SpinnerItem(64, "  乌海市"));
		citys5.add(new SpinnerItem(65, "  赤峰市"));
		citys5.add(new SpinnerItem(66, "  通辽市"));
		citys5.add(new SpinnerItem(67, "  鄂尔多斯市"));
		citys5.add(new SpinnerItem(68, "  呼伦贝尔市"));
		citys5.add(new SpinnerItem(69, "  巴彦淖尔市"));
		citys5.add(new SpinnerItem(70, "  乌兰察布市"));
		citys5.add(new SpinnerItem(71, "  兴安盟"));
		citys5.add(new SpinnerItem(72, "  锡林郭勒盟"));
		citys5.add(new SpinnerItem(73, "  阿拉善盟"));
		cityMap.put(6, citys5);

		// Province 7: ids 74–87 at indexes 1–14.
		List<SpinnerItem> citys6 = new ArrayList<SpinnerItem>();
		citys6.add(new SpinnerItem(0, "所有城市"));
		citys6.add(new SpinnerItem(74, "  沈阳市"));
		citys6.add(new SpinnerItem(75, "  大连市"));
		citys6.add(new SpinnerItem(76, "  鞍山市"));
		citys6.add(new SpinnerItem(77, "  抚顺市"));
		citys6.add(new SpinnerItem(78, "  本溪市"));
		citys6.add(new SpinnerItem(79, "  丹东市"));
		citys6.add(new SpinnerItem(80, "  锦州市"));
		citys6.add(new SpinnerItem(81, "  营口市"));
		citys6.add(new SpinnerItem(82, "  阜新市"));
		citys6.add(new SpinnerItem(83, "  辽阳市"));
		citys6.add(new SpinnerItem(84, "  盘锦市"));
		citys6.add(new SpinnerItem(85, "  铁岭市"));
		citys6.add(new SpinnerItem(86, "  朝阳市"));
		citys6.add(new SpinnerItem(87, "  葫芦岛市"));
		cityMap.put(7, citys6);

		// Province 8: ids 88–96 at indexes 1–9.
		List<SpinnerItem> citys7 = new ArrayList<SpinnerItem>();
		citys7.add(new SpinnerItem(0, "所有城市"));
		citys7.add(new SpinnerItem(88, "  长春市"));
		citys7.add(new SpinnerItem(89, "  吉林市"));
		citys7.add(new SpinnerItem(90, "  四平市"));
		citys7.add(new SpinnerItem(91, "  辽源市"));
		citys7.add(new SpinnerItem(92, "  通化市"));
		citys7.add(new SpinnerItem(93, "  白山市"));
		citys7.add(new SpinnerItem(94, "  松原市"));
		citys7.add(new SpinnerItem(95, "  白城市"));
		citys7.add(new SpinnerItem(96, "  延边朝鲜族自治州"));
		cityMap.put(8, citys7);

		// Province 9: ids 97–109. From id 100 the labels switch from two leading spaces to one
		// space on each side, and that padding stays inside the string.
		List<SpinnerItem> citys8 = new ArrayList<SpinnerItem>();
		citys8.add(new SpinnerItem(0, "所有城市"));
		citys8.add(new SpinnerItem(97, "  哈尔滨市"));
		citys8.add(new SpinnerItem(98, "  齐齐哈尔市"));
		citys8.add(new SpinnerItem(99, "  鸡西市"));
		citys8.add(new SpinnerItem(100, " 鹤岗市 "));
		citys8.add(new SpinnerItem(101, " 双鸭山市 "));
		citys8.add(new SpinnerItem(102, " 大庆市 "));
		citys8.add(new SpinnerItem(103, " 伊春市 "));
		citys8.add(new SpinnerItem(104, " 佳木斯市 "));
		citys8.add(new SpinnerItem(105, " 七台河市 "));
		citys8.add(new SpinnerItem(106, " 牡丹江市 "));
		citys8.add(new SpinnerItem(107, " 黑河市 "));
		citys8.add(new SpinnerItem(108, " 绥化市 "));
		citys8.add(new SpinnerItem(109, " 大兴安岭地区 "));
		cityMap.put(9, citys8);

		// Province 10: ids 110 and 111 after the "all cities" item, the same two-entry pattern as
		// provinces 2 and 3.
		List<SpinnerItem> citys9 = new ArrayList<SpinnerItem>();
		citys9.add(new SpinnerItem(0, "所有城市"));
		citys9.add(new SpinnerItem(110, " 市辖区 "));
		citys9.add(new SpinnerItem(111, " 县 "));
		cityMap.put(10, citys9);

		// Province 11: ids 112–124 at indexes 1–13.
		List<SpinnerItem> citys10 = new ArrayList<SpinnerItem>();
		citys10.add(new SpinnerItem(0, "所有城市"));
		citys10.add(new SpinnerItem(112, " 南京市 "));
		citys10.add(new SpinnerItem(113, " 无锡市 "));
		citys10.add(new SpinnerItem(114, " 徐州市 "));
		citys10.add(new SpinnerItem(115, " 常州市 "));
		citys10.add(new SpinnerItem(116, " 苏州市 "));
		citys10.add(new SpinnerItem(117, " 南通市 "));
		citys10.add(new SpinnerItem(118, " 连云港市 "));
		citys10.add(new SpinnerItem(119, " 淮安市 "));
		citys10.add(new SpinnerItem(120, " 盐城市 "));
		citys10.add(new SpinnerItem(121, " 扬州市 "));
		citys10.add(new SpinnerItem(122, " 镇江市 "));
		citys10.add(new SpinnerItem(123, " 泰州市 "));
		citys10.add(new SpinnerItem(124, " 宿迁市 "));
		cityMap.put(11, citys10);

		// Province 12: ids 125–135.
		List<SpinnerItem> citys11 = new ArrayList<SpinnerItem>();
		citys11.add(new SpinnerItem(0, "所有城市"));
		citys11.add(new SpinnerItem(125, " 杭州市 "));
		citys11.add(new SpinnerItem(126, " 宁波市 "));
		citys11.add(new SpinnerItem(127, " 温州市 "));
		citys11.add(new SpinnerItem(128, " 嘉兴市 "));
		citys11.add(new SpinnerItem(129, " 湖州市 "));
		citys11.add(new SpinnerItem(130, " 绍兴市 "));
		citys11.add(new SpinnerItem(131, " 金华市 "));
		citys11.add(new SpinnerItem(132, " 衢州市 "));
		citys11.add(new SpinnerItem(133, " 舟山市 "));
		citys11.add(new SpinnerItem(134, " 台州市 "));
		citys11.add(new SpinnerItem(135, " 丽水市 "));
		cityMap.put(12, citys11);

		// Province 13: ids 136–152, 18 items counting the leading "all cities".
		List<SpinnerItem> citys12 = new ArrayList<SpinnerItem>();
		citys12.add(new SpinnerItem(0, "所有城市"));
		citys12.add(new SpinnerItem(136, " 合肥市 "));
		citys12.add(new SpinnerItem(137, " 芜湖市 "));
		citys12.add(new SpinnerItem(138, " 蚌埠市 "));
		citys12.add(new SpinnerItem(139, " 淮南市 "));
		citys12.add(new SpinnerItem(140, " 马鞍山市 "));
		citys12.add(new SpinnerItem(141, " 淮北市 "));
		citys12.add(new SpinnerItem(142, " 铜陵市 "));
		citys12.add(new SpinnerItem(143, " 安庆市 "));
		citys12.add(new SpinnerItem(144, " 黄山市 "));
		citys12.add(new SpinnerItem(145, " 滁州市 "));
		citys12.add(new SpinnerItem(146, " 阜阳市 "));
		citys12.add(new SpinnerItem(147, " 宿州市 "));
		citys12.add(new SpinnerItem(148, " 巢湖市 "));
		citys12.add(new SpinnerItem(149, " 六安市 "));
		citys12.add(new SpinnerItem(150, " 亳州市 "));
		citys12.add(new SpinnerItem(151, " 池州市 "));
		citys12.add(new SpinnerItem(152, " 宣城市 "));
		cityMap.put(13, citys12);

		// Province 14: ids 153–161.
		List<SpinnerItem> citys13 = new ArrayList<SpinnerItem>();
		citys13.add(new SpinnerItem(0, "所有城市"));
		citys13.add(new SpinnerItem(153, " 福州市 "));
		citys13.add(new SpinnerItem(154, " 厦门市 "));
		citys13.add(new SpinnerItem(155, " 莆田市 "));
		citys13.add(new SpinnerItem(156, " 三明市 "));
		citys13.add(new SpinnerItem(157, " 泉州市 "));
		citys13.add(new SpinnerItem(158, " 漳州市 "));
		citys13.add(new SpinnerItem(159, " 南平市 "));
		citys13.add(new SpinnerItem(160, " 龙岩市 "));
		citys13.add(new SpinnerItem(161, " 宁德市 "));
		cityMap.put(14, citys13);

		// Province 15: ids 162–172.
		List<SpinnerItem> citys14 = new ArrayList<SpinnerItem>();
		citys14.add(new SpinnerItem(0, "所有城市"));
		citys14.add(new SpinnerItem(162, " 南昌市 "));
		citys14.add(new SpinnerItem(163, " 景德镇市 "));
		citys14.add(new SpinnerItem(164, " 萍乡市 "));
		citys14.add(new SpinnerItem(165, " 九江市 "));
		citys14.add(new SpinnerItem(166, " 新余市 "));
		citys14.add(new SpinnerItem(167, " 鹰潭市 "));
		citys14.add(new SpinnerItem(168, " 赣州市 "));
		citys14.add(new SpinnerItem(169, " 吉安市 "));
		citys14.add(new SpinnerItem(170, " 宜春市 "));
		citys14.add(new SpinnerItem(171, " 抚州市 "));
		citys14.add(new SpinnerItem(172, " 上饶市 "));
		cityMap.put(15, citys14);

		// Province 16: ids 173–189.
		List<SpinnerItem> citys15 = new ArrayList<SpinnerItem>();
		citys15.add(new SpinnerItem(0, "所有城市"));
		citys15.add(new SpinnerItem(173, " 济南市 "));
		citys15.add(new SpinnerItem(174, " 青岛市 "));
		citys15.add(new SpinnerItem(175, " 淄博市 "));
		citys15.add(new SpinnerItem(176, " 枣庄市 "));
		citys15.add(new SpinnerItem(177, " 东营市 "));
		citys15.add(new SpinnerItem(178, " 烟台市 "));
		citys15.add(new SpinnerItem(179, " 潍坊市 "));
		citys15.add(new SpinnerItem(180, " 济宁市 "));
		citys15.add(new SpinnerItem(181, " 泰安市 "));
		citys15.add(new SpinnerItem(182, " 威海市 "));
		citys15.add(new SpinnerItem(183, " 日照市 "));
		citys15.add(new SpinnerItem(184, " 莱芜市 "));
		citys15.add(new SpinnerItem(185, " 临沂市 "));
		citys15.add(new SpinnerItem(186, " 德州市 "));
		citys15.add(new SpinnerItem(187, " 聊城市 "));
		citys15.add(new SpinnerItem(188, " 滨州市 "));
		citys15.add(new SpinnerItem(189, " 菏泽市 "));
		cityMap.put(16, citys15);

		// Province 17: ids 190–207, 19 items.
		List<SpinnerItem> citys16 = new ArrayList<SpinnerItem>();
		citys16.add(new SpinnerItem(0, "所有城市"));
		citys16.add(new SpinnerItem(190, " 郑州市 "));
		citys16.add(new SpinnerItem(191, " 开封市 "));
		citys16.add(new SpinnerItem(192, " 洛阳市 "));
		citys16.add(new SpinnerItem(193, " 平顶山市 "));
		citys16.add(new SpinnerItem(194, " 安阳市 "));
		citys16.add(new SpinnerItem(195, " 鹤壁市 "));
		citys16.add(new SpinnerItem(196, " 新乡市 "));
		citys16.add(new SpinnerItem(197, " 焦作市 "));
		citys16.add(new SpinnerItem(198, " 濮阳市 "));
		citys16.add(new SpinnerItem(199, " 许昌市 "));
		citys16.add(new SpinnerItem(200, " 漯河市 "));
		citys16.add(new SpinnerItem(201, " 三门峡市 "));
		citys16.add(new SpinnerItem(202, " 南阳市 "));
		citys16.add(new SpinnerItem(203, " 商丘市 "));
		citys16.add(new SpinnerItem(204, " 信阳市 "));
		citys16.add(new SpinnerItem(205, " 周口市 "));
		citys16.add(new SpinnerItem(206, " 驻马店市 "));
		citys16.add(new SpinnerItem(207, " 省直辖县级行政区划 "));
		cityMap.put(17, citys16);

		// Province 18: ids 208–221.
		List<SpinnerItem> citys17 = new ArrayList<SpinnerItem>();
		citys17.add(new SpinnerItem(0, "所有城市"));
		citys17.add(new SpinnerItem(208, " 武汉市 "));
		citys17.add(new SpinnerItem(209, " 黄石市 "));
		citys17.add(new SpinnerItem(210, " 十堰市 "));
		citys17.add(new SpinnerItem(211, " 宜昌市 "));
		citys17.add(new SpinnerItem(212, " 襄樊市 "));
		citys17.add(new SpinnerItem(213, " 鄂州市 "));
		citys17.add(new SpinnerItem(214, " 荆门市 "));
		citys17.add(new SpinnerItem(215, " 孝感市 "));
		citys17.add(new SpinnerItem(216, " 荆州市 "));
		citys17.add(new SpinnerItem(217, " 黄冈市 "));
		citys17.add(new SpinnerItem(218, " 咸宁市 "));
		citys17.add(new SpinnerItem(219, " 随州市 "));
		citys17.add(new SpinnerItem(220, " 恩施土家族苗族自治州 "));
		citys17.add(new SpinnerItem(221, " 省直辖县级行政区划 "));
		cityMap.put(18, citys17);

		// Province 19: ids 222–235.
		List<SpinnerItem> citys18 = new ArrayList<SpinnerItem>();
		citys18.add(new SpinnerItem(0, "所有城市"));
		citys18.add(new SpinnerItem(222, " 长沙市 "));
		citys18.add(new SpinnerItem(223, " 株洲市 "));
		citys18.add(new SpinnerItem(224, " 湘潭市 "));
		citys18.add(new SpinnerItem(225, " 衡阳市 "));
		citys18.add(new SpinnerItem(226, " 邵阳市 "));
		citys18.add(new SpinnerItem(227, " 岳阳市 "));
		citys18.add(new SpinnerItem(228, " 常德市 "));
		citys18.add(new SpinnerItem(229, " 张家界市 "));
		citys18.add(new SpinnerItem(230, " 益阳市 "));
		citys18.add(new SpinnerItem(231, " 郴州市 "));
		citys18.add(new SpinnerItem(232, " 永州市 "));
		citys18.add(new SpinnerItem(233, " 怀化市 "));
		citys18.add(new SpinnerItem(234, " 娄底市 "));
		citys18.add(new SpinnerItem(235, " 湘西土家族苗族自治州 "));
		cityMap.put(19, citys18);

		// Province 20: ids 236–256, 22 items, tied with province 24 for the longest list.
		List<SpinnerItem> citys19 = new ArrayList<SpinnerItem>();
		citys19.add(new SpinnerItem(0, "所有城市"));
		citys19.add(new SpinnerItem(236, " 广州市 "));
		citys19.add(new SpinnerItem(237, " 韶关市 "));
		citys19.add(new SpinnerItem(238, " 深圳市 "));
		citys19.add(new SpinnerItem(239, " 珠海市 "));
		citys19.add(new SpinnerItem(240, " 汕头市 "));
		citys19.add(new SpinnerItem(241, " 佛山市 "));
		citys19.add(new SpinnerItem(242, " 江门市 "));
		citys19.add(new SpinnerItem(243, " 湛江市 "));
		citys19.add(new SpinnerItem(244, " 茂名市 "));
		citys19.add(new SpinnerItem(245, " 肇庆市 "));
		citys19.add(new SpinnerItem(246, " 惠州市 "));
		citys19.add(new SpinnerItem(247, " 梅州市 "));
		citys19.add(new SpinnerItem(248, " 汕尾市 "));
		citys19.add(new SpinnerItem(249, " 河源市 "));
		citys19.add(new SpinnerItem(250, " 阳江市 "));
		citys19.add(new SpinnerItem(251, " 清远市 "));
		citys19.add(new SpinnerItem(252, " 东莞市 "));
		citys19.add(new SpinnerItem(253, " 中山市 "));
		citys19.add(new SpinnerItem(254, " 潮州市 "));
		citys19.add(new SpinnerItem(255, " 揭阳市 "));
		citys19.add(new SpinnerItem(256, " 云浮市 "));
		cityMap.put(20, citys19);

		// Province 21: ids 257–270.
		List<SpinnerItem> citys20 = new ArrayList<SpinnerItem>();
		citys20.add(new SpinnerItem(0, "所有城市"));
		citys20.add(new SpinnerItem(257, " 南宁市 "));
		citys20.add(new SpinnerItem(258, " 柳州市 "));
		citys20.add(new SpinnerItem(259, " 桂林市 "));
		citys20.add(new SpinnerItem(260, " 梧州市 "));
		citys20.add(new SpinnerItem(261, " 北海市 "));
		citys20.add(new SpinnerItem(262, " 防城港市 "));
		citys20.add(new SpinnerItem(263, " 钦州市 "));
		citys20.add(new SpinnerItem(264, " 贵港市 "));
		citys20.add(new SpinnerItem(265, " 玉林市 "));
		citys20.add(new SpinnerItem(266, " 百色市 "));
		citys20.add(new SpinnerItem(267, " 贺州市 "));
		citys20.add(new SpinnerItem(268, " 河池市 "));
		citys20.add(new SpinnerItem(269, " 来宾市 "));
		citys20.add(new SpinnerItem(270, " 崇左市 "));
		cityMap.put(21, citys20);

		// Province 22: ids 271–273.
		List<SpinnerItem> citys21 = new ArrayList<SpinnerItem>();
		citys21.add(new SpinnerItem(0, "所有城市"));
		citys21.add(new SpinnerItem(271, " 海口市 "));
		citys21.add(new SpinnerItem(272, " 三亚市 "));
		citys21.add(new SpinnerItem(273, " 省直辖县级行政区划 "));
		cityMap.put(22, citys21);

		// Province 23: ids 274 and 275.
		List<SpinnerItem> citys22 = new ArrayList<SpinnerItem>();
		citys22.add(new SpinnerItem(0, "所有城市"));
		citys22.add(new SpinnerItem(274, " 市辖区 "));
		citys22.add(new SpinnerItem(275, " 县 "));
		cityMap.put(23, citys22);

		// Province 24: ids 276–296, 22 items.
		List<SpinnerItem> citys23 = new ArrayList<SpinnerItem>();
		citys23.add(new SpinnerItem(0, "所有城市"));
		citys23.add(new SpinnerItem(276, " 成都市 "));
		citys23.add(new SpinnerItem(277, " 自贡市 "));
		citys23.add(new SpinnerItem(278, " 攀枝花市 "));
		citys23.add(new SpinnerItem(279, " 泸州市 "));
		citys23.add(new SpinnerItem(280, " 德阳市 "));
		citys23.add(new SpinnerItem(281, " 绵阳市 "));
		citys23.add(new SpinnerItem(282, " 广元市 "));
		citys23.add(new SpinnerItem(283, " 遂宁市 "));
		citys23.add(new SpinnerItem(284, " 内江市 "));
		citys23.add(new SpinnerItem(285, " 乐山市 "));
		citys23.add(new SpinnerItem(286, " 南充市 "));
		citys23.add(new SpinnerItem(287, " 眉山市 "));
		citys23.add(new SpinnerItem(288, " 宜宾市 "));
		citys23.add(new SpinnerItem(289, " 广安市 "));
		citys23.add(new SpinnerItem(290, " 达州市 "));
		citys23.add(new SpinnerItem(291, " 雅安市 "));
		citys23.add(new SpinnerItem(292, " 巴中市 "));
		citys23.add(new SpinnerItem(293, " 资阳市 "));
		citys23.add(new SpinnerItem(294, " 阿坝藏族羌族自治州 "));
		citys23.add(new SpinnerItem(295, " 甘孜藏族自治州 "));
		citys23.add(new SpinnerItem(296, " 凉山彝族自治州 "));
		cityMap.put(24, citys23);

		// Province 25: ids 297–305.
		List<SpinnerItem> citys24 = new ArrayList<SpinnerItem>();
		citys24.add(new SpinnerItem(0, "所有城市"));
		citys24.add(new SpinnerItem(297, " 贵阳市 "));
		citys24.add(new SpinnerItem(298, " 六盘水市 "));
		citys24.add(new SpinnerItem(299, " 遵义市 "));
		citys24.add(new SpinnerItem(300, " 安顺市 "));
		citys24.add(new SpinnerItem(301, " 铜仁地区 "));
		citys24.add(new SpinnerItem(302, " 黔西南布依族苗族自治州 "));
		citys24.add(new SpinnerItem(303, " 毕节地区 "));
		citys24.add(new SpinnerItem(304, " 黔东南苗族侗族自治州 "));
		citys24.add(new SpinnerItem(305, " 黔南布依族苗族自治州 "));
		cityMap.put(25, citys24);

		// Province 26: ids 306–321.
		List<SpinnerItem> citys25 = new ArrayList<SpinnerItem>();
		citys25.add(new SpinnerItem(0, "所有城市"));
		citys25.add(new SpinnerItem(306, " 昆明市 "));
		citys25.add(new SpinnerItem(307, " 曲靖市 "));
		citys25.add(new SpinnerItem(308, " 玉溪市 "));
		citys25.add(new SpinnerItem(309, " 保山市 "));
		citys25.add(new SpinnerItem(310, " 昭通市 "));
		citys25.add(new SpinnerItem(311, " 丽江市 "));
		citys25.add(new SpinnerItem(312, " 普洱市 "));
		citys25.add(new SpinnerItem(313, " 临沧市 "));
		citys25.add(new SpinnerItem(314, " 楚雄彝族自治州 "));
		citys25.add(new SpinnerItem(315, " 红河哈尼族彝族自治州 "));
		citys25.add(new SpinnerItem(316, " 文山壮族苗族自治州 "));
		citys25.add(new SpinnerItem(317, " 西双版纳傣族自治州 "));
		citys25.add(new SpinnerItem(318, " 大理白族自治州 "));
		citys25.add(new SpinnerItem(319, " 德宏傣族景颇族自治州 "));
		citys25.add(new SpinnerItem(320, " 怒江傈僳族自治州 "));
		citys25.add(new SpinnerItem(321, " 迪庆藏族自治州 "));
		cityMap.put(26, citys25);

		// Province 27: ids 322–328.
		List<SpinnerItem> citys26 = new ArrayList<SpinnerItem>();
		citys26.add(new SpinnerItem(0, "所有城市"));
		citys26.add(new SpinnerItem(322, " 拉萨市 "));
		citys26.add(new SpinnerItem(323, " 昌都地区 "));
		citys26.add(new SpinnerItem(324, " 山南地区 "));
		citys26.add(new SpinnerItem(325, " 日喀则地区 "));
		citys26.add(new SpinnerItem(326, " 那曲地区 "));
		citys26.add(new SpinnerItem(327, " 阿里地区 "));
		citys26.add(new SpinnerItem(328, " 林芝地区 "));
		cityMap.put(27, citys26);

		// Province 28: ids 329–338.
		List<SpinnerItem> citys27 = new ArrayList<SpinnerItem>();
		citys27.add(new SpinnerItem(0, "所有城市"));
		citys27.add(new SpinnerItem(329, " 西安市 "));
		citys27.add(new SpinnerItem(330, " 铜川市 "));
		citys27.add(new SpinnerItem(331, " 宝鸡市 "));
		citys27.add(new SpinnerItem(332, " 咸阳市 "));
		citys27.add(new SpinnerItem(333, " 渭南市 "));
		citys27.add(new SpinnerItem(334, " 延安市 "));
		citys27.add(new SpinnerItem(335, " 汉中市 "));
		citys27.add(new SpinnerItem(336, " 榆林市 "));
		citys27.add(new SpinnerItem(337, " 安康市 "));
		citys27.add(new SpinnerItem(338, " 商洛市 "));
		cityMap.put(28, citys27);

		// Province 29: ids 339–352.
		List<SpinnerItem> citys28 = new ArrayList<SpinnerItem>();
		citys28.add(new SpinnerItem(0, "所有城市"));
		citys28.add(new SpinnerItem(339, " 兰州市 "));
		citys28.add(new SpinnerItem(340, " 嘉峪关市 "));
		citys28.add(new SpinnerItem(341, " 金昌市 "));
		citys28.add(new SpinnerItem(342, " 白银市 "));
		citys28.add(new SpinnerItem(343, " 天水市 "));
		citys28.add(new SpinnerItem(344, " 武威市 "));
		citys28.add(new SpinnerItem(345, " 张掖市 "));
		citys28.add(new SpinnerItem(346, " 平凉市 "));
		citys28.add(new SpinnerItem(347, " 酒泉市 "));
		citys28.add(new SpinnerItem(348, " 庆阳市 "));
		citys28.add(new SpinnerItem(349, " 定西市 "));
		citys28.add(new SpinnerItem(350, " 陇南市 "));
		citys28.add(new SpinnerItem(351, " 临夏回族自治州 "));
		citys28.add(new SpinnerItem(352, " 甘南藏族自治州 "));
		cityMap.put(29, citys28);

		// Province 30: ids 353–360.
		List<SpinnerItem> citys29 = new ArrayList<SpinnerItem>();
		citys29.add(new SpinnerItem(0, "所有城市"));
		citys29.add(new SpinnerItem(353, " 西宁市 "));
		citys29.add(new SpinnerItem(354, " 海东地区 "));
		citys29.add(new SpinnerItem(355, " 海北藏族自治州 "));
		citys29.add(new SpinnerItem(356, " 黄南藏族自治州 "));
		citys29.add(new SpinnerItem(357, " 海南藏族自治州 "));
		citys29.add(new SpinnerItem(358, " 果洛藏族自治州 "));
		citys29.add(new SpinnerItem(359, " 玉树藏族自治州 "));
		citys29.add(new SpinnerItem(360, " 海西蒙古族藏族自治州 "));
		cityMap.put(30, citys29);

		// Province 31: ids 361–365.
		List<SpinnerItem> citys30 = new ArrayList<SpinnerItem>();
		citys30.add(new SpinnerItem(0, "所有城市"));
		citys30.add(new SpinnerItem(361, " 银川市 "));
		citys30.add(new SpinnerItem(362, " 石嘴山市 "));
		citys30.add(new SpinnerItem(363, " 吴忠市 "));
		citys30.add(new SpinnerItem(364, " 固原市 "));
		citys30.add(new SpinnerItem(365, " 中卫市 "));
		cityMap.put(31, citys30);

		// Province 32: ids 366–380. This is the last list that starts with an "all cities" item.
		List<SpinnerItem> citys31 = new ArrayList<SpinnerItem>();
		citys31.add(new SpinnerItem(0, "所有城市"));
		citys31.add(new SpinnerItem(366, " 乌鲁木齐市 "));
		citys31.add(new SpinnerItem(367, " 克拉玛依市 "));
		citys31.add(new SpinnerItem(368, " 吐鲁番地区 "));
		citys31.add(new SpinnerItem(369, " 哈密地区 "));
		citys31.add(new SpinnerItem(370, " 昌吉回族自治州 "));
		citys31.add(new SpinnerItem(371, " 博尔塔拉蒙古自治州 "));
		citys31.add(new SpinnerItem(372, " 巴音郭楞蒙古自治州 "));
		citys31.add(new SpinnerItem(373, " 阿克苏地区 "));
		citys31.add(new SpinnerItem(374, " 克孜勒苏柯尔克孜自治州 "));
		citys31.add(new SpinnerItem(375, " 喀什地区 "));
		citys31.add(new SpinnerItem(376, " 和田地区 "));
		citys31.add(new SpinnerItem(377, " 伊犁哈萨克自治州 "));
		citys31.add(new SpinnerItem(378, " 塔城地区 "));
		citys31.add(new SpinnerItem(379, " 阿勒泰地区 "));
		citys31.add(new SpinnerItem(380, " 自治区直辖县级行政区划 "));
		cityMap.put(32, citys31);
		
		// Provinces 33–35 get no "all cities" item, so index 0 is the city itself (id 381 here).
		// Code that treats index 0 as the whole province would see a real city id here instead of
		// 0.
		List<SpinnerItem> citys32 = new ArrayList<SpinnerItem>();
		citys32.add(new SpinnerItem(381, " 香港 "));
		cityMap.put(33, citys32);
		
		// Province 34: a single item, id 382.
		List<SpinnerItem> citys33 = new ArrayList<SpinnerItem>();
		citys33.add(new SpinnerItem(382, " 澳门 "));
		cityMap.put(34, citys33);
		
		// Province 35: a single item, id 383, the last city id and also the last key in
		// geoPointMap.
		List<SpinnerItem> citys34 = new ArrayList<SpinnerItem>();
		citys34.add(new SpinnerItem(383, " 台湾 "));
		cityMap.put(35, citys34);
	}

	/**
	 * Looks up a province's city list by the province id, meaning the SpinnerItem id and not the
	 * list position. For example, key 4 returns the 12-item list built above, and key 0 returns
	 * the one-item prompt list.
	 */
	public static List<SpinnerItem> getCitysByProvince(int key) {
		// Checking containsKey before get separates a missing key from a stored null. No stored
		// list is null, so a null result means the key is unknown, for example 1 or 36.
		if (cityMap.containsKey(key)) {
			// Returns the shared list stored in cityMap, not a copy. Adding or removing items
			// through it changes what every later caller gets.
			return cityMap.get(key);
		}
		// Unknown ids give null rather than an empty list, so callers have to check before
		// iterating.
		return null;
	}

	// 获取省和城市的坐标
	public static GeoPoint getProvinceCityGeoPointById(int id) {
		// Accepts either a province id (2–35) or a city id (36–383), since both live in one map.
		// For example, 40 returns the point of Hebei's first city and 4 returns the Hebei province
		// point.
		if (geoPointMap.containsKey(id)) {
			// No stored value is null, and the same GeoPoint instance comes back on each call for
			// a given id.
			return geoPointMap.get(id);
		} else { // 默认返回北京的坐标
			// Any id not in the map, including 0 from the prompt and "all cities" items, gets
			// province 2's point. This method therefore never returns null as long as key 2 stays
			// in the map.
			return geoPointMap.get(2);
		}
	}
}
