/*
 * Inflates a map screen layout and wires its title bar, zoom buttons, locate button and filter
 * view to a MapControlInterface that arrives later through setControl; until then control is null,
 * so no click or touch may reach it. setControl sets up the title bar for one of three modes
 * (nearby list, POI filter, or city destinations), then either starts a location fix or recenters
 * at once. Taps, drags and zooms all go through refreshPoi, which posts a delayed RefreshData
 * message to a main-thread Handler. That message runs GetDataTask, which fetches spots or POIs for
 * the visible bounds in the background and then hands them to the control and builds a marker view
 * for each. The spots/pois lists, poi_types, isRefreshing and the drag totals are shared across
 * these paths.
 */
package net.torverex.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeto.jni.vsapiColumn;
import com.fenmeto.jni.vsapiPoi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.ArActivity;
import net.torverex.android.library.AroundListActivity;
import net.torverex.android.library.CityListActivity;
import net.torverex.android.library.DestinationListActivity;
import net.torverex.android.library.R;
import net.torverex.android.library.TabsActivity;
import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.maputils.CPoint;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.service.service;
import net.torverex.android.library.util.ActivityTool;
import net.torverex.android.library.util.ArTool;
import net.torverex.android.library.util.NetworkUtil;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.Sensor;

public class MapControlView extends FrameLayout implements android.view.View.OnClickListener {
	public static final String TAG = "MyMapActivityView ";
	public static final long TimerTaskDelayTime = 1000;
	/**
	 * Delay in milliseconds before a queued RefreshData runs; refreshPoi removes any pending one
	 * first, so a burst of zoom or pan events yields one fetch about 1000 ms after the last event.
	 */
	public static final long SowDelayTime = 1000;
	public static final int DefaultZoom = 12;
	/**
	 * Message codes for the handler that also serve as refreshPoi tags; they must stay distinct
	 * from the sift and button codes declared further down.
	 */
	public static final int ReturnToCenter = 1;
	public static final int RefreshData = 2;
	private CustomProgressDialog progressDialog;
	ExitDialog dialog;// 退出提示
	private Context context;
	private Activity activity;
	View view;
	/**
	 * Holds the last getZone result; GetDataTask.onPostExecute clears and refills it, and both
	 * marker renderers iterate over it.
	 */
	private List<Spot> spots = new ArrayList<Spot>();
	/**
	 * Replaced by getPois inside doInBackground in POI mode, and read back in onPostExecute.
	 */
	private List<vsapiPoi> pois;
	/**
	 * Half the size of the last result; refreshPoi uses it as the visible-marker threshold for
	 * refetching after a recenter.
	 */
	private int minCount;
	/* pois添加参数 */
	private String poi_types = null;
	private RelativeLayout zoom_lay;

	private LayoutInflater inflater;
	private MapControlInterface control;
	public TitleView title_view;
	public SiftView siftView;
	/**
	 * Set by popupWindowDismiss: false when it closed a showing popup, true when there was none.
	 */
	private boolean btn_isShow = false;
	/**
	 * Passed unchanged to getZone; no shown code changes it from 0.
	 */
	private int product = 0;
	private PopupWindow popupWindow;
	private View ZoomIn;

	/**
	 * Casts the context to Activity, so this view must be inflated with an Activity context or
	 * construction fails with ClassCastException. columnId is allocated here because setControl
	 * writes its only slot.
	 */
	public MapControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.columnId = new int[1];
		this.activity = (Activity) context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mymapview, this);
		title_view = (TitleView) this.findViewById(R.id.Map_title);
		siftView = (SiftView) findViewById(R.id.siftView);
		zoom_lay = (RelativeLayout) findViewById(R.id.Map_zoom);
		loctionView = (ImageView) findViewById(R.id.Map_location);
		loctionView.setOnClickListener(this);
		zoomin = (ImageButton) findViewById(R.id.zoomin);
		zoomin.setOnClickListener(this);
		zoomout = (ImageButton) findViewById(R.id.zoomout);
		zoomout.setOnClickListener(this);
		ZoomIn = this.findViewById(R.id.zoomin);
		ZoomIn.setOnClickListener(this);
		this.menuLevel2 = (MenuLevel2) this.findViewById(R.id.customview);
		menuLevel2.setVisibility(GONE);
	}

	/**
	 * Public hook so the host can close the spot popup.
	 */
	public void setDis() {
		popupWindowDismiss();
	}

	/**
	 * Caches the screen size; setControl passes it to the control, and the touch listener uses a
	 * third of each side as its drag threshold.
	 */
	public void init() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
	}

	private int widthPixels;
	private int heightPixels;
	/**
	 * Single-slot array passed to getZone: 0 in nearby mode, the current city id otherwise.
	 */
	private int[] columnId;
	private View loctionView;

	/**
	 * Must be called once after construction. It replaces the activity, creates the progress
	 * dialog that MyAsyncTask shows, and resets isFirst so that a first empty result may zoom out.
	 * It also registers the zoom and touch listeners that drive every later refresh.
	 */
	public void setControl(MapControlInterface _control,final Activity activity) {
		this.activity = activity;
		progressDialog = new CustomProgressDialog(activity,
				R.style.CustomProgressDialog);
		isFirst = true;
		init();
		control = _control;
		control.setWindow(widthPixels, heightPixels);
		control.setOnZoomListener(new myOnZoomedListener());
		control.setMyOnTouchListener(new myOnTouchListener());
		// Nearby mode without POIs gets list and AR buttons; every other case takes the else
		// branch.
		if (TabsActivity.isAround && !ProjectConfig.map_poisOpen) {
			title_view.setMode(2);
			if (ProjectConfig.city_choose) {
				title_view.setText("");
			} else
				title_view.setText(context.getResources().getString(
						R.string.nearby_map));
			title_view.setLeftBackGround(R.drawable.btn_map_list);
			title_view.setLeftButtonOnClickListeren(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("tttt", "列表");
					AroundListActivity.isMap = false;
					ActivityTool.setListMode(0);// 列表
					TabsActivity.mHandler
							.sendEmptyMessage(1002);
				}
			});
			title_view.setRightBackGround(R.drawable.btn_map_ar);
			title_view.setRightButtonOnClickListeren(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Sensor.flag) {
						Intent it = new Intent(context, ArActivity.class);
						MapControlView.this.activity.startActivity(it);
					} else {
						Toast.makeText(context,
								context.getString(R.string.ar_disuse1),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Column 0 is used for nearby queries, so the fetch is not limited to a city.
			columnId[0] = 0;
		} else {
			title_view.setMode(1);
			columnId[0] = ProjectManager.getMyCity().id;
			menuLevel2.setVisibility(GONE);
			if (ProjectConfig.map_poisOpen) {
				// POI mode starts unfiltered until the filter view reports a choice.
				poi_types = ProjectConfig.poi_types_all;
				siftView.setMode(1,
						new SiftView.SiftViewOnChageListener() {
							@Override
							public void noifyOnChage(vsapiColumn aColumn) {
								siftView.setVisibility(GONE);
								title_view.setText(aColumn.sName + "");
								// Filter column ids 0 to 4 map to type strings; any other id keeps
								// the previous poi_types but still triggers a refresh.
								switch (aColumn.id) {
								case 0:
									poi_types = ProjectConfig.poi_types_all;
									break;
								case 1:
									poi_types = ProjectConfig.poi_types_zone;
									break;
								case 2:
									poi_types = ProjectConfig.poi_types_hotel;
									break;
								case 3:
									poi_types = ProjectConfig.poi_types_restaurant;
									break;
								case 4:
									poi_types = ProjectConfig.poi_types_amusement;
									break;
								default:
									break;
								}
								// The message is only queued, so the overlay clear on the next
								// line runs first and the refetch draws onto an empty overlay.
								handler.sendEmptyMessage(RefreshData);
								control.poiOverlayClear();
							}
						});
				title_view
						.setOnSiftListener(new TitleViewInterface.OnSiftListener() {
							@Override
							public void OnClick(int id) {
								// The title's filter button toggles the filter view between shown
								// and gone.
								if (siftView.getVisibility() == GONE)
									siftView.setVisibility(VISIBLE);
								else
									siftView.setVisibility(GONE);
							}
						});

				title_view.setRightBackGround(R.drawable.btn_arround_ar);
				title_view.setRightButtonOnClickListeren(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Sensor.flag) {
							context.startActivity(new Intent(context,
									ArActivity.class));
						} else {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.ar_disuse1),
									Toast.LENGTH_SHORT).show();
						}

					}
				});

			} else {
				if (ProjectConfig.city_choose) {
					// 城市选择
					title_view.setLeftBackGround(R.drawable.btn_title_back);
					title_view.setLeftButtonOnClickListeren(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityTool.setListMode(1);// 1为筛选列表，0为附近列表。
							TabsActivity.mHandler
									.sendEmptyMessage(1004);
						}
					});
				} else {
					title_view.setLeftText(ProjectManager.getMyCity().cityName);
					title_view.setLeftButtonOnClickListeren(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									CityListActivity.class);
							context.startActivity(intent);
						}
					});
				}
				title_view.setRightBackGround(R.drawable.destination_map_list);
				title_view.setRightButtonOnClickListeren(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityTool.setListMode(1);// 1为筛选列表，0为附近列表。
						DestinationListActivity.isMap = false;
						if (ProjectConfig.city_choose) {
							Intent intent = new Intent(context,
									DestinationListActivity.class);
							context.startActivity(intent);
						} else
							TabsActivity.mHandler
									.sendEmptyMessage(1004);
					}
				});
			}

		}

		// Nearby mode first gets a location fix; on success MyAsyncTask posts message 1, which is
		// ReturnToCenter. Other modes recenter and zoom right away.
		if (TabsActivity.isAround) {
			new MyAsyncTask().execute(0);
		} else {
			handler.sendEmptyMessage(ReturnToCenter);
			control.setZoom(DefaultZoom);
		}
		title_view.postInvalidate();
	}

	/**
	 * Each id is tested on its own; since view ids differ, at most one branch runs for a click.
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.zoomin)
			control.zoomIn();
		if (vid == R.id.zoomout)
			control.zoomOut();
		if (vid == R.id.sift_edit)
			popupWindowDismiss();
		if (vid == R.id.sift_lin)
			loctionView.setVisibility(View.VISIBLE);
		if (vid == R.id.sift_edit1) {
			popupWindowDismiss();
		}
		// 回到我的位置定位
		if (vid == R.id.Map_location) {
			handler.sendEmptyMessage(ReturnToCenter);
		}
		if (vid == R.id.leftIcon)
			activity.finish();
	}

	/**
	 * Closes the popup if it is showing. The resulting btn_isShow is read by the tap branch of the
	 * touch listener.
	 */
	private void popupWindowDismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			btn_isShow = false;
		} else
			btn_isShow = true;
	}

	/**
	 * Guards against starting a second GetDataTask while one is running.
	 */
	boolean isRefreshing = false;
	/**
	 * Lets the first empty result after setControl trigger one zoom-out; any non-empty or handled
	 * result clears it.
	 */
	boolean isFirst = true;
	/**
	 * Filter columns filled by a worker thread while holding the list's own monitor; notifyAll
	 * wakes any thread waiting on that monitor.
	 */
	private List<vsapiColumn> sList = new ArrayList<vsapiColumn>();
	/**
	 * Running drag distance in pixels since the last scheduled recenter refresh, summed over
	 * separate gestures.
	 */
	private float MoveDis_X = 0;
	private float MoveDis_Y = 0;
	/**
	 * Created on the thread that builds the view, so every message, and every AsyncTask it starts,
	 * begins on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ReturnToCenter:
				// Recenters, asks refreshPoi whether the new area needs data, then reloads the
				// filter columns.
				control.setCenter(null);
				refreshPoi(ReturnToCenter);
				handler.sendEmptyMessage(sift_mesg);
				break;
			case RefreshData:
				// A request that arrives while a fetch is running is dropped, not queued.
				if (!isRefreshing) {
					popupWindowDismiss();
					new GetDataTask().execute(RefreshData);
				}
				break;
			case sift_mesg:
				// The column lookup runs on a plain thread so the main thread does not wait for
				// it; the result goes back through the handler.
				Runnable runable = new Runnable() {
					@Override
					public void run() {
						List<vsapiColumn> tList = new ArrayList<vsapiColumn>();
						tList = SpotManager.getColumn(7851, 20, true, 1,
								context);
						// An empty lookup leaves the previous column list unchanged.
						if (tList.size() > 0) {
							synchronized (sList) {
								sList.clear();
								// Adds a synthetic entry with id 0 in front, which matches case 0
								// in the filter listener.
								vsapiColumn asColumn = new vsapiColumn();
								asColumn.id = 0;
								asColumn.sName = (getResources()
										.getString(R.string.all_type));
								sList.add(asColumn);
								sList.addAll(tList);
								sList.notifyAll();
								handler.sendEmptyMessage(sift_view_msg);
							}
						}
					}
				};
				Thread t = new Thread(runable);
				t.start();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * ReturnToCenter schedules a fetch only when visible markers are at most half the last result.
	 * Example: 10 spots loaded gives minCount 5; 4 visible schedules a fetch, 6 visible does not.
	 * RefreshData always schedules one.
	 */
	public void refreshPoi(int tag) {
		// Drops any pending refresh so that only the newest request stays queued.
		handler.removeMessages(RefreshData);
		switch (tag) {
		case ReturnToCenter:// 回到定位中心
			if (!ProjectConfig.map_poisOpen && spots != null)
				minCount = spots.size() / 2;
			else if (ProjectConfig.map_poisOpen && pois != null)
				minCount = pois.size() / 2;
			else
				minCount = 0;

			// Resetting the drag totals here keeps a later drag from crossing the threshold on
			// distance already handled.
			if (control.getVisviblePoiCount() <= minCount) {
				MoveDis_X = 0;
				MoveDis_Y = 0;
				handler.sendEmptyMessageDelayed(RefreshData, SowDelayTime);
			}

			break;
		case RefreshData:// 缩放对象
			handler.sendEmptyMessageDelayed(RefreshData, SowDelayTime);
			Log.i("js671", "地图缩放->加载数据");

			break;
		default:
			break;
		}
	}

	/**
	 * One fetch cycle for the visible map area. It runs on a worker thread and publishes its
	 * results on the main thread.
	 */
	class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
		private List<Spot> newSpots = new ArrayList<Spot>();

		@Override
		protected void onPreExecute() {
			// Set before the task starts and cleared in onPostExecute. The handler reads it to
			// skip overlapping refreshes.
			isRefreshing = true;
			title_view.setProgressBarVis();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// getCenter is read as four bounds in the order east, north, west, south.
			double[] d_data = control.getCenter();
			double e = d_data[0];
			double n = d_data[1];
			double w = d_data[2];
			double s = d_data[3];

			// Each corner is rectified separately, then the array is rebuilt as west, south,
			// north, east for getZone; getPois takes the same values as separate arguments.
			CPoint p1 = MapUtil.getRectifyPoint2(n, e);
			CPoint p2 = MapUtil.getRectifyPoint2(s, w);
			e = p1.getLongitude();
			n = p1.getLatitude();
			s = p2.getLatitude();
			w = p2.getLongitude();
			d_data = new double[] { w, s, n, e };
			Log.i(TAG, "开始更新数据" + s + "," + w + "," + n + "," + e + ","
					+ service.myLocation.getLongitude() + ","
					+ service.myLocation.getLatitude());
			if (!ProjectConfig.map_poisOpen) {
				// getZone fills a list of this task; onPostExecute moves it into the shared spots
				// list, and its size becomes the result.
				SpotManager.getZone("", columnId, 0, service.myLocation, d_data,
						0, 0, 15, product, 0, newSpots, activity);
				return newSpots.size();
			} else {
				// The old list is emptied before being replaced, and a null result counts as zero.
				if (pois != null)
					pois.clear();
				pois = SpotManager.getPois(0, -1, 0, poi_types, "", s, w, n, e, 0,
						0, 16, 0);
				return pois == null ? 0 : pois.size();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			title_view.setProgressBarVis();
			if (!ProjectConfig.map_poisOpen) {
				// newSpots is moved into the shared list here on the main thread, so the renderers
				// never see a half-filled list.
				if (spots != null)
					spots.clear();
				spots.addAll(newSpots);
				// Any result picks a renderer by comparing the configured filter type with its
				// default: ticket-type markers when equal, generic price markers otherwise.
				if (result > 0) {
					isFirst = false;
					control.setPois(spots);
					if (ProjectConfig.sift_type_default
							.equals(ProjectConfig.sift_type))
						show_torverex_poi();
					else
						show_des_Poi();
				} else if (result == 0 && isFirst
						&& NetworkUtil.isAcailable(context)) {
					isFirst = false;
					Log.i(TAG, "该区域没有景区，缩小地图级别吧");
					if (control.getZoom() > 1)
						control.zoomOut();
				} else if (result == 0 && control.getVisviblePoiCount() == 0)
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ambitus_none), Toast.LENGTH_SHORT)
							.show();
				control.showMyLocation();
				loctionView.setVisibility(VISIBLE);
			} else {
				// In POI mode an empty result leaves the existing overlay as it was.
				if (result > 0)
					control.setVsapiPois(pois);
			}
			// Cleared only after the UI update, so a refresh queued during rendering is skipped.
			isRefreshing = false;
			Log.i(TAG, "开始更新数据完成:" + result);
			title_view.headView_SAM.progressBar.setVisibility(View.GONE);
		}
	}

	// 判断是否更新数据类
	class myOnZoomedListener implements MapControlInterface.OnZoomedListener {

		/**
		 * Every zoom change, whether from a button, a double tap or the first empty result,
		 * schedules a debounced refresh.
		 */
		@Override
		public void onZoomedListener(boolean bZoomIn, int iZoom) {
			refreshPoi(RefreshData);
		}
	}

	/**
	 * Turns raw touches into refresh requests, double-tap zoom and tap detection.
	 */
	class myOnTouchListener implements MapControlInterface.OnMyTouchListener {

		/**
		 * DOWN starts a drag in Move mode, and a second pointer switches to Zoom. On UP a drag
		 * adds to the running totals, refreshing once either exceeds a third of the screen: width
		 * 1080 gives 360, so drags of 200 and 200 reach 400 and trigger it. A pinch up schedules a
		 * plain refresh. It always returns true.
		 */
		@Override
		public boolean OnTouch(int action, float x, float y) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				popupWindowDismiss();
				eventX = x;
				eventY = y;
				mode = Move;
				if (doubleclick()) {
					control.zoomInFixing((int) x, (int) y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				if (mode == Move) {
					MoveDis_X += x - eventX;
					Log.e("TAG", "MoveDis_x=" + MoveDis_X + "," + x + ","
							+ eventX);

					MoveDis_Y += y - eventY;
					if (Math.abs(MoveDis_X) > widthPixels / 3
							|| Math.abs(MoveDis_Y) > heightPixels / 3) {
						Log.e("TAG", "Move");
						refreshPoi(ReturnToCenter);
					}
				} else {
					refreshPoi(RefreshData);
				}
				Log.e("TAG", "xy" + MoveDis_X + "+" + MoveDis_Y);
				// Movement under 10 pixels on both axes counts as a tap.
				if (Math.abs(x - eventX) < 10 && Math.abs(y - eventY) < 10) {
					Log.e("TAG", "t" + btn_isShow);
					if (title_view.getVisibility() == GONE && btn_isShow)
						handler.sendEmptyMessage(6);
					else
						handler.sendEmptyMessage(7);
				}
				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:
				mode = Zoom;
				break;
			}
			return true;
		}
	}

	private float eventX, eventY;
	/**
	 * Gesture modes; mode keeps its value after UP until the next DOWN sets it again.
	 */
	private final static int Move = 1;
	private final static int Zoom = 2;
	private int mode = 0;

	/**
	 * Gets a location fix off the main thread with a progress dialog, then recenters on success.
	 */
	class MyAsyncTask extends AsyncTask<Integer, String, Integer> {
		@Override
		protected void onPreExecute() {
			// The dialog is shown only when the current latitude equals this exact constant; any
			// exception from show is ignored.
			if (service.myLocation.getLatitude() == 39.89897027777778) {
				progressDialog.setMessage("正在定位...");
				try {
					progressDialog.show();
				} catch (Exception e) {
				}

			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Location returns a status: -1 and 0 both show the network error toast, and 1
			// continues to recenter.
			return service.Location();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			switch (result) {
			case -1:
				Toast.makeText(context,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(context,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Log.e("TAG", service.myLocation.getLatitude() + "");
				control.setZoom(DefaultZoom);
				// Message 1 is ReturnToCenter, which recenters and checks whether data must be
				// fetched.
				handler.sendEmptyMessage(1);

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Back closes an open popup, otherwise it shows a reusable exit dialog created on first use;
	 * either way the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindowDismiss();
				handler.sendEmptyMessage(6);
			} else {
				if (dialog == null)
					dialog = new ExitDialog(activity);
				dialog.show();
			}
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	/**
	 * Handler codes 3 to 7 share the message space with ReturnToCenter and RefreshData.
	 */
	private static final int sift_text_show = 5;
	private static final int sift_view_msg = 4;
	private static final int sift_mesg = 3;
	private static final int btn_msg_show = 6;
	private static final int btn_msg_diss = 7;
	private MenuLevel2 menuLevel2;

	/**
	 * Resolves the detail activity by its class name from configuration; if the class is missing
	 * it prints the trace and returns null.
	 */
	protected Class<?> getZoneInfoActivity() {
		Class<?> listClass = null;
		try {
			listClass = Class.forName(ProjectConfig.sZoneInfoActivity);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return listClass;
	}

	/* 显示通用Poi */
	public void show_des_Poi() {
		// Builds a generic price marker for each spot that has nonzero coordinates, with "free"
		// when the original price is 0 or less, or the price cut to an int: 99.9 shows 99. Spots
		// with a positive price also get a separate red label at the same point.
		for (int i = 0; i < spots.size(); i++) {
			final Spot spot = spots.get(i);
			String name = ("" + spot.getab_name().equals("")) != null ? spot
					.getab_name() : spot.getArea_name();
			Log.i(TAG, name);
			double lat = spot.getEntryPoint().getLatitude();
			double lon = spot.getEntryPoint().getLongitude();
			// A spot with either coordinate at zero gets no marker.
			if (lat == 0 || lon == 0)// 部分数据错误
				continue;
			final CPoint cPoint = MapUtil.getRectifyPoint(lat, lon);
			View poiView = LayoutInflater.from(activity).inflate(
					R.layout.poi, null);
			TextView originalPrice = (TextView) poiView
					.findViewById(R.id.Map_Spot_OriginalPrice);
			if (spot.getOriginalPrice() <= 0)
				originalPrice.setText(getResources().getString(R.string.free));
			else
				originalPrice.setText((int) spot.getOriginalPrice() + "");
			// The view's tag carries its rectified map point, which the control receives along
			// with the view.
			poiView.setTag(cPoint);

			control.addPoiView(new MapControlInterface.OnPoiClickListener() {

				@Override
				public void onPoiClick(View v, int index, Object data) {
					handler.sendEmptyMessage(btn_msg_diss);
					handler.removeMessages(btn_msg_show);
					// The spot id stored on the last popup; only a tap on a different spot
					// recenters the map, and with no popup yet the id is 0.
					int id = 0;
					if (popupWindow != null
							&& popupWindow.getContentView().getTag() != null) {
						id = (Integer) popupWindow.getContentView().getTag();
					}
					if (spot.getId() != id) {
						CPoint _cPoint = new CPoint();
						_cPoint.setpoint(control.getWindow(cPoint));
						control.setCenter(_cPoint);
					}

					final Intent it = new Intent(activity,
							getZoneInfoActivity());
					it.putExtra("id", spot.getId());
					it.putExtra("name", spot.getab_name());
					it.putExtra("ContentId", spot.getContentId());
					it.putExtra("address", spot.getAddress());
					it.putExtra("latitude", spot.getEntryPoint().getLatitude());
					it.putExtra("longitude", spot.getEntryPoint()
							.getLongitude());
					it.putExtra("ContentId", spot.getContentId());
					// A new popup is built on every tap and tagged with the spot id for the
					// comparison above.
					popupWindow = ArTool.poiWindow(activity, spot,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.startActivity(it);
									popupWindowDismiss();
								}
							}, false);
					popupWindow.getContentView().setTag(spot.getId());
					popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
					popupWindow.showAtLocation(MapControlView.this,
							Gravity.CENTER, 0, -10);
				}
			}, poiView);
			/* 显示红色省几元文字 */
			if (spot.getOriginalPrice() > 0) {
				TextView favourablePrice = new TextView(activity);
				// A favourable price of -1 means not on sale. Otherwise the label shows the
				// saving: original 100 and favourable 80 show 20.
				if (spot.getFavourablePrice() == -1)
					favourablePrice.setText(getResources().getString(
							R.string.no_sale));
				else
					favourablePrice.setText(getResources().getString(
							R.string.save)
							+ (int) (spot.getOriginalPrice() - spot
									.getFavourablePrice()));
				favourablePrice.setTextColor(Color.RED);
				favourablePrice.setTag(cPoint);
				control.addPoiView(favourablePrice);
			}
		}
	}

	/* 按门票类型显示Poi */
	public void show_torverex_poi() {
		// Builds one ticket-type marker per spot with valid coordinates and shows the free,
		// not-for-sale or priced section by price_type; for any other price_type no section is
		// made visible, but the marker is still added.
		for (int i = 0; i < spots.size(); i++) {
			final Spot spot = spots.get(i);
			double lat = spot.getEntryPoint().getLatitude();
			double lon = spot.getEntryPoint().getLongitude();
			if (lat == 0 || lon == 0)// 部分数据错误
				continue;
			final CPoint cPoint = MapUtil.getRectifyPoint(lat, lon);
			View poiView = LayoutInflater.from(activity).inflate(
					R.layout.poi_torverex, null);
			// Falls back to the area name when the short name is empty.
			String name = (!(spot.getab_name().equals("")) ? spot.getab_name()
					: spot.getArea_name());
			if (spot.price_type.equals(Spot.PriceType.free)) {// 免费
				poiView.findViewById(R.id.Map_free_lay).setVisibility(
						View.VISIBLE);
				TextView originalPrice = (TextView) poiView
						.findViewById(R.id.Map_free_OriginalPrice);
				originalPrice.setText(name);
				TextView favourablePrice = (TextView) poiView
						.findViewById(R.id.Map_free_ListPrice);
				favourablePrice.setText(getResources().getString(
						R.string.ticket_free));

			} else if (spot.price_type.equals(Spot.PriceType.noTicket)) {// 未上架
				poiView.findViewById(R.id.Map_no_sale_lay).setVisibility(
						View.VISIBLE);
				TextView originalPrice = (TextView) poiView
						.findViewById(R.id.Map_no_sale__OriginalPrice);
				originalPrice.setText(name);
				TextView favourablePrice = (TextView) poiView
						.findViewById(R.id.Map_original_ListPrice);
				favourablePrice.setText("未上架");
			} else if (spot.price_type.equals(Spot.PriceType.hasTicket)) {// 有门票
				poiView.findViewById(R.id.Map_original_lay).setVisibility(
						View.VISIBLE);
				TextView originalPrice = (TextView) poiView
						.findViewById(R.id.Map_original_OriginalPrice);
				TextView favourablePrice = (TextView) poiView
						.findViewById(R.id.Map_original_ListPrice);
				DecimalFormat df = new DecimalFormat("#.##");
				originalPrice.setText(name);
				// Shows the discount in tenths: favourable 80 over original 100 gives 0.8, shown
				// as 8折; 75 over 90 gives 8.33 because the format keeps at most two decimals.
				double zt = spot.getFavourablePrice() / spot.getOriginalPrice();
				String st = df.format(zt * 10);
				favourablePrice.setText(st + "折");
			}
			poiView.setTag(cPoint);
			control.addPoiView(new MapControlInterface.OnPoiClickListener() {
				@Override
				public void onPoiClick(View v, int index, Object data) {
					handler.sendEmptyMessage(btn_msg_diss);
					handler.removeMessages(btn_msg_show);
					int id = 0;
					if (popupWindow != null
							&& popupWindow.getContentView().getTag() != null) {
						id = (Integer) popupWindow.getContentView().getTag();
					}
					if (spot.getId() != id) {
						CPoint _cPoint = new CPoint();
						_cPoint.setpoint(control.getWindow(cPoint));
						control.setCenter(_cPoint);
					}

					final Intent it = new Intent(activity,
							getZoneInfoActivity());
					it.putExtra("id", spot.getId());
					it.putExtra("name", spot.getab_name());
					it.putExtra("address", spot.getAddress());
					it.putExtra("ContentId", spot.getContentId());
					it.putExtra("latitude", spot.getEntryPoint().getLatitude());
					it.putExtra("longitude", spot.getEntryPoint()
							.getLongitude());
					popupWindow = ArTool.poiWindow(activity, spot,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.startActivity(it);
									popupWindowDismiss();
								}
							}, TabsActivity.isAround);
					popupWindow.getContentView().setTag(spot.getId());
					popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
					popupWindow.showAtLocation(MapControlView.this,
							Gravity.CENTER, 0, -10);
				}
			}, poiView);
		}
	}

	/**
	 * Double-tap state: the first tap time, the second tap time and the number of taps in the
	 * current window.
	 */
	private long firstClick;
	private long lastClick;
	private int count;
	private View zoomin;
	private View zoomout;

	/**
	 * 判断是否双击
	 * 
	 * @return true 双击, false 非双击
	 */
	private boolean doubleclick() {
		// Counts taps within a 300 ms window. Example: a DOWN at 1000 ms sets count 1; a DOWN at
		// 1200 ms is 200 ms later, so it returns true and resets. If the second DOWN comes at 1400
		// ms, 400 ms exceeds the window, so count restarts and that tap becomes the new first.
		boolean double_flag = false;
		if (firstClick != 0 && System.currentTimeMillis() - firstClick > 300) {
			count = 0;
		}
		count++;
		if (count == 1) {
			firstClick = System.currentTimeMillis();
		} else if (count == 2) {
			lastClick = System.currentTimeMillis();
			// 当相邻两次点击按钮的时间小于300毫秒时才允许响应双击
			if (lastClick - firstClick < 300) {
				double_flag = true;
			}
			clear();
		}
		return double_flag;
	}

	/**
	 * Resets after any second tap, whether or not it counted as a double tap.
	 */
	private void clear() {
		count = 0;
		firstClick = 0;
		lastClick = 0;
	}
}
