/*
 * Keeps up to capacity decoded bitmaps in memory, keyed by MD5.hex of the image URL. getImage
 * returns a cached bitmap and refreshes its timestamp; otherwise put reads a local file through
 * ImageFileHelper or downloads the image, then evicts the entry with the oldest timestamp if the
 * map is full. Evicted and recycled bitmaps get Bitmap.recycle, so callers must not keep drawing a
 * bitmap after handing it back or once it may have been evicted.
 */
package com.torvomex.itravel.tools;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ImageCache {
    /**
     * Keys are MD5.hex(url) strings, never the raw URL.
     */
    protected Map<String, CachedImageWrapper> imageCache;
    protected int capacity = 5;
    /**
     * 0 means decode at full resolution; any other value is a byte budget ImageFileHelper uses to
     * pick a sample size.
     */
    protected long maxImageSize = 0; 

    public ImageCache() {
        // Map sized capacity + 1, e.g. 6 for the default capacity of 5.
        imageCache = new HashMap<String, CachedImageWrapper>(capacity + 1);
    }

    public ImageCache(int capacity, int maxImageSize) {
        // Capacity is raised to at least 1 and maxImageSize to at least 0.
        if (capacity <= 0) {
            this.capacity = 1;
        } else {
            this.capacity = capacity;
        }
        if (maxImageSize < 0) {
            this.maxImageSize = 0;
        } else {
            this.maxImageSize = maxImageSize;
        }
        imageCache = new HashMap<String, CachedImageWrapper>(capacity + 1);
    }

    /**
     * 判断是否缓存了该地址的图片
     */
    public boolean containsKey(String imageUrl) {
        String url = MD5.hex(imageUrl);
        return imageCache.containsKey(url);
    }
    
    public String getImageLocalUrl(String imageUrl) {
    	// Only strings starting with "http", in any case, map to their local cache path; anything
    	// else, such as a local path, is returned unchanged.
    	if ( imageUrl.toLowerCase().startsWith("http") ) {
	    	String key = MD5.hex(imageUrl);
	    	imageUrl = ImageFileHelper.getFilename(key);
    	}
    	return imageUrl;
    }
    
    public Bitmap getImage(String imageUrl) {
        Bitmap bmp;
        String url = MD5.hex(imageUrl);
        // A hit refreshes timestamp and access count so the entry is evicted later; a miss loads
        // and caches through put.
        if (imageCache.containsKey(url)) {
            CachedImageWrapper ci = imageCache.get(url);
            ci.update();
            bmp = ci.getBmp();
        } else {
            bmp = put(imageUrl);
        } 
        return bmp;
    }
    
    public Bitmap put(String imageUrl) {
        String url = MD5.hex(imageUrl);
        Bitmap bmp;
    	// Tries the given string as a file first, then the hashed cache file, falling back to a
    	// download when no file exists or its decode returns null.
    	if ( ImageFileHelper.exists(imageUrl) ) {
    		bmp = ImageFileHelper.read(imageUrl, maxImageSize);
    		if ( bmp == null ) bmp = loadImage(imageUrl, url);
    	} else if (ImageFileHelper.exists(url)) {
    		bmp = ImageFileHelper.read(url, maxImageSize);
    		if ( bmp == null ) bmp = loadImage(imageUrl, url);
    	} else {
    		bmp = loadImage(imageUrl, url);            		
    	}
    	// Evicts before inserting, so size never exceeds capacity; a null bitmap is not cached.
    	if ( bmp == null ) return null;
    	if (imageCache.size() >= capacity) {
    		eliminate();
    	}
    	CachedImageWrapper ci = new CachedImageWrapper(url, bmp, System.currentTimeMillis());
            imageCache.put(url, ci);
        return bmp;
    }
    
    /**
     * Matches the exact Bitmap instance by reference; break stops iteration right after remove so
     * the iterator is not advanced over the changed map.
     */
    public void recycle(Bitmap bmp) {
    	Set<Entry<String, CachedImageWrapper>> set = imageCache.entrySet();
        Iterator<Entry<String, CachedImageWrapper>> cis = set.iterator();
        while (cis.hasNext()) {
            Entry<String, CachedImageWrapper> entry = cis.next();
            CachedImageWrapper ci = entry.getValue();
            if (ci.getBmp() != null && ci.getBmp() == bmp) {
            	ci.getBmp().recycle();
            	imageCache.remove(ci.key);
            	break;
            }
        }    	
    }

    public void recycle(String imageUrl) {
        String url = MD5.hex(imageUrl);
        if ( containsKey(imageUrl) ) {
        	// containsKey was just true, so getImage only reads the cached entry, though it
        	// refreshes the timestamp before the bitmap is recycled.
        	Bitmap bmp = getImage(imageUrl);
        	if ( bmp != null ) {
        		bmp.recycle();
        		imageCache.remove(url);
        	}
        }
    }
    
    protected Bitmap loadImage(String imageUrl, String url) {
    	// maxImageSize 0 selects the full-size download; any other value selects the sampled one.
    	return maxImageSize==0 ? ImageFileHelper.loadImageFromUrl(imageUrl, url) : ImageFileHelper.loadImageFromUrl(imageUrl, url, maxImageSize);            	    	
    }
    
    /**
     * Sorts a copy of all entries by timestamp ascending and removes the first, the least recently
     * stored or accessed; put calls this only when size reaches capacity, which is at least 1, so
     * lst.get(0) exists there.
     */
    protected void eliminate() {
    	Set<Entry<String, CachedImageWrapper>> set = imageCache.entrySet();
        Iterator<Entry<String, CachedImageWrapper>> cis = set.iterator();
        List<CachedImageWrapper> lst = new LinkedList<ImageCache.CachedImageWrapper>();
        while (cis.hasNext()) {
            Entry<String, CachedImageWrapper> entry = cis.next();
            lst.add(entry.getValue());
        }    	
        Collections.sort(lst);
        CachedImageWrapper ci = lst.get(0);
        if ( ci.getBmp() != null ) {
        	ci.getBmp().recycle();
        }
        imageCache.remove(ci.key);
    }

    public class CachedImageWrapper implements Comparable<CachedImageWrapper> {
        private String key;
        private Bitmap bmp;
        private long timestamp;
        /**
         * Starts at 1 for the load that created the entry; update increments it, but eviction
         * order uses only timestamp.
         */
        private int accessedCount = 1;

        public CachedImageWrapper(String id, Bitmap bmp, long timestamp) {
            this.key = id;
            this.bmp = bmp;
            this.timestamp = timestamp;
        }

        public String getId() {
            return key;
        }

        public void setId(String id) {
            this.key = id;
        }

        public Bitmap getBmp() {
            return bmp;
        }

        public void setBmp(Bitmap bmp) {
            this.bmp = bmp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void update() {
            this.timestamp = System.currentTimeMillis();
            this.accessedCount++;
        }

        public int getAccessedCount() {
			return accessedCount;
		}

		public void setAccessedCount(int accessedCount) {
			this.accessedCount = accessedCount;
		}

		@Override
        public int compareTo(CachedImageWrapper another) {
            // Older first: timestamps 1000 vs 1500 give -500, so the 1000 entry sorts ahead.
            return (int)(this.timestamp-another.timestamp);
        }
    }
}
