/*
 * Deprecated contract for a loading layout that holds one State value, is told pull progress as a
 * float scale through onPull, and reports its content size.
 */
package org.alralix.refresh;

@Deprecated
public interface ILoadingLayout {
	public enum State {
		/**
		 * 做啥都不干
		 */
		NONE,
		/**
		 * 初始状态
		 */
		RESET,
		
		/**
		 * 下拉状态
		 */
		PULL_TO_REFRESH,
		
		/**
		 * 释放刷新状态
		 */
		RELEASE_TO_REFRESH,
		
		/**
		 * 正在刷新状态
		 */
		REFRESHING,
		@Deprecated
		LOADING,
		
		/**
		 * 没有数据
		 */
		NO_MORE_DATA
	}
	
	public void setState(State state);
	
	public State getState();
	
	public void onPull(float scale);

	public int getContentSize();
	
}
