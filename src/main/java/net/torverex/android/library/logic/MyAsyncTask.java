/*
 * Adds a cancel flag, separate from AsyncTask's own cancellation, that subclasses poll through
 * isRunning.
 */
package net.torverex.android.library.logic;

import android.os.AsyncTask;

abstract public class MyAsyncTask extends AsyncTask<Object, Object, Object> {
	private boolean m_canceled=false;

	public void cancelTask(){
		m_canceled=true;
	}
	
	public boolean isRunning() {
		return !m_canceled;
	}

}
