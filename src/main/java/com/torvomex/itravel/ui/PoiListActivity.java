/*
 * Lists the points of interest of one spot ten at a time, with a "more" footer that reveals the
 * next ten. loadData fetches the whole list once in the background. getPagingData then copies the
 * next slice of listResult into listPoi, which backs the adapter. The handler on the UI thread
 * either builds the list (DEFAULT) or refreshes it and scrolls to the new page (PAGING). Paging is
 * local: later pages read from the list already fetched, with page, totalPage and startIndex
 * tracking the position.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.PoiListAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.service.FastPointInfo;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class PoiListActivity extends ListActivity implements View.OnClickListener {
    
    private final static String TAG = "PoiListActivity";
    /**
     * Set from getParent(), the embedding activity; it is the context for the service call, the
     * adapter, the tips and the progress dialog.
     */
    private Context parent;
    private Spot spot;
    /**
     * The full fetched list; listPoi holds only the rows revealed so far.
     */
    private List<Poi> listResult = null;
    private List<Poi> listPoi = null;
    private String tipsInfo = "";
    private TextView lblTips;
    private int spotId;
    private int page = 1;
    private int totalPage = 0;
    /**
     * Index in listResult of the first row not yet copied into listPoi.
     */
    private int startIndex = 0;
    private TextView lblFooter;
    private View footer;
    private CallResult cr = null;
    private PoiListAdapter adapter = null;
    /**
     * DEFAULT and PAGING serve both as the task's first parameter and as the handler message code,
     * so one value picks the background work and the matching UI step.
     */
    private final static int DEFAULT = 1;
    private final static int PAGING = 2;
    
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
	this.setContentView(R.layout.sign_list);
	
	parent = this.getParent();
	listResult = new ArrayList<Poi>();
	listPoi = new ArrayList<Poi>();
	lblTips = (TextView)findViewById(R.id.lblTips);
	
	// A nonzero "spot_id" extra wins; otherwise the id comes from a serialized Spot extra, which
	// must then be present.
	spotId = this.getIntent().getIntExtra("spot_id", 0);
	if(spotId == 0) {
		spot = (Spot)this.getIntent().getSerializableExtra("spot");
	    spotId = spot.getSpot_id();
	}
	
	footer = LayoutInflater.from(this).inflate(R.layout.more, null);	
	lblFooter = (TextView)footer.findViewById(R.id.lblFooter);
	lblFooter.setText(R.string.card_more);
    // The footer is added before any adapter is set, as older ListView versions require.
    this.getListView().addFooterView(footer, null, true);
	lblFooter.setOnClickListener(this);
	
	// The task reads only the first parameter; the page number is taken from the page field.
	new GetRemoteDataTask().execute(String.valueOf(DEFAULT), String.valueOf(page));
    }
    
    /**
     * load poi list of the spot
     */
    private void loadData() {
	FastPointInfo fpi = new FastPointInfo(parent);
    cr = fpi.getSPoiList(spotId);

	if(cr == null) {
	    tipsInfo = this.getResources().getText(R.string.info_tipsSaveFailure).toString();
	} else {
	    if(cr.isSuccess()) {
	    	// The server's page total is kept only when the list is null or empty; a non-empty
	    	// list resets it to ceil(size / 10), e.g. 25 rows give (25 - 1) / 10 + 1 = 3 pages.
	    	totalPage = cr.getPagetotal();
		    listResult = (List<Poi>)cr.getData();
		    
		    if(listResult != null && listResult.size() != 0)
                totalPage = (listResult.size() - 1) / 10 + 1;
	    } else {
	    	tipsInfo = cr.getReason();
	    }
	}
    }
    
    /**
     * show result list to UI
     */
	private void showResult() {
	if(listPoi != null && listPoi.size() != 0) {
	    lblTips.setVisibility(View.GONE);
	    this.getListView().setVisibility(View.VISIBLE);
		
	    // On the last page the footer is hidden so no further page can be asked for.
	    if(page >= totalPage || page == Integer.MAX_VALUE) {
			footer.setVisibility(View.GONE);
			lblFooter.setVisibility(View.GONE);
	    }
	    
	    createList();
	} else {
	    lblTips.setVisibility(View.VISIBLE);
	    this.getListView().setVisibility(View.GONE);
	    
	    if(tipsInfo != null && !tipsInfo.equals("")) {
	    	lblTips.setText(tipsInfo);
	    }
	}
    }
    
    /**
     * create list
     */
	private void createList() {
	try {
	    // The adapter is built over listPoi itself, so rows added to listPoi later appear after
	    // notifyDataSetChanged.
	    adapter = new PoiListAdapter(parent, listPoi, this.getListView());
	    this.setListAdapter(adapter);
	} catch(Exception e) {
	    e.printStackTrace();
	    Log.v(TAG, "create list error " + e.getMessage());
	}
    }
    
	/**
	 * update list for paging
	 */
    private void updateList() {
	if(adapter != null) {
	    adapter.notifyDataSetChanged();
	    // Scrolls to the first row of the page just added, e.g. page 3 selects position 20, but
	    // only when listPoi already holds more rows than that.
	    int cur = (page - 1) * 10;
	    if(listPoi.size() > cur) {
	        this.setSelection((page - 1) * 10);
	    }
	}
    }
    
    /**
     * get paging data from list data
     */
    private void getPagingData() {
	if(listResult == null || listResult.size() == 0) return;
	// The slice ends at page * 10 clamped to the list size, e.g. with 25 rows page 3 copies
	// indices 20 to 24.
	int endIndex = page * 10;
	if(endIndex > listResult.size())
	    endIndex = listResult.size();

	// The page is appended on the UI thread, which reads listPoi, ahead of the message that
	// shows it.
	final List<Poi> rows = new ArrayList<Poi>();
	for(int i = startIndex; i < endIndex; i++) {
	    Poi poi = listResult.get(i);
	    rows.add(poi);
	}
	handler.post(new Runnable() {
	    public void run() {
		listPoi.addAll(rows);
	    }
	});
	// startIndex moves on in the background thread right away, so the next slice starts where this
	// one ended even before the posted add runs.
	startIndex = endIndex;
    }
    
    /**
     * footer click handler
     */
    public void onClick(View v) {
	switch(v.getId()) {
	    case R.id.lblFooter:
		this.getDataByPage();
		break;
	}
    }
    
    /**
     * get new page data
     */
	private void getDataByPage() {
	// page is raised before the task starts, so getPagingData in the background slices the new
	// page.
	if(page < totalPage && page != Integer.MAX_VALUE) {
	    page++;
	    new GetRemoteDataTask().execute(String.valueOf(PAGING), String.valueOf(page));
	} else {
	    UIHelper.showTip(parent, R.string.info_lastPageTips);
	}
    }
    
    /**
     * get data in background
     *
     */
    private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
	
        /**
         * Created with the parent activity as context when the task object is built.
         */
        ProgressDialog dialog = new ProgressDialog(parent);

        @Override
    	protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
        		dialog.dismiss();
            }
    	}
    	
    	@Override
        protected void onPreExecute() {
        	dialog.setMessage(getResources().getText(R.string.retrieving_tip));
        	dialog.show();
        }

		@Override
		protected Void doInBackground(String... params) {
		    if(params != null && params.length > 0) {
			    int type = Integer.valueOf(params[0]);
			    switch(type) {
			        case PAGING:
			            getPagingData();
			            break;
			        case DEFAULT:
			            loadData();
			            getPagingData();
			            break;
			    }
			    // Sent from doInBackground, so the UI step can run before onPostExecute dismisses
			    // the dialog.
			    handler.sendEmptyMessage(type);
		    }
		
		    return null;
		}
    }
    
    /**
     * message handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what) {
        		case PAGING:
        		    // PAGING only refreshes the adapter; the footer is hidden only in showResult,
        		    // which runs for DEFAULT.
        		    updateList();
        	    break;
        		case DEFAULT:
        		    showResult();
        		break;
        	}
        	super.handleMessage(msg);
        }
    };
}
