/*
 * Voice message row that shows the length in seconds; a tap plays it. All voice messages share one
 * static MediaPlayer, so starting a voice releases the one already playing. The player is also
 * released when playback completes, fails, or the chat screen pauses. A voice with no local file
 * is first downloaded into the cache directory, named by its uuid.
 */
package com.almevel.im.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.im.ui.ChatMessageAdapter;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.io.IOException;

/**
 * 语音消息，点击播放
 */
public class VoiceMessage extends ChatMessage {

    /** 正在播放的语音，同一时间只播放一条 */
    private static MediaPlayer player;

    public VoiceMessage(TIMMessage message) {
        super(message);
    }

    /**
     * @param duration 时长（秒）
     * @param path     录音文件
     */
    public VoiceMessage(long duration, String path) {
        super(new TIMMessage());
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        // The duration is in seconds, as shown in the row.
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    @Override
    public void showMessage(ChatMessageAdapter.ViewHolder viewHolder, final Context context) {
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextView textView = new TextView(context);
        // Seconds are followed by a double quote, so 7 shows as [语音] 7".
        textView.setText(String.format("[语音] %d\"", elem.getDuration()));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A voice recorded on this device still has its local file and plays without a
                // download.
                if (FileUtil.isFileExists(elem.getPath())) {
                    play(elem.getPath());
                    return;
                }
                // 收到的语音先下载到缓存目录再播放
                final String path = new File(context.getCacheDir(), elem.getUuid()).getPath();
                elem.getSoundToFile(path, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        System.err.println("语音下载失败：" + desc);
                    }

                    @Override
                    public void onSuccess() {
                        play(path);
                    }
                });
            }
        });
        bubble.addView(textView);
        showStatus(viewHolder);
    }

    private static void play(String path) {
        // Any earlier player is released first, so at most one voice plays.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // prepare blocks until the file is ready, on whatever thread called play.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On any setup error the player is released and the field is cleared, so no broken
            // player is kept.
            stop();
        }
    }

    /**
     * 停止播放语音
     */
    public static void stop() {
        // Does nothing when there is no player. Otherwise it releases the player and clears the
        // field, so the next play creates a new one.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
