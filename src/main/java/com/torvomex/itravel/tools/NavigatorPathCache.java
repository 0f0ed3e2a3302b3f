/*
 * Caches drawn navigation paths by integer id in one process-wide instance, together with the
 * start point and either a zoom level or a transform matrix used with them. Each put first checks
 * the map size and, once it is above two, drops the entry with the oldest timestamp. getPath
 * refreshes that timestamp, so eviction falls on the entry least recently stored or read. The
 * singleton and the map have no synchronization.
 */
package com.torvomex.itravel.tools;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NavigatorPathCache {
	private static NavigatorPathCache instance;
	
	/**
	 * Eviction runs only when the size is already above this, so after a put the map can hold
	 * three entries: sizes go 0, 1, 2, 3, and then each further put removes one entry before
	 * adding.
	 */
	private static final int MAX_CACHE_NUM = 2;
	private static final String TAG = "NavigatorPathCache";
	
	private Map<Integer, CachedPathWrapper> navPathCache = new HashMap<Integer, CachedPathWrapper>();
	
	public static NavigatorPathCache getInstance() {
		if (instance == null) {
			instance = new NavigatorPathCache();
		}
		
		return instance;
	}
	
	/**
	 * Returns null for an unknown id. A hit moves the entry's timestamp to now, which keeps it out
	 * of the next eviction.
	 */
	public CachedPathWrapper getPath(int id) {
		CachedPathWrapper cw = null;
		if (navPathCache.containsKey(id)) {
			cw = navPathCache.get(id);
			
			// refresh timestamp and increase accessed count
			cw.update();
		}
		
		return cw;
	}
	
	/**
	 * Eviction happens before the insert, even when id is already present and would only be
	 * replaced.
	 */
	public boolean put(Integer id, CachedPathWrapper cw) {
		if (navPathCache.size() > MAX_CACHE_NUM) {
			eliminate();
		}
		
		navPathCache.put(id, cw);
		
		return true;
	}
	
	public boolean put(Integer id, Path path, Point start, float zoomLeve) {
		if (navPathCache.size() > MAX_CACHE_NUM) {
			eliminate();
		}
		
		CachedPathWrapper ci = new CachedPathWrapper(id, path, start, zoomLeve);
		navPathCache.put(id, ci);
		
		return true;
	}
	
	public boolean put(Integer id, Path path, Point start, Matrix matrix) {
		if (navPathCache.size() > MAX_CACHE_NUM) {
			eliminate();
		}
		
		CachedPathWrapper ci = new CachedPathWrapper(id, path, start, matrix);
		navPathCache.put(id, ci);
		
		return true;
	}
	
	/**
	 * Copies all wrappers into a list, sorts them ascending by timestamp through compareTo, and
	 * removes the first, which is the oldest. It is called only when the map is non-empty, so
	 * get(0) has an element.
	 */
	private void eliminate() {
		Iterator<Map.Entry<Integer, CachedPathWrapper>> cis = navPathCache.entrySet().iterator();
		
		// we will sort the elements by timestamps
		List<CachedPathWrapper> lst = new LinkedList<CachedPathWrapper>();
		while (cis.hasNext()) {
			Map.Entry<Integer, CachedPathWrapper> entry = cis.next();
			lst.add(entry.getValue());
		}
		
		Collections.sort(lst);
		
		CachedPathWrapper ci = lst.get(0);
		Log.d(TAG, "eliminate element: " + ci.getId());
		navPathCache.remove(ci.key);
	}
	
	public class CachedPathWrapper implements Comparable<CachedPathWrapper> {
		private int key;
		private Path path;
		private Point start;
		private Matrix matrix;
		private float zoomLevel = 1f;
		private long timestamp;
		private int accessedCount = 1;
		
		
		public CachedPathWrapper(int id, Path p, Point s, float zl) {
			key = id;
			path = p;
			start = s;
			zoomLevel = zl;
			
			timestamp = System.currentTimeMillis();
		}
		
		/**
		 * With a null matrix, a fresh identity matrix is stored and zoomLevel is read from its
		 * first value (scale X), which is 1. A given matrix is kept as is, and zoomLevel stays at
		 * its default of 1.
		 */
		public CachedPathWrapper(int id, Path p, Point s, Matrix m) {
			key = id;
			path = p;
			start = s;
			
			if (m == null) {
				matrix = new Matrix();
				// Matrix.getValues fills the first nine slots of the array.
				float y[] = new float[10];
				matrix.getValues(y);
				zoomLevel = y[0];
			} else {
				matrix = m;
			}
			
			timestamp = System.currentTimeMillis();
		}
		
		public int getId() { return key; }
		public void setId(int id) { this.key = id; }
		public Path getPath() { return path; }
		public void setPath(Path path) { this.path = path; }
		public Point getStart() { return start; }
		public void setStart(Point start) { this.start = start; }
		public Matrix getMatrix() { return matrix; }
		public void setMatrix(Matrix matrix) { this.matrix = matrix; }
		public float getZoomLevel() { return zoomLevel; }
		public void setZoomLevel(int zoomLevel) { this.zoomLevel = zoomLevel; }
		public long getTimestamp() { return timestamp; }
		public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
		public void update() {
			timestamp = System.currentTimeMillis();
			accessedCount++;
		}
		
		public int getAccessedCount() { return accessedCount; }
		public void setAccessedCount(int accessedCount) { this.accessedCount = accessedCount; }
		
		@Override
		public int compareTo(CachedPathWrapper another) {
			return (int)(timestamp - another.timestamp);
		}
	}
}
