/*
 * Runs a timed progress dialog: after show, a Runnable posted on the ProgressBar advances it by
 * m_step and reposts itself until the maximum is reached or the dialog is hidden, so the bar fills
 * in about m_time seconds. Layout, bar id, maximum, start progress and time must be set before the
 * first show, because onCreate reads them to find and set up the bar, and show starts the timer
 * only if that bar was found.
 */
package net.torverex.android.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import net.torverex.android.library.R;

public class DialogTimerProgress extends Dialog {
	
	private int		m_resLayout = 0;
	private int		m_idProgressBar = 0;
	private int		m_maxProgress = 100;
	private int		m_progress = 0;
	private ProgressBar	 m_progressBar = null;
	private OnProgressUpdateListener m_l = null;
	private int		m_time = 0;
	private int		m_step = 1;
	
	public interface OnProgressUpdateListener {
		void onProgressUpdate(int progress);
	}
	
	private class	updateProgress implements Runnable {
		@Override
		public void run() {
			int		oldProgress = m_progressBar.getProgress();
			int		newProgress = oldProgress + m_step;
			
			if (m_maxProgress < newProgress)
				newProgress = m_maxProgress;
			m_progressBar.setProgress(newProgress);
			if (m_l != null)
				m_l.onProgressUpdate(newProgress);
			// Stops rescheduling once the bar is full or after the dialog is dismissed, so a
			// hidden dialog stops posting.
			if (m_maxProgress <= newProgress || !isShowing())
				return;
			// The last step is clamped to what remains; the delay is the per-unit time times the
			// step: m_time 10, max 100, step 1 gives 10*1000/100*1 = 100 ms per tick. The division
			// is integer, so m_time 1 with max 300 gives 3 ms.
			int i = (m_step < m_maxProgress - newProgress) ? m_step : (m_maxProgress - newProgress);
			m_progressBar.postDelayed(this, m_time*1000/m_maxProgress * i);
		}
	}

	public DialogTimerProgress(Context context) {
		super(context, R.style.CustomProgressDialog);
		setCancelable(false);
	}
	
	public DialogTimerProgress(Context context, boolean cancelable, int layout) {
		super(context, R.style.CustomProgressDialog);
		this.setCancelable(cancelable);
		m_resLayout = layout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(m_resLayout);
		// Zero, the default, means no bar id was set; the bar then stays null and show starts no
		// timer.
		if (m_idProgressBar > 0) {
			m_progressBar = (ProgressBar)this.findViewById(m_idProgressBar);
			if (m_progressBar != null) {
				m_progressBar.setMax(m_maxProgress);
				m_progressBar.setProgress(m_progress);
			}
		}
	}

	public void setLayout(int res) {
		m_resLayout = res;
	}
	
	public void setProgressBarId(int res) {
		m_idProgressBar = res;
	}
	
	public void setOnProgressUpdateListener(OnProgressUpdateListener l) {
		m_l = l;
	}
	
	public void setMaxProgress(int max) {
		m_maxProgress = max;
	}
	
	public void setProgress(int progress) {
		m_progress = progress;
	}
	
	public void show() {
		// Dialog.show runs onCreate on first use, so the bar is found before the null check below.
		super.show();
		if (m_progressBar != null) {
			m_progressBar.setProgress(m_progress);
			int i = m_step < (m_maxProgress - m_progress) ? m_step : (m_maxProgress - m_progress);
			m_progressBar.postDelayed(new updateProgress(),  m_time*1000/m_maxProgress * i);
		}
	}
	
	public void setTime(int t) {
		m_time = t;
	}
	
	public int getTime() {
		return m_time;
	}
}
