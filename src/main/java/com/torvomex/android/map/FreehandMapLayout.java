/*
 * A map view that holds one pan-and-zoom Matrix, draws overlays beneath its child views, and
 * places each child at a geographic point. Touches go first to the overlay manager, then to any
 * external listener, and only then to the built-in gesture handling. One finger drags the map and
 * two fingers pinch-zoom it; each move rebuilds the matrix from a snapshot taken when the gesture
 * began. checkRange either accepts the new matrix, which triggers a redraw and relayout, or
 * restores the snapshot. Projection copies the matrix's offset and scale when it is created and
 * uses them to convert between geographic points and view pixels, both for callers and for
 * onLayout.
 */
package com.torvomex.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.torvomex.android.map.api.IGeoPoint;
import com.torvomex.android.map.api.IProjection;
import com.torvomex.android.map.overlay.FreehandOverlay;
import com.torvomex.android.map.overlay.Overlay;
import com.torvomex.android.map.overlay.OverlayManager;

import java.util.List;

/*************************************
 * 自定义Layout
 **************************************
 */
public class FreehandMapLayout extends AbsoluteLayout implements View.OnTouchListener {
	
	private final static String TAG = "FreehandMapLayout";
	
	/**
	 * Allowed range for the matrix scale, checked in checkRange; calcZoomLevelThreshold overwrites
	 * the minimum.
	 */
	public float max_zoomlevel = 4;
	public float min_zoomlevel = .5f;
	
	/**
	 * Passed to axis.mapSize each time a Projection is built.
	 */
	public float zoomScale;
	
	private DisplayMetrics display;

	/**
	 * Gesture state: DOWN sets DRAG, a second finger far enough away sets ZOOM, and UP or
	 * POINTER_UP sets NONE.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	
	/**
	 * Used both as the view background and as the clear colour at the start of every dispatchDraw.
	 */
	private static final int DEFAULT_CANVAS_COLOR = 0xfff2efea;
	
	// TypeFlags
	private int mode = NONE;
	
	// Matrices
    private Matrix matrix = new Matrix();
    /**
     * Matrix as it was when the gesture started. Each move rebuilds from it so deltas do not
     * accumulate, and it is restored when checkRange rejects a move.
     */
    private Matrix savedMatrix = new Matrix();
	
    // Points
    private PointF start = new PointF();
    /**
     * Pinch pivot, fixed when the second finger goes down, together with the finger spacing at
     * that moment.
     */
    private PointF mid = new PointF();
    private float oldDist = 1f;
	
	// 底层地图
    private FreehandMap map;
    // 地图层叠层管理器
    private OverlayManager overlayManager;
    // 地图坐标系统
    private FreehandMapCoordinateSystem axis;
    // 地图控制器
    private FreehandMapController controller;
    
    // 用于滚动的Scroller对象
    private Scroller scroller;
    
    /**
     * Stored here rather than handed to View, so onTouch can call it before the built-in pan and
     * zoom.
     */
    private OnTouchListener onTouchListener;
    
	/**
	 * Does not call init, so map stays null until setMap. Until then onTouch returns false and
	 * dispatchDraw draws only the background.
	 */
	public FreehandMapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FreehandMapLayout(Context context, FreehandMap map) {
		super(context);
		init(map, null);
	}
	
	/**
	 * Builds the controller, scroller, coordinate system and a new overlay manager whose base
	 * layer is a FreehandOverlay. setMap calls it again, which replaces all of these objects.
	 */
	private void init(FreehandMap m, FreehandOverlay.OnDownloadListener downloadLister) {
		this.display = getContext().getResources().getDisplayMetrics();
		
		this.map = m;
		this.controller = new FreehandMapController(this);
		this.scroller = new Scroller(getContext());
		this.axis = new FreehandMapCoordinateSystem(map);
		
		// 初始化显示层叠
		FreehandOverlay fo = new FreehandOverlay(this.map, getContext());
		// The map constructor passes null here.
		fo.setOnDownloadListener(downloadLister);
		this.overlayManager = new OverlayManager(fo);
		
		this.setBackgroundColor(DEFAULT_CANVAS_COLOR);
		
		this.calcZoomLevelThreshold();
		
	}

	/**
	 * 依据地图大小和屏幕大小计算最合适的比例
	 */
	private void calcZoomLevelThreshold(){
		// This uses the layout bounds, which are all zero until the view has been laid out, so
		// onSizeChanged computes it again once they are known.
		Rect clip = this.getScreenRect(null);
		// Picks the smaller of the two fit ratios so the whole map fits at minimum zoom. For a
		// 480x800 view and a 960x1200 map, s0=0.5 and s1≈0.667, so the minimum is 0.5 and the map
		// shows as 480x600.
		float s0 = (float) clip.width() / map.getWidth();
		float s1 = (float) clip.height() / map.getHeight();
		min_zoomlevel = Math.min(s0, s1);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// map is null when the view was built from XML attributes and setMap has not been called
		// yet.
		if (map != null)
			this.calcZoomLevelThreshold();
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener listener){
		// Does not call super, so the listener is only ever called from onTouch.
		this.onTouchListener = listener; 		
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Paints the background, then the overlays, then the child views, so markers appear on top
		// of the map layers.
		long bg = System.currentTimeMillis();
        canvas.drawColor(DEFAULT_CANVAS_COLOR);
        if(overlayManager != null){
        	overlayManager.onDraw(canvas, this);
        }
		super.dispatchDraw(canvas);
		long end = System.currentTimeMillis();
		Log.d(TAG,"Rendering overall: " + (end-bg) + "ms");
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// An overlay that returns true consumes the event, and the map neither pans nor zooms.
		if(overlayManager != null && overlayManager.onTouchEvent(event, this)){
			return true;
		}
		// The view argument is null here, so the external listener receives a null View.
		return onTouch(null, event);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(map == null) return false;
		
		if(onTouchListener != null){
			boolean res = onTouchListener.onTouch(v, event);
			if(res) return true;
		}
		
		// handle touch events
	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
		    case MotionEvent.ACTION_DOWN:
		        // Takes a snapshot of the matrix and the touch-down point that later MOVE events
		        // measure from.
		        savedMatrix.set(matrix);
		        start.set(event.getX(), event.getY());
		        Log.d(TAG, "mode=DRAG" );
		        mode = DRAG;
		        break;
		    case MotionEvent.ACTION_POINTER_DOWN:
		        oldDist = spacing(event);
		        Log.d(TAG, "oldDist=" + oldDist);
		        // Fingers closer than 10 px would make the scale ratio unstable. In that case the
		        // mode stays DRAG.
		        if (oldDist > 10f) {
			        savedMatrix.set(matrix);
			        midPoint(mid, event);
			        mode = ZOOM;
			        Log.d(TAG, "mode=ZOOM" );
		        }
		        break;
		    // Returns before the range check and redraw, so lifting any finger ends the gesture.
		    case MotionEvent.ACTION_UP:
		    case MotionEvent.ACTION_POINTER_UP:
		        mode = NONE;
		        Log.d(TAG, "mode=NONE" );
		        return true;
		    // Returns without resetting mode.
		    case MotionEvent.ACTION_CANCEL:
		        return true;
		    case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					// The offset is measured from the touch-down point, not from the last event.
					// For example, a touch-down at (100,100) and a finger now at (130,90)
					// translate the snapshot by (30,-10).
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					Log.d(TAG, "newDist=" + newDist);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Ratio against the initial spacing. With oldDist 200 and newDist 300, the
						// snapshot is scaled by 1.5 around mid.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
	    }
	    
	    // Reached for DOWN, POINTER_DOWN and MOVE, so the range check and redraw below run for
	    // each of them.
	    float[] values = new float[10];  
	    matrix.getValues(values);
	    
	    float moveX = values[Matrix.MTRANS_X];  
        float moveY = values[Matrix.MTRANS_Y];  
        
        // 缩放比,因为X,Y一样，只用一个即可
        float scale = values[Matrix.MSCALE_X];
        
        /*
         * 计算重绘区域：按移动量扩展地图区域，再与屏幕区域合并
         */
        Rect zoomDirtyRect = new Rect(0,0,Math.max(map.getWidth(), display.widthPixels),Math.max(map.getHeight(), display.heightPixels));
        // The area to redraw grows by the pan amount: moveX=50 gives left=-50, while moveX=-50
        // shrinks right by 50. The result is then merged with the view bounds.
        if(moveX > 0){
        	zoomDirtyRect.left = (int) (zoomDirtyRect.left - moveX);
        }
        if(moveX < 0){
        	zoomDirtyRect.right = (int) (zoomDirtyRect.right + moveX);
        }
        if(moveY > 0){
        	zoomDirtyRect.top = (int) (zoomDirtyRect.top - moveY);
        }
        if(moveY < 0){
        	zoomDirtyRect.bottom = (int) (zoomDirtyRect.bottom + moveY);
        }
        
        Rect union = getScreenRect(null);
        zoomDirtyRect.union(union);
        
        // When the new matrix is rejected, it goes back to the gesture-start snapshot, not the
        // previous frame. For example, pinching past max_zoomlevel returns to the scale at
        // touch-down.
        if(checkRange(matrix)){
        	Log.d(TAG, String.format("dirty rect: %d, %d - %d, %d", zoomDirtyRect.left,zoomDirtyRect.top,zoomDirtyRect.right,zoomDirtyRect.bottom));
            invalidate(zoomDirtyRect);
            // Child views are placed by onLayout at their geo points, so they move with the map.
            requestLayout();
        }
        else{
        	matrix.set(savedMatrix);
        }
	    
        // Always consumes the event so that the rest of the gesture keeps arriving.
        return true;
	}

    /**
     * Overrides View.getMatrix to return the live pan-and-zoom matrix itself, so changes a caller
     * makes to it change the map state.
     */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
    
	public FreehandMapCoordinateSystem getAxis() {
		return axis;
	}

	public void setAxis(FreehandMapCoordinateSystem axis) {
		this.axis = axis;
	}
	    
	public void setMap(FreehandMap map, FreehandOverlay.OnDownloadListener downloadLister){
		this.map = map;
		// 重新初始化
		init(map, downloadLister);
	}
	
	/**
	 * The overlay manager is itself the List of overlays, returned as that list.
	 */
	public List<Overlay> getOverlays(){
		return this.getOverlayManager();
	}
	
	public OverlayManager getOverlayManager(){
		return overlayManager;
	}

	public FreehandMapController getController() {
		return controller;
	}
	
	/**
	 * Uses parent coordinates, so only width and height match this view's own coordinate space.
	 */
	public Rect getScreenRect(Rect reuse){
		if(reuse == null){
			reuse = new Rect();
		}
		reuse.set(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
		return reuse;
	}
	
	public Scroller getScroller() {
		return scroller;
	}
	
	/**
	 * A new snapshot on each call: it reflects the matrix as it is now and does not follow later
	 * gestures.
	 */
	public Projection getProjection(){
		return new Projection();
	}
	
	public float getZoomLevel() {
		// 获取缩放比
	    float[] values = new float[10];
		matrix.getValues(values);
		// Index 0 is Matrix.MSCALE_X, the same scale the gesture code uses.
		return values[0];
	}
	
	public FreehandMap getMap() {
		return map;
	}

	public IGeoPoint getMapCenter() {
		Rect clip = getScreenRect(null);
		// The view's centre pixel is taken back through the pan and zoom to the map
		return getProjection().fromPixels(clip.width() / 2, clip.height() / 2);
	}

	/**
	 * Inputs are degrees times one million; for example, 39904200 becomes 39.9042.
	 */
	public void setMapCenter(final int microLatitude, final int microLongitude) {

		// microdegrees (E6) -> degrees
		final double latitude = microLatitude / 1E6;
		final double longitude = microLongitude / 1E6;
		
		// 动画进行中时不滚动
		if (getAnimation() == null || getAnimation().hasEnded()) {
			Log.d(TAG, "StartScroll");
			
			// The controller pans the map over 500 ms until the target is in the centre of the
			// view at the current zoom.
			controller.animateTo(new GeoPoint(latitude, longitude));
		}
	}
	
    /**
     * Per-child layout information associated with FreehandMapLayout.
     */
    public static class LayoutParams extends AbsoluteLayout.LayoutParams {
    	
    	// 位置，左上(TOP_LEFT)、正上(TOP_CENTER)、右上(TOP_RIGHT)
        public static final int TOP_LEFT = 0x1;
        public static final int TOP_CENTER = 0x2;
        public static final int TOP_RIGHT = 0x3;
        // CENTER
        public static final int CENTER_LEFT = 0x4;
        public static final int CENTER = 0x5;
        public static final int CENTER_RIGHT = 0x6;
        // 底部
        public static final int BOTTOM_LEFT = 0x7;
        public static final int BOTTOM_CENTER = 0x8;
        public static final int BOTTOM_RIGHT = 0x9;
        
        /** 地理坐标 */
        public GeoPoint geoPoint;
        /** 显示位置方式 */
        public int alignment;
        /** X轴偏移量 */
        public int offsetX;
        /** Y轴偏移量 */
        public int offsetY;
    	
        /**
         * The offsets go to the AbsoluteLayout x/y and are also kept as offsetX/offsetY, which
         * onLayout adds after alignment. A null geoPoint becomes (0,0).
         */
        public LayoutParams(int width, int height, GeoPoint geoPoint, int alignment, int offsetX0, int offsetY0) {
        	// AbsoluteLayout似乎是用于XY地图模式地理坐标的，此处同时加偏移坐标做备用
            super(width, height, offsetX0, offsetY0);
            
            // 地理位置
            if(geoPoint != null){
            	this.geoPoint = geoPoint;
            }
            else{
            	this.geoPoint = new GeoPoint(0,0);
            }
            
            // 位置
            this.alignment = alignment;
            
            // X,Y轴偏移量
            this.offsetX = offsetX0;
            this.offsetY = offsetY0;
        }

        /**
         * Defaults to BOTTOM_CENTER with zero offsets, so the child's bottom centre sits on the
         * point, as a pin marker would.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            this.geoPoint = new GeoPoint(0,0);
            this.alignment = BOTTOM_CENTER;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            this.geoPoint = new GeoPoint(0,0);
            this.alignment = BOTTOM_CENTER;
        }
    }
    
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        
        Point mPoint = new Point();

        for (int i = 0; i < count; i++) {
          View child = getChildAt(i);
          if (child.getVisibility() != GONE) {
            // Every child carries FreehandMapLayout.LayoutParams; addView converts other params
            // through generateLayoutParams.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // child width and height
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            
            // A new Projection per child, each reading the current matrix.
            getProjection().toMapPixels(lp.geoPoint, mPoint);
            
            int x = mPoint.x;
            int y = mPoint.y;
            
            int childLeft = x, childTop = y;

            // Example for BOTTOM_CENTER: a 40x60 child at point (200,300) with no padding gets
            // left=180 and top=240.
            switch (lp.alignment) {
	            case LayoutParams.TOP_LEFT:
	            	childLeft = getPaddingLeft() + x;
	            	childTop = getPaddingTop()+ y;
	            	break;
	            case LayoutParams.TOP_CENTER:
	            	childLeft = getPaddingLeft() + x - childWidth/2;
	            	childTop = getPaddingTop()+ y;
	            	break;
	            case LayoutParams.TOP_RIGHT:
	            	childLeft = getPaddingLeft() + x - childWidth;
	            	childTop = getPaddingTop()+ y;
	            	break;
	            case LayoutParams.CENTER_LEFT:
	            	childLeft = getPaddingLeft() + x;
	            	childTop = getPaddingTop()+ y - childHeight/2;
	            	break;
	            case LayoutParams.CENTER:
	            	childLeft = getPaddingLeft() + x - childWidth/2;
	            	childTop = getPaddingTop()+ y - childHeight/2;
	            	break;
	            case LayoutParams.CENTER_RIGHT:
	            	childLeft = getPaddingLeft() + x - childWidth;
	            	childTop = getPaddingTop()+ y - childHeight/2;
	            	break;
	            case LayoutParams.BOTTOM_LEFT:
	            	childLeft = getPaddingLeft() + x;
	            	childTop = getPaddingTop()+ y - childHeight;
	            	break;
	            case LayoutParams.BOTTOM_CENTER:
	            	childLeft = getPaddingLeft() + x - childWidth/2;
	            	childTop = getPaddingTop()+ y - childHeight;
	            	break;
	            case LayoutParams.BOTTOM_RIGHT:
	            	childLeft = getPaddingLeft() + x - childWidth;
	            	childTop = getPaddingTop()+ y - childHeight;
	            	break;
	            // An unknown alignment leaves the child's top-left corner on the point, without
	            // padding.
	            default:
	            	break;
            }
            
            childLeft = childLeft + lp.offsetX;
            childTop = childTop + lp.offsetY;
           
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
          }
        }
    }
	
	/**
	 * Rejects params of another type or a view that is not a child. setLayoutParams then requests
	 * a new layout, which moves the child to its new point.
	 */
	public void updateViewLayout(View view, LayoutParams layoutParams){
        if (!checkLayoutParams(layoutParams)) {
            throw new IllegalArgumentException("Invalid LayoutParams supplied to "
            + FreehandMapLayout.this);
        }
        if (view.getParent() != this) {
            throw new IllegalArgumentException(
                "Given view not a child of " + FreehandMapLayout.this);
        }
        view.setLayoutParams(layoutParams);
	}
	
	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
	
	/**
     * Returns the middle point between two points.
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers, used as the pinch pivot.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2f, y / 2f);
    }
    
    /**
     * Calculates the distance between two points.
     */
    private float spacing(MotionEvent event) {
        // Distance between the first two pointers; for example, offsets 3 and 4 give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        float ret = FloatMath.sqrt(x * x + y * y);
        return ret;
    }
	    
	/**
	 * 检测当前的缩放、移动是否在范围内
	 * 
	 * @param matrix
	 * @return
	 */
	private boolean checkRange(Matrix matrix){
		float[] values = new float[10];  
		matrix.getValues(values);
	    
		// 获取缩放比
		float scale = values[Matrix.MSCALE_X];
	    
	    boolean isRange = scale >= this.min_zoomlevel && scale <= this.max_zoomlevel;
	    if(isRange){
	    	// 地图应该绘制的范围
	    	Rect rect = new Rect();
	    	rect.right = (int) (map.getWidth() * scale);
	    	rect.bottom = (int) (map.getHeight() * scale);
	    	
	    	Rect clip = new Rect();
	    	getScreenRect(clip);
	    	
	    	// Projection reads the field matrix, which is the same object onTouch passes in.
	    	Projection prj = getProjection();
	    	
	    	Point lt = prj.toPixels(map.getLeftTop(), null);
	    	Point rb = prj.toPixels(map.getRightBottom(), null);

	    	// For example, in a 480-wide view, lt.x=500 means the whole map lies to the right of
	    	// the view, so the move is rejected.
	    	isRange = lt.x <= clip.width() && lt.y <= clip.height() && rb.x >=0 && rb.y>= 0;
	    }
	    return isRange;
	}
	
    /**
     * 像素与经纬度坐标转换
     */
    public class Projection implements IProjection{
    	
    	/**
    	 * Copied from the matrix when the projection is built; they do not follow later changes.
    	 */
    	private float offsetX,offsetY;
    	private float scale;
    	
		final Rect worldSize = axis.mapSize(zoomScale);
		/**
		 * The layout's bounds as they were when the projection was created.
		 */
		private final Rect mScreenRectProjection = FreehandMapLayout.this.getScreenRect(null);
		
		private Projection(){
    		init();
    	}
		
		public float getZoomLevel(){
			return scale;
		}
		
		public Rect getScreenRect(){
			return mScreenRectProjection;
		}

		public IGeoPoint fromPixels(float x, float y) {
        	Point p = recoveryPoint(x, y);
        	return axis.pixelXYToLatLong(p.x, p.y, null);
        }
	
		public Point fromMapPixels(int x, int y, Point reuse) {
			final Point out = reuse != null ? reuse : new Point();
			out.set(x, y);
			out.offset((int)this.offsetX, (int)this.offsetY);
			return out;
		}
		
		public Point recoveryPoint(Point p){
			return recoveryPoint(p.x, p.y);
		}
		
    	/**
    	 * Reverses toMapPixels by removing the offset and then dividing by the scale, truncating
    	 * to int. For example, offset 100, scale 2 and x=300 give (300-100)/2=100.
    	 */
    	public Point recoveryPoint(float x, float y){
    		x = x - offsetX;
    		y = y - offsetY;
    		x = x / scale;
    		y = y / scale;
    		return new Point((int)x, (int)y);
    	}
    	
        @Override
        public Point toPixels(IGeoPoint in, Point out) {
        	return toMapPixels(in, out);
        }
        
		/**
		 * Scales the coordinate-system pixel, then adds the offset. For example, (100,50) at scale
		 * 2 with offset (30,-20) becomes (230,80).
		 */
		public Point toMapPixels(IGeoPoint in, Point reuse) {
			Point out = reuse != null ? reuse : new Point();
			
			// microdegrees (E6) -> degrees
			double latitude = in.getLatitudeE6() / 1E6;
	        double longitude = in.getLongitudeE6() / 1E6;
			
			final Point p = axis.latLongToPixelXY(latitude, longitude, null);
			
			// If either coordinate is -1, the axis point is returned unchanged and reuse is left
			// untouched.
			if(p.x != -1 && p.y != -1){
				if(this.scale != 1){
					p.x = (int) (this.scale * p.x);
					p.y = (int) (this.scale * p.y);
				}
				out.set(p.x, p.y);
				out.offset((int)this.offsetX, (int)this.offsetY);
			}
			else{
				out = p;
			}
			
			return out;
		}
		
		@Override
		public IGeoPoint fromPixels(int x, int y) {
			return this.fromPixels((float)x, (float)y);
		}
		
		/**
		 * Reads translation and x-scale only, which treats the scale as equal on both axes.
		 */
		private void init(){
			float[] values = new float[10];
			matrix.getValues(values);  
	        offsetX = values[Matrix.MTRANS_X];  
	        offsetY = values[Matrix.MTRANS_Y];  
	        scale = values[Matrix.MSCALE_X];
		}

    }

}
