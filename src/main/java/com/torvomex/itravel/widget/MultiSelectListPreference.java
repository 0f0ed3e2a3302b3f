/*
 * Turns a list preference into a multi-choice dialog whose choices are packed into one long and
 * stored as its decimal string. Entry 0 sets bit 0x1000000 and entry 1 sets 0x2000000. Each later
 * entry adds its facility type's value and also the group bit 0x4000000. On opening, the stored
 * value is decoded back into the checked array. On OK, the array is encoded again and the summary
 * lists the chosen names.
 */
package com.torvomex.itravel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.torvomex.itravel.entity.FacilityType;
import com.torvomex.itravel.ui.R;

import java.util.Arrays;
import java.util.List;

public class MultiSelectListPreference extends ListPreference{
	private CharSequence[] entries;
	private boolean[] clickedDialogEntryIndices;
	private Context context;

	public MultiSelectListPreference(Context context) {
		// Delegating with null attributes already stores the context and builds the entries copy
		// and checked array.
		this(context,null);
		this.context = context;
	}

	public MultiSelectListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The entries are read here; setEntries later refreshes this copy and the checked array.
		this.entries = getEntries();
		int len = 0;
		if(entries!=null)
			len = entries.length;
		this.clickedDialogEntryIndices = new boolean[len];
	}
	
	public CharSequence[] getEntries() {
		return super.getEntries();
	}
	
	/**
	 * Replacing the entries also replaces the checked array with an all-false one of the new
	 * length, until the next opening restores it.
	 */
	public void setEntries(CharSequence[] entries){
		super.setEntries(entries);
		this.entries = getEntries();
		int len = 0;
		if(entries!=null)
			len = entries.length;
		this.clickedDialogEntryIndices = new boolean[len];
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		String value = getValue();
		// Restoring copes with a null value by treating it as zero, so only the case where both
		// are null skips it.
		if(entries!=null||value!=null){
			restoreCheckedEntries();
		}
		builder.setMultiChoiceItems(entries, clickedDialogEntryIndices, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which,boolean isChecked) {
				// The array is changed in place; the next opening restores it from the stored
				// value, so cancelled changes do not stay checked.
				clickedDialogEntryIndices[which] = isChecked; 
			}
		});
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		long res = 0;
		// Nothing is stored or summarized when the dialog is cancelled.
		if(positiveResult && entries!=null){
			StringBuffer summary = new StringBuffer();
			if(clickedDialogEntryIndices[0]){
				res |= 0x1000000L;
				summary.append(FacilityType.JIUCAN.getName());
				summary.append(" ");
			}
			
			if(clickedDialogEntryIndices[1]){
				res |= 0x2000000L;
				summary.append(FacilityType.ZHUSU.getName());
				summary.append(" ");
			}
			
			boolean hasFP = false;
			// Entries from index 2 on map to facility types by position: index i asks parseFP for
			// 1 shifted left by i minus 2, so index 4 asks for 4.
			for(int i=2;i<entries.length;i++){
				if(clickedDialogEntryIndices[i]){
					hasFP = true;
					long val=1l<<(i-2);
					FacilityType ft = FacilityType.parseFP(val);
					res |= ft.getValue();
					summary.append(ft.getName());
					summary.append(" ");
				}
			}
			if(hasFP){
				res |= 0x4000000L;
			}
			
			// The change listener receives the long and can veto it; the summary below is updated
			// even when the value is refused.
			if (callChangeListener(res)) {	
				this.setValue(String.valueOf(res));
			}
			
			if(summary.length()>0){
				this.setSummary(context.getResources().getString(R.string.pref_facilities_summary)+summary.toString());
			}else{
				this.setSummary(context.getResources().getString(R.string.pref_facilities_summary_no));
			}
		}
	}
	
	/**
	 * Decodes a stored value into a fixed array of 12: two fixed flags, then up to ten facility
	 * types parsed from the low 24 bits. Position i of the parsed list sets index i plus 2, and
	 * UNKNOWN leaves that index unchecked. Without the group bit, the facility part is ignored.
	 */
	public static boolean[] parseChecked(long value){
		boolean[] checked = new boolean[2 + 10];
		if((value & 0x1000000L)==0x1000000L){
			checked[0] = true;
		}
		if((value&0x2000000L)==0x2000000L){
			checked[1] = true;
		}
		if((value&0x4000000L)==0x4000000L){
			List<FacilityType> fps = FacilityType.parseFPs(value&0x00FFFFFF);
			for(int i=0;i<fps.size();i++){
				if(fps.get(i)==FacilityType.UNKNOWN){
					checked[i+2] = false;
				}else
					checked[i+2] = true;
			}
			return checked;
		}
		return checked;
	}
	
	/**
	 * Applies the same decoding to the dialog's checked array. A blank or missing value counts as
	 * zero, which leaves everything unchecked. A non-numeric value makes Long.parseLong throw
	 * NumberFormatException.
	 */
	private void restoreCheckedEntries(){
		String s = getValue();
		long value = 0;
		if(s!=null&&s.trim().length()!=0)
			value = Long.parseLong(s);
		// All checks are cleared first, then set from the stored value.
		Arrays.fill(clickedDialogEntryIndices, false);
		if((value & 0x1000000L)==0x1000000L){
			clickedDialogEntryIndices[0] = true;
		}
		if((value&0x2000000L)==0x2000000L){
			clickedDialogEntryIndices[1] = true;
		}
		if((value&0x4000000L)==0x4000000L){
			List<FacilityType> fps = FacilityType.parseFPs(value&0x00FFFFFF);
			for(int i=0;i<fps.size();i++){
				if(fps.get(i)==FacilityType.UNKNOWN){
					clickedDialogEntryIndices[i+2] = false;
				}else
					clickedDialogEntryIndices[i+2] = true;
			}
			return;
		}
	}
}
