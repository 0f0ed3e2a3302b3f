/*
 * Loads the marks of one area. It sends GetAreaMark, binds LIST to an AreaMarks, and then walks
 * its MARKS array. Each entry becomes a Mark, and each Mark's MARK_PIC array becomes MarkPic
 * objects appended to that Mark. The filled AreaMarks is returned as the only element of the
 * result's data list.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.AreaMarks;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.MarkPic;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

public class FastAreaMarks {
	private Context context;
	HttpHelper httpHelp;
	private static final String TAG = "FastAreaMarks";
	public FastAreaMarks(Context context){
		setContext(context);
		httpHelp = new HttpHelper(context);
	}
	
	/**
	 * All parameters go into the query without encoding. Returns null for an empty reply or a
	 * parse failure, and a code-400 network-error result when sending fails.
	 */
	public CallResult getAreaMarks(int id,String type,int isfriend,String m_type,int flag){
		CallResult cr = null;
		List<AreaMarks> areaMarkslist = new ArrayList<AreaMarks>();
		String methods = "api?r=GetAreaMark&installid=" + httpHelp.getInstallId() 
				+ "&id=" + id
				+ "&type=" + type 
				+ "&isfriend=" + isfriend 
				+ "&m_type=" + m_type 
				+ "&flag=" + flag;
		String urls = httpHelp.getService_root() +methods;
		Log.d(TAG, "urls=" + urls);
		
		try {
			String results = httpHelp.send(urls);
			if(results != null && results.length() != 0){
				cr = JSON.parseObject(results, CallResult.class);
				Log.d( TAG, results);
				if(cr.isSuccess()){
				    JSONObject obj = JSON.parseObject(JSON.parseObject(results).getString("LIST"));
				    AreaMarks areaMarks = JSON.parseObject(obj.toString(), AreaMarks.class);
				    String marks = obj.getString("MARKS");
				    // A length above 2 skips null and "[]", the shortest array text, so an empty
				    // MARKS array leaves the AreaMarks with no marks added.
				    if(marks !=null && marks.length() > 2) {
					    JSONArray marksdatas = JSON.parseArray(marks);
					    for (int i = 0; i < marksdatas.size(); i++){
						    JSONObject obj_marks = marksdatas.getJSONObject(i);
						    Mark mark =JSON.parseObject(obj_marks.toString(), Mark.class);
						    String mark_pics = obj_marks.getString("MARK_PIC");
						    // The same length rule applies per mark, so a "[]" MARK_PIC adds no
						    // pictures.
						    if(mark_pics !=null && mark_pics.length() > 2) {
							    JSONArray markPicData =JSON.parseArray(mark_pics);
							    for (int j = 0; j < markPicData.size(); j++) {
								    JSONObject obj_pic = markPicData.getJSONObject(j);
								    MarkPic markPic = JSON.parseObject(obj_pic.toJSONString(), MarkPic.class);
								    mark.getMarkPics().add(markPic);
							    }
						    }
						    // Each Mark is added only after its pictures are attached.
						    areaMarks.getMark().add(mark);
					    }
				    }
					areaMarkslist.add(areaMarks);
					cr.setData(areaMarkslist);
				}
			}
		} catch(NetworkErrorException ne){
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		} catch (Exception e){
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
