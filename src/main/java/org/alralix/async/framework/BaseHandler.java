/*
 * Serves as the base UI-thread message handler for async tasks. It defines the message codes that
 * tasks post, checks connectivity through its context, and manages a loading dialog.
 * setConnectDialog keeps the dialog in two fields. shutDownConnectDialog clears only
 * connectDialog, so a later showConnectDialog can restore it from tempDialog. The showDialog flag
 * can switch off showing while keeping the dialog set.
 */
package org.alralix.async.framework;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import org.alralix.tools.NetWorkTools;

/**
 * 异步处理UI消息
 * 
 */
public abstract class BaseHandler extends Handler {

	/**
	 * 未知错误
	 */
	public static final int UNKOWN_ERROR = -1001;
	/**
	 * 网络错误
	 */
	public static final int ERROR_NETWORK = -1000;
	/**
	 * 开始任务
	 */
	public static final int START_TASK = 268435441;
	/**
	 * 结束任务
	 */
	public static final int END_TASK = 268435442;
	/**
	 * 加载dialog
	 */
	protected LoadingDialog connectDialog;
	/**
	 * 记录执行任务
	 */
	protected Worker worker;
	/**
	 * 临时存放dialog
	 */
	private LoadingDialog tempDialog;
	/**
	 * 当前显示的view
	 */
	private View view;
	/**
	 * 当前view的主题
	 */
	private int theme;
	/**
	 * Also used by isConnected() to check connectivity.
	 */
	protected Context context;
	
	/**
	 * Starts true; when false, showConnectDialog() still restores the dialog reference but does
	 * not show it.
	 */
	private boolean showDialog=true;

	public BaseHandler(Context ctx) {
		context = ctx;
	}

	/**
	 * 网络是否连接
	 * 
	 * @return
	 */
	public boolean isConnected() {
		return NetWorkTools.isConnected(context);
	}

	public void showDialog(boolean b) {
		showDialog=b;
	}

	/**
	 * 发送空消息
	 * 
	 * @param what
	 */
	protected void sendMessage(int what) {
		// obtainMessage takes a pooled Message aimed at this handler, and sendToTarget puts it on
		// this handler's queue.
		this.obtainMessage(what).sendToTarget();
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 * @param obj
	 */
	protected void sendMessage(int what, Object obj) {
		this.obtainMessage(what, obj).sendToTarget();
	}

	public void setConnectDialog(LoadingDialog dialog) {
		// Both fields are set so the dialog survives connectDialog being cleared on shutdown.
		tempDialog = dialog;
		connectDialog = dialog;
	}

	protected void showConnectDialog() {
		try {
			if (connectDialog == null) {
				// Brings back the dialog that the last shutdown cleared; if neither field is set,
				// show() throws and the catch prints the trace.
				connectDialog = tempDialog;
			}
			if (showDialog)
				connectDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void shutDownConnectDialog() {
		try {
			if (connectDialog != null) {
				connectDialog.dismiss();
				// Clearing the field makes the next showConnectDialog() fetch the dialog again
				// from tempDialog.
				connectDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否在执行任务
	 * 
	 * @return
	 */
	public abstract boolean isConnecting();

	public Worker getWorker() {
		return worker;
	}

	public void setWorker(Worker mWorker) {
		worker = mWorker;
	}

	@Deprecated
	public void setConnectDialogProperty(int theme, View view) {
		this.theme = theme;
		this.view = view;
	}

	public LoadingDialog getConnectDialog() {
		return connectDialog;
	}
	
	public LoadingDialog getTempDialog() {
		return tempDialog;
	}

	public void setTempDialog(LoadingDialog tempDialog) {
		this.tempDialog = tempDialog;
	}

}
