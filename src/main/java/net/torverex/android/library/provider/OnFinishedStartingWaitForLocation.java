/*
 * Delays leaving the current activity until the first location fix is reported. A background task
 * polls the static flag service.bSuccess once a second. On success it starts the next activity and
 * finishes the current one. After sixty seconds without success it shows a dialog that either
 * retries with a fresh task or quits the process. The listener hears onStart before polling and
 * onFinished with the result code afterwards.
 */
package net.torverex.android.library.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import net.torverex.android.library.service.service;

/**
 * 需要等待第一次定位结束
 *
 */
public class OnFinishedStartingWaitForLocation implements IOnFinishedStarting {

	@Override
	public void onFinishedStart(Activity act, IStartNextActivity iStartNextAct, FinishedStartingListener l) {
		new WaitLocationTask(act, iStartNextAct, l).execute();
	}
	
	class WaitLocationTask extends AsyncTask<Integer, Integer, Integer>
	{
		
		private IStartNextActivity iStartNextAct = null;
		private Activity mAct = null;
		private FinishedStartingListener mListener = null;
		
		//定位成功
		private final static int LOCATION_SUCCESS = 0;
		//定位超时
		private final static int LOCATION_TIMEOUT = -1;
		//轮循超时时间
		private final static int LOCATION_WAIT_TIME = 60 * 1000;
		
		
		/**
		 * Start of the wait, set in onPreExecute on the UI thread before doInBackground runs, so
		 * the sixty-second limit counts from task launch.
		 */
		private long mTime;
		
		
		public WaitLocationTask(Activity act, IStartNextActivity i, FinishedStartingListener l)
		{
			iStartNextAct = i;
			mAct = act;
			mListener = l;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			while(!service.bSuccess)
			{
				// For example, a task launched at t=0 exceeds 60000 ms at the check near t=61000
				// and returns -1. An interrupted sleep is only logged, and polling goes on.
				if(System.currentTimeMillis() - mTime > LOCATION_WAIT_TIME)
				{
					return LOCATION_TIMEOUT;
				}
				else
				{
					//等1S钟
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return LOCATION_SUCCESS;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(mListener != null)
				mListener.onFinished(result);
			//定位成功
			if(result.intValue() == LOCATION_SUCCESS)
			{
				if(iStartNextAct != null)
					iStartNextAct.startNextActivity(mAct);
				mAct.finish();
			}
			//定位超时
			else
			{
				// Skipping here keeps a dialog from being attached to an activity that is already
				// going away.
				if(mAct.isFinishing())
					return;
				AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
				builder.setIcon(android.R.drawable.ic_menu_more);
				builder.setTitle("提示");
				builder.setMessage("定位失败");
				builder.setCancelable(false);
				builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dlg, int arg1) {        	
		        	// An AsyncTask runs only once, so a retry builds a new task with the same
		        	// activity, starter and listener. That restarts the sixty-second clock and
		        	// calls onStart again.
		        	new WaitLocationTask(mAct, iStartNextAct, mListener).execute();
		        	dlg.dismiss();
		        }
				});
				builder
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dlg, int which) {
		            
		            	mAct.finish();
		            	// Cancelling finishes the activity and then ends the whole process.
		            	System.exit(0);
		            	dlg.dismiss();
		            }
		        });
				builder.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mListener != null)
				mListener.onStart();
			mTime = System.currentTimeMillis();
		}
		
	}

}
