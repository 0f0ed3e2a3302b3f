/*
 * Shows a single place on an AMap map, with its name as a label. onCreate reads the name,
 * coordinates and type from the launching intent and picks a marker icon by type. It corrects the
 * coordinates through MapUtil, centres the map at DefaultZoom and adds a MyOverlay carrying one
 * item. MyOverlay then paints that item's title centred below the marker each time the map draws.
 */
package net.torverex.android.library;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;

import net.torverex.android.library.maputils.CPoint;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.util.ProjectConfig;

/**
 * 显示景点地址
 */
public class ZoneMap_amap extends MapActivity {
	public static final int DefaultZoom = 15; // 初始化视图的缩放级别
	private MapView mapView;
	private String name;
	private double lat;
	private double lon;
	private String type;
	private ImageButton leftIcon;
	private ImageButton rightIcon;
	private TextView title;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zonemap_amap);
		// receiveData must run before type is compared and findView before mapView is used. A null
		// or unmatched type falls through to the sight icon.
		receiveData();
		findView();
		Drawable drawable = null;
		if (ProjectConfig.poi_types_amusement.equals(type))
			drawable = this.getResources().getDrawable(
					R.drawable.vsapipoi_amusement);// 娱乐
		else if (ProjectConfig.poi_types_hotel.equals(type))
			drawable = this.getResources().getDrawable(
					R.drawable.vsapipoi_hotel);// 酒店
		else if (ProjectConfig.poi_types_restaurant.equals(type))
			drawable = this.getResources().getDrawable(
					R.drawable.vsapipoi_restaurant);// 餐厅
		else
			drawable = this.getResources().getDrawable(
					R.drawable.vsapipoi_zone);// 景点
		CPoint rp = MapUtil.getRectifyPoint(lat, lon);
		// GeoPoint takes integer microdegrees, so 39.9 becomes 39900000; the cast truncates toward
		// zero.
		GeoPoint p0 = new GeoPoint((int) (rp.getLatitude() * 1e6),
				(int) (rp.getLongitude() * 1e6));// 矫正后经纬度转换成地图坐标信息
		mapView.getController().setCenter(p0);
		mapView.getController().setZoom(DefaultZoom);
		// Appending "" turns a null name into the text "null" instead of a null title.
		OverlayItem item = new OverlayItem(p0, name + "", null);
		MyOverlay itemizedOverlay = new MyOverlay(drawable, item);
		mapView.getOverlays().add(itemizedOverlay);
	}

	private void findView() {
		mapView = (MapView) findViewById(R.id.mapview);
		title = (TextView) findViewById(R.id.TextView_title);
		title.setText("地图位置");
		leftIcon = (ImageButton) findViewById(R.id.leftIcon);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		rightIcon = (ImageButton) findViewById(R.id.rightIcon);
		rightIcon.setVisibility(View.GONE);
	}

	private void receiveData() {
		name = getIntent().getStringExtra("name");
		// Missing extras default to 0, so the map then centres on the corrected point for 0,0.
		lat = getIntent().getDoubleExtra("latitude", 0);
		lon = getIntent().getDoubleExtra("longitude", 0);
		type = getIntent().getStringExtra("type");
	}

	class MyOverlay extends ItemizedOverlay<OverlayItem> {
		OverlayItem overlayItem;
		TextPaint textPaint;

		public MyOverlay(Drawable defaultMarker, OverlayItem overlayItem) {
			// boundCenterBottom anchors the icon's bottom centre on the point, so the icon sits
			// above the place.
			super(boundCenterBottom(defaultMarker));
			this.overlayItem = overlayItem;
			// populate is called after the item is stored, since it reads size() and createItem to
			// build the item list.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return overlayItem;
		}

		@Override
		public int size() {
			// Exactly one item; createItem returns the same item for any index.
			return 1;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			if (overlayItem != null) {
				Projection projection = mapView.getProjection();
				// The label is drawn before super.draw, so the marker icon paints over it where
				// they overlap.
				drawText(overlayItem.getTitle(),
						projection.toPixels(overlayItem.getPoint(), null),
						canvas);
			}
			super.draw(canvas, mapView, false);
		}

		private void drawText(String text, Point point, Canvas canvas) {
			// The paint is built once on first draw and reused afterwards.
			if (textPaint == null) {
				textPaint = new TextPaint();
				textPaint.setColor(0xff0761ac);
				textPaint.setTextSize(16.0f);
			}
			textPaint.setDither(true);
			textPaint.setAntiAlias(true);
			// Half the width is subtracted to centre the text: 40 px of text at x=100 starts at
			// x=80, with its baseline 15 px below the point.
			float textWidth = Layout.getDesiredWidth(text, textPaint);
			canvas.drawText(text, point.x - (textWidth / 2),
					point.y + 15, textPaint);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
