/*
 * A title bar with left and right buttons, a title and a progress bar, inflated into this
 * LinearLayout from head_view_lar. Clicks on the buttons or their wrapping layouts go to a
 * TitleViewInterface, which setControl also gives the views to so it can set them up; a title tap
 * goes to an optional OnSiftListener. setControl must run before any button tap, since onClick
 * calls control without a null check.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.torverex.android.library.R;

public class HeadView_LAR extends LinearLayout implements View.OnClickListener {
	
	LayoutInflater myInflater;
	private TitleViewInterface control;
	
	private Button leftButton;
	private Button rightButton;
	private TextView title_view;
	private ProgressBar progressBar;
	private TitleViewInterface.OnSiftListener siftListener;

	public HeadView_LAR(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		myInflater = LayoutInflater.from(context);
	    myInflater.inflate(R.layout.head_view_lar, this);
		
	    leftButton=(Button) findViewById(R.id.head_view_lar_left);
	    rightButton=(Button) findViewById(R.id.head_view_lar_right);
	    title_view=(TextView) findViewById(R.id.head_view_lar_title);
	    progressBar=(ProgressBar) findViewById(R.id.head_view_lar_progressBar);
	    
	    leftButton.setOnClickListener(this);
	    rightButton.setOnClickListener(this);
	    title_view.setOnClickListener(this);
	    
	    // Enlarges the touch area: taps on the wrapping layouts count as button taps, but only
	    // while that button is visible.
	    findViewById(R.id.head_view_lar_left_lay).setOnClickListener(this);
	    findViewById(R.id.head_view_lar_right_lay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();

        if (vid == R.id.head_view_lar_left) 
        	control.LeftButtonOnClickListeren();
        
        else if (vid == R.id.head_view_lar_right)
        	control.RightButtonOnClickListeren();
        
        else if(vid == R.id.head_view_lar_title){
        	// A title tap always reports 0 to the sift listener.
        	if(siftListener!=null)
				siftListener.OnClick(0);
        }else if(vid == R.id.head_view_lar_right_lay){
    		if(rightButton.getVisibility()==VISIBLE){
                control.RightButtonOnClickListeren();
            }
        }
        else if(vid == R.id.head_view_lar_left_lay){
			if(leftButton.getVisibility()==VISIBLE){
                control.LeftButtonOnClickListeren();
            }
		}
	}
	
	
	
	public void setControl(TitleViewInterface control){
		this.control=control;
		this.control.setTitleText(title_view);
		this.control.setLeftButton(leftButton);
		this.control.setRightButton(rightButton);
	}

	public void setProgress(){
		// Each call flips the bar: GONE becomes VISIBLE, and VISIBLE or INVISIBLE becomes GONE.
		if(progressBar.getVisibility()==View.GONE){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public void setSiftListener(TitleViewInterface.OnSiftListener listener){
		siftListener = listener;
	}
	
	public void setImageVis(){
		// Only shows this image; nothing in this class hides it again.
		findViewById(R.id.head_view_lar_imageView3).setVisibility(View.VISIBLE);
	}
}
