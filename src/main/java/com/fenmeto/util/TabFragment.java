/*
 * Base fragment that drives a header owned by its host activity, made of a title label, four
 * buttons (back, action, auxiliary, extra) and the header layout. A subclass sets the public
 * visibility, text-resource and title fields, and onStart then applies them through onActive. Any
 * of these views the activity lacks comes back null from findViewById and is skipped. All four
 * buttons share one listener, so every click ends in onButtonClick with the clicked view.
 */
package com.fenmeto.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabFragment extends Fragment {
	private String TAG = "TabFragment";
	protected Activity act;
	protected LinearLayout vwHeader;
	protected TextView lblTitle;
	protected Button btnBack;
	/**
	 * By default only the action button shows, with the submit text. Back is invisible but keeps
	 * its space, while auxiliary and extra are gone.
	 */
	public int mBackVisible = View.INVISIBLE;
	public int mBackTextID = R.string.btn_back;
	protected Button btnAction;
	public int mActionVisible = View.VISIBLE;
	public int mActionTextID = R.string.btn_submit;
	protected Button btnAuxiliary;
	/**
	 * Starts at 0, which names no resource, so give it a string ID before making the auxiliary
	 * button visible.
	 */
	public int mAuxiliaryTextID;
	public int mAuxiliaryVisible = View.GONE;
	protected Button btnExtra;
	public int mExtraVisible = View.GONE;
	public int mExtraTextID;
	public String msTitle = "";
	public int mHeaderVisible = View.VISIBLE;
	/**
	 * One listener for all four buttons, so a subclass tells them apart by comparing the view
	 * passed to onButtonClick with btnBack, btnAction and the others.
	 */
	protected View.OnClickListener onClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			onButtonClick(v);
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		// Views are looked up only on the first start. Every start applies this fragment's header
		// again, as another fragment may have set it meanwhile.
		if(this.act == null){
			// The fragment is attached by onStart, so getActivity returns the host here.
			this.act = this.getActivity();
			this.lblTitle = (TextView)this.act.findViewById(R.id.lblTitle);
			this.btnBack  = (Button)this.act.findViewById(R.id.btnBack);
			this.btnAction  = (Button)this.act.findViewById(R.id.btnAction);
			this.btnAuxiliary  = (Button)this.act.findViewById(R.id.btnAuxiliary);
			this.btnExtra  = (Button)this.act.findViewById(R.id.btnExtra);
			this.vwHeader = (LinearLayout)this.act.findViewById(R.id.vwHeader);
		}
		this.onActive();
	}
	
	/**
	 * Only logs by default, so a subclass that shows any button should override this.
	 */
	public void onButtonClick(View v){
		Log.d(this.TAG, "Should not see this");
	}
	
	public void onActive(){
		if(this.btnBack != null) {
			this.btnBack.setOnClickListener(this.onClickListener);
			this.btnBack.setVisibility(this.mBackVisible);
			// Text is set only for a visible button, so a hidden one never needs a valid text ID.
			if(this.mBackVisible == View.VISIBLE) this.btnBack.setText(this.mBackTextID);
		}
		if(this.btnAction != null) {
			this.btnAction.setOnClickListener(this.onClickListener);
			this.btnAction.setVisibility(this.mActionVisible);
			if(this.mActionVisible == View.VISIBLE) this.btnAction.setText(this.mActionTextID);
		}
		if(this.btnAuxiliary != null) {
			this.btnAuxiliary.setOnClickListener(this.onClickListener);
			this.btnAuxiliary.setVisibility(this.mAuxiliaryVisible);
			if(this.mAuxiliaryVisible == View.VISIBLE) this.btnAuxiliary.setText(this.mAuxiliaryTextID);
		}
		if(this.btnExtra != null) {
			this.btnExtra.setOnClickListener(this.onClickListener);
			this.btnExtra.setVisibility(this.mExtraVisible);
			if(this.mExtraVisible == View.VISIBLE) this.btnExtra.setText(this.mExtraTextID);
		}
		if(this.lblTitle != null) {
			// The title is written every time, so an empty msTitle clears a title left by another
			// fragment.
			this.lblTitle.setText(this.msTitle);
		}
		if(this.vwHeader != null) {
			this.vwHeader.setVisibility(this.mHeaderVisible);
		}
	}
}
