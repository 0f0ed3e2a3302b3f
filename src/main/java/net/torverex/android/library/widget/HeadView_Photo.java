/*
 * A photo-screen title bar inflated from head_view_photo, with left and right buttons, a title and
 * a count text. setControl passes all four views to a TitleViewInterface and the button clicks are
 * forwarded to it, so it must be set before either button is tapped.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torverex.android.library.R;

public class HeadView_Photo extends LinearLayout implements View.OnClickListener {
	
	LayoutInflater myInflater;
	private TitleViewInterface control;
	
	private Button leftButton;
	private Button rightButton;
	private TextView textView;
	private TextView numText;

	public HeadView_Photo(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		myInflater = LayoutInflater.from(context);
	    myInflater.inflate(R.layout.head_view_photo, this);
		
	    leftButton=(Button) findViewById(R.id.head_view_photo_left);
	    rightButton=(Button) findViewById(R.id.head_view_photo_right);
	    textView=(TextView) findViewById(R.id.head_view_photo_title);
	    numText=(TextView) findViewById(R.id.head_view_photo_num);
	    
	    leftButton.setOnClickListener(this);
	    // Only the two buttons get this listener; the title and count texts take no clicks here.
	    rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();

        if (vid == R.id.head_view_photo_left) 
        	control.LeftButtonOnClickListeren();
        
        else if (vid == R.id.head_view_photo_right)
        	control.RightButtonOnClickListeren();
        
	}
	
	
	
	public void setControl(TitleViewInterface control){
		this.control=control;
		this.control.setTitleText(textView);
		// The count view is handed over too, so the control owns updating the number shown.
		this.control.setNumText(numText);
		this.control.setLeftButton(leftButton);
		this.control.setRightButton(rightButton);
	}

}
