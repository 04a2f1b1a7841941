/*
 * A VideoView that takes whatever size its parent allows instead of keeping the video's aspect
 * ratio, and that can hand out its internal MediaPlayer. getMediaPlayer reads VideoView's private
 * mMediaPlayer field by reflection; if the field is missing or cannot be read, it prints the stack
 * trace and returns null.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.lang.reflect.Field;

/**
 * 自定义的VideoView
 *
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    /**
     * 反射机制，获取MediaPlayer对象
     *
     * @return mediaPlayer
     */
    public MediaPlayer getMediaPlayer() {

        MediaPlayer mediaPlayer = null;

        try {
            Field field = VideoView.class.getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            try {
                mediaPlayer = (MediaPlayer) field.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    /**
     *
     * 重写onMeasure方法，按父布局给定的尺寸测量
     *
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize with a default of 0 returns the spec size for EXACTLY and AT_MOST and 0
        // for UNSPECIFIED, so the layout params set by the parent decide the shape.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

}
