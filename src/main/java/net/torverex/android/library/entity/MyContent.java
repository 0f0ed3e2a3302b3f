/*
 * Holds one content item's text, ranking, price and icon fields, and wraps a GeoPoint for its
 * location. The reference-point and distance calls are forwarded to that GeoPoint, so getDistance
 * is measured from whatever reference was last set on the current point object. Replacing the
 * point through setLocationPoint swaps in a different object, which carries only its own
 * reference, if any.
 */
package net.torverex.android.library.entity;

import net.torverex.android.library.geo.GeoPoint;
import net.torverex.android.library.geo.IReferenceGeoPoint;

public class MyContent implements IReferenceGeoPoint {
	private int id;
	private int columnId;
	private String sName;
	private String sLabel;
	private String sAddress;
	private String sUrl;
	private String sBady;
	private String sType;
	private String icon;
	
	private int iHot;
	private int iRank;
	private int iPrice;
	
	private int contentId;
	private GeoPoint locPoint;
	
	private int uRankUsers;
	
	public MyContent()
	{
		// Starts at (0, 0) so getDistance and the reference methods have a point to call;
		// setLocationPoint does not check for null, so passing null makes those later calls fail.
		locPoint = new GeoPoint(0, 0);
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getHot() {
		return iHot;
	}

	public int getRank() {
		return iRank;
	}
	
	public void setPrice(int sPrice) {
		iPrice = sPrice;
	}

	public int getPrice() {
		return iPrice;
	}

	public String getsType() {
		return sType;
	}


	public void setsType(String sType) {
		this.sType = sType;
	}

	public void setColumn(int iColumn) {
		this.columnId = iColumn;
	}
	
	public int getColumn() {
		return columnId;
	}
	
	public void setContentId(int ContentId) {
		this.contentId = ContentId;
	}
	
	public int getContentId() {
		return contentId;
	}

	public void setHot(int iHot) {
		this.iHot = iHot;
	}

	public void setRank(int iRank) {
		this.iRank = iRank;
	}
	
	public String getUrl() {
		return sUrl;
	}

	public void setAddress(String sAddress) {
		this.sAddress = sAddress;
	}
	
	public String getAddress() {
		return sAddress;
	}
	
	public void setUrl(String sUrl) {
		this.sUrl = sUrl;
	}
	
	public String getName() {
		return sName;
	}
	
	public void setName(String sName) {
		this.sName = sName;
	}
	
	public String getLabel() {
		return sLabel;
	}
	
	public void setLabel(String sLabel) {
		this.sLabel = sLabel;
	}
	
	public String getBady() {
		return sBady;
	}
	
	public void setBady(String sBady) {
		this.sBady = sBady;
	}
	
	public double getDistance() {
		return locPoint.getDistance();
	}

	@Override
	public void setReferenceGeoPoint(GeoPoint p) {
		locPoint.setReferenceGeoPoint(p);
	}

	@Override
	public GeoPoint getReferenceGeoPoint() {
		return locPoint.getReferenceGeoPoint();
	}

	/**
	 * Returns the held object itself, so changes made through it change this item's location and
	 * distance.
	 */
	public GeoPoint getLocationPoint() {
		return locPoint;
	}

	public void setLocationPoint(GeoPoint locPoint) {
		this.locPoint = locPoint;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getuRankUsers() {
		return uRankUsers;
	}

	public void setuRankUsers(int uRankUsers) {
		this.uRankUsers = uRankUsers;
	}

}
