package org.alralix.util;

import android.os.Handler;
import android.os.Message;

import org.alralix.config.IConfig;
import org.alralix.tools.DateTools;

/**
 * 计时器<br/>
 * 通过 getInstance 获取共享实例，用 setPause 控制是否暂停刷新。
 */
public class TimerUtil {

	/**
	 * A set endTime string takes priority over endTimel in setLeftTime.
	 */
	private String endTime;

	// 结束时间
	private long endTimel;

	final long oneDay = 24 * 60 * 60 * 1000;
	final long oneHour = 60 * 60 * 1000;
	final long oneMinute = 60 * 1000;

	/**
	 * The refresh thread posts this message once a second; only this value makes the handler
	 * recompute the time left.
	 */
	final int MSG_REFRESH = 100;
	private volatile boolean pause;

	private Thread wait;

	private static TimerUtil instance;

	private CounterListener counterListener;

	public CounterListener getCounterListener() {
		return counterListener;
	}

	public TimerUtil setCounterListener(CounterListener counterListener) {
		this.counterListener = counterListener;
		return this;
	}

	public static TimerUtil getInstance() {
		synchronized (TimerUtil.class) {
			if (instance == null) {
				instance = new TimerUtil();
			}
		}
		return instance;
	}

	/**
	 * IConfig.timeStamp is added to the difference. Example: endTimel = now + 90061000 gives 1
	 * day, 1 hour, 1 minute, 1 second. When the difference is exactly 0, the listener is not
	 * called. After the end time, the remainders stay negative, so Math.abs reports the time since
	 * the end.
	 */
	private void setLeftTime() {
		long cdtime = 0;
		if (endTime != null) {
			cdtime = DateTools.toDate(endTime).getTime()
					- System.currentTimeMillis() + IConfig.timeStamp;
		} else if (endTimel != 0) {
			cdtime = endTimel - System.currentTimeMillis()
					+ IConfig.timeStamp;
		}
		if (cdtime != 0) {
			long day = cdtime / oneDay;
			long hour = ((cdtime % oneDay) / oneHour);
			long miniute = (((cdtime % oneDay) % oneHour) / oneMinute);
			long second = ((((cdtime % oneDay) % oneHour) % oneMinute) / 1000);

			if (counterListener != null) {
				counterListener.onCallBackTime(Math.abs(day), Math.abs(hour),
						Math.abs(miniute), Math.abs(second));
			}
		}
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	/**
	 * If a thread is already running, this only updates pause. The thread stops on its next check
	 * once pause is true, then clears wait so a later call starts a new one; that check and the
	 * clearing hold the same lock as this method, so a call in between cannot be lost.
	 */
	public synchronized TimerUtil startRefreshThread(boolean pause) {
		setPause(pause);
		if (wait == null) {
			wait = new Thread(new Runnable() {

				@Override
				public void run() {
					while (true) {
						synchronized (TimerUtil.this) {
							if (isPause()) {
								wait = null;
								return;
							}
						}
						handler.obtainMessage(MSG_REFRESH, 0, 0).sendToTarget();

						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			wait.start();
		}
		return this;
	}

	/**
	 * Created without a Looper argument, so it runs setLeftTime on the looper of the thread that
	 * first builds the instance.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_REFRESH) {
				setLeftTime();
			}
		}
	};

	public String getEndTime() {
		return endTime;
	}

	public TimerUtil setEndTime(String endTime) {
		this.endTime = endTime;
		return this;
	}

	public long getEndTimel() {
		return endTimel;
	}

	public TimerUtil setEndTimel(long endTimel) {
		this.endTimel = endTimel;
		return this;
	}

	public interface CounterListener {
		void onCallBackTime(long day, long hour, long miniute,
				long second);
	}
}
