/*
 * Shows a list of orders in a ListView, one card per OrderList. getView recycles rows through a
 * ViewCache kept in each row's tag. It fills in the pay-status icon, order number, area name, a
 * formatted summary line and the order date. The ListView given to the constructor is stored and
 * returned by getListView.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.OrderList;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<OrderList> {

	private Context context;
	private List<OrderList> listOrder;
	private LayoutInflater inflater;
	private ListView listView;
	
	public OrderAdapter(Context context, List<OrderList> listOrder, ListView listView) {
        super(context, 0, listOrder);
        this.listOrder =listOrder;
        this.context = context;
		inflater = LayoutInflater.from(context);
		setListView(listView);
	}
	
	@Override
	public int getCount() {
		return listOrder.size();
	}

	@Override
	public OrderList getItem(int position) {
		return listOrder.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;
		
		// Inflation and the lookup cache are set up only for new rows; recycled rows reuse the
		// ViewCache in their tag.
		if (v == null) {
            v = inflater.inflate(R.layout.card_order_list, null);

            vc = new ViewCache(v);
            v.setTag(vc);
        }
        else {
            vc = (ViewCache)convertView.getTag();
        }
		
		OrderList order = listOrder.get(position);
		if (order != null ){
			
			// TypeHelper maps the pay status to a drawable id, which is set as the icon's
			// background rather than its image.
			int payStatusId = TypeHelper.getImageIdByStatus(order.getPay_status());
			vc.getImgPayStatus().setBackgroundResource(payStatusId);
			
			vc.getTxtOrderNo().setText(order.getSeq());
			vc.getTxtAreaName().setText(order.getArea_name());
			
			// The resource text is a format pattern that takes four arguments in this order: reach
			// time, address, ticket count and money. Its placeholders must match those values, or
			// String.format throws.
			String info = context.getResources().getText(R.string.card_order_list_info).toString();
			info = String.format(info, order.getReach_time(), order.getAddr(), order.getTicket_cnt(), order.getMoney());
			vc.getTxtOrderDesc().setText(info);
			
			// Keeps the first ten characters of the creation time. A shorter value makes substring
			// throw, and a null one fails earlier.
			vc.getTxtOrderTime().setText(order.getCreate_time().substring(0, 10));
		}
		
		return v;
	}

	/**
	 * Caches the child views of one card, looking each one up by id on first use.
	 */
	private class ViewCache
    {
        private View v;
        private TextView txtOrderNo;
        private TextView txtAreaName;
        private TextView txtOrderTime;
        private TextView txtOrderDesc;
        private ImageView imgPayStatus;
        
        public ViewCache(View v)
        {
            this.v = v;
        }

        public TextView getTxtOrderNo()
        {
            if (txtOrderNo == null)
            {
                txtOrderNo = (TextView) v.findViewById(R.id.txtOrderNo);
            }
            return txtOrderNo;
        }
        
        public TextView getTxtAreaName()
        {
            if (txtAreaName == null)
            {
                txtAreaName = (TextView) v.findViewById(R.id.txtAreaName);
            }
            return txtAreaName;
        }
        
        public TextView getTxtOrderTime()
        {
            if (txtOrderTime == null)
            {
                txtOrderTime = (TextView) v.findViewById(R.id.txtOrderTime);
            }
            return txtOrderTime;
        }
        
        public TextView getTxtOrderDesc()
        {
            if (txtOrderDesc == null)
            {
                txtOrderDesc = (TextView) v.findViewById(R.id.txtOrderDesc);
            }
            return txtOrderDesc;
        }

        public ImageView getImgPayStatus()
        {
            if (imgPayStatus == null)
            {
            	imgPayStatus = (ImageView) v.findViewById(R.id.imgPayStatus);
            }
            return imgPayStatus;
        }
    }

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public ListView getListView() {
		return listView;
	}
}
