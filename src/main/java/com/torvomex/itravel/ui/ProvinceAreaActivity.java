/*
 * Shows provinces grouped under area headings. onCreate starts GetDataTask, which fetches the
 * province list in the background into mapProvince, keyed by region id. The task then messages the
 * handler so that showResult runs on the UI thread. showResult either shows a tip or builds the
 * page: for each area name in DistrictHelper.areaList it adds a heading, then a ProvinceView for
 * each fetched province listed for that area in DistrictHelper.provinceAreaList. Grouping and
 * order come from DistrictHelper; the fetched data only decides which provinces appear.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.ProvinceCities;
import com.torvomex.itravel.service.FastProvinceCities;
import com.torvomex.itravel.tools.DistrictHelper;
import com.torvomex.itravel.widget.ProvinceView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceAreaActivity extends Activity {
    /**
     * Filled in the background by getData and read on the UI thread after the handler message; a
     * province id missing from it is left off the page.
     */
    private Map<Integer, ProvinceCities> mapProvince = new HashMap<Integer, ProvinceCities>();
    /**
     * Stays null when the fetch succeeds, so the tip then keeps its layout text, including when
     * the province list comes back empty.
     */
    private String tipsInfo; 
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.province_area);
		// The "1" only has to be present; doInBackground checks that a parameter exists and does
		// not read its value.
		new GetDataTask().execute("1");
    }
    
    /**
     * private method to get province data
     */
    private void getData() {
		FastProvinceCities fc = new FastProvinceCities(this);
		CallResult cr = fc.getProvince();
		if(cr == null) {
	        this.tipsInfo = this.getResources().getText(R.string.info_tipsSaveFailure).toString();
		} else {
		    if(cr.isSuccess()) {
				List<ProvinceCities> list = (List<ProvinceCities>)cr.getData(); 
				if(list != null && list.size() != 0) {
				    for(ProvinceCities pc : list) {
					    // A duplicate region id keeps the entry that comes last in the list.
					    mapProvince.put(pc.getRegion_id(), pc);
				    }
				}
		    } else {
		        this.tipsInfo = cr.getReason();
		    }
		}
    }
    
    /**
     * show result data
     */
	private void showResult() {
		if(this.mapProvince == null || this.mapProvince.size() == 0) {
			TextView txtTip = (TextView)this.findViewById(R.id.lblTips);
			txtTip.setVisibility(View.VISIBLE);
			if(this.tipsInfo != null && !this.tipsInfo.equals("")) {
			    txtTip.setText(this.tipsInfo);
			}
		    
		    return;
		}
		
		this.createList();
    }
    
    /**
     * create area and province list
     */
    private void createList() {	
		// areaList and provinceAreaList are matched by index: entry i of provinceAreaList holds
		// the province ids of area i. So when provinceAreaList is non-empty, it needs at least as
		// many entries as areaList.
		List<String> listArea = DistrictHelper.areaList;
		if(listArea != null && listArea.size() != 0) {
		    LinearLayout layProvince = (LinearLayout)this.findViewById(R.id.lay_province);
		    List<List<Integer>> listProvince = DistrictHelper.provinceAreaList;
		    for(int i = 0; i < listArea.size(); i++) {
			View view = this.createArea(listArea.get(i));
			layProvince.addView(view);
			
			if(listProvince != null && listProvince.size() != 0) {
		    	this.createProvince(listProvince.get(i), layProvince);
			}
	        }
		}
    }
    
    /**
     * create area UI of page
     * @param area which area to create
     * @return created TextView object
     */
    private View createArea(String area) {
		TextView txtTitle = new TextView(this);
		// The height 80 and the padding values are in pixels; the text size 18 is in scaled
		// pixels.
		txtTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 80));
		txtTitle.setGravity(Gravity.CENTER_VERTICAL);
		txtTitle.setTextSize(18);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setBackgroundResource(R.drawable.img_recent_scan);
		txtTitle.setText(area);
		txtTitle.setPadding(20, 15, 10, 15);
		
		return txtTitle;
    }
    
    /**
     * create UI of province
     * @param listProvinceId list to save province ID
     * @param layProvince UI control used for drawing
     */
    private void createProvince(List<Integer> listProvinceId, LinearLayout layProvince) {
		// A null or empty group adds no province views, leaving the heading on its own.
		if(listProvinceId == null || listProvinceId.size() == 0) return;
		for(int j = 0; j < listProvinceId.size(); j++) {
		    if(this.mapProvince.containsKey(listProvinceId.get(j))) {
				ProvinceCities pc = this.mapProvince.get(listProvinceId.get(j));
				ProvinceView pv;
				// The last id in the group gets false and the others true; if that last id is not
				// in mapProvince, no view in the group gets false.
				if(j == listProvinceId.size() - 1) {
				    pv = new ProvinceView(ProvinceAreaActivity.this, null, pc, false);
				} else {
				    pv = new ProvinceView(ProvinceAreaActivity.this, null, pc, true);
				}
				layProvince.addView(pv);
		    }
		}
    }
    
    /**
     * get data in background
     *
     */
    private class GetDataTask extends AsyncTask<String, Void, Void> {
    	
	    ProgressDialog dialog = new ProgressDialog(ProvinceAreaActivity.this);
	    
		@Override
		protected Void doInBackground(String... params) {
		    if(params != null && params.length > 0) {
		        getData();
		        // Sent from the background thread once mapProvince and tipsInfo are set; the
		        // handler ignores the message code.
		        handler.sendEmptyMessage(1);
		    }

		    return null;
		}
    
		@Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        // Dismissed only while still showing, so a dialog that is already closed is left
	        // alone.
	        if (dialog.isShowing()) {
	    		dialog.dismiss();
	        }
	    }
	
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        dialog.setMessage(ProvinceAreaActivity.this.getResources().getText(R.string.retrieving_tip));
	        dialog.show();
	    }
    }
    
    /**
     * message handler
     */
    Handler handler = new Handler() {
        // The handler is created as a field on the main thread where the activity is built, so
        // showResult can change views here.
        @Override
        public void handleMessage(Message msg) {
		    showResult();
	        super.handleMessage(msg);
	    }
    };
}
