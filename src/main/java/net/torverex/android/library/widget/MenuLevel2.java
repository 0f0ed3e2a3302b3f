/*
 * Holds a row of tappable items built from the tab_item3 layout and appended to the vg container.
 * Each item reports taps through its own listener, with an event carrying the item's text and
 * icon. Unlike MenuLevel1, there is no auto-hide and no collapsed default view.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torverex.android.library.R;

public class MenuLevel2 extends LinearLayout implements android.view.View.OnClickListener{

    private ViewGroup viewGroup;
    private LayoutInflater inflater;

    /**
     * This constructor inflates the same layout as the attribute-set constructor.
     */
    public MenuLevel2(Context context) {
        this(context, null);
    }

    public MenuLevel2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menulevel2, this);
        this.viewGroup = (ViewGroup) findViewById(R.id.vg);
    }

    @Override
	public void onClick(View v) {
	}
    
    public View addTab(final String text, final Integer icon,final OnCustomViewItemClickListener listener,final boolean isDefault) {
        View tabItem = inflater.inflate(R.layout.tab_item3, null);
        
        ImageButton button = (ImageButton) tabItem.findViewById(R.id.itemBtn);
        // icon is unboxed, so it must be a non-null drawable resource id.
        button.setBackgroundResource(icon);
        final TextView textView = (TextView) tabItem.findViewById(R.id.itemTv);
        if(isDefault){
        	// A default item is marked only by a different text color, given as an opaque ARGB
        	// value.
        	textView.setTextColor(0xff7cfc00);
        }
        OnClickListener click=new OnClickListener() {
           public void onClick(View v) {
                CustomViewItemClickEvent event = new CustomViewItemClickEvent();
                event.setText(text);
                event.setIcon(icon);
                // The listener is called without a null check, so addTab needs a non-null listener
                // if the item is ever tapped.
                listener.onClick(event);
            }
        };
        tabItem.setOnClickListener(click);
        button.setOnClickListener(click);
        textView.setOnClickListener(click);
        
        textView.setText(text);
        // Items are appended in call order, and the inflated item is returned to the caller.
        viewGroup.addView(tabItem);
        return tabItem;
    }

    public View addTab(final String text, final Integer icon, final OnCustomViewItemClickListener listener) {
        return addTab(text, icon, listener, false);
    }

    

}
