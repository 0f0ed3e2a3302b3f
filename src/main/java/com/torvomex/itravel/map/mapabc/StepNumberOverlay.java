/*
 * Numbers a track's steps on the mapabc map from 1, in list order. The step at index (none when
 * index is -1) gets a translucent red disc and ring 20 px above its point and a large bold red
 * number. Unless it is the last step, it also gets an arrow on the ring, turned toward the next
 * step. Paints are rebuilt on every draw.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.ui.R;

import java.util.ArrayList;
import java.util.List;

public class StepNumberOverlay extends Overlay{
	private Context context;
	private List<Step> steps = new ArrayList<Step>();
	private Track track;
	private int index;
	private static final String TAG = "StepOverlay";
	private static final double PI = 3.1415926;
	private static final float MIN_SCALE = 1/8f;	
	private boolean isShowingHandpaint;
	private BitmapDrawable marker;
	/**
	 * track must not be null, and its step list is kept by reference. The arrow resource must be a
	 * BitmapDrawable for the cast to succeed.
	 */
	public StepNumberOverlay(Context context,int index,Track track,boolean isShowingHandpaint) {
		this.context = context;
		this.track = track;
		this.index = index;
		this.isShowingHandpaint = isShowingHandpaint;
		this.steps = track.getStep();
		this.marker = (BitmapDrawable) context.getResources().getDrawable(R.drawable.direction_arrow);
		
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection prj = mapView.getProjection();	
		
		Paint txtPaint = getTextPaint();
		
		for(int i = 0;i<steps.size();i++){
			Step st = steps.get(i);
			GeoPoint gp = new GeoPoint(st.getLatitudeE6(), st.getLongitudeE6());
			Point p = new Point();
			prj.toPixels(gp, p);
			String text = String.valueOf(i+1);			
			if(i==index&&index!=-1){
				// highlight the current step with a circle and an arrow towards the next one
				canvas.drawCircle(p.x,p.y-20,Math.max(26, 40)-2, getCurrentSpotFillPaint());
				// Math.max(26, 40) is 40, so the disc has radius 38 and this ring radius 40.
				canvas.drawCircle(p.x,p.y-20,Math.max(26, 40), getCurrentSpotPaint());
				canvas.drawText(text, p.x-13, p.y+13, getBigTextPaint());
				Point point1 = new Point(p.x,p.y-20);
				drawDirectionArrow(i, point1, prj, canvas,mapView);
			}else{
				canvas.drawText(text, p.x-13, p.y+13, txtPaint);
			}			
		}
		
	}
	
	/**
	 * radianR is the angle from the screen's vertical, computed as atan of |dx/dy|, and each
	 * quadrant turns it into rotateAngle, a clockwise angle from straight up. The last step gets
	 * no arrow.
	 */
	private void drawDirectionArrow(int curIndex, Point circleCentrePoint, Projection projection, Canvas canvas,MapView mapview){
		if(curIndex<steps.size()-1){
			double radianR;
			double degreesR;
			Step nextStep = steps.get(curIndex+1);
			GeoPoint nextGeoPoint = new GeoPoint(nextStep.getLatitudeE6(), nextStep.getLongitudeE6());
			Point nextPoint = new Point();
			projection.toPixels(nextGeoPoint, nextPoint);
			Bitmap bmp = marker.getBitmap();
			int halfWidth = bmp.getWidth()/2;
			int halfHeight = bmp.getHeight()/2;
			if(nextPoint.y==circleCentrePoint.y){
				radianR = (nextPoint.x>circleCentrePoint.x)?PI/2:-PI/2;
			}else{
				// Example: with the next step 30 px right and 40 px above, X = 30 / -40, radianR =
				// atan(0.75) ≈ 0.6435, and degreesR ≈ 36.87.
				double X = (double)(nextPoint.x-circleCentrePoint.x)/(nextPoint.y-circleCentrePoint.y);
				radianR = Math.atan(Math.abs(X));			
			}
			degreesR = 180*radianR/PI;
			float rotateAngle = 0f;
			int ra = Math.max(26, 40);
			Point arrowPoint = new Point();
			// These offsets put the arrow on the 40 px ring: in that example, 0.6 × 40 = 24 and
			// 0.8 × 40 = 32.
			int offset_x = (int) Math.abs(Math.sin(radianR)*ra);
			int offset_y = (int) Math.abs(Math.cos(radianR)*ra);
			// Screen y grows downward, so a smaller y is above. The example lands in this branch,
			// turned 36.87° with its corner at the centre plus (24 + halfWidth, −32 − halfHeight).
			if(nextPoint.x>circleCentrePoint.x&&nextPoint.y<circleCentrePoint.y){
				rotateAngle = (float)degreesR;
				arrowPoint.set(circleCentrePoint.x+offset_x+halfWidth, circleCentrePoint.y-offset_y-halfHeight);
			}else if(nextPoint.x<circleCentrePoint.x&&nextPoint.y<circleCentrePoint.y){
				rotateAngle = 360f-(float)degreesR;
				arrowPoint.set(circleCentrePoint.x-offset_x-halfWidth, circleCentrePoint.y-offset_y-halfHeight-18);
			}else if(nextPoint.x<circleCentrePoint.x&&nextPoint.y>circleCentrePoint.y){
				rotateAngle = 180f+(float)degreesR;
				arrowPoint.set(circleCentrePoint.x-offset_x-halfWidth,circleCentrePoint.y+offset_y+halfHeight);
			}else if(nextPoint.x>circleCentrePoint.x&&nextPoint.y>circleCentrePoint.y){
				rotateAngle = 180f-(float)degreesR;
				arrowPoint.set(circleCentrePoint.x+offset_x+halfWidth,circleCentrePoint.y+offset_y+halfHeight);
			}
			
			Matrix matrix = new Matrix();
			matrix.setTranslate(arrowPoint.x, arrowPoint.y);
			// preRotate turns the bitmap about its own centre before the translation puts its
			// top-left corner at arrowPoint.
			matrix.preRotate(rotateAngle, halfWidth, halfHeight);
			Paint p = new Paint();
			p.setAntiAlias(true);
			canvas.drawBitmap(bmp, matrix, p);
			
		}
	}
	
	/**
	 * Numbers are 18 px, black over the hand-painted map and white otherwise.
	 */
	private Paint getTextPaint(){
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT);
		p.setTextSize(18);		
		if(isShowingHandpaint)
			p.setColor(Color.BLACK);			
		else
			p.setColor(Color.WHITE);
        p.setShadowLayer(1, 1, 1, 0xA01242EA);
		return p;
	}	
	
	private Paint getBigTextPaint(){
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setTextSize(24);		
		p.setColor(Color.RED);			
        p.setShadowLayer(1, 1, 1, 0xA01242EA);
		return p;
	}
	
	/**
	 * The ring is red at alpha 128 with a 2 px stroke; the disc paint below uses alpha 64 and also
	 * fills.
	 */
	private Paint getCurrentSpotPaint(){
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.RED);
		p.setAlpha(128);
		p.setStyle(Style.STROKE);
		p.setStrokeWidth(2);
		p.setStrokeCap(Cap.ROUND);
		return p;
	}
	
	private Paint getCurrentSpotFillPaint(){
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.RED);
		p.setAlpha(64);
		p.setStyle(Style.FILL_AND_STROKE);
		p.setStrokeWidth(2);
		p.setStrokeCap(Cap.ROUND);
		return p;
	}
}
