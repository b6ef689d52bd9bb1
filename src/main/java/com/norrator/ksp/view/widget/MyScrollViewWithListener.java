/*
 * Reports this scroll view's vertical offset to a single listener both while a finger drags it and
 * while it keeps moving after release. Every touch event reports the current offset at once;
 * lifting the finger starts a poll on the view's handler that re-reads the offset every 5 ms and
 * reports each reading.
 */
package com.norrator.ksp.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollViewWithListener extends ScrollView{
	private OnScrollListener onScrollListener;
    private int lastScrollY ;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        	int scrollY = MyScrollViewWithListener.this.getScrollY();
            // Stops rescheduling once two reads 5 ms apart match, yet still reports that last
            // value: reads 420, 436, 436 give three reports and then no further message.
            if (lastScrollY != scrollY) {
            	
            	lastScrollY = scrollY;
            	handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
            	
            	onScrollListener.onScroll(scrollY);
            }
        }
    };
    
	public MyScrollViewWithListener(Context context) {
        this(context, null);
    }

    public MyScrollViewWithListener(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollViewWithListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Storing the offset here gives the first poll after ACTION_UP its baseline.
            onScrollListener.onScroll(lastScrollY = this.getScrollY());
        }

        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:

        	handler.sendMessageDelayed(handler.obtainMessage(), 5);
            break;
        }

        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
