/*
 * Shows the details of a spot passed in the launching intent (image, name, type, ticket price,
 * description and activity counts) and sends row and button taps on to list, impression, map and
 * popup screens. Tapping the yearn button while logged in runs GetRemoteDataTask, which calls
 * saveYearn on a worker thread. saveYearn stores the parsed server reply in failReason, and the
 * task then posts a message to handler, which reports the result on the UI thread. On success,
 * handler raises the shared MyApplication.update_yearn counter and opens the yearn list. onResume
 * adds the MyApplication.update_* counters to the spot's stored counts, so changes made on other
 * screens show up without reloading the spot.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.PicManage;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.PostFile;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TextTransformationMethod;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.ToolbarPopWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 景点明细信息
 * 
 */
public class SpotDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SpotDetailActivity";
	private ImageView imgArea;// 景点图片
	private TextView txtAvisit;
	private TextView txtYearn;
	private TextView txtRaiders;
	private TextView txtImpression;
	private HttpHelper httpHelper;

	private ToolbarPopWindow toolpopwindow;

	/**
	 * Parsed reply from the last save attempt. saveYearn writes it on the worker thread and
	 * handler reads it afterwards; null means no reply could be parsed.
	 */
	private CallResult failReason;

	/**
	 * Copied from the spot in initData and used as the id parameter of the map URL.
	 */
	private int spotId;;

	private String ticket;

	private Spot spot;

	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may update views. It receives the message doInBackground sends after saveYearn returns.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The generic save-failure text is shown only when failReason is null, for example
			// after a null response or an exception in saveYearn.
			String result = getResources().getText(R.string.info_tipsSaveFailure).toString();
			if (failReason == null) {
				UIHelper.showTip(SpotDetailActivity.this, result);
			} else {
				result = failReason.getReason();
				UIHelper.showTip(SpotDetailActivity.this, result);
				Log.e(TAG, "Save Yearn is Result:" + result);
				// On success the shared counter goes up by one, and the label shows stored count
				// plus counter. For example, yearn_cnt 5 and update_yearn 0 become 1 and "6".
				// onResume uses the same sum later.
				if (failReason.isSuccess()) {
					MyApplication.update_yearn += 1;
					int yearnCnt = spot.getYearn_cnt() + MyApplication.update_yearn;
					txtYearn.setText(String.format(getResources().getText(R.string.area_yearn).toString(), yearnCnt));
					Intent intentYearn = new Intent(SpotDetailActivity.this, YearnListActivity.class);
					intentYearn.putExtra("type", "P");
					intentYearn.putExtra("object", new BasicTravelPoint(spot));
					startActivity(intentYearn);
				}
				super.handleMessage(msg);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so analytics sees each foreground period.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spot_detail);
		// saveYearn needs this helper for the service root of the save URL.
		httpHelper = new HttpHelper(this);

		// This activity is the single click listener for these buttons and rows; onClick
		// dispatches on the view id.
		Button btnSpotShowMap = (Button) findViewById(R.id.btnSpotShowMap);
		btnSpotShowMap.setOnClickListener(this);

		Button btnSpotAvisit = (Button) findViewById(R.id.btnSpotAvisit);
		btnSpotAvisit.setOnClickListener(this);

		Button btnSpotYearn = (Button) findViewById(R.id.btnSpotYearn);
		btnSpotYearn.setOnClickListener(this);

		RelativeLayout layAvisit = (RelativeLayout) findViewById(R.id.layAvisit);
		layAvisit.setOnClickListener(this);

		RelativeLayout layYearn = (RelativeLayout) findViewById(R.id.layYearn);
		layYearn.setOnClickListener(this);

		RelativeLayout layImpression = (RelativeLayout) findViewById(R.id.layRaiders);
		layImpression.setOnClickListener(this);

		RelativeLayout layRaiders = (RelativeLayout) findViewById(R.id.layImpression);
		layRaiders.setOnClickListener(this);

		// initData binds every view from the intent extras. If the "spot" extra is missing, the
		// count fields stay null, which is why onResume checks spot first.
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// The "name" extra is the area name. It is shown as the area label and passed to the
		// BasicTravelPoint used by the popup window.
		spot = (Spot) intent.getSerializableExtra("spot");
		String areaName = intent.getStringExtra("name");
		if (spot != null) {
			TextView txtSpotTitle = (TextView) findViewById(R.id.txt_spotTitle);// 名称
			TextView txtSpotType = (TextView) findViewById(R.id.txt_spotType);// 类型
			TextView txtSpotTicket = (TextView) findViewById(R.id.txt_spotTicket);// 门票
			TextView txtSpotIsArea = (TextView) findViewById(R.id.txt_spotIsArea);// 旅游圈
			TextView txtspotDesc = (TextView) findViewById(R.id.txt_spotDesc);// 描述

			txtAvisit = (TextView) findViewById(R.id.txtAvisit);
			txtYearn = (TextView) findViewById(R.id.txtYearn);
			txtRaiders = (TextView) findViewById(R.id.txtRaiders);
			txtImpression = (TextView) findViewById(R.id.txtImpression);

			// Both character arrays passed to the transformation method are empty.
			txtspotDesc.setTransformationMethod(new TextTransformationMethod(new char[] {}, new char[] {}));
			imgArea = (ImageView) findViewById(R.id.img_spotImg);
			String url = null;
			if (spot.getPm() != null) {
				url = spot.getPm().getPic_url();
			}
			// The remote image is loaded only for a non-empty URL; otherwise the nopic drawable is
			// shown and the image gets no click handler.
			if (url != null && !url.equals("")) {
				imgArea.setTag(url);
				AsyncImageLoader imageLoader = new AsyncImageLoader(SpotDetailActivity.this);
				imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {

					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						imgArea.setImageDrawable(imageDrawable);
					}
				});
				imgArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), ImageViewerActivity.class);
						// The viewer receives the medium URL, while the thumbnail above uses
						// pic_url.
						intent.putExtra("id", spot.getPm().getMedium_url());
						startActivity(intent);
					}
				});
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.nopic);
				imgArea.setImageDrawable(drawable);
			}

			String spotName = spot.getSpot_name();
			// Names longer than 13 characters go through StringHelper.cut with 13. For example, a
			// 20-character name is cut and a 10-character name is shown whole.
			if (spotName.length() > 13) {
				txtSpotTitle.setText(StringHelper.cut(spotName, 13));
			} else {
				txtSpotTitle.setText(spotName);
			}
			String type = TypeHelper.getChsName(spot.getSpot_type());
			txtSpotType.setText(type);
			txtSpotIsArea.setText(areaName);
			// ticket is the string form of the price. A value of "0" (or "", "null") shows the
			// default_money text instead.
			ticket = String.valueOf(spot.getTicket_price());
			if (ticket != null && !ticket.equals("") && !ticket.equals("null") && !ticket.equals("0")) {
				txtSpotTicket.setText(ticket + "");
			} else {
				txtSpotTicket.setText(R.string.default_money);
			}
			// The note is parsed as HTML, so markup in it is rendered instead of shown as text.
			txtspotDesc.setText(Html.fromHtml(spot.getSpot_note()));
			spotId = spot.getSpot_id();
			BasicTravelPoint btp = new BasicTravelPoint(spot, areaName);
			// The popup is built once here and shown from the btnSpotAvisit case. It stays null
			// when there is no spot, and onClick checks for that.
			toolpopwindow = new ToolbarPopWindow(SpotDetailActivity.this, null, btp);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 足迹
		case R.id.layAvisit:
			Intent intentAvisit = new Intent(getApplicationContext(), AVisitListActivity.class);
			intentAvisit.putExtra("type", "P");
			intentAvisit.putExtra("object", new BasicTravelPoint(spot));
			startActivity(intentAvisit);
			break;
		case R.id.layYearn:
			Intent intentYearn = new Intent(getApplicationContext(), YearnListActivity.class);
			intentYearn.putExtra("type", "P");
			intentYearn.putExtra("object", new BasicTravelPoint(spot));
			startActivity(intentYearn);
			break;
		// 攻略
		case R.id.layRaiders:
			Intent intentRaiders = new Intent(this, RaidersListActivity.class);
			// Only the raiders list receives actionType 1 on top of the shared "type" and "object"
			// extras.
			intentRaiders.putExtra("actionType", 1);
			intentRaiders.putExtra("type", "P");
			intentRaiders.putExtra("object", new BasicTravelPoint(spot));
			startActivity(intentRaiders);
			break;
		// 印象
		case R.id.layImpression:
			Intent intent = new Intent(this, AddImpressionActivity.class);
			intent.putExtra("address", spot.getSpot_name());
			intent.putExtra("type", "P");
			intent.putExtra("id", spot.getSpot_id());
			intent.putExtra("isShow", false);
			startActivity(intent);
			break;

		case R.id.btnSpotShowMap:
			goFreeHandMap();
			break;
		// 查看足迹
		case R.id.btnSpotAvisit:
			// The popup is offset a third of the button's width across and its full height down.
			// For example, a 90x40 button gives offsets 30 and 40.
			int lay_x = v.getWidth() / 3;
			int lay_y = v.getHeight();
			if (toolpopwindow != null) {
				toolpopwindow.show(findViewById(R.id.btnSpotAvisit), lay_x, lay_y);
			}
			break;

		case R.id.btnSpotYearn:
			// Saving requires a login. The task argument "1" only has to be present, because
			// doInBackground checks that at least one argument was passed.
			if (MyApplication.hasLogin(this)) {
				// 保存愿望到服务器
				new GetRemoteDataTask().execute("1");
			} else {
				UIHelper.showTip(SpotDetailActivity.this, R.string.add_yearn_tip);
			}

		}
	}

	/**
	 * 地图展示景点方法
	 */
	private void goFreeHandMap() {
		// Does nothing unless both the spot and its picture record exist, since the URL needs the
		// picture URL.
		PicManage pm = spot != null ? spot.getPm() : null;
		if (spot != null && pm != null) {
			// The scheme comes from the map factory. Coordinates go through GeoHelper.ms2md, text
			// fields are URI-encoded so spaces and '&' cannot break the query, and the URL is
			// opened with an ACTION_VIEW intent.
			String url = String.format("%s?map_type=%d&id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s",
					MapLoader.getMapFactory(getApplicationContext()).getScheme(), 3, spotId,
					GeoHelper.ms2md(spot.getEnt_latitude()), GeoHelper.ms2md(spot.getEnt_longitude()),
					Uri.encode(spot.getSpot_note()), Uri.encode(pm.getPic_url()), Uri.encode(spot.getSpot_name()));
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
	}

	/**
	 * 保存愿望到服务器端
	 */
	private void saveYearn() {
		// Reset first, so a failed call cannot leave the previous attempt's reply for handler to
		// report.
		failReason = null;
		try {
			if (spot != null) {
				int lat = spot.getEnt_latitude();
				int lng = spot.getEnt_longitude();
				String m_name = spot.getSpot_name();

				// Sends the spot name, raw entrance coordinates and id; type and p_type are sent
				// as empty strings.
				Map<String, String> params = new HashMap<String, String>();
				params.put("m_name", m_name);
				params.put("lat", String.valueOf(lat));
				params.put("lng", String.valueOf(lng));
				params.put("type", "");
				params.put("id", String.valueOf(spot.getSpot_id()));
				params.put("p_type", "");

				PostFile postFile = new PostFile(this);
				String response = postFile.postMultiParams(httpHelper.getService_root()
						+ "api?r=SaveRecreation&installid=", params, null);
				// A null response, or an exception in the post or the JSON parse, leaves
				// failReason null.
				if (response != null) {
					failReason = JSON.parseObject(response, CallResult.class);
					Log.d(TAG, "this is resposne: " + response);

				}
			}
		} catch (Exception e) {
			Log.e(TAG, "save yearn error! " + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (spot != null) {
			// Each count is stored value plus the matching MyApplication counter. For example,
			// mark_cnt 10 with update_avisit 2 shows 12.
			int markCnt = Integer.valueOf(spot.getMark_cnt()) + MyApplication.update_avisit;
			int yearnCnt = Integer.valueOf(spot.getYearn_cnt()) + MyApplication.update_yearn;
			int straCnt = Integer.valueOf(spot.getStra_cnt()) + MyApplication.update_raider;
			int impCnt = Integer.valueOf(spot.getImp_cnt()) + MyApplication.update_imp;

			txtAvisit.setText(String.format(getResources().getText(R.string.visit_who_avisits).toString(), markCnt));
			txtYearn.setText(String.format(getResources().getText(R.string.visit_who_yearns).toString(), yearnCnt));
			txtRaiders.setText(String.format(getResources().getText(R.string.visit_who_raiders).toString(), straCnt));
			txtImpression.setText(String.format(getResources().getText(R.string.visit_impression).toString(), impCnt));
		}
	}

	/**
	 * 获取服务器数据
	 * 
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		// Progress dialog
		private final ProgressDialog dialog = new ProgressDialog(SpotDetailActivity.this);

		// Can use UI thread here
		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before the save starts and dismissed in
			// onPostExecute.
			dialog.setMessage(getResources().getText(R.string.info_loading_oper_tips));
			dialog.show();
		}

		// Automatically done on worker thread (separate from UI thread)
		protected Void doInBackground(final String... args) {
			if (args != null && args.length > 0) {
				saveYearn();
				// The message is sent only after saveYearn returns, so handler always sees this
				// attempt's failReason.
				handler.sendEmptyMessage(1);
			}
			return null;
		}

		// Can use UI thread here
		@Override
		protected void onPostExecute(final Void unused) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}
