/*
 * Holds the display state of one toolbar button: a label, two-entry drawable and background arrays
 * picked by the focused flag, a visibility flag and an optional target class.
 */
package com.torvomex.itravel.widget;

import com.torvomex.itravel.ui.R;

public class ToolButtonWrapper {
	private int id;
	private String label;
	private int[] drawableIds;
	/**
	 * Shared by every instance made with the two label-based constructors, and getBackgroudIds
	 * hands out this same array, so changing an element affects all of them.
	 */
	private final static int[] DEFAULT_BACKGROUND = new int[]{
		android.R.color.transparent, R.drawable.tab_selected};
	private int[] backgroudIds;
	private boolean visible;
	private boolean focused;
	@SuppressWarnings("unchecked")
	private Class target;
	
	@SuppressWarnings("unchecked")
	public ToolButtonWrapper(String label, Integer[] drawableIds, boolean focused) {
		// The id comes from the label's hash, so two buttons with the same label get the same id.
		this.id = label.hashCode();
		this.label = label;
		// Copies only the first two entries and unboxes them; a shorter array or a null entry
		// throws.
		this.drawableIds = new int[]{drawableIds[0], drawableIds[1]};
		this.backgroudIds = DEFAULT_BACKGROUND;
		this.visible = true;
		this.focused = focused;
		this.target = null;
	}
	
	@SuppressWarnings("unchecked")
	public ToolButtonWrapper(String label, int[] drawableIds, boolean focused) {
		this.id = label.hashCode();
		this.label = label;
		// Stores the caller's array itself rather than a copy of it.
		this.drawableIds = drawableIds;
		this.backgroudIds = DEFAULT_BACKGROUND;
		this.visible = true;
		this.focused = focused;
		this.target = null;
		
	}
	
	@SuppressWarnings("unchecked")
	public ToolButtonWrapper(int id, String label, int[] drawableIds, int[] backgroudIds,
			boolean visible, boolean focused, Class target) {
		this.id = id;
		this.label = label;
		this.drawableIds = drawableIds;
		this.backgroudIds = backgroudIds;
		this.visible = visible;
		this.focused = focused;
		this.target = target;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public int[] getDrawableIds() {
		return drawableIds;
	}
	
	/**
	 * Uses index 1 when focused and 0 otherwise, so the array needs at least two entries.
	 */
	public int getDrawableId() {
		return drawableIds[focused ? 1 : 0];
	}
	
	public void setDrawableIds(int[] drawableIds) {
		this.drawableIds = drawableIds;
	}
	
	public int[] getBackgroudIds() {
		return backgroudIds;
	}
	
	public int getBackgroudId() {
		return backgroudIds[focused ? 1 : 0];
	}
	
	public void setBackgroudIds(int[] backgroudIds) {
		this.backgroudIds = backgroudIds;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isFocused() {
		return focused;
	}
	
	public void setFocused(boolean focused) {
		this.focused = focused;
	}
	
	public Class getTarget() {
		return target;
	}
	
	@SuppressWarnings("unchecked")
	public void setTarget(Class target) {
		this.target = target;
	}
	
}
