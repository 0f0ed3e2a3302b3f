/*
 * A no-argument callback; MapSpotListLayer gives one to its SearchView to run a search on onDone.
 */
package com.torvomex.itravel.widget;

public interface OnEnterListener{
	
	public abstract void onDone();

}
