/*
 * Loads row images for a list adapter in the background and refreshes the list when an image for a
 * visible row arrives. Subclasses supply each row's URL through selfGetImageUrl, record the
 * visible range with setVisibleItem, and call getImage(position) to queue a download on a thread
 * pool shared by all instances. With external storage mounted the task writes the image to a
 * hashed cache file; otherwise it decodes the image from the network into a static soft-reference
 * map keyed by the URL's MD5. Finished tasks post to m_handler, which caches any in-memory image
 * and calls notifyDataSetChanged so rows rebind through getImage(url).
 */
package net.torverex.android.library.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.android.util.File.FileUtils;
import com.fenmeto.jni.vsapi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import com.torvomex.itravel.tools.MD5;
import net.torverex.android.library.util.SimpleRunnable;
import net.torverex.android.library.util.SimpleThreadPool;

public abstract class EasyBaseAdapter extends BaseAdapter{
	/**
	 * 3600 * 24 * 7 = 604800 seconds, one week, passed as the last argument of vsapi.httpGet.
	 */
	private final static int CACHE_TIME = 3600 * 24 * 7;	//単位：s

	/**
	 * The message code tells m_handler what msg.obj holds: a boxed position for the file case, an
	 * Object[] of position, MD5 and Drawable for the stream case.
	 */
	private final static int SUCCESS_DOWNLOAD_IMAGE_FILE = 1000;
	private final static int SUCCESS_DOWNLOAD_IMAGE_STREAM = 1001;
	
	private final static int MAX_IMAGE_CACHE_POOL_SIZE = 128;
	
	/**
	 * Static, so every adapter instance queues into and cancels the same pool.
	 */
	private static SimpleThreadPool  threadPool = new SimpleThreadPool(1, 2, 1800L);
    
	private static HashMap<String, SoftReference<Drawable>> imageCachePool = null;
	private static HashMap<String, SoftReference<Drawable>> getImagesCachePool() 
	{
		// Created lazily on first use; 128 is only the initial HashMap capacity, not a limit on
		// entries.
		if (imageCachePool == null)
		{
			imageCachePool = new HashMap<String, SoftReference<Drawable>>(MAX_IMAGE_CACHE_POOL_SIZE);
        }
		
		return imageCachePool;
	}
	
	
	private boolean bLoadImage = true;
	private int iStartItem  = -1;
	private int iEndItem    = -1;
	
    /**
     * Built without an explicit Looper, so it handles messages on the thread that created the
     * adapter, and notifyDataSetChanged runs there.
     */
    private Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
	    	switch (msg.what) 
	    	{    		
	      	    case SUCCESS_DOWNLOAD_IMAGE_STREAM:
	      	    {
	      	    	Object []rets = (Object [])msg.obj;
	      	    	
	      	    	int    position = (Integer)rets[0];
	      	    	String md5 = (String)rets[1];
	      	    	Drawable d = (Drawable)rets[2];
	      	    	SoftReference<Drawable> sf = new SoftReference<Drawable>(d);
	      	    	// The drawable is cached even when loading is stopped or the row has scrolled
	      	    	// away, so a later bind can still find it.
	      	    	getImagesCachePool().put(md5, sf);
	      	    	
	      	    	// Refresh only while loading is enabled and the row lies in the last range
	      	    	// given to setVisibleItem; e.g. range 4..9 refreshes for position 6 but not
	      	    	// 12.
	      	    	if (bLoadImage && iStartItem<=position && iEndItem>=position)
	      	    	{
	      	    		EasyBaseAdapter.this.notifyDataSetChanged();
	      	    	}
	      	    }
	      	    break;
	      	    
	    		case SUCCESS_DOWNLOAD_IMAGE_FILE:
				{
					if(bLoadImage)
					{
						int position = (Integer)msg.obj;
	    				if (iStartItem<=position && iEndItem>=position)
	    				{
	    					EasyBaseAdapter.this.notifyDataSetChanged();
	    				}
					}				
				}
				break;	
	        }
		}        
    };

    public void stopLoadImage()
    {
    	bLoadImage = false;
    	// Because the pool is shared, this cancels tasks queued by every instance.
    	threadPool.cancelTasks();
    }
    
    public void startLoadImage()
    {
    	bLoadImage = true;

    	// Re-queues each row of the range recorded by setVisibleItem, so that method must have
    	// been called first.
    	for (int i=iStartItem; i<=iEndItem; i++)
    	{
    		getImage(i);
    	}
    }
    
	//得到图片文件
	private static String getImageFilePath(String url)
	{
		if (TextUtils.isEmpty(url))
		{
			return null;
		}
		
		String filePath = null;
		
		int pos = url.lastIndexOf('.');
		String pendix = "";
		if (-1 != pos)
			pendix = url.substring(pos);

		//生成文件名称
		String sFileName = MD5.hex(url);
		// Files are spread over two directory levels named by the first and second hex characters
		// of the hash, e.g. hash "3f9..." for ".../pic.jpg" gives cache/images/3/f/3f9....jpg.
		filePath = vsapi.sHomeDir + "/cache/images/" + sFileName.substring(0, 1) + "/" + sFileName.substring(1, 2) + "/" + sFileName + pendix;
		return filePath;
	}
	
	//得到图片
	protected Drawable getImage(String url)
	{
		String url_md5 = MD5.hex(url);
		Drawable d = null;
		// With storage mounted only the file is read; the memory map is not consulted.
		if (FileUtils.isSdcardMounted())
		{
			String fileName = getImageFilePath(url);
			
			d = Drawable.createFromPath(fileName);
			// A file that exists but cannot be decoded is deleted so the next download can rewrite
			// it.
			if (null == d && fileName != null)
			{
				File f = new File(fileName);	//删除文件
    			f.delete();
			}
		}
		else
		{
	    	SoftReference<Drawable> sreference = getImagesCachePool().get(url_md5);
	    	if (sreference != null)
	    	{
	    		d = sreference.get();
	    	}
		}
    	
    	return d;
	}
	
	//得到图片
	protected void getImage(int position)
	{
		
		String url = selfGetImageUrl(position);

		SimpleRunnable runnable = null;
		// With storage mounted a file task is queued on every call; the memory path queues only
		// when no live cached drawable exists.
		if (FileUtils.isSdcardMounted())
		{
			runnable = new ImageRunable_file(url, position, m_handler);
		}
		else
		{
			String url_md5 = MD5.hex(url);
	    	SoftReference<Drawable> sreference = getImagesCachePool().get(url_md5);
			if (sreference == null || sreference.get() == null)
			{
				runnable = new ImageRunable_stream(url, position, m_handler);
			}
		}

		if (runnable != null)
		{
			threadPool.execute(runnable);
		}
	}

	
	protected static class ImageRunable_file extends SimpleRunnable {
		public ImageRunable_file(String url, int position, Handler h) {
			super(url, position, h);
		}

		private boolean downloadImage(String url, String fileName){
			int net_time_out = 3;
			
    		if (TextUtils.isEmpty(url))
    		{
    			return false;
    		}

    		// A return of 0 counts as success.
    		int ret =vsapi.httpGet(url, null, fileName, net_time_out, CACHE_TIME);
    		return 0 == ret;

		}
		
		@Override
		protected void runBody(Object... params) {
			String url = (String)params[0];
			int position = (Integer)params[1];
			Handler handler = (Handler)params[2];
			
			String fileName = getImageFilePath(url);
			// Cancellation is checked before the download and again before posting, so a task
			// cancelled mid-download sends nothing.
			if (!isCancelled())
			{
				boolean success = downloadImage(url, fileName);
				if (success && !isCancelled())
				{					
					Message msg = new Message();
					msg.what = SUCCESS_DOWNLOAD_IMAGE_FILE;
					msg.obj = position;
					handler.sendMessage(msg);				
				}
			}
		}
	}
	

	protected static class ImageRunable_stream extends SimpleRunnable {
		public ImageRunable_stream(String url, int position, Handler h) {
			super(url, position, h);
		}

		private Drawable downloadImage(String url){
	    	InputStream is = null;
	    	Drawable d = null;
	    	try
	    	{
	    		URL t_url = new URL(url);
	    		// Any IOException is swallowed and leaves d null, so the task posts nothing.
	    		t_url.openConnection().connect();
	    		is = (InputStream) t_url.getContent();
	    		d = Drawable.createFromStream(is, url);
	    	}
	    	catch (MalformedURLException e)
	    	{
	    		e.printStackTrace();
	    	}
	    	catch (IOException e)
	    	{
	    	}
	    	finally
	    	{
	    		if (is != null)
	    		{
	    			try
	    			{
	    				is.close();
	    			} 
	    			catch (IOException e)
	    			{
	    				e.printStackTrace();
	    			}
	    		}
	    	}
	    	
	    	return d;
		}
		
		@Override
		protected void runBody(Object... params) {
			String url = (String)params[0];
			int position = (Integer)params[1];
			Handler handler = (Handler)params[2];
			
			String url_md5 = MD5.hex(url);

			if (!isCancelled())
			{
		    	Drawable d = downloadImage(url);
		    	if (d != null && !isCancelled())
		    	{					
					Message msg = new Message();
					msg.what = SUCCESS_DOWNLOAD_IMAGE_STREAM;
					// The MD5 is computed here so the handler can use it as the cache key
					// directly.
					msg.obj = new Object[]{position, url_md5, d};
					handler.sendMessage(msg);				
				}
			}
		}
	}	

	//要设置位置变量
	public void setVisibleItem(int start, int end)
	{
		// Start is clamped to at least 0. End is raised to start, and kept at most getCount()-1. With
		// an empty adapter end becomes -1 and the range is empty.
		iStartItem = start<0?0:start;
		if (end < iStartItem)
		{
			// Example: start 5, end 2 and 10 items give end = min(5, 9) = 5, a one-row range.
			end = Math.min(iStartItem, getCount() - 1);
		}
		else
		{
			if (end >= getCount())
			{
				end = getCount() - 1;
			}
		}
		iEndItem = end;		
	}
	
	//由子类实现这一个方法
	protected abstract String selfGetImageUrl(int position);
}
