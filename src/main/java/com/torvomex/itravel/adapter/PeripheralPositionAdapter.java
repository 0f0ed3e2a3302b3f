/*
 * Lists nearby travel points; each row has a name, an address and a radio button for choosing it.
 * The listener given to the constructor is attached to every row's radio button. Each button's tag
 * is set to its row position, so one shared listener can tell which point was picked.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class PeripheralPositionAdapter extends ArrayAdapter<BasicTravelPoint>{
	
	private LayoutInflater inflater;
	private List<BasicTravelPoint> listAddress;
	/**
	 * Shared by all rows; it receives the button, whose tag is the Integer row position.
	 */
	private CompoundButton.OnCheckedChangeListener rdolistener;
	
	public PeripheralPositionAdapter(Context context,
			List<BasicTravelPoint> listAddress, CompoundButton.OnCheckedChangeListener rdolistener) {
        super(context, 0, listAddress);
        this.listAddress = listAddress;
        this.rdolistener = rdolistener;
        this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.listAddress.size();
	}

	@Override
	public BasicTravelPoint getItem(int position) {
		return listAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;
		
		// New rows are inflated and given a ViewCache; recycled rows take theirs from the tag.
		if (v == null) {
            v = inflater.inflate(R.layout.peripheral_position_item, null);

            vc = new ViewCache(v);
            v.setTag(vc);
        }
        else {
            vc = (ViewCache)convertView.getTag();
        }
		
		BasicTravelPoint btp = listAddress.get(position);
		if (btp != null ){
			vc.getTxtName().setText(btp.getName());
			
			String address = btp.getAddr();
			// When the address is null or empty, the name is shown in its place. For example, a
			// point with name "Museum" and addr "" shows "Museum" on both lines.
			if (address == null ||address.equals("")){
				address = btp.getName();
			}
			vc.getTxtAddress().setText(address);
			vc.getRdoChoice().setOnCheckedChangeListener(rdolistener);
			// The position is rebound on every call, so a recycled button reports the row it now
			// shows.
			vc.getRdoChoice().setTag(Integer.valueOf(position));
		}
		
		return v;
	}

	/**
	 * Looks up each child view of one row by id only the first time it is asked for.
	 */
	private class ViewCache
    {
        private View v;
        private TextView txtName;
        private TextView txtAddress;
        private RadioButton rdoChoice;
        
        public ViewCache(View v)
        {
            this.v = v;
        }

        public TextView getTxtName()
        {
            if (txtName == null)
            {
                txtName = (TextView) v.findViewById(R.id.txt_name);
            }
            return txtName;
        }
        
        public TextView getTxtAddress()
        {
            if (txtAddress == null)
            {
            	txtAddress = (TextView) v.findViewById(R.id.txt_address);
            }
            return txtAddress;
        }

        public RadioButton getRdoChoice()
        {
            if (rdoChoice == null)
            {
            	rdoChoice = (RadioButton) v.findViewById(R.id.btn_choice);
            }
            return rdoChoice;
        }
    }
}
