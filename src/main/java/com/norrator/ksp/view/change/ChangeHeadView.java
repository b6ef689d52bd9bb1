/*
 * Header view of the exchange screen. It inflates layout_change_head, wires shortcut entries that
 * launch activities, and fills a limited-time goods panel from a GetGoodsList. When the goods have
 * a nonzero lefttime, the order button is disabled and showLeftTime starts a java.util.Timer whose
 * task posts a message every second to handler. The handler renders the remaining hours, minutes
 * and seconds and counts leftTime down; at zero it cancels the timer and re-enables the button.
 * Detaching from the window stops the timer, and reattaching resumes it with the time spent away
 * subtracted. Tapping the order button disables it and reports pid through LimitOrderListener.
 */
package com.norrator.ksp.view.change;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.MyOrderListActivity;
import com.norrator.ksp.activitys.RaffleActivity;
import com.norrator.ksp.activitys.TixianActivity;
import com.norrator.ksp.activitys.YiyuanListActivity;
import com.norrator.ksp.manager.bean.change.GetGoodsListRes;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.jalredex.imgload.CZImageloadHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class ChangeHeadView extends FrameLayout implements View.OnClickListener {
    private View view = null;

    /**
     * What MyTimerTask sends and what handler matches on; it only needs to be unique within this
     * handler.
     */
    private final int MSG_REFRUSH_TIME = 1;
    /**
     * Runs on the Timer's background thread, so it touches no views and only posts
     * MSG_REFRUSH_TIME to handler, which runs on the thread that built this view.
     */
    protected class MyTimerTask extends TimerTask {
        public void run() {
            handler.sendEmptyMessage(MSG_REFRUSH_TIME);
        }
    }

    /**
     * Set together with myTimer by showLeftTime. Because myTask stays non-null after
     * onDetachedFromWindow cancels the timer, onAttachedToWindow can tell that a countdown is
     * still unfinished.
     */
    private MyTimerTask myTask;
    private Timer myTimer;
    /**
     * Given at construction and called from onClick without a null check, so callers must pass
     * one.
     */
    private LimitOrderListener listener = null;
    /**
     * pid of the current limited-time goods, set in initView(GetGoodsList) and handed to
     * listener.callback when the order button is tapped.
     */
    private String pid;
    public interface LimitOrderListener {
        public void callback(String pid);
    }

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * constructs the view, normally the UI thread; every countdown text change happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRUSH_TIME:
                    // Each tick shows the current leftTime and then decrements it, so the first
                    // tick, which scheduleAtFixedRate fires immediately, shows the starting value.
                    if (leftTime > 0) {
                        if (leftTime < 60) {
                            // Under a minute only seconds are formatted. The GMT zone makes
                            // leftTime*1000 milliseconds read as a plain duration from the epoch
                            // with no local offset, so 45 gives 0小时0分45秒.
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "0小时0分ss秒");
                            format.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String leftdate = format.format(leftTime * 1000);
                            ((TextView) findViewById(R.id.tv_change_head_limitgoods_lefttime))
                                    .setText(leftdate);
                        } else if (leftTime == 60) {
                            ((TextView) findViewById(R.id.tv_change_head_limitgoods_lefttime))
                                    .setText("0小时1分00秒");
                        } else if (leftTime < 3600) {
                            // Under an hour the formatter supplies minutes and seconds, so 125
                            // gives 0小时02分05秒.
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "0小时mm分ss秒");
                            format.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String leftdate = format.format(leftTime * 1000);
                            ((TextView) findViewById(R.id.tv_change_head_limitgoods_lefttime))
                                    .setText(leftdate);
                        } else if (leftTime == 3600) {
                            ((TextView) findViewById(R.id.tv_change_head_limitgoods_lefttime))
                                    .setText("1小时00分00秒");
                        } else if (leftTime > 3600) {
                            // Above an hour the hour count comes from integer division and is
                            // prefixed, because the mm field wraps every hour. For example 3725
                            // gives 1小时 followed by 02分05秒, and counts beyond 24 hours are not
                            // folded into days.
                            String hour = leftTime / 3600 + "小时";
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "mm分ss秒");
                            format.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String leftdate = format.format(leftTime * 1000);
                            ((TextView) findViewById(R.id.tv_change_head_limitgoods_lefttime))
                                    .setText(hour + leftdate);
                        } else {
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "HH小时mm分ss秒");
                            String leftdate = format.format(leftTime * 1000);
                            ((TextView) findViewById(R.id.tv_change_head_limitgoods_lefttime))
                                    .setText(leftdate);
                        }
                        leftTime--;
                    } else if (myTask != null) {
                        // Countdown finished: cancel the task and timer once, hide both countdown
                        // labels and re-enable the order button. Clearing myTask means later ticks
                        // and onAttachedToWindow do nothing.
                        myTask.cancel();
                        myTask = null;
                        if (myTimer != null) {
                            myTimer.cancel();
                            myTimer = null;
                        }
                        ((TextView) findViewById(R.id.tv_change_head_limitgoods_lefttime_left))
                                .setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.tv_change_head_limitgoods_lefttime))
                                .setVisibility(View.GONE);
                        findViewById(R.id.tv_change_head_limitgoods_action_order).setBackgroundResource(R.drawable.selector_mystyle_btn);
                        findViewById(R.id.tv_change_head_limitgoods_action_order).setEnabled(true);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Inflates with a null root and adds the result as this view's child before initView(), so
     * that the findViewById calls there and later resolve inside the inflated layout.
     */
    public ChangeHeadView(Context context, LimitOrderListener listener) {
        super(context);
        this.listener = listener;
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_change_head, null);
        this.addView(view);
        initView();
    }

    /**
     * Fills the header from one goods-list response, and m_data must be non-null. The head image
     * and each optional field are applied only when Utils.isNull reports them present, and the
     * whole limited-goods panel is hidden when limittimegoods is absent.
     */
    public void initView(GetGoodsListRes.GetGoodsList m_data) {
        if (!Utils.isNull(m_data.headimgurl)) {
            CZImageloadHelper.displayImage((ImageView) this
                    .findViewById(R.id.iv_change_head), m_data.headimgurl);
        }
        if(!Utils.isNull(m_data.limittimegoods)){
            this.findViewById(R.id.ll_change_head_limitgoods).setVisibility(View.VISIBLE);
            pid = m_data.limittimegoods.pid;
            if (!Utils.isNull(m_data.limittimegoods.imageurl)) {
                CZImageloadHelper.displayImage((ImageView) this
                        .findViewById(R.id.iv_change_head_limitgoods_icon), m_data.limittimegoods.imageurl);
            }
            if (!Utils.isNull(m_data.limittimegoods.name)) {
                ((TextView) this.findViewById(R.id.tv_change_head_limitgoods_name)).setText(m_data.limittimegoods.name);
            }
            ((TextView) this.findViewById(R.id.tv_change_head_limitgoods_limitcount)).setText("剩余"+m_data.limittimegoods.leftcount+"份");
            ((TextView)this.findViewById(R.id.tv_change_head_limitgoods_money)).setText("￥"+m_data.limittimegoods.money);
            //判断开始时间
            if(m_data.limittimegoods.lefttime==0){
                ((TextView) this.findViewById(R.id.tv_change_head_limitgoods_lefttime_left)).setVisibility(View.GONE);
                ((TextView) this.findViewById(R.id.tv_change_head_limitgoods_lefttime)).setVisibility(View.GONE);
                // A lefttime of 0 means the goods can be ordered now, so there is no countdown and
                // the button is enabled with the normal selector.
                findViewById(R.id.tv_change_head_limitgoods_action_order).setBackgroundResource(R.drawable.selector_mystyle_btn);
                findViewById(R.id.tv_change_head_limitgoods_action_order).setEnabled(true);
            }else{
                // Otherwise the button stays disabled and grey until the handler counts down to
                // zero and re-enables it.
                findViewById(R.id.tv_change_head_limitgoods_action_order).setBackgroundResource(R.drawable.bg_circle_corner_gray);
                findViewById(R.id.tv_change_head_limitgoods_action_order).setEnabled(false);
                ((TextView) this.findViewById(R.id.tv_change_head_limitgoods_lefttime_left)).setVisibility(View.VISIBLE);
                ((TextView) this.findViewById(R.id.tv_change_head_limitgoods_lefttime)).setVisibility(View.VISIBLE);
                ((TextView) this.findViewById(R.id.tv_change_head_limitgoods_lefttime_left)).setText("本轮已抢光,距离下次开抢还有:");
                // Restarts any running countdown with this value, in seconds.
                showLeftTime(m_data.limittimegoods.lefttime);
            }


        }else{
            this.findViewById(R.id.ll_change_head_limitgoods).setVisibility(View.GONE);
        }
    }


    /**
     * Loads the fixed local icons and registers this view as click handler for the five shortcuts
     * and the order button, all of which are dispatched in onClick.
     */
    private void initView() {
        RecycleBitmap.loadLocalDrawable(getContext(),
                findViewById(R.id.iv_change_head_tixian),
                R.drawable.ic_change_head_tixian);
        RecycleBitmap.loadLocalDrawable(getContext(),
                findViewById(R.id.iv_change_head_huafei),
                R.drawable.ic_change_head_huafei);
        RecycleBitmap.loadLocalDrawable(getContext(),
                findViewById(R.id.iv_change_head_raffle),
                R.drawable.ic_change_head_raffle);
        RecycleBitmap.loadLocalDrawable(getContext(),
                findViewById(R.id.iv_change_head_yiyuan),
                R.drawable.ic_change_head_yiyuan);
        RecycleBitmap.loadLocalDrawable(getContext(),
                findViewById(R.id.iv_change_head_myorder),
                R.drawable.ic_change_head_order);
        RecycleBitmap.loadLocalDrawable(getContext(),
                findViewById(R.id.iv_change_head_goodslist_title),
                R.drawable.ic_change_goodslist_title);
        RecycleBitmap.loadLocalDrawable(getContext(),
                findViewById(R.id.iv_change_head_limitgoods_title),
                R.drawable.ic_change_head_limit_title);
        findViewById(R.id.ll_change_head_tixian).setOnClickListener(this);
        findViewById(R.id.ll_change_head_raffle).setOnClickListener(this);
        findViewById(R.id.ll_change_head_yiyuan).setOnClickListener(this);
        findViewById(R.id.ll_change_head_order).setOnClickListener(this);
        findViewById(R.id.ll_change_head_huafei).setOnClickListener(this);
        findViewById(R.id.tv_change_head_limitgoods_action_order).setOnClickListener(this);
    }
    /**
     * Seconds left in the countdown; only handler decrements it, and showLeftTime resets it.
     */
    private long leftTime = 0;

    /**
     * Cancels any previous timer before creating a new one, so only one task ticks; two timers
     * would decrement leftTime twice a second. A fresh Timer and MyTimerTask are built each time
     * because cancelled ones cannot be scheduled again. The first run is immediate, then every
     * 1000 ms.
     */
    private void showLeftTime(long leftTime){
        this.leftTime=leftTime;
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTimer = null;
        }

        myTimer = new Timer();
        myTask = new MyTimerTask();
        myTimer.scheduleAtFixedRate(myTask, new Date(), 1000);
    }

    /**
     * elapsedRealtime at the last detach that stopped a running timer; onAttachedToWindow uses it
     * to subtract the time spent off screen.
     */
    private long detachedAt;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the running timer is stopped; myTask is left set so that reattaching knows to
        // resume.
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
            detachedAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when detaching interrupted a countdown. Elapsed milliseconds become whole
        // seconds and the result is clamped at 0. With leftTime 100 and 30.5 s away it restarts at
        // 70; after 200 s away it restarts at 0, and the first tick ends the countdown.
        if (myTimer == null && myTask != null) {
            showLeftTime(Math.max(0, leftTime - (SystemClock.elapsedRealtime() - detachedAt) / 1000));
        }
    }
    @Override
    public void onClick(View view) {
        // The tixian and huafei entries both open TixianActivity and differ only in the type
        // extra.
        switch (view.getId()) {
            case R.id.ll_change_head_tixian:
                Intent intenTixian = new Intent(getContext(),
                        TixianActivity.class);
                intenTixian.putExtra("type", 6);
                getContext().startActivity(intenTixian);
                break;
            case R.id.ll_change_head_huafei:
                Intent intenHuafei = new Intent(getContext(),
                        TixianActivity.class);
                intenHuafei.putExtra("type", 36);
                getContext().startActivity(intenHuafei);
                break;
            case R.id.ll_change_head_raffle:
                Intent intenRaffle = new Intent(getContext(),
                        RaffleActivity.class);
                getContext().startActivity(intenRaffle);
                break;
            case R.id.ll_change_head_yiyuan:
                Intent intenYiyuan = new Intent(getContext(),
                        YiyuanListActivity.class);
                getContext().startActivity(intenYiyuan);
                break;
            case R.id.ll_change_head_order:
                Intent intenMyOrderList = new Intent(getContext(),
                        MyOrderListActivity.class);
                getContext().startActivity(intenMyOrderList);
                break;
            case R.id.tv_change_head_limitgoods_action_order:
                // The button is disabled before the callback so that repeated taps cannot report
                // the same pid twice. Only a later countdown end, or initView with lefttime 0,
                // enables it again.
                findViewById(R.id.tv_change_head_limitgoods_action_order).setBackgroundResource(R.drawable.bg_circle_corner_gray);
                findViewById(R.id.tv_change_head_limitgoods_action_order).setEnabled(false);
                listener.callback(pid);
                break;
            default:
                break;
        }
    }
}
