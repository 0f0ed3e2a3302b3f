/*
 * Defines facility categories as single-bit long flags, so several can be combined with bitwise OR
 * and tested with the masks below.
 */
package com.torvomex.itravel.configuraiton;

/**
 * 设施分类类型定义
 *
 */
public class FacilityDefs {

	public static final int COUNT = 11;   
	
	public static final long BASE = 0x1;
	
	public static final long WEISHENGJIAN = 0x1;
	public static final long TINGCHECHANG = BASE << 0x1;
	public static final long SHOUPIAODIAN = BASE << 0x2;
	public static final long CHURUKOU = BASE << 0x3;
	public static final long YIWUSHI = BASE << 0x4;
	public static final long YOUKEFUWU = BASE << 0x5;
	public static final long JIAOTONGZHANDIAN = BASE << 0x6;
	public static final long ZHIANDIAN = BASE << 0x7;
	public static final long JIAYOUZHAN = BASE << 0x8;
	public static final long QITA = BASE << 0x9;
	
	public static final long FP_MIN = BASE;
	/**
	 * FP_MIN and FP_MAX equal the lowest and highest facility flags, WEISHENGJIAN and QITA,
	 * spanning bits 0 through 9.
	 */
	public static final long FP_MAX = BASE << 9;
	
	public static final long ZHUSU = BASE << 0x19;
	public static final long JIUCAN = BASE << 0x18;
	
	public static final long FP = BASE << 0x1a;  //可覆盖分类，一般指功能点
	
	/**
	 * Covers bits 24 to 27, which include JIUCAN, ZHUSU and FP.
	 */
	public static final long MAIN_TYPE_MASK = 0xF << 0x18;
	
	/**
	 * Equals 0xFFFFFF, selecting bits 0 to 23 so the main-type bits are cleared.
	 */
	public static final long FP_MASK = (BASE << 0x18) - 0x1;
	
}
