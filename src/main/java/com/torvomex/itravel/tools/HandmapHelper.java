package com.torvomex.itravel.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.ui.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HandmapHelper {
	/**
	 * Keys 1 to 3, matching the random index the getters compute.
	 */
	private static Map<Integer, Integer> drawableMap_book = null;
	private static Map<Integer, Integer> drawableMap_list = null;

	static {
		populateDrawableMap_book();
		populateDrawableMap_list();
	}

	private static void populateDrawableMap_book() {
		drawableMap_book = new HashMap<Integer, Integer>();
		drawableMap_book.put(1, R.drawable.handmap_d);
		drawableMap_book.put(2, R.drawable.handmap_e);
		drawableMap_book.put(3, R.drawable.handmap_f);
	}

	private static void populateDrawableMap_list() {
		drawableMap_list = new HashMap<Integer, Integer>();
		drawableMap_list.put(1, R.drawable.handmap_a);
		drawableMap_list.put(2, R.drawable.handmap_b);
		drawableMap_list.put(3, R.drawable.handmap_c);
	}

	public static int getDrawableIdForBook() {
		Random ra = new Random();
		// Maps a random int to a key by absolute value mod 3 plus 1, for example 10 gives 10 % 3 +
		// 1 = 2.
		int i = Math.abs(ra.nextInt()) % 3 + 1;
		return drawableMap_book.get(i);
	}

	public static Drawable getDrawableForBook(Context context) {
		Drawable drawable = context.getResources().getDrawable(
				getDrawableIdForBook());
		if (drawable == null)
			drawable = context.getResources().getDrawable(R.drawable.nopic);
		return drawable;
	}

	public static int getDrawableIdForList() {
		Random ra = new Random();
		int i = Math.abs(ra.nextInt()) % 3 + 1;
		return drawableMap_list.get(i);
	}

	public static Drawable getDrawableForList(Context context) {
		Drawable drawable = context.getResources().getDrawable(
				getDrawableIdForList());
		if (drawable == null)
			drawable = context.getResources().getDrawable(R.drawable.nopic);
		return drawable;
	}

	public static void showFreehandMap(Context context, Area area) {
		showFreehandMap(context, area, false);
	}

	public static void showFreehandMap(Context context, Area area,
			boolean isOfflineMap) {
		String img = null;
		if (area.getPm() != null)
			img = area.getPm().getPic_url();
		String aurl = String.format(
				"%s?id=%d&snote=%s&title=%s&img=%s&offline=%s", "itravel://fmap",
				area.getArea_id(), area.getArea_shortnote(), area
						.getArea_name(), img, isOfflineMap ? "true" : "false");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aurl));
		// The full Area also goes as an extra, beyond the query fields.
		intent.putExtra("area", area);
		context.startActivity(intent);
	}

	public static void showFreehandMap(Context context, Area area, int trackId,
			boolean isOfflineMap) {
		String img = null;
		if (area.getPm() != null)
			img = area.getPm().getPic_url();
		// Same query as above, plus track_id before the offline flag.
		String aurl = String.format("%s?id=%d&snote=%s&title=%s&img=%s&%s=%d&offline=%s", "itravel://fmap"
				,area.getArea_id(), area.getArea_shortnote(), area
				.getArea_name(), img,
				"track_id", trackId,
				isOfflineMap ? "true" : "false");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aurl));
		intent.putExtra("area", area);
		context.startActivity(intent);
	}
	
	public static void showFreehandMapWithSpot(Context context, Area area, int spotId, boolean isOfflineMap){
		// Adds spot_id and leaves out the img parameter.
		String aurl = String.format("%s?id=%d&snote=%s&title=%s&%s=%d&offline=%s", "itravel://fmap", area.getArea_id(), area.getArea_shortnote(), area.getArea_name(), "spot_id", spotId, isOfflineMap ? "true" : "false");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aurl));
		intent.putExtra("area", area);
		context.startActivity(intent);
	}
}
