/*
 * Defines what the current activity does once it launches the next one. The listener hears when
 * that work begins and what result it produced.
 */
package net.torverex.android.library.provider;

import android.app.Activity;

/**
 * 调用下一个activity后，当前的activity应该如何处理
 * 这个接口代表着将要进入的新activity对当前activity的一种期望
 */
public interface IOnFinishedStarting {
	
	public interface FinishedStartingListener {
		
		/**
		 * The wait-for-location implementation passes 0 on success and -1 on timeout.
		 */
		void onFinished(Object result);
		
		void onStart();
	}
	
	public void onFinishedStart(Activity act, IStartNextActivity iStartNextAct,
			FinishedStartingListener l);
	
}
