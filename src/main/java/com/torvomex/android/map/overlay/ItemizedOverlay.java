/*
 * Keeps its own list of items, filled from createItem by populate(); a subclass must call populate
 * after its data changes, or drawing and hit tests keep using the old items. Drawing walks the
 * list forward and hit testing walks it backward, so the marker drawn on top is the one a touch
 * picks. Both skip items outside the map and place the marker's bounds relative to the item's
 * projected pixel. The touch handler keeps the pressed index between events, so a click needs a
 * down and an up on the same item.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torvomex.android.map.FreehandMapLayout;
import com.torvomex.itravel.map.MarkerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上绘制一组数据项的标记(手绘图范围外的不绘制)，并在onTouchEvent中检测对标记的点击：
 * 按下和抬起落在同一标记上且手指几乎未移动时，通知OnFocusChangeListener并消费该次抬起事件；
 * 按下与移动事件不消费，地图照常拖动。
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay implements
		Overlay.Snappable {

	private final Drawable mDefaultMarker;
	private final List<Item> mInternalItemList = new ArrayList<Item>();
	private OnFocusChangeListener<Item> mOnFocusChangeListener;
	/**
	 * The platform's density-scaled touch slop; a drift beyond it on either axis cancels the
	 * press.
	 */
	private final int mTouchSlop;

	private final Point mTempPoint = new Point();
	private final Rect mTempRect = new Rect();
	/**
	 * The index under the last ACTION_DOWN, or -1 when no press is pending.
	 */
	private int mPressedIndex = -1;
	private float mDownX, mDownY;

	public ItemizedOverlay(final Drawable defaultMarker, final Context ctx) {
		super(ctx);
		if (defaultMarker == null) {
			throw new IllegalArgumentException("You must pass a default marker to ItemizedOverlay.");
		}
		this.mDefaultMarker = MarkerHelper.boundCenterBottom(defaultMarker);
		this.mTouchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
	}

	/**
	 * 子类按序号创建数据项，由populate()调用
	 */
	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * 数据变化后调用，从子类重新读取全部数据项
	 */
	protected final void populate() {
		final int size = size();
		mInternalItemList.clear();
		for (int i = 0; i < size; i++) {
			mInternalItemList.add(createItem(i));
		}
		// A pending index may no longer point at the same item after the list is rebuilt.
		mPressedIndex = -1;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener<Item> l) {
		this.mOnFocusChangeListener = l;
	}

	/**
	 * 按加入顺序绘制，后加入的标记在上层
	 */
	@Override
	public void draw(final Canvas canvas, final FreehandMapLayout mapView, final boolean shadow) {
		if (shadow) {
			return;
		}
		final FreehandMapLayout.Projection pj = mapView.getProjection();
		for (int i = 0; i < mInternalItemList.size(); i++) {
			final Item item = mInternalItemList.get(i);
			if (!mapView.getMap().hitTest(item.getPoint())) {
				continue;
			}
			final Point p = pj.toMapPixels(item.getPoint(), mTempPoint);
			final Drawable marker = getMarker(item);
			canvas.save();
			// Translating to the item pixel means the marker's own bounds set its offset from the
			// point.
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	private Drawable getMarker(final Item item) {
		// Items are always asked for state 0; a null marker falls back to the default.
		final Drawable marker = item.getMarker(0);
		return marker != null ? marker : mDefaultMarker;
	}

	/**
	 * @return 屏幕坐标(x,y)处最上层标记的序号，没有则为-1
	 */
	private int hitTest(final float x, final float y, final FreehandMapLayout mapView) {
		final FreehandMapLayout.Projection pj = mapView.getProjection();
		// Searching backward finds the last-drawn, topmost marker first.
		for (int i = mInternalItemList.size() - 1; i >= 0; i--) {
			final Item item = mInternalItemList.get(i);
			if (!mapView.getMap().hitTest(item.getPoint())) {
				continue;
			}
			final Point p = pj.toMapPixels(item.getPoint(), mTempPoint);
			// The bounds are relative to the item pixel; bounds (-10, -30, 10, 0) at (100, 200)
			// become (90, 170, 110, 200) on screen.
			mTempRect.set(getMarker(item).getBounds());
			mTempRect.offset(p.x, p.y);
			if (mTempRect.contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event, final FreehandMapLayout mapView) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mPressedIndex = hitTest(mDownX, mDownY, mapView);
			// Returning false leaves the down event to the map, so dragging still starts.
			return false;
		case MotionEvent.ACTION_POINTER_DOWN:
		// A second finger or a cancel abandons the pending click.
		case MotionEvent.ACTION_CANCEL:
			mPressedIndex = -1;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > mTouchSlop
					|| Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mPressedIndex = -1;
			}
			return false;
		case MotionEvent.ACTION_UP: {
			// Clearing the index before the callback means the next gesture starts fresh even if
			// the listener throws.
			final int pressed = mPressedIndex;
			mPressedIndex = -1;
			// The release must land on the same item index that the press hit.
			if (pressed != -1 && pressed == hitTest(event.getX(), event.getY(), mapView)) {
				if (mOnFocusChangeListener != null) {
					mOnFocusChangeListener.onFocusChanged(this, mInternalItemList.get(pressed));
				}
				// The event is consumed even when no listener is set.
				return true;
			}
			return false;
		}
		default:
			return false;
		}
	}

	/**
	 * 数据项被点击(获得焦点)时的回调
	 */
	public static interface OnFocusChangeListener<T extends OverlayItem> {
		void onFocusChanged(ItemizedOverlay<T> overlay, T newFocus);
	}
}
