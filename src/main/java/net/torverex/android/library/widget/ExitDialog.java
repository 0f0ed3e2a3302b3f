/*
 * Builds and shows an exit confirmation AlertDialog for an Activity held through a WeakReference.
 * Confirming moves the task to the back, shows an exiting message, calls vsapi.stop() on a new
 * thread, stops the service and queues MSG_EXIT_APP, which finishes the Activity and calls
 * System.exit(0). Whichever comes first, the end of the stop thread or the 3000 ms timeout, ends
 * the process. Whether a button tap closes the dialog is controlled by writing the dialog's
 * mShowing field through reflection.
 */
package net.torverex.android.library.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenmeto.jni.vsapi;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import net.torverex.android.library.R;
import net.torverex.android.library.service.service;
import net.torverex.android.library.util.ProjectConfig;

public class ExitDialog {

	private AlertDialog.Builder		builder;
	private AlertDialog	dlg = null;

	/**
	 * Milliseconds to wait for vsapi.stop() before exiting anyway.
	 */
	private static final int	MSG_VSAPI_STOP_MAX_TIME = 3000;
	private static final int	MSG_EXIT_APP = 1000;
	
	private WeakReference<Activity>	m_activity = null;
	
	private boolean isExiting = false;// 退出过程中不允许取消对话框
	private Handler	exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case MSG_EXIT_APP:
			{
				Activity act = m_activity.get();

				if (act != null)
					act.finish();
				System.exit(0);
				break;
			}
			}
		}
	};

	public ExitDialog(Activity act) {
		m_activity = new WeakReference<Activity>(act);
	}
	
	public void setCanClose(boolean canClose) {
		if (dlg != null) { 
			try {
				// Writes Dialog's mShowing: false makes the dialog treat itself as already hidden,
				// so a button tap does not dismiss it; true lets the next cancel go through.
				Field field = dlg.getClass().getSuperclass().getDeclaredField("mShowing"); 
				field.setAccessible(true); 
				//修改mShowing变量，控制点击按钮后对话框是否关闭
				field.set(dlg, canClose);
				} catch (Exception e) {
				// Any failure, such as the field being absent, is only logged and leaves the
				// default close behaviour.
				e.printStackTrace(); 
				} 
		}
	}
	
	public void show() {
		Activity act = m_activity.get();
		
		if (act == null)
			return;
		
		PackageManager packageManager = act.getPackageManager();
		String text = null;

		try {
		
			PackageInfo packInfo = packageManager.getPackageInfo(act.getPackageName(),0);
			String version = packInfo.versionName;
			String appname = packInfo.applicationInfo.loadLabel(packageManager).toString();

			// Title is the app label followed by the version name, or the about string when
			// ProjectConfig.show_menu is set; if the package lookup fails, text stays null and the
			// dialog has no title.
			text = appname + version;
			if(ProjectConfig.show_menu){
				text=act.getResources().getString(R.string.about);
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
					
		builder = new AlertDialog.Builder(act);
		builder.setMessage(act.getResources().getString(R.string.ExitDlgMessage));
		builder.setIcon(R.drawable.icon108);
		builder.setTitle(text);

		builder.setPositiveButton(act.getResources().getString(R.string.ExitDlgPositiveBtnText), 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.i("js671","调用vsapi.stop()");
					act.moveTaskToBack(true);
					// Once set, the negative button does nothing for the rest of the exit.
					isExiting = true;
					setCanClose(false);
					dlg.setMessage(act.getResources().getString(R.string.ExitDlgExitingMessage));
					Runnable	r = new Runnable() {
						@Override
						public void run() {
							vsapi.stop();
							// Drops the pending timeout message so the exit happens now rather
							// than after the delay.
							exitHandler.removeMessages(MSG_EXIT_APP);
							exitHandler.sendEmptyMessage(MSG_EXIT_APP);
						}
					};
					new Thread(r).start();
					service.isstop=true;
					
					Intent	locService = new Intent(act, service.class);
					act.stopService(locService);
					
					exitHandler.sendEmptyMessageDelayed(MSG_EXIT_APP,MSG_VSAPI_STOP_MAX_TIME);
				}
		});

        builder.setNegativeButton(act.getResources().getString(R.string.ExitDlgNegativeBtnText), 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					if(!isExiting){
						setCanClose(true);
						dialog.cancel();
					}
				}
		});
        
        dlg = builder.show();
        // Applied after show, so a first button tap leaves the dialog open.
        setCanClose(false);
	}
}
