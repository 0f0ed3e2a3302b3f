/*
 * Writes spot names on the mapabc map next to their points, skipping every spot whose id is a key
 * in steps, that is, each spot that is a step of the shown track. The first constructor takes
 * those ids from the track's steps by spot id, and the second from the travel points in the track.
 * The name colour depends on whether the hand-painted map is showing.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpotNameOverlay extends Overlay {
	private static final String TAG = "SpotNameOverlay";
	
	// 可允许的最小缩放倍数
	private final static float MIN_SCALE = 1 / 8f;

	private Context context;
	private boolean isShowingHandpaint; // 是否是有手绘的路径

	private List<Spot> spots = new ArrayList<Spot>();
	private Map<Integer, Boolean> steps = new HashMap<Integer, Boolean>();// 为排除显示的对象

	public SpotNameOverlay(Context context, List<Spot> spots, Track track,
			boolean isShowingHandpaint) {
		this.context = context;
		this.isShowingHandpaint = isShowingHandpaint;
		this.spots = spots;
		if (track != null && track.getStep() != null) {
			List<Step> tmp = track.getStep();
			for (int i = 0; i < tmp.size(); i++) {
				steps.put(tmp.get(i).getSpot_id(), true);
			}
		}
	}
	
	/**
	 * Every element of spots is cast to Spot, so anything else in the list throws
	 * ClassCastException. The spots are copied into this overlay's own list.
	 */
	public SpotNameOverlay(Context context, List<Object> spots,
			List<BasicTravelPoint> spotsInTrack, boolean isShowingHandpaint) {
		this.context = context;
		this.isShowingHandpaint = isShowingHandpaint;
		for (int i = 0; i < spots.size(); i++) {
			this.spots.add((Spot) spots.get(i));
		}
		if (spotsInTrack != null && spotsInTrack.size() > 0) {
			for (int i = 0; i < spotsInTrack.size(); i++) {
				this.steps.put(spotsInTrack.get(i).getId(), true);
			}
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);

		// 取得投影对象
		Projection prj = mapView.getProjection();

		// 图层的绘制
		if (spots == null || spots.size() == 0)
			return;
		// One paint serves all the names of a pass, and it is built anew on every draw.
		Paint paint = getTextPaint();
		for (int i = 0; i < spots.size(); i++) {
			Spot spot = spots.get(i);
			if (!steps.containsKey(spot.getSpot_id())) {
				GeoPoint gp = new GeoPoint(spot.getLatitudeE6(), spot.getLongitudeE6());
				Point p = new Point();
				prj.toPixels(gp, p);
				// The text starts 26 px left of the point, with its baseline 20 px below it.
				String text = spot.getSpot_name();
				// 图层文字的偏移量
				canvas.drawText(text, p.x - 26, p.y + 20, paint);
			}
		}

	}
	
	private Paint getTextPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(12);
		paint.setShadowLayer(1f, 1f, 1f, 0xa01242ea/* textShadowColor */);
		// Black text over the hand-painted map, white otherwise.
		if (isShowingHandpaint)
			paint.setColor(0xff000000);// 黑色
		else
			paint.setColor(0xffffffff);
		return paint;
	}
}
