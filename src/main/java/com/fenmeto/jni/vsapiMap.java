/*
 * One map tile with its level, row, column, URL, Android Bitmap and long bounds, as mapsRead
 * takes.
 */
package com.fenmeto.jni;

import android.graphics.Bitmap;

public class vsapiMap
{
	public int iLevel;
	public int iRow;
	public int iCol;
	public String sURL;
	public Bitmap bitmap;
	public long lNorth;
	public long lSouth;
	public long lWest;
	public long lEast;

}
