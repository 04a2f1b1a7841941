/*
 * Shows a task's questions one at a time, with previous/next navigation and bottom buttons for
 * voice, photo and board-writing answers. setTaskDetail stores the task and its question list,
 * then loadCurrentQuestion builds a QuestionView for the question at currentIndex, configures it
 * from the student status and swaps it into practiceLayout. Clicks move currentIndex and reload;
 * the record and image dialogs pass their results to the current QuestionView. Answer results add
 * to or remove from the shared QuestionUtils.selectedQuestions list, and the listener hears about
 * page changes, the done list and completion.
 */
package com.almevel.mumu_view.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu_view.R;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.view.exercise.QuestionView;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.almevel.mumuclass.lib_common.view.RecordControlView;
import com.almevel.mumuclass.lib_common.view.RecordDialog;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 绑定做题框架
 */
public class StudentTaskPractice extends RelativeLayout implements View.OnClickListener {

    /**
     * Optional; every call made on it in this class is guarded by a null check.
     */
    private StudentTaskPracticeListener listener;
    private View rootView;
    private Activity activity;
    private ImageView pictureButton, voiceButton, writeButton;
    private LinearLayout middleLayout, contentLayout;// 拍照 录音 板演 布局
    private TextView prevTextView;// 上一题 下一题 底部
    private TextView nextTextView;
    private FrameLayout practiceLayout;
    /**
     * Source of the answer-type codes and the student status; most methods read it unguarded, so
     * it must be set before a question is loaded or clicked.
     */
    private StudentTaskDetailBean detailBean;
    private List<ResQuestionListBean> questions;
    /**
     * Index into questions; setCurrentIndex does not bounds-check it.
     */
    private int currentIndex;
    private TaskStudentModel model;
    /**
     * Recreated on every load and null until the first question is loaded.
     */
    private QuestionView exerciseView;// 选择题  填空题  主观题
    private ResQuestionListBean currentQuestion;
    /**
     * Kept in a field so handleActivityResult can forward camera and album results to the last
     * dialog created.
     */
    private SelectImgWithCropDialog imageDialog;

    public StudentTaskPractice(Context context) {
        this(context, null);
    }

    public StudentTaskPractice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentTaskPractice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        this.activity = (Activity) context;
        initViews();
    }

    final private void initViews() {
        // Inflating with this view as root attaches the layout, so rootView is this view itself.
        rootView = inflate(activity, R.layout.layout_student_task_practice, this);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.modul_student_task_pracitce_content_layout);
        practiceLayout = (FrameLayout) rootView.findViewById(R.id.modul_student_task_pracitce_layout);
        middleLayout = (LinearLayout) rootView.findViewById(R.id.middle_layout);
        voiceButton = (ImageView) rootView.findViewById(R.id.modul_class_task_exer_bottom_voice_img);
        pictureButton = (ImageView) rootView.findViewById(R.id.modul_class_task_exer_bottom_picture_img);
        writeButton = (ImageView) rootView.findViewById(R.id.modul_class_task_exer_bottom_write);
        prevTextView = (TextView) rootView.findViewById(R.id.student_task_practice_pre_tv);
        nextTextView = (TextView) rootView.findViewById(R.id.student_task_practice_next_tv);
        voiceButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        writeButton.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        prevTextView.setOnClickListener(this);
    }

    /**
     * Chooses button visibility from the number of answers already in the answer area: 0 shows
     * each button allowed by the answer type, 3 or more hides all, and 1 or 2 hides all if the
     * first is an Mp3Player, otherwise hides voice and shows photo and write as allowed.
     */
    private void updateImageButtons(boolean isfromInit) {
        if (!isSubmitted()) { // 如果未完成 隐藏录音 拍照 板演
            middleLayout.setVisibility(View.GONE);
        } else {
            if (exerciseView.getAnswerLayout().getChildCount() == 0) {  // 没有照片 录音 板演
                // 只显示本次能做的 录音 拍照 板演
                String answerType = detailBean.getAnswerType();
                // The answer type is a comma-separated code string such as "B001,B002,B003", so
                // each code is tested with contains.
                if (!TextUtils.isEmpty(answerType) && answerType.contains("B001")) {
                    voiceButton.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(answerType) && answerType.contains("B002")) {
                    pictureButton.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(answerType) && answerType.contains("B003")) {
                    writeButton.setVisibility(View.VISIBLE);
                }
                // Only on a call from the result callback: an empty answer area removes this
                // question from the done list; the load path passes true so loading never changes
                // it.
                if (!isfromInit) {
                    updateDoneList(false);
                }
                return;
            } else if (exerciseView.getAnswerLayout().getChildCount() >= 3) {  // 所有类型的答题都有  隐藏录音 拍照 板演
                pictureButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.GONE);
                writeButton.setVisibility(View.GONE);
            } else { // 已经有了一种类型的答案，
                if (exerciseView.getAnswerLayout().getChildAt(0) != null && exerciseView.getAnswerLayout().getChildAt(0) instanceof Mp3Player) {  // 已经有了语音作答  隐藏录音 拍照 板演
                    pictureButton.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.GONE);
                    writeButton.setVisibility(View.GONE);
                } else {  //显示拍照 板演   隐藏 录音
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

    }


    /**
     * Status "003" or "004" makes this true; it drives the answer buttons, the nav labels and how
     * the QuestionView is configured.
     */
    private boolean isSubmitted() {
        //判断是否已经提交  并且完成了
        return detailBean.getStudentStatus().equals("004") || detailBean.getStudentStatus().equals("003");
    }


    // 上一题 下一题  完成更新
    private void updateNavButtons() {
        // Example: with 5 questions, index 0 hides previous and shows "下一题"; index 4 shows "上一题"
        // and shows "完成" only when isSubmitted is true, otherwise hides next.
        int size = questions.size();
        // A single question never gets a previous button.
        if (size == 1) {
            prevTextView.setVisibility(View.GONE);

            if (!isSubmitted()) {
                nextTextView.setVisibility(View.GONE);
            } else {
                nextTextView.setVisibility(View.VISIBLE);
                nextTextView.setText("完成");
            }

        } else {
            if (currentIndex == size - 1) {
                if (!isSubmitted()) {
                    nextTextView.setVisibility(View.GONE);
                } else {
                    nextTextView.setVisibility(View.VISIBLE);
                    nextTextView.setText("完成");
                }
                prevTextView.setVisibility(View.VISIBLE);
                prevTextView.setText("上一题");
            } else {
                if (currentIndex == 0) {
                    prevTextView.setVisibility(View.GONE);
                    nextTextView.setVisibility(View.VISIBLE);
                    nextTextView.setText("下一题");
                } else {
                    prevTextView.setVisibility(View.VISIBLE);
                    prevTextView.setText("上一题");
                    nextTextView.setVisibility(View.VISIBLE);
                    nextTextView.setText("下一题");
                }
            }

        }

    }

    //刷新最底部 录音 拍照 板演
    private void refreshAnswerButtons(){
        // Everything starts hidden so that only the types allowed for this task reappear below.
        hideAnswerButtons();  //都隐藏

        // 如果不需要图片答案 隐藏顶部
        if (!currentQuestion.isNeedPictureAnswer()) {
            middleLayout.setVisibility(View.GONE);
        } else {  // 有手写图片答案
            middleLayout.setVisibility(View.VISIBLE);

            String answerType = detailBean.getAnswerType();//整次任务支持的答案类型 可能有录音 拍照 板演

            // An empty type stores the default codes in the bean but shows no button on this pass;
            // later reads of the answer type see the stored default.
            if (TextUtils.isEmpty(answerType)) {  //如果没有 默认支持录音 拍照 板演
                detailBean.setAnswerType("B001,B002,B003");
            } else { // 展示所有的
                middleLayout.setVisibility(View.VISIBLE);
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

    private  void hideAnswerButtons(){
        middleLayout.setVisibility(View.GONE);
        voiceButton.setVisibility(View.GONE);
        pictureButton.setVisibility(View.GONE);
        writeButton.setVisibility(View.GONE);
    }


    // 加载当前题的内容
    private void loadCurrentQuestion() {
        // Order matters: the buttons and nav bar are refreshed first, then the view is built and
        // configured, and only then is updateImageButtons called, because it reads exerciseView.
        if (StringUtils.isEmpty(questions))  //题集合为空 返回
            return;
        //当前位置的题
        currentQuestion = questions.get(currentIndex);
        if (currentQuestion == null)
            return;
        // With no URL, the student's stored answer is used in its place.
        if (TextUtils.isEmpty(currentQuestion.getUrl()))
            currentQuestion.setUrl(currentQuestion.getStudentAnswer());

        // 刷新最底部 录音 拍照 板演
        refreshAnswerButtons();

        //更新最下面的 上一题 下一题 完成  布局
        updateNavButtons();

        // 通过试题生成各种题型的View
        exerciseView = QuestionView.create(activity, currentQuestion);
        exerciseView.setDetailBean(detailBean);
        exerciseView.bindQuestion(currentQuestion);//绑定试题


        // Decides whether the correct answer is shown and can be checked.
        boolean isShowAnwserByStatus = QuestionUtils.isResultVisible(detailBean);  //是否显示结果

        boolean isSubmitted = isSubmitted();  //是否提交


        // GONE when isSubmitted is true, VISIBLE otherwise; the same value goes to the three index
        // setters below.
        int isShow = isSubmitted ? View.GONE : View.VISIBLE;
        exerciseView.setAnswerShown(isShowAnwserByStatus);
        exerciseView.setStudentAnswerIndex(isShow);
        exerciseView.setItemIndex(isShow);
        exerciseView.setSelectedIndex(isShow);
        exerciseView.setStudentAnserEnable(isSubmitted);
        exerciseView.setAnserEnable(isSubmitted);
        exerciseView.setCanCheckAnswer(isShowAnwserByStatus);

        //结果回调
        exerciseView.setCallBack(new QuestionView.QuestionCallBack() {
            @Override
            public void onResult(boolean isRight) {
                // For filter type "QT002" each result adds the question to the done list or
                // removes it; other types only add on a right answer, then let updateImageButtons
                // remove it when the answer area is empty.
                if ("QT002".equals(currentQuestion.getFilterType())) {
                    updateDoneList(isRight);
                } else {
                    if (isRight) {
                        updateDoneList(true);
                    }
                    //重新刷新录音 拍照 板演的显隐
                    updateImageButtons(false);
                }
            }
        });


        // View.VISIBLE is 0, so this runs only when isSubmitted is false.
        if (isShow == 0) {
            exerciseView.showQuestion();//根据体型动态显示出页面
        }

        // Passing true keeps the done list untouched while loading.
        if(exerciseView.getAnswerLayout()!=null){
            updateImageButtons(true); //动态显示答案区域   如果有就隐藏录音 拍照 板演中的 某几个
        }

        // 复合体或者报错题
        if (ExercisesGroupingUtils.getInstence().isComplex(currentQuestion)) {
            // Complex questions receive the page listener directly so they can report their own
            // events.
            exerciseView.setStudentTaskPracticeListener(listener);//设置报错题 答复合题 监听
        }

        practiceLayout.removeAllViews(); // the page shows one question: the previous one goes
        practiceLayout.addView(exerciseView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Fired after the new view is attached, with the index now on screen.
        if (listener != null) {
            listener.onPageShown(currentIndex);
        }
    }

    //弹出录音框
    private void showRecordDialog() {
        // A fresh dialog each time; using a recording dismisses it and sets the file path as the
        // answer text, while closing without use changes nothing.
        final RecordDialog recordDialog = new RecordDialog(activity);
        recordDialog.setOnUseListener(new RecordControlView.OnUseListener() {

            @Override
            public void onUse(String filePath, String updatePath) {
                recordDialog.dismiss();
                exerciseView.setAnswerText(filePath);
            }

            @Override
            public void onCloseNoUse() {

            }

        });
        recordDialog.show();
    }

    //显示照片选取（拍照，相册）
    private void showImageDialog() {
        // Each call replaces the stored dialog; a single result file is wrapped in a one-item list
        // so both callbacks pass answers through the same setAnswerFiles.
        imageDialog = new SelectImgWithCropDialog(activity, null, true, false) {
            @Override
            public void getResult(File file) {
                super.getResult(file);
                List<File> files = new ArrayList<>();
                files.add(file);
                exerciseView.setAnswerFiles(files);
            }

            @Override
            public void getResult(List<File> files) {
                super.getResult(files);
                exerciseView.setAnswerFiles(files);
            }
        };
    }


    /**
     * Reloads only when the index changes, so passing the current index again keeps the existing
     * view and its state.
     */
    public void setCurrentIndex(int currentIndex) {
        if (currentIndex != this.currentIndex) {
            this.currentIndex = currentIndex;
            loadCurrentQuestion();
        }
    }

    /**
     * Complex questions handle their own camera and album results; other questions send them to
     * the last image dialog, and results are dropped if none was created.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 复合题或者报错题 带答案列表的 直接实现答案回调
        if (ExercisesGroupingUtils.getInstence().isComplex(currentQuestion)) { //复合题
            exerciseView.onActivityResult(requestCode, resultCode, data);//拍照相册 返回
        } else if (imageDialog != null) {
            imageDialog.onActivityResult(requestCode, resultCode, data);//拍照相册 返回
        }
    }

    //外部调用设置试题内容  完成问题
    public void setTaskDetail(StudentTaskDetailBean detailBean, int currentPosition) {
        // A null detail is ignored; otherwise the old view is cleared and the question at
        // currentPosition is loaded even if the index is unchanged.
        if (null != detailBean) {
            this.detailBean = detailBean;
            this.questions = detailBean.getQuestions();//所有问题
            practiceLayout.removeAllViews();
            currentIndex = currentPosition;//当前位置
            loadCurrentQuestion(); // 加载问题
        }
    }



    //拍照后内容返回
    public void setAnswerPath(String path) {
        // Complex questions take the path as a remark; others get it as a one-file answer.
        if (ExercisesGroupingUtils.getInstence().isComplex(currentQuestion)) {  //复合动    不需要使用图片
            exerciseView.setRemark(path);
        } else {
            List<File> files = new ArrayList<>();
            File file = new File(path);
            files.add(file);
            exerciseView.setAnswerFiles(files);
        }
    }

    // 更新已经答的试题列表
    public void updateDoneList(boolean isRight) {
        // Works on the question at currentIndex, so it must be called while that question is still
        // on screen.
        ResQuestionListBean bean = questions.get(currentIndex);
        if (!isRight) {//如果答案错误 去掉已经完成的题
            for (ResQuestionListBean doneBean : QuestionUtils.selectedQuestions) {
                if (doneBean.getQuestionId().equals(bean.getQuestionId())) {
                    // The break is required: removing from the list inside a for-each and then
                    // continuing the loop would throw ConcurrentModificationException; only the
                    // first matching ID is removed.
                    QuestionUtils.selectedQuestions.remove(doneBean);
                    break;
                }
            }
        } else { //如果答案正确
            QuestionUtils.addSelectedQuestion(bean);  //加入已经完成的 集合
        }
        if (listener != null) {
            // The listener receives the shared static list itself, so changing it changes
            // QuestionUtils.selectedQuestions.
            listener.onDoneListChanged(QuestionUtils.selectedQuestions);
        }
    }

    /**
     * Returns the same shared static list that updateDoneList edits.
     */
    public List<ResQuestionListBean> getDoneBean() {
        return QuestionUtils.selectedQuestions;
    }

    /**
     * Null until the first question has been loaded.
     */
    public Bitmap getExrBitmap() {
        return (exerciseView != null) ? exerciseView.getBitmap() : null;
    }

    @Override
    public void onClick(View view) {//点击事件
        int rid = view.getId();
        if (rid == R.id.modul_class_task_exer_bottom_voice_img) {  //语音答案
            // The answer buttons act only when isSubmitted is true; otherwise a toast is shown and
            // nothing opens.
            if(!isSubmitted()){  //任务已提交 不能修改答案
                ToastUtils.showShortToast("任务已提交，不能再更改答案");
            }else{
                showRecordDialog();
            }
        } else if (rid == R.id.modul_class_task_exer_bottom_picture_img) { //拍照答案
            if(!isSubmitted()){  //任务已提交 不能修改答案
                ToastUtils.showShortToast("任务已提交，不能再更改答案");
            }else{
                showImageDialog();
            }
        } else if (rid == R.id.modul_class_task_exer_bottom_write) { //板演答案
            if(!isSubmitted()){  //任务已提交 不能修改答案
                ToastUtils.showShortToast("任务已提交，不能再更改答案");
            }else{
                if (listener != null) {
                    // Board-writing answers are handed to the listener as a bitmap of the current
                    // view, and only when a listener is set.
                    listener.onBitmapCaptured(exerciseView.getBitmap());//转为图片答案
                }
            }
        } else if (rid == R.id.student_task_practice_pre_tv) {// 上一题
            // At index 0 the index stays put, but the current question is still rebuilt below.
            if (currentIndex > 0) {
                if (listener != null)
                    listener.onPageLeaving(currentIndex);
                currentIndex--;
                // A new Mp3Player is posted on the default EventBus before the page changes.
                EventBus.getDefault().post(new Mp3Player(activity));//发送播放器事件
            }
            loadCurrentQuestion();//加载当前题目
        } else if (rid == R.id.student_task_practice_next_tv) { // 下一题
            // Posted on every next click, including on the last question.
            EventBus.getDefault().post(new Mp3Player(activity));//发送播放器事件
            // On the last question no reload happens; onAllDone fires only when
            // QuestionUtils.isSubmitted is true, followed by onPageLeaving, and neither fires
            // without a listener.
            if (currentIndex == questions.size() - 1) {//当前是倒数第一题
                if (listener != null) {
                    if (QuestionUtils.isSubmitted(detailBean))
                        listener.onAllDone();
                    listener.onPageLeaving(currentIndex);//最后一页事件
                }
            } else {
                if (currentIndex != questions.size() - 1) {
                    if (listener != null)
                        listener.onPageLeaving(currentIndex);//页停留事件
                    // onPageLeaving gets the old index before the increment; loadCurrentQuestion
                    // then reports the new one through onPageShown.
                    currentIndex++;
                }
                loadCurrentQuestion();//当前页
            }
        }
    }

    // 设置外部传递任务详情数据
    public void setDetailBean(StudentTaskDetailBean detailBean) {
        // Only stores the bean; nothing is reloaded until a load is triggered.
        this.detailBean = detailBean;
    }

    // 设置外部传递TaskModel数据

    public void setModel(TaskStudentModel model) {
        this.model = model;
    }


    //外部调用设置试题内容  做题内容
    public void setQuestionListBeanList(List<ResQuestionListBean> questionListBeen) {
        // Replaces the list without reloading, so the shown question may no longer match
        // questions.get(currentIndex) until the next load.
        this.questions = questionListBeen;
    }


    public void setStudentTaskPracticeListener(StudentTaskPracticeListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for page changes, board-writing captures, done-list updates and completion; each
     * one is called only when a listener is set.
     */
    public interface StudentTaskPracticeListener {
        //页改变的事件
        void onPageShown(int page);

        //界面转出去
        void onPageLeaving(int page);

        // 获取手写截图  针对板演类型
        void onBitmapCaptured(Bitmap bitmap);

        //已经完成的事件
        void onDoneListChanged(List<ResQuestionListBean> doneList);

        // 所有的试题做完了
        void onAllDone();
    }

}
