/*
 * Keeps the current list mode in Mode and mirrors it into three static flags on TabsActivity.
 */
package net.torverex.android.library.util;

import net.torverex.android.library.TabsActivity;

public class ActivityTool {
	public static final int DestinationMode = 1;
	public static final int AroundMode = 0;
	public static final int CompetitiveprdouctMode = 2;
	
	public static int Mode = AroundMode;
	/**
	 * Competitive product mode also sets isDestination to true. Any other value still updates Mode
	 * but leaves the three flags as they were.
	 */
	public static void setListMode(int mode) {
		Mode = mode;
		if (Mode == AroundMode) {
			TabsActivity.isDestination = false;
			TabsActivity.isAround = true;
			TabsActivity.isCopetitiveProduct = false;
		} else if (mode == DestinationMode) {
			TabsActivity.isDestination = true;
			TabsActivity.isAround = false;
			TabsActivity.isCopetitiveProduct = false;
		} else if (mode == CompetitiveprdouctMode) {
			TabsActivity.isDestination = true;
			TabsActivity.isAround = false;
			TabsActivity.isCopetitiveProduct = true;
		}
	}
}
