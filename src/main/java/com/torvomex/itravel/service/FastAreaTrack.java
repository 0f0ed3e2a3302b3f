/*
 * Fetches the tracks of one area through GetAreaTrack and turns each element of the response's
 * LIST into a Track, filling its points from POINT and its steps from STEPS. The caller gets a
 * CallResult whose data is the track list, a network-error result, or whatever cr held when
 * another exception hit.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.entity.TrackPoint;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取区域轨迹
 * 
 */
public class FastAreaTrack {
	private static final String TAG = "FastAreaTrack";

	private Context context;
	/**
	 * Created once per instance and used for the install id, the service root and the request
	 * itself.
	 */
	HttpHelper httpHelp;

	public FastAreaTrack(Context context) {
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/**
	 * 获取足迹轨迹
	 * 
	 * @param area_id
	 * @return CallResult
	 */
	public CallResult getAreaTrack(int area_id) {
		CallResult cr = null;
		List<Track> tracklist = new ArrayList<Track>();
		String methods = "api?r=GetAreaTrack&installid=" + httpHelp.getInstallId() + "&area_id=" + area_id;
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		try {
			String results = httpHelp.send(urls);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess()) {
					// The typed parse above only yields the status fields, so the same text is
					// parsed again as a plain object to reach LIST.
					JSONArray datas = JSON.parseArray(JSON.parseObject(results).getString("LIST"));
					for (int i = 0; i < datas.size(); i++) {
						JSONObject obj_track = datas.getJSONObject(i);
						Track track = JSON.parseObject(obj_track.toString(), Track.class);

						String pointStr = obj_track.getString("POINT");
						// A value of two characters or fewer, such as an empty array "[]", is
						// skipped, so the track keeps no points from it.
						if (pointStr != null && pointStr.length() > 2) {
							JSONArray da = JSON.parseArray(pointStr);
							for (int j = 0; j < da.size(); j++) {
								JSONObject obj_pointStr = da.getJSONObject(j);
								TrackPoint trackPoint = JSON.parseObject(obj_pointStr.toString(), TrackPoint.class);
								track.getTrackPoints().add(trackPoint);
							}
						}
						
						String stepStr = obj_track.getString("STEPS");
						if (stepStr != null && stepStr.length() > 2) {
							JSONArray exe_datas = JSON.parseArray(stepStr);
							
							for (int k = 0; k < exe_datas.size(); k++) {
								JSONObject obj_stepStr = exe_datas.getJSONObject(k);
								Step step = JSON.parseObject(obj_stepStr.toString(), Step.class);
								// Each step is tagged with its parent entry's TRACK_ID; fastjson's
								// getIntValue gives 0 when that key is absent.
								step.setTrack_id(obj_track.getIntValue("TRACK_ID"));
								
								track.getStep().add(step);
							}
						}
						
						tracklist.add(track);
						// Data is set inside the loop, so an empty LIST never reaches this line
						// and data stays as the typed parse left it.
						cr.setData(tracklist);
					}
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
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
