/*
 * Shows the detail screen for one travel area taken from the launching intent's "area" extra.
 * onCreate loads the layout and calls init, which fills the header, rating, picture, price, phone
 * and address, then builds the list of sub-item rows. Taps are routed through onClick, and
 * horizontal flings go through MyGestureDetector. Marking the area as yearned runs saveYearn on a
 * GetRemoteDataTask background thread. The result string it leaves in the shared field is shown by
 * the main-thread handler, which also bumps the application-wide yearn counter. onResume adds
 * those application-wide update counters to the area's own counts when it refreshes the four
 * counter labels.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.db.RecentlyViewManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaItem;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.AsyncImageLoader.ImageCallback;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HandmapHelper;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.PostFile;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TextTransformationMethod;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.AreaItemView;
import com.torvomex.itravel.widget.ToolbarPopWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * show the detailed information of a spot or area
 * 
 */
@Deprecated
public class AreaDetailActivity extends Activity implements OnClickListener {
	/**
	 * Item-type keys matched against the area_item_type resource entries in loadAreaItem, each
	 * paired there with one count field on the area.
	 */
	private static final String JIAOTONG = "JIAOTONG";
	private static final String OPTION_Q = "";
	private static final String OPTION_W = "W";
	private static final String OPTION_T = "";
	private static final String ZHUANSHUO = "";
	private static final String OPTION_Z = "Z";
	private static final String PIAOJIA = "PIAOJIA";
	private static final String KAIFANGSHIJIAN = "KAIFANGSHIJIAN";
	private static final String TEICHAN = "TEICHAN";
	/**
	 * Prefix used to build fully qualified activity class names from the short names in
	 * area_item_act.
	 */
	private static final String PKG_NAME = "com.torvomex.itravel.ui";
	private static final String OPTION_E = "";
	private static final String TAG = "AreaDetailActivity";

	/**
	 * Fling limits in pixels and pixels per second: a swipe must move more than 120 horizontally,
	 * drift at most 250 vertically and exceed 200 horizontal velocity.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// var
	private String areaName;
	/**
	 * Copied from the area in init; used for the map URL and the ticket booking screen.
	 */
	private int areaId;

	// control
	private TextView txtAvisit;
	private TextView txtYearn;
	private TextView txtRaiders;
	private TextView txtImpression;
	private Button btnPhone;
	private ImageView imgArea;

	// entity
	private Area area;

	/**
	 * Popup built once in init and shown under btn_avisit; it stays null when no area was passed.
	 */
	private ToolbarPopWindow toolpopwindow;
	private View.OnTouchListener gestureListener;
	private GestureDetector gestureDetector;

	/**
	 * Supplies the service root and install id for the request built in saveYearn.
	 */
	private HttpHelper httpHelper;
	/**
	 * Written by saveYearn on the background thread and read by the handler after the message it
	 * follows, so it always holds either the preset failure text or the server's reason.
	 */
	private String result;

	// Handler
	Handler handler = new Handler() {
		// Message 2 arrives after saveYearn finishes. It shows the result, increments the shared
		// yearn counter and re-renders the label, e.g. a stored count of 10 with one update shows
		// 11, then opens the yearn list.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				UIHelper.showTip(getApplicationContext(), result);
				MyApplication.update_yearn++;
				int yearnCnt = area.getYearn_cnt() + MyApplication.update_yearn;
				txtYearn.setText(String.format(getResources().getText(R.string.area_yearn).toString(), yearnCnt));
				Intent intentYearn = new Intent(AreaDetailActivity.this, YearnListActivity.class);
				intentYearn.putExtra("type", "A");
				intentYearn.putExtra("object", new BasicTravelPoint(area));
				startActivity(intentYearn);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_detail);

		httpHelper = new HttpHelper(this);
		// When the extra is missing, init skips all view setup and listener wiring.
		area = (Area) getIntent().getSerializableExtra("area");
		init();
	}

	private void init() {
		if (area != null) {
			final TextView txtAreaType = (TextView) findViewById(R.id.txt_areaType);
			final TextView txtTicket = (TextView) findViewById(R.id.txt_areaTicket);
			final TextView txtAreaAddress = (TextView) findViewById(R.id.txt_areaAddress);

			txtAvisit = (TextView) findViewById(R.id.txtAvisit);
			txtYearn = (TextView) findViewById(R.id.txtYearn);
			txtRaiders = (TextView) findViewById(R.id.txtRaiders);
			txtImpression = (TextView) findViewById(R.id.txtImpression);

			final ImageView imgCooperation = (ImageView) findViewById(R.id.imgCooperation);
			final TextView txtAreaDesc = (TextView) findViewById(R.id.txt_areaDesc);
			txtAreaDesc.setTransformationMethod(new TextTransformationMethod(new char[] {}, new char[] {}));

			RelativeLayout layDesc = (RelativeLayout) findViewById(R.id.layDesc);
			layDesc.setOnClickListener(this);

			RelativeLayout layAvisit = (RelativeLayout) findViewById(R.id.layAvisit);
			layAvisit.setOnClickListener(this);

			RelativeLayout layYearn = (RelativeLayout) findViewById(R.id.layYearn);
			layYearn.setOnClickListener(this);

			RelativeLayout layImpression = (RelativeLayout) findViewById(R.id.layImpression);
			layImpression.setOnClickListener(this);

			RelativeLayout layRaiders = (RelativeLayout) findViewById(R.id.layRaiders);
			layRaiders.setOnClickListener(this);

			btnPhone = (Button) findViewById(R.id.btnPhone);
			btnPhone.setOnClickListener(this);

			Button btnBookTickets = (Button) findViewById(R.id.btnBookTickets);
			btnBookTickets.setOnClickListener(this);

			RatingBar rb = (RatingBar) findViewById(R.id.rb);
			// The rating equals the character count of the level string, so a four-character level
			// gives 4 stars; a null or empty level keeps the layout's default rating.
			String star = area.getArea_level();
			if (star != null && !star.equals("")) {
				rb.setRating(star.length());
			}

			// The cooperation badge, the buy button and the booking button are shown only for
			// appointed areas.
			if (!area.isAppoint()) {
				imgCooperation.setVisibility(View.GONE);
			}

			imgArea = (ImageView) findViewById(R.id.img_areaImg);

			String url = null;
			if (area.getPm() != null) {
				url = area.getPm().getPic_url();
			}

			// The album opens on a picture tap only when a picture URL exists; otherwise a fixed
			// placeholder drawable is shown and the picture has no click handler.
			if (url != null && !url.equals("")) {
				imgArea.setTag(url);
				AsyncImageLoader imageLoader = new AsyncImageLoader(this);
				imageLoader.loadDrawable(url, new ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						imgArea.setImageDrawable(imageDrawable);
					}
				});

				imgArea.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), AlbumActivity.class);
						intent.putExtra("id", area.getArea_id());
						intent.putExtra("name", area.getArea_name());
						startActivity(intent);
					}
				});
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.nopic);
				imgArea.setImageDrawable(drawable);
			}

			String type = TypeHelper.getChsName(area.getArea_type());
			txtAreaType.setText(type);

			String ticket = area.getTicket_price();
			// Null, empty, the literal text "null" and "0" all show the default price string
			// instead of a formatted price.
			if (ticket == null || ticket.equals("") || ticket.equals("null") || ticket.equals("0")) {
				txtTicket.setText(R.string.default_money);
			} else {
				txtTicket.setText(String.format(getResources().getString(R.string.area_price), ticket));
			}

			// The button text doubles as the number dialled in onClick, so an empty phone leaves a
			// dial intent with no digits.
			String phone = area.getPhone();
			if (phone != null && phone.length() > 0) {
				btnPhone.setText(phone);
			} else {
				btnPhone.setText("");
			}

			txtAreaAddress.setText(area.getAddress());
			// Only a 42-limit cut of the note is shown here; tapping layDesc passes the full note
			// to AreaDescActivity.
			txtAreaDesc.setText(StringHelper.cut(area.getArea_note(), 42));

			// The trimmed name is passed to SpotsActivity on a right-to-left swipe.
			areaName = area.getArea_name().trim();
			areaId = area.getArea_id();

			// The detector receives touches through onTouchEvent and forwards flings to
			// MyGestureDetector.
			gestureDetector = new GestureDetector(new MyGestureDetector());
			gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			};

			BasicTravelPoint btp = new BasicTravelPoint(area);
			toolpopwindow = new ToolbarPopWindow(this, null, btp);

			// map
			Button btnShowMap = (Button) findViewById(R.id.btn_show_map);
			btnShowMap.setOnClickListener(this);

			// navigation
			Button btn_nav = (Button) findViewById(R.id.btn_nav);
			btn_nav.setOnClickListener(this);

			// avisit
			Button btn_avisit = (Button) findViewById(R.id.btn_avisit);
			btn_avisit.setOnClickListener(this);

			// yearn
			Button btn_yearn = (Button) findViewById(R.id.btn_yearn);
			btn_yearn.setOnClickListener(this);

			// buy tickets
			Button btn_buy = (Button) findViewById(R.id.btn_buy);
			btn_buy.setOnClickListener(this);

			// book tickets list
			if (area.isAppoint()) {
				btn_buy.setVisibility(View.VISIBLE);
				btnBookTickets.setVisibility(View.VISIBLE);
			} else {
				btn_buy.setVisibility(View.GONE);
				btnBookTickets.setVisibility(View.GONE);
			}

			loadAreaItem();
		}

		// Outside the area check, so it runs on every creation of this screen.
		RecentlyViewManager rvm = new RecentlyViewManager(this);
		rvm.add_Recently(area);
	}

	/**
	 * Builds one row per sub-item from three parallel resource arrays with matching indexes. An
	 * item is skipped when the area's count for its type is zero. Each kept row gets a background
	 * chosen by its position, so the rows look like one grouped panel.
	 */
	private void loadAreaItem() {
		LinearLayout layAreaItem = (LinearLayout) findViewById(R.id.layAreaItem);
		String[] itemText = getResources().getStringArray(R.array.area_item_lbl);
		String[] itemType = getResources().getStringArray(R.array.area_item_type);
		String[] itemActivity = getResources().getStringArray(R.array.area_item_act);
		List<String> listName = new ArrayList<String>();
		final List<Intent> listIntent = new ArrayList<Intent>();

		// Indexes itemType and itemActivity with the same i, so both arrays must be at least as
		// long as itemText.
		for (int i = 0; i < itemText.length; i++) {
			final String type = itemType[i];
			// A type hides its row when its paired count is zero, e.g. type JIAOTONG with
			// getJiaotong() returning 0; types with no matching key are always listed.
			if (area.getJiaotong() == 0 && type.equals(JIAOTONG) || area.getQ() == 0 && type.equals(OPTION_Q)
					|| area.getW() == 0 && type.equals(OPTION_W) || area.getE() == 0 && type.equals(OPTION_E)
					|| area.getR() == 0 && type.equals(ZHUANSHUO) || area.getT() == 0 && type.equals(OPTION_T)
					|| area.getZ() == 0 && type.equals(OPTION_Z) || area.getPiaojia() == 0 && type.equals(PIAOJIA)
					|| area.getKaifangshijian() == 0 && type.equals(KAIFANGSHIJIAN)
					|| area.getTeichan() == 0 && type.equals(TEICHAN)) {
				// the area has no data for this item, so it is not listed
			} else {
				Intent intent = new Intent();
				// An entry "WeatherActivity" resolves to com.torvomex.itravel.ui.WeatherActivity.
				ComponentName oneActivity = new ComponentName(PKG_NAME, PKG_NAME + "." + itemActivity[i]);
				intent.setComponent(oneActivity);

				// The weather screen receives the whole area; every other screen receives its
				// label, item type and area id.
				if (itemActivity[i].equals("WeatherActivity")) {
					intent.putExtra("area", area);
				} else {
					intent.putExtra("name", itemText[i]);
					intent.putExtra("areaItemType", type);
					intent.putExtra("id", area.getArea_id());
				}

				listIntent.add(intent);
				listName.add(itemText[i]);
			}
		}

		if (listIntent != null && listIntent.size() > 0) {
			for (int i = 0; i < listIntent.size(); i++) {
				Intent intent = listIntent.get(i);

				AreaItem item = new AreaItem();
				// Three kept rows get top, middle and bottom selectors in that order; a single row
				// gets the plain panel background.
				if (listIntent.size() == 1) {
					item = new AreaItem(listName.get(i), R.drawable.bg_panel_selector, intent);
				} else if (i == 0) {
					item = new AreaItem(listName.get(i), R.drawable.settings_list_top_selector, intent);
				} else if (i == listIntent.size() - 1) {
					item = new AreaItem(listName.get(i), R.drawable.settings_list_bottom_selector, intent);
				} else {
					item = new AreaItem(listName.get(i), R.drawable.settings_list_middle_selector, intent);
				}

				AreaItemView areaItem = new AreaItemView(this, null, item);
				layAreaItem.addView(areaItem);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int lay_x;
		int lay_y;
		switch (v.getId()) {
		case R.id.btn_show_map:
			// Hand-painted areas open through HandmapHelper; the others open a view intent whose
			// scheme comes from the current map factory, with the area's position, note, picture
			// and name as query values.
			if (area.isHandPaint()) {
				HandmapHelper.showFreehandMap(this, area);
			} else {
				String pic_url = null;
				if (area.getPm() != null) {
					pic_url = area.getPm().getPic_url();
				}

				String url = String.format("%s?"//
						+ "map_type=%d&id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s&enterType=%s",//
						MapLoader.getMapFactory(getApplicationContext()).getScheme(),//
						2,// TODO CONST
						areaId,//
						GeoHelper.ms2md(area.getEnt_latitude()),//
						GeoHelper.ms2md(area.getEnt_longitude()),//
						area.getArea_shortnote(),//
						pic_url,//
						area.getArea_name(),//
						"1");// TODO CONST

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			break;
		case R.id.btn_nav:
			try {
				if (area != null) {
					// The intent is pinned to an external maps app class; if that app is absent,
					// startActivity throws and the catch shows a centred toast instead.
					String uri = "http://ditu.google.cn/maps?daddr=" + area.getArea_name() + "";
					Log.d("travel", uri);
					Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					i.addFlags(0);
					i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					startActivity(i);
				}
			} catch (Exception e) {
				Toast msg = Toast.makeText(this, R.string.goolgemap_tip, Toast.LENGTH_SHORT);
				msg.setGravity(Gravity.CENTER, 0, 0);
				msg.show();
			}
			break;
		case R.id.btn_avisit:
			// The popup's horizontal offset depends on the layout variant: a quarter of the right
			// edge when appointed, otherwise a sixth of the width, e.g. width 300 gives 50.
			if (area.isAppoint()) {
				lay_x = v.getRight() / 4;
			} else {
				lay_x = v.getWidth() / 6;
			}
			lay_y = v.getHeight();
			if (toolpopwindow != null) {
				toolpopwindow.show(findViewById(R.id.btn_avisit), lay_x, lay_y);
			}
			break;
		case R.id.btn_yearn:
			// Saving a yearn needs a login and runs off the main thread; the "2" selects the save
			// branch in doInBackground and becomes the handler's message code.
			if (MyApplication.hasLogin(this)) {
				new GetRemoteDataTask().execute(String.valueOf(2));
			} else {
				UIHelper.showTip(this, R.string.add_yearn_tip);
			}
			break;
		case R.id.btn_buy:
			if (MyApplication.hasLogin(this)) {
				Intent buyIntent = new Intent(this, OrderWebActivity.class);
				buyIntent.putExtra("id", area.getArea_id());
				startActivity(buyIntent);
			} else {
				UIHelper.showTip(this, R.string.add_yearn_tip);
			}
			break;
		case R.id.btnPhone:
			// Dials whatever text init put on the button.
			Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + btnPhone.getText()));
			startActivity(dial);
			break;
		case R.id.btnBookTickets:
			Intent intentTickets = new Intent(this, OrderWebActivity.class);
			intentTickets.putExtra("id", areaId);
			startActivity(intentTickets);
			break;
		case R.id.layDesc:
			Intent intentDesc = new Intent(this, AreaDescActivity.class);
			intentDesc.putExtra("note", area.getArea_note());
			startActivity(intentDesc);
			break;
		case R.id.layAvisit:
			Intent intentAvisit = new Intent(getApplicationContext(), AVisitListActivity.class);
			intentAvisit.putExtra("type", "A");
			intentAvisit.putExtra("object", new BasicTravelPoint(area));
			startActivity(intentAvisit);
			break;
		case R.id.layYearn:
			Intent intentYearn = new Intent(getApplicationContext(), YearnListActivity.class);
			intentYearn.putExtra("type", "A");
			intentYearn.putExtra("object", new BasicTravelPoint(area));
			startActivity(intentYearn);
			break;
		case R.id.layRaiders:
			Intent intentRaiders = new Intent(this, RaidersListActivity.class);
			intentRaiders.putExtra("actionType", 1);
			intentRaiders.putExtra("type", "A");
			intentRaiders.putExtra("object", new BasicTravelPoint(area));
			startActivity(intentRaiders);
			break;
		case R.id.layImpression:
			// Passed as false so the impression screen opens in its adding mode for this area.
			boolean isShow = false;
			Intent intentIm = new Intent(this, AddImpressionActivity.class);
			intentIm.putExtra("address", area.getArea_name());
			intentIm.putExtra("type", "A");
			intentIm.putExtra("id", area.getArea_id());
			intentIm.putExtra("isShow", isShow);
			startActivity(intentIm);
			break;
		default:
			break;
		}
	}

	/**
	 * Every touch on the activity goes to the gesture detector, which init creates only when an
	 * area was passed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return gestureDetector.onTouchEvent(event);

	}

	/**
	 * Posts the area's name, entrance coordinates, id and type fields to the SaveRecreation API.
	 * On success it leaves the server's reason in result for the handler; if the request or
	 * parsing fails, result keeps the failure text.
	 */
	private void saveYearn() {
		try {
			// Preset first so any exception or missing response still leaves a message for the
			// handler to show.
			result = getResources().getText(R.string.info_tipsSaveFailure).toString();
			if (area != null) {
				int lat = area.getEnt_latitude();
				int lng = area.getEnt_longitude();
				String m_name = area.getArea_name();

				Map<String, String> params = new HashMap<String, String>();
				params.put("m_name", m_name);
				params.put("lat", String.valueOf(lat));
				params.put("lng", String.valueOf(lng));
				params.put("type", OPTION_E);
				params.put("id", String.valueOf(area.getArea_id()));
				params.put("p_type", OPTION_E);

				try {
					PostFile postFile = new PostFile(this);
					// Builds the endpoint from the service root plus the install id, and sends the
					// map as multipart fields with no file map.
					String response = postFile.postMultiParams(new StringBuilder(String.valueOf(httpHelper.getService_root())).append("api?r=SaveRecreation&installid=")
							.append(httpHelper.getInstallId()).toString(), params, null);
					if (response != null) {
						// A body that parses to a CallResult replaces the failure text with its
						// reason, whether the call succeeded or not.
						CallResult failReason = JSON.parseObject(response, CallResult.class);
						if (failReason != null) {
							result = failReason.getReason();
							Log.d("log", "this is resposne: " + response);
						}
					}
				} catch (IOException e) {
					Log.e("POSTYEARN", e.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		// Counts are recomputed on every resume, so changes made on child screens show up on
		// return, e.g. a stored mark count of 5 plus update_avisit 2 shows 7.
		super.onResume();
		MobclickAgent.onResume(this);

		if (area != null) {
			int markCnt = Integer.valueOf(area.getMark_cnt()) + MyApplication.update_avisit;
			int yearnCnt = Integer.valueOf(area.getYearn_cnt()) + MyApplication.update_yearn;
			int straCnt = Integer.valueOf(area.getStra_cnt()) + MyApplication.update_raider;
			int impCnt = Integer.valueOf(area.getImp_cnt()) + MyApplication.update_imp;

			txtAvisit.setText(String.format(getResources().getText(R.string.area_avisit).toString(), markCnt));
			txtYearn.setText(String.format(getResources().getText(R.string.area_yearn).toString(), yearnCnt));
			txtRaiders.setText(String.format(getResources().getText(R.string.area_raiders).toString(), straCnt));
			txtImpression.setText(String.format(getResources().getText(R.string.area_impression).toString(), impCnt));
		}
	}

	/**
	 * get remote data async
	 * 
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Created with the activity as context so it can show over this screen while the save
		 * runs.
		 */
		private final ProgressDialog dialog = new ProgressDialog(AreaDetailActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			// The handler message is sent after the work, and it is sent even for codes with no
			// branch.
			if (params != null && params.length > 0) {
				int param = Integer.valueOf(params[0]);
				switch (param) {
				case 2:
					saveYearn();
					break;
				default:
					break;
				}

				handler.sendEmptyMessage(param);
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.info_loading_oper_tips));
			dialog.show();
		}
	}

	/**
	 * Turns horizontal flings into navigation: right to left opens the spots list for this area,
	 * and left to right sends the whole task to the background.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Either event can be null, and then there is nothing to compare.
				if (e1 == null || e2 == null) {
					return false;
				}
				// Rejects flings that drift more than 250 vertically, so diagonal drags do not
				// navigate.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// E.g. a start x of 400 and end x of 250 moves 150, above the 120 limit; with
					// horizontal speed over 200 this opens SpotsActivity with the name and area.
					Intent in = new Intent(getApplicationContext(), SpotsActivity.class);
					in.putExtra("name", areaName);
					in.putExtra("area", area);
					startActivity(in);

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// The mirror case, moving right by more than 120 with the same speed limit,
					// sends the task to the background instead of finishing this activity.
					AreaDetailActivity.this.moveTaskToBack(true);
				}
			} catch (Exception e) {
				// ignored
			}
			// Returns false in every case, so the fling is never reported as consumed.
			return false;
		}
	}
}
