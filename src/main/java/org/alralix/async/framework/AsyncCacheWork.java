/*
 * Runs a task only once, querying the cache when offline and the web when online, then posts
 * END_TASK to the handler.
 */
package org.alralix.async.framework;

import android.util.Log;

/**
 * 无网络时查询缓存数据，有网络时从网络请求数据
 * 
 */
public abstract class AsyncCacheWork extends AsyncTask {

	public AsyncCacheWork(BaseHandler handler) {
		super(handler);
	}

	private String TAG = "AsyncCacheWork";

	@Override
	protected void process() {
		// A second call fails begin(), logs a warning and does nothing.
		if (!begin()) {
			Log.w(TAG, "hjh ==> 任务不能多次执行");
			return;
		} else {
			if (!mHandler.isConnected()) {
				onQueryCache();
			} else {
				onQueryWebApi();
			}
			mHandler.sendMessage(BaseHandler.END_TASK);
		}
	}

	/**
	 * 查询缓存
	 * 
	 */
	public abstract void onQueryCache();

	/**
	 * 联网查询
	 * 
	 */
	public abstract void onQueryWebApi();

}
