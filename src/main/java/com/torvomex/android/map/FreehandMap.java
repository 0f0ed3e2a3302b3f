/*
 * Describes one hand-drawn map image: its id, image URL, size, pixel dimensions and bounding box.
 * Each edge is kept both in degrees and as integer millionths of a degree, and every setter
 * updates both forms. Corner points are built lazily from the millionths, and hitTest checks a
 * point against the box.
 */
package com.torvomex.android.map;

import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.tools.GeoHelper;

public class FreehandMap {
	private int id;
	private String url;
	private boolean offline = false;
	private int size;
	
	private int width;
	private int height;
	
	private int west1E6;
	private int south1E6;
	private int east1E6;
	private int north1E6;
	
	private double west;
	private double south;
	private double east;
	private double north;
	
	private GeoPoint leftTop;
	private GeoPoint rightBottom;
	
	private HandPaint source;
	
	public FreehandMap(HandPaint hp) {
		// GeoHelper.ms2md turns each HandPaint coordinate into degrees before the double
		// constructor runs. Note its argument order is west, north, east, south.
		this(hp.getArea_id(),
			 hp.getMap_url(),
			 hp.getMap_size(),
			 hp.getWidth(),
			 hp.getHeight(),
			 GeoHelper.ms2md(hp.getW_longitude()),
			 GeoHelper.ms2md(hp.getN_latitude()),
			 GeoHelper.ms2md(hp.getE_longitude()),
			 GeoHelper.ms2md(hp.getS_latitude()));
		this.source = hp;
	}

	/**
	 * This constructor leaves offline false. Only the integer constructor sets it from the URL.
	 */
	public FreehandMap(int id,String url,int size,int width,int height,
            		   double west,double north,double east,double south){
		this.id = id;
		this.url = url;
		this.size = size;
		this.width = width;
		this.height = height;
		setWest(west);
		setNorth(north);
		setEast(east);
		setSouth(south);
	}
	
	public FreehandMap(int id,String url,int size,int width,int height,
					   int west1E6,int north1E6,int east1E6,int south1E6){
		this.id = id;
		this.url = url;
		this.size = size;
		this.width = width;
		this.height = height;
		setWest1E6(west1E6);
		setNorth1E6(north1E6);
		setEast1E6(east1E6);
		setSouth1E6(south1E6);
		// A URL starting with "/" counts as a local path, so the map is marked offline.
		if(url.startsWith("/")) this.offline = true;
	}

	public HandPaint getSource() {
		return source;
	}

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWest1E6() {
		return west1E6;
	}

	public void setWest1E6(int west1e6) {
		west1E6 = west1e6;
		this.west = west1e6/1000000.0;
	}

	public int getNorth1E6() {
		return north1E6;
	}

	public void setNorth1E6(int north1e6) {
		north1E6 = north1e6;
		this.north = north1e6/1000000.0;
	}

	public int getEast1E6() {
		return east1E6;
	}

	public void setEast1E6(int east1e6) {
		east1E6 = east1e6;
		this.east = east1e6/1000000.0;
	}

	public int getSouth1E6() {
		return south1E6;
	}

	public void setSouth1E6(int south1e6) {
		south1E6 = south1e6;
		this.south = south1e6/1000000.0;
	}

	public double getWest() {
		return west;
	}

	public void setWest(double west) {
		this.west = west;
		// The cast truncates toward zero. For example, 116.3974567 gives 116397456, and -0.0000015
		// gives -1.
		this.west1E6 = (int)(west*1000000);
	}

	public double getNorth() {
		return north;
	}

	public void setNorth(double north) {
		this.north = north;
		this.north1E6 = (int)(north*1000000);
	}

	public double getEast() {
		return east;
	}

	public void setEast(double east) {
		this.east = east;
		this.east1E6 = (int)(east*1000000);
	}

	public double getSouth() {
		return south;
	}

	public void setSouth(double south) {
		this.south = south;
		this.south1E6 = (int)(south*1000000);
	}
	
	public GeoPoint getLeftTop() {
		if(this.leftTop == null){
			// Built once, from the bounds at the first call. Later setter calls do not rebuild it.
			this.leftTop = new GeoPoint(this.north1E6,this.west1E6,0);
		}
		return leftTop;
	}

	public GeoPoint getRightBottom() {
		if(this.rightBottom == null){
			this.rightBottom = new GeoPoint(this.south1E6,this.east1E6,0);
		}
		return rightBottom;
	}

	public boolean hitTest(GeoPoint gp){
		// Bounds are inclusive on every edge. The box does not wrap, so if west is greater than
		// east no longitude passes.
		return gp.getLatitudeE6()>=this.getSouth1E6()&&
		   	   gp.getLatitudeE6()<=this.getNorth1E6()&&
		   	   gp.getLongitudeE6()>=this.getWest1E6()&&
		   	   gp.getLongitudeE6()<=this.getEast1E6();
	}
}
