/*
 * A thread running one AsyncTask, which registers itself with that task's handler.
 */
package org.alralix.async.framework;

/**
 * 执行一个任务的线程, 创建时登记到任务的 handler
 */
public class Worker extends Thread {

    public Worker(AsyncTask task) {
        super(task);
        task.mHandler.setWorker(this);
    }
}
