/*
 * Pulls every <city> start tag, at any depth, into a City with its id, coordinates, name and
 * placard, and closes the stream in all cases.
 */
package net.torverex.android.library.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.entity.City;

/**
 * 读城市列表：&lt;city id="" name="" lat="" lon="" placard=""/&gt;，placard 为 assets 里的城市图片
 */
public class XMLReader {

	public static List<City> readCities(InputStream in) throws XmlPullParserException, IOException {
		List<City> cities = new ArrayList<City>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "city".equals(parser.getName())) {
					// A missing id, lat or lon attribute makes the parse calls throw, ending the
					// read; a missing placard just leaves it null.
					City city = new City(Integer.parseInt(parser.getAttributeValue(null, "id")),
							Double.parseDouble(parser.getAttributeValue(null, "lat")),
							Double.parseDouble(parser.getAttributeValue(null, "lon")),
							parser.getAttributeValue(null, "name"), 0);
					city.placard = parser.getAttributeValue(null, "placard");
					cities.add(city);
				}
			}
		} finally {
			// The stream is closed here even on error, so callers must not reuse it.
			in.close();
		}
		return cities;
	}
}
