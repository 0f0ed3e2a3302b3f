/*
 * Inflates a place label showing a name and a distance, with public fields for position, size,
 * level and angle that toString partly reports.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torverex.android.library.R;

public class PlaceView extends LinearLayout {

	public int height;
	public int width;
	public int id_2;
	public int x;
	public int y;
	private LayoutInflater inflater ;
	private View view;
	public TextView placeName;
	private TextView placeDistance;
	public int level;
	public int angle;
	public PlaceView(Context context)
	{
		super(context);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout inside this view and returns this view, so view
		// is the PlaceView itself.
		view = inflater.inflate(R.layout.placeview, this);
		
		placeName = (TextView) view.findViewById(R.id.place_name);
		placeDistance = (TextView) view.findViewById(R.id.place_distance);
	}

	public void setContent(String name,String distance)
	{
		placeName.setText(name);
		placeDistance.setText(distance);
	}
	public void setSystle(int level)
	{
		// Levels 1, 2 and 3 give the name 15, 13 and 11 sp text; any other level keeps the current
		// size.
		switch (level) {
		case 1:
			placeName.setTextSize(15);
			break;
		case 2:

			placeName.setTextSize(13);
			break;
		case 3:
			placeName.setTextSize(11);
			break;
		default:
			break;
		}
	}
	
	@Override
	public String toString() {
		return "PlaceView [x=" + x + ", y=" + y + ", width=" + width
				+ ", height=" + height + ", placeName=" + placeName.getText() + "]";
	}
	

}
