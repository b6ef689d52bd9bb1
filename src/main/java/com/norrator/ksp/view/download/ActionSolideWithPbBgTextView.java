/*
 * A FrameLayout that inflates a progress bar and a label and acts as a download button with a
 * progress background. setTextViewStatus changes the label and stores the status as the tag. A
 * touch down reads that tag and hands the same number to the MyDownloadListener0911 set through
 * setDownloadListener. getProgressBar gives callers the bar so they can show progress behind the
 * label. Both setters need to run before the first touch.
 */
package com.norrator.ksp.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.download.MyActionTextViewListener0911;
import com.norrator.ksp.download.MyDownloadListener0911;
import com.norrator.ksp.utils.TLog;

/**带进度条背景的下载操作控件
 * 按下时根据当前状态执行下载操作
 */
public class ActionSolideWithPbBgTextView extends FrameLayout implements MyActionTextViewListener0911{


	private MyDownloadListener0911 downloadListener;
	private Context context;
	
	public ActionSolideWithPbBgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUI();
	}

	private void initUI() {
		// The layout is inflated with no parent and then added as this frame's only child, so
		// later findViewById calls search it.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_downloadaction_with_pb, null);
		
		addView(view);
	}

	/**获取进度条
	 * @return
	 */
	public ProgressBar getProgressBar(){
		// The bar is looked up on each call rather than cached.
		return (ProgressBar) findViewById(R.id.pb_item_app_download);
	}
	
	@Override
	public void setTextViewStatus(int status) {
		
		// The label is looked up again on each status change.
		TextView tv_item_app_download_action = (TextView) findViewById(R.id.tv_item_app_download_action);
		// Labels for 0 to 5 are download-to-try, pause, continue, install, try now and update; 1
		// and 2 use word_32, and the others use opaque white 0xffffffff.
		switch (status) {
		case 0:
			tv_item_app_download_action.setText("下载体验");
			tv_item_app_download_action.setTextColor(0xffffffff);
			break;
		case 1:
			tv_item_app_download_action.setText("暂停");
			tv_item_app_download_action.setTextColor(getResources().getColor(R.color.word_32));
			break;
		case 2:
			tv_item_app_download_action.setText("继续");
			tv_item_app_download_action.setTextColor(getResources().getColor(R.color.word_32));
			break;
		case 3:
			tv_item_app_download_action.setText("安装");
			tv_item_app_download_action.setTextColor(0xffffffff);
			break;
		case 4:
			tv_item_app_download_action.setText("立即体验");
			tv_item_app_download_action.setTextColor(0xffffffff);
			break;
        case 5:
			
			tv_item_app_download_action.setText("更新");
			tv_item_app_download_action.setTextColor(0xffffffff);
			break;
		default:
			break;
		}
		
		// An unknown status still replaces the tag, which leaves the label unchanged while
		// executeAction ignores later touches.
		setTag(status);
	}

	@Override
	public void setDownloadListener(MyDownloadListener0911 listener) {
		downloadListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				TLog.e("ACTION_DOWN", "ACTION_DOWN");
				executeAction();
				break;
			case MotionEvent.ACTION_MOVE:
				TLog.e("ACTION_MOVE", "ACTION_MOVE");
				break;
			case MotionEvent.ACTION_UP:
				TLog.e("ACTION_UP", "ACTION_UP");
				break;
		}
		// Every touch is consumed, and only ACTION_DOWN triggers the action.
		return true;
	}

	private void executeAction() {
		// getTag() + "" turns a missing tag into "null", which parseInt rejects, so
		// setTextViewStatus must be called first.
		int status = Integer.parseInt(getTag() + "");
		switch (status) {
		case 0:
			downloadListener.executeWithAction(0);
			break;
		case 1:
			downloadListener.executeWithAction(1);
			break;
		case 2:
			downloadListener.executeWithAction(2);
			break;
		case 3:
			downloadListener.executeWithAction(3);
			break;
		case 4:
			downloadListener.executeWithAction(4);
			break;
		case 5:
			downloadListener.executeWithAction(5);
			break;
		default:
			break;
		}
	}
}
