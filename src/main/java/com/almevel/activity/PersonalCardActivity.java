/*
 * Shows another user's profile card: the id, nickname and avatar URL from the launching intent are
 * displayed at once, then a server request fetches the full card, which overwrites those values,
 * picks an info fragment and decides which bottom buttons appear. Clicks arrive at onClick through
 * ButterKnife bindings and lead to a friend request dialog, a remove-friend confirmation, the chat
 * screen, TwoCodeActivity or an enlarged avatar. The signed-in user and the fetched card are kept
 * in fields. user must be set in initViews before loadPersonCard reads its credentials. personCard
 * stays null until the fetch succeeds, so click handlers check it or fall back to the intent
 * values.
 */
package com.almevel.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.acfragment.InfoFragmentAT;
import com.almevel.acfragment.InfoFragmentS;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.PersonCardBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EditTextDialog;
import com.almevel.utils.NickNameCache;
import com.almevel.views.HeadView;
import com.tencent.imsdk.TIMConversationType;
import com.zhaojin.myviews.Loading;

import java.util.Map;

public class PersonalCardActivity extends BaseViewActivity implements View.OnClickListener {

    @BindView(R.id.personal_header)
    HeadView personalHeader;
    @BindView(R.id.personal_name)
    TextView personalName;
    @BindView(R.id.btn_add_friends)
    Button btnAddFriends;
    @BindView(R.id.btn_sendMsg)
    Button btnSendMsg;
    @BindView(R.id.btn_wait)
    Button mBtnWaitAgree;
    @BindView(R.id.btn_del_friends)
    Button mBtnDelFriends;
    /**
     * Parent of all the friend and message buttons; hiding it hides every one of them at once,
     * whatever their own visibility.
     */
    @BindView(R.id.bottom_btn)
    LinearLayout mBottomBtn;

    /**
     * Id of the user whose card is shown; it is sent as personNo or friendNo and is used to open
     * the chat.
     */
    private String userId;
    private String nickName;
    /**
     * nickName and headUrl come from the intent and are only shown until the card arrives, or used
     * as fallbacks while personCard is null.
     */
    private String headUrl;
    /**
     * Null until loadPersonCard gets a non-empty result that parses; while null, openBigHead does
     * nothing.
     */
    private PersonCardBean personCard;
    /**
     * Signed-in user, loaded in initViews; supplies uid, token and userNo to every request made
     * here.
     */
    private User user;
    @BindView(R.id.school_name_text_view)
    TextView schoolNameTv;

    /**
     * Dispatches by view id. Removing a friend first asks for confirmation in a dialog; the cancel
     * button gets a null listener, so it only closes the dialog.
     */
    @OnClick({R.id.btn_add_friends, R.id.btn_del_friends, R.id.btn_sendMsg, R.id.people_details_layout, R.id.personal_header})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_friends:
                showFriendRequestDialog();
                break;
            case R.id.btn_del_friends:
                DialogUtil.show("删除好友", "确定要解除好友关系?", "确定", "取消", this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        removeFriend();
                    }
                }, null);
                break;
            case R.id.btn_sendMsg:
                //发消息按钮，进入聊天界面
                ChatActivity.launch(this, userId, nickName, TIMConversationType.C2C);
                break;
            case R.id.people_details_layout:
                // Before the card loads, the details screen gets the intent's avatar and nickname;
                // afterwards it gets the card's head path and real name.
                if (personCard == null) {
                    TwoCodeActivity.start2(this, userId, headUrl, nickName, 1);
                } else {
                    TwoCodeActivity.start2(this, userId, personCard.getHeadPath(), personCard.getRealName(), 1);
                }
                break;
            case R.id.personal_header:
                openBigHead();
        }

    }

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.add)
    ImageButton add;
    @BindView(R.id.btn1)
    ImageButton mBtn1;

    /**
     * Must run before loadPersonCard, since it sets user, whose credentials the request reads. The
     * intent's nickname and avatar are shown right away, so the screen is not blank while the card
     * loads.
     */
    private void initViews() {
        setBack(true);
        setTitle(getResources().getString(R.string.personal_card));
        user = AppManager.getUser2(this);

        personalName.setText(nickName);
        personalHeader.setUserInfo(userId, nickName, headUrl);

    }


    /**
     * The extra keys match those read in onCreate; a null nickName or headUrl is passed through
     * unchanged.
     */
    public static void start(Context context, String userId, String nickName, String headUrl) {
        Intent intent = new Intent(context, PersonalCardActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("headUrl", headUrl);
        context.startActivity(intent);
    }


    /**
     * Parses the response into personCard; if parsing yields null, nothing on screen changes. For
     * the user's own card the whole bottom bar is hidden; otherwise the friend buttons are set
     * from the card's friend state. The card's real name and head path then overwrite the intent
     * values and, for other users, are cached through NickNameCache.
     */
    private void handleCardResult(ResponseResult result) {
        personCard = JsonUtils.objectFromJson(result.getResult(), PersonCardBean.class);
        if (personCard != null) {
            // An empty org name leaves the school text view as it was.
            if (!TextUtils.isEmpty(personCard.getOrgName())) {
                schoolNameTv.setText(personCard.getOrgName());
            }
            //本人的名片不显示底部按钮
            if (personCard.getUserNo().equals(user.getUserNo())) {
                mBottomBtn.setVisibility(View.GONE);
            } else {
                //显示底部添加好友，发消息按钮
                updateFriendButtons();
            }

            //强制修改昵称为接口返回的昵称
            personalName.setText(personCard.getRealName());
            personalHeader.setUserInfo(personCard.getUserNo(), personCard.getRealName(), personCard.getHeadPath());
            //保存昵称头像
            if (!AppManager.getUser2(this).getUserNo().equals(personCard.getUserNo())) {
                //若果不是本人头像，则保存
                NickNameCache.saveNickAndHead(this, personCard.getUserNo(), personCard.getRealName(), personCard.getHeadPath(), 1);
            }
            // Runs last, so its own hiding of the bottom bar wins over any buttons that
            // updateFriendButtons has just made visible.
            showCardFragment();
        }
    }


    /**
     * 发送好友请求
     *
     * @param msg
     */
    private void sendFriendRequest(String msg) {
        // msg is the text from the request dialog, which showFriendRequestDialog pre-fills;
        // friendNo is the card owner's id.
        Map<String, String> params = new SortTreeMap<>();
        params.put("uid", user.getUid());
        params.put("token", user.getToken());
        params.put("userNo", user.getUserNo());
        params.put("personName", user.getRealName());
        params.put("friendNo", userId);
        params.put("msg", msg);
        // Loading.show gives the listener a progress indicator for the request. Only code2000 is
        // overridden: on success a toast is shown and the card closes, and every other outcome is
        // left to PostListenner.
        HttpClient.sendAddFriendReques(PersonalCardActivity.this, params, new PostListenner(this, Loading.show(null, this)) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(PersonalCardActivity.this, "发送好友申请成功", Toast.LENGTH_SHORT).show();
                PersonalCardActivity.this.finish(); //结束当前窗口
            }
        });

    }

    /**
     * Requests the card of userId, sent as personNo. A success code whose result string is null or
     * empty is treated as failure: a toast is shown and the screen closes. Otherwise
     * handleCardResult parses the result.
     */
    private void loadPersonCard() {
        Map<String, String> params = new SortTreeMap<>();
        params.put("uid", user.getUid());
        params.put("token", user.getToken());
        params.put("userNo", user.getUserNo());
        params.put("personNo", userId);
        HttpClient.getPersonCard(this, params, new PostListenner(this, Loading.show(null, this, "正在加载...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                if (result.getResult() == null || result.getResult().length() == 0) {
                    Toast.makeText(PersonalCardActivity.this, "获取个人名片失败", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                handleCardResult(result);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.bind(this);
        // All three extras must be read before initViews, which displays them.
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("nickName");
        headUrl = getIntent().getStringExtra("headUrl");
        initViews();
        loadPersonCard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 根据名片信息显示个人信息界面
     */
    private void showCardFragment() {
        // With an empty stuClass the card goes to InfoFragmentAT, otherwise to InfoFragmentS with
        // 0 as its first argument. replace swaps out any fragment already in the container.
        FragmentManager fm = getSupportFragmentManager();

        if (StringUtils.isEmpty(personCard.getStuClass())) {
            //不显示辅导班级
            fm.beginTransaction()
                    .replace(R.id.person_fragment_layout, new InfoFragmentAT(personCard))
                    .commit();
        } else {
            //显示辅导班级的
            fm.beginTransaction()
                    .replace(R.id.person_fragment_layout, new InfoFragmentS(0, personCard))
                    .commit();
        }

        // When the signed-in user's identity value is anything but 1 and the other user has a
        // class, the whole bottom bar is hidden, even if updateFriendButtons made buttons visible.
        if (user.getIdentity().getIdentity() != 1) {
            //对方有班级时，隐藏底部按钮
            if (!StringUtils.isEmpty(personCard.getStuClass())) {
                mBottomBtn.setVisibility(View.GONE);
            }
        }

        if (user.getIdentity().getIdentity() != 1) {
            //对方有班级时，隐藏底部按钮
            if (!StringUtils.isEmpty(personCard.getStuClass())) {
                mBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新好友状态
     */
    private void updateFriendButtons() {
        // isFriend "1" shows the remove button, "0" shows the add button and "2" shows the waiting
        // button; any other value shows none of them. The message button is shown in every case.
        // Buttons are only ever made visible here, never hidden.
        if (personCard.getIsFriend().equals("1")) {
            //如果已经是好友
            mBtnDelFriends.setVisibility(View.VISIBLE);
        } else if (personCard.getIsFriend().equals("0")) {
            //如果不是好友
            btnAddFriends.setVisibility(View.VISIBLE);
        } else if (personCard.getIsFriend().equals("2")) {
            //如果待确认
            mBtnWaitAgree.setVisibility(View.VISIBLE);
        }

        btnSendMsg.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog's result callback passes the typed text to sendFriendRequest, and input is capped
     * at 30 characters.
     */
    private void showFriendRequestDialog() {
        EditTextDialog editTextDialog = new EditTextDialog(this, "好友请求",
                "请输入好友姓名", 1) {
            @Override
            public void result(String result) {
                sendFriendRequest(result);
            }
        };
        editTextDialog.setMaxLenght(30);
        editTextDialog.show();
        // Pre-fills the message as 我是 followed by the signed-in user's real name.
        editTextDialog.editText.setText("我是" + (AppManager.getUser2(this).getRealName()));
    }

    /**
     * 解除好友关系
     */
    private void removeFriend() {
        // On success, the result code is set to 103 before finish, so a caller that started this
        // screen for a result receives that code.
        Map<String, String> params = new SortTreeMap<>();
        params.put("uid", user.getUid());
        params.put("token", user.getToken());
        params.put("userNo", user.getUserNo());
        params.put("friendNo", userId);
        HttpClient.removeFriend(PersonalCardActivity.this, params,
                new PostListenner(this, Loading.show(null, this, "正在提交..."))
                {
                    @Override
                    protected void code2000(ResponseResult result) {
                        super.code2000(result);
                        Toast.makeText(PersonalCardActivity.this, "解除好友关系成功", Toast.LENGTH_SHORT).show();
                        setResult(103);
                        finish();
                    }
                });
    }

    /**
     * 打开大头像
     */
    private void openBigHead() {
        // Does nothing until the card has loaded. On Lollipop and later, the header view is shared
        // under the transition name "userIcon" for a scene transition. Older versions start
        // BigHeadImgActivity through its launch helper with the same four values and no animation.
        if (personCard!=null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Pair<View, String> pair = new Pair<>((View) personalHeader, "userIcon");
                Intent intent = new Intent(this, BigHeadImgActivity.class);
                intent.putExtra("userNo", personCard.getUserNo());
                intent.putExtra("url", personCard.getHeadPath());
                intent.putExtra("nickName", personCard.getRealName());
                intent.putExtra("type", 1);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, pair).toBundle());
            } else {
                BigHeadImgActivity.launch(this, personCard.getUserNo(), personCard.getHeadPath(), personCard.getRealName(), 1);

            }
        }
    }

}
