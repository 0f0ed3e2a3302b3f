/*
 * Points from the user's current location toward the nearest travel point. Each draw projects the
 * location to a pixel, sorts the points by distance from it, and draws a line to the first point,
 * a green ring around that point, and an arrow bitmap beside the current location rotated toward
 * it. The location comes first from the constructor and is replaced by onLocationChanged when the
 * overlay is registered as a LocationListener. The other listener callbacks do nothing.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.torvomex.android.map.FreehandMapLayout;
import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.tools.BasicTravelPointHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

/**
 * 用于做当前位置的旅游点指引 
 */
public class NearestTravelPointIndicatorOverlay extends Overlay implements LocationListener {
	/**
	 * Approximation of pi used to turn the atan result from radians into degrees.
	 */
	private static final double         PI = 3.1415926;
    /**
     * Replaced by the sorted list on each draw, so element 0 is the nearest point after a draw.
     */
    private List<BasicTravelPoint>   points;
    private Location                 location;
	private BitmapDrawable           marker;

    // 需要一组采样点
     
    public NearestTravelPointIndicatorOverlay(Context context, Location location, List<BasicTravelPoint> points) {
        super(context);
        this.location = location;
        this.points = points;
        // The direction_arrow resource must load as a BitmapDrawable, or this cast throws.
        marker = (BitmapDrawable) context.getResources().getDrawable(R.drawable.direction_arrow);
    }

    /**
     * 重写draw函数，进行方向指引绘制
     */
    @Override
    protected void draw(Canvas canvas, FreehandMapLayout mapView, boolean shadow) {
        // With no points or no location known yet, nothing is drawn.
        if (null == points || 0 == points.size() || null == location)
        	return;
        
        // center point
        GeoPoint center = new GeoPoint(location.getLatitude(), location.getLongitude());
        FreehandMapLayout.Projection prj = mapView.getProjection();
        Point centerPoint = new Point();
        prj.toPixels(center, centerPoint);
        
        // A location pixel with x or y at or below zero stops the draw, while pixels past the
        // right or bottom edge are still drawn.
        if (centerPoint.x <= 0 || centerPoint.y <= 0)
        	return ;
        
        // sort points by distances asc 
    	points = BasicTravelPointHelper.sortByDistance(center, points);
    
        // draw direction
    	drawDirection(0, centerPoint, prj, canvas, mapView);
    }

    /**
     * 画出距离当前点最近的点的方向
     */
	private void drawDirection(int index,
			Point circleCentrePoint, FreehandMapLayout.Projection projection, Canvas canvas, FreehandMapLayout mapview) {
		if (index <= points.size()) {
			BasicTravelPoint btp = points.get(index);
			GeoPoint          nearestGeoPoint = new GeoPoint(btp.getLatE6(), btp.getLngE6());
			
			Point     nearestPoint= new Point();
			projection.toPixels(nearestGeoPoint, nearestPoint);
			
			// 绘制 距离线 直线
			canvas.drawLine(circleCentrePoint.x, circleCentrePoint.y, nearestPoint.x, nearestPoint.y, getLinePaint());
			
			// Math.max(26, 40) is 40, so a fill of radius 38 sits inside a ring of radius 40, both
			// centred 20 px above the target pixel.
			canvas.drawCircle(nearestPoint.x, nearestPoint.y -20, Math.max(26, 40) - 2, getCurrentSpotFillPaint());
			canvas.drawCircle(nearestPoint.x, nearestPoint.y -20, Math.max(26, 40), getCurrentSpotPaint());
	            
	        // 计算方位角
	        Bitmap bmp = marker.getBitmap();
	        int halfWidth  = bmp.getWidth() / 2;
	        int halfHeight = bmp.getHeight() / 2;
	        
	        // atan of |dx/dy| is the angle from the vertical axis, from 0 to pi/2. Example: dx 30,
	        // dy -40 gives atan(0.75), about 0.6435 rad or 36.87 degrees.
	        double radianR = (Math.atan(Math.abs(Double.valueOf(nearestPoint.x - circleCentrePoint.x) / Double.valueOf(nearestPoint.y - circleCentrePoint.y))));
	        double degreesR = 180 * radianR / PI;
	        
	        float rotateAngle = 0;
	        int ra = Math.max(26, 40);
	        Point arrowPoint = new Point();
	        // These offsets place the arrow on a circle of radius 40 around the current location.
	        // Continuing the example, they are 24 and 32.
	        int offset_x = (int) Math.abs(Math.sin(radianR) * ra);
	        int offset_y = (int) Math.abs(Math.cos(radianR) * ra);
	         
	        // 不同区域，采用不同算法
	        if(nearestPoint.x > circleCentrePoint.x && nearestPoint.y < circleCentrePoint.y){
	            rotateAngle = (float)degreesR;
	            arrowPoint.set(circleCentrePoint.x + offset_x + halfWidth, circleCentrePoint.y - offset_y - halfHeight);
	        }else if(nearestPoint.x < circleCentrePoint.x && nearestPoint.y < circleCentrePoint.y){
	            rotateAngle = 360 - (float)degreesR;
	            // Only this upper-left case lifts the arrow an extra 18 px.
	            arrowPoint.set(circleCentrePoint.x - offset_x - halfWidth, circleCentrePoint.y - offset_y - halfHeight - 18);
	        }else if(nearestPoint.x < circleCentrePoint.x && nearestPoint.y > circleCentrePoint.y){
	        	rotateAngle = 180 + (float)degreesR;
	            arrowPoint.set(circleCentrePoint.x - offset_x - halfWidth, circleCentrePoint.y + offset_y + halfHeight);
	        }else if(nearestPoint.x > circleCentrePoint.x && nearestPoint.y > circleCentrePoint.y){
	            rotateAngle = 180 - (float)degreesR;
	            arrowPoint.set(circleCentrePoint.x + offset_x + halfWidth, circleCentrePoint.y + offset_y + halfHeight);
	        }
	         
	        // 绘制箭头图片
	        Matrix matrix = new Matrix();
	        // preRotate applies the rotation about the bitmap's centre before the translation, so
	        // the bitmap turns in place and then its top-left moves to arrowPoint.
	        matrix.setTranslate(arrowPoint.x, arrowPoint.y);
	        matrix.preRotate(rotateAngle, halfWidth, halfHeight); //旋转一定的角度 
	        Paint p = new Paint();
	        p.setAntiAlias(true);
	        canvas.drawBitmap(bmp, matrix, p); //绘制图片  
		}
	}
    
    private Paint getLinePaint() {
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF00FF00);
        paint.setAlpha(128);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }
    
    /**
     * Builds a 12 px black paint in the default typeface.
     */
    private Paint getTextPaint() {
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(12);
        paint.setColor(Color.BLACK);
        return paint;
    }
    
    private Paint getCurrentSpotPaint() {
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF00FF00);
        paint.setAlpha(128);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }
    
    /**
     * Alpha 64 makes the fill a quarter opaque, half as strong as the ring drawn over it.
     */
    private Paint getCurrentSpotFillPaint() {
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF00FF00);
        paint.setAlpha(64);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

	@Override
	public void onLocationChanged(Location location) {
		// The new location takes effect at the next draw, which also sorts the points again around
		// it.
		this.location = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
