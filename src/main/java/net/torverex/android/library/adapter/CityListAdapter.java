/*
 * The constructor works out a section key for every row into sections and fills the caller's
 * alphaIndexer, which it clears first, with the first position of each key so an index can jump to
 * a group. getView shows the header label only on a row whose key differs from the previous row's,
 * so the list must already be ordered with each group contiguous.
 */
package net.torverex.android.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.entity.City;

/**
 * 城市列表：按分组（我所在的城市、热点城市、拼音首字母）显示，每组第一项上显示组名。
 * 构造时把每个首字母第一次出现的位置放进 alphaIndexer。
 */
public class CityListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<City> list;
	private String[] sections;

	public CityListAdapter(Context context, List<City> list, HashMap<String, Integer> alphaIndexer) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		sections = new String[list.size()];
		alphaIndexer.clear();
		for (int i = 0; i < list.size(); i++) {
			String section = getSection(list.get(i));
			// Only the first occurrence is kept: for keys A, A, B at positions 0, 1, 2 the map
			// gets A to 0 and B to 2.
			if (!alphaIndexer.containsKey(section)) {
				alphaIndexer.put(section, i);
			}
			sections[i] = section;
		}
	}

	/**
	 * 首字母，或者分组名（"我所在的城市"、"热点城市"）
	 */
	private static String getSection(City city) {
		// A null letter counts as empty, and an empty one gives '#', which is outside A to Z, so
		// the empty string itself is returned; a letter string starting A to Z collapses to that
		// one character, and anything else stays whole.
		String letter = city.letter == null ? "" : city.letter;
		char c = letter.length() > 0 ? letter.charAt(0) : '#';
		if (c >= 'A' && c <= 'Z')
			return String.valueOf(c);
		return letter;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.citylist_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).cityName);
		if (position == 0 || !sections[position].equals(sections[position - 1])) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(sections[position]);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView alpha;
		TextView name;
	}
}
