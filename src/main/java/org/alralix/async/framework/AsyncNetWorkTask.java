/*
 * Runs a network-only task once; offline it posts ERROR_NETWORK, otherwise it runs dispose() and
 * then posts END_TASK.
 */
package org.alralix.async.framework;

import android.util.Log;

/**
 * 直接网络请求
 * 
 */
public abstract class AsyncNetWorkTask extends AsyncTask {

    public AsyncNetWorkTask(BaseHandler handler) {
        super(handler);
    }

    private String TAG = "AsyncNetWorkTask";

    @Override
    protected void process() {
        // The offline check comes before begin(), so an offline attempt does not use up the single
        // run.
        if (!mHandler.isConnected()) {
            mHandler.sendMessage(BaseHandler.ERROR_NETWORK);
        } else if (!begin()) {
            Log.w(TAG, "hjh ==> 任务不能多次执行");
            return;
        } else {
            dispose();
            mHandler.sendMessage(BaseHandler.END_TASK);
        }
    }

    public abstract void dispose();

}
