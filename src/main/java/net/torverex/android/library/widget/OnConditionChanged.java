/*
 * Callback that hands a Condition of search filters to a listener; most filters start as -1 or
 * null, while the content ID and coordinates default to 0.
 */
package net.torverex.android.library.widget;

public interface OnConditionChanged {
	public static class Condition {
		public int aiZoneID = -1;	//区域ID
		public int aiSiteID = -1;	//地铁ID
		public int aiPoiID = -1;	//景点ID
		public int[] aiColumnID = null;		//频道ID
		public String asTypeIDs = null;	//typid
		public String asKeyword = null;		//关键字
		public long alDistance = -1;	//距离
		
		public int aiContentID;
		public long latitude1;
		public long longitude1;
		public long latitude2;
		public long longitude2;
		//排序（距离：0, 评价：1， 销量：2）
		public int aiSort;
	}

	public void onConditionChanged(Condition loCondition);
}
