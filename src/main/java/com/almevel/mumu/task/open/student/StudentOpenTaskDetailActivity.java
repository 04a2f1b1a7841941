/*
 * Shows a student's detail page for an open-ended task. onCreate reads the task model from the
 * launching intent and requests the details for the current user and task. When the reply arrives,
 * updateViewState decides which panels to show, then fills the header, the question and answer
 * content blocks and the teacher's comment. The shared details field stays null until that reply,
 * so every display method depends on a successful load first. The content getters read either the
 * task's own content or the student's answer, as chosen by the showingAnswer flag that
 * bindContentLayouts sets before filling each block.
 */
package com.almevel.mumu.task.open.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.almevel.template.R;
import com.almevel.mumu.task.open.OpenTaskContentLayout;
import com.almevel.mumu.task.open.adapter.VoiceListAdapter;
import com.almevel.mumu_view.view.Mp3PlayerNoSeek;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.OpenTaskResUrlBean;
import com.almevel.mumuclass.lib_common.entity.OpenTaskStudentDetailsBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.entity.TeacherCommentBean;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.lenvomdm.LenovoMdm;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.mumuclass.lib_common.view.NineGridMax3Layout;
import com.almevel.mumuclass.lib_common.view.RatingBar;
import com.almevel.mumuclass.lib_common.view.ShareDialog;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_RES_MUMU_TASK_STUDENT_OPEN)
public class StudentOpenTaskDetailActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Arrives under the "task" extra. Its publish time and isStudentDo are overwritten from the
     * fetched details, and loadDetail sends nothing while it is null.
     */
    private TaskStudentModel taskModel;

    ScrollView detailsScroll;
    TextView titleText;
    TextView overTimeText;
    TextView answerTypeText;
    TextView answerEmptyText;//未答

    OpenTaskContentLayout questionLayout;
    OpenTaskContentLayout answerLayout;

    RelativeLayout workLayout;
    TextView workButton;

    LinearLayout answerGroupLayout;

    /**
     * Parsed server reply. It stays null until the first successful load, and every show and get
     * helper dereferences it.
     */
    private OpenTaskStudentDetailsBean details;

    LinearLayout commentLayout;
    RatingBar commentStar;
    TextView memoText;
    private VoiceListAdapter voiceAdapter;
    EbagGridView voiceList;
    NineGridMax3Layout imageLayout;
    LinearLayout topLayout;

    /**
     * Chooses the source the get helpers read: false for the task's own content, true for
     * details.getStudentOpenAnswer(). bindContentLayouts sets it immediately before each block is
     * filled.
     */
    private boolean showingAnswer;

    /**
     * 初始化控件
     */
    private void initViews() {
        // findView looks ids up in the inflated layout, so this must run after setContentView;
        // onCreate calls it before the task model is read.
        titleText = (TextView) findView(R.id.open_task_title_tv);
        overTimeText = (TextView) findView(R.id.open_task_over_time_tv);
        answerTypeText = (TextView) findView(R.id.open_task_answer_type_tv);
        answerEmptyText = (TextView) findView(R.id.open_task_answer_empty_tv);

        detailsScroll = (ScrollView) findViewById(R.id.open_task_details_layout);//整个scroll
        workLayout = (RelativeLayout) findView(R.id.stu_open_task_to_work_layout);//去作答按钮的layout
        workButton = (TextView) findViewById(R.id.stu_open_task_to_work_btn);//去作答按钮
        answerGroupLayout = (LinearLayout) findView(R.id.open_task_answer_group_content_layout);//不同的答案和评价

        topLayout = (LinearLayout) findView(R.id.open_task_top_layout);//scroll中的头部
        questionLayout = (OpenTaskContentLayout) findView(R.id.open_task_question_content_layout);//作业内容补充说明
        answerLayout = (OpenTaskContentLayout) findView(R.id.open_task_answer_content_layout);//答案内容补充说明
        // Both the row and the button inside it open the answer screen. updateViewState removes
        // these listeners when the submission deadline has passed.
        workLayout.setOnClickListener(this);
        workButton.setOnClickListener(this);
        //初始化老师评价
        initCommentViews();
    }

    /**
     * @param context
     * @param model   任务数据
     */
    public static void start(Context context, TaskStudentModel model) {
        // The model travels as a Serializable extra under "task", the same key onCreate reads
        // back.
        Intent intent = new Intent(context, StudentOpenTaskDetailActivity.class);
        intent.putExtra("task", model);
        context.startActivity(intent);
    }

    /**
     * 获取任务详情
     */
    private void loadDetail(boolean needLoading) {
        // loading stays null; only when needLoading is true is an indicator created with
        // Loading.show and handed to the listener.
        Loading loading = null;
        // Without a task model no request is made and the page keeps its inflated state.
        if (taskModel != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
            params.put("taskId", taskModel.getTaskId());
            HttpClient.getStudentOpenTaskDetail(this, params, new PostListenner(this, needLoading ? Loading
                    .show(loading, this, "正在加载") : loading) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    LogUtil.d("opentask", result.getResult());
                    // Only the success callback stores the details and refreshes the page; other
                    // result codes leave the views untouched.
                    details = JsonUtils.objectFromJson(result.getResult(), OpenTaskStudentDetailsBean.class);
                    // Copies the publish time into the shared model, which is later handed to the
                    // answer screen.
                    taskModel.setPublishTime(details.getPublishTime());
                    updateViewState();
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * 初始化老师评价
     */
    private void initCommentViews() {
        commentLayout = (LinearLayout) findView(R.id.open_task_answer_comment_layout);//老师评价
        commentStar = (RatingBar) findView(R.id.home_work_comment_star);//星级
        memoText = (TextView) findView(R.id.memo_text);//评价文字
        imageLayout = (NineGridMax3Layout) findView(R.id.img_layout);//评价的图片
        voiceList = (EbagGridView) findView(R.id.open_task_voice_list);//评价的语音
    }

    /**
     * 展示老师评价
     */
    private void showTeacherComment() {
        // With no teacher comment the whole block is hidden. Otherwise the stars are set and each
        // of the text, image and voice parts is shown only when its field is non-empty.
        if (details.getTeacherComment() == null) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            TeacherCommentBean model = details.getTeacherComment();
            String star = model.getScore();
            // An empty score gives zero stars; otherwise the string is parsed as an integer, so
            // "4" gives four stars.
            if (TextUtils.isEmpty(star)) {
                commentStar.setStar(0);
            } else {
                commentStar.setStar(Integer.parseInt(star));
            }
            //校验评论
            if (TextUtils.isEmpty(model.getDesc())) {
                memoText.setVisibility(View.GONE);
            } else {
                memoText.setVisibility(View.VISIBLE);
                memoText.setText(model.getDesc());
            }
            //校验图片
            if (TextUtils.isEmpty(model.getImageUrl())) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                List<String> imgs = new ArrayList<>();
                // The comment carries a single image URL, so the grid always receives a one-item
                // list.
                imgs.add(model.getImageUrl());
                imageLayout.setUrlList(imgs);
            }
            //校验语音
            if (TextUtils.isEmpty(model.getVoice())) {
                voiceList.setVisibility(View.GONE);
            } else {
                // Builds a single voice entry from the comment's voice path, name and time, laid
                // out in one column.
                List<UploadResInfo> voiceLis = new ArrayList<>();
                UploadResInfo uploadResInfo = new UploadResInfo();
                uploadResInfo.setFilePath(model.getVoice());
                uploadResInfo.setFileName(model.getVoiceName());
                uploadResInfo.setDate(model.getVoiceTime());
                voiceLis.add(uploadResInfo);
                voiceAdapter = new VoiceListAdapter(voiceLis);
                voiceList.setAdapter(voiceAdapter);
                voiceList.setNumColumns(1);
            }
        }
    }

    /**
     * 展示任务信息
     */
    private void showTaskInfo() {
        titleText.setText(details.getTitle());
        // An empty end time shows "无" instead of a deadline.
        if (TextUtils.isEmpty(details.getEndTime())) {
            overTimeText.setText("无");
        } else {
            overTimeText.setText(details.getEndTime());
        }
        StringBuilder builder = new StringBuilder();
        String answerString = "";
        // Each code found in the answer-type string appends its label and a "、". The label order
        // is fixed by these checks, not by the input: "A003,A001" yields "文字、语音、".
        if (!TextUtils.isEmpty(details.getAnswerType())) {
            if (details.getAnswerType().contains("A001")) {
                builder.append("文字、");
            }
            if (details.getAnswerType().contains("A002")) {
                builder.append("图片、");
            }
            if (details.getAnswerType().contains("A004")) {
                builder.append("视频、");
            }
            if (details.getAnswerType().contains("A003")) {
                builder.append("语音、");
            }
            // Drops the trailing separator, so "文字、语音、" becomes "文字、语音". When no code matched, the
            // builder is empty and the result stays "".
            answerString = builder.length() == 0 ? "" : builder.subSequence(0, builder.length() - 1).toString();
        }
        answerTypeText.setText(answerString);
        //校验答案类型
        String typeText = TextUtils.isEmpty(answerString) ? "无需作答" : answerString;
        answerTypeText.setText(typeText);
    }


    private void bindContentLayouts() {
        // Each block is filled only while updateViewState has left it visible, so the student's
        // answer is read only when the answer block is showing.
        if (questionLayout.getVisibility() == View.VISIBLE) {
            showingAnswer = false;
            warmUpContent();
            questionLayout.setContent(getContent());
            questionLayout.setPic(getPictureResources());
            questionLayout.setHasVideo(getVideos2());
            questionLayout.setVoice(getVoiceResources());
            // Only the question block receives the resource list; the answer side has none.
            questionLayout.setRes(getResourceList());

        }
        if (answerLayout.getVisibility() == View.VISIBLE) {
            showingAnswer = true;
            warmUpContent();
            answerLayout.setContent(getContent());
            answerLayout.setPic(getPictureResources());
            answerLayout.setHasVideo(getVideos2());
            answerLayout.setVoice(getVoiceResources());
        }
    }

    private void warmUpContent() {
        getContent();
        getPictureResources();
        getVoiceResources();
        getResourceList();
        getVideos2();
    }

    /**
     * Returns the answer's description when showingAnswer is set, otherwise the task description.
     */
    private String getContent() {
        return showingAnswer ? details.getStudentOpenAnswer().getDesc() : details.getDesc();
    }


    private List<OpenTaskResUrlBean> getVideos2() {
        return showingAnswer ? details.getStudentOpenAnswer().getVideos() : details.getVideos();
    }

    private List<UploadResInfo> getPictureResources() {
        // Always returns a new list, which stays empty when StringUtils.isEmpty reports no
        // pictures.
        List<UploadResInfo> resInfos = new ArrayList<>();
        List<OpenTaskStudentDetailsBean.PicturesBean> imgResources = showingAnswer ? details.getStudentOpenAnswer()
                .getPictures() : details.getPictures();
        if (!StringUtils.isEmpty(imgResources)) {
            resInfos.clear();
            for (OpenTaskStudentDetailsBean.PicturesBean bean : imgResources) {
                UploadResInfo resInfo = new UploadResInfo();
                // The id is the current time in milliseconds, so entries built within the same
                // millisecond share an id.
                resInfo.setFileId("" + System.currentTimeMillis());
                resInfo.setFilePath(bean.getUrl());
                resInfos.add(resInfo);
            }
        }
        return resInfos;
    }

    private List<UploadResInfo> getVoiceResources() {
        List<UploadResInfo> resInfos = new ArrayList<>();
        List<OpenTaskResUrlBean> voiceResources = showingAnswer ? details.getStudentOpenAnswer().getVoices() : details
                .getVoices();
        if (!StringUtils.isEmpty(voiceResources)) {
            resInfos.clear();
            for (OpenTaskResUrlBean bean : voiceResources) {
                UploadResInfo resInfo = new UploadResInfo();
                resInfo.setFileId("" + System.currentTimeMillis());
                resInfo.setFilePath(bean.getUrl());
                // Voice entries also carry the voice time from each bean, which the picture
                // entries lack.
                resInfo.setDate(bean.getVoiceTime());
                resInfos.add(resInfo);
            }
        }
        return resInfos;
    }

    private List<DataBean> getResourceList() {
        List<DataBean> list = new ArrayList<>();
        // The answer side returns an empty list. The question side returns the details' own list
        // unchanged.
        return showingAnswer ? list : details.getResources();
    }

    /**
     * Called from the load success callback. It first sets visibility by task kind and status,
     * then fills the header, content and comment in that order, because bindContentLayouts reads
     * the visibility set here.
     */
    private void updateViewState() {
        detailsScroll.setVisibility(View.VISIBLE);
        // Keeps the shared model's isStudentDo in step with the server reply.
        taskModel.setIsStudentDo(details.getIsStudentDo());
        if (!"001".equals(details.getIsStudentDo())) {//不需要作答的任务
            workLayout.setVisibility(View.GONE);
            answerGroupLayout.setVisibility(View.GONE);
            // Tasks that need no answer are reported to the server as read.
            changeTaskResStatus();//设置该任务的已读状态
        } else {//需要作答
            if ("005".equals(details.getStudentStatus())) {//已批复
                if ("001".equals(details.getIsStudentDo())) {//需要作答的任务 已批复
                    workLayout.setVisibility(View.GONE);
                    answerGroupLayout.setVisibility(View.VISIBLE);
                    answerLayout.setVisibility(View.VISIBLE);
                    answerEmptyText.setVisibility(View.GONE);
                } else {//不需要作答的任务
                    workLayout.setVisibility(View.GONE);
                    answerGroupLayout.setVisibility(View.GONE);
                }
            } else {//未批复
                detailsScroll.setVisibility(View.VISIBLE);
                // For both deadline statuses, the button and its row are greyed and lose their
                // listeners, and the empty-answer tip replaces the answer block.
                if ("007".equals(details.getStudentStatus()) || "008".equals(details.getStudentStatus())) {//任务提交时间已截止
                    workButton.setBackgroundColor(ContextCompat.getColor(this, R.color.can_not_click));
                    workLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.can_not_click));
                    workButton.setText("任务提交时间已截止");
                    workButton.setClickable(false);
                    workButton.setOnClickListener(null);
                    workLayout.setOnClickListener(null);
                    workLayout.setVisibility(View.VISIBLE);//不可点击，不跳转
                    answerGroupLayout.setVisibility(View.VISIBLE);
                    answerEmptyText.setVisibility(View.VISIBLE);//未作答的TIPS
                    answerLayout.setVisibility(View.GONE);
                } else {//可以写作答
                    // Otherwise the row takes the main colour and the button reads "写答案".
                    workLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.maincolor));
                    workButton.setText("写答案");
                    workButton.setClickable(true);
                    workLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        showTaskInfo();
        bindContentLayouts();
        showTeacherComment();
    }

    private void changeTaskResStatus() {
        // The request uses a sorted map; resource id and type are sent as empty strings.
        Map<String, String> params = new SortTreeMap();
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        params.put("taskId", taskModel.getTaskId());
        params.put("resourceId", "");
        params.put("resourceType", "");
        HttpClient.changeResStatus(this, params, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // On success, broadcasts the "taskStatusChange" action so receivers can react to
                // the changed status.
                sendBroadcast(new Intent("taskStatusChange"));
            }
        });
    }

    @Override
    public void onBackPressed() {//视频播放器未处理返回键时才关闭页面
        if (!JZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.stu_open_task_to_work_layout
                || id == R.id.stu_open_task_to_work_btn) {//跳转去作答
            // Hands the loaded details and model to the answer screen, then finishes this page.
            StudentOpenTaskAneserActivity.start(this, details, taskModel);
            finish();
        } else if (id == R.id.textbtn) {//分享
            // Built from the task base URL, the task id and the current user's id, the same form
            // StudentShareOpenTaskActivity loads.
            String openShareUrl = HttpClient.task+"api/task/teacher/open/shareStudentTask/"+ taskModel.getTaskId()+"/"+ GlobalVariable.getInstance().getUser().getUid();
            ShareDialog.show(this, String.format("%s任务", taskModel.getSubjectName()), "这是我的任务详情，大家来帮忙看看吧",openShareUrl );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_open_task_detail);
        initViews();//初始化控件
        // Read after initViews but before loadDetail, which needs it to send any request.
        taskModel = (TaskStudentModel) getIntent().getSerializableExtra("task");//获取当前任务
        setBack(true);//设置返回键
        setTitle("任务详情");//设置标题
        loadDetail(true);//请求数据
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is not read, so the same task model is fetched again.
        loadDetail(true);//重新请求数据

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new Mp3PlayerNoSeek(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LenovoMdm.getLenovoMdm().setCameraEnable(true,true);
    }
}
