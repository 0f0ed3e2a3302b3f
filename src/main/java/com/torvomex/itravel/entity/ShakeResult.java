/*
 * Carries the outcome of a request: a result string, a count, a ShakeInfo payload, and a reason
 * with a numeric code. setReasoncode also derives isSuccess from the code, so a later setSuccess
 * call can override that derived value.
 */
package com.torvomex.itravel.entity;

public class ShakeResult {
	
	private String result;
	private int    statcnt;
	private ShakeInfo shakeInfo;
	private String reason;
	private int    reasoncode;
	
	private boolean isSuccess;
	
	public void setResult(String result) {
		this.result = result;
	}
	public String getResult() {
		return result;
	}
	public void setStatcnt(int statcnt) {
		this.statcnt = statcnt;
	}
	public int getStatcnt() {
		return statcnt;
	}
	public void setShakeInfo(ShakeInfo shakeInfo) {
		this.shakeInfo = shakeInfo;
	}
	public ShakeInfo getShakeInfo() {
		return shakeInfo;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getReason() {
		return reason;
	}
	
	public void setReasoncode(int reasoncode) {
		this.reasoncode = reasoncode;
		// reason code 0 means success
		setSuccess(reasoncode == 0);
	}
	
	public int getReasoncode() {
		return reasoncode;
	}
	
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public boolean isSuccess() {
		return isSuccess;
	}
	
	public static ShakeResult createNetworkErrorInstance(int reasonCode, String reason)
	{
		ShakeResult result = new ShakeResult();
		result.result = "FAILED";
		result.setSuccess(false);
		// Assigns the field directly instead of calling setReasoncode, so isSuccess stays false
		// even when reasonCode is 0.
		result.reasoncode = reasonCode;
		result.reason = reason;
		
		return result;
	}
	
}
