/*
 * Adds province and city spinners and a search button to the plain guide map, so the markers can
 * be reloaded for a chosen district. init runs the parent setup first, which draws any area list
 * passed in the intent, and then wires the spinners. Picking a province rebuilds the city list. A
 * search runs on a background AsyncTask that queries by guideType and refills listArea and
 * listPArea, then messages the handler so showResult redraws through the inherited loadDataOnMap.
 * listArea is the same list the parent's populateMap draws from.
 */
package com.torvomex.itravel.map.mapabc.controller;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.SpinnerItem;
import com.torvomex.itravel.service.FastDisAreaQuery;
import com.torvomex.itravel.service.FastRecomArea;
import com.torvomex.itravel.tools.DistrictHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含城市选择的导览地图
 */
public class GuideCityMapController extends GuideMapController {
	private int provinceId = 0;
	private ArrayAdapter<SpinnerItem> cityAdapter;
	private Spinner spProvince, spCity;
	private FastDisAreaQuery query;
	private List<AreaPeripheral> listPArea;
	/**
	 * Page size sent with every query; the search button always asks for page 1.
	 */
	private int pageSize = 25;
	private int cityId = 0;
	private static final int SEARCH = 1;
	/**
	 * Spinner positions read from the URI's p_index and c_index, or -1 when absent; cityIndex is
	 * applied only once, to the first city list built.
	 */
	private int proIndex, cityIndex;

	/**
	 * Runs after a background search has refilled the lists, so the map is rebuilt from the new
	 * listArea.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;

			showResult();
		}
	};

	AdapterView.OnItemSelectedListener listenerProvince = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			setTextViewCenter((TextView) arg1);
			// Key 0 means no province; validateChoice rejects a search in that state.
			provinceId = ((SpinnerItem) spProvince.getSelectedItem()).getKey();
			// Every province change replaces the city adapter and resets cityId through
			// clearCitySpinner.
			initCitiesList(provinceId);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	};

	AdapterView.OnItemSelectedListener listenerCity = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			setTextViewCenter((TextView) arg1);
			// cityId 0 means the whole province; serachArea passes it through or falls back to
			// provinceId.
			cityId = ((SpinnerItem) spCity.getSelectedItem()).getKey();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	};

	View.OnClickListener searchListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (validateChoice()) {
				// Reset so the reload is not treated as coming from a recent touch or zoom event.
				lastEventTime = 0;
				// The first argument comes back as the handler message type, and the second as the
				// page number.
				new GetDataTask().execute(String.valueOf(SEARCH), "1");
			}
		}
	};

	public void init() {
		lastEventTime = 0;
		// super.init calls the overridden updateTitle, which shows layCities, and draws the
		// intent's areas before the spinners exist.
		super.init();
		// Must follow super.init, which looks up the map views this setup relies on.
		initCityGuide();
	}

	@Override
	public void extractParams(Uri data) {
		if (data == null) {
			data = host.getIntent().getData();
		}
		// Mirrors the parent's parsing and adds the two spinner positions.
		if (data != null && "itravel".equals(data.getScheme())) {
			lat = getIntParamValue(data, "lat");
			lng = getIntParamValue(data, "lng");
			title = data.getQueryParameter("title");
			level = getIntParamValue(data, "level");
			proIndex = getIntParamValue(data, "p_index");
			cityIndex = getIntParamValue(data, "c_index");
			guideType = getIntParamValue(data, "guide_type");
			isShowCurrent = getBoolParamValue(data, "showCurrent");
			listArea = (List<Area>) host.getIntent().getSerializableExtra(
					"data");
		}
	}

	@Override
	protected void updateTitle() {
		super.updateTitle();
		LinearLayout layCities = (LinearLayout) host
				.findViewById(R.id.layCities);
		layCities.setVisibility(View.VISIBLE);
	}

	private void initCityGuide() {
		query = new FastDisAreaQuery(host);
		listPArea = new ArrayList<AreaPeripheral>();
		// Guards serachArea's clear() and addAll() when the intent carried no area list.
		if (listArea == null) {
			listArea = new ArrayList<Area>();
		}
		spProvince = (Spinner) host.findViewById(R.id.spProvince);
		spProvince.setOnItemSelectedListener(listenerProvince);

		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(host,
				android.R.layout.simple_spinner_item, DistrictHelper.proviceList);
		adapter.setDropDownViewResource(R.layout.myspinner);
		spProvince.setAdapter(adapter);

		spCity = (Spinner) host.findViewById(R.id.spCity);
		spCity.setOnItemSelectedListener(listenerCity);

		// With proIndex -1 from a missing p_index, no matching row exists; otherwise the province
		// listener, fired for this selection, builds the city list.
		spProvince.setSelection(proIndex);
		provinceId = ((SpinnerItem) spProvince.getSelectedItem()).getKey();
		Button btnSearch = (Button) host.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(searchListener);
	}

	private void clearCitySpinner() {
		if (cityAdapter != null) {
			cityAdapter.clear();
			cityAdapter.notifyDataSetChanged();
			// Only when an adapter exists, so the first call leaves cityId at its initial 0.
			cityId = 0;
		}
	}

	private void initCitiesList(int procId) {
		List<SpinnerItem> listCity = DistrictHelper.getCitysByProvince(procId);

		if (listCity == null) {
			listCity = new ArrayList<SpinnerItem>();
		}
		// A province with no cities gets a single placeholder with key 0, so a search then covers
		// the whole province.
		if (listCity.size() == 0) {
			listCity.add(0, new SpinnerItem(0, "请选择城市"));
		}

		clearCitySpinner();

		cityAdapter = new ArrayAdapter<SpinnerItem>(host,
				android.R.layout.simple_spinner_item, listCity);
		cityAdapter.setDropDownViewResource(R.layout.myspinner);
		spCity.setAdapter(cityAdapter);

		spCity.setSelection(0);
		// With province key 0 the city spinner is disabled, leaving only the placeholder or first
		// city.
		spCity.setEnabled(provinceId == 0 ? false : true);

		initCitySelecton();
	}

	private void initCitySelecton() {
		// Example: c_index=2 selects the third city on the first build; afterwards every province
		// change starts at position 0.
		if (cityIndex != -1) {
			spCity.setSelection(cityIndex, false);
			cityIndex = -1;
		}
	}

	private boolean validateChoice() {
		boolean result = true;
		if (provinceId == 0) {
			UIHelper.showTip(host, R.string.choice_tip);
			result = false;
		}
		return result;
	}

	private void serachArea(int curPage) {
		// Both lists are emptied first, so an early return below leaves the map with no markers.
		listPArea.clear();
		listArea.clear();
		CallResult cr = null;
		// guideType picks the query: 6 and 3 go by district and page, and 5 goes by the district's
		// center point; any other type leaves cr null and the lists empty.
		if (guideType == 6) {
			cr = query.getDisAreaCoopQuery(provinceId, cityId, curPage,
					pageSize);
		} else if (guideType == 3) {
			cr = query.getDisAreaQuery(provinceId, cityId, 0, curPage, pageSize);
		} else if (guideType == 5) {
			// The city's point is used when a city is chosen; otherwise the province's point is
			// used.
			GeoPoint gp = DistrictHelper
					.getProvinceCityGeoPointById(cityId == 0 ? provinceId
							: cityId);
			if (gp == null)
				return;
			// Moving lat and lng also moves the center that loadDataOnMap animates to when
			// relocation is requested.
			lat = gp.getLatitudeE6();
			lng = gp.getLongitudeE6();
			FastRecomArea fra = new FastRecomArea(host);
			cr = fra.getRecomAreaEx(lat, lng, "cltpusharea", 1,
					pageSize);
		}
		if (cr != null) {
			List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			List<Area> listData = new ArrayList<Area>();
			if (cr.isSuccess()) {
				listData = (List<Area>) cr.getData();
				// Success with no rows returns before anything is added, so the cleared lists stay
				// empty.
				if (listData == null || listData.size() == 0)
					return;
				for (Area area : listData) {
					AreaPeripheral as = new AreaPeripheral(area);
					temp.add(as);
				}
			}
			// Both lists are filled together, so listPArea and listArea stay index-aligned.
			synchronized (listPArea) {
				listPArea.addAll(temp);
				listArea.addAll(listData);
			}
		}
	}

	private synchronized List<AreaPeripheral> getListData() {
		return listPArea;
	}

	private void showResult() {
		if (getListData() != null || getListData().size() > 0) {
			loadDataOnMap(getEnableSatellite(), false);
		}
	}

	private class GetDataTask extends AsyncTask<String, Void, Void> {

		/**
		 * Created with the task and shown in onPreExecute, so each search has its own dialog.
		 */
		ProgressDialog dialog = new ProgressDialog(host);

		@Override
		protected Void doInBackground(String... params) {
			// Integer.valueOf throws on non-numeric strings; searchListener always passes numeric
			// values.
			int type = Integer.valueOf(params[0]);
			int curPage = Integer.valueOf(params[1]);

			serachArea(curPage);

			// The search runs off the UI thread, so the map update is handed to the handler
			// instead of being done here.
			handler.sendEmptyMessage(type);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage(host.getResources().getText(
					R.string.retrieving_tip));
			dialog.show();
		}

	}
}
