/*
 * Fetches a page of orders from GetOrderInfo and returns them as Order objects in a CallResult's
 * data. The install id, flag, page and pagesize go into the query string unchanged. The request
 * goes through the HttpHelper made in the constructor, and the LIST array is bound entry by entry.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Order;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance builds its own HttpHelper once, so one instance can serve several page requests.
 */
public class FastOrderInfo {
	private Context context;
    private static final String TAG = "FastOrderInfo";
    HttpHelper httpHelp; 
    public FastOrderInfo(Context ctx){
        setContext(ctx);
        httpHelp = new HttpHelper(ctx);
    }
    
    /**
     * Returns null for an empty reply and a code-400 result on NetworkErrorException. Otherwise it
     * returns the parsed CallResult, with the order list as data when success is true and LIST is
     * non-empty.
     */
    public CallResult getOrderInfo(int flag, int page, int pagesize){
        CallResult cr = null;
        List<Order> orderList = new ArrayList<Order>();
    	String methods = "api?r=GetOrderInfo&installid="
    	        +httpHelp.getInstallId()
    	        +"&flag="+flag
    	        +"&page="+page
    	        +"&pagesize="+pagesize;
        String urls = httpHelp.getService_root()+methods;
        Log.d(TAG,"urls="+urls);
        try {
    		String results = httpHelp.send(urls);	
    		if(results==null || results.length()==0)
    			return null;
    		Log.d(TAG,results);
    		cr = JSON.parseObject(results, CallResult.class);
    		// A failed reply is returned as parsed, without its LIST being read.
    		if(cr.isSuccess()){
    			JSONArray datas = JSON.parseArray(JSON.parseObject(results).getString("LIST"));
    			for(int i=0;i<datas.size();i++){
    			    JSONObject obj_order = datas.getJSONObject(i);
    			    Order order = JSON.parseObject(obj_order.toJSONString(), Order.class);
    			    orderList.add(order);
    				// Called on each pass with the same list, so with zero orders data keeps
    				// whatever the top-level binding gave.
    				cr.setData(orderList);
    			}
    		}
    		
    		} catch (NetworkErrorException ne) {		
    		ne.printStackTrace();
    		cr = CallResult.createNetworkErrorInstance(400,ne.getMessage());
    	} catch (Exception e) {	    		
    		// Any other exception is printed, and cr is returned as it stands, null if the reply
    		// could not be parsed.
    		e.printStackTrace();
    	}
		return cr;
    }

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
