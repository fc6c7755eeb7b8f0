/*
 * A Runnable whose run() simply calls process(). begin() is synchronized and guarded by begun, so
 * START_TASK reaches the handler at most once per task, even with concurrent callers.
 */
package org.alralix.async.framework;

/**
 * 异步任务: 由 Worker 线程执行 run(), 即 process()
 */
public abstract class AsyncTask implements Runnable {

    protected BaseHandler mHandler;

    private boolean begun;

    public AsyncTask(BaseHandler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        process();
    }

    protected abstract void process();

    /**
     * 开始任务: 第一次返回 true 并发送 START_TASK, 之后返回 false
     */
    protected synchronized boolean begin() {
        if (begun) {
            return false;
        }
        begun = true;
        mHandler.sendMessage(BaseHandler.START_TASK);
        return true;
    }
}
