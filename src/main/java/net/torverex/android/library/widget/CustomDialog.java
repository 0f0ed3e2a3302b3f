/*
 * Wraps a themed Dialog around the custom_dialog layout and exposes setters for its logo, message,
 * two buttons and divider. The constructor sets the content view before init looks the views up,
 * so every setter can be called as soon as the object exists.
 */
package net.torverex.android.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.torverex.android.library.R;

public class CustomDialog extends Dialog{
	
	private ImageView dialog_logo;
	private TextView message;
	private Button btn_left;
	private ImageView divider;
	private Button btn_right;

	public CustomDialog(Context context,int theme) {
		super(context, theme);
		
		// Must come before init, because findViewById searches this content view; calling it
		// earlier would leave every field null.
		this.setContentView(R.layout.custom_dialog);
		init(context);
		
	}
	
	public void init(Context context){
		
		// Caches the five views so each setter below works on a field instead of searching the
		// layout again.
		dialog_logo=(ImageView) this.findViewById(R.id.dialog_logo);
		message=(TextView) this.findViewById(R.id.message);
		btn_left=(Button) this.findViewById(R.id.btn_left);
		divider=(ImageView) this.findViewById(R.id.divider);
		btn_right=(Button) this.findViewById(R.id.btn_right);
		
	}
	
	public void setDialogLogo(int resId){
		
		dialog_logo.setImageResource(resId);
		
	}
	
	public void setMessage(String m){
		
		message.setText(m);
		
	}
		
	public void setMessage(int id){
		
		message.setText(id);
		
	}
	
	public void setLeftButtonText(int id){
		
		btn_left.setText(id);
		
	}
	
	public void setLeftButtonText(String text){
		
		btn_left.setText(text);
		
	}
	
	public void setRightButtonText(int id){
		
		btn_right.setText(id);
		
	}
	
	public void setRightButtonText(String text){
		
		btn_right.setText(text);
		
	}
	
	/**
	 * One colour goes to both buttons; there is no setter for a single button's colour.
	 */
	public void setButtonBackgroundColor(int color){
		
		btn_left.setBackgroundColor(color);
		btn_right.setBackgroundColor(color);
		
	}
	
	public void setButtonBackground(int resid){
		
		btn_left.setBackgroundResource(resid);
		btn_right.setBackgroundResource(resid);
		
	}
	
	public void setDividerBackgroundColor(int color){
		 
		divider.setBackgroundColor(color);
		
	}
	
	public void setLeftButtonListener(View.OnClickListener l) {
		
		// Forces the left button visible, so a caller shows it just by attaching a listener.
		this.btn_left.setVisibility(View.VISIBLE);
		this.btn_left.setOnClickListener(l);
		
	}
	
	public void setRightButtonListener(View.OnClickListener l) {
		
		// The divider is made visible together with the right button, so the separator appears
		// whenever a right button is wired up.
		this.btn_right.setVisibility(View.VISIBLE);
		this.divider.setVisibility(View.VISIBLE);
		
		this.btn_right.setOnClickListener(l);
	}
	

}
