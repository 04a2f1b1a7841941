/*
 * Builds and opens the share board used by the app, backed by the Umeng share library, with QQ,
 * QZone, WeChat, WeChat Moments and an extra copy-link button. Each entry point fills a
 * ShareAction with title, text, target URL and an image, then opens the board. The board's click
 * callback either copies the URL or sends the share to the chosen platform. The point-earning
 * variants call addScore after a successful share, which posts the user id, resource id and a
 * "shared" type to the server. show with a Context also broadcasts "wk_finish" and finishes the
 * calling activity on every outcome, while show1 leaves it open.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * All public entry points are static and build a new ShareAction per call, so nothing is shared
 * between calls.
 */
public class ShareDialog {
    Context context;

    /**
     * 直接分享
     */
    public static void show(final Activity activity, String title, String content, final String url) {


        // The plain variant always uses the bundled drawable; the other two choose between a
        // remote, file or drawable image.
        UMImage image = new UMImage(activity, R.drawable.icon_share_img);//资源文件
        ShareBoardConfig config = new ShareBoardConfig();
        final ShareAction sa = new ShareAction(activity);
        sa.withText(content);
        sa.withTitle(title);
        sa.withTargetUrl(url);
        sa.withMedia(image);

        // All three variants use this same board: four platforms plus one custom button whose
        // click is handled as copy-link below.
        sa.setDisplayList(SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("umeng_sharebutton_copy", "copy_url", "icon_copy", "icon_copy")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A null platform is handled as the copy-link button: the target URL goes
                        // to the clipboard and no share is sent.
                        if (share_media == null) {
                            //复制连接
                            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(url);
                            Toast.makeText(activity, "复制成功", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Setting the platform on the same ShareAction built above reuses its
                        // title, text, URL and image for the chosen target.
                        sa.setPlatform(share_media).setCallback(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                // Closes the share board only after a successful share; error and
                                // cancel leave it as it is.
                                sa.close();
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                // An error whose message contains "2008" shows a fixed notice
                                // instead of the raw error text; any other error shows its message
                                // as is.
                                if (t.getMessage().contains("2008")) {

                                    Toast.makeText(activity, "没有安装此应用", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                            }
                        }).share();

                    }
                });
        // Opens the board with a default config; everything after this is driven by the click
        // callback.
        sa.open(config);

    }

    /**
     * 加积分分享
     *
     * @param context
     * @param title
     * @param content
     * @param imageurl
     * @param url
     * @param imageRes
     * @param resId
     */
    public static void show(final Context context, String title, String content, String imageurl, final String url, int imageRes, final String resId) {
        // imageurl must be non-null because startsWith runs first. For example, "http..." loads a
        // remote image, "/sdcard/a.png" loads a local file, and "" falls through to the imageRes
        // drawable.
        UMImage image = imageurl.startsWith("http") ? new UMImage(context, imageurl) : (!TextUtils.isEmpty(imageurl) ? new UMImage(context, new File(imageurl)) : new UMImage(context, imageRes));// 网络图片、本地文件或资源文件
        ShareBoardConfig config = new ShareBoardConfig();
        // Dismissing the board, even without picking a target, also ends the activity, so leaving
        // the board always closes the page.
        config.setOnDismissListener(new PopupWindow.OnDismissListener() {


            @Override
            public void onDismiss() {
                startRes();
                // The broadcast goes out before finish, while the context is still a live
                // activity.
                context.sendBroadcast(new Intent("wk_finish"));
                ((Activity) context).finish();
            }
        });
        // context must actually be an Activity; the cast here and in each finish call would throw
        // otherwise.
        final ShareAction sa = new ShareAction((Activity) context);
        sa.withText(content);
        sa.withTitle(title);
        sa.withTargetUrl(url);
        sa.withMedia(image);

        sa.setDisplayList(SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("umeng_sharebutton_copy", "copy_url", "icon_copy", "icon_copy")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Copy-link here also ends the page but adds no points, because addScore
                        // is only reached from onResult.
                        if (share_media == null) {
                            //复制连接
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(url);
                            Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();
                            startRes();
                            context.sendBroadcast(new Intent("wk_finish"));
                            ((Activity) context).finish();
                            return;
                        }
                        sa.setPlatform(share_media).setCallback(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                // Points are requested only on a successful share, before the same
                                // broadcast-and-finish sequence used by every other outcome.
                                addScore(context, resId);
                                startRes();
                                context.sendBroadcast(new Intent("wk_finish"));
                                ((Activity) context).finish();
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                // After the notice, an error still ends the page the same way
                                // success does.
                                if (t.getMessage().contains("2008")) {

                                    Toast.makeText(context, "没有安装此应用", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                startRes();
                                context.sendBroadcast(new Intent("wk_finish"));
                                ((Activity) context).finish();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                // Cancelling is treated like the other outcomes and closes the
                                // page, with no points.
                                startRes();
                                context.sendBroadcast(new Intent("wk_finish"));
                                ((Activity) context).finish();
                            }
                        }).share();

                    }
                });
        sa.open(config);


    }

    /**
     * 加积分分享，分享后不关闭页面
     *
     * @param context
     * @param title
     * @param content
     * @param imageurl
     * @param url
     * @param imageRes
     * @param resId
     */
    public static void show1(final Context context, String title, String content, String imageurl, final String url, int imageRes, final String resId) {
        // Same remote, file or drawable image choice as the points variant of show, with the same
        // non-null requirement on imageurl.
        UMImage image = imageurl.startsWith("http") ? new UMImage(context, imageurl) : (!TextUtils.isEmpty(imageurl) ? new UMImage(context, new File(imageurl)) : new UMImage(context, imageRes));// 网络图片、本地文件或资源文件
        // No dismiss listener is set, so closing the board keeps the calling activity open.
        ShareBoardConfig config = new ShareBoardConfig();



        final ShareAction sa = new ShareAction((Activity) context);
        sa.withText(content);
        sa.withTitle(title);
        sa.withTargetUrl(url);
        sa.withMedia(image);

        sa.setDisplayList(SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("umeng_sharebutton_copy", "copy_url", "icon_copy", "icon_copy")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == null) {
                            //复制连接
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Unlike show, copying here neither broadcasts nor finishes, so the
                            // user stays on the page.
                            cm.setText(url);
                            Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();
                            return;
                        }
                        sa.setPlatform(share_media).setCallback(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                // Only a successful share adds points; errors just show a notice
                                // and cancel does nothing.
                                addScore(context, resId);
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                if (t.getMessage().contains("2008")) {

                                    Toast.makeText(context, "没有安装此应用", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                            }
                        }).share();

                    }
                });
        sa.open(config);



    }

    private static void startRes() {

    }

    /**
     * 分享后加积分
     *
     * @param context
     * @param resId
     */
    public static void addScore(Context context, String resId) {
        // A TreeMap keeps the parameters in key order (resId, type, userId) whenever they are
        // iterated.
        Map<String, String> params = new TreeMap<>();
        // Requires a logged-in user in GlobalVariable, since the uid is read straight from
        // getUser().
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("resId", resId);
        // The fixed "shared" type marks this request as points earned by sharing.
        params.put("type", "shared");


        // The override only forwards to the parent handler, so a successful response adds no
        // handling of its own here.
        PostListenner listener = new PostListenner(context) {
            @Override
            protected void code2000(ResponseResult data) {
                super.code2000(data);
            }
        };
        // Error display is switched off for this request, so a failed points call does not
        // interrupt the share flow that triggered it.
        listener.setShowError(false);
        // The request goes out through HttpClient's addScroeAfterDown with the sorted parameters
        // and the listener above.
        HttpClient.addScroeAfterDown(context, params, listener);

    }
}
