package com.torvomex.android.map.api;

/**
 * Map controller contract; latitude and longitude values here are in microdegrees, so 39.9 degrees
 * is passed as 39900000.
 */
public interface IFreehandMapController {

	/**
	 * Set the map view to the actual center position on the World Map.
	 * @param geoPoint - the center point where the map view should be centered.
	 */
	public void setCenter(final IGeoPoint geoPoint);
	
	/**
	 * Zoom in by one step.
	 * @return true if the zoom level is valid, false if the zoom level is not valid.
	 */
	public boolean zoomIn();

	/**
	 * Zoom in by one step, toward the point (x,y). (x,y) will stay at the same screen
	 * position, while the rest of the world zooms around it.
	 * @return true if the zoom level is valid, false if the zoom level is not valid.
	 */
	public boolean zoomInFixing(final int xPixel, final int yPixel);

	/**
	 * Zoom out by one step.
	 * @return true if the zoom level is valid, false if the zoom level is not valid.
	 */
	public boolean zoomOut();

	/**
	 * Zoom out by one step, toward the point (x,y). (x,y) will stay at the same screen
	 * position, while the rest of the world zooms around it.
	 * @return true if the zoom level is valid, false if the zoom level is not valid.
	 */
	public boolean zoomOutFixing(final int xPixel, final int yPixel);

	/**
	 * Zoom to specified zoom level.
	 */
	public float setZoom(float zoomLevel);

	/**
	 * Zoom to a new span, specifying the span in latitude and longitude, in degrees times 1E6.
	 */
	public void zoomToSpan(final int latSpanE6, final int lonSpanE6);

	/**
	 * Move the center of the map to a specified location. This animates the transition.
	 */
	public void animateTo(final IGeoPoint geoPoint);
}
