/*
 * Keeps the map's overlays in a list, plus one background overlay held apart from it, and routes
 * drawing and input to them. The list is a copy-on-write array, so each loop here walks a
 * snapshot, and overlays added or removed during a draw or an event are seen only on the next
 * pass. Drawing paints the background first and then the list from index 0 upward, so later
 * overlays appear on top. Input goes the other way through overlaysReversed, top overlay first,
 * and most handlers stop at the first overlay that returns true.
 */
package com.torvomex.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torvomex.android.map.FreehandMapLayout;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The collection of {@link Overlay} objects for a {@link FreehandMapLayout}
 */
public class OverlayManager extends AbstractList<Overlay> {

	/**
	 * Backing store for every List operation of this class; the get, size, add, remove and set
	 * overrides delegate straight to it, which is all AbstractList needs to act as a modifiable
	 * list.
	 */
	private final CopyOnWriteArrayList<Overlay> mOverlayList;
	
	public OverlayManager(final FreehandOverlay bgOverlay) {
		setBackgroundOverlay(bgOverlay);
		mOverlayList = new CopyOnWriteArrayList<Overlay>();
	}
	
	@Override
	public Overlay get(int index) {
		return this.mOverlayList.get(index);
	}

	@Override
	public int size() {
		return this.mOverlayList.size();
	}

	@Override
	public void add(int index, Overlay element) {
		this.mOverlayList.add(index, element);
	}

	@Override
	public Overlay remove(int index) {
	    return mOverlayList.remove(index);
	}

	@Override
	public Overlay set(int index, Overlay element) {
		return this.mOverlayList.set(index, element);
	}

	/**
	 * May be null, and onDraw and onDetach check for that. It is drawn beneath the list but takes
	 * no part in key, touch or gesture dispatch.
	 */
	private FreehandOverlay mBackgroundOverlay;

	public FreehandOverlay getBackgroundOverlay() {
		return mBackgroundOverlay;
	}

	public void setBackgroundOverlay(final FreehandOverlay overlay) {
		mBackgroundOverlay = overlay;
	}
	
	/**
	 * Each call to iterator() starts a new list iterator at the end of the list and walks backward
	 * with previous(), so the last-added overlay comes first; for example, overlays [A, B, C]
	 * yield C, B, A.
	 */
	public Iterable<Overlay> overlaysReversed() {
		return new Iterable<Overlay>() {
            @Override
            public Iterator<Overlay> iterator() {
                final ListIterator<Overlay> i = OverlayManager.this.mOverlayList.listIterator(OverlayManager.this.mOverlayList.size());
                return new Iterator<Overlay>() {
                    @Override
                    public boolean hasNext() {
                        return i.hasPrevious();
                    }
                    @Override
                    public Overlay next() {
                        return i.previous();
                    }
                    @Override
                    public void remove() {
                        i.remove();
                    }
                };
            }
        };
	}

	/**
	 * Disabled overlays are skipped, and each enabled overlay is drawn once with shadow set to
	 * false.
	 */
	public void onDraw(final Canvas c, final FreehandMapLayout mapView) {
		if (mBackgroundOverlay != null && mBackgroundOverlay.isEnabled()) {
            mBackgroundOverlay.draw(c, mapView, false);
		}

		for (Overlay overlay: this.mOverlayList) {
			if (overlay.isEnabled()) {
				if (overlay instanceof ItemizedOverlay){
			    	ItemizedOverlay io = (ItemizedOverlay)overlay;
					io.draw(c, mapView, false);
			    } else {
					overlay.draw(c, mapView, false);
			    }
			}
		}
	}

	/**
	 * Detaches the background first, then the list overlays from top to bottom; every overlay is
	 * told, whether it is enabled or not.
	 */
	public void onDetach(final FreehandMapLayout mapView) {
		if (mBackgroundOverlay != null) {
			mBackgroundOverlay.onDetach(mapView);
		}
		for (Overlay overlay: overlaysReversed()) {
			overlay.onDetach(mapView);
		}
	}

	/**
	 * Offers the key to overlays from the top down and returns true as soon as one consumes it, so
	 * lower overlays never see a consumed key; false means none did.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event, final FreehandMapLayout mapView) {
        for (Overlay overlay: overlaysReversed()) {
            if (overlay.onKeyDown(keyCode, event, mapView)) {
                return true;
            }
        }
		return false;
	}

	public boolean onKeyUp(final int keyCode, final KeyEvent event, final FreehandMapLayout mapView) {
        for (Overlay overlay: overlaysReversed()) {
            if (overlay.onKeyUp(keyCode, event, mapView)) {
                return true;
            }
        }
		return false;
	}

	/**
	 * Touch events follow the same rule as keys: top-down, and the first overlay that consumes the
	 * event wins.
	 */
	public boolean onTouchEvent(final MotionEvent event, final FreehandMapLayout mapView) {
        for (Overlay overlay: overlaysReversed()) {
            if (overlay.onTouchEvent(event, mapView)) {
                return true;
            }
        }
		return false;
	}

	public boolean onTrackballEvent(final MotionEvent event, final FreehandMapLayout mapView) {
        for (Overlay overlay: overlaysReversed()) {
            if (overlay.onTrackballEvent(event, mapView)) {
                return true;
            }
        }
		return false;
	}

	/**
	 * Only overlays implementing Overlay.Snappable are asked; the others are passed over without
	 * ending the search.
	 */
	public boolean onSnapToItem(final int x, final int y, final Point snapPoint, final FreehandMapLayout mapView) {
        for (Overlay overlay: overlaysReversed()) {
            if (overlay instanceof Overlay.Snappable && ((Overlay.Snappable)overlay).onSnapToItem(x, y, snapPoint, mapView)) {
                return true;
            }
        }
		return false;
	}

	 public boolean onDoubleTap(MotionEvent e, FreehandMapLayout mapView) {
		 for (Overlay overlay: overlaysReversed()) {
	            if (overlay.onDoubleTap(e, mapView)) {
	                return true;
	            }
	        }
			return false;
	    }

	    /**
	     * Notified when a double-tap occurs. Triggered on the {@link MotionEvent#ACTION_UP} event
	     * of the 2nd tap of the double-tap and all subsequent taps until the finger is lifted.
	     *
	     * @param e the motion event that specifies the on-down event.
	     * @return true if the event is consumed, false if the event should continue to propagate.
	     */
	    public boolean onDoubleTaevent(MotionEvent e, FreehandMapLayout mapView) {
	    	 // Forwards to each overlay's onDoubleTap, top first, exactly as onDoubleTap above
	    	 // does.
	    	 for (Overlay overlay: overlaysReversed()) {
		            if (overlay.onDoubleTap(e, mapView)) {
		                return true;
		            }
		        }
				return false;
	    }

	    /**
	     * Notified when a single-tap occurs. <br><br> Unlike
	     * {@link android.view.GestureDetector.OnGestureListener#onSingleTapUp(MotionEvent)}, this will only be
	     * called after the detector is confident that the user's first tap is not followed by a
	     * second tap leading to a double-tap gesture.
	     *
	     * @param e the motion event that specifies the on-down event.
	     * @return true if the event is consumed, false if the event should continue to propagate.
	     */
	    public boolean onSingleTapConfirmed(MotionEvent e, FreehandMapLayout mapView) {
	    	 for (Overlay overlay: overlaysReversed()) {
		            if (overlay.onSingleTapConfirmed(e, mapView)) {
		                return true;
		            }
		        }
				return false;
	    }

	/**
	 * Consuming the down event here keeps overlays lower in the list from seeing it; each later
	 * gesture callback is dispatched on its own.
	 */
	public boolean onDown(MotionEvent event, FreehandMapLayout mapView) {
		 for (Overlay overlay: overlaysReversed()) {
		        if (overlay.onDown(event, mapView)) {
		            return true;
		        }
		    }
			return false;
	}

	
	/**
	 * Fling velocities are passed unchanged to each overlay until one returns true.
	 */
	public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX, final float velocityY, final FreehandMapLayout mapView) {
        for (Overlay overlay: overlaysReversed()) {
            if (overlay.onFling(event1, event2, velocityX, velocityY, mapView)) {
                return true;
            }
        }
        
		return false;
	}

	
	public boolean onLongPress(final MotionEvent event, final FreehandMapLayout mapView) {
		 for (Overlay overlay: overlaysReversed()) {
		        if (overlay.onLongPress(event, mapView)) {
		            return true;
		        }
		    }
			return false;
	}

	
	public boolean onScroll(final MotionEvent event1, final MotionEvent event2, final float pDistanceX, final float pDistanceY, final FreehandMapLayout mapView) {
		 for (Overlay overlay: overlaysReversed()) {
		        if (overlay.onScroll(event1, event2, pDistanceX, pDistanceY, mapView)) {
		            return true;
		        }
		    }
			return false;
	}

	
	/**
	 * No overlay can consume a show-press, so every overlay in the list is notified, top first.
	 */
	public void onShowPress(final MotionEvent event, final FreehandMapLayout mapView) {
		for (Overlay overlay: overlaysReversed()) {
	        overlay.onShowPress(event, mapView);
		}
	}

	
	public boolean onSingleTapUp(final MotionEvent event, final FreehandMapLayout mapView) {
		 for (Overlay overlay: overlaysReversed()) {
		        if (overlay.onSingleTapUp(event, mapView)) {
		            return true;
		        }
		    }
			return false;
	}
}
