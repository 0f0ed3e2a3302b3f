package com.torvomex.itravel.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.torvomex.itravel.ui.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Same loading as AsyncImageLoader, but the callback gets only the drawable; the tag argument is
 * not used.
 */
public class AsyncImageLoaderEx
{

	// SoftReference is used, for out of memory, so that the
	// bitmap objects can be completely cleared.
	private Map<String, SoftReference<Drawable>> imageCache;

	private static final int MAX_SIZE = 128 * 1024; //128K

	private Context ctx;

	// Interface for callback.
	public interface ImageCallback
	{
		public void imageLoaded(Drawable imageDrawable);
	}

	public AsyncImageLoaderEx(Context ctx)
	{
		this.ctx = ctx;
		this.imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	}

	/**
	 * Returns the cached drawable or null; a null result means the callback will deliver the image
	 * later, on the Handler's thread.
	 */
	public Drawable loadDrawable(final String imageUrl, final String tag,final ImageCallback callback)
	{

		// first find the objects in cache.
		if (imageCache.containsKey(imageUrl))
		{
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null)
			{
				return softReference.get();
			}
		}

		// to use public method loadImageFromUrl to download
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				callback.imageLoaded((Drawable) message.obj);
			}
		};

		new Thread()
		{
			@Override
			public void run()
			{

				Drawable drawable = loadImageFromUrl(imageUrl);

				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();

		return null;
	}

	/**
	 * Load the image from the local file if present, otherwise download it.
	 * Returns the default image when nothing could be loaded.
	 * 
	 * @param imgUrl
	 * @return
	 */
	protected Drawable loadImageFromUrl(String imgUrl)
	{
		Bitmap result = null;
		// The file name is the MD5 hex of the URL, shared with AsyncImageLoader, so both reuse the
		// same stored files.
		String filename = MD5.hex(imgUrl);

		try
		{
			
			// 1. On the situation without sdcard, use stream to download.			
			if (!ImageFileHelper.hasSdcard())
			{
				InputStream in = new URL(imgUrl).openStream();
				try
				{
					return Drawable.createFromStream(in, "src");
				}
				finally
				{
					in.close();
				}
			}
			
			// 2.check bitmap in local file
			if (ImageFileHelper.exists(filename))
			{
				result = ImageFileHelper.read(filename, MAX_SIZE);
			} 
			else
			{
				// 3.bitmap is null, then download from the network.
				result = ImageFileHelper.loadImageFromUrl(imgUrl, filename, MAX_SIZE);
			}
			
			// 4.check result again.
			if(null != result)
			{	
				return new BitmapDrawable(result);
			}
			
			// 5.return default image drawable.
			else
			{
				return ctx.getResources().getDrawable(R.drawable.nopic);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	
		// 5.return default image drawable.
		return ctx.getResources().getDrawable(R.drawable.nopic);
	}
}
