/*
 * Shows one subjective question of a student task as a card. In graded mode it shows a score label
 * and the student's answer beside the reference answer. In editing mode it shows the student's
 * answer as image tiles or an Mp3Player, with buttons to add more. setData must run before any
 * click handler or add method, because they all read question and taskDetail. Answer paths live in
 * question.getDoingAnswers().getSubjectiveAnswerPath(), and each add or delete changes that list
 * and optionLayout's children together. updateAnswerState then recomputes the button bar and
 * QuestionUtils.selectedQuestions, and posts EventBus events. Picked images come back through
 * SelectImgWithCropDialog via onActivityResult, which the host activity forwards.
 */
package com.almevel.mumu.student.task.task.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.student.task.model.QuestionHolder;
import com.almevel.mumu.student.task.model.QuestionListHolder;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.event.ClassDoneQuetionEvent;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;
import com.almevel.mumuclass.lib_common.view.RecordControlView;
import com.almevel.mumuclass.lib_common.view.RecordDialog;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubjectiveAnswerCardView extends LinearLayout {

    /**
     * Question being shown; its doingAnswers path list is the live answer store, and it is also
     * posted through EventBus to other subscribers.
     */
    private ResQuestionListBean question;
    /**
     * Supplies the student status and answer type codes; isSubmitted dereferences it, so it must
     * be set by setData before any button is clicked.
     */
    private StudentTaskDetailBean taskDetail;
    /**
     * Optional host callback; the write button does nothing without it.
     */
    private StudentTaskPracticeListener practiceListener;

    /**
     * views
     */
    private View rootView;
    private TextView itemNumText;
    private TextView typeText;
    private TextView scoreText;
    private TextView studentScoreLeftText;
    private TextView studentScoreRightText;
    /**
     * Holds the student's in-progress answers (image tiles or an Mp3Player); its child count
     * drives the bottom-bar decisions in updateAnswerState and updateBottomLayout.
     */
    private LinearLayout optionLayout;
    private RelativeLayout answerLayout;
    private LinearLayout answerRightLayout;
    private LinearLayout answerMineLayout;
    private LinearLayout bottomLayout;
    private ImageView voiceImg;
    private ImageView pictureImg;
    private ImageView writeImg;
    private RecordDialog recordDialog;
    /**
     * Kept as a field so onActivityResult can hand picker results back to it.
     */
    private SelectImgWithCropDialog cropDialog;
    private PhotosDialog photosDialog;

    private Activity activity;

    public SubjectiveAnswerCardView(Context context) {
        this(context, null);
    }

    public SubjectiveAnswerCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectiveAnswerCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast requires an Activity; inflating this view with an application or wrapped
        // context throws ClassCastException.
        activity = (Activity) context;
        initViews();

    }

    private void initViews() {
        // With this as the root, inflate attaches the layout and returns this view, so rootView is
        // the card itself and findChildView searches its children.
        rootView = inflate(activity, R.layout.layout_student_task_qustion_answer_card_subjective, this);
        itemNumText = findChildView(R.id.card_objective_choice_item_num_tv);
        typeText = findChildView(R.id.card_objective_choice_item_type_tv);
        scoreText = findChildView(R.id.card_objective_choice_item_score_tv);
        studentScoreRightText = findChildView(R.id.card_objective_choice_item_student_score_right_tv);
        studentScoreLeftText = findChildView(R.id.card_objective_choice_item_student_score_left_tv);
        optionLayout = findChildView(R.id.card_objective_item_option_layout);
        answerLayout = findChildView(R.id.card_objective_item_answer_layout);
        answerRightLayout = findChildView(R.id.card_objective_item_answer_right_layout);
        answerMineLayout = findChildView(R.id.card_objective_item_answer_mine_layout);
        bottomLayout = findChildView(R.id.card_subjective_item_bottom_layout);
        voiceImg = findChildView(R.id.modul_class_task_exer_bottom_voice_img);
        pictureImg = findChildView(R.id.modul_class_task_exer_bottom_picture_img);
        writeImg = findChildView(R.id.modul_class_task_exer_bottom_write);
        voiceImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three buttons share this guard: editing is allowed only while isSubmitted()
                // is true, meaning student status "003"; otherwise a toast is shown and nothing
                // changes.
                if (!isSubmitted()) {
                    ToastUtils.showShortToast("任务已提交，不能再更改答案");
                    return;
                }
                startRecord();
            }
        });
        writeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isSubmitted()) {
                    ToastUtils.showShortToast("任务已提交，不能再更改答案");
                    return;
                }

                if (practiceListener != null) {
                    practiceListener.onWriteAnswer();
                    // The QuestionHolder event is posted only when a listener exists, right after
                    // the host is told to open its writing input.
                    EventBus.getDefault().post(new QuestionHolder(question));

                }
            }
        });
        pictureImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isSubmitted()) {
                    ToastUtils.showShortToast("任务已提交，不能再更改答案");
                    return;
                }
                selectImage();
                // The event is posted as soon as the picker dialog is built, before any image has
                // come back.
                EventBus.getDefault().post(new QuestionHolder(question));

            }
        });
    }

    /*添加答案项*/
    private void addImageAnswer(final String path, LinearLayout linearLayout) {
        // Inflated with a null root, so the tile is attached only by addView with LinearLayout's
        // default params.
        final View answer = inflate(activity, R.layout.item_modul_student_task_subjective_answer, null);
        linearLayout.addView(answer);
        ImageView answerImg = (ImageView) answer.findViewById(R.id.imageView_answer);
        ImageView deleteImg = (ImageView) answer.findViewById(R.id.delete_answer);
        // Graded answers are read-only, so the delete icon is always hidden here.
        deleteImg.setVisibility(View.GONE);
        // Only paths containing "http" are loaded; any other path leaves the image view as the
        // layout draws it.
        if (path.contains("http")) {
            ImageLoader.load(activity, answerImg, path, R.drawable.default_img);
        }

        answerImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageData> imgPaths = new ArrayList<>();
                ImageData data = new ImageData();
                // For a non-http path the ImageData gets neither url nor bigUri, so the viewer
                // receives an empty entry.
                if (path.contains("http")) {
                    data.setUrl(path);
                }
                imgPaths.add(data);
                photosDialog = new PhotosDialog(activity, imgPaths, 1);
                photosDialog.showPhotos(0);
            }
        });

    }

    /**
     * 添加答案
     */
    private void addAnswerView(final String imagePath, LinearLayout linearLayout, boolean isMySelf) {
        linearLayout.setVisibility(View.VISIBLE);
        // The order of checks matters: empty or placeholder text first, then audio by extension,
        // then own image, then reference answer. For the student's own answer the label is the
        // "not answered" text in the wrong color; for the reference answer it is the "none" text
        // in the main color.
        if (TextUtils.isEmpty(imagePath) || "未作答".equals(imagePath)) {
            TextView tv = new TextView(activity);
            if (isMySelf) {
                tv.setTextColor(getResources().getColor(R.color.wrong_color));
                tv.setText("未作答");
            } else {
                tv.setTextColor(getResources().getColor(R.color.maincolor));
                tv.setText("无");
            }

            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            linearLayout.addView(tv);
        } else if (imagePath.endsWith(".mp3") || imagePath.endsWith(".wav")) {
            Mp3Player mp3Player = new Mp3Player(activity) {
                @Override
                public void delete() {
                    super.delete();
                }
            };
            // false is the same deletable flag addVoiceAnswer takes, so graded audio shows no
            // delete control.
            mp3Player.init(imagePath, false);
            linearLayout.addView(mp3Player);
        } else if (isMySelf) {
            addAnswers(imagePath, linearLayout, isMySelf);
        } else //显示url相关
            if (question.getAnswer().contains("http:") && (question.getAnswer().contains("jpg") || question.getAnswer().contains("png"))) {
                addAnswers(imagePath, linearLayout, isMySelf);
            } else {
                TextView tv = new TextView(activity);
                tv.setText(question.getAnswer());
                tv.setTextColor(activity.getResources().getColor(R.color.maincolor));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                linearLayout.addView(tv);
            }
    }

    private void addAnswers(String imagePath, LinearLayout linearLayout, boolean isMySelf) {

        if (isMySelf) {
            //自己答案
            addImageAnswer(imagePath, linearLayout);
        } else {
            // For the reference answer, imagePath is ignored and every entry of getAnswerList
            // becomes a tile in one horizontal row.
            List<String> mAllAnswer = question.getAnswerList();
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (final String s : mAllAnswer) {
                addImageAnswer(s, linearLayout);
            }
        }
    }


    /**
     * 含有主观答案的处理过程
     */
    private void showSubjectiveAnswers(boolean canDelete) {
        // Bad paths are collected and removed after the loop, because removing from the list
        // during the for-each would throw ConcurrentModificationException.
        List<String> needRemove = new ArrayList<>();
        for (final String path : question.getDoingAnswers().getSubjectiveAnswerPath()) {

            String url = null;
            final File file = new File(path);
            // Each stored path falls into one case: an http path is used as is; an existing
            // non-empty local file uses its absolute path; an empty or missing file is dropped
            // from the list and gets no view.
            if (path.contains("http")) {
                url = path;
            } else if (file.exists()) {

                if (file.length() == 0) {
                    needRemove.add(path);
                    continue;
                } else {
                    url = file.getAbsolutePath();
                }
            } else {
                needRemove.add(path);
                continue;

            }

            // Audio is handed to addVoiceAnswer, which adds its own view and runs
            // updateAnswerState.
            if (path.endsWith(".mp3") || path.endsWith(".wav")) {
                addVoiceAnswer(url, canDelete);
            } else {
                optionLayout.setVisibility(View.VISIBLE);
                final View answerView = inflate(activity, R.layout.item_modul_student_task_subjective_answer, null);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A 10px right margin separates the image tiles in the row.
                lp.setMargins(0, 0, 10, 0);
                answerView.setLayoutParams(lp);
                optionLayout.addView(answerView);

                ImageView answerImg = (ImageView) answerView.findViewById(R.id.imageView_answer);
                ImageView deleteImg = (ImageView) answerView.findViewById(R.id.delete_answer);
                if (!canDelete) {
                    deleteImg.setVisibility(View.GONE);
                }

                if (path.contains("http")) {
                    ImageLoader.load(activity, answerImg, url, R.drawable.default_img);
                } else {
                    ImageLoader.loadFromFile(activity, file, answerImg, R.drawable.default_img);
                }
                deleteImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionLayout.removeView(answerView);
                        // The path is removed together with its tile, so the list and
                        // optionLayout's children stay in step.
                        question.getDoingAnswers().getSubjectiveAnswerPath().remove(path);

                        updateAnswerState(false);
                    }
                });
                answerImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<ImageData> imgPaths = new ArrayList<>();
                        ImageData data = new ImageData();
                        if (path.contains("http")) {
                            data.setUrl(path);
                        } else {
                            data.setBigUri(file.getAbsolutePath());
                        }
                        imgPaths.add(data);
                        photosDialog = new PhotosDialog(activity, imgPaths, 1);
                        photosDialog.showPhotos(0);
                    }
                });

                // Runs once per image tile, so the selected-question bookkeeping and bottom bar
                // are refreshed after each one.
                updateAnswerState(true);

            }


        }
        question.getDoingAnswers().getSubjectiveAnswerPath().removeAll(needRemove);
    }

    /**
     * 根据局部变量控制已选试题的范围
     */
    private void updateSelectedQuestions(boolean isSelected, ResQuestionListBean question) {
        // On deselect only the first entry with a matching questionId is removed; the break also
        // ends the for-each before it can throw ConcurrentModificationException on the changed
        // list.
        if (!isSelected) {
            for (ResQuestionListBean question1 : QuestionUtils.selectedQuestions) {
                if (question1.getQuestionId().equals(question.getQuestionId())) {
                    QuestionUtils.selectedQuestions.remove(question1);
                    break;
                }
            }
        } else {
            QuestionUtils.addSelectedQuestion(question);
        }

        // The full selected list is broadcast after either branch, even when nothing matched.
        EventBus.getDefault().post(new QuestionListHolder(QuestionUtils.selectedQuestions));

    }

    /**
     * Decides the bar in cases. If not editable, the bar is hidden. If there are no answers, every
     * button allowed by the answer type is shown. With three or more children, or an Mp3Player
     * first, all buttons are hidden. Otherwise (one or two images) voice is hidden and picture or
     * write follow the type. Example: two images with type "B001B002" leave only the picture
     * button. needUpdate is not read.
     */
    private void updateBottomLayout(boolean needUpdate) {


        // Called from updateAnswerState after it has already set bottomLayout's visibility; the
        // full and audio branches below only hide buttons and leave that visibility as set.
        if (!isSubmitted()) {
            bottomLayout.setVisibility(View.GONE);
        } else {

            if (optionLayout.getChildCount() == 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                String type = taskDetail.getAnswerType();

                if (!TextUtils.isEmpty(type) && type.contains("B001")) {
                    voiceImg.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(type) && type.contains("B002")) {
                    pictureImg.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(type) && type.contains("B003")) {
                    writeImg.setVisibility(View.VISIBLE);
                }
            } else if (optionLayout.getChildCount() >= 3) {
                pictureImg.setVisibility(View.GONE);
                voiceImg.setVisibility(View.GONE);
                writeImg.setVisibility(View.GONE);
            } else if (optionLayout.getChildAt(0) != null && optionLayout.getChildAt(0) instanceof Mp3Player) {
                pictureImg.setVisibility(View.GONE);
                voiceImg.setVisibility(View.GONE);
                writeImg.setVisibility(View.GONE);


            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                voiceImg.setVisibility(View.GONE);
                String type = taskDetail.getAnswerType();

                if (!TextUtils.isEmpty(type) && type.contains("B002")) {
                    pictureImg.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(type) && type.contains("B003")) {
                    writeImg.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /*学生状态为003时返回true，此时还可以修改答案*/
    private boolean isSubmitted() {
        // The constant-first equals returns false for a null status instead of throwing.
        return "003".equals(taskDetail.getStudentStatus());
    }

    private void showScore() {
        // Scores are compared as exact doubles. With a total of 5: a score of 5 shows the
        // "correct" label, 2 shows the "half right" label, and 0 shows "wrong" unless the status
        // is "009", which shows the pending label with no score.
        double studentScore = question.getStudentScore();
        double totalScore = question.getScoreTotal();

        if (0 == studentScore) {
            if (!"009".equals(taskDetail.getStudentStatus())) {
                //错误
                studentScoreRightText.setText(String.format("得分%s", Utils.getScoreString((float) studentScore)));
                studentScoreLeftText.setText("错误");
                studentScoreLeftText.setTextColor(activity.getResources().getColor(R.color.wrong_color));
            } else {
                studentScoreRightText.setText("");
                studentScoreLeftText.setText("待批阅");
                studentScoreLeftText.setTextColor(activity.getResources().getColor(R.color.modul_class_task_answer_card_no_correct_textcolor));
            }
        } else if (studentScore == totalScore) {
            //正确
            studentScoreLeftText.setText("正确");
            studentScoreLeftText.setTextColor(activity.getResources().getColor(R.color.maincolor));
            studentScoreRightText.setText(String.format(Locale.getDefault(), "得分%s", Utils.getScoreString((float) totalScore)));

        } else {
            //半对
            studentScoreLeftText.setText("半对");
            studentScoreLeftText.setTextColor(activity.getResources().getColor(R.color.modul_main_yellow));
            studentScoreRightText.setText(String.format("得分%s", Utils.getScoreString((float) studentScore)));
        }

        // The student's answer is drawn first with isMySelf true, then the reference answer with
        // false, each into its own row.
        addAnswerView(question.getStudentAnswer(), answerMineLayout, true);
        addAnswerView(question.getAnswer(), answerRightLayout, false);

    }

    /**
     * 更新bottomLayout的可见性和局部变量的更新
     */
    private void updateAnswerState(boolean addAnswer) {
        // A removal changes the layout only once the last answer is gone: the bar returns, the
        // empty row hides, and the question leaves the selected list.
        if (!addAnswer) {
            if (optionLayout.getChildCount() == 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                optionLayout.setVisibility(View.GONE);
                updateSelectedQuestions(false, question);
            }
        } else {
            // An addition hides the bar once three answers exist or a recording is first, and
            // always marks the question as selected; updateBottomLayout then refines which buttons
            // show.
            if (optionLayout.getChildCount() >= 3) {
                bottomLayout.setVisibility(View.GONE);

            } else if (optionLayout.getChildAt(0) instanceof Mp3Player) {
                bottomLayout.setVisibility(View.GONE);

            }

            updateSelectedQuestions(true, question);
        }
        updateBottomLayout(false);
    }

    /**
     * 同步服务端答案
     */
    private void syncUrlAnswer() {
        // Copies the server-side student answer into url, then merges it into the local path list.
        // The contains check keeps repeated setData calls from adding it twice; a null list is
        // replaced by a new one-element list.
        question.setUrl(question.getStudentAnswer());

        if (!TextUtils.isEmpty(question.getUrl())) {
            List<String> urls = new ArrayList<>();
            urls.add(question.getUrl());
            if (question.getDoingAnswers().getSubjectiveAnswerPath() == null) {
                question.getDoingAnswers().setSubjectiveAnswerPath(urls);
            } else {
                List<String> localpath = question.getDoingAnswers().getSubjectiveAnswerPath();
                if (!localpath.contains(question.getUrl())) {
                    localpath.add(question.getUrl());
                }
            }
        }
    }

    private void startRecord() {
        recordDialog = new RecordDialog(activity);
        recordDialog.setOnUseListener(new RecordControlView.OnUseListener() {
            @Override
            public void onCloseNoUse() {
            }

            @Override
            public void onUse(String audioPath, String audioTime) {
                recordDialog.dismiss();
                // The path is stored before the player is added because addVoiceAnswer does not
                // record the path itself.
                question.getDoingAnswers().getSubjectiveAnswerPath().add(audioPath);
                addVoiceAnswer(audioPath, true);
            }
        });
        recordDialog.show();
    }

    //处理图片相关,回调对界面进行操作
    private void selectImage() {
        // Both result callbacks, single file or list, end in addImages, so cap and validity checks
        // apply to each pick.
        cropDialog = new SelectImgWithCropDialog(activity, null, true, false) {
            @Override
            public void getResult(File file) {
                super.getResult(file);
                List<File> cropImgs = new ArrayList<>();
                cropImgs.add(file);
                addImages(cropImgs);
            }

            @Override
            public void getResult(List<File> cropImgs) {
                super.getResult(cropImgs);
                addImages(cropImgs);

            }
        };
    }

    protected <T extends View> T findChildView(@IdRes int id) {
        // Unchecked cast: a view of another type at the id fails with ClassCastException where the
        // result is assigned.
        return (T) (rootView.findViewById(id));
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The host activity must forward its results here; results before the picture button has
        // been used are ignored.
        if (cropDialog != null) {
            cropDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    //设置数据
    public void setData(ResQuestionListBean question, final StudentTaskDetailBean taskDetail) {
        // Entry point; it can be called again to rebind the card, so the three rows are cleared
        // below to avoid showing duplicate views.
        this.question = question;
        this.taskDetail = taskDetail;

        itemNumText.setText(String.format("%s、", question.getQuestionNum()));
        typeText.setText(question.getQuestionFilterTypeName());
        scoreText.setText(String.format("（本题%s分）", question.getScoreTotal()));
        optionLayout.removeAllViews();
        answerRightLayout.removeAllViews();
        answerMineLayout.removeAllViews();

        // When results are visible, only the score row and answer comparison show; the editing row
        // and bar stay hidden.
        if (QuestionUtils.isResultVisible(taskDetail)) {
            //布局初始化
            optionLayout.setVisibility(View.GONE);
            studentScoreRightText.setVisibility(View.VISIBLE);
            studentScoreLeftText.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            /*显示成绩*/
            showScore();

        } else {
            //避免出现同步没加入自己答案
            if (question.getDoingAnswers() == null) {
                // Builds a doingAnswers entry when none exists, seeded with the stored url so a
                // server answer is not lost. When url is empty, the path list stays unset.
                QustionsAnswers tmpQuestion = new QustionsAnswers();
                tmpQuestion.setFilterType(question.getFilterType());
                tmpQuestion.setQuestionId(question.getQuestionId());
                if (!TextUtils.isEmpty(question.getUrl())) {
                    List<String> tmpStrs = new ArrayList<>();
                    tmpStrs.add(question.getUrl());
                    tmpQuestion.setSubjectiveAnswerPath(tmpStrs);
                }
                this.question.setDoingAnswers(tmpQuestion);
            }

            //添加自己答案
            if (!isSubmitted()) {
                // Runs only when the status is not "003", so a read-only card still shows the
                // server copy of the student's answer.
                syncUrlAnswer();
            }
            /*显示bottom*/
            updateBottomVisibility(taskDetail);
            /*显示答案*/
            showSubjectiveAnswers(isSubmitted());
        }
    }

    //提交前 有多少答案的底部显示
    public void updateBottomVisibility(StudentTaskDetailBean taskDetail) {
        // Can only switch buttons on; buttons already visible from an earlier call stay visible.
        if (!isSubmitted()) {
            bottomLayout.setVisibility(GONE);
        } else {
            String ansTypeDet = taskDetail.getAnswerType();
            if (TextUtils.isEmpty(ansTypeDet)) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                if (ansTypeDet.contains("B001")) {
                    voiceImg.setVisibility(View.VISIBLE);
                }
                if (ansTypeDet.contains("B002")) {
                    pictureImg.setVisibility(View.VISIBLE);

                }
                if (ansTypeDet.contains("B003")) {
                    writeImg.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    public void addImageFile(String path) {
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        addImages(files);
    }

    /*加入语音答案*/
    public void addVoiceAnswer(String path, boolean canDelete) {
        // Deleting the recording clears the entire path list, not just this path, then removes the
        // player and refreshes state.
        Mp3Player mp3Player = new Mp3Player(activity) {
            @Override
            public void delete() {
                super.delete();
                optionLayout.removeView(this);
                question.getDoingAnswers().getSubjectiveAnswerPath().clear();
                updateAnswerState(false);
            }
        };
        // canDelete controls whether the player offers delete; showSubjectiveAnswers passes
        // isSubmitted() and startRecord passes true.
        mp3Player.init(path, canDelete);
        optionLayout.setVisibility(View.VISIBLE);
        optionLayout.addView(mp3Player);
        updateAnswerState(true);
    }

    public void addImages(List<File> cropImgs) {
        optionLayout.setVisibility(View.VISIBLE);
        for (final File file : cropImgs) {

            // Missing or zero-length files are skipped with a toast; later files in the batch are
            // still processed.
            if (!file.exists() || file.length() == 0) {
                Toast.makeText(activity, "图片解析失败，请重新上传图片", Toast.LENGTH_SHORT).show();
                continue;
            }
            // The cap is checked before each add. With two paths stored and three files picked,
            // the first is added, the second hits three, a toast shows and the loop stops. The
            // count includes audio paths too.
            if (question.getDoingAnswers().getSubjectiveAnswerPath() != null && question.getDoingAnswers().getSubjectiveAnswerPath().size() >= 3) {
                Toast.makeText(activity, "最多选择3张照片", Toast.LENGTH_LONG).show();
                break;
            }
            // The path is stored before the tile exists; delete removes it by the same absolute
            // path.
            question.getDoingAnswers().getSubjectiveAnswerPath().add(file.getAbsolutePath());

            final View answerView = inflate(activity, R.layout.item_modul_student_task_subjective_answer, null);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 10, 0);
            answerView.setLayoutParams(lp);
            optionLayout.setVisibility(View.VISIBLE);
            optionLayout.addView(answerView);

            ImageView answerImg = (ImageView) answerView.findViewById(R.id.imageView_answer);
            ImageView deleteImg = (ImageView) answerView.findViewById(R.id.delete_answer);

            ImageLoader.loadFromFile(activity, file, answerImg, R.drawable.default_img);
            deleteImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionLayout.removeView(answerView);
                    question.getDoingAnswers().getSubjectiveAnswerPath().remove(file.getAbsolutePath());
                    // Deleting a tile added here also posts a ClassDoneQuetionEvent with false,
                    // which tiles from showSubjectiveAnswers do not.
                    EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                    updateAnswerState(false);

                }
            });
            answerImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageData> imgPaths = new ArrayList<>();
                    ImageData data = new ImageData();

                    data.setBigUri(file.getAbsolutePath());
                    imgPaths.add(data);
                    photosDialog = new PhotosDialog(activity, imgPaths, 1);
                    photosDialog.showPhotos(0);
                }
            });

        }
        // Runs once after the whole batch, whether or not any file was added, so the question is
        // marked as selected either way.
        updateAnswerState(true);
    }

    /**
     * Implemented by the host to open its written-answer input when the write button is pressed.
     */
    public interface StudentTaskPracticeListener {
        public void onWriteAnswer();

    }

    public void setStudentTaskPracticeListener(StudentTaskPracticeListener listener) {
        this.practiceListener = listener;

    }
}
