/*
 * Feeds an ExpandableListView with traffic information. listTitle holds one title per group, and
 * listTraffic holds that group's text lines at the same index. Group rows show the title and
 * switch an icon and a background between the expanded and collapsed states. Child rows render
 * their text as HTML while keeping CRLF line breaks. Both kinds of row reuse recycled views
 * through a holder stored in the view's tag, and the holder looks up its child views lazily.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvomex.itravel.ui.R;

import java.util.List;

public class TrafficInfoAdapter extends BaseExpandableListAdapter {
	/**
	 * This list is indexed in parallel with listTitle. When it is non-empty, it needs an entry for
	 * every title, or getChildrenCount and getChildView throw for the groups it lacks.
	 */
	private List<List<String>> listTraffic;
	private List<String> listTitle;
	private LayoutInflater inflater;
	
	public TrafficInfoAdapter(Context context,List<String> listTitle, List<List<String>> listTraffic) {
		this.listTraffic = listTraffic;
		this.listTitle = listTitle;		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listTraffic.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the index within the group, so ids repeat across groups. hasStableIds returns
		// false to match.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		ChildViewCache vc;

		// A new row gets a fresh ChildViewCache in its tag, and a recycled row reads its holder
		// back from that tag.
		if (v == null) {			
			v = inflater.inflate(R.layout.traffic_child_item, null);
			vc = new ChildViewCache(v);
			v.setTag(vc);
		}
		else {
			vc = (ChildViewCache) convertView.getTag();
		}
		
		String trafficInfo = listTraffic.get(groupPosition).get(childPosition);
		TextView txtTraffic = vc.getTxtTrafficInfo();
		// Html.fromHtml treats raw CRLF as plain whitespace, so each break becomes a br tag first.
		// For example, "Bus 1\r\nBus 2" becomes "Bus 1<br>Bus 2" and displays on two lines.
		txtTraffic.setText(Html.fromHtml(trafficInfo.replaceAll("\r\n", "<br>")));
		return v;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null or empty listTraffic gives every group zero children instead of failing.
		if(listTraffic!= null && listTraffic.size() >0){			
			return listTraffic.get(groupPosition).size(); 
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listTitle.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// The group count comes from listTitle alone, which makes listTitle the list that defines
		// how many groups exist.
		return listTitle.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;
		GroupViewCache vc;

		if (v == null) {			
			v = inflater.inflate(R.layout.traffic_item, null);
			vc = new GroupViewCache(v);
			v.setTag(vc);
		}
		else {
			vc = (GroupViewCache) convertView.getTag();
		}
		
		String title = listTitle.get(groupPosition);
		vc.getTxtTrafficTitle().setText(title);		
		
        // Each branch sets both backgrounds, so a recycled group row never keeps the icon or
        // background from its previous state.
        if(isExpanded){
        	vc.getImgTraffic().setBackgroundResource(R.drawable.img_traffic_parent_expand);
        	vc.getLayTrafficList().setBackgroundResource(R.drawable.bg_traffic_parent_downbg);
        }else{
        	vc.getImgTraffic().setBackgroundResource(R.drawable.img_traffic_parent_default);
        	vc.getLayTrafficList().setBackgroundResource(R.drawable.bg_traffic_parent_defaultbg);
        }
		
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Holds the group row's title, icon and layout, each looked up by id on first access and
	 * reused afterwards.
	 */
	private class GroupViewCache{
		private TextView txtTrafficTitle;		
		private ImageView imgTraffic;
		private RelativeLayout layTrafficList;
		private View v;
		public GroupViewCache(View v){
			this.v = v;
		}
		
		public TextView getTxtTrafficTitle(){
			if(txtTrafficTitle == null){
				txtTrafficTitle = (TextView)v.findViewById(R.id.txtTrafficTitle);
			}
			return txtTrafficTitle;
		}
		
		public ImageView getImgTraffic(){
			if(imgTraffic == null){
				imgTraffic = (ImageView)v.findViewById(R.id.imgTraffic);
			}
			return imgTraffic;
		}
		
		public RelativeLayout getLayTrafficList(){
			if(layTrafficList == null){
				layTrafficList = (RelativeLayout)v.findViewById(R.id.layTrafficList);
			}
			return layTrafficList;
		}
		
	}
	
	/**
	 * The child-row counterpart of GroupViewCache, holding only the text view.
	 */
	private class ChildViewCache{
		private TextView txtTrafficInfo;		
		
		private View v;
		public ChildViewCache(View v){
			this.v = v;
		}
		
		public TextView getTxtTrafficInfo(){
			if(txtTrafficInfo == null){
				txtTrafficInfo = (TextView)v.findViewById(R.id.txtTrafficInfo);
			}
			return txtTrafficInfo;
		}		
		
	}
}
