/*
 * Scroll view that reports its vertical scroll position to a listener on each touch event and,
 * after the finger lifts, keeps reporting every 50 ms while the content still moves. Polling stops
 * once two samples in a row match.
 */
package com.almevel.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 滑动监听
 */

public class MyScrollView extends ScrollView {

    private int lastScrollY;
    private ScrollListener listener;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // Read before super handles the event, so this is the position before the event's
            // move; lastScrollY changes here only while a listener is set.
            lastScrollY = this.getScrollY();
            listener.onScrollChanged(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 50);
                break;
        }

        return super.onTouchEvent(ev);
    }

    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = MyScrollView.this.getScrollY();

            //此时的距离和记录下的距离不相等，再隔50毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                // Example: lifting at 300, then samples of 420, 480 and 480, reports 420, 480 and
                // a final 480, after which polling stops.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 50);
            }
            if (listener != null) {
                listener.onScrollChanged(scrollY);
            }
        }
    };

    public void setOnScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {

        void onScrollChanged(int y);
    }

}
