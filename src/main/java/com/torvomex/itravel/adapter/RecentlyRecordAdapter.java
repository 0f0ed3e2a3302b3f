/*
 * Sorts a list of recent records into up to three expandable groups by how many calendar days ago
 * each was updated. It shows each group as a title row and each record as a child row with a name,
 * address, appointment label and remote thumbnail. The constructor calls checkDate, which fills
 * three per-day lists and then calls getGroup, which wraps each non-empty list in a
 * RecentSGroupItem in the fixed order today, yesterday, earlier. Every later group or child lookup
 * goes through listGroup. Child thumbnails come from AsyncImageLoader, and a finished download
 * finds its ImageView again by URL tag inside the ExpandableListView.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvomex.itravel.entity.RecentSGroupItem;
import com.torvomex.itravel.entity.RecentlyRecord;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentlyRecordAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read only by checkDate during construction, so later changes to this list do not regroup the
	 * adapter.
	 */
	private List<RecentlyRecord> listData;
	/**
	 * Filled once during construction and indexed by group position; its items hold the per-day
	 * lists below as their children.
	 */
	private List<RecentSGroupItem> listGroup;
	/**
	 * listTRecently holds records updated today, listYRecently those from yesterday and
	 * listERecently those from two or more days before.
	 */
	private List<RecentlyRecord> listTRecently;
	private List<RecentlyRecord> listYRecently;
	private List<RecentlyRecord> listERecently;
	private ExpandableListView listView;
    private AsyncImageLoader asyncImageLoader;

	/**
	 * 24 × 60 × 60 × 1000 milliseconds; dividing an epoch time by it gives a whole-day count that
	 * checkDate compares.
	 */
	private static final long MS_IN_A_DAY = 86400000;


	public RecentlyRecordAdapter(Context context, List<RecentlyRecord> listData,ExpandableListView list) {
		this.context = context;
		this.listData = listData;
		this.listView = list;
		inflater = LayoutInflater.from(context);
		this.asyncImageLoader = new AsyncImageLoader(context);
		listGroup=new ArrayList<RecentSGroupItem>();
		// Grouping must run after listGroup is created, because getGroupCount and getGroup read
		// listGroup directly.
		checkDate();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		RecentSGroupItem rsgi = (RecentSGroupItem)getGroup(groupPosition);
		// Child positions index the group's own record list, the same list that getChildrenCount
		// measures.
		return rsgi.getRecentRecord().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
        RecentlyRecord rr = (RecentlyRecord)getChild(groupPosition, childPosition);
        // The record's area id is the child id, which goes with hasStableIds returning true.
        return rr.getArea_id();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v=convertView;
		ChildViewCache vc;
		
		// A row is inflated only when none is recycled; the ChildViewCache stored as its tag keeps
		// the looked-up subviews for reuse.
		if (v == null) {
			v = this.inflater.inflate(R.layout.recent_scan_list, null);
			vc = new ChildViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ChildViewCache) convertView.getTag();
		}
		RecentlyRecord rr=(RecentlyRecord)getChild(groupPosition, childPosition);
		if (rr != null) {
			String imageUrl = rr.getPic_url();
			
			ImageView imageView = vc.getImg();
            Drawable cachedImage = null;
            
            // Clearing the tag first stops a recycled ImageView from matching a pending download
            // for the URL of the row it showed before.
            imageView.setTag(null);
            // Only non-empty URLs containing "http" are requested; for others the tag stays null
            // and the placeholder is shown.
            if(imageUrl != null && !imageUrl.equals("") && imageUrl.indexOf("http") != -1){
                imageView.setTag(imageUrl);
                try {
                    // A non-null result is shown right away below; otherwise the callback sets the
                    // drawable on the view whose tag still equals this URL, and does nothing once
                    // that row shows another record.
                    cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                            	imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // The placeholder stays until the callback arrives, and remains if the request throws.
            if (cachedImage == null) {
            	imageView.setImageResource(R.drawable.nopic);
            } else {
            	imageView.setImageDrawable(cachedImage);
            }
		}

		// The name and address go through StringHelper.cut with limits of 18 and 20.
		vc.getName().setText(StringHelper.cut(rr.getArea_name(),18));
		if(rr.isAppoint()){
			vc.getIsAppoint().setVisibility(View.VISIBLE);
		}else{
			vc.getIsAppoint().setVisibility(View.GONE);
		}
		vc.getAddress().setText(StringHelper.cut(rr.getAddress(),20));
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		RecentSGroupItem rsgi = (RecentSGroupItem)getGroup(groupPosition);
		return rsgi.getRecentRecord().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v=convertView;
		GroupViewCache vc;

		if (v == null) {
			v = this.inflater.inflate(R.layout.recent_scan_item, null);
			vc = new GroupViewCache(v);
			v.setTag(vc);
		} else {
			vc = (GroupViewCache) convertView.getTag();
		}
		RecentSGroupItem rsgi= listGroup.get(groupPosition);
		vc.getTxtRecentScanTitle().setText(rsgi.getTitle());
		return v;
	}

    private class GroupViewCache {
        private TextView txtRecentScanTitle;
        private View v;

        public GroupViewCache(View v) {
            this.v = v;
        }

        public TextView getTxtRecentScanTitle() {
            if (txtRecentScanTitle == null) {
            	txtRecentScanTitle = (TextView) v.findViewById(R.id.txtRecentScanTitle);
            }
            return txtRecentScanTitle;
        }
    }

    private class ChildViewCache {
        private TextView name;
        private ImageView img;
        private TextView addr;
        private TextView isAppoint;
        private View v;

        public ChildViewCache(View v) {
            this.v = v;
        }

        public ImageView getImg() {
            if (img == null) {
                img = (ImageView) v.findViewById(R.id.img);
            }
            return img;
        }

        public TextView getName() {
            if (name == null) {
            	name = (TextView) v.findViewById(com.fenmeto.jni.R.id.lblName);
            }
            return name;
        }
        public TextView getIsAppoint() {
            if (isAppoint == null) {
            	isAppoint = (TextView) v.findViewById(R.id.lblIsAppoint);
            }
            return isAppoint;
        }

        public TextView getAddress() {
            if (addr == null) {
            	addr = (TextView) v.findViewById(R.id.lblAddress);
            }
            return addr;
        }
    }

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

    private void checkDate() {
    	// Only the leading yyyy-MM-dd part of each update time is parsed, which gives local
    	// midnight of that day.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    	listTRecently=new ArrayList<RecentlyRecord>();
    	listYRecently=new ArrayList<RecentlyRecord>();
    	listERecently=new ArrayList<RecentlyRecord>();

        for(int i=0;i<listData.size();i++){
            Date date = null;
            try {
                // The string form of the update time must have at least ten characters. A parse
                // failure returns at once, so getGroup never runs and no groups are shown.
                date = sdf.parse(listData.get(i).getUpdate_time().toString().substring(0,10) );
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }

            Date dateNow = new Date();
            dateNow.setHours(0);
            dateNow.setMinutes(0);
            dateNow.setSeconds(0);
            long tNow = dateNow.getTime()/MS_IN_A_DAY;
            long tDate = date.getTime() / MS_IN_A_DAY;
            // Both times are local midnights, so the floored day counts differ by the calendar
            // gap. A record from yesterday gives tDate = tNow - 1 and daysLeft = -1. A future date
            // gives a positive value and the record goes into no list.
            int daysLeft = (int) (tDate - tNow);

            if (daysLeft == 0) {//今天
            	listTRecently.add(listData.get(i));
            } else if (daysLeft == -1) {//昨天
            	listYRecently.add(listData.get(i));
            } else if (daysLeft < -1) {//更早
            	listERecently.add(listData.get(i));
            }
        }
        getGroup();
    }

    private void getGroup(){
    	RecentSGroupItem rsgi;
    	// Empty buckets make no group, so there are zero to three groups and the positions shift:
    	// with nothing from yesterday, "earlier" sits at position 1.
    	if(listTRecently!=null&&listTRecently.size()>0){
    		rsgi=new RecentSGroupItem();
    		rsgi.setTitle("今天");
    		rsgi.setRecentRecord(listTRecently);
    		listGroup.add(rsgi);
    	}
    	if(listYRecently!=null&&listYRecently.size()>0){
    		rsgi=new RecentSGroupItem();
    		rsgi.setTitle("昨天");
    		rsgi.setRecentRecord(listYRecently);
    		listGroup.add(rsgi);
    	}
    	if(listERecently!=null&&listERecently.size()>0){
    		rsgi=new RecentSGroupItem();
    		rsgi.setTitle("更早");
    		rsgi.setRecentRecord(listERecently);
    		listGroup.add(rsgi);
    	}
    }
}
