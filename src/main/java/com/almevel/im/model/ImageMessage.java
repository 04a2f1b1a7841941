/*
 * Image message shown as a picture no larger than 160dp on either side. An image with an existing
 * local path, such as one sent from this device, loads from that file. Otherwise the URL of the
 * first entry in the element's image list is used. A tap opens the image only when the local file
 * exists.
 */
package com.almevel.im.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almevel.im.ui.ChatMessageAdapter;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * 图片消息
 */
public class ImageMessage extends ChatMessage {

    public ImageMessage(TIMMessage message) {
        super(message);
    }

    /**
     * Builds an outgoing image message that holds only the local file path.
     */
    public ImageMessage(String path) {
        super(new TIMMessage());
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    public void showMessage(ChatMessageAdapter.ViewHolder viewHolder, final Context context) {
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        ImageView imageView = new ImageView(context);
        // Without adjustViewBounds, the max width and height are not applied. With it, the aspect
        // ratio is kept within the limit.
        imageView.setAdjustViewBounds(true);
        // Density converts dp to pixels: at density 3.0 the limit is 480px, at 1.5 it is 240px.
        int max = (int) (context.getResources().getDisplayMetrics().density * 160);
        imageView.setMaxWidth(max);
        imageView.setMaxHeight(max);
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        final String path = elem.getPath();
        // A local file is preferred over the network copy. With neither a path nor any image
        // entry, the view stays empty.
        if (!TextUtils.isEmpty(path) && FileUtil.isFileExists(path)) {
            // 本机发出的图片
            ImageLoader.loadFromFile(context, new File(path), imageView);
        } else if (!elem.getImageList().isEmpty()) {
            TIMImage image = elem.getImageList().get(0);
            ImageLoader.load(context, imageView, image.getUrl());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does something only for an Activity context and an existing local path.
                // Received images shown from a URL do not open.
                if (context instanceof Activity && FileUtil.isFileExists(path)) {
                    FileUtil.openFile((Activity) context, path);
                }
            }
        });
        bubble.addView(imageView);
        showStatus(viewHolder);
    }
}
