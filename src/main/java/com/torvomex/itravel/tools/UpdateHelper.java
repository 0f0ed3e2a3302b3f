/*
 * Checks for a newer client version, then, by update level and by whether the user started the
 * check, posts a handler message that shows an update dialog or a tip that no update exists.
 * checkUpdate reads the installed client and the update info and stores that info in a static
 * field. sendUpdateTip decides whether to prompt. The handler builds the dialog, whose buttons
 * start a download or, at level 0, end the process. At level 2 the prompt date is saved so the
 * next prompt waits.
 */
package com.torvomex.itravel.tools;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvomex.itravel.entity.Client;
import com.torvomex.itravel.entity.UpdateInfo;
import com.torvomex.itravel.service.UpdateManager;
import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 更新帮助
 *
 */
public class UpdateHelper {
	private Context context;
	/**
	 * True when the user asked for the check; such checks always prompt and also report when no
	 * update exists.
	 */
	private boolean auto=false;
	/**
	 * Update level taken from the update info; 0 makes the dialog mandatory, and 2 limits
	 * prompting by the saved date.
	 */
	private int level = 1;
	private static final int UPDATE = 1;
	private static final int UPDATE_TIP = 2;
	/**
	 * Static, so it is shared by all instances and read later by the handler and the dialog.
	 */
	private static UpdateInfo updataInfo;
	private AccountHelper accountHelper;
	
	public UpdateHelper(Context context, boolean auto) {
    	this.context = context;
    	this.auto = auto;
    	accountHelper = MyApplication.getAccountHelper(context);
    }
	
	public void checkUpdate() {
		// Any exception thrown while reading or comparing is caught below, so the check ends
		// without a prompt.
		try {	
				//检查应用客户端信息
				ClientInfoManager clInfoManager = new ClientInfoManager(context,null);
				Client client = clInfoManager.getClient();
				
				//获取升级信息
				UpdateManager updateData = new UpdateManager(context);
				 updataInfo=updateData.getUpdateInfo();
				if (updataInfo != null) {
					level=updataInfo.getLevel();
					//是否需要更新
					if (updataInfo.isNewerThan(client.getVersion())) {
						//判断更新方式
						sendUpdateTip();
					} else {
						// Only user-started checks tell the user the version is current; automatic
						// checks stay quiet.
						if(auto){
							handler.sendEmptyMessage(UPDATE_TIP);
						}

					}
				}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 更新提示
	 */
	private void sendUpdateTip() {
		try {
			
			// Levels 0 and 1 prompt every time a newer version exists.
			if (level < 2) {
				handler.sendEmptyMessage(UPDATE);
			} else {
				String timeStr = accountHelper.getLasttime();
				// Prompts when the level is 2 and the gap for the saved date exceeds 6, when the
				// check was user-started, or when no date was saved; e.g. level 3 with a saved
				// date prompts only if auto.
				if((level == 2 && TimeFormater.formatDateGapTime(timeStr) > 6)||(auto)||StringHelper.isBlank(timeStr)){
					handler.sendEmptyMessage(UPDATE);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新提示对话框
	 * @param packageName
	 */
	private void showUpdateDialog(final String packageName) {
		AlertDialog.Builder builder =new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
		View view = inflater.inflate(R.layout.update_dialog_info, null);
		TextView txtVersion = (TextView) view.findViewById(R.id.txtVersion);
		TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
		TextView txtLog = (TextView) view.findViewById(R.id.txtLog);
		
		String lblVersion = context.getResources().getText(R.string.dialog_version).toString();
		String lblDate = context.getResources().getText(R.string.dialog_update_date).toString();
		String lblLog = context.getResources().getText(R.string.dialog_log).toString();
		String version = updataInfo.getVersion();
		String date = updataInfo.getUpdatetime();
		// Adds a line break and indent after each semicolon so the HTML-rendered log shows one
		// entry per line.
		String log = updataInfo.getLog().replaceAll(";", ";<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		
		txtVersion.setText(String.format(lblVersion, version));
		txtDate.setText(String.format(lblDate, date));
		if (log == null || log.equals("")) {
			txtLog.setVisibility(View.GONE);
		} else {
			txtLog.setText(Html.fromHtml(String.format(lblLog, log)));
		}
		
		builder.setView(view);
		builder.setTitle(R.string.update_dialog_title);
		builder.setIcon(com.fenmeto.jni.R.drawable.icon);
		
		String cancel = context.getResources().getString(R.string.dialog_next);
		// At level 0 the back key cannot dismiss the dialog and the negative button exits; at
		// level 2 its label offers a week's delay.
		if (level == 0) {
			builder.setCancelable(false);
			cancel = context.getResources().getString(R.string.dialog_exit);
		} else if (level == 2) {
			cancel = context.getResources().getString(R.string.dialog_oneweek);
		}
		
		builder.setPositiveButton(R.string.dialog_update, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						DownloadToSdcard filedown =new DownloadToSdcard(context);
						filedown.download("http://files.example/downloads/client/android/phone/"+packageName, "itravel/", packageName);
					}
				});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						if (level == 0) {
							ActivityManager activityMgr= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
							// Asks the system to stop this app's package, then exits the VM and
							// kills the process.
							activityMgr.restartPackage(context.getPackageName());
	
							System.exit(0);
							android.os.Process.killProcess(android.os.Process.myPid());
						} else {
							dialog.dismiss();
						}
					}
				}).show();
	}
	
	/**
	 * Created without a Looper, so messages run on the thread that constructed this helper, and
	 * the dialog is built there even if checkUpdate runs on another thread.
	 */
	Handler handler=new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE:
					showUpdateDialog(updataInfo.getPackageName());
					// Records today as yyyy-MM-dd so that sendUpdateTip waits before prompting
					// again at level 2.
					if (level == 2) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String date = sdf.format(new java.util.Date());
						accountHelper.setLasttime(date);
						accountHelper.save(context);
					}
			
					break;
				case UPDATE_TIP:
					UIHelper.showTip(context, R.string.update_tip);
					break;
				default:break;
				}

					super.handleMessage(msg);
			}
	};
}
