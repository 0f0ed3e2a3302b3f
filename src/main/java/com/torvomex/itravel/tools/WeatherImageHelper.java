/*
 * Maps weather icon URLs to bundled drawables. A static table, filled once when the class loads,
 * links the names d00 to d31 to the weather_0 to weather_31 drawables. getDrawable strips the URL
 * down to that base name and falls back to the nopic drawable when the name is not in the table.
 */
package com.torvomex.itravel.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.torvomex.itravel.ui.R;

import java.util.HashMap;
import java.util.Map;

public class WeatherImageHelper {
	private static Map<String, Integer> imgs = new HashMap<String, Integer>();
	
	static {
		populateData();
	}

	private static void populateData() {
		imgs.put("d00", R.drawable.weather_0);
		imgs.put("d01", R.drawable.weather_1);
		imgs.put("d02", R.drawable.weather_2);
		imgs.put("d03", R.drawable.weather_3);
		imgs.put("d04", R.drawable.weather_4);
		imgs.put("d05", R.drawable.weather_5);
		imgs.put("d06", R.drawable.weather_6);
		imgs.put("d07", R.drawable.weather_7);
		imgs.put("d08", R.drawable.weather_8);
		imgs.put("d09", R.drawable.weather_9);
		imgs.put("d10", R.drawable.weather_10);
		imgs.put("d11", R.drawable.weather_11);
		imgs.put("d12", R.drawable.weather_12);
		imgs.put("d13", R.drawable.weather_13);
		imgs.put("d14", R.drawable.weather_14);
		imgs.put("d15", R.drawable.weather_15);
		imgs.put("d16", R.drawable.weather_16);
		imgs.put("d17", R.drawable.weather_17);
		imgs.put("d18", R.drawable.weather_18);
		imgs.put("d19", R.drawable.weather_19);
		imgs.put("d20", R.drawable.weather_20);
		imgs.put("d21", R.drawable.weather_21);
		imgs.put("d22", R.drawable.weather_22);
		imgs.put("d23", R.drawable.weather_23);
		imgs.put("d24", R.drawable.weather_24);
		imgs.put("d25", R.drawable.weather_25);
		imgs.put("d26", R.drawable.weather_26);
		imgs.put("d27", R.drawable.weather_27);
		imgs.put("d28", R.drawable.weather_28);
		imgs.put("d29", R.drawable.weather_29);
		imgs.put("d30", R.drawable.weather_30);
		imgs.put("d31", R.drawable.weather_31);
	}

	public static Drawable getDrawable(Context context, String url) {
		// Takes the last path segment up to its first dot, so a URL ending in /d07.gif gives d07;
		// a name with no dot is used whole.
		String name = Uri.parse(url).getLastPathSegment().split("\\.")[0];
		// Keys must match exactly and case-sensitively, so D07 or d7 falls through to nopic.
		Drawable drawable = 
			imgs.containsKey(name) ?
				context.getResources().getDrawable(imgs.get(name)) :
				context.getResources().getDrawable(R.drawable.nopic);
		return drawable;
	}
}
