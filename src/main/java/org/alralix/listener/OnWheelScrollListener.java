package org.alralix.listener;

import org.alralix.view.WheelView;

/**
 * Wheel scrolled listener interface. The onScrollingStarted() and
 * onScrollingFinished() methods are called respectively when wheel
 * starts or finishes to scroll.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
