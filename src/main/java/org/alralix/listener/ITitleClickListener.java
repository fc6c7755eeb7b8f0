/*
 * Declares three no-argument click callbacks, one each for a left view, a right view and any other
 * view.
 */
package org.alralix.listener;

public interface ITitleClickListener
{
	public void onClickLeftView();
	public void onClickRightView();
	public void onClickOtherView();
}
