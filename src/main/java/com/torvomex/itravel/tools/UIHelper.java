/*
 * Groups the UI side effects the app needs: confirm-only alert dialogs, centered toasts, and
 * status-bar notifications with a custom layout. It also holds an exit confirmation that shuts
 * down services and the process, and a helper that sizes a ListView to its full content. The int
 * overloads resolve string resources through Context.getText and delegate to the CharSequence
 * versions, so both paths render the same way. Every method is static and keeps no state; each
 * call acts only on the Context or view passed in.
 */
package com.torvomex.itravel.tools;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.torvomex.itravel.ui.NotifyMessageActivity;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.UpdatePoint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

	/**
	 * 系统消息提示框
	 * 
	 * @param context
	 * @param message
	 */
	public static void showAlertDialog(Context context, int message) {
		new AlertDialog.Builder(context).setTitle(R.string.dialog_title)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_confirm,
				new DialogInterface.OnClickListener() {
					// Empty handler: the button only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	/**
	 * 系统消息提示框
	 * 
	 * @param context
	 * @param message
	 */
	public static void showAlertDialog(Context context, String message) {
		new AlertDialog.Builder(context).setTitle(R.string.dialog_title)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Toast消息提示
	 * 
	 * @param ctx
	 * @param message
	 */
	public static void showTip(Context ctx, String message) {
		Toast t = Toast
				.makeText(ctx, message, Toast.LENGTH_SHORT);
		// Centered vertically with no offset, instead of the default position near the bottom of
		// the screen.
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.show();
	}

	/**
	 * Toast消息提示
	 * 
	 * @param ctx
	 * @param resource
	 */
	public static void showTip(Context ctx, int resource) {
		showTip(ctx, ctx.getText(resource).toString());
	}

	/**
	 * 系统通知（Notification）
	 * 
	 * @param ctx
	 * @param title
	 * @param message
	 * @param nid
	 */
	public static void showNotification(Context ctx, CharSequence title,
			CharSequence message, int nid) {
		
		// The message serves both as the status-bar ticker text and as the body line of the custom
		// layout.
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification(com.fenmeto.jni.R.drawable.icon, message, System.currentTimeMillis());
		// DEFAULT_ALL turns on the default sound, vibration and lights; FLAG_AUTO_CANCEL removes
		// the notification once it is tapped.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// The status_bar_latest_event_content layout must hold title, text and time views, filled
		// below. The time shows the moment of posting in h:mm a form.
		RemoteViews contentView = new RemoteViews(ctx.getPackageName(),R.layout.status_bar_latest_event_content);
		
		SimpleDateFormat tempDate = new SimpleDateFormat("h:mm a");  
		String datetime = tempDate.format(new Date(System.currentTimeMillis())).toString();
		
		contentView.setTextViewText(R.id.title, title);   
		contentView.setTextViewText(R.id.text, message);  
		contentView.setTextViewText(R.id.time,  datetime);  
		
		notification.contentView = contentView;  
		
		Intent notificationIntent = new Intent(ctx, NotifyMessageActivity.class);
		
		// With request code 0 and no flags, every notification from this overload shares one
		// PendingIntent that opens NotifyMessageActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		
		// Posting again with the same nid replaces the earlier notification instead of adding a
		// second one.
		notificationManager.notify(nid, notification);
	}
	
	/**
	 * 系统通知（Notification）
	 * 
	 * @param ctx
	 * @param title
	 * @param message
	 * @param nid
	 */
	public static void showNotification(Context ctx, CharSequence title,
			CharSequence statusMsg, CharSequence message, int nid, Intent notificationIntent) {
		
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// statusMsg is only the ticker text; message goes into the layout body.
		Notification notification = new Notification(com.fenmeto.jni.R.drawable.icon, statusMsg, System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		RemoteViews contentView = new RemoteViews(ctx.getPackageName(),R.layout.status_bar_latest_event_content);
		
		SimpleDateFormat tempDate = new SimpleDateFormat("h:mm a");  
		String datetime = tempDate.format(new Date(System.currentTimeMillis())).toString();
		
		contentView.setTextViewText(R.id.title, title);   
		contentView.setTextViewText(R.id.text, message);  
		contentView.setTextViewText(R.id.time,  datetime);  
		
		notification.contentView = contentView;  
		
		// Using nid as the request code keeps a separate PendingIntent for each notification id.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one, so reposting an id carries
		// the newest intent data.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, nid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		
		notificationManager.notify(nid, notification);
	}

	/**
	 * 系统通知（Notification）
	 * 
	 * @param ctx
	 * @param title(资源)
	 * @param message(资源)
	 * @param nid
	 */
	public static void showNotification(Context ctx, int title, int message,
			int nid) {
		showNotification(ctx, ctx.getText(title), ctx.getText(message), nid);
	}
	
	/**
	 * 系统通知（Notification）
	 * 
	 * @param ctx
	 * @param title(资源)
	 * @param message(资源)
	 * @param nid
	 * @param intent
	 */
	public static void showNotification(Context ctx, int title, int statusMsg, int message,
			int nid, Intent intent) {
		showNotification(ctx, ctx.getText(title), ctx.getText(statusMsg), ctx.getText(message), nid, intent);
	}
	
	/**
	 * 退出程序时的警告提示框
	 * 
	 */
	public static void showExitAlertDialog(final Context ctx) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(R.string.dialog_title);

		dialog.setMessage(ctx.getResources().getText(R.string.exit_confirm_msg));
		dialog.setPositiveButton(R.string.dialog_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming shuts the app down in order. The UpdatePoint service is
						// stopped, the static isstop flag on service is raised before that service
						// is stopped, the package is restarted through ActivityManager, and the
						// process exits.
						ctx.stopService(new Intent(ctx, UpdatePoint.class));
						service.isstop = true;
						ctx.stopService(new Intent(ctx, service.class));
						ActivityManager activityMgr= (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
						activityMgr.restartPackage(ctx.getPackageName());
						
						System.exit(0);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});

		dialog.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog, and the app keeps running.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.show();
	}

	/**
	 * 动态设置listView高度
	 *@param listView listView对象
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {

		ListAdapter listAdapter = (ListAdapter) listView.getAdapter();
		// Without an adapter there is nothing to measure, and the list keeps its current height.
		if (listAdapter == null) {
			return;
		}

		// 计算所有child的高度
		int totalHeight = 0;
		int maxChildHeight = -1;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// regardless of the list width.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			if(maxChildHeight < listItem.getMeasuredHeight()){
				maxChildHeight = listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is the sum of all rows, plus the tallest row again, the dividers between rows
		// and 20 pixels. Three 50 px rows with 2 px dividers give 150 + 50 + 4 + 20 = 224. An
		// empty adapter gives 19 minus the divider height, since the maximum stays -1 and the
		// divider count is -1.
		params.height = totalHeight + maxChildHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1) + 20;

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);

		listView.requestLayout();
	}
}
