/*
 * Draws an optional bitmap at the view's top-left, rotated by a given angle in degrees around the
 * bitmap's own centre.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Radar  extends View{

	private Bitmap bgbmp; 
	
	private float round; 
	
 
	public Radar(Context context, AttributeSet attrs) {
		super(context,attrs); 
		 
	} 

	
	@Override
	protected void onDraw(Canvas canvas) { 
		
		if(bgbmp!=null){ 
			Matrix ma = new Matrix();   
			ma.postRotate(round, bgbmp.getWidth()/2, bgbmp.getHeight()/2);  
			Paint paint = new Paint();   
			paint.setAntiAlias(true);  
			canvas.drawBitmap(bgbmp, ma, paint);  
			}
	}
		 
	

	/**
	 * Both setters only store the value; the change shows on the next draw pass, such as after
	 * invalidate().
	 */
	public void setBgbmp(Bitmap bgbmp) {
		this.bgbmp = bgbmp; 
	}
	
	public void setRound(float round) {
		this.round = round; 
	}

}
