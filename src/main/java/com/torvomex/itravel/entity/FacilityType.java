/*
 * Maps numeric and text facility codes to enum constants that carry a type key and a Chinese
 * display name. Numeric codes are bit flags: 0x01000000 means dining, 0x02000000 lodging, and
 * 0x04000000 marks a facility point whose low 24 bits select one of the single-bit types. Every
 * lookup falls back to UNKNOWN or its name when nothing matches.
 */
package com.torvomex.itravel.entity;

import java.util.ArrayList;
import java.util.List;

public enum FacilityType {
    UNKNOWN(0x00000000, "unknow","未知"),     // 没有录入或者录入了未知的项目
    JIUCAN(0x01000000,"JIUCAN","就餐"),
    ZHUSU(0x02000000, "ZHUSU", "住宿"),
    WEISHENGJIAN(0x00000001, "WEISHENGJIAN","卫生间"),
    TINGCHECHANG(0x00000002, "TINGCHECHANG","停车场"),
    SHOUPIAODIAN(0x00000004, "SHOUPIAODIAN","售票点"),
    JIAOTONGZHANDIAN(0x00000040,"JIAOTONGZHANDIAN","交通站点"),
    YIWUSHI(0x00000010,"YIWUSHI","医务室"),
    YOUKEFUWU(0x00000020,"YOUKEFUWU","游客服务"),
    CHURUKOU(0x00000008,"CHURUKOU","出入口"),
    ZHIANDIAN(0x00000080,"ZHIANDIAN","治安点"),
    JIAYOUZHAN(0x00000100,"JIAYOUZHAN","加油站"),
    QITA(0x00000200, "QITA","其他")
    ;

    private long value;
    private String type;
    private String name;

    private FacilityType(long value, String type, String name) {
        this.value = value;
        this.type = type;
        this.name = name;
    }
    
    public long getValue(){
    	return value;
    }
    
    public String getType() {
    	return type;
    }
    
    public String getName(){
    	return name;
    }

    public static FacilityType parse(long value){
    	// Flags are tested in order, so dining beats lodging, which beats the 0x04000000 flag:
    	// 0x03000000 gives JIUCAN, while 0x04000008 goes to parseFP and gives CHURUKOU.
    	return (value & 0x01000000) == 0x01000000 ? JIUCAN
			    		 : (value & 0x02000000) == 0x02000000 ? ZHUSU
			    		 : (value & 0x04000000) == 0x04000000 ? parseFP(value)
			 			 : UNKNOWN; 
	
    }
    
    public static FacilityType parse(String type){
		for (FacilityType ft:FacilityType.values()){
			// The comparison ignores case, so "jiucan" matches JIUCAN; a null type matches nothing
			// and gives UNKNOWN.
			if(ft.getType().equalsIgnoreCase(type))
				return ft;
		}
		return UNKNOWN;
	}

    public static FacilityType parseFP(long value) {
        // Only an exact match counts, so low bits 0x3 give UNKNOWN, and low bits 0 match UNKNOWN's
        // own value of 0.
        long tvalue = 0x00FFFFFF & value;
        for (FacilityType ft:FacilityType.values()){
			if(ft.getValue() == tvalue)
				return ft;
		}
		return UNKNOWN;
    }

    public static List<FacilityType> parseFPs(long value){
    	long tvalue = 0x00FFFFFF & value;
    	List<FacilityType> res = new ArrayList<FacilityType>();
    	// Tests ten bits, 0x1 through 0x200, adding one entry per bit and UNKNOWN for each clear
    	// bit; value 0x5 gives WEISHENGJIAN, UNKNOWN, SHOUPIAODIAN, then seven UNKNOWN.
    	for (long k = 0x00000001;k <= 0x00000200; k = k<<1){
    		FacilityType ft = parseFP(tvalue & k);
        	res.add(ft);
    	}
    	return res;
    }
    public static String getChsName(String type){
    	for(FacilityType ft:FacilityType.values()){
    		// Case-sensitive, unlike parse(String), so "jiucan" falls through to the UNKNOWN name.
    		if(ft.getType().equals(type))
    			return ft.getName();
    	}
    	return FacilityType.UNKNOWN.getName();
    }
    public static String getChsName(long value){
    	for(FacilityType ft :FacilityType.values()){
    		// Compares the full value without masking, so 0x04000001 finds no constant and yields
    		// the UNKNOWN name.
    		if(ft.getValue() == value)
    			return ft.getName();
    	}
    	return FacilityType.UNKNOWN.getName();
    }
}
