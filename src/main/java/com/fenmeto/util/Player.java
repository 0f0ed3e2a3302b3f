/*
 * Plays the video at the Intent's "url" extra full-screen in landscape, showing a buffering
 * percentage until it is prepared, and finishes on completion or on the back key. A Timer task
 * reads the buffer level off the main thread and posts to handler, which updates the text on the
 * Activity's thread; onPrepared clears miShowingProgress. onPause stops playback and records the
 * position, and onStart or onResume reload the URI and seek back.
 */
package com.fenmeto.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class Player extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
{
	public static final String TAG = "player";

	private VideoView mVideoView;
	private Uri mUri;
	private TextView txtPercent;
	private TextView txtLoading;
	private ProgressBar pgsLoading;

	private final int MSG_REFRESH_PERCENTAGE = 1;

	private MediaController mMediaController;
	/**
	 * Position in milliseconds from getCurrentPosition at pause; -1 or 0 means there is nothing to
	 * restore.
	 */
	private int mPositionWhenPaused = -1;
	/**
	 * True after onPause stopped playback, until onStart or onResume reloads the URI.
	 */
	private boolean mNeedsReload = false;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window myWindow = this.getWindow();
		myWindow.setFlags(flag, flag);
		setContentView(R.layout.player);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		pgsLoading = (ProgressBar) findViewById(R.id.pgsLoading);
		txtLoading = (TextView) findViewById(R.id.txtLoading);
		txtPercent = (TextView) findViewById(R.id.txtPercent);
		mVideoView = (VideoView) findViewById(R.id.videoview);

		Bundle theArgs = getIntent().getExtras();
		// The launching Intent must carry extras, or theArgs is null and getString throws.
		String name = theArgs.getString("name");
		txtLoading.setText(getString(R.string.txt_bufferring, name));
		txtPercent.setText("0%");

		String path = theArgs.getString("url");
		Log.d(TAG, path);
		mUri = Uri.parse(path);

		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		
		// The timer starts after 100ms, repeats every 1s and is cancelled in onDestroy. Its
		// task returns early once playback is prepared.
		timer = new Timer();
		timer.schedule(task, 100, 1000);

		mVideoView.setOnPreparedListener(new OnPreparedListener()
		{
			@Override
			public void onPrepared(final MediaPlayer mp)
			{
				pgsLoading.setVisibility(View.INVISIBLE);
				txtLoading.setVisibility(View.INVISIBLE);
				txtPercent.setVisibility(View.INVISIBLE);
				mVideoView.start();
				miShowingProgress = false;
			}
		});
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back shows the progress bar and finishes; other keys return false without calling super,
		// so they are reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			pgsLoading.setVisibility(View.VISIBLE);
			finish();
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2)
	{
		Log.d(TAG, "onError");
		// Returning false leaves the error unhandled, so VideoView's default error handling
		// applies.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer arg0)
	{
		Log.d(TAG, "onCompletion");
		finish();
	}

	@Override
	public void onStart()
	{
		Log.d(TAG, "onStart(): ****************************************");
		// Sets the URI on every start, which also reloads after a stop, so the flag is cleared and
		// onResume only seeks.
		mVideoView.setVideoURI(mUri);
		mNeedsReload = false;
		super.onStart();
	}

	@Override
	public void onPause()
	{
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		if (mPositionWhenPaused > 0)
		{
			mVideoView.stopPlayback();
			mNeedsReload = true;
			Log.d(TAG, "OnPause: mPositionWhenPaused = " + mPositionWhenPaused);
			Log.d(TAG, "OnPause: getDuration  = " + mVideoView.getDuration());
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Example: paused at 42000 ms, playback was stopped; the URI is reloaded unless onStart
		// already did, then playback seeks to 42000 and the position resets to -1.
		if (mPositionWhenPaused > 0)
		{
			if (mNeedsReload)
			{
				mVideoView.setVideoURI(mUri);
				mNeedsReload = false;
			}
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Stops further ticks, which would otherwise keep posting to handler after the Activity is
		// gone.
		timer.cancel();
		super.onDestroy();
	}

	private int miPercent = 0;
	private boolean miShowingProgress = true;
	/**
	 * Created on the Activity's thread, so handleMessage runs there and may touch txtPercent.
	 */
	final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_REFRESH_PERCENTAGE:
				txtPercent.setText(miPercent + "%");
				break;
			}

		}
	};
	TimerTask task = new TimerTask()
	{
		public void run()
		{
			if (!miShowingProgress)
			{
				return;
			}

			int liPercent = mVideoView.getBufferPercentage();// 0~100
			Log.d(TAG, "liPercent=" + liPercent + "%");
			// When the real buffer level has not passed the shown value, progress is faked for a
			// URI with a scheme. Below 90, a random 0 to step (10 for http, else 5) is added and
			// truncated by the compound assignment, so 88 + 0.95 × 10 = 97.5 becomes 97. From 90
			// to 98 it adds 1, so it stops at 99.
			if (liPercent <= miPercent)
			{
				String scheme = mUri.getScheme();
				if (scheme != null)
				{
					int liStep = 5;
					if (mUri.getScheme().equalsIgnoreCase("http"))
					{
						liStep = 10;
					}
					if (miPercent < 90)
					{
						miPercent += Math.random() * liStep;
					} else if (miPercent < 99)
					{
						miPercent += 1;
					}
				}
			} else
			{
				// A real level above the shown value replaces it, so the display never goes down.
				miPercent = liPercent;
			}

			handler.sendEmptyMessage(MSG_REFRESH_PERCENTAGE);
		}
	};
}
