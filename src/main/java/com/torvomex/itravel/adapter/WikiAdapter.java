/*
 * Shows a list of Wiki entries as rows that hold only the topic text. Recycled rows are reused
 * through a ViewCache kept in each row's tag. getView reads entries straight from the list given
 * to the constructor rather than through getItem.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvomex.itravel.entity.Wiki;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class WikiAdapter extends ArrayAdapter<Wiki>{

	private List<Wiki> list;
	private LayoutInflater inflater;
	public WikiAdapter(Context context, List<Wiki> list) {
		super(context, 0, list);
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public Wiki getItem(int position) {	
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v =convertView;
		ViewCache vc;
		// Only a new row is inflated and given a ViewCache in its tag. A recycled row reads its
		// holder back from that tag.
		if(v == null){
			v = inflater.inflate(R.layout.wiki_list_item, null);	
			vc = new ViewCache(v);
			v.setTag(vc);
		}else{
			vc = (ViewCache) convertView.getTag();
		}
		Wiki wiki = list.get(position);
		// A null entry leaves the row's current text unchanged.
		if(wiki != null){
			vc.getTxtName().setText(wiki.getWiki_topic());
		}
		return v;
	}
	/**
	 * Looks up the topic TextView by id once per row view and caches it for later binds.
	 */
	private class ViewCache{
		private TextView txtName;
		private View v;	
		
		public ViewCache(View v) {		
			this.v = v;
		}
		public TextView getTxtName() {
			if(txtName==null){
				txtName =(TextView)v.findViewById(R.id.txt_name);
			}
			return txtName;
		}	
	}
}
