/*
 * Downloads one hand-painted map file over HTTP into a preallocated file on external storage,
 * resuming from the byte count saved in the HandPaint record. The constructor fixes the target
 * path, initDownloader sizes the file to the map size, and start launches a MyThread from the
 * saved offset unless the shared controller reports status 1. The thread writes each 4 KB block at
 * its offset, updates hp, and checks the controller after every block so another thread can stop
 * it. Progress goes to the handler as message 4 with the byte count, and completion as message 3
 * carrying hp.
 */
package com.torvomex.itravel.tools;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvomex.itravel.db.HandMapManager;
import com.torvomex.itravel.entity.HandPaint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Downloader
{
	private static final String TAG = "Downloader";
	private static final String HANDPAINT_PATH = "/itravel/handpaint/";
	private Context context;
	/**
	 * Set once by the static block and shared by every instance; it ends with a slash, so initPath
	 * appends the file name directly.
	 */
	private static String strHandPaintPath = "";
	private String handPaint_Path;
	private Handler mHandler;
	private int fileSize;
	private HandPaint hp;
	private HandMapManager hmm;
	/**
	 * Shared with the caller: the download loop reads its status after every block, so setting it
	 * to 2 elsewhere stops the thread within one read.
	 */
	private DownloadController controller;
	/**
	 * Runs once when the class loads, so the directory exists before any path is built; mkdirs
	 * also creates missing parent folders, and its result is not checked.
	 */
	static
	{
		String dirSdcard = Environment.getExternalStorageDirectory().toString();
		strHandPaintPath = dirSdcard + HANDPAINT_PATH;
		File destDir = new File(strHandPaintPath);
		if (!destDir.exists())
			destDir.mkdirs();
	}
	public class MyThread extends Thread
	{
		private int mapId;
		private int startPos;
		private int endPos;
		/**
		 * Starts at startPos, so the count includes bytes already on disk and can be compared with
		 * the full file size.
		 */
		private int compeleteSize;
		private String urlstr;
		public MyThread()
		{
		}
		public MyThread(int mapId, int startPos, int endPos, String urlstr)
		{
			this.mapId = mapId;
			this.startPos = startPos;
			this.compeleteSize = startPos;
			this.endPos = endPos;
			this.urlstr = urlstr;
		}
		@Override
		public void run()
		{

			InputStream is = null;
			RandomAccessFile raf = null;

			try
			{
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urlstr);
				httpget.setURI(new URI(urlstr));
				// An open-ended range asks for everything from startPos to the end, for example
				// startPos 40960 gives "bytes=40960-".
				httpget.addHeader("Range", "bytes=" + startPos + "-");

				HttpResponse response = httpclient.execute(httpget);
				int code = response.getStatusLine().getStatusCode();
				// Status 200 means the server ignored the range and sent the whole body, while 206
				// keeps the resume offset; any other status goes to the catch block.
				if (code == 200)
				{
					// The whole body came back, so it is written from the start.
					startPos = 0;
					compeleteSize = 0;
				}
				else if (code != 206)
					throw new IOException("unexpected HTTP status " + code);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

				// Mode "rwd" writes each block's content to storage synchronously, so the bytes
				// counted in hp are on disk.
				raf = new RandomAccessFile(handPaint_Path, "rwd");
				raf.seek(startPos);

				byte[] buf = new byte[1024 * 4];
				int len = -1;
				while ((len = is.read(buf)) != -1)
				{
					raf.write(buf, 0, len);
					compeleteSize += len;
					// hp holds the running offset, which updateMsg persists and a later start()
					// reads back as the resume position.
					hp.setCompleted_size(compeleteSize);
					// 2: download stopped
					if (controller.getStutas() == 2)
					{
						updateMsg();
						break;
					}
				}
				if (controller.getStutas() != 2)
				{
					// Completion requires an exact match with the map size from hp; a shorter or
					// longer stream leaves the status as it was.
					if (compeleteSize == fileSize)
					{
						updateMsg();
						// 3: download completed
						controller.setStutas(3);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.v(TAG, "downloader Thread error " + e.getMessage());
				// 2: download stopped, so a later start() can resume
				controller.setStutas(2);
				updateMsg();
			}
			finally
			{
				try
				{
					if (is != null)
						is.close();
					if (raf != null)
						raf.close();

					// Checked after both streams are closed, so the file is whole on disk before
					// the handler is told.
					if (controller.getStutas() == 3)
						completedMsg();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Log.v(TAG, "downloader Thread error " + e.getMessage());
				}
				finally
				{
					System.gc();
				}
			}
		}

	}
	public Downloader(Context context, HandPaint hp, Handler mHandler,
			DownloadController controller)
	{
		this.hp = hp;
		this.context = context;
		this.mHandler = mHandler;
		this.controller = controller;
		this.hmm = new HandMapManager(context);
		this.fileSize = hp.getMap_size();
		initPath();
	}
	/**
	 * Builds the name "hp_" + map id + "_" + time + the URL's file type, for example map 12 gives
	 * strHandPaintPath + "hp_12_" + time + type. A blank modification time falls back to today's
	 * yyyyMMdd, so such a map gets a different path on a different day.
	 */
	private void initPath()
	{
		String time = hp.getMod_time();
		if (StringHelper.isBlank(time))
		{
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			time = sd.format(new Date());
		}
		this.handPaint_Path = strHandPaintPath + "hp_" + hp.getMap_id() + "_"
				+ time + StringHelper.getFileType(hp.getMap_url());
	}

	/**
	 * 初始化下载文件
	 */
	public void initDownloader()
	{
		// Only a missing file is preallocated to fileSize and recorded in hp and the database; an
		// existing file is left alone, so partly downloaded data survives.
		File file = new File(handPaint_Path);
		if (!file.exists())
		{
			try
			{
				hp.setTo_completed_path(handPaint_Path);
				RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");
				randomFile.setLength(this.fileSize);
				randomFile.close();
				hmm.update_HandPaint(hp);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.v(TAG, "downloader init error " + e.getMessage());
			}
		}
	}
	public void start()
	{
		// 1: download in progress
		if (controller.getStutas() != 1)
		{
				controller.download();
			// Resumes from hp's saved completed size, which is 0 for a fresh download.
			MyThread mt = new MyThread(hp.getMap_id(), hp.getCompleted_size(),
					fileSize, hp.getMap_url());
			mt.start();
		}
	}

	/**
	 * Persists hp, then sends what 4 with arg1 set to the completed byte count.
	 */
	private void updateMsg()
	{
		hmm.update_HandPaint(hp);
		Message msg = Message.obtain(mHandler,
				4, hp.getCompleted_size(), 0);
		mHandler.sendMessage(msg);
	}
	/**
	 * Marks hp downloaded with its local path and today's date, persists it, then sends what 3
	 * with hp as the object.
	 */
	private void completedMsg()
	{
		hp.setDownloaded(true);
		hp.setFile_url(handPaint_Path);
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		hp.setUpdateTime(sd.format(new Date()));
		hmm.update_HandPaint(hp);
		Message msg = Message.obtain(mHandler,
				3, hp);
		mHandler.sendMessage(msg);
	}
}
