/*
 * Drives the map screen for one area. getServiceData fetches the area's spots, the area record,
 * its tracks and its dining, lodge and facility-point lists, then posts numbered messages to
 * localUiHandler so that buttons, the step window, the spot list and the facility choices are
 * filled on that handler's thread. populateMap rebuilds the overlays from that state: spots
 * thinned by a distance strategy plus the selected track's spots, the track path, spot names, step
 * numbers and facility markers. The facility markers are filtered by isDining, isLodge, isFpoint
 * and listType. Picking a route from the route button's context menu sets trackIndex, changeTrack
 * refreshes currentTrack and currentTrackSpots, and loadDataOnMap redraws. Facility choices come
 * from saved settings or from the facilities window, which writes them back as a bit mask.
 */
package com.torvomex.itravel.map.mapabc.controller;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.ItemizedOverlay;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.OverlayItem;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Dining;
import com.torvomex.itravel.entity.FacilityType;
import com.torvomex.itravel.entity.Fpoint;
import com.torvomex.itravel.entity.Lodge;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.DisplayStategyContext;
import com.torvomex.itravel.map.IDisplayStategy;
import com.torvomex.itravel.map.mapabc.BasicItemizedOverlay;
import com.torvomex.itravel.map.mapabc.CurrentTravelPointOverlay;
import com.torvomex.itravel.map.mapabc.DinningOverlayItem;
import com.torvomex.itravel.map.mapabc.FPointOverlayItem;
import com.torvomex.itravel.map.mapabc.GeoItemizedOverlayViewPoint;
import com.torvomex.itravel.map.mapabc.LodgeOverlayItem;
import com.torvomex.itravel.map.mapabc.NavigatorPathOverlay;
import com.torvomex.itravel.map.mapabc.SpotNameOverlay;
import com.torvomex.itravel.map.mapabc.SpotOverlayItem;
import com.torvomex.itravel.map.mapabc.StepNumberOverlay;
import com.torvomex.itravel.service.FastAreaTrack;
import com.torvomex.itravel.service.FastInformation;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HandmapHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.ui.AreaDetailsTabActivity;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SettingsActivity;
import com.torvomex.itravel.ui.SpotLSDetailTabActivity;
import com.torvomex.itravel.widget.FacilitiesWindow;
import com.torvomex.itravel.widget.MapSpotListLayer;
import com.torvomex.itravel.widget.OnStepChangeListener;
import com.torvomex.itravel.widget.SearchView;
import com.torvomex.itravel.widget.StepChangeEvent;
import com.torvomex.itravel.widget.StepWindow;
import com.torvomex.itravel.widget.TourTipAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AreaMapController extends BasicMapController implements View.OnClickListener {
    protected static final String TAG = "AreaMapActivity";
    private TourTipAction tourTipAction;
    /**
     * Spot objects from the service, cast to Spot where read; after populateMap it holds the
     * subset chosen by the display strategy plus any spots of the selected track that the strategy
     * left out.
     */
    private List<Object> listSpot;
    /**
     * Keeps the list as fetched, so every populateMap call thins the full list again rather than a
     * subset left by an earlier call.
     */
    private List<Object> listSpotColone;   
    private List<Track> tracks;
    /**
     * Index into tracks of the selected route, -1 while none is selected; set in getServiceData
     * when a track id equals tid, or from the id of the chosen context menu item.
     */
    private int trackIndex = -1;
    private int tid = -1;
    /**
     * Travel points of the spots named by the selected track's steps, in step order; rebuilt by
     * convertSpotsInCurrentTrack and merged into the drawn spots.
     */
    private List<BasicTravelPoint> currentTrackSpots = new ArrayList<BasicTravelPoint>();
    /**
     * Keys are Step.toString() for every step of every track; isSpotInCurrentTrack looks up
     * Step.getKey(trackIndex, spotId), so both must produce the same form.
     */
    private Map<String, Boolean> trackWithSpots;
    private Track currentTrack;

    /**
     * Stays true in this class, so SpotNameOverlay always receives false for its last argument.
     */
    private boolean isSatellite = true;
    /**
     * Passed to the path and step-number overlays; nothing in this class sets it to true.
     */
    private boolean isShowingHandpaint = false;

    // 按钮：查看手绘地图、选择路线、设施类型选择、景点名字列表
    protected Button btnRoute;
    private Button  btnViewFreehand;
    private Button  btnTypeChoice;
    private Button btnSpotList;

    // 导航条
    private StepWindow stepWindow;

    // 设施类型选择
    private FacilitiesWindow facilitiesWindow;

    /**
     * These three flags gate renderDining, renderLodge and renderFpoint; each renderer draws
     * nothing while its flag is false.
     */
    private boolean isDining = false;
    private boolean isLodge = false;
    private boolean isFpoint = false;
    /**
     * While true, the next getServiceData applies the saved facility settings once and then clears
     * it; selectFacilities sets it back to true.
     */
    private boolean isLoadFacilities = true;
    protected boolean loadTrackSuccess = false;
    /**
     * Stays false until loadSpotListLay fills the list layer; until then the spot-list button only
     * shows a "retrieving" tip.
     */
    private boolean loadSpotListSuccess = false;
    
    protected SearchView searchView;
    protected AutoCompleteTextView txtSearch;
    
    private MapSpotListLayer mapSpotLay;
    private final static int OPT_MENU_STREET = 106;
    private static MenuItem miStreet;

    //--------------------------------------
    // facilities info for markers
    //--------------------------------------
    private List<Dining> listDining;
    private List<Lodge> listLodge;
    private List<Fpoint> listFpoint;
    /**
     * Facility type string to its checkbox in the facilities window; the keys of the checked boxes
     * become the entries of listType.
     */
    private Map<String, CheckBox> isFpointCK;
    /**
     * Type strings that renderFpoint compares with each Fpoint's type; a point is drawn once for
     * each equal entry.
     */
    private List<String> listType;

    //--------------------------------------
    // OverlayItem on the map
    //--------------------------------------
    private List<BasicTravelPoint> spots;
    private GeoItemizedOverlayViewPoint itemizedOverlay;
    /**
     * Replaced on every populateFacilities call and added to the map only when it received at
     * least one marker.
     */
    private BasicItemizedOverlay fpOverlay;

    // bubble shown for a focused facility
    private View bubble;

    //--------------------------------------
    // timer to auto hide tips
    //--------------------------------------
    private Timer timer;
    /**
     * The message code 1 that makes localUiHandler cancel the tip timer and close the tour tip.
     */
    private static final int STOPTOURTIP = 1;    

    //--------------------------------------
    // Call backs for fpoint bubble
    //--------------------------------------
    private final ItemizedOverlay.OnFocusChangeListener onFacilityFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
        public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
            if (bubble != null) {
                bubble.setVisibility(View.GONE);
            }
            if (newFocus != null) {
                MapView.LayoutParams params = (MapView.LayoutParams) bubble.getLayoutParams();
                params.point = newFocus.getPoint();
                TextView title = (TextView)bubble.findViewById(R.id.bubbleTitle);
                title.setText(newFocus.getTitle());
                TextView desc = (TextView)bubble.findViewById(R.id.bubbleText);
                if (newFocus.getSnippet() == null || newFocus.getSnippet().length() == 0) {
                    desc.setVisibility(View.GONE);
                } else {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(newFocus.getSnippet());
                }
                mapView.updateViewLayout(bubble, params);
                bubble.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * new Handler() binds to the looper of the thread that builds this controller. Codes 4 to 8
     * are posted by getServiceData: 4 is sent after tracks load, 5 after facility lists load, 6
     * for the spot list, 7 when enterType is "0", and 8 when spots exist.
     */
    Handler localUiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case STOPTOURTIP:
                timer.cancel();
                tourTipAction.dismiss();
                break;
            case 4:                
                btnRoute.setEnabled(true);
                // currentTrack is set only by changeTrack, so on the first load this block runs
                // only if a route was chosen earlier.
                if(currentTrack != null){
                    updateSteps();
                    stepWindow.setData(currentTrack);
                }
                // The tour tip is shown only when the area has routes; the timer below closes it.
                if (tracks!=null&&tracks.size() > 0){
                    //显示tips
                    tourTipAction.show();
                    //3秒后自动消失
                    new Thread(){
                        @Override
                        public void run() {
                            timer = new Timer();
                            // Runs taskTimer at once and then every 1000 ms; the fourth run, about
                            // three seconds later, posts STOPTOURTIP.
                            timer.schedule(new taskTimer(), 0, 1000);
                        }
                    }.start();
                }
                break;
            case 5:
                btnTypeChoice.setEnabled(true);
                // The confirm button is wired only after the facility lists exist, so a
                // confirmation triggers selectFacilities and a redraw with data present.
                facilitiesWindow.getBtnMFConfrim().setOnClickListener(listener);
                break;
            case 6:
                loadSpotListLay();
                break;
            case 7:
                loadFacilitiesByNotification();
                break;
            case 8:
                btnViewFreehand.setEnabled(true);
                btnSpotList.setEnabled(true);
                btnRoute.setEnabled(true);
                btnTypeChoice.setEnabled(true);
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    };
    /**
     * i starts at 2. Runs at 0 s, 1 s and 2 s lower it to 1, 0 and -1. The run at 3 s finds it
     * below zero and sends STOPTOURTIP.
     */
    class taskTimer extends TimerTask {
        private int i = 2;
        @Override
        public void run() {
            if (i >= 0) {
                --i;
            } else {
                localUiHandler.sendEmptyMessage(STOPTOURTIP);
            }
        }
    }

    @Override
    public void init() {
        // The base init runs first because toolbar, host and mapView used below come from it.
        super.init();
        validateMyLocation();
        toolbar.setVisibility(View.VISIBLE);
        
        btnViewFreehand = (Button)host.findViewById(R.id.btn_view_freehand);
        btnViewFreehand.setOnClickListener(this);
        
        btnSpotList = (Button)host.findViewById(R.id.btn_spot_list);
        btnSpotList.setOnClickListener(this);

        btnRoute = (Button)host.findViewById(R.id.btn_select_route);
        btnRoute.setOnClickListener(this);
        host.registerForContextMenu(btnRoute);

        btnTypeChoice = (Button)host.findViewById(R.id.btn_type_choice);
        btnTypeChoice.setOnClickListener(this);
        
        stepWindow = (StepWindow)host.findViewById(R.id.stepWindow);
        facilitiesWindow = (FacilitiesWindow)host.findViewById(R.id.facilitiesWindow);
        mapSpotLay=(MapSpotListLayer)host.findViewById(R.id.spotList);        
        
        stepWindow.setOnStepChangeListener(new OnStepChangeListener(){
            public boolean onChange(StepChangeEvent event) {
                // Any action other than 2 records the event time and redraws the map with the
                // current track; action 2 is reported as not handled.
                if(event.getAction() != 2){
                    lastEventTime = event.getEventTime();
                    loadDataOnMap(getEnableSatellite(), false);
                    return true;
                }
                return false;
            }
        });
        stepWindow.setOnStepClickListener(new StepWindow.OnStepClickListener() {
            @Override
            public void onClick(int id, int index) {
                // Negative indexes are ignored. Otherwise the clicked step's spot id is searched
                // in listSpot, which after populateMap is the displayed subset plus the track's
                // spots. The detail screen opens only if a match is found.
                if (index >= 0) {
                    Spot spot = null;
                    for (Object obj : listSpot) {
                        Spot s = (Spot)obj;
                        if (s.getSpot_id() == id) {
                            spot = s;
                            break;
                        }
                    }
                    if (spot != null) {
                        Intent intent = new Intent(host, SpotLSDetailTabActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("spot", spot);
                        intent.putExtra("area", area);
                        host.startActivity(intent);
                    }                    
                }
            }
        });

        // Add Tour Tips
        View v = (View)btnRoute.findViewById(R.id.btn_select_route);
        this.tourTipAction = new TourTipAction(v);

        // Setting for tips on FPoint layer
        initFPointBubble();
    }

    @Override
    protected void getServiceData() {
        FastInformation info  = new FastInformation(host);
        // Asks for the area's data at the current zoom level; a null result or any result other
        // than "OK" leaves every field unchanged and posts no message.
        CallResult callResult = info.getInfo(id, "A", "P", mapView.getZoomLevel());
        if(callResult != null && callResult.getResult().equals("OK")){
            Map<String, List<Object>> res = (Map<String, List<Object>>)callResult.getData();
            listSpot = res.get("spot");
            // Both fields refer to the same list here; populateMap later replaces listSpot with
            // the strategy's subset.
            listSpotColone = listSpot;
            List<Object> areas = (List<Object>)(res.get("area"));
            if (areas!=null&&areas.size()>0){
                // Only the first area in the response is used.
                area = (Area)areas.get(0);                
                if (listSpot != null && area != null) {
                    spots = new ArrayList<BasicTravelPoint>();
                    for (Object obj : listSpot) {
                        spots.add(new BasicTravelPoint((Spot)obj, area.getArea_name()));
                    }
                }
                FastAreaTrack fat = new FastAreaTrack(host);
                CallResult cr=fat.getAreaTrack(area.getArea_id());                             
                if (cr!=null&&cr.getResult().equals("OK")){
                    tracks=(List<Track>) cr.getData();
                }                                
                
                if (tracks!=null&&tracks.size()>0){                    
                    trackWithSpots = new HashMap<String,Boolean>();
                    // When several tracks carry the id tid, the last one wins, because each match
                    // overwrites trackIndex.
                    for(int i = 0; i < tracks.size(); i++){
                        if (tracks.get(i).getTrack_id() == tid) {
                            trackIndex=i;
                        }
                        List<Step> steps = tracks.get(i).getStep();                        
                        for (int j = 0; j < steps.size(); j++) {
                            trackWithSpots.put(steps.get(j).toString(), true);
                        }
                    }
                    // Sent only when routes exist, so with no routes the route button waits for
                    // message 8 to be enabled.
                    localUiHandler.sendEmptyMessage(4);                    
                }
                // Set once the area has loaded, whether or not any routes came back.
                loadTrackSuccess = true;

                //Update facilities.
                listDining=area.getDining();
                listLodge=area.getLodge();
                listFpoint=area.getFpoint();
                localUiHandler.sendEmptyMessage(5);
            }
            
            // Facility defaults are applied synchronously here, before message 7 is handled. When
            // enterType is "0", that message later replaces listType with its three types while
            // keeping the dining and lodge flags.
            if (isLoadFacilities == true) {
                loadDefaultFacilities();
                isLoadFacilities = false;
            }

            //update spot list
            localUiHandler.sendEmptyMessage(6);
            
            if (enterType.equals("0")) {
                localUiHandler.sendEmptyMessage(7);
            }
            // Message 8, which enables all four toolbar buttons, is sent only when at least one
            // spot was returned.
            if (listSpot == null || listSpot.size() == 0) {
            } else {
                localUiHandler.sendEmptyMessage(8);
            }
        }
    }
    
    @Override
    protected void onMapChange(ChangeEvent event) {        
        // Only the low four bits select the action. For example, 0x12 & 0xf gives 2, so such an
        // event sends message 999 to the inherited uiHandler.
        int actionCode = event.getAction() & 0xf;
        if(actionCode == 2 || actionCode == 1){        
            uiHandler.sendEmptyMessage(999);
        }
    }

    @Override
    protected void updateTitle() {
        super.updateTitle();
        // hide city selection and seekbar
        LinearLayout layCities=(LinearLayout)host.findViewById(R.id.layCities);
        // The area screen has no city picker or seek bar, so both rows are hidden after the base
        // title update.
        layCities.setVisibility(View.GONE);
        LinearLayout laySeekBar=(LinearLayout)host.findViewById(R.id.laySeekBar);
        laySeekBar.setVisibility(View.GONE);
    }

    @Override
    protected void showDetails() {
        // Does nothing until getServiceData has loaded an area.
        if (area != null) {
            Intent intent = new Intent(host, AreaDetailsTabActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("area", this.area);
            intent.putExtras(bundle);
            host.startActivity(intent);
        }
    }

    @Override
    protected void populateMap(GeoPoint geoPoint) {        
        int currentZoomLevel = mapView.getZoomLevel();
        int count = 0;
        // Switches satellite view off before any overlay is built.
        mapView.setSatellite(false);
        if(autoAjustViewport()){
            adjustViewport();
        }

        //--------------------------------------
        // Render travel points on the map
        //--------------------------------------       
        
        Drawable spotDrawable = context.getResources().getDrawable(R.drawable.itravel);
        itemizedOverlay = new GeoItemizedOverlayViewPoint(spotDrawable);
        
        if (listSpotColone != null && listSpotColone.size() > 0) {        	
        	// The strategy is given the current projection, so which spots are kept depends on the
        	// present zoom and position.
        	IDisplayStategy stategy = new MapabcDistanceStategy(mapView.getProjection());
            DisplayStategyContext ctx = new DisplayStategyContext(stategy);
            listSpot = ctx.getDisplaySpotPoint(listSpotColone);        	
        }
                
        // Spots of the selected track that the strategy dropped are appended, matched by spot id,
        // so route spots are still drawn when the map is crowded.
        if (listSpot != null) {
            Map<Integer, Boolean> listSpotMap = new HashMap<Integer, Boolean>();
            for (int i=0; i<listSpot.size(); i++) {
                listSpotMap.put(((Spot)listSpot.get(i)).getSpot_id(), true);
            }
            for(int i=0; i<currentTrackSpots.size(); i++){
                BasicTravelPoint btp = currentTrackSpots.get(i);
                if (!listSpotMap.containsKey(btp.getId())) {
                    listSpot.add(btp.getData());
                }
            }
        }
        

        if(listSpot != null && listSpot.size() > 0 ){
            for (int i=0; i<listSpot.size(); i++) {                
                Spot spot = (Spot)listSpot.get(i);
                int latitude =spot.getLatitudeE6();
                int longitude = spot.getLongitudeE6();
                // Coordinates of exactly (0, 0) mark a spot without a position; it is skipped and
                // not counted.
                if (latitude == 0 && longitude == 0) {
                    continue;
                }
                GeoPoint point = new GeoPoint(latitude,longitude);
                SpotOverlayItem overlayitem = new SpotOverlayItem(context, point, new BasicTravelPoint(spot,area.getArea_name()));
                itemizedOverlay.addOverlay(overlayitem);
                ++count;
            }
        }

        //--------------------------------------
        // Render track on the map
        //--------------------------------------
        if(tracks!=null && tracks.size()>0 && trackIndex != -1){
            if (tracks.get(trackIndex).getStep().size() > 0) {
                NavigatorPathOverlay np = new NavigatorPathOverlay(context, tracks.get(trackIndex), isShowingHandpaint);
                mapView.getOverlays().add(np);
            }
        }        

        //--------------------------------------
        // Render spot names on the map
        //--------------------------------------
        SpotNameOverlay sn = new SpotNameOverlay(context, listSpot,currentTrackSpots, !isSatellite);
        mapView.getOverlays().add(sn);

        //--------------------------------------
        // Add travel point markers, or the current point if there are none
        //--------------------------------------
        if(count != 0){
            itemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
            mapView.getOverlays().add(itemizedOverlay);
            travelOverlay = itemizedOverlay;
        } else {
            CurrentTravelPointOverlay ctp = new CurrentTravelPointOverlay(geoPoint, this.host);
            mapView.getOverlays().add(ctp);
        }

        if(currentTrack != null){
            int stepIndex = stepWindow.getStepIndex();
            // make sure map is zoomed in enough for steps ui effect
            if (mapView.getZoomLevel() < 16) {
                mapView.getController().setZoom(16);
            }
            StepNumberOverlay sp = new StepNumberOverlay(context, stepIndex, currentTrack, isShowingHandpaint);
            mapView.getOverlays().add(sp);

            // A non-negative step index pans the map to that step's coordinates.
            if (stepIndex >= 0) {
                com.torvomex.itravel.entity.Step step = stepWindow.getCurrentStep();

                GeoPoint stepPoint = new GeoPoint(step.getLatitudeE6(), step.getLongitudeE6());
                mapView.getController().animateTo(stepPoint);
            }
        }

        //--------------------------------------
        // Render FPoint on the map
        //--------------------------------------
        populateFacilities(currentZoomLevel);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.btn_select_route) {
            //像菜单中添加多条路径
            if(tracks!=null&&tracks.size()!=0){
                int i=0;
                while(i<tracks.size()){
                    if(i==trackIndex){
                        menu.add(0,i,i,"-->"+tracks.get(i).getTrack_topic());
                    }else{
                        menu.add(0,i,i,tracks.get(i).getTrack_topic());
                    }
                    i++;
                }
                menu.setHeaderTitle(R.string.route_select_path_title);
                menu.setHeaderIcon(R.drawable.btn_route_normal);
            }
            else{
                UIHelper.showTip(context, R.string.route_no_tip);
            }
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //当路线切换时，显示导航条
        int index = item.getItemId();
        // A different index switches the route and redraws the map; choosing the current route
        // only brings the step window back.
        if (index != trackIndex) {
             trackIndex=item.getItemId();
             changeTrack();
             loadDataOnMap(getEnableSatellite(), false);
        } else {
            if (stepWindow != null) stepWindow.setVisibility(View.VISIBLE);
        }
        return true;
    }

    //----------------------------------------------
    // Facilities elements render and selection UI
    //----------------------------------------------

    private void populateFacilities(int currentZoomLevel) {
        //--------------------------------------
        // Render FPoint on the map
        //--------------------------------------
        int count = 0;
        Drawable defaultMarker = context.getResources().getDrawable(R.drawable.ic_f_peitaosheshiqita);
        // Each redraw builds a fresh overlay with the generic facility icon as its default marker
        // and sums the markers added by the three renderers.
        fpOverlay = new BasicItemizedOverlay(defaultMarker);
        count += renderDining();
        count += renderLodge();
        count += renderFpoint();
        if (count != 0) {
            fpOverlay.setOnFocusChangeListener(onFacilityFocusChangeListener);
            mapView.getOverlays().add(fpOverlay);
        }
    }

    private int renderDining() {
        int count = 0;
        if (!isDining || listDining == null || listDining.size() == 0)
            return count;

        // Dining uses its E6 getters directly, while lodges and facility points below convert
        // their coordinates with GeoHelper.ms2md.
        for (Dining dining : listDining) {
            int latitude =dining.getLatitudeE6();
            int longitude = dining.getLongitudeE6();
            if (latitude == 0 && longitude == 0) {
                continue;
            }
            GeoPoint point = new GeoPoint(latitude,longitude);
            DinningOverlayItem overlayitem = new DinningOverlayItem(host, point, new BasicTravelPoint(dining));
            fpOverlay.addOverlay(overlayitem);
            ++count;
        }
        return count;
    }

    private int renderLodge() {
        int count = 0;
        if (!isLodge || listLodge == null || listLodge.size() == 0)
            return count;

        for (Lodge lodge : listLodge) {         	
            int latitude = GeoHelper.ms2md(lodge.getLatitude());
            int longitude = GeoHelper.ms2md(lodge.getLongitude());
            if (latitude == 0 && longitude == 0) {
                continue;
            }
            GeoPoint point = new GeoPoint(latitude,longitude);
            LodgeOverlayItem overlayitem = new LodgeOverlayItem(host, point, new BasicTravelPoint(lodge));
            fpOverlay.addOverlay(overlayitem);
            ++count;
        }
        return count;
    }

    private int renderFpoint() {
        int count = 0;
        if (!isFpoint || listType == null || listType.size() == 0 || listFpoint == null || listFpoint.size() == 0)
            return count;

        // Each point is compared with every entry of listType, so a type listed twice would draw
        // its points twice.
        for (Fpoint fpoint : listFpoint) {
            String fpointStr = fpoint.getFpoint_type();
            for (String type : listType) {
                if (!type.equals(fpointStr))
                    continue;

                int latitude = GeoHelper.ms2md(fpoint.getLatitude());
                int longitude = GeoHelper.ms2md(fpoint.getLongitude());
                // A point at (0, 0) moves on to the next type entry, which also fails the position
                // check, so the point is never drawn.
                if (latitude == 0 && longitude == 0) {
                    continue;
                }

                GeoPoint point = new GeoPoint(latitude,longitude);
                FPointOverlayItem overlayitem = new FPointOverlayItem(host, point, new BasicTravelPoint(fpoint));
                fpOverlay.addOverlay(overlayitem);
                ++count;
            }
        }
        return count;
    }

    //----------------------------------------------
    // End of Facilities elements render and selection UI
    //----------------------------------------------

    private void initFPointBubble()
    {
        // Inflated without a parent and attached to the map once; later focus changes only move it
        // and change its text.
        bubble = host.getLayoutInflater().inflate(R.layout.pop_simple, null);
        // wrap content, aligned bottom center
        mapView.addView(bubble, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null, 81));
        bubble.setVisibility(View.GONE);
    }

    /**
     * 默认加载出入口、售票点、停车场设施
     */
    private void loadFacilitiesByNotification(){        
        // Replaces listType outright and leaves the dining and lodge flags as they were.
        isFpoint = true;
        listType = new ArrayList<String>();
        listType.add("CHURUKOU");
        listType.add("SHOUPIAODIAN");
        listType.add("TINGCHECHANG");
    }

    /**
     * Returns early while the facilities window is missing, leaving isFpointCK unset.
     */
    private void loadDefaultFacilities() {
        if (facilitiesWindow == null)
            return;

        isFpointCK = facilitiesWindow.getCkFpoint();
        listType = new ArrayList<String>();

        // Index 0 is dining, index 1 is lodge, and index i from 2 on is facility type bit 1L << (i
        // - 2). For example, i = 4 gives value 4. Flags are only ever set to true here; unchecked
        // entries leave them unchanged.
        boolean[] checkedFacilities = SettingsActivity.getFacilitiesCheckedStatus(context);
        if (checkedFacilities[0]) {
            facilitiesWindow.getCkDining().setChecked(true);
            isDining = true;
            Log.d(TAG, "dining checked.");
        }
        if (checkedFacilities[1]) {
            facilitiesWindow.getCkLodge().setChecked(true);
            isLodge = true;
            Log.d(TAG, "lodge checked.");
        }
        for (int i=2; i<checkedFacilities.length; ++i) {
            if (!checkedFacilities[i])
                continue;

            long val = 1L << (i-2);
            FacilityType ft = FacilityType.parseFP(val);
            // Values that FacilityType cannot parse are skipped. A parsed type needs a checkbox
            // under its type string in isFpointCK.
            if (ft != FacilityType.UNKNOWN) {
                isFpointCK.get(ft.getType()).setChecked(true);
                isFpoint = true;
                listType.add(ft.getType());
                Log.d(TAG, ft.getType() + " checked.");
            }
        }
    }

    @Override
    protected boolean getEnableSatellite() {
        // True when no area is loaded yet or the area has no hand-painted maps.
        return area == null ||
               area.getHandPaints() == null ||
               area.getHandPaints().size() == 0;
    }

    @Override
    protected int getDefaultZoomLevel() {
        return 15;
    }

    private void loadSpotListLay() {
        // Passes lvListener so that a tap on a list row focuses that spot on the map.
        mapSpotLay.setVisibility(View.VISIBLE);
        mapSpotLay.loadSpotListData(listSpot, area, lvListener);
        loadSpotListSuccess = true;
    }

    AdapterView.OnItemClickListener lvListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int location,long arg3) {
            // The layer is hidden first. The handler then returns when no spot overlay has markers
            // or the spot has no position.
            mapSpotLay.hiddenLayer();
            if (travelOverlay == null || travelOverlay.size() == 0)
                return;

            Spot spot = mapSpotLay.getSpot(location);
            if (spot == null)
                return;

            // The overlay item is looked up by spot id before any pan or zoom changes what is on
            // screen.
            final OverlayItem newFocus = travelOverlay.getItemById(spot.getSpot_id());
            Point p = new Point();
            Projection prj = mapView.getProjection();
            if (spot.getLatitudeE6() == 0 && spot.getLongitudeE6() == 0)
                return;

            GeoPoint gp = new GeoPoint(spot.getLatitudeE6(), spot.getLongitudeE6());
            prj.toPixels(gp, p);
            int delay = 0;
            // The bottom 90 pixels count as off screen. For example, a point at y = windowHeight -
            // 50 is panned to, and the info is delayed by 1000 ms.
            if (p.x < 0 || p.x > windowWidth || p.y < 0 || p.y > windowHeight - 90) {
                mapView.getController().animateTo(gp);
                delay = 1000;
            }
            // A spot whose grade exceeds the current zoom level raises the zoom to that grade,
            // again with a one-second delay.
            if (spot.getGrade() > mapView.getZoomLevel()) {
                mapView.getController().setZoom(spot.getGrade());
                delay = 1000;
            }

            // postDelayed only calls run() on the handler's thread, so the Thread is used as a
            // plain Runnable and never started.
            localUiHandler.postDelayed(new Thread() {
                @Override
                public void run() {
                    showQuickInfo(newFocus);
                }
            }, delay);
        }
    };

    private void changeTrack(){
        // Returns when no route is selected or the list is missing. Any exception while switching
        // is printed and swallowed, leaving whatever part was already updated.
        if ((trackIndex == -1) || (tracks == null) || (tracks.get(trackIndex) == null))
            return;

        try {
            currentTrack = tracks.get(trackIndex);
            stepWindow.setData(currentTrack);
            // Must run after currentTrack is set, because it reads that track's steps.
            convertSpotsInCurrentTrack();
            // show the step window again if it is hidden
            if(stepWindow.getVisibility() == View.GONE){
                stepWindow.show();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isSpotInCurrentTrack(Spot spot) {
        if (trackWithSpots == null)
            return false;

        return trackWithSpots.containsKey(Step.getKey(this.trackIndex, spot.getSpot_id()));
    }

    private void convertSpotsInCurrentTrack() {
        currentTrackSpots.clear();
        // Walks steps in order and adds every travel point with the step's spot id; a spot used by
        // two steps is added twice.
        for (Step step : currentTrack.getStep()) {
            for (BasicTravelPoint obj : spots) {
                if (step.getSpot_id() == obj.getId()) {
                    currentTrackSpots.add(obj);
                }
            }
        }
    }

    protected void updateSteps(){
        List<com.torvomex.itravel.entity.Step> steps = tracks.get(trackIndex).getStep();
        if (steps != null && steps.size() == 0) {
        }        
    }

    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            // Applies the choices from the facilities window, then sends message 999 to the
            // inherited handler.
            selectFacilities();
            uiHandler.sendEmptyMessage(999);
        }
    };

    private void selectFacilities() {
        // Builds the mask saved to settings. Bit 24 is dining, bit 25 is lodge, bit 26 marks any
        // facility type, and the lower bits are the chosen types' values. For example, dining plus
        // one type with value 4 gives (1 << 24) | 4 | (1 << 26).
        long res = 0;
        // Set so that the next data load reapplies the saved settings that are written below.
        isLoadFacilities=true;
        facilitiesWindow.hide();
        mapView.setClickable(true);
        //添加选择的设施到listType中去;
        listType = new ArrayList<String>();
        isFpoint = false;        
        if (facilitiesWindow.getCkDining().isChecked()) {
            isDining = true;
            res |= 1L << 24;
        } else {
            isDining = false;
        }
        if (facilitiesWindow.getCkLodge().isChecked()) {
            isLodge = true;
            res |= 1L << 25;
        } else {
            isLodge = false;
        }
        for (Object keyCk : isFpointCK.keySet().toArray()) {
            if (isFpointCK.get(keyCk).isChecked()) {
                // Every checked key goes into listType, but only keys that FacilityType parses add
                // their bits and turn isFpoint on.
                listType.add(keyCk.toString());
                FacilityType ft = FacilityType.parse(keyCk.toString());
                if (ft != FacilityType.UNKNOWN) {
                    res |= ft.getValue();
                    isFpoint = true;
                }
            }
        }
        if (isFpoint) res |= 1L << 26;
        // Stored as the decimal string of the mask.
        SettingsActivity.setFacilities(this.context, String.valueOf(res));
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_spot_list:
            // The spot list is not toggled until the list layer has been filled.
            if (loadSpotListSuccess == false) {
                UIHelper.showTip(host, R.string.retrieving_tip);
            } else {
                if (listSpot == null) {
                    UIHelper.showTip(host, R.string.map_spot_tips);
                } else {
                    // The spot list and the step window share the screen. Opening the list hides
                    // the step window, and closing it shows the step window again only when a
                    // route is selected.
                    if (mapSpotLay.isShowLayer() == true){
                        mapSpotLay.hiddenLayer();
                        if(trackIndex != -1) {
                            stepWindow.show();
                        }
                    } else {
                        mapSpotLay.showLayer();
                        stepWindow.hide();
                    }
                }
            }
            break;
        case R.id.btn_select_route:
            btnRoute.showContextMenu();
            break;
        case R.id.btn_type_choice:
            // The facilities window toggles the same way, giving the step window back only when a
            // route is selected.
            boolean showChoice = facilitiesWindow.isShow();
            if(showChoice == true){
                facilitiesWindow.hide();
                if(trackIndex != -1) {
                    stepWindow.show();
                }                
            } else {
                facilitiesWindow.show();
                stepWindow.hide();
            }
            break;
        case R.id.btn_view_freehand:
            // Without hand-painted maps, only a tip is shown.
            if(!area.isHandPaint()){
                UIHelper.showTip(context, R.string.tool_no_handpaint);
            } else {
                HandmapHelper.showFreehandMap(host, area);
            }            
            break;
        default:
            break;
        }
    }

    @Override
    public void onPause() {
        // Hides the step window before the base pause.
        if (stepWindow != null)
            stepWindow.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void adjustViewport() {
        // Needs at least two spots to form a span; with fewer the base centres the one drawn.
        if (spots == null || spots.size() <= 1) {
            super.adjustViewport();
            return;
        }
        // Bounds start outside the valid ranges, so the first spot with a position replaces all
        // four.
        int minLatitude = 81000000;
        int maxLatitude = -81000000;
        int minLongitude = 181000000;
        int maxLongitude = -181000000;
        int count = 0;
        for (int i=0; i<spots.size(); i++) {
            int latitude =spots.get(i).getLatE6();
            int longitude = spots.get(i).getLngE6();
            // Spots at (0, 0) have no position and are left out of the bounds and the count.
            if (latitude == 0 && longitude == 0) {
                continue;
            }
            if(minLatitude > latitude )minLatitude = latitude;
            if(maxLatitude < latitude )maxLatitude = latitude;
            if(minLongitude > longitude )minLongitude = longitude;
            if(maxLongitude < longitude )maxLongitude = longitude;
            ++count;
        }
        // Zooms to fit the span and centres on its middle. For example, latitudes of 30,000,000
        // and 30,200,000 give a span of 200,000 and a centre of 30,100,000. When no spot has a
        // position, nothing changes.
        if (count > 0){
            mapController = mapView.getController();
            int diffLatitude = maxLatitude - minLatitude;
            int diffLongitude = maxLongitude - minLongitude;
            mapController.zoomToSpan(diffLatitude, diffLongitude);
            mapController.animateTo(new GeoPoint((maxLatitude + minLatitude)/2,(maxLongitude + minLongitude)/2 ));
            lastEventTime = System.currentTimeMillis();
        }
    }        
}
