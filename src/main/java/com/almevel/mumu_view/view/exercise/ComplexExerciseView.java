/*
 * Hosts a composite question: a container of sub-question views above a bar of voice, picture and
 * handwriting answer buttons. bindQuestion inflates the layout and wires the container, which then
 * reports each current sub-question view and bean. The bar's visibility is worked out from that
 * sub-question's objective flag, the answer types in detailBean and the answers already in the
 * sub-view's answer layout. Button clicks open a record dialog or an image picker, or pass the
 * sub-view's bitmap on, and every answer produced goes to the current sub-view. Several
 * QuestionView hooks are left empty here.
 */
package com.almevel.mumu_view.view.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.almevel.template.R;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.view.exercise.complex.ComplexView;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.almevel.mumuclass.lib_common.view.RecordControlView;
import com.almevel.mumuclass.lib_common.view.RecordDialog;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComplexExerciseView extends QuestionView implements View.OnClickListener {

    /**
     * Kept for inflation and for building the dialogs; showCropDialog casts it to Activity, so it
     * must be one when the picture button is used.
     */
    Context context;

    LinearLayout middleLayout;
    ImageView voiceButton;
    ImageView pictureButton;
    ImageView writeButton;

    // 复合题
    ComplexView complexView;
    /**
     * Held so onActivityResult can forward picker results to the dialog that started them.
     */
    private SelectImgWithCropDialog cropDialog;
    /**
     * Set only by the sub-bean callback; the click handlers, setAnswerText and the dialogs'
     * results all dereference it, so they need a sub-question to have been reported first.
     */
    private QuestionView currentSubView;
    private ResQuestionListBean question;

    public ComplexExerciseView(Context context) {
        this(context, null);
    }

    public ComplexExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Lets ComplexView report which sub-question view and bean are now current; initViews installs
     * the only implementation shown.
     */
    public interface OnSubBeanChangeListener {
        void onSubBeanChanged(QuestionView questionView, ResQuestionListBean resQuestion);
    }

    /**
     * Needs bindQuestion to have found middleLayout and the three buttons first, since both the
     * callback and the click wiring below use them.
     */
    private void initViews() {

        complexView = (ComplexView) findView(R.id.subexer_layout);
        complexView.setSubBeanChange(new OnSubBeanChangeListener() {
            @Override
            public void onSubBeanChanged(final QuestionView questionView, final ResQuestionListBean resQuestion) {
                // Stored before anything else because updateAnswerButtons and the button handlers
                // read currentSubView.
                currentSubView = questionView;
                applyAnswerTypeVisibility(resQuestion);
                // Each result from the sub-view recomputes the buttons, so adding an answer hides
                // options that no longer apply; the bean used is the one captured from this change
                // event.
                currentSubView.setCallBack(new QuestionView.QuestionCallBack() {
                    @Override
                    public void onResult(boolean result) {
                        if (currentSubView.getAnswerLayout() != null) {
                            updateAnswerButtons(resQuestion);
                        }
                    }
                });
                if (currentSubView.getAnswerLayout() != null) {
                    updateAnswerButtons(resQuestion);
                }
            }
        });
        // question comes from bindQuestion; detailBean is inherited and also supplies the answer
        // types read below.
        complexView.setData(question, detailBean);
        complexView.setBaseView(this);

        voiceButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        writeButton.setOnClickListener(this);
    }

    /**
     * 根据子题答案类型控制底部按钮可见性
     */
    private void applyAnswerTypeVisibility(ResQuestionListBean resQuestion) {
        hideMiddleLayout();
        // Objective sub-questions ("001") take no free-form answer, so the whole bar is hidden.
        if ("001".equals(resQuestion.getObjective())) {
            middleLayout.setVisibility(View.GONE);
        } else {
            middleLayout.setVisibility(View.VISIBLE);
            String answerType = detailBean.getAnswerType();
            // With no answer types, all three codes are written back to detailBean but no button
            // is shown in this call; a following updateAnswerButtons then sees "B001,B002,B003"
            // and shows all three when the answer layout is empty.
            if (TextUtils.isEmpty(answerType)) {
                detailBean.setAnswerType("B001,B002,B003");
            } else {
                middleLayout.setVisibility(View.VISIBLE);

                // Buttons are only switched on here; hiding them is left to updateAnswerButtons.
                if (answerType.contains("B001")) {
                    voiceButton.setVisibility(View.VISIBLE);
                }
                if (answerType.contains("B002")) {
                    pictureButton.setVisibility(View.VISIBLE);
                }
                if (answerType.contains("B003")) {
                    writeButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void hideMiddleLayout() {
        this.middleLayout.setVisibility(View.GONE);
    }

    /**
     * Called only when the sub-view has an answer layout; its child count decides which answer
     * kinds may still be added.
     */
    private void updateAnswerButtons(ResQuestionListBean resQuestion) {
        if (QuestionUtils.isAnswered(resQuestion)) {
            this.middleLayout.setVisibility(View.GONE);
        } else {
            this.middleLayout.setVisibility(View.VISIBLE);
            // No answer yet: each button whose code occurs in the answer types is shown, e.g.
            // "B002,B003" shows picture and write.
            if (currentSubView.getAnswerLayout().getChildCount() == 0) {
                String answerType = detailBean.getAnswerType();
                if (!TextUtils.isEmpty(answerType) && answerType.contains("B001")) {
                    voiceButton.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(answerType) && answerType.contains("B002")) {
                    pictureButton.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(answerType) && answerType.contains("B003")) {
                    writeButton.setVisibility(View.VISIBLE);
                }
            } else if (currentSubView.getAnswerLayout().getChildCount() >= 3) { // 已有三个及以上答案，隐藏三个按钮
                pictureButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.GONE);
                writeButton.setVisibility(View.GONE);
            } else if (currentSubView.getAnswerLayout().getChildAt(0) != null && currentSubView.getAnswerLayout().getChildAt(0) instanceof Mp3Player) { // 有录音答案，隐藏三个按钮
                pictureButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.GONE);
                writeButton.setVisibility(View.GONE);
            } else {
                // One or two non-audio answers: voice is hidden and picture and write follow the
                // answer types, e.g. two images with "B001,B003" leave only write visible.
                voiceButton.setVisibility(View.GONE);
                String answerType = detailBean.getAnswerType();
                if (answerType.contains("B002")) {
                    pictureButton.setVisibility(View.VISIBLE);
                }
                if (answerType.contains("B003")) {
                    writeButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showRecordDialog() {
        final RecordDialog dialog = new RecordDialog(context);
        dialog.setOnUseListener(new RecordControlView.OnUseListener() {
            @Override
            public void onCloseNoUse() {
            }

            @Override
            public void onUse(String mp3Path, String txtPath) {
                // Dismissed before the path is handed on; only the mp3 path is used, txtPath is
                // not.
                dialog.dismiss();
                // Goes to the sub-view's setAnswerText, not to this class's override below.
                currentSubView.setAnswerText(mp3Path);
            }
        });
        dialog.show();
    }

    private void showCropDialog() {
        // The two overrides route picker results to the current sub-view; super runs first in
        // each.
        cropDialog = new SelectImgWithCropDialog((Activity) context, null, true) {
            @Override
            public void getResult(File file) {
                // A single file is wrapped in a one-element list so the sub-view always receives a
                // list.
                super.getResult(file);
                List<File> paths = new ArrayList<>();
                paths.add(file);
                currentSubView.setAnswerFiles(paths);
            }

            @Override
            public void getResult(List<File> files) {
                super.getResult(files);
                currentSubView.setAnswerFiles(files);
            }
        };
    }

    @Override
    public void showQuestion() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until the picture button has been pressed, in which case there is nothing to
        // forward.
        if (cropDialog != null) {
            cropDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void bindQuestion(ResQuestionListBean resQuestion) {
        question = resQuestion;
        // rootView is set before the view lookups and initViews, and added to this view only after
        // all wiring is done.
        rootView = View.inflate(context, R.layout.layout_modul_student_task_exercise_complex_view, null);

        middleLayout = (LinearLayout) findView(R.id.middle_layout);
        voiceButton = (ImageView) findView(R.id.modul_class_task_exer_bottom_voice_img);
        pictureButton = (ImageView) findView(R.id.modul_class_task_exer_bottom_picture_img);
        writeButton = (ImageView) findView(R.id.modul_class_task_exer_bottom_write);

        initViews();

        addView(rootView);
    }

    @Override
    public void setAnswerShown(boolean show) {

    }

    @Override
    public void setItemIndex(int index) {

    }

    @Override
    public void setAnswerText(String answerText) {
        // Wraps one path as a single-file answer for the current sub-view.
        List<File> paths = new ArrayList<>();
        paths.add(new File(answerText));
        currentSubView.setAnswerFiles(paths);
    }

    @Override
    public void setSelectedIndex(int index) {

    }

    @Override
    public void setStudentAnswerIndex(int index) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.modul_class_task_exer_bottom_voice_img) {
            showRecordDialog();
        } else if (id == R.id.modul_class_task_exer_bottom_picture_img) {
            showCropDialog();
        } else if (id == R.id.modul_class_task_exer_bottom_write) {
            // Handwriting goes out through the listener as a bitmap of the current sub-view; with
            // no listener the click does nothing.
            if (studentTaskPracticeListener != null) {
                studentTaskPracticeListener.onBitmapCaptured(currentSubView.getBitmap());
            }
        }
    }

    @Override
    public void setAnserEnable(boolean enable) {

    }

    @Override
    public void setStudentAnserEnable(boolean studentAnswerEnabled) {
        // Only stored; nothing in this class reads it.
        this.studentAnswerEnabled = studentAnswerEnabled;
    }

}
