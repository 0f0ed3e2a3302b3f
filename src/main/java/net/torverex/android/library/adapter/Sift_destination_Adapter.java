/*
 * Shows a list of vsapiColumn entries by their sName in single-text rows. The entries live in a
 * private list that setSiftData replaces wholesale, and every read and write of it synchronizes on
 * the list itself.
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

public class Sift_destination_Adapter extends BaseAdapter{

	LayoutInflater myInflater;
	private List<vsapiColumn> _list = new ArrayList<vsapiColumn>();
	public Sift_destination_Adapter(Context myContext) 
	{
		this.myInflater = LayoutInflater.from(myContext);
	}
	public void setSiftData(List<vsapiColumn> list){
		synchronized(_list){
			_list.clear();
			// Copies the references, so later changes to the caller's list do not reach the
			// adapter.
			_list.addAll(list);
			// Wakes any thread waiting on the list's monitor; the lock is already held as
			// notifyAll requires.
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

	public View getView(int position, View sconvertView, ViewGroup parent)
	{
		vsapiColumn aColumn;
		synchronized(_list){
			// Only the fetch is locked; the view is bound outside the lock.
			aColumn = _list.get(position);
		}
		
		if (sconvertView == null) 
		{			
			ViewHolder t_holder = new ViewHolder();
			sconvertView = myInflater.inflate(R.layout.sift_destination_item,null);
			t_holder.name = (TextView) sconvertView.findViewById(R.id.sift_text);
			sconvertView.setTag(t_holder);
		}
		ViewHolder holder = (ViewHolder) sconvertView.getTag();
		holder.name.setText(aColumn.sName);
		return sconvertView;
	}

	class ViewHolder
	{		
		TextView name;
	}
}
