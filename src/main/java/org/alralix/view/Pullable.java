package org.alralix.view;

/**
 * 元素的拉取行为接口。
 */
public abstract interface Pullable
{
	/**
	 * 判断是否可以上拉<br/>
	 */
	public boolean canPullUp();

	/**
	 * 判断是否可以下拉<br/>
	 */
	public boolean canPullDown();

}
