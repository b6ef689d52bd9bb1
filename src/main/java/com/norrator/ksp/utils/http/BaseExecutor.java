/*
 * Runs BaseTask requests on background threads and delivers their outcome on the Handler's thread.
 * connectInPool wraps a task in AsyncCallable, which calls the listener's onConnection; the
 * FutureTask's done() turns the result into a message, and TaskHandler then calls onProcessData or
 * onException. Plain Runnables go either to the same pool or to a single-thread scheduler, with no
 * result delivery. The pool is created on first use, and mEnableAsync is a switch read by both the
 * worker and the completion code, so disconnect stops further work and delivery.
 */
package com.norrator.ksp.utils.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.exception.VDataSourceException;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器基类<BR>
 * 
 * 
 */
public class BaseExecutor {

	private ExecutorService mTaskPool;
	private ScheduledExecutorService mTaskSche;

	private OnTaskHandlerListener mListener;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this executor, so
	 * construct it on a thread that has a Looper; every listener callback runs there.
	 */
	private TaskHandler mHandler;
	private boolean mIsSyncConnecting;
	/**
	 * Only disconnect clears this; once it is false, connectInPool ignores tasks and queued
	 * callables skip their request.
	 */
	private boolean mEnableAsync;

	private final int MESSAGE_POST_ERROR = 0;
	private final int MESSAGE_POST_RESULT = 1;
	private boolean isMultiThread = false;
	private int threadSize = 1;

	public BaseExecutor(OnTaskHandlerListener l) {
		this.mListener = l;
		this.mHandler = new TaskHandler();
		this.mIsSyncConnecting = false;
		this.mEnableAsync = true;
		isMultiThread = false;
	}

	public BaseExecutor(OnTaskHandlerListener l, int threadsize) {
		this.mListener = l;
		this.mHandler = new TaskHandler();
		this.mIsSyncConnecting = false;
		this.mEnableAsync = true;
		isMultiThread = true;
		this.threadSize = threadsize;
	}

	/**
	 * Takes effect only when the pool is next created: before first use, or after stopConnect or
	 * disconnect has cleared it.
	 */
	public void setThreadPoolSize(int size) {
		this.isMultiThread = true;
		this.threadSize = size;
	}

	/**
	 * 获取当前任务执行线程池
	 * 
	 * @return
	 */
	public ExecutorService getThreadPool() {
		// Builds a fixed pool of threadSize threads when a size was given, and otherwise a cached
		// pool.
		if (mTaskPool == null) {
			if (isMultiThread) {
				mTaskPool = Executors.newFixedThreadPool(threadSize);
			} else {
				mTaskPool = Executors.newCachedThreadPool();
			}
		}

		return mTaskPool;
	}

	public void connectInPool(BaseTask task) {
		if (task != null && mEnableAsync) {
			AsyncCallableFuture asycCall = new AsyncCallableFuture(
					new AsyncCallable(task));
			// The future is submitted, not the bare callable, so that its done() hook posts the
			// result.
			getThreadPool().submit(asycCall);
		}
	}

	public void connectInPool(Runnable task) {
		if (task != null && mEnableAsync) {
			getThreadPool().submit(task);
		}
	}

	public void connectInSche(Runnable command, long delay) {
		if (command != null) {

			if (mTaskSche == null) {
				// One scheduler thread serves both connectInSche and connectAtRate, so scheduled
				// commands never overlap; disconnect shuts it down, stopConnect does not.
				mTaskSche = Executors.newScheduledThreadPool(1);
			}

			mTaskSche
					.schedule(command, delay, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 
	 * @param command
	 * @param initialDelay
	 *            :延迟启动的时间
	 * @param delay
	 *            :每次执行的时间
	 */
	public void connectAtRate(Runnable command, long initialDelay, long delay) {
		if (command != null) {

			if (mTaskSche == null) {
				mTaskSche = Executors.newScheduledThreadPool(1);
			}

			// The delay counts from the end of one run to the start of the next, so runs never
			// overlap and a slow run pushes later ones back.
			mTaskSche.scheduleWithFixedDelay(command, initialDelay, delay, TimeUnit.MILLISECONDS);
		}
	}

	public void disconnect() {
		// Cleared first so tasks still queued or running in the pool skip onConnection and their
		// futures post nothing; shutdown() lets them finish but accepts no new ones.
		mEnableAsync = false;

		if (mTaskPool != null) {
			mTaskPool.shutdown();
			mTaskPool = null;
		}

		if (mTaskSche != null) {
			mTaskSche.shutdown();
			mTaskSche = null;
		}

		mIsSyncConnecting = false;
	}

	/**
	 * 只用来关闭线程取，而不禁止再起其他线程任务
	 */
	public void stopConnect() {

		// Leaves mEnableAsync set, so the next connectInPool builds a fresh pool; the scheduler
		// keeps running.
		if (mTaskPool != null) {
			mTaskPool.shutdown();
			mTaskPool = null;
		}
	}

	/**
	 * 发送执行结果消息
	 * 
	 * @param result
	 */
	private void sendResultMessage(TaskResult result) {
		if (Utils.isNull(mHandler) || Utils.isNull(result)) {
			return;
		}

		Message msg = mHandler.obtainMessage();
		msg.obj = result;
			
		if (Utils.isNull(result.exception)) {
			msg.what = MESSAGE_POST_RESULT;
		} else {
			msg.what = MESSAGE_POST_ERROR;
		}

		msg.sendToTarget();
	}

	/**
	 * AsyncTask form of the same flow: doInBackground calls onConnection, and onPostExecute posts
	 * the outcome from the UI thread. Only BaseException is captured into the result here.
	 */
	public class TaskTread extends AsyncTask<Void, Void, TaskResult> {

		// 返回结果
		private TaskResult mResult;

		/**
		 * 异步执行
		 */
		public TaskTread(BaseTask task) {
			this.mResult = null;
			this.mResult = new TaskResult();
			this.mResult.task = task;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected TaskResult doInBackground(Void... params) {

			// A disabled executor or a missing listener returns a result with neither data nor
			// exception, which the handler treats as success and passes on with null data.
			if (mListener != null && mEnableAsync) {
				try {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					this.mResult.data = mListener.onConnection(
							this.mResult.task.action, this.mResult.task.params);
				} catch (BaseException e) {
					this.mResult.exception = e;
				}
			}

			return this.mResult;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(TaskResult result) {

			Message msg = mHandler.obtainMessage();
			try {
				if (!Utils.isNull(mHandler) && !Utils.isNull(result)) {
					msg.obj = result;
					if (Utils.isNull(result.exception)) {
						msg.what = MESSAGE_POST_RESULT;
					} else {
						msg.what = MESSAGE_POST_ERROR;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				msg.what = MESSAGE_POST_ERROR;
			}

			msg.sendToTarget();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 异步Callable
	 * 
	 * <BR>
	 * 
	 * 
	 */
	private class AsyncCallable implements Callable<TaskResult> {

		private TaskResult mResult;

		/**
		 * @param task
		 */
		public AsyncCallable(BaseTask task) {
			this.mResult = new TaskResult();
			this.mResult.task = task;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.concurrent.Callable#call()
		 */
		@Override
		public TaskResult call() {
			if (mListener != null && mEnableAsync) {
				try {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					this.mResult.data = mListener.onConnection(
							this.mResult.task.action, this.mResult.task.params);
				} catch (Exception e) {
				    e.printStackTrace();
				    MyLog.info(getClass(), e.toString());
					// Any failure, runtime ones included, is replaced by one BaseException with a
					// fixed user message; the original exception is only printed and logged.
					this.mResult.exception = new BaseException("网络请求异常，请稍后再试");
				}
			}

			return this.mResult;
		}
	}

	/**
	 * 自定义Futrue
	 * 
	 * <BR>
	 * 
	 * 
	 */
	private class AsyncCallableFuture extends FutureTask<TaskResult> {

		/**
		 * @param callable
		 */
		public AsyncCallableFuture(AsyncCallable callable) {
			super(callable);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.concurrent.FutureTask#done()
		 */
		@Override
		protected void done() {
			// Runs on the pool thread once call() returns or the future is cancelled; after
			// disconnect, nothing is posted.
			if (mEnableAsync) {
				Message msg = mHandler.obtainMessage();

				try {
					// get() returns at once because the task is already complete; a cancelled
					// future throws CancellationException, which the last clause catches.
					TaskResult result = this.get();
					if (Utils.isNull(mHandler) || Utils.isNull(result)) {
						// This branch and the catch clauses below leave obj null, so TaskHandler
						// drops the message at its null check without calling the listener.
						msg.what = MESSAGE_POST_ERROR;
					} else {
						msg.obj = result;
						if (Utils.isNull(result.exception)) {
							msg.what = MESSAGE_POST_RESULT;
						} else {
							msg.what = MESSAGE_POST_ERROR;
						}
					}
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					msg.what = MESSAGE_POST_ERROR;
				} catch (Exception e) {
					msg.what = MESSAGE_POST_ERROR;
				}

				msg.sendToTarget();
			}
		}
	}

	/**
	 * Handler
	 * 
	 * <BR>
	 * 
	 * 
	 */
	private class TaskHandler extends Handler {
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;

			if (Utils.isNull(mListener) || Utils.isNull(result)
					|| Utils.isNull(result.task)) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_POST_ERROR:
				if (!Utils.isNull(result.exception)) {
					MyLog.error(getClass(), "post error:" + result.exception);
					mListener.onException(result.task.action, result.exception);
				}
				// Every error message that gets this far uploads a report, even when no exception
				// is attached.
				MyHttpUtils.uploadException(45, "网络数据异常--BaseExecutor:MESSAGE_POST_ERROR", "MESSAGE_POST_ERROR");
				
				break;
			case MESSAGE_POST_RESULT:
				try {
					// If onProcessData throws, the error becomes a VDataSourceException carrying
					// the original message, the raw data is uploaded as JSON, and the listener
					// gets it through onException.
					mListener.onProcessData(result.task.action, result.data);
				} catch (Exception e) {
					e.printStackTrace();
					result.exception = new VDataSourceException();
					MyLog.error(getClass(), "Exception post result33333:" + MyLog.getExceptionStack(e));
					//用于上传错误日志
					MyHttpUtils.uploadException(45, "网络数据转换异常-BaseExecutor-返回数据:"+JsonUtil.parseObj2Json(result.data), MyLog.getExceptionStack(e));
					result.exception.exceptionMessage = e.getMessage();
					mListener.onException(result.task.action, result.exception);
				}
				break;
			}
		}

	}

	/**
	 * Carries the task, its data and any exception from the worker thread to the handler in
	 * Message.obj.
	 */
	private class TaskResult {

		// 任务ID
		BaseTask task;

		// 返回数据
		Object data;

		// 异常信息
		BaseException exception;
	}
}
