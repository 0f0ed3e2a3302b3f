/*
 * Lists point records, each as a single line of text that joins the creation time and the note.
 * getView recycles rows through a ViewCache kept in the row tag. The ListView passed to the
 * constructor is only stored and exposed through its getter and setter.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.IntegralList;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class IntegralAdapter extends ArrayAdapter<IntegralList> {

	private ListView listView;
	private List<IntegralList> listIntegral;
	private Context context;
	private LayoutInflater inflater;

	public IntegralAdapter(Context context, List<IntegralList> listIntegral, ListView listView) {
		super(context, 0, listIntegral);
		this.listIntegral = listIntegral;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setListView(listView);
	}

	@Override
	public int getCount() {
		return listIntegral.size();
	}

	@Override
	public IntegralList getItem(int position) {
		return listIntegral.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;

		if (v == null) {
			v = inflater.inflate(R.layout.card_integral_list, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		IntegralList integral = listIntegral.get(position);
		// A null record leaves a recycled row showing its earlier text.
		if (integral != null) {
			// Builds the text as the time, then a full-width comma, then the note. String.valueOf
			// turns the creation time into text, and StringBuilder appends a null note as the word
			// null.
			vc.getTxtIntegralDesc().setText(new StringBuilder(String.valueOf(integral.getCreate_time())).append("，")
					.append(integral.getNote()).toString());
		}
		return v;
	}

	/**
	 * Finds txtIntegralDesc the first time it is requested and keeps it for later binds of the
	 * same row.
	 */
	private class ViewCache {
		private TextView txtIntegralDesc;
		private View v;

		public ViewCache(View v) {
			this.v = v;
		}

		public TextView getTxtIntegralDesc() {
			if (this.txtIntegralDesc == null) {
				this.txtIntegralDesc = ((TextView) v.findViewById(R.id.txtIntegralDesc));
			}
			return this.txtIntegralDesc;
		}
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public ListView getListView() {
		return listView;
	}

}
