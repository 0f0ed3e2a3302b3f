/*
 * Mirrors the page's city list in a small result list: on every edit it scans the adapter of the
 * ListView with id list_view, found from the root view, for cities whose name contains the text or
 * whose letter field starts with it in upper case. names backs the result adapter and positions
 * holds, at the same index, each match's row in the city list, so a tapped result is replayed as a
 * click on that row.
 */
package net.torverex.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.entity.City;

/**
 * 城市列表上的搜索框：按城市名或拼音首字母查找列表里的城市，点结果等同于点列表里的那个城市。
 */
public class City_search_view extends LinearLayout {

	private EditText editText;
	private ListView resultView;
	private List<String> names = new ArrayList<String>();
	private List<Integer> positions = new ArrayList<Integer>();
	private ArrayAdapter<String> resultAdapter;

	public City_search_view(Context context) {
		super(context);
		init(context);
	}

	public City_search_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.searchview, this, true);
		editText = (EditText) findViewById(R.id.search_edit);
		resultView = (ListView) findViewById(R.id.search_listView1);
		resultAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
		resultView.setAdapter(resultAdapter);
		resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView cityList = getCityList();
				// The row must be read before clear(), because clearing the text fires
				// afterTextChanged, and search("") then empties positions.
				int p = positions.get(position);
				clear();
				if (cityList != null)
					cityList.performItemClick(null, p, p);
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
	}

	private ListView getCityList() {
		return (ListView) getRootView().findViewById(R.id.list_view);
	}

	private void search(String text) {
		names.clear();
		positions.clear();
		ListView cityList = getCityList();
		ListAdapter adapter = cityList == null ? null : cityList.getAdapter();
		if (text.length() > 0 && adapter != null) {
			String upper = text.toUpperCase();
			for (int i = 0; i < adapter.getCount(); i++) {
				// The list's adapter must return City items; anything else throws
				// ClassCastException here.
				City city = (City) adapter.getItem(i);
				// The name match is case-sensitive while the letter match upper-cases the query:
				// typing "bj" matches a letter value starting with "BJ".
				boolean match = city.cityName != null && city.cityName.contains(text)
						|| city.letter != null && city.letter.startsWith(upper);
				// A name already listed is skipped, so only the first row with that name can be
				// chosen.
				if (match && !names.contains(city.cityName)) {
					names.add(city.cityName);
					positions.add(i);
				}
			}
		}
		resultAdapter.notifyDataSetChanged();
		// The result list hides when nothing matched, including after an empty query.
		resultView.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void clear() {
		editText.setText("");
		resultView.setVisibility(View.GONE);
	}

	/**
	 * 返回键：有搜索内容时清掉搜索，否则关闭城市列表
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editText.getText().length() > 0) {
				clear();
			} else if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
			// Back is always consumed here, whether it cleared the search or finished the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
