/*
 * Draws one freehand map image, fetched by URL through HandpaintCache, and transforms it with the
 * map view's matrix. The bitmap loads lazily on the first non-shadow draw and is kept until a
 * loading color changes; that change recycles it so the next draw reloads it. After a load, a set
 * download listener receives the map's HandPaint source, marked downloaded and given the cached
 * local path, plus a flag that is true when the image was not cached beforehand.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.torvomex.android.map.FreehandMap;
import com.torvomex.android.map.FreehandMapLayout;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.tools.HandpaintCache;

public class FreehandOverlay extends Overlay{

    private static final String TAG=null;

    protected final Paint mPaint = new Paint();
    private final Rect mViewPort = new Rect();

    private BitmapDrawable freehandDrawing = null;

    private String freehandDrawingUrl;
    private FreehandMap map;

    private int mLoadingBackgroundColor = Color.rgb(216, 208, 208);
    private int mLoadingLineColor = Color.rgb(200, 192, 192);

    private OnDownloadListener onDownloadListener;

    public FreehandOverlay(FreehandMap map, Context ctx) {
        super(ctx);
        this.map=map;
        String freehandMapUrl = map.getUrl();
        // The URL is required here because every later load fetches the image by it.
        if (freehandMapUrl == null)
            throw new IllegalArgumentException("You must pass a valid Freehand URL to the FreehandDrawings overlay.");
        this.freehandDrawingUrl = freehandMapUrl;
    }


    @Override
    public void onDetach(final FreehandMapLayout mapView) {
        freehandDrawingUrl=null;
    }

    public void setAlpha(final int a){
        mPaint.setAlpha(a);
    }

    public int getMinimumZoomLevel(){
        return 1;
    }

    public int getMaximumZoomLevel(){
        return 10;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }


    @Override protected void draw(final Canvas c, final FreehandMapLayout mapView, final boolean shadow) {

        if (!shadow) {
            Matrix m=mapView.getMatrix();
            // Loading runs outside the try, so only OutOfMemoryError is absorbed during loading.
            // If that happens the field stays null, the draw below fails inside the catch, and the
            // next frame retries the load.
            getLoadingFreehandDrawing();    //get loading freehand drawing from local cache
            try {
                freehandDrawing.setBounds(0, 0, freehandDrawing.getIntrinsicWidth(), freehandDrawing.getIntrinsicHeight());
                // The view matrix maps image pixels to the screen, so pan and zoom apply to the
                // whole bitmap in one call.
                c.drawBitmap(freehandDrawing.getBitmap(), m, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public int getLoadingBackgroundColor() {
        return mLoadingBackgroundColor;
    }

    public void setLoadingBackgroundColor(final int pLoadingBackgroundColor) {
        // Only an actual change clears the bitmap, so setting the same color does not force a
        // reload.
        if (mLoadingBackgroundColor != pLoadingBackgroundColor) {
            mLoadingBackgroundColor = pLoadingBackgroundColor;
            clearLoadingFreehandDrawing();
        }
    }

    public int getLoadingLineColor() {
        return mLoadingLineColor;
    }

    public void setLoadingLineColor(final int pLoadingLineColor) {
        if (mLoadingLineColor != pLoadingLineColor) {
            mLoadingLineColor = pLoadingLineColor;
            clearLoadingFreehandDrawing();
        }
    }

    /**
     * Loads the freehand drawing through the cache once and notifies the download listener.
     */
    private Drawable getLoadingFreehandDrawing() {
        // A background color of 0 turns loading off and leaves the drawable null.
        if (freehandDrawing == null && mLoadingBackgroundColor != 0) {
            try {
            	//图片加载
            	HandpaintCache cache = HandpaintCache.getInstance();
            	// exists is checked before getImage, so isLocal describes the cache before this
            	// load, and the listener gets the inverse as isWeb.
            	boolean isLocal=HandpaintCache.exists(freehandDrawingUrl);
            	Bitmap bitmap = cache.getImage(freehandDrawingUrl);
                freehandDrawing = new BitmapDrawable(bitmap);
                
                if(onDownloadListener!=null){
                    HandPaint hp=map.getSource();
                    hp.setDownloaded(true);
                    hp.setFile_url(cache.getImageLocalUrl(freehandDrawingUrl));
                	onDownloadListener.onFinished(hp,isLocal?false:true);
                }
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "OutOfMemoryError getting loading FreehandDrawing");
                System.gc();
            }
        }
        return freehandDrawing;
    }

    private void clearLoadingFreehandDrawing() {
        // The field is cleared before the old bitmap is recycled, so the next draw reloads instead
        // of using a recycled bitmap.
        final BitmapDrawable oldFreehandDrawing = freehandDrawing;
        freehandDrawing = null;
        if (oldFreehandDrawing != null) {
            oldFreehandDrawing.getBitmap().recycle();
        }
    }
    /**
     * 下载手绘图完成之后的回调接口，用于更新相关数据。
     */
    public static interface OnDownloadListener {
    	public abstract void onFinished(HandPaint hp,boolean isWeb);
    }

}
