/*
 * Shows a full-width popup at the bottom of the screen with edit, select, share and delete buttons
 * for one question group, relabelling and hiding the buttons according to mode and subMode. The
 * constructor inflates the layout, sets up the buttons from the modes and dims the host activity
 * at once. setGroup then supplies the group whose flags showBottom uses to adjust the labels
 * before showing. Each button dismisses the popup, which restores the activity's alpha, and then
 * posts a QuestionGroupParams on the default EventBus carrying the activity and an action code.
 * The share, delete and unfavourite codes are the same ones GroupOperateDialog switches on.
 */
package com.almevel.mumu.question.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.almevel.template.R;
import com.almevel.mumu.question.event.QuestionGroupParams;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;

public class GroupBottomPopup extends PopupWindow {
    private final View contentView;
    private Button editBtn;
    private Button deleteBtn;
    private Button shareBtn;
    private Button selectBtn;
    private Activity activity;
    /**
     * mode picks the button set, and subMode refines it only when mode is 1364; the share click
     * also tests subMode on its own.
     */
    private int mode;
    private int subMode;

    /**
     * Stays null until setGroup is called; showBottom reads it to pick labels and visibility.
     */
    private QuestionGroupBean.DataListBean group;

    public GroupBottomPopup(Activity activity, int mode) {
        this(activity, mode, 0);
    }

    public GroupBottomPopup(Activity activity, int mode, int subMode) {
        super(activity);
        contentView = View.inflate(activity, R.layout.popup_group_bottom, null);
        this.activity = activity;
        this.mode = mode;
        this.subMode = subMode;
        initButtons();
        initPopup();
    }

    private void initButtons() {
        editBtn = (Button) contentView.findViewById(R.id.group_bottom_edit_btn);
        selectBtn = (Button) contentView.findViewById(R.id.group_bottom_select_btn);
        shareBtn = (Button) contentView.findViewById(R.id.group_bottom_share_btn);
        deleteBtn = (Button) contentView.findViewById(R.id.group_bottom_delete_btn);

        // Any mode and subMode pair not matched here keeps the labels and visibility from the
        // inflated layout.
        if (mode == 81) {
            shareBtn.setText("分享");
            deleteBtn.setText("删除");
        } else if (mode == 82) {
            deleteBtn.setVisibility(View.GONE);
            shareBtn.setText("取消收藏");
        } else if (mode == 83) {
            deleteBtn.setVisibility(View.GONE);
            shareBtn.setText("取消分享");
        } else if (mode == 84) {
            deleteBtn.setVisibility(View.GONE);
            shareBtn.setText("收藏");
            if (group != null) {
                if ("001".equals(group.getFavoriteFlag())) {
                    shareBtn.setText("已收藏");
                }
            }
        } else if (mode == 1364 && subMode == 81) {
            editBtn.setVisibility(View.VISIBLE);
            selectBtn.setVisibility(View.VISIBLE);
        } else if (mode == 1364 && subMode == 82) {
            deleteBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);
            editBtn.setText("改编");
            selectBtn.setVisibility(View.VISIBLE);
            shareBtn.setText("取消收藏");
        } else if (mode == 1364 && subMode == 83) {
            shareBtn.setText("取消分享");
            editBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
            selectBtn.setVisibility(View.GONE);
        }

        // Every listener dismisses first, so the activity is back at full alpha before the event
        // goes out, then posts a new params object; only the code differs between buttons.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                QuestionGroupParams params = new QuestionGroupParams();
                params.setActivity(activity);
                params.setPosition(1303);
                org.greenrobot.eventbus.EventBus.getDefault().post(params);
            }
        });

        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                QuestionGroupParams params = new QuestionGroupParams();
                params.setActivity(activity);
                params.setPosition(1304);
                org.greenrobot.eventbus.EventBus.getDefault().post(params);
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                QuestionGroupParams params = new QuestionGroupParams();
                params.setActivity(activity);
                params.setPosition(1299);
                org.greenrobot.eventbus.EventBus.getDefault().post(params);
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                QuestionGroupParams params = new QuestionGroupParams();
                params.setActivity(activity);
                // The code follows the label showBottom set. For mode 81 or subMode 81, the
                // cancel-share label posts 1300 and any other label posts 1298. For example, a
                // group with commonShared "1" shown in mode 81 reads cancel-share and posts 1300.
                // subMode is 0 from the two-argument constructor, so the subMode tests match only
                // with the three-argument one.
                if (mode == 81 || (subMode == 81)) {
                    String text = shareBtn.getText().toString();
                    if ("取消分享".equals(text)) {
                        params.setPosition(1300);
                    } else {
                        params.setPosition(1298);
                    }
                } else if (mode == 83 || (subMode == 83)) {
                    params.setPosition(1300);
                } else if (mode == 82 || (subMode == 82)) {
                    params.setPosition(1301);
                } else if (mode == 84) {
                    params.setPosition(1302);
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(params);
            }
        });
    }

    /**
     * The background drawable together with focusable and outside-touchable lets a tap outside the
     * popup or the back key dismiss it. The dim is applied here, as soon as the popup is built,
     * and only dismiss lifts it.
     */
    private void initPopup() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0xFAFAFA);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setWindowAlpha(activity, 0.5F);
    }

    /**
     * Sets the alpha of the activity's own window: 0.5 while the popup is up, 1.0 after dismiss.
     * It also adds FLAG_DIM_BEHIND, which nothing in this class clears; only alpha is reset.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Labels that depend on the group must be set before showAtLocation; with no group set, the
     * popup keeps the labels set by the constructor. In mode 84, a favourite flag of "001" gives
     * the cancel-favourite label. Otherwise, in mode 81 or in mode 1364 with subMode 81, either
     * share flag equal to "1" gives the cancel-share label.
     */
    public void showBottom(View parent) {
        if (group != null) {
            if ("001".equals(group.getFavoriteFlag()) && mode == 84) { // 已收藏时显示取消收藏
                shareBtn.setText("取消收藏");
            } else if (("1".equals(group.getCommonShared()) || "1".equals(group.getSchoolShared())) && (mode == 81 || (mode == 1364 && subMode == 81))) {
                shareBtn.setText("取消分享");
            }

            if (group.getUseTime() > 0) { // 已被使用过时显示为改编
                editBtn.setText("改编");
            }
            // Pack type "1" hides the select button; this method only ever hides it, so it stays
            // hidden if the same instance is shown again.
            if ("1".equals(group.getPackType())) {
                selectBtn.setVisibility(View.GONE);
            }
        }
        // Anchors to the bottom of the window that parent belongs to, with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setGroup(@NonNull QuestionGroupBean.DataListBean group) {
        this.group = group;
    }

    /**
     * Outside taps and every button path end here, so full alpha is always restored once the popup
     * closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(activity, 1.0F);
    }
}
