/*
 * Starts the next activity when one is given, then finishes the current one at once; the listener
 * is never called and act must be non-null.
 */
package net.torverex.android.library.provider;

import android.app.Activity;

/**
 * 启动下一个activity后直接结束当前activity
 * 
 */
public class OnFinishedStartingDefault implements IOnFinishedStarting {

	@Override
	public void onFinishedStart(Activity act, IStartNextActivity iStartNextAct, FinishedStartingListener l) {
		if(iStartNextAct != null)
			iStartNextAct.startNextActivity(act);
		act.finish();
	}

}
