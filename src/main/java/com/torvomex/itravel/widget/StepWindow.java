/*
 * Displays a track's steps one at a time as tip views in a ViewSwitcher, with previous and next
 * buttons that wrap around, a lazily built list of all steps and a collapsible content area.
 * setData loads a track and shows its summary tip. Every step change goes through updateStep,
 * which swaps the tip and then notifies the OnStepChangeListener. Prev and next uncheck the
 * auto-nav box, whose state sits in an AtomicBoolean that callers read through getAutoNavEnabled.
 * Only the constructor taking an AttributeSet inflates and wires the views, and setData must run
 * before navigation so that track and steps are set.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.torvomex.itravel.adapter.StepAdapter;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.ui.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StepWindow extends RelativeLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "StepWindow";

	public interface OnStepClickListener {
		void onClick(int spotId, int stepIndex);
	}

	private OnStepClickListener onStepClickListener;
	private LayoutInflater inflater;
	private RelativeLayout layout;
	private RelativeLayout layoutStepList;
	private CheckBox cbAutoNav;
	private ListView lst;
	private LinearLayout layoutOverview;
	private ViewSwitcher mSwitcher;
	private LinearLayout layoutContent;
	private TextView lblNextSpot;

	public int getDipHeight() {
		return 42;
	}

	private Track track;
	private List<Step> steps;
	/**
	 * -1 means no step is chosen yet and the summary tip is showing; otherwise this is an index
	 * into steps.
	 */
	private int stepIndex = -1;
	private volatile AtomicBoolean autoNavEnabled = new AtomicBoolean(false);
	private OnStepChangeListener onStepChangeListener;
	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * context here.
	 */
	private Animation in = AnimationUtils.loadAnimation(getContext(),
			android.R.anim.slide_in_left);
	private Animation out = AnimationUtils.loadAnimation(getContext(),
			android.R.anim.slide_out_right);

	private Animation bottomDown = AnimationUtils.loadAnimation(getContext(),
			R.anim.pump_bottom);
	private Animation bottomUp = AnimationUtils.loadAnimation(getContext(),
			R.anim.grow_from_bottom);

	/**
	 * Inflates nothing and never calls init, so the view fields stay null for instances built this
	 * way.
	 */
	public StepWindow(Context context) {
		super(context);

	}

	public StepWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns the root itself, so layout is this view and
		// show/hide change this view's own visibility.
		layout = (RelativeLayout) inflater.inflate(R.layout.step_window, this,
				true);
		init();
	}

	private void getAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Tab);

		ta.recycle();
	}

	private void init() {
		layoutStepList = (RelativeLayout) layout
				.findViewById(R.id.layoutStepList);
		lst = (ListView) layout.findViewById(R.id.lstStep);
		layoutOverview = (LinearLayout) layout.findViewById(R.id.layoutOverview);
		layoutOverview.setOnClickListener(this);
		mSwitcher = (ViewSwitcher) layout.findViewById(R.id.switcher);
		mSwitcher.setInAnimation(in);
		mSwitcher.setOutAnimation(out);

		ImageButton btnPrev = (ImageButton) layout.findViewById(R.id.btnPrev);
		btnPrev.setOnClickListener(this);
		ImageButton btnNext = (ImageButton) layout.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		Button btnShowAllStep = (Button) layout
				.findViewById(R.id.btnShowAllStep);
		btnShowAllStep.setOnClickListener(this);
		cbAutoNav = (CheckBox) layout.findViewById(R.id.cbAutoNav);
		cbAutoNav
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Also fires when prev or next call setChecked(false) on a checked box, so
						// stepping by hand turns auto-nav off.
						if (isChecked) {
							enableAutoNav();
						} else {
							disableAutoNav();
						}
					}
				});
		layoutContent = (LinearLayout) layout.findViewById(R.id.layoutContent);
		final ImageButton btnClose = (ImageButton) layout
				.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// clearAnimation cancels any running slide so the new one starts from its
				// beginning; the button background alternates between the up and down selectors to
				// match the panel's state.
				if (layoutContent.getVisibility() == View.VISIBLE) {
					layoutContent.clearAnimation();
					layoutContent.startAnimation(bottomDown);
					layoutContent.setVisibility(View.GONE);
					
					btnClose.setBackgroundResource(R.drawable.btn_step_up_selector);
				} else {
					layoutContent.clearAnimation();
					layoutContent.startAnimation(bottomUp);
					layoutContent.setVisibility(View.VISIBLE);
					btnClose.setBackgroundResource(R.drawable.btn_step_down_selector);
					
				}
			}
		});
	}

	public void setOnStepClickListener(OnStepClickListener onStepClickListener) {
		this.onStepClickListener = onStepClickListener;
	}

	/**
	 * track must be non-null. Resets to the summary state: index -1, the adapter is dropped so the
	 * list is rebuilt for the new steps on the next open, the list is hidden, and a new tip is
	 * built through updateStep.
	 */
	public void setData(Track track) {
		this.track = track;
		this.steps = track.getStep();
		stepIndex = -1;
		lst.setAdapter(null);
		if (layoutStepList.getVisibility() == View.VISIBLE) {
			layoutStepList.setVisibility(View.GONE);
		}
		updateStep(new StepChangeEvent(-1));
		updateOverview();
	}

	public boolean getAutoNavEnabled() {
		return autoNavEnabled.get();
	}

	public void show() {
		layout.setVisibility(View.VISIBLE);
	}

	public void hide() {
		layout.setVisibility(View.GONE);
	}

	public int getStepIndex() {
		return stepIndex;
	}

	/**
	 * No range check: stepIndex must lie within steps, because updateStep builds the tip with
	 * steps.get. It passes 0 as the first event value, as onItemClick does, whereas prev and next
	 * pass -1 and 1.
	 */
	public void setStepIndex(int stepIndex) {
		this.stepIndex = stepIndex;
		StepChangeEvent event = new StepChangeEvent(0,
				System.currentTimeMillis(), stepIndex);
		updateStep(event);
	}

	/**
	 * Returns null while no step is chosen (-1) or when there are no steps.
	 */
	public Step getCurrentStep() {
		if (stepIndex >= 0 && steps != null && steps.size() != 0)
			return steps.get(stepIndex);
		else
			return null;
	}

	public void setOnStepChangeListener(OnStepChangeListener onStepChangeListener) {
		this.onStepChangeListener = onStepChangeListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutOverview:
			case R.id.btnShowAllStep: {
				// The adapter is built on the first open after each setData. With no steps,
				// createList leaves it null, so the toggle shows an empty list area.
				if (lst.getAdapter() == null) {
					createList();
				}
				toggleList();
			}
			break;
			case R.id.btnPrev: {
				{
					// Unchecking fires the checkbox listener, turning auto-nav off before the step
					// moves.
					cbAutoNav.setChecked(false);
					if (steps != null && steps.size() != 0) {
						// Wraps backwards: from 0, or from -1 before any step is chosen, it jumps
						// to the last step, so with 4 steps index 0 becomes 3.
						if (stepIndex <= 0) {
							stepIndex = steps.size() - 1;
						} else {
							--stepIndex;
						}
						StepChangeEvent event = new StepChangeEvent(-1,
								System.currentTimeMillis(), stepIndex);
						updateStep(event);
					}
				}
			}
			break;
			case R.id.btnNext: {
				{
					cbAutoNav.setChecked(false);
					if (steps != null && steps.size() != 0) {
						// Wraps forwards: with 4 steps index 3 becomes 0, and -1 advances to 0.
						if (stepIndex == steps.size() - 1) {
							stepIndex = 0;
						} else {
							++stepIndex;
						}
						StepChangeEvent event = new StepChangeEvent(1,
								System.currentTimeMillis(), stepIndex);
						updateStep(event);
					}
				}
			}
			break;
		}
	}

	private void disableAutoNav() {
		autoNavEnabled.set(false);
	}

	private void enableAutoNav() {
		autoNavEnabled.set(true);
	}

	private void createList() {
		try {
			if (steps == null || steps.size() == 0)
				return;
			StepAdapter sa = new StepAdapter(getContext(), steps);
			lst.setAdapter(sa);
			lst.setOnItemClickListener(this);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	private void updateOverview() {
		if (track == null)
			return;
	}

	private void toggleList() {
		if (layoutStepList.getVisibility() == View.VISIBLE) {
			layoutStepList.setVisibility(View.GONE);
		} else {
			layoutStepList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The list position is taken directly as the step index.
		StepChangeEvent event = new StepChangeEvent(0,
				System.currentTimeMillis(), position);
		stepIndex = position;
		updateStep(event);
	}

	/**
	 * ViewSwitcher accepts at most two children, so after the first call the oldest tip is removed
	 * before the new one is added, which keeps the previous tip as the one showNext slides out.
	 * The first call adds a blank -2 placeholder for that role.
	 */
	private void updateStep(StepChangeEvent event) {
		if (mSwitcher.getChildCount() > 1) {
			mSwitcher.removeViewAt(0);
			mSwitcher.addView(createTipView(event.getStepIndex()));
		} else {
			mSwitcher.addView(createTipView(-2));
			mSwitcher.addView(createTipView(event.getStepIndex()));
		}
		mSwitcher.showNext();
		if (onStepChangeListener != null) {
			onStepChangeListener.onChange(event);
		}
	}

	/**
	 * index -1 shows the track topic, note and step count, and 0 or more shows that step. Any
	 * other value, such as the -2 placeholder, leaves the labels as inflated. The lblNextSpot
	 * field is reassigned on each call.
	 */
	private View createTipView(final int index) {
		LinearLayout tips = (LinearLayout) inflater.inflate(
				R.layout.map_step_tip, null);
		TextView lblCurrentSpot = (TextView) tips
				.findViewById(R.id.lblCurrentSpot);
		TextView lblIndex = (TextView) tips.findViewById(R.id.lblIndex);
		lblNextSpot = (TextView) tips.findViewById(R.id.lblNextSpot);
		lblNextSpot.setFocusable(true);
		lblNextSpot.setMarqueeRepeatLimit(1);
		TextView lblTip = (TextView) tips.findViewById(R.id.lblTip);

		if (index == -1) {
			lblCurrentSpot.setText(track.getTrack_topic());
			lblNextSpot.setText(track.getTrack_note());
			lblTip.setText(String.format(
					getResources().getString(R.string.route_spot_lbl),
					steps.size()));
		} else if (index >= 0) {
			final Step step = steps.get(index);
			// The begin label is checked first, so a single-step track labels its only step as the
			// beginning while the next-spot text below is still cleared.
			if (index == 0) {
				lblCurrentSpot.setText(new StringBuilder(getResources()
						.getString(R.string.route_begin_lbl)).append(
						step.getSpot_name()).toString());
			} else if (index == steps.size() - 1) {
				lblCurrentSpot.setText(new StringBuilder(getResources()
						.getString(R.string.route_end_lbl)).append(
						step.getSpot_name()).toString());
			} else {
				lblCurrentSpot.setText(new StringBuilder(getResources()
						.getString(R.string.route_current_lbl)).append(
						step.getSpot_name()).toString());
			}
			// Shows a one-based position; for example, index 2 of 5 steps gives "(3/5)".
			lblIndex.setText(String.format("(%d/%d)", (index + 1), steps.size()));
			if (index == steps.size() - 1) {
				lblNextSpot.setText("");
			} else {
				lblNextSpot.setText(new StringBuilder(getResources()
						.getString(R.string.route_next_lbl)).append(
						step.getNext_spot()).toString());
			}
			lblTip.setText(new StringBuilder(String.valueOf(step.getNext_heading())).append(
					" ").append(step.getNext_distance()).toString());
			// Captures this tip's own step and index, so each tip reports its own spot after later
			// tips are created.
			lblCurrentSpot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onStepClickListener != null) {
						onStepClickListener.onClick(step.getSpot_id(), index);
					}
				}
			});
		}
		// The handler reads the lblNextSpot field rather than this tip's label, so it acts on
		// whichever tip was created last.
		lblNextSpot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lblNextSpot.setFocusable(true);
				lblNextSpot.setMarqueeRepeatLimit(1);
			}
		});
		return tips;

	}

}
