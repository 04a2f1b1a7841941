/* Stand-in for Tencent's IM demo module (com.tencent.qcloud.*, not a published library): written from this app's callers. */
package com.tencent.qcloud.presentation.viewfeatures;

/** The chat screen as the chat input bar drives it. */
public interface ChatView {
    /** Send the text typed in the input bar. */
    void sendText();

    /** Take a photo and send it. */
    void sendPhoto();

    /** Pick an image and send it. */
    void sendImage();

    /** Pick a file and send it. */
    void sendFile();

    /** Record a video (and send it). */
    void videoAction();

    /** Start recording a voice message. */
    void startSendVoice();

    /** Stop recording; send the recording when sure, else drop it. */
    void endSendVoice(boolean sure);
}
