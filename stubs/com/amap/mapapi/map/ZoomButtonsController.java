// Stands in for the AMap SDK's ZoomButtonsController: no buttons; its listener hears of zooms made on the map by hand.
package com.amap.mapapi.map;

public class ZoomButtonsController {

	private OnZoomListener onZoomListener;

	ZoomButtonsController() {
	}

	public void setOnZoomListener(OnZoomListener listener) {
		this.onZoomListener = listener;
	}

	void zoomed(boolean zoomIn) {
		if (onZoomListener != null) {
			onZoomListener.onZoom(zoomIn);
		}
	}

	public interface OnZoomListener {
		void onZoom(boolean zoomIn);

		void onVisibilityChanged(boolean visible);
	}
}
