/*
 * Shows one point of interest on a Google map. onCreate first reads the name, coordinates and type
 * from the launching intent, then looks up the views, picks a marker drawable by type, and
 * converts the coordinates through MapUtil.getRectifyPoint into an integer GeoPoint. It centres
 * and zooms the map on that point and adds a one-item overlay that draws the marker with the name
 * under it. A touch listener zooms in at the touched spot on a double tap, tracking taps in the
 * shared count, firstClick and lastClick fields.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import net.torverex.android.library.maputils.CPoint;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.util.ProjectConfig;

/**
 * 地图位置
 *
 */
public class ZoneMap_google extends MapActivity {

	// 定义地图
	private MapView mapView;
	// 定义标题
	private TextView title;
	// 定义左右侧按钮
	private ImageButton leftIcon, rightIcon;

	// intent传来的景点信息
	private String name;
	/**
	 * Both stay 0 when the intent carries no such extra.
	 */
	private double lat, lon;
	private String type;

	// 地图点击侦听
	private int count;
	/**
	 * Shared by doubleclick and clear; a firstClick of 0 means no tap is pending.
	 */
	private long firstClick, lastClick;

	public static final int DefaultZoom = 15;// 默认缩放级别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 设置布局和样式 */
		setContentView(R.layout.zonemap_google);

		/* 接收intent传过来的数据 */
		receiveData();

		/* 定义页面组件 */
		findView();

		/* 选择显示类别对应的图片 */

		// 主题乐园
		Drawable d;
		// The constant is on the left of equals, so a null type falls through to the zone marker.
		if (ProjectConfig.poi_types_amusement.equals(type)) {
			d = getResources().getDrawable(R.drawable.vsapipoi_amusement);

		} else if (ProjectConfig.poi_types_hotel.equals(type)) {// 酒店
			d = getResources().getDrawable(R.drawable.vsapipoi_hotel);

		} else if (ProjectConfig.poi_types_restaurant.equals(type)) {// 餐饮
			d = getResources().getDrawable(R.drawable.vsapipoi_restaurant);

		} else {
			d = getResources().getDrawable(R.drawable.vsapipoi_zone);// 其他
		}

		/* 定制缩放级别和显示点 */
		CPoint point = MapUtil.getRectifyPoint(lat, lon);
		// GeoPoint takes integer microdegrees, so 31.2304 becomes 31230400, with the cast
		// truncating toward zero.
		GeoPoint pt = new GeoPoint((int) (point.getLatitude() * 1000000),
				(int) (point.getLongitude() * 1000000));
		mapView.getController().setCenter(pt);
		mapView.getController().setZoom(DefaultZoom);

		/* 添加地图点 */
		OverlayItem item = new OverlayItem(pt, new StringBuilder(String.valueOf(name))
				.toString(), null);
		MyOverlay ov = new MyOverlay(d, item);// 虚拟浮层
		mapView.getOverlays().add(ov);

		/* 双击事件监听 */
		doubleClickZoomIn();
	}

	/* 定义页面组件 */
	private void findView() {
		/* map，title */
		mapView = (MapView) findViewById(R.id.mapview);
		title = (TextView) findViewById(R.id.TextView_title);
		title.setText("地图位置");

		/* 返回功能 */
		leftIcon = (ImageButton) findViewById(R.id.leftIcon);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/* 无右侧按钮 */
		rightIcon = (ImageButton) findViewById(R.id.rightIcon);
		rightIcon.setVisibility(View.GONE);
	}

	// 接收intent传过来的数据
	private void receiveData() {
		Intent intent = this.getIntent();
		name = intent.getStringExtra("name");
		lat = intent.getDoubleExtra("latitude", 0);
		lon = intent.getDoubleExtra("longitude", 0);
		type = intent.getStringExtra("type");
	}

	@Override
	protected boolean isRouteDisplayed() {
		// The map shows no route, so this returns false.
		return false;
	}

	// 双击放大
	private void doubleClickZoomIn() {
		mapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (doubleclick())
						mapView.getController().zoomInFixing(
								(int) event.getX(), (int) event.getY());
					break;
				}
				// Returning false lets the MapView still get the touch for panning and its own
				// gestures.
				return false;
			}
		});
	}

	// 判断什么是双击事件
	private boolean doubleclick() {
		boolean isdoubleclick = false;
		// A pending tap older than 300 ms is dropped, so this tap starts a new pair. For example,
		// taps at 1000 and 1200 ms give count 2 with a 200 ms gap, which is a double tap. Taps at
		// 1000 and 1500 ms instead reset count, so 1500 becomes the new first tap.
		if (firstClick != 0 && System.currentTimeMillis() - firstClick > 300)
			count = 0;
		count++;
		if (count == 1)// 第一次点击，记录点击的时间
			firstClick = System.currentTimeMillis();
		else if (count == 2) {// 第二次点击，记录点击时间
			lastClick = System.currentTimeMillis();
			if (lastClick - firstClick < 300) // 计算连续两次点击的时间差
				isdoubleclick = true;// 如果时间差在0.3S以内，人为是双击事件
			// Resets after every second tap, whether or not it counted as a double tap, so a third
			// tap starts a new pair.
			clear();
		}
		return isdoubleclick;
	}

	// 清除双击记录
	private void clear() {
		count = 0;
		firstClick = 0;
		lastClick = 0;
	}

	// 定义虚拟浮层
	class MyOverlay extends ItemizedOverlay<OverlayItem> {

		OverlayItem overlayItem;
		TextPaint textPaint;

		public MyOverlay(Drawable defaultMarker, OverlayItem overlayItem) {
			// boundCenterBottom puts the marker's bottom centre on the point. populate must run
			// after overlayItem is set, because it calls createItem.
			super(boundCenterBottom(defaultMarker));
			this.overlayItem = overlayItem;
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			// size reports 1, so only index 0 is requested and the one item is returned.
			return overlayItem;
		}

		@Override
		public int size() {
			return 1;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {

			// 打印点名
			if (overlayItem != null) {
				Projection pr = mapView.getProjection();
				drawText(overlayItem.getTitle(),
						pr.toPixels(overlayItem.getPoint(), null), canvas);
			}

			// The shadow flag is passed as false, so the marker is never drawn as a shadow. The
			// name is drawn on every call.
			super.draw(canvas, mapView, false);
		}

		// 打印点名
		private void drawText(String str, Point point, Canvas canvas) {
			if (textPaint == null) {
				textPaint = new TextPaint();
				// Packed ARGB colour int. The paint is built once and reused on later draws.
				textPaint.setColor(-16293460);
				textPaint.setTextSize(16f);
			}
			textPaint.setDither(true);
			textPaint.setAntiAlias(true);

			float width = Layout.getDesiredWidth(str, textPaint);
			// Centres the text horizontally on the point, 15 px below it. For example, a width of
			// 60 at x=200 starts the text at x=170.
			canvas.drawText(str, point.x - width / 2, point.y + 15, textPaint);
		}
	}
}
