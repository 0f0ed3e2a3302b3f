/*
 * Shows the areas of one province or city on the map, filtered by an area type and a letter-grade
 * level chosen in two spinners. extractParams restores the point, ids, guide type and spinner
 * positions from an itravel URI, and updateTitle builds the spinners and hooks up the search
 * button. The spinner listeners keep both the selected key and the position. A search click moves
 * lat and lng to the chosen city or province and starts a GetDataTask, whose background step runs
 * serachArea and then messages handler so that showResult loads the lists onto the map.
 * gotoDataListActivity hands the same ids and positions to the city list screen.
 */
package com.torvomex.itravel.map.mapabc.controller;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.torvomex.itravel.tools.DistrictHelper;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.ui.CityAreaListActivity;
import com.torvomex.itravel.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideTypeLevelController extends GuideMapController {

	private static final int SEARCH = 1;

	/**
	 * Turns a level key into the grade string sent with the query: 3 gives "AAA", -1 gives an
	 * empty string, and a key outside -1 to 5 gives null.
	 */
	private static Map<Integer, String> mapLevel = new HashMap<Integer, String>();
	static {
		mapLevel.put(-1, "");
		mapLevel.put(0, "0");
		mapLevel.put(1, "A");
		mapLevel.put(2, "AA");
		mapLevel.put(3, "AAA");
		mapLevel.put(4, "AAAA");
		mapLevel.put(5, "AAAAA");
	}

	private Spinner spType;

	private Spinner spLevel;

	private FastDisAreaQuery query;

	private List<AreaPeripheral> listPArea;

	/**
	 * Key of the selected type spinner item; getType turns it into the query string.
	 */
	private int typeId = 0;

	/**
	 * Key of the selected level spinner item, which getLevel looks up in mapLevel.
	 */
	private int levelId = 0;

	private int pageSize = 25;

	/**
	 * Province id, and city id below, stay -1 unless extractParams sets them from the URI.
	 */
	private int proId = -1;

	private int cityId = -1;

	/**
	 * Spinner positions, where -1 means none was given and the spinner keeps its default
	 * selection.
	 */
	private int typeIndex = -1;

	private int levelIndex = -1;

	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final int what = msg.what;
			showResult();
		}
	};

	public void init() {
		super.lastEventTime = 0l;
		super.init();
		query = new FastDisAreaQuery(host);
		listPArea = new ArrayList<AreaPeripheral>();
		if (listArea == null) {
			listArea = new ArrayList<Area>();
		}
	}

	public void extractParams(Uri uri) {
		if (uri == null) {
			uri = host.getIntent().getData();
		}
		if (uri != null && "itravel".equals(uri.getScheme())) {
			lat = this.getIntParamValue(uri, "lat");
			lng = this.getIntParamValue(uri, "lng");
			title = uri.getQueryParameter("title");
			level = this.getIntParamValue(uri, "level");
			typeIndex = this.getIntParamValue(uri, "type_index");
			levelIndex = this.getIntParamValue(uri, "level_index");
			guideType = this.getIntParamValue(uri, "guide_type");
			cityId = this.getIntParamValue(uri, "city_id");
			proId = this.getIntParamValue(uri, "province_id");
			isShowCurrent = this.getBoolParamValue(uri, "showCurrent");
			listArea = (List<Area>) host.getIntent().getSerializableExtra("data");
		}
	}

	protected void updateTitle() {
		super.updateTitle();
		// The cities layout holds the type and level spinners, along with the search button found
		// below.
		LinearLayout laySeekBar = (LinearLayout) host.findViewById(R.id.layCities);
		laySeekBar.setVisibility(View.VISIBLE);
		initTypeSelect();
		initLevelSelect();
		Button btnSearch = (Button) host.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(searchListener);
	}

	@Override
	protected void gotoDataListActivity() {
		Intent intent = new Intent(host, CityAreaListActivity.class);
		intent.putExtra("type_index", typeIndex);
		intent.putExtra("level_index", levelIndex);
		intent.putExtra("city_id", cityId);
		intent.putExtra("name", title);
		intent.putExtra("province_id", proId);
		host.startActivity(intent);
		host.finish();
	}

	Spinner.OnItemSelectedListener listenerType = new Spinner.OnItemSelectedListener() {

		@Override
		public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
			setTextViewCenter((android.widget.TextView) view);
			SpinnerItem type = (SpinnerItem) spType.getSelectedItem();
			// getSelectedItem returns the item at position, so typeId and typeIndex stay in step.
			GuideTypeLevelController.this.typeId = type.getKey();
			// The position is what gotoDataListActivity passes on and what initTypeSelect
			// restores.
			GuideTypeLevelController.this.typeIndex = position;
		}

		@Override
		public void onNothingSelected(final AdapterView<?> parent) {

		}
	};

	Spinner.OnItemSelectedListener listenerLevel = new Spinner.OnItemSelectedListener() {

		@Override
		public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
			setTextViewCenter((android.widget.TextView) view);
			SpinnerItem level = (SpinnerItem) spLevel.getSelectedItem();
			// levelId picks the grade string through mapLevel, and levelIndex is kept for the list
			// screen.
			GuideTypeLevelController.this.levelId = level.getKey();
			GuideTypeLevelController.this.levelIndex = position;
		}

		@Override
		public void onNothingSelected(final AdapterView<?> parent) {

		}
	};

	View.OnClickListener searchListener = new View.OnClickListener() {

		public void onClick(final View v) {
			// get city geoPoint from City's id and province's id
			int areaId;
			// A city id wins over the province id: cityId 0 with proId 12 gives areaId 12.
			if (GuideTypeLevelController.this.cityId > 0) {
				areaId = GuideTypeLevelController.this.cityId;
			} else {
				areaId = GuideTypeLevelController.this.proId;
			}
			// With neither id above zero, the click does nothing.
			if (areaId > 0) {
				GeoPoint gp = DistrictHelper.getProvinceCityGeoPointById(areaId);
				int tlat = (int) (gp.getLatitudeE6() / 3.6F);
				int tlng = (int) (gp.getLongitudeE6() / 3.6F);
				GuideTypeLevelController.this.lat = tlat;
				GuideTypeLevelController.this.lng = tlng;
				GuideTypeLevelController.this.lastEventTime = 0l;
				//reload data
				new GetDataTask().execute(new String[] { String.valueOf(SEARCH),"1"});
			}
		}
	};

	private void initTypeSelect() {
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(host, android.R.layout.simple_spinner_item, TypeHelper.areaTypeList);
		adapter.setDropDownViewResource(R.layout.myspinner);
		spType = (Spinner) host.findViewById(R.id.spProvince);
		spType.setOnItemSelectedListener(listenerType);
		spType.setAdapter(adapter);
		// Restores the position from the URI. setSelection comes after setAdapter, since the
		// adapter supplies the items to select.
		if (this.typeIndex != -1) {
			spType.setSelection(typeIndex);
		}
	}

	private void initLevelSelect() {
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(host, android.R.layout.simple_spinner_item, TypeHelper.levelList);
		adapter.setDropDownViewResource(R.layout.myspinner);
		spLevel = (Spinner) host.findViewById(R.id.spCity);
		spLevel.setOnItemSelectedListener(listenerLevel);
		spLevel.setAdapter(adapter);
		if (this.levelIndex != -1) {
			spLevel.setSelection(levelIndex);
		}
	}

	private boolean validateChoice() {
		boolean result = true;
		if (this.typeId == -1 && this.levelId == -1) {
			result = false;
			UIHelper.showTip(host, R.string.choice_tip);
		}
		return result;
	}

	private void serachArea(final int curPage) {
		// Both lists are emptied first, so a failed or empty query leaves nothing on the map.
		listPArea.clear();
		listArea.clear();

		// Queries by province id, city id, the type string and the grade string, asking for page 1
		// with pageSize rows.
		CallResult cr = query.getDisSortAreaQuery(proId, cityId, getType(), getLevel(), 1, pageSize);

		if (cr != null) {
			List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			List<Area> listData = new ArrayList<Area>();
			if (cr.isSuccess()) {
				listData = (List<Area>) cr.getData();
				// An empty result returns before the fill, leaving both lists cleared.
				if (listData.size() == 0) {
					return;
				}

				for (final Area area : listData) {
					final AreaPeripheral as = new AreaPeripheral(area);
					temp.add(as);
				}
			}
			// Both lists are filled together under the listPArea lock. After a failed call,
			// listData is still the empty list made above, so nothing is added.
			synchronized (this.listPArea) {
				listPArea.addAll(temp);
				listArea.addAll(listData);
			}

		}
	}

	private String getType() {
		return TypeHelper.getTypeById(typeId);
	}

	/**
	 * Gives null for a levelId that mapLevel does not hold.
	 */
	private String getLevel() {
		return mapLevel.get(levelId);
	}

	private synchronized List<AreaPeripheral> getListData() {
		return this.listPArea;
	}

	private void showResult() {
		if (getListData() != null || getListData().size() > 0) {
			// The satellite view is turned off for this map.
			loadDataOnMap(false, true);
		}
	}

	private class GetDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * The progress dialog is shown while the search runs and dismissed in onPostExecute.
		 */
		ProgressDialog dialog = new ProgressDialog(host);

		@Override
		protected Void doInBackground(final String... params) {
			final int type = Integer.valueOf(params[0]);
			int curPage = Integer.valueOf(params[1]);
			lastEventTime = 0l;
			serachArea(curPage);
			// The message code is the first task argument, SEARCH here; handler redraws whatever
			// the code.
			handler.sendEmptyMessage(type);
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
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
