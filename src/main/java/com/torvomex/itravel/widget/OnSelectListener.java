/*
 * A single-method callback, onMove, that takes no arguments and returns nothing.
 */
package com.torvomex.itravel.widget;

public interface OnSelectListener{
	
	public abstract void onMove();

}
