/*
 * Shows a confirmation dialog for one action on either a question group or a list of questions,
 * the action being chosen by the integer code given to the constructor. initViews sets the title,
 * the message and whether the share checkboxes appear from that code. The caller then supplies the
 * target through setGroup or setQuestions before the user confirms. Confirming runs performAction,
 * which calls the matching QuestionActionHelper method and dismisses, except for a share with no
 * target ticked. Codes 1298 to 1301 act on the group's pack id, while 0, 3 and 5 act on the
 * question list.
 */
package com.almevel.mumu.question.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.logic.QuestionActionHelper;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;

import java.util.List;

public class GroupOperateDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv;
    private ImageView closeImg;

    private android.widget.LinearLayout shareLayout;
    private TextView commonShareTv;
    private TextView schoolShareTv;
    private CheckBox commonShareBox;
    private CheckBox schoolShareBox;

    private TextView contentTv;
    private Button sureBtn;

    private View contentView;
    private Activity activity;
    /**
     * Fixed at construction; initViews and performAction both branch on it, so a new code needs a
     * case in each.
     */
    private int action;

    private QuestionGroupBean.DataListBean group;
    private List<ResQuestionListBean> questions;

    /**
     * Mirrors of the two checkboxes as "1" or "0", passed to sharePack as strings.
     */
    private String commonShared;
    private String schoolShared;

    public GroupOperateDialog(@NonNull Activity activity, int position) {
        super(activity, R.style.dialogActivity);
        this.activity = activity;
        this.action = position;
        initViews();
    }

    /**
     * Unchecked cast: the type is inferred from the field being assigned, so an id bound to
     * another view type throws ClassCastException at that assignment.
     */
    private <T extends View> T findView(@IdRes int id) {
        return (T) contentView.findViewById(id);
    }

    private void initViews() {
        contentView = View.inflate(activity, R.layout.dialog_question_group, null);
        setContentView(contentView);
        titleTv = findView(R.id.dialog_quesiton_group_title_tv);
        closeImg = findView(R.id.dialog_quesiton_group_close_img);

        shareLayout = findView(R.id.dialog_quesiton_group_share_layout);
        commonShareTv = findView(R.id.dialog_quesiton_group_xb_tv);
        schoolShareTv = findView(R.id.dialog_quesiton_group_gx_tv);
        commonShareBox = findView(R.id.dialog_quesiton_group_xb_img);
        schoolShareBox = findView(R.id.dialog_quesiton_group_gx_img);

        contentTv = findView(R.id.dialog_quesiton_group_content_tv);
        sureBtn = findView(R.id.dialog_quesiton_group_sure_btn);

        // Codes 1301 and 5 share one text, as do 1300 and 3. A code without a branch keeps the
        // inflated title and message, and performAction then only dismisses.
        if (action == 1299) {
            shareLayout.setVisibility(View.GONE);
            contentTv.setText("删除后不可恢复，确认删除该题组？");
            titleTv.setText("删除");
        } else if (action == 1298) {
            shareLayout.setVisibility(View.VISIBLE);
            contentTv.setVisibility(View.GONE);
            titleTv.setText("分享到");
        } else if (action == 0) {
            shareLayout.setVisibility(View.GONE);
            contentTv.setText("删除后不可恢复，确认删除该习题？");
            titleTv.setText("删除");
        } else if (action == 1301 || action == 5) {
            shareLayout.setVisibility(View.GONE);
            contentTv.setText("取消收藏后不可恢复，确认取消收藏？");
            titleTv.setText("取消收藏");
        } else if (action == 1300 || action == 3) {
            shareLayout.setVisibility(View.GONE);
            contentTv.setText("取消分享后不可恢复，确认取消分享？");
            titleTv.setText("取消分享");
        }

        sureBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);

        // Seeded from the layout's initial checkbox state, so a share confirmed without touching
        // the boxes submits what they show.
        commonShared = commonShareBox.isChecked() ? "1" : "0";
        schoolShared = schoolShareBox.isChecked() ? "1" : "0";

        // Keeps commonShared in step with the box, so performAction never has to read the checkbox
        // itself.
        commonShareBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                commonShareBox.setChecked(isChecked);
                if (isChecked) {
                    commonShared = "1";
                } else {
                    commonShared = "0";
                }
            }
        });

        schoolShareBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                schoolShareBox.setChecked(isChecked);
                if (isChecked) {
                    schoolShared = "1";
                } else {
                    schoolShared = "0";
                }
            }
        });
    }

    /**
     * Group codes need setGroup to have been called, and codes 0, 3 and 5 need setQuestions, since
     * each reads only its own target.
     */
    private void performAction() {
        switch (action) {
            case 1299:
                QuestionActionHelper.deletePack(activity, group.getPackId());
                break;
            case 1298:
                // At least one flag must be "1". With both "0", a toast is shown and the return
                // skips dismiss, so the user can tick a box and confirm again. schoolShared goes
                // before commonShared: ticking only the common box gives sharePack(activity,
                // packId, "0", "1", "", true).
                if ("1".equals(commonShared) || "1".equals(schoolShared)) {
                    QuestionActionHelper.sharePack(activity, group.getPackId(), schoolShared, commonShared, "", true);
                } else {
                    ToastUtils.makeText("至少选择一项分享", activity);
                    return;
                }
                break;
            case 1301:
                QuestionActionHelper.favoritePack(activity, group.getPackId(), group.getCreator(), false);
                break;
            case 1300:
                // Cancelling a share reuses sharePack with empty flags, "self" and false.
                QuestionActionHelper.sharePack(activity, group.getPackId(), "", "", "self", false);
                break;
            case 0:
                QuestionActionHelper.deleteQuestions(activity, questions);
                break;
            case 3:
                QuestionActionHelper.cancelShare(activity, questions);
                break;
            case 5:
                QuestionActionHelper.removeFavorites(activity, questions);
                break;
        }
        dismiss();
    }

    /**
     * Re-reads both checkboxes, so a dialog reused for another group starts from the boxes'
     * current state.
     */
    public void setGroup(@NonNull QuestionGroupBean.DataListBean group) {
        this.group = group;
        commonShared = commonShareBox.isChecked() ? "1" : "0";
        schoolShared = schoolShareBox.isChecked() ? "1" : "0";
    }

    public void setQuestions(List<ResQuestionListBean> questions) {
        this.questions = questions;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_quesiton_group_close_img) {
            dismiss();
        } else if (id == R.id.dialog_quesiton_group_sure_btn) {
            // Confirm does nothing until a group or a question list has been supplied.
            if (group != null || questions != null) {
                performAction();
            }
        }
    }

    @Override
    public void show() {
        // The width is set after super.show() so it applies to the shown window: screen width
        // minus 140 pixels, e.g. 1080 gives 940.
        super.show();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        wmLayoutParams.width = width - 140;
        getWindow().setAttributes(wmLayoutParams);
    }
}
