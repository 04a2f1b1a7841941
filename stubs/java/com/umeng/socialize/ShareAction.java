/* Stand-in for Umeng social share (com.umeng.socialize / com.umeng.weixin, not served on Maven Central): a plain
 * share board; a share hands the text to the platform's app on this device if installed and reports the outcome
 * through the caller's listener, without any network. */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * One share: its content, the board of targets, and the share itself. Sharing to a target whose
 * app is not installed fails with an error whose message holds code 2008, and one without app keys
 * (PlatformConfig) with code 2004; otherwise the text and link are handed to that app and the share
 * counts as done.
 */
public class ShareAction {
    /** Code in the error message when the target's app is not installed. */
    public static final int ERROR_NOT_INSTALLED = 2008;
    /** Code in the error message when no app keys were set for the target. */
    public static final int ERROR_NOT_CONFIGURED = 2004;

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SnsPlatform> entries = new ArrayList<>();
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    /** The targets shown on the board, in this order (buttons added later follow them). */
    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        List<SnsPlatform> buttons = new ArrayList<>();
        for (SnsPlatform entry : entries) {
            if (entry.mPlatform == null) {
                buttons.add(entry);
            }
        }
        entries.clear();
        for (SHARE_MEDIA m : list) {
            entries.add(new SnsPlatform(m.getShowWord(), m.name(), null, null, m));
        }
        entries.addAll(buttons);
        return this;
    }

    /**
     * Adds a button of the app's own to the board. showWord may name a string resource; otherwise it is
     * shown as it is. A tap on it reaches the board listener with no target.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        entries.add(new SnsPlatform(showWord, keyword, icon, grayIcon, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    /** Shows the board; a tap closes it and tells the board listener (or shares, when there is none). */
    public void open(ShareBoardConfig config) {
        if (activity == null || activity.isFinishing() || entries.isEmpty()) {
            return;
        }
        final List<SnsPlatform> shown = new ArrayList<>(entries);
        CharSequence[] labels = new CharSequence[shown.size()];
        for (int i = 0; i < shown.size(); i++) {
            labels[i] = label(shown.get(i));
        }
        final ShareBoardConfig boardConfig = config == null ? new ShareBoardConfig() : config;
        board = new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform entry = shown.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(entry, entry.mPlatform);
                        } else if (entry.mPlatform != null) {
                            setPlatform(entry.mPlatform).share();
                        }
                    }
                })
                .create();
        board.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (boardConfig.getOnDismissListener() != null) {
                    boardConfig.getOnDismissListener().onDismiss();
                }
            }
        });
        board.show();
    }

    public void open() {
        open(null);
    }

    /** Closes the board if it is showing. */
    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
    }

    /** Shares to the chosen target; the outcome reaches the callback on the main thread. */
    public void share() {
        final SHARE_MEDIA target = platform;
        if (target == null) {
            report(null, new IllegalStateException("no share target chosen"));
            return;
        }
        if (!isInstalled(target.getPackageName())) {
            report(target, new IllegalStateException("错误码：" + ERROR_NOT_INSTALLED + " 没有安装" + target.getShowWord() + "应用"));
            return;
        }
        if (!PlatformConfig.isConfigured(target)) {
            report(target, new IllegalStateException("错误码：" + ERROR_NOT_CONFIGURED + " 没有设置" + target.getShowWord() + "的应用key"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(target.getPackageName());
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            report(target, new IllegalStateException("错误码：" + ERROR_NOT_INSTALLED + " " + target.getShowWord() + "不能接收分享"));
            return;
        }
        report(target, null);
    }

    private String shareText() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            sb.append(text);
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(targetUrl);
        }
        return sb.toString();
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private CharSequence label(SnsPlatform entry) {
        if (entry.mPlatform != null) {
            return entry.mShowWord;
        }
        int id = activity.getResources().getIdentifier(entry.mShowWord, "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : entry.mShowWord;
    }

    private void report(final SHARE_MEDIA target, final Throwable error) {
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onResult(target);
                } else {
                    listener.onError(target, error);
                }
            }
        });
    }
}
