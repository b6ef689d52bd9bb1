/*
 * An Android Service base that queues BaseTask jobs on a BaseExecutor, created lazily with this
 * service as its listener. stopTask disconnects the executor and drops it, so the next async call
 * builds a new one.
 */
package com.norrator.ksp.utils.http;

import android.app.Service;

import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;

public abstract class TaskConnection extends Service implements OnTaskHandlerListener {
	private BaseExecutor mConnectionTask;

	public void async(int type, Object... obj) {
		async(new BaseTask(type, obj));
	}

	/**
	 * The executor is created on the first call and again after each stopTask, so async is safe to
	 * call before any setup.
	 */
	public void async(BaseTask task) {
		if (Utils.isNull(mConnectionTask))
			mConnectionTask = new BaseExecutor(this, 1);
		mConnectionTask.connectInPool(task);
	}

	public void stopTask() {
		if (!Utils.isNull(mConnectionTask)) {
			mConnectionTask.disconnect();
			MyLog.debug(getClass(),"------mConnectionTask close----------");
		}
		mConnectionTask = null;
	}

}
