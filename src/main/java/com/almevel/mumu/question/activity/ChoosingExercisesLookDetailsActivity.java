/*
 * Shows one question's details and the action bar for it: adding it to or removing it from the
 * shared basket, favoriting, sharing, deleting, starting an error correction, or marking a wrong
 * question. onCreate binds the views and then reads the intent extras. When showMyAnswer is set,
 * the student's wrong-answer record is fetched first and merged into the question bean by
 * fillWrongInfo, and the page is drawn only when that request ends; otherwise it is drawn at once.
 * Every action reads and changes the single `question` bean. Dialogs report back through
 * QuestionActionMsg events, which change the bean's flags and redraw the buttons. A finished error
 * correction is returned to the caller as RESULT_OK with the question id.
 */
package com.almevel.mumu.question.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.question.logic.QuestionActionHelper;
import com.almevel.mumu.question.view.GroupOperateDialog;
import com.almevel.mumu.question.view.ShareQuestionDialog;
import com.almevel.mumu_view.view.ExserciseBodyView;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.WrongQuestionInfos;
import com.almevel.mumu_view.wrong.modle.WrongStudyDate;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.WrongRemark;
import com.almevel.mumuclass.lib_common.event.QuestionActionMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_MUMU_QUESTION_EXERCISEDETAIL)
public class ChoosingExercisesLookDetailsActivity extends BaseViewActivity implements View.OnClickListener {
    TextView exerciseTypeTv;
    TextView selectTv;
    TextView collectTv;
    TextView startErrorTv;
    TextView subjectiveTv;
    /**
     * The bean shown on this page, taken from the "bean" extra; all handlers read and change this
     * same object, so flag changes made here show up on the next updateButtons call.
     */
    private ResQuestionListBean question;
    private RelativeLayout actionLayout;
    private TextView xcTv;
    private TextView shareTv, deleteTv;
    private ExserciseBodyView bodyView;
    /**
     * Picks the visible actions in updateActionsByFromType; values 132 and 133 also switch the
     * collect and share labels to their cancel wording. It defaults to 0, which matches no case
     * there.
     */
    private int fromType;
    private boolean showAdd;
    private boolean isEdit;
    private boolean fromCorrect;
    private boolean disShowBottom;
    private boolean showMark;
    private boolean showMyAnswer;
    private boolean isFromWrong;
    private String status;
    private boolean disShowUseTimes;
    /**
     * Becomes true only after the correction screen returns OK; from then on, back navigation
     * returns RESULT_OK with the question id, and the select button refuses to add the question to
     * the basket.
     */
    private boolean corrected = false;

    /**
     * Passes only the "bean" extra, so every other flag takes its default: fromType 0, no
     * wrong-answer loading, and the bottom bar shown.
     */
    public static void start(Context context, ResQuestionListBean bean) {
        Intent intent = new Intent(context, ChoosingExercisesLookDetailsActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    /**
     * Copies a wrong-answer record onto a question bean. Sources are joined with commas, the first
     * remark is used (or a placeholder remark with an empty id), and answers are written in a form
     * chosen by filter type. For the QT008 and QT006 types it instead recurses into each
     * sub-question, using the first record in the whole list whose questionId matches it.
     */
    private void fillWrongInfo(List<WrongQuestionInfos> wrongQuestionInfoses, WrongQuestionInfos qInfo, ResQuestionListBean question) {
        List<String> sources = qInfo.getSources();
        List<WrongQuestionInfos.BlankAnswerVOSBean> blankAnswerVOS = qInfo.getBlankAnswerVOS();
        // Joins the sources without a trailing comma, e.g. ["a","b","c"] gives "a,b,c"; an empty
        // list gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < StringUtils.getListSize(sources); i++) {
            stringBuilder.append(sources.get(i));
            if (i != StringUtils.getListSize(sources) - 1) {
                stringBuilder.append(",");
            }
        }
        question.setSource(stringBuilder.toString());
        if (StringUtils.isEmpty(qInfo.getRemarks())) {
            WrongRemark remark = new WrongRemark();
            remark.setId("");
            remark.setRemark("无");
            question.setRemakr(remark);
        } else {
            question.setRemakr(qInfo.getRemarks().get(0));
        }
        switch (question.getFilterType()) {
            case "QT001":
            case "QT002":
            case "QT004":
                // Each answer branch writes only when the record's questionId equals the bean's,
                // so a record for another question sets the source and remark but leaves the
                // answer untouched.
                if (question.getQuestionId().equals(qInfo.getQuestionId())) {

                    // An empty answer list clears any earlier answer text, but singleStatus keeps
                    // its previous value.
                    if (StringUtils.isEmpty(blankAnswerVOS)) {
                        question.setStudentAnswer("");
                    } else {
                        question.setStudentAnswer(blankAnswerVOS.get(0).getSingleAnswer());
                        question.setSingleStatus(blankAnswerVOS.get(0).getSingleStatus());
                    }
                }
                break;
            case "QT005":
            case "QT007":
                if (question.getQuestionId().equals(qInfo.getQuestionId())) {
                    if (StringUtils.isEmpty(blankAnswerVOS)) {
                        // For these two types the first answer is stored as the bean's url rather
                        // than as answer text.
                        question.setUrl("");
                    } else {
                        question.setUrl(blankAnswerVOS.get(0).getSingleAnswer());
                        question.setSingleStatus(blankAnswerVOS.get(0).getSingleStatus());
                    }
                }
                break;
            case "QT003":
                if (question.getQuestionId().equals(qInfo.getQuestionId())) {
                    if (StringUtils.isEmpty(blankAnswerVOS)) {
                        // Keeps one BlankAnswer per entry, in server order, each with its own
                        // status; an empty list stores null.
                        question.setStudentBlankAnswers(null);
                    } else {
                        List<ResQuestionListBean.BlankAnswer> answers = new ArrayList<>();
                        for (int j = 0; j < blankAnswerVOS.size(); j++) {
                            ResQuestionListBean.BlankAnswer answer = new ResQuestionListBean.BlankAnswer();
                            answer.setSingleAnswer(blankAnswerVOS.get(j).getSingleAnswer());
                            answer.setSingleStatus(blankAnswerVOS.get(j).getSingleStatus());
                            answers.add(answer);
                        }
                        question.setStudentBlankAnswers(answers);
                    }
                }
                break;
            case "QT009":
            case "QT010":
                if (question.getQuestionId().equals(qInfo.getQuestionId())) {
                    if (StringUtils.isEmpty(blankAnswerVOS)) {
                        question.setStudentAnswer("");
                    } else {
                        // Joins all answers with commas, e.g. "A" and "C" give "A,C"; unlike the
                        // other branches, no singleStatus is set here.
                        StringBuilder answerBuilder = new StringBuilder();
                        for (int j = 0; j < blankAnswerVOS.size(); j++) {
                            answerBuilder.append(blankAnswerVOS.get(j).getSingleAnswer());
                            if (blankAnswerVOS.size() - 1 != j) {
                                answerBuilder.append(",");
                            }
                        }
                        question.setStudentAnswer(answerBuilder.toString());
                    }
                }
                break;
            case "QT008":
            case "QT006":
                // The parent's own answer fields are not written here, only its source and remark.
                // Each sub-question takes source, remark and answer from its own matching record,
                // and a sub-question with no match is left unchanged.
                for (int i = 0; i < question.getSubQuestions().size(); i++) {
                    ResQuestionListBean subquestion = question.getSubQuestions().get(i);
                    for (WrongQuestionInfos qInfo2 : wrongQuestionInfoses) {
                        if (subquestion.getQuestionId().equals(qInfo2.getQuestionId())) {
                            fillWrongInfo(wrongQuestionInfoses, qInfo2, subquestion);
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must run before readIntentExtras, because refreshView and updateButtons use every field
     * assigned here.
     */
    private void bindViews() {
        actionLayout = (RelativeLayout) findViewById(R.id.selectAction_layout);
        xcTv = (TextView) findView(R.id.xc_tv);
        shareTv = (TextView) findViewById(R.id.shareTv);
        collectTv = (TextView) findViewById(R.id.collect_Tv);
        deleteTv = (TextView) findViewById(R.id.deleteTv);
        exerciseTypeTv = (TextView) findViewById(R.id.exercise_type_tv);
        subjectiveTv = (TextView) findViewById(R.id.tv_issubjective);
        selectTv = (TextView) findViewById(R.id.choosing_exercises_select);
        startErrorTv = (TextView) findViewById(R.id.start_error_tv);
        bodyView = (ExserciseBodyView) findView(R.id.exserciseBodyView);

        findView(R.id.start_error_tv).setOnClickListener(this);
        findView(R.id.choosing_exercises_select).setOnClickListener(this);
        findView(R.id.menu_back).setOnClickListener(this);
        shareTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        collectTv.setOnClickListener(this);
        xcTv.setOnClickListener(this);
    }

    /**
     * All flags must be read before the first draw. With showMyAnswer, drawing is left to
     * loadWrongDetail's onFinish, so the page stays empty until that request ends.
     */
    private void readIntentExtras() {
        question = (ResQuestionListBean) getIntent().getSerializableExtra("bean");
        fromType = getIntent().getIntExtra("fromType", 0);
        showAdd = getIntent().getBooleanExtra("showAdd", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        fromCorrect = getIntent().getBooleanExtra("fromCorrect", false);
        disShowBottom = getIntent().getBooleanExtra("disShowBottom", false);
        showMark = getIntent().getBooleanExtra("isShowMark", false);
        showMyAnswer = getIntent().getBooleanExtra("showMyAnswer", false);
        isFromWrong = getIntent().getBooleanExtra("isFromWrong", false);
        disShowUseTimes = getIntent().getBooleanExtra("disShowUseTimes", false);
        status = getIntent().getStringExtra("status");
        if (showMyAnswer) {
            //加载错题信息
            loadWrongDetail();
        } else {
            refreshView();
        }
    }

    /**
     * Zeroes scoreTotal and passes the display flags to bodyView before setQuestion, then hides
     * the body view's own type label and error-count button, because the header line below shows
     * that information.
     */
    private void showQuestionInfo() {
        question.setScoreTotal(0.0f);
        bodyView.setShowMyAnswer(showMyAnswer);
        bodyView.setIsfromWrong(isFromWrong);
        bodyView.setShowMark(showMark);
        bodyView.setQuestion(question, fromCorrect);
        bodyView.setShowAnaslysisDialog(false);
        bodyView.typeTv.setVisibility(View.GONE);
        bodyView.errorCountBtn.setVisibility(View.GONE);
        updateButtons();

        //题目类型 难度 使用次数
        String text;
        // Builds "type/difficulty" with "无" for an empty difficulty; e.g. type "X" with no
        // difficulty gives "X/无". When fromCorrect is set and a parent bean exists, the parent's
        // values replace the question's.
        if (disShowUseTimes) {
            text = String.format("%s/%s", question.getFilterTypeName(),
                            TextUtils.isEmpty(question.getDifficultyName()) ? "无" : question.getDifficultyName());
            if (question.getpBean() != null && fromCorrect) {
                text = String.format("%s/%s", question.getpBean().getFilterTypeName(),
                        TextUtils.isEmpty(question.getpBean().getDifficultyName()) ? "无" : question.getpBean().getDifficultyName());
            }
        } else {
            // Adds the use count inside a font tag; Html.fromHtml turns that tag into colored text
            // in the TextView.
            text = String.format("%s/%s/使用  <font color=\"#5BC9C1\">%s</font> 次", question.getFilterTypeName(),
                            TextUtils.isEmpty(question.getDifficultyName()) ? "无" : question.getDifficultyName(),
                            question.getUseTime());
            if (question.getpBean() != null && fromCorrect) {
                text = String.format("%s/%s/使用  <font color=\"#5BC9C1\">%s</font> 次", question.getpBean().getFilterTypeName(),
                        TextUtils.isEmpty(question.getpBean().getDifficultyName()) ? "无" : question.getpBean().getDifficultyName(),
                        question.getpBean().getUseTime());
            }
        }
        exerciseTypeTv.setText(Html.fromHtml(text));

    }

    /**
     * Order matters. updateActionsByFromType can make the correction button visible, and the later
     * updateButtons call hides it again for a question whose isCorrected is "1".
     */
    private void refreshView() {
        showQuestionInfo();
        updateActionsByFromType();
        updateButtons();
        //是否主观题
        if (!question.isNeedPictureAnswer()) {
            subjectiveTv.setVisibility(View.GONE);
        } else {
            subjectiveTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the question if it is already in the basket, otherwise adds it. Removal is refused
     * while editing if only one group is left. Adding is refused when the basket count is above
     * GROUP_TOTAL_COUNT, or when the current total plus this question's score is above
     * GROUP_TOTAL_SCORE; e.g. 480 + 30 = 510 is refused whenever the limit is below 510.
     */
    private void toggleBasket() {
        if (ExercisesGroupingUtils.getInstence().containsKey(question)) {
            if (isEdit && ExercisesGroupingUtils.getInstence().getBasketGroupCount() == 1) {
                // DialogUtil needs an Activity, so the inherited context is cast; this works
                // because the context is this activity.
                DialogUtil.show("提示", "已到最后一题，不能删除", "确定", (Activity) context);
                return;
            }
            ExercisesGroupingUtils.getInstence().removeFromBasket(question);
        } else {
            if (ExercisesGroupingUtils.getInstence().getBasketCount() > ExercisesGroupingUtils.GROUP_TOTAL_COUNT) {
                Toast.makeText(context, "题包数量不能超过100", Toast.LENGTH_SHORT).show();
                return;
            }
            if ((ExercisesGroupingUtils.getInstence().getTotalScorce() +
                    ExercisesGroupingUtils.getInstence().getBeanScore(question))> ExercisesGroupingUtils.GROUP_TOTAL_SCORE) {
                Toast.makeText(context, "题包总分数不能超过500", Toast.LENGTH_SHORT).show();
                return;
            }
            // The item's score is set before it joins the basket, so the basket totals include it.
            ExercisesGroupingUtils.getInstence().setItemScore(question);
            ExercisesGroupingUtils.getInstence().addToBasket(question);
        }
        updateButtons();
    }

    /**
     * A one-element list reused by the collect, share and delete dialogs; event handling hands it
     * back through setCheckedList so the event carries the same selection.
     */
    private List<ResQuestionListBean> checkedList = new ArrayList<>();

    /**
     * "001" is the favorited flag, as the event handler sets it. An already favorited question
     * opens the group dialog in mode 5, and any other question is favorited directly through
     * QuestionActionHelper.
     */
    private void collectQuestion() {
        checkedList.clear();
        checkedList.add(question);
        if (question != null && "001".equals(question.getFavoriteFlag())) {
            GroupOperateDialog dialog = new GroupOperateDialog(this, 5);
            dialog.setQuestions(checkedList);
            dialog.show();
        } else {
            QuestionActionHelper.toggleFavorite(this, question, true);
        }
    }

    /**
     * An empty shareType opens the share dialog; any other value opens the group dialog in mode 3,
     * which works on checkedList.
     */
    private void shareQuestion() {
        checkedList.clear();
        checkedList.add(question);
        if (TextUtils.isEmpty(question.getShareType())) {
            ShareQuestionDialog dialog = new ShareQuestionDialog(this, question);
            dialog.show();
        } else {
            GroupOperateDialog dialog = new GroupOperateDialog(this, 3);
            dialog.setQuestions(checkedList);
            dialog.show();
        }
    }

    /**
     * Sends the student id, the question and its sub-question ids, and the study year and period.
     * These come from WrongQuestionManager when it has a date, else from saved settings. On
     * success the mark button is hidden and the manager is flagged as loaded.
     */
    private void markWrongQuestion() {
        Map<String, String> params = new HashMap<>();
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        params.put("questionId", question.getQuestionId());
        params.put("smallQuestionId", getSubQuestionIds());
        WrongStudyDate date = WrongQuestionManager.getInstance().getStudyDate();
        if (date != null) {
            params.put("studyYear", date.getStudyYear());
            params.put("studyPeriod", date.getStudyPeriod());
        } else {
            params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        }
        HttpClient.studentChangeWrongQuestionStatus(params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                ToastUtils.makeText("标记成功", ChoosingExercisesLookDetailsActivity.this);
                xcTv.setVisibility(View.GONE);
                WrongQuestionManager.getInstance().setLoaded(true);
            }
        });
    }

    /**
     * Returns an empty string for a non-complex question; otherwise joins the sub-question ids,
     * e.g. 11 and 12 give "11,12".
     */
    private String getSubQuestionIds() {
        StringBuilder stringBuilder = new StringBuilder();
        String subQuestionIds = "";
        if (question.isComlex()) {
            int listSize = StringUtils.getListSize(question.getSubQuestions());
            for (int i = 0; i < listSize; i++) {
                stringBuilder.append(question.getSubQuestions().get(i).getQuestionId());
                if (i != listSize - 1) {
                    stringBuilder.append(",");
                }
            }
            subQuestionIds = stringBuilder.toString();
        }
        return subQuestionIds;
    }

    /**
     * Fetches this student's wrong-answer records for the question, filtered by the "status" extra
     * and the same study year and period rule as markWrongQuestion, with a loading dialog passed
     * to the listener.
     */
    private void loadWrongDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        params.put("questionId", question.getQuestionId());
        params.put("status", status);
        WrongStudyDate date = WrongQuestionManager.getInstance().getStudyDate();
        if (date != null) {
            params.put("studyYear", date.getStudyYear());
            params.put("studyPeriod", date.getStudyPeriod());
        } else {
            params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
            params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        }
        HttpClient.getWrongQuesitonDetail(params, new PostListenner(this, Loading.show(null, this, "加载中")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<WrongQuestionInfos> wrongQuestionInfoses = JsonUtils.listFromJson(responseResult.getResult(), WrongQuestionInfos.class);
                if (!StringUtils.isEmpty(wrongQuestionInfoses)) {
                    // Only the first record is applied to the top-level question; the full list is
                    // passed so sub-questions can find their own records.
                    WrongQuestionInfos qInfo = wrongQuestionInfoses.get(0);
                    fillWrongInfo(wrongQuestionInfoses, qInfo, question);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // The page's first draw happens here, so the question is shown once the request
                // ends, with merged data only if code2000 ran first.
                refreshView();
            }
        });
    }

    /**
     * Syncs the bar with the current flags. It is called after every change to the basket,
     * favorite, share or correction state.
     */
    private void updateButtons() {
        // Hides the whole bar in correction or no-bottom mode. The mark button is shown only when
        // showMark is set and the question is not complex, and it is never hidden here, only after
        // a successful mark.
        if (fromCorrect || disShowBottom) {
            actionLayout.setVisibility(View.GONE);
            //是否标记
            if (showMark && !question.isComlex()) {
                xcTv.setVisibility(View.VISIBLE);
            }
        } else {
            actionLayout.setVisibility(View.VISIBLE);
            // Without a basket list the select button keeps its current visibility and text.
            if (ExercisesGroupingUtils.getInstence().getBasketList() != null) {
                //添加的
                if (showAdd) {
                    selectTv.setVisibility(View.GONE);
                } else {
                    //已纠错的不能选
                    if ("1".equals(question.getIsCorrected())) {
                        selectTv.setVisibility(View.GONE);
                        startErrorTv.setVisibility(View.GONE);
                    } else {
                        selectTv.setVisibility(View.VISIBLE);
                    }
                    if (ExercisesGroupingUtils.getInstence().containsKey(question)) {
                        selectTv.setText("移除");
                        selectTv.setBackgroundResource(R.drawable.shape_question_delete_yellow);
                    } else {
                        selectTv.setText("选入");
                        selectTv.setBackgroundResource(R.drawable.shape_question_jion_blue);
                    }
                }
            }
            if (!"001".equals(question.getFavoriteFlag())) {
                collectTv.setText("收藏");
                // setCompoundDrawables draws nothing unless the drawable has bounds, so its
                // minimum size is set first; the same pattern repeats for every icon below.
                Drawable drawable = getResources().getDrawable(R.drawable.icon_flow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collectTv.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_res_qxsc);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collectTv.setCompoundDrawables(null, drawable, null, null);
                // With fromType 132 the favorited label becomes the cancel-favorite text; other
                // values show the already-favorited label.
                if (fromType == 132) {
                    collectTv.setText("取消收藏");
                } else {
                    collectTv.setText("已收藏");
                }
            }
            if (TextUtils.isEmpty(question.getShareType())) {
                shareTv.setText("分享");
                Drawable drawable = getResources().getDrawable(R.drawable.icon_share);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                shareTv.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_shareed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                shareTv.setCompoundDrawables(null, drawable, null, null);
                // With fromType 133 the shared label becomes the cancel-share text; other values
                // show the already-shared label.
                if (fromType == 133) {
                    shareTv.setText("取消分享");
                } else {
                    shareTv.setText("已分享");
                }
            }
        }
    }

    /**
     * Sets which of the collect, correction, share and delete buttons are visible for the
     * fromType; any value other than 129 to 133 leaves them as the layout defines.
     */
    public void updateActionsByFromType() {
        switch (fromType) {
            case 129:
                collectTv.setVisibility(View.VISIBLE);
                // The correction button appears only when the source is "2" and sharedInfo is
                // null; for 130 it is also hidden while editing.
                if ("2".equals(question.getSource()) && question.getSharedInfo() == null) {
                    startErrorTv.setVisibility(View.VISIBLE);
                } else {
                    startErrorTv.setVisibility(View.GONE);
                }
                shareTv.setVisibility(View.GONE);
                deleteTv.setVisibility(View.GONE);
                break;
            case 130:
                collectTv.setVisibility(View.GONE);
                //来源为2且没有分享过
                if ("2".equals(question.getSource()) && question.getSharedInfo() == null) {
                    //是编辑状态 不能纠错
                    if (isEdit) {
                        startErrorTv.setVisibility(View.GONE);
                    } else {
                        startErrorTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    startErrorTv.setVisibility(View.GONE);
                }
                shareTv.setVisibility(View.GONE);
                deleteTv.setVisibility(View.GONE);
                break;
            case 131:
                collectTv.setVisibility(View.GONE);
                startErrorTv.setVisibility(View.GONE);
                shareTv.setVisibility(View.VISIBLE);
                deleteTv.setVisibility(View.VISIBLE);
                break;
            case 132:
                collectTv.setVisibility(View.VISIBLE);
                startErrorTv.setVisibility(View.GONE);
                shareTv.setVisibility(View.GONE);
                deleteTv.setVisibility(View.GONE);
                break;
            case 133:
                collectTv.setVisibility(View.GONE);
                startErrorTv.setVisibility(View.GONE);
                shareTv.setVisibility(View.VISIBLE);
                deleteTv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Opens the group dialog in mode 0 for this question; a QUESITON_DEL event then closes this
     * screen.
     */
    public void deleteQuestion() {
        checkedList.clear();
        checkedList.add(question);
        GroupOperateDialog groupOperateDialog = new GroupOperateDialog(this, 0);
        groupOperateDialog.setQuestions(checkedList);
        groupOperateDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 513 is the request code used by onClick for the correction screen. On OK the question is
        // marked as corrected and removed from the basket, and the screen returns its id at once.
        if (requestCode == 513 && resultCode == Activity.RESULT_OK) {
            corrected = true;
            question.setIsCorrected("1");
            ExercisesGroupingUtils.getInstence().removeFromBasket(question);
            startErrorTv.setVisibility(View.GONE);
            updateButtons();
            Intent intent = new Intent();
            intent.putExtra("questionId", question.getId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The base class is not called; the result is set only when a correction happened, then the
     * screen finishes.
     */
    @Override
    public void onBackPressed() {
        if (corrected) {
            Intent intent = new Intent();
            intent.putExtra("questionId", question.getId());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_error_tv) {
            Intent intent = new Intent(context, TeaErrorCorrectionActivity.class);
            intent.putExtra("questionId", question.getId());
            startActivityForResult(intent, 513);
        } else if (id == R.id.choosing_exercises_select) {
            // After a correction on this screen, adding the question is refused with a toast, even
            // though toggleBasket could otherwise remove or add it.
            if (corrected) {
                Toast.makeText(context, "该题存在错误，无法添加到试题篮", Toast.LENGTH_SHORT).show();
            } else {
                toggleBasket();
            }
        } else if (id == R.id.menu_back) {
            if (corrected) {
                Intent intent = new Intent();
                intent.putExtra("questionId", question.getId());
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (id == R.id.shareTv) {
            shareQuestion();
        } else if (id == R.id.deleteTv) {
            deleteQuestion();
        }
        else if (id == R.id.collect_Tv) {
            // The current user's uid is compared with the question's creator, so users cannot
            // favorite their own shared question. Questions whose isCorrected is "1" also cannot
            // be favorited.
            if (GlobalVariable.getInstance().getUser().getUid().equals(question.getCreator())) {
                DialogUtil.show("提示", "该习题来自于您的分享，无需再次收藏。", "确定", this);
            } else if ("1".equals(question.getIsCorrected())) {
               DialogUtil.show("提示", "本题目为无效题目，不能收藏！", "确定", this);
            } else {
                collectQuestion();
            }
        } else if (id == R.id.xc_tv) {
            markWrongQuestion();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosing_exercises_look_details);
        setTitle("题目详情");
        // Registered before any dialog can post a QuestionActionMsg; onDestroy unregisters, so
        // events stop once this screen is gone.
        EventBus.getDefault().register(this);
        bindViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionActionMsg event) {
        // Success messages update the bean's favorite or share flag to match the action.
        // QUESITON_UNSHARE_2 clears the share type without a toast, and a delete closes the
        // screen.
        switch (event.type) {
            case QuestionActionMsg.QUESITON_DEL:
                ToastUtils.makeText("题目删除成功", this);
                finish();
                break;
            case QuestionActionMsg.QUESITON_SHARE:
                ToastUtils.makeText("分享题目成功", this);
                break;
            case QuestionActionMsg.QUESITON_COLLECT:
                ToastUtils.makeText("收藏题目成功", this);
                question.setFavoriteFlag("001");
                break;
            case QuestionActionMsg.QUESITON_UNSHARE:
                ToastUtils.makeText("取消分享题目成功", this);
                question.setShareType("");
                break;
            case QuestionActionMsg.QUESITON_UNCOLLECT:
                ToastUtils.makeText("取消收藏题目成功", this);
                question.setFavoriteFlag("002");
                break;
            case QuestionActionMsg.QUESITON_UNSHARE_2:
                question.setShareType("");
                break;
        }
        // Gives this screen's selection to the event and then redraws, so labels follow the new
        // flags.
        event.setCheckedList(checkedList);
        updateButtons();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws when the user returns from another screen, since the basket or the flags may
        // have changed there. A NullPointerException is printed instead of crashing the screen.
        try {
            updateButtons();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
