package org.alralix.listener;

/**
 * 数字滚动器适配器.
 */
public interface WheelAdapter {

	/**
	 * 获取指定项的字符序列
	 * 
	 * @param index 项索引
	 * @return 项的字符序列
	 */
	String getItem(int index);

	/**
	 * 获取项总数
	 * 
	 * @return 项总数
	 */
	int getItemsCount();

	/**
	 * 项最大长度
	 * 
	 * @return 项最大长度或 -1
	 */
	int getMaximumLength();
}
