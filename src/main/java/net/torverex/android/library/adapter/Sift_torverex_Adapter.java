/*
 * Shows vsapiColumn entries by sName and highlights one row, the position last passed to
 * setOnClickId. The list is replaced wholesale by setSiftData and read by the getters, all
 * synchronized on the list itself.
 */
package net.torverex.android.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeto.jni.vsapiColumn;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.R;

public class Sift_torverex_Adapter extends BaseAdapter
{
	LayoutInflater myInflater;
	private Context mContext;
	private List<vsapiColumn> _list = new ArrayList<vsapiColumn>();
	/**
	 * Selected position; it starts at 0, so the first row is highlighted until setOnClickId is
	 * called.
	 */
	private int id_2;

	public Sift_torverex_Adapter(Context myContext) 
	{
		mContext = myContext;		
		this.myInflater = LayoutInflater.from(myContext);
	}

	public void setSiftData(List<vsapiColumn> list){

		synchronized(_list){
			_list.clear();
			_list.addAll(list);
			// Wakes threads waiting on the list's monitor, whose lock is held here.
			_list.notifyAll();
		}
	}
	public int getCount() {
		synchronized(_list){
			return _list.size();
		}
	}

	public Object getItem(int position) {
		synchronized(_list){
			return _list.get(position);
		}	
	}
	public long getItemId(int position) {
		return position;
	}	
	public void setOnClickId(int id)
	{
		id_2 = id;
	}

	public View getView(int position, View sconvertView, ViewGroup parent)
	{
		vsapiColumn aColumn;
		synchronized(_list){
			aColumn = _list.get(position);
		}

		if (sconvertView == null) 
		{			
			ViewHolder t_holder = new ViewHolder();
			sconvertView = myInflater.inflate(R.layout.sift_torverex_item,null);
			t_holder.name = (TextView) sconvertView.findViewById(R.id.sift_torverex_text);
			sconvertView.setTag(t_holder);
		}
		ViewHolder holder = (ViewHolder) sconvertView.getTag();
		// Background and text color are set on every bind, so a recycled view that was highlighted
		// returns to the normal style.
		if(id_2 == position)
		{		
			sconvertView.setBackgroundResource(R.drawable.sift_torverex_text_p);	
			holder.name.setTextColor(mContext.getResources().getColor(R.color.radio_text_nocheck));
		}
		else
		{			
			sconvertView.setBackgroundResource(R.drawable.sift_torverex_text);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.radio_text_check));
		}
		holder.name.setText(aColumn.sName);
		// The column id is stored on the text view so a click handler can read it back.
		holder.name.setTag(aColumn.id);
		return sconvertView;
	}

	class ViewHolder
	{
		TextView name;	
	}
}
