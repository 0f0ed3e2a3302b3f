/*
 * Carries the outcome of one call to a server HTTP interface: a success flag, a numeric code,
 * result text, a failure reason and code, and an untyped payload. It also holds optional extras:
 * region, coordinates, a corrected position, paging totals and binding state. Two setters keep
 * derived fields in step: setReasoncode recomputes the success flag and setIsbind recomputes
 * whetherbind. createNetworkErrorInstance builds a ready failure object, writing reasoncode
 * directly instead of through its setter.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

// 从服务器访问HTTP接口返回的结果
public class CallResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Written by setSuccess, by setReasoncode and by createNetworkErrorInstance; whichever runs
     * last decides the value, so calling setSuccess after setReasoncode overrides the derived
     * flag.
     */
    private boolean isSuccess; // 是否成功返回
    private int code; // 返回值
    private String result; // 结果，失败时为 FAILED
    private String reason; // 完整的失败描述
    private int    reasoncode; // 失败错误代码，0 表示成功
    private Object data; // 返回数据
    private String agreement;
    private Region regionData;

    private int lat;
    private int lng;
    private String dest_name;
    private Correct correct;
    private int total;
    private int pagetotal;
    private int isbind;     //绑定状态，1 是绑定，其他为未绑定
    /**
     * Assigned only in setIsbind, so it always reflects the last isbind value passed there.
     */
    private boolean whetherbind;
    private int btotal;
    private int wtotal;
    
    
    
    
    /**
     * @return  获取纬度
     */
    public int getLat() {
		return lat;
	}
    
    
	/**
	 * @param lat 纬度
	 */
	public void setLat(int lat) {
		this.lat = lat;
	}
   
	/**
     * @return  获取经度
     */
	public int getLng() {
		return lng;
	}
    
    /**
     * @param lng 经度
     */
	public void setLng(int lng) {
		this.lng = lng;
	}
	
	
	

	/**
	 * @return  获取修正坐标类型
	 */
	public Correct getCorrect() {
		return correct;
	}
    
    
	public void setCorrect(Correct correct) {
		this.correct = correct;
	}
	
	
	public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }    

    public int getReasoncode() {
        return reasoncode;
    }

    public void setReasoncode(int reasoncode) {
        this.reasoncode = reasoncode;
        // Success is derived from the code: 0 gives true, and any other value, such as 404 or -1,
        // gives false.
        this.setSuccess(reasoncode == 0);
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
       
    public void setCode(int code) {
    	this.code = code;
    }
    public int getCode() {
    	return this.code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getAgreement() {
        return agreement;
    }

    public int getTotal() {
		return total;
	}


	public void setTotal(int total) {
		this.total = total;
	}


	public void setPagetotal(int pagetotal) {
		this.pagetotal = pagetotal;
	}


	public int getPagetotal() {
		return pagetotal;
	}

	  
	/**
	 * @return 是否绑定
	 */
	public boolean isWhetherbind() {
		return whetherbind;
	}


	public String getDest_name() {
		return dest_name;
	}
	public void setDest_name(String dest_name) {
		this.dest_name = dest_name;
	}


	public Region getRegionData() {
		return regionData;
	}


	public void setRegionData(Region regionData) {
		this.regionData = regionData;
	}


	public void setIsbind(int isbind) {
		this.isbind = isbind;
		// Only exactly 1 counts as bound; 0, 2 or a negative value all leave whetherbind false.
		if(isbind==1){
			this.whetherbind = true;
		}else{
			this.whetherbind = false;
		}
	}


	public int getBtotal() {
		return btotal;
	}


	public void setBtotal(int btotal) {
		this.btotal = btotal;
	}


	public int getWtotal() {
		return wtotal;
	}


	public void setWtotal(int wtotal) {
		this.wtotal = wtotal;
	}


	public static CallResult createNetworkErrorInstance(int errcode, String additionalMsg) {
    	CallResult res = new CallResult();
    	res.setResult("FAILED");
    	res.setSuccess(false);
    	res.setCode(errcode);
    	// Set on the field rather than through setReasoncode, so success stays false even when
    	// errcode is 0; code and reasoncode both end up equal to errcode.
    	res.reasoncode = errcode;
        res.setReason(additionalMsg);
    	return res;
    }
}
