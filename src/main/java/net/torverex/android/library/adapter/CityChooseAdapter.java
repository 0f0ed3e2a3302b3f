/*
 * Grid adapter that pairs each City with the Bitmap at the same index in a parallel array supplied
 * by the caller. The array must be at least as long as the list, since getView indexes it by
 * position.
 */
package net.torverex.android.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.entity.City;

/**
 * 城市九宫格：城市图片和城市名
 */
public class CityChooseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<City> cities;
	private Bitmap[] bitmaps;

	public CityChooseAdapter(Context context, List<City> cities, Bitmap[] bitmaps) {
		this.inflater = LayoutInflater.from(context);
		this.cities = cities;
		this.bitmaps = bitmaps;
	}

	public int getCount() {
		return cities.size();
	}

	public Object getItem(int position) {
		return cities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused as it is, because both the picture and the name are
			// overwritten below; inflating with a null parent ignores the item layout's root
			// layout params.
			convertView = inflater.inflate(R.layout.city_choose_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.city_image_view);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		image.setImageBitmap(bitmaps[position]);
		name.setText(cities.get(position).cityName);
		return convertView;
	}
}
