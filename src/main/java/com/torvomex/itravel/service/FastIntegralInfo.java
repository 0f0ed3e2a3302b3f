/*
 * Fetches one page of points detail records from the GetChgMoneyList endpoint and binds each LIST
 * entry to an Integral. The constructor builds the HttpHelper, which supplies the install id and
 * service root and sends the request. getIntegralInfo parses the reply envelope as a CallResult
 * and, on success, attaches the list as its data.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Integral;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/***
 * 积分明细
 */
public class FastIntegralInfo {
	
	private static final String TAG = "FastIntegralInfo";
	
	private Context context;
	HttpHelper httpHelp;
	
	public FastIntegralInfo(Context context){
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}
	
	/***
	 * 分页获取积分明细
	 * @param page
	 * @param pagesize
	 * @return CallResult
	 */
	public CallResult getIntegralInfo(int page,int pagesize) {
		// Returns null for a null or empty body, and a code 400 result with the exception message
		// on NetworkErrorException. When the server reports failure, the parsed envelope is
		// returned without records.
		CallResult cr = null;
		List<Integral> integralList = new ArrayList<Integral>();
		// page and pagesize are formatted as decimal integers; page 1 with pagesize 20 ends the
		// query with "&page=1&pagesize=20".
		String methods = String.format("api?r=GetChgMoneyList&installid=%s&page=%d&pagesize=%d", 
				httpHelp.getInstallId(),page,pagesize);
		String urls = httpHelp.getService_root()+methods;
		Log.d(TAG, "urls="+urls);
		try {
			String results = httpHelp.send(urls);
			if(results == null || results.length()==0){
				return cr;
			}
			Log.d(TAG, results);
			cr = JSON.parseObject(results, CallResult.class);
			if(cr.isSuccess()){
				JSONArray datas = JSON
						.parseArray(JSON.parseObject(results).getString("LIST"));
				for (int i = 0; i < datas.size(); i++) {
					JSONObject obj_integral = (JSONObject) datas.getJSONObject(i);					
					Integral integral = JSON.parseObject(obj_integral.toJSONString(), Integral.class);					
					integralList.add(integral);
					// The same list is set on each pass, so after the loop the data holds every
					// record in LIST order.
					cr.setData(integralList);
				}
				return cr;
			}
			
		} catch (NetworkErrorException ne){
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cr;
	}

	
	

	public Context getContext() {
		return context;
	}

	
	/**
	 * Only the stored field changes; the HttpHelper made in the constructor keeps the original
	 * context.
	 */
	public void setContext(Context context) {
		this.context = context;
	}




}
