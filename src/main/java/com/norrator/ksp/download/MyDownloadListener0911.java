/*
 * Binds one list row (holder) to the download state of an AppItem0907 and turns presses on the
 * row's action button into download operations. setAppItem swaps in the item and recomputes its
 * state through init, from the installed-package cache and the download database. It then
 * registers a broadcast receiver whose action is the item's download URL. A broadcast either
 * triggers a full recheck or carries a status and byte counts; these pass through
 * MyDownloadDBCheck.checkDBWithStstus and the refrushUI overloads to the button, progress bar and
 * size and percent texts. isFrush drops broadcasts while one is being handled, and isClickPause
 * stops running updates from undoing a pause the user just pressed.
 */
package com.norrator.ksp.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.widget.Toast;

import com.norrator.ksp.manager.bean.AppItem0907;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.StorageUtil;
import com.mozillaonline.providers.DownloadManager;

import java.util.Map;

public class MyDownloadListener0911 {

	private Context context;
	private AppItem0907 appItem;
	private TabViewHolderGlob0912 holder;
	private AdDao adDao;

	/**
	 * 进度条的刷新
	 */
	private BroadcastReceiver refreshAppReceiver;

	/** 是否正在刷新，防止重复刷新 */
	private boolean isFrush = false;
	/**
	 * Set when the user presses pause. While it is set, running updates leave the row alone, and a
	 * paused or successful check clears it.
	 */
	private boolean isClickPause = false;

	/**
	 * The receiver is created here but not registered until setAppItem supplies a URL to filter
	 * on.
	 */
	public MyDownloadListener0911(Context context,
			TabViewHolderGlob0912 holder) {
		this.context = context;
		this.holder = holder;

		adDao = new AdDao(context);

		((MyActionTextViewListener0911) holder.download_action).setDownloadListener(this);
		
		initRefreshAppReceiver();
	}
	
	/**
	 * The old receiver is unregistered only if an item was set before, because the first call has
	 * nothing registered. Failures to unregister are caught and printed.
	 */
	public void setAppItem(AppItem0907 appItem0){
			MyLog.error(this.getClass(),"appItem.packageName:"+appItem0.packageName);
			if(appItem!=null){
				if(refreshAppReceiver!=null){
					try {
						context.unregisterReceiver(refreshAppReceiver);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			this.appItem = appItem0;
			init();
			// The two layouts are invalidated together, on the assumption that the downloaded
			// layout exists whenever the downloading one does.
			if(holder.ll_item_app_download_downloadin!=null){
				holder.ll_item_app_download_downloadin.invalidate();
				holder.ll_item_app_download_hasdownload.invalidate();
			}
			registerRefreshAppReceiver(appItem0.rDownloadUrl);
	}
	

	private class InitThread extends Thread{
		@Override
		public void run() {
			super.run();
			if(!isFrush){
				isFrush = true;
				init();
				isFrush = false;
			}
		}
	}

	/**
	 * 从数据库里试图找到此文件，为了校验。
	 */
	private void init() {

		// The installed-package map is the cached one and is not reloaded here.
		Map<String, Integer> installPackages = MyPackageManeger.getInstance(
				context).getInstallPackages();
		MyLog.error(this.getClass(), "0000000");
		DownloadManager mDownloadManager = MyDownloadManegerFactory0911
				.getDownloadManager(context);
		Cursor mSizeSortedCursor = MyDownloadManegerFactory0911
				.getSizeSortedCursor(context);

		// An installed package takes precedence over any download record and shows button state 4,
		// which executeWithAction treats as "open".
		if (installPackages.containsKey(appItem.packageName)) {
			MyLog.error(this.getClass(), "1111111");
			MyLog.error(this.getClass(), "appItem.packageName："
					+ appItem.packageName);
			setDownloadActionTextviewState(MyDownloadDBCheck.STATUS_CHECK_PENDING);
		} else {
			MyLog.error(this.getClass(), "5555555");
			// checkDB leaves the cursor on the item's row, which refrushUI reads for byte counts.
			int checkStatus = MyDownloadDBCheck.checkDB(context,
					mDownloadManager, mSizeSortedCursor, appItem);
			MyLog.error(this.getClass(), "6666666");
			refrushUI(checkStatus, false, mSizeSortedCursor);
		}
		// The cursor is closed only after refrushUI, because refrushUI may still read columns from
		// it.
		mSizeSortedCursor.close();
	}
	
	/**
	 * 刷新界面
	 * @param status
	 * @param progress	进度，进度最大为100，这里暂时不使用这个值
	 * @param currentBytes
	 * @param totalBytes
	 */
	private void refushView(int status,int progress,long currentBytes,long totalBytes){
		int checkStatus=0;
		DownloadManager mDownloadManager = MyDownloadManegerFactory0911.getDownloadManager(context);
		Cursor mSizeSortedCursor = MyDownloadManegerFactory0911.getSizeSortedCursor(context);
		// The status comes from the broadcast, not from a cursor row, so the byte counts also come
		// from the intent instead of the database.
		checkStatus=MyDownloadDBCheck.checkDBWithStstus(context, status,
				mDownloadManager, mSizeSortedCursor,appItem);
		
		refrushUI(checkStatus, totalBytes, currentBytes);
		mSizeSortedCursor.close();
	}


	/**
	 * 注册刷新进度条广播
	 * 
	 * @param url
	 */
	public void registerRefreshAppReceiver(String url) {
		// The filter's action is the download URL, so only broadcasts for this item's URL reach
		// the receiver.
		if (refreshAppReceiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(url);
			context.registerReceiver(refreshAppReceiver, intentFilter);
		}
	}

	private void initRefreshAppReceiver() {

		// A missing status extra reads as 0. REFRUSH_APP requests a full recheck through init, and
		// any other status is treated as a progress update.
		refreshAppReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!isFrush) {
					isFrush = true;
					int status = intent.getIntExtra("status", 0);
					if (status == DownloadUtil0910.REFRUSH_APP) {
						init();
					} else {
						long totalBytes = intent.getLongExtra("totalBytes", 0);
						long currentBytes = intent.getLongExtra("currentBytes",
								0);
						int progress = intent.getIntExtra("progress", 0);
						// This switch only logs; every status continues to refushView.
						switch (status) {
						case DownloadManager.STATUS_PAUSED:
							MyLog.error(this.getClass(), "STATUS_PAUSED");
							break;
						case DownloadManager.STATUS_PENDING:
							MyLog.error(this.getClass(), "STATUS_PENDING");
							break;
						case DownloadManager.STATUS_RUNNING:
							MyLog.error(this.getClass(), "STATUS_RUNNING");
							break;
						case DownloadManager.STATUS_FAILED:
							MyLog.error(this.getClass(), "STATUS_FAILED");
							break;
						case DownloadManager.STATUS_SUCCESSFUL:
							MyLog.error(this.getClass(), "STATUS_SUCCESSFUL");
						}
						refushView(status, progress,currentBytes,totalBytes);
					}
					isFrush = false;
				}
			}
		};
		// The receiver is recorded against this context so that everything added for the context
		// can be unregistered together.
		MyRefrushAppReceiverManager.getInstance(context).add(
				context, refreshAppReceiver);
	}
	
	/**
	 * 根据数据库状态刷新界面
	 * @param checkStatus MyDownloadDBCheck.checkDB()的返回值
	 * @param isUpdate
	 * @param mSizeSortedCursor
	 */
	private void refrushUI(int checkStatus,boolean isUpdate ,Cursor mSizeSortedCursor){
		// Status 0 (not in the database) and status 3 (finished) need no byte counts. With
		// isUpdate true, 3 shows state 3 and 0 shows state 5, the second download state. init
		// passes false, so it goes straight to the byte-count overload with zeros.
		if(checkStatus==0||checkStatus==3){
			if(isUpdate){
				if(checkStatus==3){
					setDownloadActionTextviewState(3);
				}else{
					setDownloadActionTextviewState(5);
				}
			}else{
				refrushUI(checkStatus, 0, 0);
			}
		}else{
			// The running and paused statuses read both byte columns from the row that checkDB
			// positioned the cursor on.
			MyLog.error(this.getClass(), "6666666");
			MyDownloadManegerFactory0911.getInstance(context);
			long totalBytes = mSizeSortedCursor
					.getLong(MyDownloadManegerFactory0911.mTotalBytesColumnId);
			MyLog.error(this.getClass(), "77777777");
			MyDownloadManegerFactory0911.getInstance(context);
			long currentBytes = mSizeSortedCursor

					.getLong(MyDownloadManegerFactory0911.mCurrentBytesColumnId);
			MyLog.error(this.getClass(), "888888");
			// A negative total means the database does not know the size yet, so the item's
			// apkSize string is used instead; for example, total -1 with apkSize "2048" gives
			// 2048. A non-numeric apkSize makes parseLong throw.
			if (totalBytes < 0) {
				totalBytes = Long.parseLong(appItem.apkSize);
			}
			MyLog.error(this.getClass(), "99999");
			refrushUI(checkStatus, totalBytes, currentBytes);
		}
		
	}
	
	/**
	 * 刷新progressbar
	 * @param checkStatus MyDownloadDBCheck的检查结果
	 * @param totalBytes
	 * @param currentBytes
	 */
	private void refrushUI(int checkStatus, long totalBytes, long currentBytes) {
		/**
		 * checkStatus 0,数据库里没有 1,STATUS_CHECK_RUNNING 运行中
		 * 2,STATUS_CHECK_PAUSE 暂停中 3,STATUS_CHECK_SUCCESSFUL 下载成功
		 */
		switch (checkStatus) {
		// Not in the database: state 0, the download button.
		case 0:
			setDownloadActionTextviewState(0);
			break;
		case 1:
			// While a pause click is pending, a running update that was already in flight leaves
			// the button and progress untouched.
			if(isClickPause){
				//什么也不动
			}else{
				setDownloadActionTextviewState(1);
				// The progress bar value comes from getProgressValue, and the percent text is
				// computed separately below.
				int progress = DownloadUtil0910.getProgressValue(totalBytes, currentBytes);
				if (holder.pb != null) {
					holder.pb.setProgress(progress);
				}
				if (holder.downloadsize != null) {
					holder.downloadsize.setText(StorageUtil
							.getFormatSize(currentBytes)
							+ "/"
							+ StorageUtil.getFormatSize(totalBytes));
				}
				if (holder.speed != null) {
					// The percent uses integer division; for example, 512 of 2048 bytes gives 25%.
					// A total of 0 shows 0% instead of dividing by zero.
					holder.speed.setText((totalBytes > 0 ? currentBytes * 100 / totalBytes : 0)
							+ "%");
				}
			}
			
			break;
		// A paused result confirms the pause, so the pending-click flag is cleared.
		case 2:
			if(isClickPause){
				isClickPause = false;
			}
			setDownloadActionTextviewState(2);
			int progress = DownloadUtil0910.getProgressValue(totalBytes, currentBytes);
			if (holder.pb != null) {
				holder.pb.setProgress(progress);
			}
			if (holder.downloadsize != null) {
				holder.downloadsize.setText(StorageUtil
						.getFormatSize(currentBytes)
						+ "/" + StorageUtil.getFormatSize(totalBytes));
			}
			if (holder.speed != null) {
				holder.speed.setText((totalBytes > 0 ? currentBytes * 100 / totalBytes : 0) + "%");
			}

			break;
		case 3:
			if(isClickPause){
				isClickPause = false;
			}
			setDownloadActionTextviewState(3);

			MyLog.error(this.getClass(), "MyDownloadDBCheck000000000");
			MyLog.error(this.getClass(), "MyDownloadDBCheck----appItem.appid:"
					+ appItem.appid);
			break;
		// A check status of 4 shows button state 1.
		case 4:
			setDownloadActionTextviewState(1);
			break;
		default:
			break;
		}

	}

	/**
	 * 更新DownloadActionTextView的状态
	 * @param status 按钮状态
	 */
	private void setDownloadActionTextviewState(final int status) {
		((MyActionTextViewListener0911) holder.download_action)
				.setTextViewStatus(status);
		// Besides the button text, this switches which of the two row layouts (downloading or
		// downloaded) is visible for the status.
		DownloadViewUtil.changeViewStatus(
				holder.ll_item_app_download_hasdownload,
				holder.ll_item_app_download_downloadin, status);
	}
	
	/**
	 * 执行按钮对应的操作
	 * @param itemState
	 *            按钮当前状态：0,5 下载；1 暂停；2 继续；3 安装；4 打开
	 */
	public void executeWithAction(int itemState) {
		// States 0 and 5 both start a download. The button changes to running only when the start
		// call returns true, and any exception shows a toast and is then rethrown unchecked.
		switch (itemState) {
		case 0:
			try {
					if(DownloadUtil0910.startDownloadWithApkname(context, appItem)){
						setDownloadActionTextviewState(MyDownloadDBCheck.STATUS_CHECK_RUNNING);
					}
				
			} catch (final Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "下载过程中出现异常",
						Toast.LENGTH_SHORT).show();
				throw new RuntimeException(e);
			}
			break;
		case 1:
			// The flag is set before pausing so that running broadcasts already queued cannot flip
			// the button back.
			isClickPause = true;
			DownloadUtil0910.pauseDownload(context, appItem.rDownloadUrl);

			setDownloadActionTextviewState(MyDownloadDBCheck.STATUS_CHECK_PAUSE);

			break;
		case 2:
			DownloadUtil0910.resumeDownload(context, appItem.rDownloadUrl);
			setDownloadActionTextviewState(MyDownloadDBCheck.STATUS_CHECK_RUNNING);
			break;
		case 3:
			// State 3 installs the downloaded package.
			DownloadUtil0910.install(context, appItem);
			break;
		case 4:
			//打开应用
			DownloadUtil0910.startAppByPackageName(context,appItem.packageName);
			break;
		case 5:
			try {
					if(DownloadUtil0910.startDownloadWithApkname(context, appItem)){
						setDownloadActionTextviewState(MyDownloadDBCheck.STATUS_CHECK_RUNNING);
					}
				
			} catch (final Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "下载过程中出现异常",
						Toast.LENGTH_SHORT).show();
				throw new RuntimeException(e);
			}
			break;
		}
	}

}
