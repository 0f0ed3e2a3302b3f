/*
 * Declares the settings a list screen accepts: a title, side-button listeners with text and
 * visibility, widget visibility and a mode. One setParameter call covers the title, limit, button
 * styles, location and a from value at once.
 */
package net.torverex.android.library.widget;

import android.view.View;

import net.torverex.android.library.entity.MyLocation;

public interface ListBaseActivityInterface {
	public void setParameter(String titleparams,int limits,int style_leftbtn,int style_righbtn,MyLocation location,int from);
	public void setTitle(String value);
	public void setLeftParameter(View.OnClickListener listener,String value,int vis);
	public void setRightParameter(View.OnClickListener listener,String value,int vis);
	public void setWidgetState(int vis);
	public void setMode(int mode);
}
