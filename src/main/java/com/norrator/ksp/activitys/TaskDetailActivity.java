/*
 * Shows one picture task's details and lets the user apply for it, cancel it, continue it or
 * upload screenshots for it. The intent's task id drives a detail request (action 52). Its result
 * fills the screen through initView(PictureTaskDetail), which picks the buttons and status badge
 * from taskstatus. Apply and cancel go through action 54, and a success updates m_data locally and
 * redraws the screen. While the task is applied for, a Timer posts a tick each second to the
 * handler, which counts down leftTime and re-requests the details at zero; observer message 1021
 * also triggers a detail refresh.
 */
package com.norrator.ksp.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.GetPictureTaskDetailRes;
import com.norrator.ksp.manager.bean.ad.PictureTaskActionRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.AdService;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.appdetail.AppDetailDownloadView0913;
import com.norrator.ksp.view.widget.dialog.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener,ObServerListener {
	/**
	 * Background timer that drives the countdown; showLeftTime recreates it and onDestroy cancels
	 * it.
	 */
	private Timer myTimer; 
	private MyTimerTask myTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_picture_detail);
		((TextView)findViewById(R.id.tv_title)).setText("任务详情");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
	}
	/**
	 * Latest task detail. It is null until the first successful detail response, so the click
	 * handlers check it before use.
	 */
	private GetPictureTaskDetailRes.PictureTaskDetail m_data;
	private void initView() {
		// Without a taskid extra no request is made and m_data stays null, so most buttons do
		// nothing.
		if (getIntent().hasExtra("taskid")) {
			taskid=getIntent().getStringExtra("taskid");
			MyLog.error(getClass(), "taskid:"+taskid);
			connection(52,taskid);
		}
		((TextView)findViewById(R.id.tv_upload)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_apply_task)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_cancle_task)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_continu_task)).setOnClickListener(this);
		findViewById(R.id.rl_task_detail).setOnClickListener(this);
		findViewById(R.id.rl_task_gonglue).setOnClickListener(this);
		
		ObServerManager.getInstance(this).setMessageListener(1021, this);
	}
	private AppDetailDownloadView0913 taskdetailDownloadView0913;
	/**
	 * Created while the activity is constructed on the main thread, so the Timer's background
	 * ticks become updates that run where views may be changed.
	 */
	private Handler handler=new Handler()
    {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case MSG_REFRUSH_TIME:
				SimpleDateFormat df;
				// Each tick shows leftTime in seconds and then decrements it. The pattern is
				// chosen by range, and the GMT zone makes the formatter read leftTime*1000 as a
				// duration rather than a local clock time: 45 gives 0小时0分45秒 and 125 gives
				// 0小时02分05秒.
				if(leftTime>0){
					if(leftTime<60){//小于1分钟
						df =  new SimpleDateFormat("0小时0分ss秒");  
						df.setTimeZone(TimeZone.getTimeZone("GMT"));
						String leftdate=df.format(leftTime*1000);  
						((TextView)findViewById(R.id.tv_lefttime)).setText(leftdate);
					}else if(leftTime==60){//1分钟
						((TextView)findViewById(R.id.tv_lefttime)).setText("0小时1分00秒");
					}else if(leftTime<3600){//大于1分钟, 小于1小时
						df =  new SimpleDateFormat("0小时mm分ss秒");  
						df.setTimeZone(TimeZone.getTimeZone("GMT"));
						String leftdate=df.format(leftTime*1000);  
						((TextView)findViewById(R.id.tv_lefttime)).setText(leftdate);
					}else if (leftTime==3600) {//等于1小时
						((TextView)findViewById(R.id.tv_lefttime)).setText("1小时00分00秒");
					}else{//大于1小时
						df =  new SimpleDateFormat("mm分ss秒");  
						df.setTimeZone(TimeZone.getTimeZone("GMT"));
						// Hours are computed separately because the pattern covers only minutes
						// and seconds. For 3725, 3725/3600 gives 01小时 and the remaining 125
						// seconds give 02分05秒.
						String leftdate=String.format("%02d小时", leftTime/3600)+df.format(leftTime*1000);  
						((TextView)findViewById(R.id.tv_lefttime)).setText(leftdate);
					}
					leftTime-=1;
				}else{
					// At zero the timer keeps ticking. Setting status 4 before requesting fresh
					// details stops later ticks from sending the request again until a new m_data
					// arrives.
					if(m_data.taskstatus==0||m_data.taskstatus==1){
						//去刷新界面
						m_data.taskstatus=4;
						connection(ACTION_getpicturetaskdetail,taskid);
					}
				}
				break;
			default:
				break;
			}
    	};
    };
	/**
	 * Fills the text fields and sets the controls and badge from taskstatus. It runs for each
	 * detail response and after a successful apply or cancel, so each handled status sets the
	 * badge visibility itself.
	 */
	private void initView(GetPictureTaskDetailRes.PictureTaskDetail m_data) {
		this.m_data=m_data;
		((TextView)findViewById(R.id.tv_endtime)).setText("结束:"+m_data.endtime);
		((TextView)findViewById(R.id.tv_shenhe)).setText("审核:"+m_data.shenhe+"天");
		((TextView)findViewById(R.id.tv_nandu)).setText("难度:"+m_data.nandu);
		((TextView)findViewById(R.id.tv_left)).setText("余量:"+m_data.left+"个");
		((TextView)findViewById(R.id.tv_taskdetail_desc)).setText(m_data.taskdesc);
		((TextView)findViewById(R.id.tv_taskdetail_name)).setText(m_data.title);
		((TextView)findViewById(R.id.tv_taskdetail_money)).setText(m_data.money+"");
		switch (m_data.taskstatus) {
		case 0://未抢光，但未申请
			findViewById(R.id.tv_apply_task).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_lefttime).setVisibility(View.GONE);
			findViewById(R.id.iv_task_status).setVisibility(View.GONE);
			break;
		case 1://申请了，未上传
			// Status 1 is the only state that starts the countdown; showLeftTime also hides the
			// apply button.
			if (m_data.picturenum==0) {
				((TextView)findViewById(R.id.tv_upload)).setText("上传截图");
			}else {
				((TextView)findViewById(R.id.tv_upload)).setText("已上传"+m_data.picturenum+"张");
			}
			showLeftTime(m_data.lefttime);
			findViewById(R.id.iv_task_status).setVisibility(View.GONE);
			break;		
		case 2://等待审核
			((TextView)findViewById(R.id.tv_upload)).setText("审核中");
			hideBottom();
			findViewById(R.id.iv_task_status).setVisibility(View.GONE);
			break;		
		case 3://已完成
			((TextView)findViewById(R.id.tv_upload)).setText("任务已完成");
			hideBottom();
			RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_task_status), R.drawable.ic_task_status_complete);
			findViewById(R.id.iv_task_status).setVisibility(View.VISIBLE);
			break;		
		case 4://过期
			((TextView)findViewById(R.id.tv_upload)).setText("任务已过期");
			hideBottom();
			RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_task_status), R.drawable.ic_task_status_guoqi);
			findViewById(R.id.iv_task_status).setVisibility(View.VISIBLE);
			break;		
		case 5://取消
			((TextView)findViewById(R.id.tv_upload)).setText("任务已取消");
			hideBottom();
			RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_task_status), R.drawable.ic_task_status_cancle);
			findViewById(R.id.iv_task_status).setVisibility(View.VISIBLE);
			break;		
		case 6://抢光
			((TextView)findViewById(R.id.tv_upload)).setText("任务已抢光");
			hideBottom();
			RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_task_status), R.drawable.ic_task_status_qiangguang);
			findViewById(R.id.iv_task_status).setVisibility(View.VISIBLE);
			break;	
		case 7: //失败
			// An empty failure text leaves tv_upload showing whatever it held before.
			if(!Utils.isNull(m_data.failuredesc)){
				((TextView)findViewById(R.id.tv_upload)).setText(m_data.failuredesc);
			}
			hideBottom();
			RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_task_status), R.drawable.ic_task_status_failure);
			findViewById(R.id.iv_task_status).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Used by statuses 2 to 7, which offer neither applying nor a countdown.
	 */
	private void hideBottom() {
		findViewById(R.id.tv_apply_task).setVisibility(View.GONE);
		findViewById(R.id.ll_lefttime).setVisibility(View.GONE);
	}

	/**
	 * Action codes passed to connection and matched in onConnection and onProcessData. The detail
	 * request in initView uses the literal 52, which is the same code.
	 */
	private final int ACTION_getpicturetaskdetail=52;
	private final int ACTION_pictureTaskAction=54;
	private String taskid;
	@Override
	public Object onConnection(int action, Object... params)throws BaseException {
		Response response = null;
		switch (action) {
		case ACTION_getpicturetaskdetail:
			{
				AdService service = new AdService();
				response = service.getPictureTaskDetail(params[0]+"");
			}
			break;
		case ACTION_pictureTaskAction:
			{
				AdService service = new AdService();
				response = service.pictureTaskAction(params[0]+"",Integer.parseInt(params[1]+""));
			}
			break;
		default:
			break;
		}

		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {
		// A detail result replaces the screen contents. A missing data field shows the no-data
		// view, and a failed call shows the error view.
		if (action==ACTION_getpicturetaskdetail) {
			showLoddingView(false);
			Response resp=(Response)data;
			if (!Utils.isNull(resp)&&resp.isSuccess) {
				GetPictureTaskDetailRes myData=(GetPictureTaskDetailRes) resp.obj;
				if (myData.data!=null) {
					initView(myData.data);
				}else {
					showEmptyViewNoData();
				}
			}else {
				showEmptyViewErrorData();
			}
		}else if (action==ACTION_pictureTaskAction) {
			showLoddingView(false);
			Response resp=(Response)data;
			if (!Utils.isNull(resp)&&resp.isSuccess) {
				PictureTaskActionRes myData=(PictureTaskActionRes)resp.obj;
				// Flag 0 means the action succeeded. The screen is redrawn from the local m_data
				// using the returned requesttype, with no new detail request. An apply also takes
				// the returned lefttime, so initView restarts the countdown.
				if (myData.flag == 0) {
					if (myData.requesttype == 5) {//申请
						m_data.taskstatus=1;
						m_data.lefttime=myData.lefttime;
						initView(m_data);
					}else if (myData.requesttype == 6) {//取消
						m_data.taskstatus=5;
						initView(m_data);
					}
				}else if (myData.flag == 9) {//弹出框中点击确定，去刷新界面
					try {
						DialogUtil.showDialog(this, myData.msg, "确定", null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								connection(ACTION_getpicturetaskdetail,taskid);
							}
						}, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Any other flag only shows the server's message and leaves m_data unchanged.
					DialogUtil.showSimpleDialog(this, myData.msg);
				}			
			}else {
				DialogUtil.showSimpleDialog(this, "网络繁忙，请稍后再试");
			}
		}	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the Timer's thread, so no more ticks reach the handler once the screen
		// is destroyed.
		if (myTimer!=null) {
			myTimer.cancel(); 
			myTimer=null;
		}
		if (myTask!=null) {
			myTask.cancel(); 
			myTimer=null;
		}
		// Clears the 1021 listener and broadcasts 1022 with no payload.
		ObServerManager.getInstance(this).setMessageListener(1021, null);
		ObServerManager.getInstance(this).sendMessageBroadcast(1022, null);
	}
	
	private final int MSG_REFRUSH_TIME=1;
	/**
	 * Any running timer is cancelled first, because two timers would each decrement leftTime and
	 * count down twice per second. The first tick fires at once, then one follows every 1000 ms.
	 */
	private void showLeftTime(long leftTime) {
		this.leftTime=leftTime;
		findViewById(R.id.tv_apply_task).setVisibility(View.GONE);
		findViewById(R.id.ll_lefttime).setVisibility(View.VISIBLE);
		if (myTimer!=null) {
			myTimer.cancel(); 
			myTimer=null;
		}
		if (myTask!=null) {
			myTask.cancel(); 
			myTimer=null;
		}
		
		myTimer=new Timer();
		myTask=new MyTimerTask();
		myTimer.scheduleAtFixedRate(myTask, new Date(), 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers the 1021 listener on each resume, so uploads finished on another screen
		// still refresh this one.
		ObServerManager.getInstance(this).setMessageListener(1021, this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.tv_upload://上传截图
			if (m_data!=null) {
				// Only an applied task (status 1) opens the upload screen, passing roottasktype 2.
				// Status 0 asks the user to apply first, and other statuses ignore the tap.
				if (m_data.taskstatus==1&&!Utils.isNull(taskid)) {
					Intent intent=new Intent(this, UploadPictureActivity.class);
					intent.putExtra("taskid", taskid);
					intent.putExtra("roottasktype", 2);
					startActivity(intent);
				}else if(m_data.taskstatus==0){
					DialogUtil.showSimpleDialog(this, "请先申请任务");
				}
			}
			break;
		case R.id.rl_task_gonglue://任务攻略
			// A guide URL opens in the web view. Otherwise TaskGonglueActivity loads the guide by
			// task id with roottasktype 2.
			if (m_data!=null&&!Utils.isNull(taskid)) {
				if (!Utils.isNull(m_data.gonglueurl)) {
					Intent intent=new Intent(this, MyWebViewActivity.class);
					intent.putExtra("url", m_data.gonglueurl);
					intent.putExtra("title", "任务攻略");
					startActivity(intent);
				}else{
					Intent intent=new Intent(this, TaskGonglueActivity.class);
					intent.putExtra("taskid", taskid);
					intent.putExtra("roottasktype", 2);
					startActivity(intent);
				}
			}
			break;
		case R.id.rl_task_detail:
			gotoTask();
			break;
		case R.id.tv_apply_task://申请任务
			if(!Utils.isNull(taskid)){
				// Request type 5 applies for the task; onProcessData then updates m_data from the
				// result.
				connection(ACTION_pictureTaskAction, taskid,5);
			}
			break;
		case R.id.tv_cancle_task://取消任务
			if(!Utils.isNull(taskid)){
				try {
					// The type 6 request is sent only from the dialog listener, so nothing changes
					// unless the user confirms.
					DialogUtil.showDialog(this, "确定取消任务吗，取消后将不能再次申请了", "不取消了", "仍要取消", null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							MyLog.error(getClass(), "仍要取消");
							connection(ACTION_pictureTaskAction, taskid,6);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_continu_task://继续做任务
			gotoTask();
			break;
		default:
			break;
		}
	}

	/**
	 * Type 1 passes other and money to AppDetailActivity through preferences rather than intent
	 * extras. Type 2 treats other as a URL for the web view, and other types do nothing.
	 */
	private void gotoTask() {
		if(m_data!=null){
			if (m_data.tasktype==1) {
				//打开AppActivity
				PreferencesUtils.putString(this, "appdetail_cid", m_data.other);
				PreferencesUtils.putFloat(this, "appdetail_rewordmoney", m_data.money);
				Intent intent =new Intent(this, AppDetailActivity.class);
				startActivity(intent);
			}else if (m_data.tasktype==2) {
				//打开webview
				Intent webIntent=new Intent(this, MyWebViewActivity.class);
				webIntent.putExtra("url", m_data.other);
				webIntent.putExtra("title", "任务");
				startActivity(webIntent);
			}
		}
	}
	
	@Override
	public void ObServerResult(int messageType, Object obj) {
		switch (messageType) {
		case 1021://上传截图
			if(!Utils.isNull(taskid)){
				connection(ACTION_getpicturetaskdetail,taskid);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Seconds remaining; showLeftTime sets it and only the handler counts it down.
	 */
	private long leftTime=0;  
	/**
	 * Runs on the Timer thread and only posts a message, leaving view updates to the handler.
	 */
	protected class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(MSG_REFRUSH_TIME);
			
		}
	}

}
