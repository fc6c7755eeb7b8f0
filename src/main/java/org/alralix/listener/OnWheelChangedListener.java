package org.alralix.listener;

import org.alralix.view.WheelView;

/**
 * Wheel changed listener interface. The onChanged() method is called whenever
 * current wheel positions is changed: - new Wheel position is set -
 * Wheel view is scrolled
 */
public interface OnWheelChangedListener
{
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old wheel position
	 * @param newValue
	 *            the new wheel position
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
