/*
 * Shows the completion dialog for a student's self-study task, built from the upload result passed
 * to the constructor. onCreate inflates the layout and calls initViews, which binds the views and
 * wires the two click handlers. It then runs refreshContent, which picks the top icon, fills the
 * practice and resource rate texts, sets resultState and labels the bottom button. The bottom
 * button dismisses and reports resultState through onAction, and the close icon dismisses and
 * calls onClose. Content is filled once, when the dialog is created.
 */
package com.almevel.mumu.student.task.task.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.StudentTaskUploadResultBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Description: 学生端自主学习完成弹窗
 *
 */
public class StudentSelfStudyDoneDialog extends Dialog {

    private ImageView topImage;
    private ImageView closeImage;
    private RelativeLayout selfResLayout;
    private RelativeLayout middleResLayout;
    private RelativeLayout rightResLayout;
    private TextView resConditionTopText;
    private TextView resDoneTopText;

    private RelativeLayout selfExrLayout;
    private RelativeLayout middleExrLayout;
    private RelativeLayout rightExrLayout;
    private TextView exrConditionTopText;
    private TextView exrDoneTopText;

    private Button bottomButton;

    private StudentTaskUploadResultBean uploadResult;
    /**
     * Stays 0 until refreshContent runs, then becomes 2 (passed), 3 (not passed) or 1 (not passed
     * but awaiting grading). It picks the button label and is handed to onAction.
     */
    private int resultState = 0;

    private DoneDialogListener doneListener;

    public StudentSelfStudyDoneDialog(@NonNull Context context, StudentTaskUploadResultBean uploadResult) {
        super(context, R.style.dialog);
        this.uploadResult = uploadResult;
    }

    /**
     * The cast is unchecked, so the field's declared type must match the view in the layout, or a
     * ClassCastException is thrown at the assignment.
     */
    private <T extends View> T findView(@IdRes int id){
        return (T)super.findViewById(id);
    }

    /**
     * Expects the percent sign as the last character and reformats the number before it with
     * pattern "#.0". For example, "85%" becomes "85.0%" and "0.5%" becomes ".5%", since the
     * pattern has no required integer digit. Empty input, input without "%", "0%" and "0.0%" all
     * give "0%". A non-numeric remainder makes Float.valueOf throw NumberFormatException.
     */
    private String formatRate(String rateStr) {
        String formatRate = "0%";
        if (TextUtils.isEmpty(rateStr) || !rateStr.contains("%")) {
            return formatRate;
        }
        String num = rateStr.substring(0, rateStr.length() - 1);
        if (!"0".equals(num) && !"0.0".equals(num)) {
            DecimalFormat myformat = new DecimalFormat("#.0");
            num = myformat.format(Float.valueOf(num));
            formatRate = num + "%";
        }
        return formatRate;
    }


    private void initViews() {
        closeImage = findView(R.id.self_res_close_img);
        topImage = findView(R.id.self_res_top_img);
        selfResLayout = findView(R.id.self_res_layout);
        middleResLayout = findView(R.id.res_middle_layout);
        rightResLayout = findView(R.id.res_right_layout);
        resDoneTopText = findView(R.id.self_res_done_top_tv);
        resConditionTopText = findView(R.id.self_res_condition_top_tv);

        selfExrLayout = findView(R.id.self_exr_layout);
        middleExrLayout = findView(R.id.exr_middle_layout);
        rightExrLayout = findView(R.id.exr_right_layout);
        exrDoneTopText = findView(R.id.self_exr_done_top_tv);
        exrConditionTopText = findView(R.id.self_exr_condition_top_tv);

        bottomButton = findView(R.id.self_study_bottom_btn);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentSelfStudyDoneDialog.this.dismiss();
                if (doneListener != null) {
                    doneListener.onAction(resultState);
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentSelfStudyDoneDialog.this.dismiss();
                if (doneListener != null) {
                    doneListener.onClose();
                }
            }
        });
        // Must follow the findView calls, because refreshContent writes to every bound view and to
        // the button.
        refreshContent();
    }

    /**
     * isPass "001" counts as passed. Each passInfo entry of type "001" fills the practice row and
     * each of type "002" fills the resource row. Repeated entries of one type overwrite the same
     * views, so the last one shows.
     */
    private void refreshContent() {
        String isPass = uploadResult.getIsPass();
        if ("001".equals(isPass)) {
            resultState = 2;
            topImage.setImageResource(R.drawable.icon_self_upload_succ);
        } else {
            resultState = 3;
            topImage.setImageResource(R.drawable.icon_self_upload_fial);
        }
        List<StudentTaskUploadResultBean.PassInfoBean> passInfo = uploadResult.getPassInfo();
        if (!StringUtils.isEmpty(passInfo)) {
            for (StudentTaskUploadResultBean.PassInfoBean passinfo : passInfo) {
                if ("001".equals(passinfo.getPassType())) { //练习要求
                    selfExrLayout.setVisibility(View.VISIBLE);
                    exrConditionTopText.setText(formatRate(passinfo.getPassContent()));

                    // Size and colour are reset here for each practice entry, so the branches
                    // below only change what differs from 16sp in the main colour.
                    exrDoneTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    exrDoneTopText.setTextColor(getContext().getResources().getColor(R.color.maincolor));
                    if ("001".equals(isPass)) {
                        if ("009".equals(uploadResult.getStatus())) {
                            // A passed result with status "009" still shows "(+)" after the rate,
                            // in smaller 12sp text.
                            exrDoneTopText.setText(String.format("%s(+)", formatRate(passinfo.getStudentRate())));
                            exrDoneTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        } else {
                            exrDoneTopText.setText(formatRate(passinfo.getStudentRate()));
                        }
                    } else {
                        if ("009".equals(uploadResult.getStatus())) {
                            exrDoneTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            // Not passed with status "009" shows the awaiting-grading text in
                            // yellow. It overrides state 3 with 1, so the button reads 我知道了
                            // instead of 再试一次.
                            exrDoneTopText.setText("待批阅");
                            resultState = 1;
                            topImage.setImageResource(R.drawable.icon_self_upload_done);
                            exrDoneTopText.setTextColor(getContext().getResources().getColor(R.color.modul_main_yellow));
                        } else {
                            //有未批阅题目时在得分率后加 (+)
                            if ("0".equals(passinfo.getNoMarkCount())) {
                                exrDoneTopText.setText(formatRate(passinfo.getStudentRate()));
                            } else {
                                exrDoneTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                exrDoneTopText.setText(String.format("%s(+)", formatRate(passinfo.getStudentRate())));
                            }
                        }
                    }
                } else if ("002".equals(passinfo.getPassType())) { //资源使用要求

                    selfResLayout.setVisibility(View.VISIBLE);
                    resDoneTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                    resConditionTopText.setText(formatRate(passinfo.getPassContent()));
                    resDoneTopText.setText(formatRate(passinfo.getStudentRate()));
                }
            }
        }

        // By this point resultState is always 1, 2 or 3, so the default branch, which would leave
        // the label empty, is not reached.
        String buttonText = "";
        switch (resultState) {
            case 1:
                buttonText = "我知道了";
                break;
            case 2:
                buttonText = "学习下一个";
                break;
            case 3:
                buttonText = "再试一次";
                break;
            default:
                break;
        }
        bottomButton.setText(buttonText);
    }

    /**
     * The handlers read this field when clicked, so it can be set before or after show; with no
     * listener, the clicks only dismiss.
     */
    public void setDoneListener(DoneDialogListener listener) {
        this.doneListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_student_self_study_done);
        // Touches outside do not close the dialog. The back key can still cancel it, and that path
        // calls neither listener method.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public interface DoneDialogListener {
        void onClose();

        /**
         * Receives the resultState computed by refreshContent.
         */
        void onAction(int resultState);
    }


}
