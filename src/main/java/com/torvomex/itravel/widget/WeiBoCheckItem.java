/*
 * Builds one share-target row with a checkbox, label and logo, tied to a ShareSetting whose
 * selected flag it shows and saves through ShareSettingManager. One of the setAttribute overloads
 * must run before clicks do anything, since it attaches the row and checkbox listeners and copies
 * the stored selection onto the checkbox. A row click flips the checkbox and the flag together,
 * while a checkbox click sets the flag according to weiBoType. Both listeners write the setting
 * back with ssm.update whenever it is not null.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvomex.itravel.db.ShareSettingManager;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.ui.R;

public class WeiBoCheckItem extends RelativeLayout {

	private LayoutInflater inflater;
	private RelativeLayout layWeibo;
	private CheckBox chkWeiBo;
	private TextView txtWeiBo;
	private ImageView imgWeiBoLogo;
	private Context context;
	private ShareSetting shareSetting;
	private ShareSettingManager ssm;
	/**
	 * Null unless the four-argument setAttribute sets it; listenerCk branches on this value.
	 */
	private String weiBoType;

	/**
	 * shareSetting may be null. setAttribute(int) and the toggles check for that.
	 */
	public WeiBoCheckItem(Context context,ShareSetting shareSetting) {
		super(context);
		this.context = context;
		this.shareSetting = shareSetting;
		init(context);
	}
	
	public WeiBoCheckItem(Context context,ShareSetting shareSetting, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.shareSetting = shareSetting;
		init(context);
	}
	
	private void init(Context context){
		ssm = new ShareSettingManager(context);
		inflater = LayoutInflater.from(context);
		layWeibo = (RelativeLayout)inflater.inflate(R.layout.weibo_check_item, this, true);
		chkWeiBo = (CheckBox)layWeibo.findViewById(R.id.ckWeiBo);
		txtWeiBo = (TextView)layWeibo.findViewById(R.id.txtWeiBo);
		imgWeiBoLogo = (ImageView)layWeibo.findViewById(R.id.imgWeiBoLogo);
	}
	
	public void setAttribute(String weiBoType,String weiBoName,int layBackground, int weiboLogo){
		this.weiBoType = weiBoType;
		imgWeiBoLogo.setBackgroundResource(weiboLogo);
		// Appends the name to the label text already in the inflated layout, so calling this twice
		// repeats the name.
		txtWeiBo.setText(txtWeiBo.getText() + weiBoName);
		// A background of 0 keeps the layout's own background.
		if(layBackground != 0){
			layWeibo.setBackgroundResource(layBackground);
		}
		// Only ever checks the box; an unselected or null setting leaves the checkbox as inflated.
		if(shareSetting!=null && shareSetting.isSelected()){
			chkWeiBo.setChecked(true);
		}
		layWeibo.setClickable(true);
		layWeibo.setOnClickListener(listenerlay);
		chkWeiBo.setOnClickListener(listenerCk);		
	}
	
	/**
	 * Used when no type or name is set. It restores the checkbox from the stored selection, but
	 * weiBoType stays null, so the checkbox click handler stores the checkbox state directly.
	 */
	public void setAttribute(int layBackground){
		layWeibo.setBackgroundResource(layBackground);
		layWeibo.setClickable(true);
		layWeibo.setOnClickListener(listenerlay);
		chkWeiBo.setOnClickListener(listenerCk);
		if(shareSetting!=null && shareSetting.isSelected()){
			chkWeiBo.setChecked(true);
		}
	}

	/**
	 * 点击区域处理事情
	 */
	OnClickListener listenerlay = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			// The checkbox state drives this toggle: the flag is set to the checkbox's new state
			// rather than inverted from its own value.
			if(chkWeiBo.isChecked()){
				chkWeiBo.setChecked(false);
				if(shareSetting!=null){
					shareSetting.setSelected(false);
				}
			}else{
				// When the box is unchecked, this branch marks the setting selected.
				chkWeiBo.setChecked(true);
				if(shareSetting!=null){
					shareSetting.setSelected(true);
				}
			}
			
			if(shareSetting!=null){
				ssm.update(shareSetting);
			}
		}
	};	
	
	/**
	 * 点击复选框处理事件
	 */
	OnClickListener listenerCk = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// When weiBoType is null the flag copies the checkbox, which the click has already
			// toggled.
			if(weiBoType == null){
				if(shareSetting!=null){
					shareSetting.setSelected(chkWeiBo.isChecked());
				}
			}else if(weiBoType.equals("wangyi")){
				
			}else if(weiBoType.equals("sohu")){
				
			}else if(weiBoType.equals("qq")){
				// If shareSetting is null, neither branch touches it.
				if(shareSetting!=null && shareSetting.isSelected() == false){
					shareSetting.setSelected(true);
				}else if(shareSetting!=null){
					shareSetting.setSelected(false);
				}
			}else if(weiBoType.equals("sina")){
				if(shareSetting!=null && shareSetting.isSelected() == false){
					shareSetting.setSelected(true);
				}else if(shareSetting!=null){
					shareSetting.setSelected(false);
				}
			}else if(weiBoType.equals("baidu")){
				
			}else if(weiBoType.equals("fanfouwang")){
				
			}else if(weiBoType.equals("diguwang")){
				
			}else if(weiBoType.equals("huotuwang")){
				
			}else if(weiBoType.equals("tongxuewang")){
				
			}else if(weiBoType.equals("follow5")){
				
			}else if(weiBoType.equals("renren")){
				if(shareSetting!=null && shareSetting.isSelected() == false){
					shareSetting.setSelected(true);
				}else if(shareSetting!=null){
					shareSetting.setSelected(false);
				}
				
			}else if(shareSetting!=null){
				// Any type not named above clears the flag.
				shareSetting.setSelected(false);
			}
			
			// Saves after every branch, including the types whose branch is empty and changes
			// nothing.
			if(shareSetting!=null){
				ssm.update(shareSetting);
			}
		}
	};	
}
