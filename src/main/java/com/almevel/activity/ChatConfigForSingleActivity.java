/*
 * Shows the settings screen for a one-to-one chat whose peer id arrives as the "userName" intent
 * extra. onCreate binds the views and asks the IM SDK for the peer's profile. Only when that
 * request succeeds does refreshViews fill in the name, avatar and both switches and attach the
 * switch listener. The pin switch edits the static MainFragment1.topBoxIds map and saves it as
 * JSON per logged-in user. The mute switch adds or deletes TableNoticeFilter rows in the local
 * database. Taps open the image or file list, clear the history after a confirm dialog, or open
 * the QR screen.
 */
package com.almevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.acfragment.MainFragment1;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.EventBusMsg;
import com.almevel.mumuclass.lib_common.entity.TableNoticeFilter;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.views.HeadView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class ChatConfigForSingleActivity extends BaseViewActivity
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * Peer id from the intent; used as the key in topBoxIds, as the userId of TableNoticeFilter
     * rows and as the C2C conversation id.
     */
    private String userId;
    @BindView(R.id.img_header)
    HeadView imgHeader;
    @BindView(R.id.text_name)
    TextView textName;
    @BindView(com.almevel.template.R.id.text_images)
    TextView textImages;
    @BindView(com.almevel.template.R.id.text_files)
    TextView textFiles;
    @BindView(com.almevel.template.R.id.switch_maketop)
    SwitchCompat switchMaketop;
    @BindView(com.almevel.template.R.id.switch_notice)
    SwitchCompat switchNotice;
    @BindView(com.almevel.template.R.id.clear_layout)
    RelativeLayout clearLayout;

    /**
     * Peer profile; stays null until getUsersProfile succeeds, so handlers that read it rely on
     * the load having finished.
     */
    TIMUserProfile userProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_config_single);
        // Binding must follow setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        setBack(true);
        userId = getIntent().getStringExtra("userName");
        setTitle(getResources().getString(com.almevel.template.R.string.config_for_single));

        loadUserProfile();

    }

    private void loadUserProfile(){
        // The profile query takes a list, here holding only this peer id, which is why success
        // reads element 0.
        List<String> list = new ArrayList<>();
        list.add(userId);

        TIMFriendshipManager.getInstance().getUsersProfile(list, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure only a log line is written; refreshViews never runs, so the views
                // keep their layout defaults and the switches get no listener.
                LogUtil.e("获取用户信息失败");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                userProfile = timUserProfiles.get(0);
                refreshViews();
            }
        });
    }

    private void refreshViews() {
        // Pinned means the peer id is a key of topBoxIds; muted means at least one
        // TableNoticeFilter row has this userId, so a count of 2 still shows the switch on.
        switchMaketop.setChecked(MainFragment1.topBoxIds.containsKey(userId));
        int count = DataSupport.where("userId = ?", userId).count(TableNoticeFilter.class);
        switchNotice.setChecked(count != 0);
        // Listeners are attached only after setChecked, so setting the initial state does not fire
        // onCheckedChanged and rewrite the map or database.
        switchMaketop.setOnCheckedChangeListener(this);
        switchNotice.setOnCheckedChangeListener(this);
        textName.setText(userProfile.getNickName());
        imgHeader.setUserInfo(userId, userProfile.getNickName(), userProfile.getFaceUrl());
    }

    @OnClick({com.almevel.template.R.id.text_images, com.almevel.template.R.id.text_files,
            com.almevel.template.R.id.clear_layout, com.almevel.template.R.id.text_qr})
    public void onClick(View view) {
        if (view.getId() == com.almevel.template.R.id.text_images) {
            startActivity(new Intent(ChatConfigForSingleActivity.this, ChatImageListActivity.class));
        } else if (view.getId() == com.almevel.template.R.id.text_files) {
            startActivity(new Intent(ChatConfigForSingleActivity.this, ChatFileListActivity.class));
        } else if (view.getId() == com.almevel.template.R.id.clear_layout) {
            // On confirm, the local messages are deleted and the local conversation is deleted
            // right after that request, without waiting for its callback; the toast, broadcast and
            // event fire only from the message deletion callback.
            DialogUtil.show("提醒", "确定删除和" + userProfile.getNickName() + "的聊天记录吗?", "清空", "取消", this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId);
                    //删除该会话所有本地消息
                    TIMConversationExt conExt = new TIMConversationExt(conversation);
                    conExt.deleteLocalMessage(new TIMCallBack() {
                        @Override
                        public void onSuccess() {
                            // The "getMsg" broadcast and the ClearImMsg event announce the cleared
                            // history to receivers elsewhere; the toast is the only feedback on
                            // this screen.
                            sendBroadcast(new Intent("getMsg"));
                            EventBus.getDefault().post(new EventBusMsg.ClearImMsg());
                            Toast.makeText(ChatConfigForSingleActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onError(int code, String desc) {
                        }
                    });
                    //删除本地会话
                    TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, userId);
                }
            }, null);
        } else if (view.getId() == com.almevel.template.R.id.text_qr){
            // Nothing happens until the profile has loaded, since the QR screen is passed its face
            // URL and nick name.
            if (userProfile != null) {
                TwoCodeActivity.start2(this, userId, userProfile.getFaceUrl(), userProfile.getNickName(), 1);
            }
        }
    }

    /**
     * Opens the peer's card using the intent extra directly rather than the userId field, with two
     * empty strings as the remaining arguments.
     */
    public void jumpTo(View view) {
        PersonalCardActivity.start(this, getIntent().getStringExtra("userName")
                , "", "");
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both switches share this listener and are told apart by view id.
        switch (compoundButton.getId()) {
            case com.almevel.template.R.id.switch_notice:
                // Turning mute on saves one row per toggle, and turning it off deletes every row
                // for this peer, so a later off always clears them all.
                if (isChecked) {
                    TableNoticeFilter filter = new TableNoticeFilter();
                    filter.setUserId(userId);
                    filter.save();
                } else {
                    DataSupport.deleteAll(TableNoticeFilter.class, "userId = ?", userId);
                }
                break;
            case com.almevel.template.R.id.switch_maketop:            // 置顶聊天
                if (isChecked) {
                    // The value is the pin time in milliseconds. After each change the whole map
                    // is serialized and stored under the current user's uid, so pins are kept per
                    // account.
                    MainFragment1.topBoxIds.put(userId, "" + System.currentTimeMillis());
                    SaveDate.getInstence(AppManager.getContext2()).setMakeTop(
                            AppManager.getUser2(this).getUid(),
                            JsonUtils.jsonFromObject(MainFragment1.topBoxIds));
                } else {
                    MainFragment1.topBoxIds.remove(userId);
                    SaveDate.getInstence(AppManager.getContext2()).setMakeTop(
                            AppManager.getUser2(this).getUid(),
                            JsonUtils.jsonFromObject(MainFragment1.topBoxIds));


                }
                //发送广播
                sendBroadcast(new Intent("getMsg"));
                break;
        }
    }

}
