/*
 * Adds province and city spinners to the guide map so the user can search areas by district and
 * redraw the map with the results. Parameters come from an itravel: URI, including preset spinner
 * indexes. init lets the parent build the map, then wires the spinners and the search button.
 * Picking a province rebuilds the city list. The search button runs GetDataTask, whose worker
 * thread fills listArea through serachArea and then signals handler, which redraws the map on the
 * handler's thread. provinceId and cityId hold the current choice, shared between the listeners
 * and the query.
 */
package com.torvomex.itravel.map.google.controller;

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

public class GuideCityMapController extends GuideMapController {

	private int provinceId = 0;
	private int cityId = 0;

	private static final int SEARCH = 1;
	/**
	 * Preset spinner indexes from p_index and c_index; getIntParamValue gives -1 when a parameter
	 * is absent, and cityIndex -1 means no pending city preset.
	 */
	private int proIndex;
	private int cityIndex;

	private Spinner spProvince;
	private Spinner spCity;
	private ArrayAdapter<SpinnerItem> cityAdapter;

	private FastDisAreaQuery query;
	/**
	 * Page size sent with every query, for each of the three guide types.
	 */
	private int pageSize = 25;
	private List<AreaPeripheral> listPArea;

	/**
	 * The parent init already calls updateTitle and loadDataOnMap, so the first draw uses listArea
	 * straight from the intent, which may be null; initCityGuide then replaces null with an empty
	 * list so serachArea can clear it.
	 */
	public void init() {
		super.init();
		initCityGuide();
	}

	/**
	 * Repeats the parent's parsing and adds the two spinner indexes; the parent version is not
	 * called, so the two must be kept in step.
	 */
	public void extractParams(Uri data) {
		Uri uri = data;

		if (null == uri) {
			uri = host.getIntent().getData();
		}

		if (null != uri && "itravel".equals(uri.getScheme())) {
			lat = getIntParamValue(uri, "lat");
			lng = getIntParamValue(uri, "lng");
			title = uri.getQueryParameter("title");
			level = getIntParamValue(uri, "level");

			proIndex = getIntParamValue(uri, "p_index");
			cityIndex = getIntParamValue(uri, "c_index");

			guideType = getIntParamValue(uri, "guide_type");
			isShowCurrent = getBoolParamValue(uri, "showCurrent");

			listArea = (List<Area>) host.getIntent().getSerializableExtra("data");
		}
	}

	@Override
	protected void updateTitle() {
		super.updateTitle();

		// The parent's updateTitle hides layCities, so it is shown again after the super call.
		LinearLayout layCities = (LinearLayout) host.findViewById(R.id.layCities);
		layCities.setVisibility(LinearLayout.VISIBLE);
	}

	private void initCityGuide() {
		query = new FastDisAreaQuery(host);

		listPArea = new ArrayList<AreaPeripheral>();
		if (listArea == null) {
			listArea = new ArrayList<Area>();
		}

		spProvince = (Spinner) host.findViewById(R.id.spProvince);
		spProvince.setOnItemSelectedListener(listenerProvince);
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(host, android.R.layout.simple_spinner_item,
				DistrictHelper.proviceList);
		adapter.setDropDownViewResource(R.layout.myspinner);
		spProvince.setAdapter(adapter);

		spCity = (Spinner) host.findViewById(R.id.spCity);
		spCity.setOnItemSelectedListener(listenerCity);

		// provinceId is read at once from the preset selection; the city list itself is built when
		// listenerProvince fires for that selection.
		spProvince.setSelection(proIndex);
		provinceId = ((SpinnerItem) spProvince.getSelectedItem()).getKey();

		Button btnSearch = (Button) host.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(searchListener);
	}

	AdapterView.OnItemSelectedListener listenerProvince = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			setTextViewCenter((TextView) v);

			provinceId = ((SpinnerItem) spProvince.getSelectedItem()).getKey();
			// Every province change replaces the city adapter and moves the city selection back to
			// index 0.
			initCitiesList(provinceId);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	AdapterView.OnItemSelectedListener listenerCity = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			setTextViewCenter((TextView) v);

			cityId = ((SpinnerItem) spCity.getSelectedItem()).getKey();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * cityId is reset only when an adapter already exists.
	 */
	private void clearCitySpinner() {
		if (cityAdapter != null) {
			cityAdapter.clear();
			cityAdapter.notifyDataSetChanged();
			cityId = 0;
		}
	}

	private void initCitiesList(int procId) {
		List<SpinnerItem> listCity = DistrictHelper.getCitysByProvince(procId);

		if (listCity == null) {
			listCity = new ArrayList<SpinnerItem>();
		}

		// A province with no cities gets a single placeholder item with key 0, so cityId becomes 0
		// for the query.
		if (listCity.size() == 0) {
			listCity.add(0, new SpinnerItem(0, "请选择城市"));
		}

		cityAdapter = new ArrayAdapter<SpinnerItem>(host, android.R.layout.simple_spinner_item, listCity);
		cityAdapter.setDropDownViewResource(R.layout.myspinner);
		spCity.setAdapter(cityAdapter);

		spCity.setSelection(0);

		// The city spinner stays disabled while provinceId is 0.
		spCity.setEnabled(provinceId != 0 ? true : false);
		initCitySelecton();
	}

	private void initCitySelecton() {
		// Applies the c_index preset once. For example, c_index=3 selects the fourth city of the
		// first list built, then cityIndex becomes -1, so later province changes stay at index 0.
		if (cityIndex != -1) {
			spCity.setSelection(cityIndex, false);
			cityIndex = -1;
		}
	}

	View.OnClickListener searchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean validation = validateChoice();

			if (validation) {
				lastEventTime = 0;
				// The first argument becomes the handler message code and the second the page
				// number, here page 1.
				new GetDataTask().execute(String.valueOf(1), "1");
			}
		}
	};

	/**
	 * Only a province is required; cityId may still be 0 when the search runs.
	 */
	private boolean validateChoice() {
		boolean validation = true;
		if (provinceId == 0) {
			UIHelper.showTip(host, R.string.choice_tip);
			validation = false;
		}

		return validation;
	}

	private void serachArea(int curPage) {
		// Both lists are emptied first, so any early return below leaves no areas to draw, while
		// the caller still signals the handler.
		listPArea.clear();
		listArea.clear();
		CallResult cr = null;
		// guideType 6 and 3 use the district queries with provinceId and cityId. Type 5 centres a
		// recommended-area query on the city, or on the province when cityId is 0, and stores that
		// centre in lat and lng, which loadDataOnMap uses. Other types leave cr null.
		if (guideType == 6) {
			cr = query.getDisAreaCoopQuery(provinceId, cityId, curPage, pageSize);
		} else if (guideType == 3) {
			cr = query.getDisAreaQuery(provinceId, cityId, 0, curPage, pageSize);
		} else if (guideType == 5) {
			// 获取城市id，用以查询指定中心点城市经纬度
			GeoPoint gp = DistrictHelper.getProvinceCityGeoPointById(cityId == 0 ? provinceId : cityId);

			if (gp == null) {
				return;
			} else {
				lat = gp.getLatitudeE6();
				lng = gp.getLongitudeE6();
			}

			FastRecomArea fra = new FastRecomArea(host);
			// This request asks for page 1 whatever curPage is.
			cr = fra.getRecomAreaEx(lat, lng, "cltpusharea", 1, pageSize);
		}

		if (cr != null) {
			List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			List<Area> listData = new ArrayList<Area>();
			// A failed call leaves temp and listData empty, so nothing is added.
			if (cr.isSuccess()) {
				listData = (List<Area>) cr.getData();
				if (listData == null || listData.size() == 0) {
					return;
				}

				for (Area area : listData) {
					AreaPeripheral peripheral = new AreaPeripheral(area);
					temp.add(peripheral);
				}
			}

			// Each Area is kept raw in listArea, which populateMap draws, and also wrapped in
			// listPArea.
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
			loadDataOnMap(false, false);
		}
	}

	/**
	 * Built with no looper argument, so messages run on the looper of the thread that constructed
	 * the controller; showResult and the redraw happen there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			int what = msg.what;
			showResult();
		}

	};

	private class GetDataTask extends AsyncTask<String, Void, Void> {

		/**
		 * Created with the task, shown in onPreExecute and dismissed in onPostExecute, which runs
		 * after doInBackground has posted the handler message.
		 */
		ProgressDialog dialog = new ProgressDialog(host);

		@Override
		protected Void doInBackground(String... params) {
			int type = Integer.valueOf(params[0]);
			int curPage = Integer.valueOf(params[1]);

			serachArea(curPage);

			handler.sendEmptyMessage(type);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage(host.getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}

}
