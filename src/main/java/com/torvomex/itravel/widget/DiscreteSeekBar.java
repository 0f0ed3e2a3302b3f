/*
 * Turns a SeekBar into a snapping selector over a fixed list of integer stops read from XML.
 * getAttrs parses the stops and sets the underlying progress range to max - min, so raw progress p
 * stands for the value p + min. Every progress change reaches updateProgress through the built-in
 * change listener. updateProgress snaps to the nearest stop, records its index, tells the
 * OnProgressChangedListener when the index moves, and sets progress back to that stop. onDraw
 * paints unit-suffixed labels, then the track and thumb, then one marker per stop, using the
 * progressed style for stops before the current index.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import com.torvomex.itravel.ui.R;

/**
 * SeekBar provides easy way for preference progress through some stones (distances).
 */
public class DiscreteSeekBar extends SeekBar {

	private static final String TAG = "DiscreteSeekBar";
	
	protected OnProgressChangedListener onProgressChangedListener;
	protected static final float TEXT_PADDING = 2.0f;
	private static final int THUMB_EDGE = 1;
	protected static final int[] DEFAULT_STONES = { 0, 100 };

	// important data
	protected int[] stones;	// measure data
	/**
	 * Position in stones of the selected stop; getDiscreteProgress, setIndex and onDraw all read
	 * stones with it, so it must stay within 0..stones.length - 1.
	 */
	protected int index;	// current index

	protected boolean textHasShadow;

	protected int textSize;
	protected int textColor;
	protected int focusedTextSize;
	protected int focusedTextColor;
	protected String unit = "km";

	// calc data
	protected int min = Integer.MAX_VALUE;
	/**
	 * Together with min, starts at the opposite integer extreme so that the first parsed stop
	 * replaces both.
	 */
	protected int max = Integer.MIN_VALUE;

	// Render data
	protected BitmapDrawable marker;
	protected BitmapDrawable markerProgressed;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 */
	public DiscreteSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before the listener below is registered, so stones, min and the
		// progress range exist before any change reaches updateProgress.
		getAttrs(context, attrs);
		
		marker = (BitmapDrawable) context.getResources().getDrawable(R.drawable.seekbar_stone);
		markerProgressed = (BitmapDrawable) context.getResources().getDrawable(R.drawable.seekbar_stone_progress);
		
		// registers seek-bar listener
		setOnSeekBarChangeListener(changedListener);
	}
	
	/**
	 * Returns the selected stop's value, not the raw SeekBar progress; with stops 0,5,10,20 and
	 * index 2 this gives 10.
	 */
	public synchronized int getDiscreteProgress(){
		return stones[index];
	}
	
	public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
		this.onProgressChangedListener = onProgressChangedListener;
	}

	public int getIndex() {
		return index;
	}
	
	/**
	 * index must lie within stones. The progress change this causes comes back through
	 * updateProgress, which finds the value already equal to stones[index] and returns, so the
	 * OnProgressChangedListener is not told about indexes set here.
	 */
	public void setIndex(int index) {
		this.index = index;
		
		super.setProgress(stones[index] - min);
	}

	/**
	 * Read attributes from XML.
	 * 
	 * @param context
	 * @param attrs
	 */
	protected void getAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar);
		
		// Attributes are read by position in the styleable array: 4 is the shadow flag, 2 and 3
		// the label size and colour, 5 and 6 the focused size and colour, 1 the unit and 0 the
		// stop list.
		textHasShadow = ta.getBoolean(4, false);
		textSize = ta.getInt(2, 12);
		textColor = ta.getColor(3, Color.BLACK);
		
		focusedTextSize = ta.getInt(5, 12);
		focusedTextColor = ta.getColor(6, Color.RED);
		String unitstr = ta.getString(1);
		if(unitstr != null)
			unit = unitstr;
		
		// comma separated stone values
		String stonestr = ta.getString(0);
		// A missing or blank list, or one with fewer than two entries below, falls back to
		// DEFAULT_STONES, giving min 0, max 100 and a progress range of 100.
		if(stonestr == null || stonestr.trim().equals("")){
			stones = DEFAULT_STONES;
			min = DEFAULT_STONES[0];
			max = DEFAULT_STONES[DEFAULT_STONES.length - 1];
			setMax(max - min);
			
			ta.recycle();
			
			return ;
		} 
		
		// Each token must be a bare integer, because parseInt gets it untrimmed; "0, 5" throws
		// NumberFormatException out of the constructor.
		String[] tmp = stonestr.split(",");
		int len = tmp.length;
		if(len < 2){
			stones = DEFAULT_STONES;
			min = DEFAULT_STONES[0];
			max = DEFAULT_STONES[DEFAULT_STONES.length - 1];
			setMax(max - min);
			
			ta.recycle();
			
			return ;
		}
		
		stones = new int[len];
		for(int i = 0; i < len; i ++){
			int val = Integer.parseInt(tmp[i]);
			stones[i] = val;
			
			if(val > max)
				max = val;
			if(val < min)
				min = val;
		}

		// Stops 0,5,10,20 give min 0 and max 20, so the bar's progress runs 0..20.
		setMax(max - min);
		
		ta.recycle();

		
	}

	/**
	 * Listener for SeekBar
	 */
	protected SeekBar.OnSeekBarChangeListener changedListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Log.d(TAG,String.format("onProgressChanged progress: %d", progress));

			// update progress
			updateProgress(progress);
		}

	};
	
	/**
	 * Shares the view's lock with onDraw and getDiscreteProgress.
	 */
	protected synchronized void updateProgress(int progress) {
		
		if(stones == null){ // attributes not read yet
			return;
		}
		
		progress += min;
		
		// Ends the loop: the setProgress call at the end fires onProgressChanged again with the
		// snapped value, which arrives here and returns.
		if(progress == stones[index])
			return;
		
		// snap to the nearest stone
		int newIndex = getNearestStone(progress);
		// With stops 0,5,10,20, a drag to 7 gives diffs 7,2,3,13, so index 1 is chosen and the bar
		// is set back to 5.
		int newProgress = stones[newIndex];
		
		// The listener hears only index changes; snapping back to the same stop stays silent.
		if(index != newIndex){
			index = newIndex;
			if(onProgressChangedListener != null){
				onProgressChangedListener.onProgress(this, newProgress);
			}
			Log.d(TAG, "set prg. new index: "+String.valueOf(index) );
		}
		super.setProgress(newProgress - min);
	}
	
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Labels are drawn first so the track and thumb from super.onDraw paint over them, and the
		// stop markers are drawn last, on top.
		drawText(canvas);
		super.onDraw(canvas);
		
		Log.d(TAG, "onDraw index: "+String.valueOf(index) );

		// Markers are centred vertically within the padded height.
		float y = ((float) getHeight() - getPaddingTop() - getPaddingBottom() - marker.getIntrinsicHeight()) / 2;
		for (int i = 0; i < stones.length; i++) {
			float x = (float) getPaddingLeft() 
					+ getRelativePosition(i);
			
			// The end stops are pinned to the padded edges and nudged outward by THUMB_EDGE; inner
			// stops are centred on their proportional position.
			if(i == stones.length - 1)
				x = (float) getWidth() - getPaddingRight() - marker.getIntrinsicWidth() + THUMB_EDGE;
			else if(i == 0)
				x = (float) getPaddingLeft() - THUMB_EDGE;
			else
				x -= marker.getIntrinsicWidth() / 2.0f;
			
			// The current stop gets no marker, so only the thumb is drawn at that spot.
			if(i < index){
				canvas.drawBitmap(markerProgressed.getBitmap(), x, y, null);
			} else if(i != index) {
				canvas.drawBitmap(marker.getBitmap(), x, y, null);
			}
		}
	}

	protected void drawText(Canvas canvas) {
		Paint p = getTextPaint();
		Rect bounds = new Rect();

		for (int i = 0; i < stones.length; i++) {
			String text = String.valueOf(stones[i]) + unit;

			p.getTextBounds(text, 0, text.length(), bounds);
			float y = (float) getHeight() - getPaddingTop() - bounds.height();
			
			float x;
			// The first and last labels are kept inside the padded edges by TEXT_PADDING; inner
			// labels are centred on their stop.
			if(i == stones.length - 1)
				x = (float) getWidth() - getPaddingRight() - bounds.width() - TEXT_PADDING;
			else if(i == 0)
				x = (float) getPaddingLeft() + TEXT_PADDING;
			else
				x = (float) getPaddingLeft() - bounds.width() / 2.0f
						+ getRelativePosition(i);

			canvas.drawText(text, x, y, p);
		}
	}
	
	protected void drawFocusedText(Canvas canvas) {
		Paint p = getFocusedTextPaint();
		Rect bounds = new Rect();
		
		String text = String.valueOf(stones[index]) + unit;
		p.getTextBounds(text, 0, text.length(), bounds);
		float offset = getThumbOffset();
		
		float y = ((float) getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + bounds.height()/2.0f;
		
		float x;
		if(index == stones.length - 1)
			x = (float) getWidth() - getPaddingRight() + offset/2 - bounds.width() - TEXT_PADDING;
		else if(index == 0)
			x = (float) getPaddingLeft() - offset/2 + TEXT_PADDING;
		else
			x = (float) getPaddingLeft() - bounds.width() / 2.0f
					+ getRelativePosition(index);

		canvas.drawText(text, x, y, p);		
	}

	/**
	 * Get relative position of stone on screen.
	 * 
	 * @param index
	 * @return
	 */
	private float getRelativePosition(int index) {
		// The padded width is scaled by the stop's offset from min over the range; on a 400 px
		// track with stops 0..20, the stop 5 lands at 100 px.
		return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) * ((float)stones[index] - min ) / getMax();
	}

	/**
	 * Get text paint instant.
	 * 
	 * @return
	 */
	private Paint getTextPaint() {
		// A new Paint is built on every call, so on every label draw.
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT);
		
		p.setTextSize(textSize);
		p.setColor(textColor);
		
		if(textHasShadow)
			p.setShadowLayer(1, 1, 1, 0xa01242ea);

		return p;
	}
	
	/**
	 * Get Focused text paint instant.
	 * 
	 * @return
	 */
	private Paint getFocusedTextPaint() {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		
		p.setTextSize(focusedTextSize);
		p.setColor(focusedTextColor);
		
		if(textHasShadow)
			p.setShadowLayer(1, 1, 1, 0xa01242ea);

		return p;
	}
	
	private int getNearestStone(int progress){
		// Starts at the last stop with the whole range as the distance to beat; the strict
		// comparison keeps the earlier stop on ties, so with stops 10 and 20 a value of 15 snaps
		// to 10.
		int ind = stones.length - 1;
		int md = getMax();
		
		for(int i = 0; i < stones.length; i ++){
			int diff = Math.abs(stones[i] - progress);
			if( diff < md){
				md = diff;
				ind = i;
			}
		}
		
		return ind;
	}
	
	public interface OnProgressChangedListener {

		/**
		 * Receives the snapped stop value, not the raw progress.
		 */
		void onProgress(DiscreteSeekBar progressBar, int value);

	}
}
