/*
 * Fills the bottom part of an ImageView with a solid colour whose height is progress divided by
 * maximum. When the first styled attribute is true, a background thread steps progress by 2 up to
 * 100, then back to 0, every 20 ms. Each value goes through handler so setProgress and its
 * invalidate run on the UI thread. Detaching stops the thread and drops pending values; attaching
 * starts it again if none is running.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.torverex.android.library.R;

public class PorterDuffView extends ImageView{

	private Bitmap bitmapFg;
	private Paint paint;
	
	public int foreground_color  = 0xFFFF8355;
	
	private int width;
	private int height;
	
	private long maximum;
	private long progress;
	
	private boolean bRepeat;
	
	private static final int DRAWSEFT = 100;
	
	private boolean flag = true;
	
	private Thread repeatThread;
	
	public PorterDuffView(Context context, AttributeSet set) {
		super(context, set);
		init(context, set);
	}
	
	private Bitmap createForegroundBitmap(int aoWidth, int aoHeight) {
		Bitmap bm = Bitmap.createBitmap(aoWidth, aoHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);

		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(foreground_color);

		c.drawRect(0, 0, aoWidth,aoHeight, p);
		return bm;
	}

	private void init(Context context, AttributeSet set) {
		if ( set != null ) {
			TypedArray typedArr = context.obtainStyledAttributes(set, R.styleable.PorterDuffView);
			bRepeat = typedArr.getBoolean(0, false);
		}
		
		paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setAntiAlias(true);
		
		// Field initializers run before this constructor code, so handler already exists when the
		// thread starts; onAttachedToWindow then sees repeatThread set and starts no second one.
		if ( bRepeat )
			seftDrawRepeat();
	}
	
	private void seftDrawRepeat() {
		// The loop runs until the thread is interrupted when the view is detached. Values go to the UI
		// thread through handler, because setProgress calls invalidate.
		repeatThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				setMax(100);
				long l = 0;
				while(!Thread.currentThread().isInterrupted()) {
					// Trace: l goes 2, 4, ..., 100, then 100 + 2 exceeds 100 so it resets to 0 and
					// climbs again.
					if ( l + 2 > 100 )
						l= 0;
					else
						l += 2;
					
					Message msg = handler.obtainMessage();
					msg.what = DRAWSEFT;
					msg.obj = l;
					handler.sendMessage(msg);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						// sleep clears the interrupt flag when it throws, so returning here is
						// what ends the loop.
						return;
					}
				}
				
			}
		});
		repeatThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if ( bRepeat && repeatThread == null )
			seftDrawRepeat();
	}

	@Override
	protected void onDetachedFromWindow() {
		if ( repeatThread != null ) {
			repeatThread.interrupt();
			repeatThread = null;
		}
		handler.removeMessages(DRAWSEFT);
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		width = getWidth();
		height = getHeight();
		// Example: progress 30 of maximum 100 on a 200 px view gives 60 px, drawn from y 140 down
		// to 200.
		float lfScale = progress * 1.0f / maximum;
		// At least 1 px is kept because Bitmap.createBitmap rejects a zero height.
		int liHeight = (int)(height * lfScale) > 0 ? (int)(height * lfScale) : 1;
		float left = 0;
		float top = height - liHeight;
		
		bitmapFg = createForegroundBitmap(width, liHeight);
		canvas.drawBitmap(bitmapFg, left, top, paint);
	}

	public void setProgress(long progress) {
		this.progress = progress;
		invalidate();
	}
	
	public void setMax(long max) {
		this.maximum = max;
	}
	
	public long getProgress() {
		return progress;
	}
	
	public long getMax() {
		return maximum;
	}

	/**
	 * No invalidate here, so the new colour appears on the next draw.
	 */
	public void setForegroundColor(int foreground_color) {
		this.foreground_color = foreground_color;
	}
	
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DRAWSEFT:
				Long l = (Long)msg.obj;
				setProgress(l);
				break;

			default:
				break;
			}
		};
	};
}
