/*
 * Sends and reads impression records through the AddImpression and GetImpression calls.
 * addImpression passes an id, a type and an encoded note and returns the parsed CallResult as is.
 * Both getImpression overloads build a URL and share getImpressionUrl, which binds each LIST entry
 * to an Impression and stores the list as data. Every call goes through the HttpHelper made in the
 * constructor.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Impression;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游印象  评论  
 */
public class FastOperatImpression {
    private Context context;
    private static final String TAG = "FastAddImpression";
    HttpHelper httpHelp;

    public FastOperatImpression(Context ctx) {
        setContext(ctx);
        httpHelp = new HttpHelper(ctx);
    }

    /**
     * 旅游印象  评论   点赞
     */
    public CallResult addImpression(int id, String type,String note) {
        CallResult cr = null;
        // Only note is encoded through StringHelper.urlStrEncode. id is numeric, and type goes in
        // as is, so it must be URL-safe.
        String methods = "api?r=AddImpression&installid="
                + httpHelp.getInstallId() 
                + "&id=" + id
                + "&type="+type
                + "&note="+StringHelper.urlStrEncode(note);
        
        String urls = httpHelp.getService_root() + methods;
        Log.d(TAG, "urls=" + urls);
        try {
            String results = httpHelp.send(urls);
            // An empty or null reply gives null rather than a CallResult.
            if (results == null || results.length() == 0)
                return null;
            Log.d(TAG, results);
            // The reply is not examined further; success and any data are whatever binding to
            // CallResult produced.
            cr = JSON.parseObject(results, CallResult.class);
            } catch (NetworkErrorException ne) {
            ne.printStackTrace();
            cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cr;
    }
    /**
     * 旅游印象  评论   点赞 浏览
     * @param id
     * @param type
     * @return
     */
    public CallResult getImpression(int id, String type) {
        // Filters by id and type; type is appended unencoded.
        String methods = "api?r=GetImpression&installid="
                + "&id=" + id
                + "&type="+type;
        
        String urls = httpHelp.getService_root() + methods;
        Log.d(TAG, "urls=" + urls);
        return getImpressionUrl(urls);
    }
    /**
     * Sends no id or type filter.
     */
    public CallResult getImpression() {
        String methods = "api?r=GetImpression&installid="
                ;
        String urls = httpHelp.getService_root() + methods;
        Log.d(TAG, "urls=" + urls);
        return getImpressionUrl(urls);
    }
    /**
     * Public, so callers can pass any prebuilt URL. It returns null on an empty reply and a
     * code-400 result on NetworkErrorException. Otherwise it returns the parsed CallResult, with
     * the Impression list as data when success is true.
     */
    public CallResult getImpressionUrl(String url) {
        CallResult cr = null;
        List<Impression> impreLsit = new ArrayList<Impression>();
        try {
            String results = httpHelp.send(url);
            if (results == null || results.length() == 0)
                return null;
            Log.d(TAG, results);
            cr = JSON.parseObject(results, CallResult.class);
            if(cr.isSuccess()){
                JSONArray datas = JSON.parseArray(JSON.parseObject(results).getString("LIST"));
                for (int i = 0; i < datas.size(); i++) {
                    JSONObject impre_obj = datas.getJSONObject(i);
                    Impression impression =  JSON.parseObject(impre_obj.toJSONString(), Impression.class);
                    impreLsit.add(impression);
                    // Set inside the loop, so data is replaced only when LIST holds at least one
                    // entry.
                    cr.setData(impreLsit);
                }
            }
            
            } catch (NetworkErrorException ne) {
            ne.printStackTrace();
            cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
        } catch (Exception e) {
            // Other exceptions are printed, and the current cr is returned, null if the top-level
            // parse failed.
            e.printStackTrace();
        }
        return cr;
    }
    
    

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

}
