/*
 * Fetches one page of marks of a given type from RecreationQuery and returns them as Mark objects
 * in a CallResult. Each entry is bound to a Mark, and its MARK_PIC array, when non-empty, is
 * parsed into MarkPic objects appended to that mark's picture list. Requests go through the
 * HttpHelper created in the constructor.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.MarkPic;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * 标注列表
 */
public class FastMarkList {
    private Context context;
    private static final String TAG = "FastMarkList";
    HttpHelper httpHelp;

    public FastMarkList(Context ctx) {
        setContext(ctx);
        httpHelp = new HttpHelper(ctx);
    }

    /**
     * 查询标注
     */
    
    public CallResult getQueryRecreation(String type,int page,int pagesize) {
        CallResult cr = null;
        List<Mark> list = new ArrayList<Mark>();
        // type is appended without encoding, so it must be URL-safe; page and pagesize go in as
        // plain numbers.
        String methods = "api?r=RecreationQuery&installid="
                + httpHelp.getInstallId() 
                + "&type="+type
                + "&page="+page
                + "&pagesize="+pagesize
                ;
       
        String urls = httpHelp.getService_root() + methods;
        Log.d(TAG, "urls=" + urls);
        try {
            String results = httpHelp.send(urls);
            // An empty or null reply gives null, so callers must check for it.
            if (results == null || results.length() == 0)
                return null;
            Log.d(TAG, results);
            cr = JSON.parseObject(results, CallResult.class);
            // Unlike the Lquery parsers, this uses no total check: any successful reply has its
            // LIST walked.
            if(cr.isSuccess()){
                JSONArray datas = JSON.parseArray(JSON.parseObject(results).getString("LIST"));
                for (int i = 0; i < datas.size(); i++) {
                    JSONObject obj = datas.getJSONObject(i);
                    Mark mark =  JSON.parseObject(obj.toString(), Mark.class);
                    String markpicStr = obj.getString("MARK_PIC");
                    // Skips null, empty and "[]" (length 2), so only an array with content is
                    // parsed.
                    if ( markpicStr != null && markpicStr.length() > 2) {
                        JSONArray json_mark = JSON.parseArray(markpicStr);
                        for(int j=0;j<json_mark.size();j++){
                            JSONObject obj_mark = json_mark.getJSONObject(j);
                            MarkPic markPic  =  JSON.parseObject(obj_mark.toJSONString(), MarkPic.class);
                            // Relies on Mark.getMarkPics returning a non-null, mutable list.
                            mark.getMarkPics().add(markPic);
                        }
                       
                    }
                    list.add(mark);
                    // setData runs on every pass with the same list, so data is replaced only when
                    // LIST has at least one entry.
                    cr.setData(list);
                    
                }
            }
            
            } catch (NetworkErrorException ne) {
            ne.printStackTrace();
            // Network failures become a CallResult with code 400 and the exception message.
            cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
        } catch (Exception e) {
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
