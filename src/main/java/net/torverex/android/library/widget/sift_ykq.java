/*
 * A list view of filter columns. Setting the listener posts a runnable that loads the items from
 * SpotManager, using a string-array resource named after the host context's class plus "_name". A
 * handler message then pushes the items into the adapter and runs setRefreshSift, which marks
 * every item bFeed and notifies the listener about the preselected item. Tapping a row also
 * notifies the listener with that item.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenmeto.jni.vsapiColumn;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.adapter.Sift_destination_Adapter;
import net.torverex.android.library.logic.SpotManager;

public class sift_ykq extends LinearLayout implements SiftViewListener {
	private Context context;
	private ListView listView;
	private Sift_destination_Adapter sAdapter;
	private View view;
	private List<vsapiColumn> sList=new ArrayList<vsapiColumn>();
	LayoutInflater myInflater;
	
	private SiftView.SiftViewOnChageListener listener;
	
	private static final int sift_view_msg = 4;
	/**
	 * The value -100 means no id was given, so the preselection uses the position index instead.
	 */
	private int index,indexById=-100;
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==sift_view_msg)
			{
				sAdapter.setSiftData(sList);
				sAdapter.notifyDataSetChanged();
				setRefreshSift();
			}
		}
	};
	
	public sift_ykq(Context context) {
		this(context, null);
	}
	
	public sift_ykq(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		myInflater=LayoutInflater.from(context);
		view=myInflater.inflate(R.layout.sift_list, this);
		listView=(ListView) view.findViewById(R.id.sift_list);			
		sAdapter=new Sift_destination_Adapter(context);
		sAdapter.setSiftData(sList);
		listView.setAdapter(sAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int index, long id) {
				vsapiColumn aColumn = (vsapiColumn) parent.getItemAtPosition(index);
				// A tap before any listener has been set is ignored.
				if(listener!= null)
					listener.noifyOnChage(aColumn);
			}
		});
	}
	
	public void setColumnId(int id){
		
	}
	
	public void setIndexById(int id){
		indexById=id;
	}
	
	public void setIndex(int _index){
		index=_index;
	}
	
	/**
	 * Notifies by id when indexById is set, so every item with that id triggers a call; otherwise
	 * it notifies the item at position index. The listener must already be non-null here.
	 */
	public void setRefreshSift(){
		
		if(sList.size()>0)
		{
			for(int i=0;i<sList.size();i++)
			{
				sList.get(i).bFeed=true;
				if(indexById==-100)
				{
					if(i==index)
						listener.noifyOnChage(sList.get(i));
				}
				else
				{
					if(sList.get(i).id==indexById)
						listener.noifyOnChage(sList.get(i));
				}
			}
		}
	}
	
	public void setSiftData(){

		// getIdentifier returns 0 when no array resource has the derived name.
		String myName="_name";	
		int id_s = context.getResources().getIdentifier(
				context.getClass().getSimpleName()+myName, "array", 
				context.getPackageName());
		// The list is cleared first, so repeated loads replace the items instead of appending to
		// them.
		if(sList.size()>0)
			sList.clear();
		sList.addAll(SpotManager.getSiftList(id_s, context));
		
		// The adapter update and preselection are deferred to the handler through a message.
		handler.sendEmptyMessage(sift_view_msg);
	}
	
	public void setSiftViewListeren(SiftView.SiftViewOnChageListener listeren){
		listener=listeren;
		// The load is posted rather than run directly, so it happens after this call returns with
		// the listener already in place.
		handler.post(runable_t);
	}
	
	Runnable runable_t=new Runnable() {
		
		@Override
		public void run() {
			setSiftData();
		}
	};
}
