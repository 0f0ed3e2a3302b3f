/*
 * Mutable record for one map tile: its path, a download flag, a bitmap with a soft-reference cache
 * the collector may clear, and its corner offsets.
 */
package net.torverex.android.library.entity;

import android.graphics.Bitmap;

import com.fenmeto.jni.vsapiMap;

import java.lang.ref.SoftReference;

import net.torverex.android.library.maputils.CPoint;

public class MapPieceInfo {
	public String path;
	public boolean isDownloaded;
	public Bitmap bmp;
	
	
	public CPoint pointToLeftTop; // 本图距左上角图的 距离
	public CPoint pointToRightBottom; // 本图距右下角图的 距离
	public SoftReference<Bitmap> bmpCache;
	public vsapiMap aMap;
}
