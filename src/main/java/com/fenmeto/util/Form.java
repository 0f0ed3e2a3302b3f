/*
 * Shows the FormData passed in the launching Intent as a list of editable rows, and leaves the
 * outcome to subclasses through the onLoad and btnPressed hooks. onCreate reads the data, sets the
 * title and buttons, and binds AdapterEntries over the same FormEntry objects, so each edit is
 * written straight into their msValue fields. Tapping a list-type row slides in a second ListView
 * of its options; picking one stores that option's id, and showEntries brings the rows back.
 */
package com.fenmeto.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Form extends Activity
{
	// Debug
	private static final String	TAG							= "Form";

	protected FrameLayout		frmProgress;
	private TextView			lblTitle;
	private Button				btnBack;

	protected Button			btnAction;
	protected Button			btnAuxiliary;
	protected Button			btnExtra;

	private ListView			lstEntries;
	private ListView			lstOptions;

	/**
	 * Read from the Intent extra "data" in onCreate; subclasses read the edited values back from
	 * its entries.
	 */
	protected FormData			formData;

	/**
	 * Same list object as formData.mFormEntries, so edits made through the rows show up through
	 * either reference.
	 */
	protected ArrayList<FormEntry>					mFormEntries;
	private List<Map<String, Object>>		mListMap						= new ArrayList<Map<String, Object>>();

	/**
	 * Set in onCreate when any entry is a section; non-section rows then get one extra 32dp step
	 * of indent.
	 */
	private boolean				mbGrouped						= false;
	/**
	 * Set in onCreate when any entry has an icon, which widens every row's icon column by one 32dp
	 * step.
	 */
	private boolean				mbHasIcons						= false;

	private AdapterEntries		adapterEntries					= null;
	private SimpleAdapter		adapterOptions					= null;

	private int					miBackVisibility				= View.VISIBLE;

	// Class Holder
	private class AdapterEntries extends ArrayAdapter<FormEntry>
	{
		private LayoutInflater mInflater;
		private List<FormEntry> mDataList;
		/**
		 * Once a text-like row has requested focus this stays true, so only the first such row
		 * bound by this adapter takes focus.
		 */
		private boolean mbFocused		= false;

		public AdapterEntries(Context aContext, int aResourceId, ArrayList<FormEntry> apList)
		{
			super(aContext, aResourceId, apList);
			this.mInflater = LayoutInflater.from(aContext);
			this.mDataList = apList;
		}

		public int getCount()
		{
			return mDataList.size();
		}

		public FormEntry getItem(int aPosition)
		{
			return mDataList.get(aPosition);
		}

		public long getItemId(int arg0)
		{
			return 0;
		}

		/**
		 * Rows are recycled, so every branch sets the visibility of all value widgets and each
		 * rebind replaces the listeners on the reused view.
		 */
		public View getView(final int aiIndex, View aView, ViewGroup arg2)
		{
			ViewHolder vhCurrent = new ViewHolder();
			if (aView == null)
			{
				aView = mInflater.inflate(R.layout.entry, null);
				vhCurrent.frmRow = (LinearLayout) aView.findViewById(R.id.frmRow);
				vhCurrent.frmIcon = (FrameLayout) aView.findViewById(R.id.frmIcon);
				vhCurrent.lblName = (TextView) aView.findViewById(R.id.lblName);
				vhCurrent.imgIcon = (ImageView) aView.findViewById(R.id.imgIcon);
				vhCurrent.frmAccessory = (FrameLayout) aView.findViewById(R.id.frmAccessory);
				vhCurrent.vwValue = (LinearLayout) aView.findViewById(R.id.vwValue);
				vhCurrent.txtValue = (EditText) aView.findViewById(R.id.txtValue);
				vhCurrent.chkClear = (CheckBox) aView.findViewById(R.id.chkClear);
				vhCurrent.chkOption = (CheckBox) aView.findViewById(R.id.chkOption);
				vhCurrent.lblValue = (TextView) aView.findViewById(R.id.lblValue);
				aView.setTag(vhCurrent);
			} else
			{
				vhCurrent = (ViewHolder) aView.getTag();
			}

			final ViewHolder vhCurrent1 = vhCurrent;
			final FormEntry theEntry = mDataList.get(aiIndex);

			// Icon column width is 32dp times the indent plus one if any icon exists. In a grouped
			// form with icons, a section row gets 32dp and other rows 64dp; an ungrouped form
			// without icons gets 0.
			int liIndend = 0;
			if (theEntry.miType == FormEntry.TYPE_SECTION)
			{
				liIndend = 0;
			} else
			{
				liIndend = mbGrouped ? 1 : 0;
			}
			ViewGroup.LayoutParams params = vhCurrent.frmIcon.getLayoutParams();
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f * (liIndend + (mbHasIcons ? 1 : 0)), getResources()
					.getDisplayMetrics());
			vhCurrent.frmIcon.setLayoutParams(params);

			// Only positive resource ids are drawn; INVISIBLE rather than GONE keeps the column
			// width set above.
			if (theEntry.miIconID > 0)
			{
				vhCurrent.imgIcon.setImageResource(theEntry.miIconID);
				vhCurrent.imgIcon.setVisibility(View.VISIBLE);
			} else
			{
				vhCurrent.imgIcon.setVisibility(View.INVISIBLE);
			}

			if (theEntry.miType == FormEntry.TYPE_SECTION)
			{
				vhCurrent.frmRow.setBackgroundColor(Color.DKGRAY);
				vhCurrent.frmAccessory.setVisibility(View.INVISIBLE);
			} else
			{
				vhCurrent.frmRow.setBackgroundColor(Color.BLACK);
				vhCurrent.frmAccessory.setVisibility(View.VISIBLE);
			}
			vhCurrent.lblName.setText(theEntry.msTitle);

			if (theEntry.miType == FormEntry.TYPE_LIST)
			{
				vhCurrent.lblValue.setVisibility(View.VISIBLE);
				vhCurrent.chkOption.setVisibility(View.INVISIBLE);
				vhCurrent.vwValue.setVisibility(View.INVISIBLE);
				// msValue must hold an int, or parseInt throws. The loop leaves i at the matching
				// option's index, or at the size when none matches.
				int liValue = Integer.parseInt(theEntry.msValue);
				int i = 0;
				for (; i < theEntry.mpOptions.size(); i++)
				{
					if (theEntry.mpOptions.get(i).id == liValue)
					{
						break;
					}
				}
				// The modulo maps a miss to the first option: ids 5 and 7 with value "9" end at i
				// = 2, and 2 % 2 = 0. An empty option list would throw an ArithmeticException
				// here.
				String sValue = theEntry.mpOptions.get(i % theEntry.mpOptions.size()).msTitle;
				vhCurrent.lblValue.setText(sValue + "  \u3009");

			} else if (theEntry.miType == FormEntry.TYPE_LABEL)
			{
				vhCurrent.lblValue.setVisibility(View.VISIBLE);
				vhCurrent.chkOption.setVisibility(View.INVISIBLE);
				vhCurrent.vwValue.setVisibility(View.INVISIBLE);
				vhCurrent.lblValue.setText(theEntry.msValue);
			} else if (theEntry.miType == FormEntry.TYPE_SWITCH)
			{
				vhCurrent.chkOption.setVisibility(View.VISIBLE);
				vhCurrent.lblValue.setVisibility(View.INVISIBLE);
				vhCurrent.vwValue.setVisibility(View.INVISIBLE);
				// Detaching first stops setChecked from firing a listener left on a recycled row,
				// which would write this state into another entry.
				vhCurrent.chkOption.setOnCheckedChangeListener(null);
				vhCurrent.chkOption.setChecked(Integer.parseInt(theEntry.msValue) == 0 ? false : true);
				vhCurrent.chkOption.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean aBoolean)
					{
						theEntry.msValue = aBoolean ? "1" : "0";
					}
				});
			} else if (theEntry.miType == FormEntry.TYPE_TEXT || theEntry.miType == FormEntry.TYPE_PASSWORD || theEntry.miType == FormEntry.TYPE_NUMBER
					|| theEntry.miType == FormEntry.TYPE_PHONE)
			{
				vhCurrent.vwValue.setVisibility(View.VISIBLE);
				vhCurrent.lblValue.setVisibility(View.INVISIBLE);
				vhCurrent.chkOption.setVisibility(View.INVISIBLE);
				// A recycled row's watcher still points at its previous entry, so it is removed
				// before setText, which would otherwise copy this text into that entry.
				if (vhCurrent.watcher != null)
				{
					vhCurrent.txtValue.removeTextChangedListener(vhCurrent.watcher);
				}
				vhCurrent.txtValue.setText(theEntry.msValue);
				if(!mbFocused)
				{
					vhCurrent.txtValue.requestFocus();
					mbFocused = true;
				}
				// An empty hint is set explicitly so a prompt from a previously bound entry does
				// not linger on a recycled row.
				if ((theEntry.msPrompt == null) || (theEntry.msPrompt.length() <= 0))
				{
					vhCurrent.txtValue.setHint("");
				} else
				{
					vhCurrent.txtValue.setHint(theEntry.msPrompt);
				}

				if (theEntry.miType == FormEntry.TYPE_PASSWORD)
				{
					// Password rows start masked and show chkClear; checking it shows the text
					// plainly, and its listener is replaced on every bind.
					vhCurrent.txtValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					vhCurrent.chkClear.setVisibility(View.VISIBLE);
					vhCurrent.chkClear.setOnCheckedChangeListener(new OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean aBoolean)
						{
							vhCurrent1.txtValue.setInputType(aBoolean ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					});
				} else
				{
					if (theEntry.miType == FormEntry.TYPE_NUMBER)
					{
						vhCurrent.txtValue.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else if (theEntry.miType == FormEntry.TYPE_PHONE)
					{
						vhCurrent.txtValue.setInputType(InputType.TYPE_CLASS_PHONE);
					} else
					{
						vhCurrent.txtValue.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					vhCurrent.chkClear.setVisibility(View.GONE);
				}

				// A new watcher per bind captures this entry; it is kept in the holder so the next
				// bind of this view can detach it.
				vhCurrent.watcher = new TextWatcher()
				{
					public void afterTextChanged(Editable arg0)
					{
						// Copies the whole text after every edit, so msValue is current whenever
						// btnPressed reads it.
						theEntry.msValue = vhCurrent1.txtValue.getText().toString();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
					}
				};
				vhCurrent.txtValue.addTextChangedListener(vhCurrent.watcher);
			}
			return aView;
		}

		class ViewHolder
		{
			CheckBox chkClear;
			CheckBox chkOption;
			FrameLayout frmAccessory;
			FrameLayout frmIcon;
			LinearLayout frmRow;
			ImageView imgIcon;
			TextView lblName;
			TextView lblValue;
			EditText txtValue;
			LinearLayout vwValue;
			TextWatcher watcher;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.form);

		// The caller must put a FormData under "data"; otherwise formData is null and the next
		// lines throw.
		formData = (FormData) getIntent().getSerializableExtra("data");

		frmProgress = (FrameLayout) findViewById(R.id.vwProgress);

		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(formData.msFormTitle);

		btnBack = (Button) findViewById(R.id.btnBack);
		
		btnAuxiliary = (Button) findViewById(R.id.btnAuxiliary);
		// The auxiliary and extra buttons are only made visible and wired when their labels are
		// non-null.
		if (formData.msAuxiliaryLabel != null)
		{
			btnAuxiliary.setText(formData.msAuxiliaryLabel);
			btnAuxiliary.setVisibility(View.VISIBLE);
			btnAuxiliary.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					btnPressed(btnAuxiliary);
				}
			});
		}

		btnExtra = (Button) findViewById(R.id.btnExtra);
		if (formData.msExtraLabel != null)
		{
			btnExtra.setText(formData.msExtraLabel);
			btnExtra.setVisibility(View.VISIBLE);
			btnExtra.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					btnPressed(btnExtra);
				}
			});
		}

		btnAction = (Button) findViewById(R.id.btnAction);
		btnAction.setText(formData.msActionLabel);
		btnAction.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				btnPressed(btnAction);
			}
		});

		// Back only closes the form while the entry list is showing. In the options view it
		// returns to the entry list.
		if (formData.msCancelLabel != null)
		{
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setText(formData.msCancelLabel);
			btnBack.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if (lstEntries.getVisibility() == View.VISIBLE)
					{
						finish();
					} else
					{
						showEntries();
					}
				}
			});
		}
		else if (formData.msAuxiliaryLabel != null)
		{
			// With no cancel label but an auxiliary one, back is removed; with neither, it keeps
			// its layout state.
			btnBack.setVisibility(View.GONE);
		}

		lstEntries = (ListView) findViewById(R.id.lstEntries);
		lstOptions = (ListView) findViewById(R.id.lstOptions);

		mFormEntries = formData.mFormEntries;
		for (int i = 0; i < mFormEntries.size(); i++)
		{
			if (mFormEntries.get(i).miType == FormEntry.TYPE_SECTION)
			{
				mbGrouped = true;
			}
			if (mFormEntries.get(i).miIconID > 0)
			{
				mbHasIcons = true;
			}
		}
		
		// The adapter wraps mFormEntries itself, so row edits land in formData's entries.
		adapterEntries = new AdapterEntries(this, R.layout.entry, mFormEntries);
		lstEntries.setAdapter(adapterEntries);
		lstEntries.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int aiIndex, long arg3)
			{
				final FormEntry theEntry = mFormEntries.get(aiIndex);
				// List rows switch views rather than editing in place; switch rows toggle on any
				// tap of the row.
				if (theEntry.miType == FormEntry.TYPE_LIST)
				{
					Animation aniSetting = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.trans_left_out);
					lstEntries.startAnimation(aniSetting);
					Animation aniSchedule = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.trans_right_in);
					lstOptions.startAnimation(aniSchedule);

					lstEntries.setVisibility(View.INVISIBLE);
					lstOptions.setVisibility(View.VISIBLE);
					// Saved before back is forced visible for the options view, so showEntries can
					// put back the earlier state, including hidden.
					miBackVisibility = btnBack.getVisibility();
					btnBack.setVisibility(View.VISIBLE);
					lblTitle.setText(theEntry.msTitle);

					// the options adapter is bound to this list instance
					mListMap.clear();
					mListMap.addAll(getOptionData(theEntry));

					// adapterOptions is created later in onCreate, but a click can only arrive
					// after onCreate returns, so it is set by then.
					adapterOptions.notifyDataSetChanged();

					lstOptions.setOnItemClickListener(new OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int aiOption, long arg3)
						{
							// Positions match mpOptions because getOptionData adds one map per
							// option in order.
							theEntry.msValue = String.valueOf(theEntry.mpOptions.get(aiOption).id);
							showEntries();
						}
					});

				} else if (theEntry.miType == FormEntry.TYPE_SWITCH)
				{
					// Tapping a switch row flips "0" to "1" and any non-zero value to "0", then
					// redraws the checkbox.
					theEntry.msValue = Integer.parseInt(theEntry.msValue) == 0 ? "1" : "0";
					adapterEntries.notifyDataSetChanged();
				}
			}
		});

		// Keys "txtName" and "txtSelected" from getOptionData fill the two text views of each
		// option row.
		adapterOptions = new SimpleAdapter(this, mListMap, R.layout.option, new String[] { "txtName", "txtSelected" }, new int[] { R.id.txtName,
				R.id.txtSelected });
		lstOptions.setAdapter(adapterOptions);

		onLoad();
	}

	/**
	 * Builds one map per option, in option order, with its title and a selection mark. Every
	 * option whose id equals msValue is marked, duplicates included; a null option list gives an
	 * empty list.
	 */
	private List<Map<String, Object>> getOptionData(FormEntry theEntry)
	{
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		// Parsed even when there are no options, so msValue must hold an int.
		int liValue = Integer.parseInt(theEntry.msValue);
		if (theEntry.mpOptions != null)
		{
			for (int i = 0; i < theEntry.mpOptions.size(); i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("txtName", theEntry.mpOptions.get(i).msTitle);
				// For ids 5 and 7 with msValue "7", only the second map gets the mark; the first
				// gets an empty string.
				map.put("txtSelected", theEntry.mpOptions.get(i).id == liValue ? "\u221A" : "");
				listMap.add(map);
			}
			return listMap;
		}
		return listMap;
	}

	/**
	 * Reverses the options swap and refreshes the rows, so a list row shows its newly chosen
	 * option.
	 */
	private void showEntries()
	{
		lstOptions.setVisibility(View.INVISIBLE);
		lstEntries.setVisibility(View.VISIBLE);
		btnBack.setVisibility(miBackVisibility);
		lblTitle.setText(formData.msFormTitle);
		adapterEntries.notifyDataSetChanged();
	}

	protected void onLoad()
	{
		Log.d(TAG, "onLoad() has not been override, yet");
	}

	/**
	 * Checks entries in order and returns true after showing a message for the first phone entry
	 * holding any non-digit, skipping the rest; otherwise it returns false.
	 */
	protected boolean btnPressed(Button aButton)
	{
		Log.d(TAG, "onPressed() should be overrided and called before overrided");

		boolean lbOK = true;
		for (int i = 0; i < mFormEntries.size(); i++)
		{
			FormEntry theEntry = mFormEntries.get(i);
			Log.d(TAG, theEntry.msTitle + "=" + theEntry.msValue);
			switch (theEntry.miType)
			{
			case FormEntry.TYPE_PHONE:
			{
				// The class matches any character other than the ten digits: "555-0100" fails on
				// the dash, while "5550100" and an empty value pass. A null msValue throws in
				// matcher.
				String verificationRegex = "[^0123456789]";
				Pattern checkRegex = Pattern.compile(verificationRegex);
				Matcher regexMatcher = checkRegex.matcher(theEntry.msValue);
				if (regexMatcher.find())
				{
					Misc.messageBox(this, getString(R.string.title_input), getString(R.string.msg_character, theEntry.msTitle), null);
					lbOK = true;
					return true;
				}
			}
				break;
			}
		}
		// Reached when no phone entry failed; the result is false.
		return !lbOK;
	}
}
