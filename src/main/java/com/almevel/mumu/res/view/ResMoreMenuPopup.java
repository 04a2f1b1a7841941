/*
 * Shows a popup of actions for one resource: rename, pin or unpin, cancel share and cancel
 * favorite. The constructor inflates the menu and makes the popup wrap-content, focusable and
 * outside-touchable. It then sets which items are visible from the DataBean and binds the click
 * listeners. A click dismisses the popup first and then runs the chosen action. Each action sends
 * one HttpClient request with a PostListenner that shows a Loading. On code2000, the action
 * updates the shared DataBean in place where it applies and posts an UploadResInfo on EventBus so
 * that subscribers can reload.
 */
package com.almevel.mumu.res.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.res.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EditTextDialog;
import com.zhaojin.myviews.Loading;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 更多弹窗
 */
public class
ResMoreMenuPopup extends PopupWindow implements View.OnClickListener {

    Context context;

    TextView renameText;
    TextView toTopText;
    TextView cancelShareText;
    TextView cancelFlowText;

    private View contentView;
    private LayoutInflater inflater;

    /**
     * This is the caller's own bean, so field updates made after a successful request are visible
     * to whoever holds it.
     */
    private DataBean data;


    public ResMoreMenuPopup(Context context, DataBean bean) {
        super(context);
        this.data = bean;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_mineres_more_pop, null);

        renameText = (TextView) contentView.findViewById(R.id.rename_tv);
        toTopText = (TextView) contentView.findViewById(R.id.toTopTv);
        cancelShareText = (TextView) contentView.findViewById(R.id.cancelShare);
        cancelFlowText = (TextView) contentView.findViewById(R.id.cancelFlow);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.mypopwindow_anim_right_style);
        // A background drawable is set so the popup can react to outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // ACTION_OUTSIDE events are consumed here. Every other event is passed on to normal
        // handling.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        refreshState();
        bindListeners();
    }

    /**
     * 根据数据,来界定按钮的显示
     */
    private void refreshState() {

        // Favorite takes precedence: when isFavorite is "1", only cancel-favorite shows, even if a
        // sharedId exists. Otherwise a non-empty sharedId shows cancel-share. With neither, both
        // items are hidden.
        if ("1".equals(data.getIsFavorite())) {
            cancelFlowText.setVisibility(View.VISIBLE);
            cancelFlowText.setEnabled(true);
            cancelShareText.setVisibility(View.GONE);
            cancelShareText.setEnabled(false);
        } else {
            if (!TextUtils.isEmpty(data.getSharedId())) {
                cancelShareText.setVisibility(View.VISIBLE);
                cancelShareText.setEnabled(true);
                cancelFlowText.setVisibility(View.GONE);
                cancelFlowText.setEnabled(false);
            } else {
                cancelFlowText.setVisibility(View.GONE);
                cancelShareText.setVisibility(View.GONE);
            }
        }

        // "1" marks a pinned resource, so the item then offers to unpin.
        if ("1".equals(data.getTop())) {
            toTopText.setText("取消置顶");
        } else {
            toTopText.setText("置顶");
        }
    }

    private void bindListeners() {
        renameText.setOnClickListener(this);
        toTopText.setOnClickListener(this);
        cancelShareText.setOnClickListener(this);
        cancelFlowText.setOnClickListener(this);
    }

    /**
     * 取消分享
     */
    private void cancelShare() {
        Map<String, String> maps = new HashMap<>();
        maps.put("userId", GlobalVariable.getInstance().getUser().getUid());
        maps.put("resId", data.getUid());

        // Loading.show starts a progress indicator as the request is built.
        PostListenner listenner = new PostListenner(context, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult responData) {
                super.code2000(responData);
                Toast.makeText(context, "取消分享成功", Toast.LENGTH_SHORT).show();
                // Clearing sharedId means a later popup built from the same bean no longer offers
                // cancel-share.
                data.setSharedId("");
                EventBus.getDefault().post(new UploadResInfo());
            }
        };
        HttpClient.cancelUserSharedResource(context, maps, listenner);
    }

    /**
     * 点击重命名
     */
    public void showRenameDialog() {
        // The name is captured before editing. If the result equals it, no request is sent.
        final String name = data.getName();
        EditTextDialog rename = new EditTextDialog(context, "重命名", "", 2) {

            @Override
            public void result(final String newName) {

                if (!newName.equals(name)) {
                    Map<String, String> params = new TreeMap<>();
                    params.put("uid", GlobalVariable.getInstance().getUser().getUid());
                    params.put("name", newName);
                    params.put("resId", data.getUid());
                    params.put("faId", data.getFaId());
                    PostListenner post = new PostListenner(context, Loading.show(null, context, "")) {
                        @Override
                        protected void code2000(ResponseResult responData) {
                            super.code2000(responData);

                            EventBus.getDefault().post(new UploadResInfo());
                            // The local name changes only after the server replies with success.
                            data.setName(newName);
                        }
                    };
                    HttpClient.reName(context, params, post);
                }

            }
        };
        // New names are limited to 99 characters. The current name is filled in after the dialog
        // is shown.
        rename.setMaxLenght(99);
        rename.show();
        rename.setText(name);
        rename.editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 修改置顶与取消置顶
     */
    public void toggleTop() {
        // The current pin state is captured so the success handler flips from the value at request
        // time.
        final String top = data.getTop();
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("resId", data.getUid());
        params.put("faId", data.getFaId());
        // A flag of "0" asks to unpin a pinned resource. Any other top value, including null,
        // sends "1".
        params.put("flag", "1".equals(top) ? "0" : "1");
        PostListenner post = new PostListenner(context, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult responData) {
                super.code2000(responData);

                // For example, top "0" sends flag "1", and on success the bean's top becomes "1".
                if (!"1".equals(top)) {
                    data.setTop("1");

                    EventBus.getDefault().post(new UploadResInfo());
                } else {
                    data.setTop("0");

                    EventBus.getDefault().post(new UploadResInfo());
                }
            }
        };
        HttpClient.toTop(context, params, post);
    }

    /**
     * 取消收藏
     */
    public void cancelFavorite() {
        // Only the user id and favorite id are sent. The bean is not modified on success.
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("faId", data.getFaId());
        PostListenner post = new PostListenner(context, Loading.show(null, context, "")) {
            @Override
            protected void code2000(ResponseResult responData) {
                super.code2000(responData);
                Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                UploadResInfo uploadResInfo = new UploadResInfo();
                // On success the posted event carries id -1, unlike the other actions, which post
                // a default UploadResInfo.
                uploadResInfo.setId(-1L);
                EventBus.getDefault().post(uploadResInfo);
            }

        };
        HttpClient.deleteFaveriteResource(context, params, post);
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the action starts, so any dialog or loading indicator appears
        // without the menu behind it.
        dismiss();
        int id = v.getId();
        if (id == R.id.rename_tv) {
            showRenameDialog();
        } else if (id == R.id.toTopTv) {
            toggleTop();
        } else if (id == R.id.cancelShare) {
            cancelShare();
        } else if (id == R.id.cancelFlow) {
            cancelFavorite();
        }
    }
}
