package com.torvomex.itravel.map;

/**
 * A zoom gesture: the action is +1 for zooming in and -1 for zooming out, the zoom level is the
 * level the map goes to.
 */
public class ZoomEvent extends ChangeEvent {

	/**
	 * Sets no action, unlike ScrollEvent; the caller must set it.
	 */
	public ZoomEvent() {
	}
}
