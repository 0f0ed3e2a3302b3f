/*
 * Builds a simpler title bar from the head_view_title layout with a left button, a right button
 * and a title text. A click on either button, or on the container around it while that button is
 * visible, calls the matching method of the TitleViewInterface set by setControl. setControl must
 * be called before the first click, because onClick uses control unchecked.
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

public class HeadView_Title extends LinearLayout implements View.OnClickListener{
	
	private Button leftButton;
	private Button rightButton;
	private TextView textView;
    private TitleViewInterface control;
    LayoutInflater myInflater;

    
	public HeadView_Title(Context context, AttributeSet attrs) {
		super(context, attrs);
		myInflater=LayoutInflater.from(context);
		myInflater.inflate(R.layout.head_view_title, this);
			
		leftButton=(Button)findViewById(R.id.head_view_title_left);
		rightButton=(Button)findViewById(R.id.head_view_title_right);
		textView=(TextView)findViewById(R.id.head_view_title_title);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		findViewById(R.id.head_view_title_left_lay).setOnClickListener(this);
		findViewById(R.id.head_view_title_right_lay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid=v.getId();
		if(vid==R.id.head_view_title_left){ //左按钮
			control.LeftButtonOnClickListeren();
		}else if(vid==R.id.head_view_title_right){  //右按钮
			control.RightButtonOnClickListeren();
		}else if(vid==R.id.head_view_title_left_lay){
			if(leftButton.getVisibility()==Button.VISIBLE)
				control.LeftButtonOnClickListeren();
		}else if(vid==R.id.head_view_title_right_lay){
			if(rightButton.getVisibility()==Button.VISIBLE)
				control.RightButtonOnClickListeren();
		}
		
	}
	
	/**
	 * Gives control the title text and both buttons so it can set their text and looks.
	 */
	public void setControl(TitleViewInterface control){
	       this.control = control;
	       this.control.setTitleText(textView);
	       this.control.setLeftButton(leftButton);
	       this.control.setRightButton(rightButton);
	}
}
