/*
 * Builds and immediately shows a non-cancelable alert dialog holding a checkbox as soon as the
 * view is constructed. The checkbox listener keeps isCheck in step with the box. When the confirm
 * button is pressed, a checked box posts through WeiboShareManager to the service chosen by
 * shareName, and a hosting UserLoginManagerActivity is finished either way.
 */
package com.torvomex.itravel.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.torvomex.itravel.tools.WeiboShareManager;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.UserLoginManagerActivity;

public class ShareSetDialog extends RelativeLayout {
	
	private Context context;
	private Activity activity;
	private String shareName;
	private CheckBox ckChoick;
	/**
	 * Starts true and changes only through checkChange, so confirming without touching the box
	 * still shares.
	 */
	private boolean isCheck=true;

	public ShareSetDialog(Activity context, AttributeSet attrs, String shareName) {
		super(context, attrs);
		// Only this constructor sets activity; the Context overload leaves it null, which is why
		// the confirm handler null-checks it.
		this.activity=context;
		this.context = context;
		this.shareName = shareName;
		initToolbarPopwindow();

	}

	public ShareSetDialog(Context context, AttributeSet attrs, String shareName) {
		super(context, attrs);
		this.context = context;
		this.shareName = shareName;
		initToolbarPopwindow();

	}
	
	CompoundButton.OnCheckedChangeListener checkChange=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ShareSetDialog.this.isCheck=isChecked;
		}
	};
	

	public void initToolbarPopwindow() {
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.share_set_dialog, null);
		ckChoick=(CheckBox)view.findViewById(R.id.ckChoice);
		ckChoick.setOnCheckedChangeListener(checkChange);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
		String title="            "+this.context.getResources().getText(R.string.set_share_success).toString();
		dialog.setTitle(title);
		dialog.setView(view);
		// With cancel disabled, the back key cannot close the dialog, so the button is the only
		// way out.
		dialog.setCancelable(false);
		dialog.setNegativeButton(R.string.dialog_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(isCheck){
							shareWeibo();
						}else{
							dialog.dismiss();
						}
						if(activity!=null&&activity instanceof UserLoginManagerActivity){
							activity.finish();
						}
						// Covers the Context constructor, where activity is null but the context
						// itself may be the login activity.
						if(context instanceof UserLoginManagerActivity){
							((Activity)context).finish();
						}
					}
				});
		dialog.show();
	}
	
	/**
	 * shareName must be non-null: "sina" sends code 1, "qq" sends code 3, and any other value
	 * sends code 2.
	 */
	private void shareWeibo(){
		WeiboShareManager shareService = new WeiboShareManager(this.context, null,
				"S");
		if(shareName.equals("sina")){//分享到新浪微博
			shareService.shareWeibo(1);
		}else if(shareName.equals("qq")){//分享到腾讯微博
			shareService.shareWeibo(3);
		}else{
			shareService.shareWeibo(2);
		}
	}

}
