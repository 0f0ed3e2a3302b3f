/*
 * Downloads a file over HTTP into external storage and then opens it as an Android package,
 * showing a progress dialog meanwhile. download() checks that storage is mounted, opens a file
 * already at the target path, or, when a network is active, shows the dialog and starts a worker
 * thread. The thread streams the response into path + fileName + ".temp", updates the shared
 * fields totalSize, downLoadedSize and percent, and posts codes 0 to 3 to the handler, which
 * applies them to the dialog. A complete file is renamed to its final name; cancelling clears
 * isDownload so the copy loop stops.
 */
package com.torvomex.itravel.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvomex.itravel.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 从网络上下载文件
 * @ClassName: DownloadToSdcard
 */
public class DownloadToSdcard {

	private Context context;
	/*** Sdcard路径. */
	private String SDPath;
	/*** 临时文件. */
	private File tempFile = null;
	/*** 最终文件. */
	private File finalFile = null;

	private ProgressBar pb;
	private TextView tv_percent;
	private Dialog dialog;
	private int totalSize, downLoadedSize, percent;
	/*** 停止下载标志位. */
	private boolean isDownload = true;

	/** 消息队列 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Codes match the sendDownloadMessage calls: 0 total size known, 1 percent rose, 2
			// file renamed into place, 3 exception thrown. The Handler was built without a Looper,
			// so it runs on the thread that constructed this object, which must have one.
			switch (msg.what) {
			// 接收文件总大小
			case 0:
				pb.setMax(totalSize);
				break;
			// 接收下载百分比
			case 1:
				pb.setProgress(downLoadedSize);
				tv_percent.setText(context.getString(R.string.download) + percent + "%");
				break;
			// 下载完毕
			case 2:
				dialog.dismiss();
				openFile(finalFile);
				Toast.makeText(context, R.string.downloadsuccess, Toast.LENGTH_LONG).show();
				break;
			// 下载失败
			case 3:
				dialog.dismiss();
				if (tempFile != null && tempFile.exists())
					tempFile.delete();
				Toast.makeText(context, R.string.downloadfail, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
public DownloadToSdcard(Context context) {
		this.context = context;
		// SDPath ends in "/" and each helper appends its argument directly, so path must end with
		// a separator: SDPath + "itravel/" + "a.apk" lands inside itravel.
		SDPath = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 在SD卡中创建文件
	 * @param file_name
	 * @return
	 * @throws Exception
	 */
	public File CreateFile(String file_name) throws Exception {
		File file = new File(SDPath + file_name);
		// createNewFile leaves an existing file untouched and returns false, so calling this on an
		// existing name just returns that file.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡中创建目录
	 * 
	 * @param dir_name
	 */
	public void CreateSdDir(String dir_name) {
		File dir = new File(SDPath + dir_name);
		if (!dir.exists())
			dir.mkdir();
	}

	/**
	 * 判断文件是否存在
	 * @param fileName
	 * @return
	 */
	public boolean FileExist(String fileName) {
		File file = new File(SDPath + fileName);
		return file.exists();
	}

	/**
	 * 下载文件方法
	 * @param strUrl URL地址
	 * @param path SD卡中目录
	 * @param fileName 文件名字
	 */
	public void download(final String strUrl,
			final String path, final String fileName) {
		if (IsCanUseSdCard()) {

			// An existing final file skips the network and is opened as is; a leftover .temp file
			// does not count.
			if (FileExist(path + fileName)) {
				try {
					finalFile = CreateFile(path + fileName);
					if (finalFile.exists()) {
						Toast.makeText(context, R.string.fileexist,
								Toast.LENGTH_LONG).show();
						openFile(finalFile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			else
			{
				if(isNetAvailable())
				{
					View view = LayoutInflater.from(context).inflate(
							R.layout.download_dialog_xml, null);
					pb = (ProgressBar) view.findViewById(R.id.down_pb);
					tv_percent = (TextView) view.findViewById(R.id.pro_int);

					String strMsg = context.getString(R.string.downloading);
					// The dialog and its views are assigned before the thread starts, so its
					// messages always find pb and tv_percent set.
					dialog = AlertDialogUtil(view, context, strMsg);
					
					new Thread(new Runnable() {
						public void run() {
							try {
								 
								//Get请求方式
								HttpParams params = new BasicHttpParams();
								//设置请求超时和响应返回超时
								HttpConnectionParams.setConnectionTimeout(params, 3000);
								// Connecting may take up to 3 s and each read may stall up to 5 s;
								// exceeding either throws and ends in code 3.
								HttpConnectionParams.setSoTimeout(params, 5000);
								HttpClient httpClient = new DefaultHttpClient(params);
								HttpGet  httpGet = new HttpGet(strUrl);
								HttpResponse httpResponse = httpClient.execute(httpGet);
								
								if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
								{
									HttpEntity entity = httpResponse.getEntity();
									if(entity!=null)
									{
										// getContentLength is negative when the length is unknown;
										// percent then stays 0 and completion rests on the second
										// test below.
										totalSize = (int) entity.getContentLength();
										sendDownloadMessage(0);
										CreateSdDir(path);
										tempFile = CreateFile(path + fileName + ".temp");
										
										FileOutputStream fos = new FileOutputStream(tempFile);
										InputStream is = entity.getContent();
										
										int temp = 0;
										int lastPercent = 0;
										byte[] b = new byte[1024];
										
										while (isDownload && (temp=is.read(b)) != -1 ) {
										
											fos.write(b, 0, temp);
											downLoadedSize += temp;
											// Example: totalSize 2,000,000 and downLoadedSize
											// 1,024,000 give 102,400,000 / 2,000,000 = 51 by
											// integer division.
											percent = totalSize > 0 ? downLoadedSize * 100 / totalSize : 0;
											
											// A message goes out only when the whole percentage
											// rises, so the dialog gets about a hundred updates
											// rather than one per 1 KB read.
											if (percent>lastPercent) {
												sendDownloadMessage(1);
											}
											lastPercent = percent;
										}
										
										// Renames only when the bytes written match the advertised
										// length, or, for an unknown length, when the user did not
										// cancel; a cancelled partial file with a known length is
										// never renamed.
										if (tempFile.length() == totalSize || (totalSize < 0 && isDownload)) {
										
											finalFile = CreateFile(path + fileName);
											tempFile.renameTo(finalFile);
											sendDownloadMessage(2);
										}
										
										
										fos.flush();
										fos.close();
										is.close();
									}
								}
							} catch (Exception e) {
								// Any failure, from timeout to write error, lands here, and code 3
								// closes the dialog and deletes the temporary file.
								sendDownloadMessage(3);
								e.printStackTrace();
							}
						}

					}).start();

				}
				else
				{
					Toast.makeText(context, R.string.NetUnavailable,Toast.LENGTH_LONG).show();
				}
			
			}
			
			
		} else {
			Toast.makeText(context, R.string.CannotUseSdCard, Toast.LENGTH_LONG)
					.show();
			return;
		}
	}

	/**
	 * 创建并显示下载进度对话框
	 * @return 显示中的对话框
	 */
	private Dialog AlertDialogUtil(View view, Context context, String strTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 标题
		builder.setTitle(strTitle);
		// 图标
		builder.setIcon(com.fenmeto.jni.R.drawable.icon);
		// 内容
		builder.setView(view);
		// 是否可关闭
		builder.setCancelable(false);
		// 按钮
		builder.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The worker checks this flag before each read, so it stops after the
						// current 1 KB block; the button also closes the dialog.
						isDownload = false;
						if (tempFile != null && tempFile.exists())
							tempFile.delete();
					}
				});

		// 创建对话框，并显示
		builder.create();
		return builder.show();
	}

	public void sendDownloadMessage(int flag) {

		// 创建消息
		Message msg = new Message();
		msg.what = flag;
		// 发送消息
		handler.sendMessage(msg);
	}


	
	public void openFile(File file){

    	Intent intent = new Intent();
    	// Needed because context may not be an Activity; starting an activity from another kind of
    	// context without this flag throws.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
    	intent.setAction(android.content.Intent.ACTION_VIEW);
    	// This MIME type hands the file to the system package installer.
    	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    	context.startActivity(intent);
    	
    
    }

	/** SD是否可用 */
	public boolean IsCanUseSdCard() {
		try {
			// Only MEDIA_MOUNTED counts; a read-only card reports a different state and is treated
			// as unusable.
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	/*
	 * 判断网络是否可用.
	 * @return true 可用 false 不可用
	 */
	public  boolean isNetAvailable(){

		boolean netState = false;

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						android.content.Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, which counts as
			// unavailable.
			if (info != null && info.isAvailable()) {
				netState = true;
			}
		}

		return netState;
	}
}
