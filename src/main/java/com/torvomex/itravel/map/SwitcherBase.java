/*
 * Abstract base that keeps the map activity for subclasses which swap the active map controller by
 * type.
 */
package com.torvomex.itravel.map;

import android.app.Activity;

public abstract class SwitcherBase {
	protected Activity mapActivity;
	public SwitcherBase(Activity mapActivity){
		this.mapActivity = mapActivity;
	}
	
	public abstract void changeMapController(MapControllerType controllerType);
}
