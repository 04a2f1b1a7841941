/*
 * File message, either received over IM or built from a local path for sending. Its row shows the
 * file name and formatted size. A tap opens the local file if it exists. Otherwise the file is
 * downloaded into the app cache first and opened once the download succeeds.
 */
package com.almevel.im.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.im.ui.ChatMessageAdapter;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * 文件消息，点击用系统应用打开
 */
public class FileMessage extends ChatMessage {

    public FileMessage(TIMMessage message) {
        super(message);
    }

    /**
     * Builds an outgoing message with one file element. The display name is the last path segment,
     * so "/sdcard/a/report.pdf" gives "report.pdf".
     */
    public FileMessage(String path) {
        super(new TIMMessage());
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[文件]";
    }

    @Override
    public void showMessage(ChatMessageAdapter.ViewHolder viewHolder, final Context context) {
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        // Element 0 is assumed to be a file element, as set by MessageFactory or the path
        // constructor.
        final TIMFileElem elem = (TIMFileElem) message.getElement(0);
        TextView textView = new TextView(context);
        textView.setText(String.format("[文件] %s (%s)", elem.getFileName(),
                FileUtil.FormetFileSize(String.valueOf(elem.getFileSize()))));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening needs an Activity context. With any other context the tap does nothing,
                // for sent and received files alike.
                if (context instanceof Activity && FileUtil.isFileExists(elem.getPath())) {
                    FileUtil.openFile((Activity) context, elem.getPath());
                } else if (context instanceof Activity) {
                    // 收到的文件先下载到缓存目录再打开
                    final String path = new File(context.getCacheDir(), elem.getUuid() + "_" + elem.getFileName()).getPath();
                    // The download runs through a callback. A failure is only printed and nothing
                    // is shown to the user.
                    elem.getToFile(path, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            System.err.println("文件下载失败：" + desc);
                        }

                        @Override
                        public void onSuccess() {
                            FileUtil.openFile((Activity) context, path);
                        }
                    });
                }
            }
        });
        bubble.addView(textView);
        showStatus(viewHolder);
    }
}
