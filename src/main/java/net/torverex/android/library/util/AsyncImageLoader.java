/*
 * Loads images for a caller and hands them back through a Handler created on the calling thread.
 * Drawables are cached by URL in a shared, synchronized map of soft references. On a cache hit,
 * loadDrawable posts the cached Drawable at once. Otherwise a new thread runs loadImageFromUrl,
 * caches the result and posts two messages: what 0 carries the Drawable to imageLoaded and what 1
 * carries the Bitmap to bmpLoaded. loadDrawable returns null in every case, so results arrive only
 * through ImageCallback.
 */
package net.torverex.android.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torvomex.itravel.tools.ImageFileHelper;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	/**
	 * MAX_SIZE (1024 * 128) is passed when reading an existing file with isMax false, and for
	 * every download. MAX_SIZE1 (1024 * 512) is passed only when reading an existing file with
	 * isMax true.
	 */
	private static final int MAX_SIZE = 1024 * 128;
	private static final int MAX_SIZE1 = 1024 * 512;
	
	public static Map<String,SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String,SoftReference<Drawable>>());
	
	public AsyncImageLoader(Context ctx) {
	}
	
	public Drawable loadDrawable(final String imageUrl,final String id, final ImageCallback callback,final Boolean isMax) {
		// Created on the calling thread, so the callbacks run there; that thread needs a Looper.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				if (message.what == 0) {
					callback.imageLoaded((Drawable) message.obj, imageUrl,id);
				} else {
					callback.bmpLoaded((Bitmap) message.obj);
				}				
			}
		};
				
		// Counts as a hit only if the entry exists and its referent has not been cleared; a
		// cleared reference falls through to a fresh load.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				// A hit posts only message 0, so bmpLoaded is not called.
				handler.sendMessage(handler.obtainMessage(0, softReference
						.get()));
				return null;
			}
		}
		
		new Thread() {
			@Override
			public void run() {
				Bitmap bmp = loadImageFromUrl(imageUrl,id,isMax);
				Drawable drawable = null;

				if (bmp != null) {
					drawable = new BitmapDrawable(bmp);	
				}
								
				// A null Drawable is cached too, but the hit check treats it as a miss, so the
				// next request loads again.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				handler.sendMessage(handler.obtainMessage(0, drawable));				
				handler.sendMessage(handler.obtainMessage(1, bmp));
			}
		}.start();
		return null;
	}
	
	public Bitmap loadImageFromUrl(String urlString, String strFileName, Boolean isMax) {
		Bitmap result = null;
		try {
			// An empty URL gives null. With a usable SD card, a locally stored file is read,
			// otherwise it is downloaded. Without one, GetBitmapByUrl is used. Any exception is
			// printed and the result so far is returned.
			if (TextUtils.isEmpty(urlString) == false) {
				if (SdCardTool.IsCanUseSdCard()) {
					if(ImageFileHelper.exists(urlString)){
						if(isMax){
							result = ImageFileHelper.read(urlString, MAX_SIZE1);
						}else{
							result = ImageFileHelper.read(urlString, MAX_SIZE);
						}						
					}else{
						result = ImageFileHelper.loadImageFromUrl(urlString, urlString, MAX_SIZE);
					}
					if(result!=null){
						return result;
					}
				} else {
					result = ImageFileHelper.GetBitmapByUrl(urlString);
				}				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl, String id);
		public void bmpLoaded(Bitmap bmp);
	}		
}
