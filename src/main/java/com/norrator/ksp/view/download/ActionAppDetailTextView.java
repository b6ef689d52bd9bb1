/*
 * A TextView that shows a download button's state and, on touch, forwards that state as an action
 * to a MyDownloadListener0911. setTextViewStatus sets the label and color and stores the status as
 * the view's tag. onTouchEvent reads the tag back through executeAction. Both setTextViewStatus
 * and setDownloadListener need to run before the first touch.
 */
package com.norrator.ksp.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.download.MyActionTextViewListener0911;
import com.norrator.ksp.download.MyDownloadListener0911;
import com.norrator.ksp.utils.TLog;

/**应用详情页面的自定义 TextView
 * 按下时根据当前状态执行下载操作
 */
public class ActionAppDetailTextView extends TextView implements MyActionTextViewListener0911{

	private MyDownloadListener0911 downloadListener;
	private Context context;
	
	public ActionAppDetailTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public void setTextViewStatus(int status) {
		// Statuses 0 to 5 map to download, pause, continue, install, open and update; 1 and 2 use
		// word_32, and the rest use white.
		switch (status) {
		case 0:
			setText("下载");
			setTextColor(context.getResources().getColor(R.color.white));
			break;
		case 1:
			setText("暂停");
			setTextColor(context.getResources().getColor(R.color.word_32));
			break;
		case 2:
			setText("继续");
			setTextColor(context.getResources().getColor(R.color.word_32));
			break;
		case 3:
			setText("安装");
			setTextColor(context.getResources().getColor(R.color.white));
			break;
		case 4:
			setText("打开");
			setTextColor(context.getResources().getColor(R.color.white));
			break;
        case 5:
			
			setText("更新");
			setTextColor(context.getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
		
		// The tag is set even for an unknown status, which keeps the old label but makes
		// executeAction ignore touches.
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
		// Returning true consumes every touch event, and the action fires on ACTION_DOWN, not on
		// release.
		return true;
	}

	private void executeAction() {
		// The tag is turned into text and parsed back, so a tag that was never set gives "null",
		// which parseInt rejects.
		int status = Integer.parseInt(getTag() + "");
		// Each status from 0 to 5 is passed to the listener unchanged as the action code.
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
