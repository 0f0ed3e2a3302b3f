/*
 * Lays its children side by side at the layout's own width and scrolls between them: moves drag
 * the content with scrollBy, and on release a fling or a drag past half the width picks the
 * neighbouring page, which snapToScreen animates to with a Scroller driven from computeScroll.
 * curScreen changes only in snapToScreen, which then notifies the page listener.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页：子视图横向排成一页一页，左右滑动翻页。翻到某页时通知 OnViewChange；
 * 在最后一页再向左滑时通知 onLastViewMove（参数为页数，即"最后一页之后"）。
 */
public class LeadPageScrollLayout extends ViewGroup {

	public interface OnViewChangeListener {
		public void OnViewChange(int view);
	}

	public interface OnLastViewMoveListenter {
		public void onLastViewMove(int index);
	}

	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int curScreen = 0;
	private float lastMotionX;
	private float downX;
	private int touchSlop;
	private OnViewChangeListener onViewChangeListener;
	private OnLastViewMoveListenter onLastViewMoveListenter;

	public LeadPageScrollLayout(Context context) {
		this(context, null);
	}

	public LeadPageScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		onViewChangeListener = listener;
	}

	public void setOnLastViewMoveListenter(OnLastViewMoveListenter listener) {
		onLastViewMoveListenter = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Children get the parent's own specs, so each page is as wide as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page aligned after a size change by scrolling to its new offset.
		scrollTo(curScreen * MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children take no space, so later pages shift left.
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w;
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's next position and requests another frame until the
		// animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger moves horizontally beyond touch slop the layout takes the gesture;
			// shorter moves stay with the child, so taps still reach it.
			if (Math.abs(ev.getX() - downX) > touchSlop)
				return true;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touching during an animation stops it where it is, so the drag continues from there.
			if (!scroller.isFinished())
				scroller.abortAnimation();
			downX = lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second, the unit SNAP_VELOCITY 600 is compared in.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			int width = getWidth();
			// Width 480, down at 400 and up at 150 gives 250 > 240, so the swipe goes left and the
			// next page is chosen; a left swipe is checked before a right one.
			boolean toLeft = velocityX < -SNAP_VELOCITY || downX - x > width / 2;
			boolean toRight = velocityX > SNAP_VELOCITY || x - downX > width / 2;
			if (toLeft && curScreen == getChildCount() - 1) {
				// On the last page a left swipe snaps back and reports the page count, e.g. 3 for
				// three pages.
				snapToScreen(curScreen);
				if (onLastViewMoveListenter != null)
					onLastViewMoveListenter.onLastViewMove(curScreen + 1);
			} else if (toLeft) {
				snapToScreen(curScreen + 1);
			} else if (toRight && curScreen > 0) {
				snapToScreen(curScreen - 1);
			} else {
				snapToScreen(curScreen);
			}
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// Clamped to valid pages; with no children the target becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration equals the distance in ms: 480 px takes 480 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (whichScreen != curScreen) {
			curScreen = whichScreen;
			if (onViewChangeListener != null)
				onViewChangeListener.OnViewChange(curScreen);
		}
	}
}
