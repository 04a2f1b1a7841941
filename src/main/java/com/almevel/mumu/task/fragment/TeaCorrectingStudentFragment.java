/*
 * Lets a teacher grade one student's answers question by question. It flattens the current
 * student's questions, using the sub-questions of complex ones, into `questions`, keeping only
 * those whose isNeedPictureAnswer is true. Each answer appears as a page in a swipeable pager and
 * as a chip in a horizontal number strip, and the two stay in step through currentIndex and
 * adapter.selectedPosition. A score button stores the score on the bean and posts it through
 * submitScore; on success, moveToNextQuestion marks the question graded and moves on, or asks the
 * activity for the next student. The annotate button opens a drawing dialog over the current
 * image, and saving it uploads the drawing and swaps it into the page. initView must run first,
 * because it binds the views, fills the list, and builds the pager callbacks and the adapter that
 * every other method uses.
 */
package com.almevel.mumu.task.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.model.FormFile;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import uk.co.senab.photoview.PhotoView;
import com.almevel.template.R;
import com.almevel.mumu.task.TeacherCorrectActivity;
import com.almevel.mumu.task.adapter.QuestionNumAdapter;
import com.almevel.mumu.task.view.PreviewPageFactory;
import com.almevel.mumu.task.view.PreviewPageView;
import com.almevel.mumu.task.view.ScoreDialog;
import com.almevel.mumu.task.view.canvasview.CorrectingDialog;
import com.almevel.mumu.task.view.canvasview.DrawableViewToolbar;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.CorrectByStudent;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaCorrectingBean;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskDetailByStudent;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.BitmapUtils;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;
import com.zhaojin.myviews.TagViewPagerPhotos;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按学生批阅
 */


public class TeaCorrectingStudentFragment extends BaseFragment implements View.OnClickListener,
        TagViewPagerPhotos.OnSelectedListoner {

    /**
     * The code here treats each page's root view tag as an Integer rotation in degrees, and finds
     * the answer image as the child with id 1001.
     */
    TagViewPagerPhotos pager;
    RecyclerView recyclerView;
    Button correctButton;   //全对
    Button halfCorrectButton;   //部分对
    Button errorButton; //全错
    TextView annotateTv;    //批注按钮
    TextView commentTv; //查看批注的按钮
    TextView rotateTv;  //旋转按钮
    TextView lookTv;    //查看原题
    private QuestionNumAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Created lazily on the first annotation and then reused; later calls only re-initialise its
     * paint view with a new bitmap.
     */
    private CorrectingDialog canvasDialog;
    //当前索引
    private int currentIndex = 0;
    /**
     * Flat list shared by the pager, which reads it by position, and by the number adapter, which
     * is built on this same list object; refreshQuestions clears and refills it in place.
     */
    private List<ResQuestionListBean> questions = new ArrayList<>();
    private TeacherCorrectActivity activity;
    //缓存添加到pager中的pageView
    private Map<Integer, PreviewPageView> pageViews = new HashMap<>();

    /**全对的文案*/
    private String fullScoreText;
    /**部分对的文案*/
    private String partialScoreText;

    /**
     * 初始化pager等
     */
    private void initPager() {
        // Auto-advance is turned off so the page changes only when the teacher swipes or picks a
        // chip.
        pager.setAutoNext(false, 0);
        pager.init(R.drawable.shape_photo_tag_select,
                R.drawable.shape_photo_tag_nomal, 0, 4, 2, 100);
        pager.setOnGetView(new TagViewPagerPhotos.OnGetView() {
            @Override
            public View getView(ViewGroup container, int myCurrentIndex) {
                // Builds the page from that position's student answer and adds it to the container
                // itself, as the pager expects from this callback.
                PreviewPageView pageView = PreviewPageFactory.createPreviewPage(
                        getActivity(), questions.get(myCurrentIndex).getStudentAnswer());
                View view = pageView.getView();
                container.addView(view);
                pageViews.put(myCurrentIndex, pageView);
                return view;
            }
        });
        pager.setOnDestroyItem(new TagViewPagerPhotos.OnDestroyItem() {
            @Override
            public void destroyItem(ViewGroup contrainer, int position) {
                pageViews.remove(position);
            }
        });
        // Needs `questions` already filled; the pager gets the count and starts at position 0.
        pager.setAdapter(questions.size(), 0);
        pager.setOnSelectedListoner(this);
    }

    //显示题目批注
    private void showAnnotation(Bitmap bitmap) {
        // A null argument means "annotate what is on screen": the bitmap is taken from the current
        // page's image instead.
        Bitmap bmap = bitmap;
        if (null == bitmap) {
            ImageView imageView = (ImageView) pager.getPrimaryItem().findViewById(1001);
            // Nothing is opened while the page image has not finished loading.
            if (null == imageView.getDrawable()) {
                return;
            }

            // The cast relies on the page image having been loaded by Glide as a bitmap drawable.
            bmap = ((GlideBitmapDrawable) imageView.getDrawable()).getBitmap();
            // Rotates the bitmap by the page's accumulated tag so the drawing surface matches what
            // the teacher sees; a tag of 180 gives an upside-down copy.
            if ((Integer) pager.getPrimaryItem().getTag() != 0) {
                bmap = BitmapUtils.rotation(bmap, (Integer) pager.getPrimaryItem().getTag());
            }
        }
        if (canvasDialog == null) {
            // onNameChanged receives the path of the saved drawing, and that file is uploaded at
            // once as the comment image.
            canvasDialog = new CorrectingDialog(getActivity(), bmap, DrawableViewToolbar.MODE_ANSWER) {
                @Override
                public void onNameChanged(String filePath) {
                    super.onNameChanged(filePath);
                    uploadCommentImage(filePath);
                }
            };

            canvasDialog.setPaintBackground(Color.WHITE);
            canvasDialog.setPenColor(Color.RED);
        } else {
            // The reused dialog is pointed at the new bitmap instead of building a new dialog.
            canvasDialog.paintView.init(bmap);
        }
        canvasDialog.show();
    }


    /**
     * 作答详情中会返回所有题目的知识点等数据，这里将数据合并到需要批阅的题目中
     */
    private void mergeQuestionDetails(CorrectByStudent student) {
        // The detail list lives in a static field of another fragment; when it is empty, the
        // flattened questions keep only what the correcting data carried.
        if (!StringUtils.isEmpty(TeacherTaskDetialByStudentFragment.studentList)) {
            for (TeacherTaskDetailByStudent taskDetailByStudent : TeacherTaskDetialByStudentFragment.studentList) {

                // Only the entry whose studentId equals the current student's is used; the break
                // below stops at the first such entry.
                if (!taskDetailByStudent.getStudentId()
                        .equals(student.getStudentId())) {
                    continue;
                }

                for (ResQuestionListBean bean : taskDetailByStudent.getResQuestionListBeans()) {
                    for (ResQuestionListBean cBean : questions) {
                        // Matched by questionId; each matching question copies the knowledge,
                        // source, sharing, difficulty and total-score fields, and also the parent
                        // bean when one exists.
                        if (bean.getQuestionId().equals(cBean.getQuestionId())) {
                            cBean.setChapterNames(bean.getChapterNames());
                            cBean.setPointNames(bean.getPointNames());
                            cBean.setCapacityNames(bean.getCapacityNames());
                            cBean.setSharedInfo(bean.getSharedInfo());
                            cBean.setSource(bean.getSource());
                            cBean.setShareType(bean.getShareType());
                            cBean.setDifficultyName(bean.getDifficultyName());
                            cBean.setScoreTotal(bean.getScoreTotal());
                            cBean.setQuestionRateNames(bean.getQuestionRateNames());
                            if (bean.getpBean()!=null) {
                                cBean.setpBean(bean.getpBean());
                                cBean.getpBean().setSharedInfo(bean.getpBean().getSharedInfo());
                                cBean.getpBean().setSource(bean.getpBean().getSource());
                                cBean.getpBean().setShareType(bean.getpBean().getShareType());
                            }
                            // Stops at the first matching question, so duplicate question ids in
                            // `questions` get the details only once.
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 设置打分按钮的状态
     */
    private void setButtonsEnabled(boolean enable) {
        correctButton.setEnabled(enable);
        halfCorrectButton.setEnabled(enable);
        errorButton.setEnabled(enable);
        if (enable) {
            // The drawable backgrounds must be set again because the disabled branch replaced them
            // with a flat colour.
            correctButton.setBackground(getResources().getDrawable(R.drawable.mumu_task_select_button_green));
            halfCorrectButton.setBackground(getResources().getDrawable(R.drawable.mumu_task_select_button_orenge));
            errorButton.setBackground(getResources().getDrawable(R.drawable.mumu_task_select_button_red));
        } else {
            correctButton.setBackgroundColor(getResources().getColor(R.color.black_12));
            halfCorrectButton.setBackgroundColor(getResources().getColor(R.color.black_12));
            errorButton.setBackgroundColor(getResources().getColor(R.color.black_12));
        }
    }

    /**
     * 显示半对弹框
     */
    private void showHalfScoreDialog() {
        // The upper limit is the total minus one, cast to int, so a 5-point question offers at
        // most 4; the current score, or -1 when ungraded, is passed as the starting choice.
        new ScoreDialog(getContext(), (int)
                (questions.get(currentIndex).getScoreTotal() - 1), getCurrentStudentScore()) {
            @Override
            public void onScoreChosen(int score) {
                // The chosen score is stored, that chip is redrawn, and the score is posted with
                // the loading spinner shown.
                questions.get(currentIndex).setStudentScore(score);
                adapter.notifyItemChanged(currentIndex);
                submitScore(true, currentIndex);
            }
        }.toggleFullScreen(getContext());
    }

    /**
     * 加载原图
     */
    private void loadImage(String url) {
        // Loads the student's original answer image and, once it is ready, opens the annotation
        // dialog on it rather than on the page image.
        final com.zhaojin.myviews.Loading loading = Loading.show(null, getActivity(), "");
        // The memory cache is skipped so a fresh bitmap is decoded; the disk cache is still used,
        // and the image is preloaded at ImageLoader's maximum bitmap size.
        Glide.with(getActivity())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                        // The listener works on raw types, so both callbacks cast their arguments
                        // and hand them to the typed helpers below.
                        return handleException(e, (String) model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return handleResourceReady((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                    }

                    public boolean handleResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        try {
                            // The spinner is dismissed before the dialog opens; any exception is
                            // only printed, so a failed conversion leaves no dialog and no
                            // spinner.
                            loading.dismiss();
                            if (resource != null) {
                                showAnnotation(BitmapUtils.drawableToBitmap(resource, getActivity()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide continue its own handling of the result.
                        return false;
                    }

                    public boolean handleException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        try {
                            loading.dismiss();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        return false;
                    }

                }).preload(ImageLoader.getMaxBitmap(), ImageLoader.getMaxBitmap());
    }

    /**
     * 批阅完成，跳转下一道题
     */
    private void moveToNextQuestion() {
        // The old status is read before it is overwritten, because only the first grading of a
        // question changes the activity's counts.
        String oldStatus = questions.get(currentIndex).getStatus();
        questions.get(currentIndex).setStatus("001");

        // The status "001" is set on every successful submission; updateSpinnerText and the
        // remaining-count check run only when the question was not already "001". When the count
        // reaches 0, control passes to the next student and this fragment does not move.
        if (!"001".equals(oldStatus)) {
            activity.updateSpinnerText();
            if (activity.getCurrentStudent().getDaipigaiCount() == 0) {
                activity.selectNextStudent();
                return;
            }
        }
        // On the last question nothing moves, so the teacher stays on it after grading.
        if (currentIndex == questions.size() - 1) {
            return;
        }
        currentIndex++;
        setCurrentPage(currentIndex);
        adapter.selectedPosition = currentIndex;
        adapter.notifyDataSetChanged();
    }

    /**
     * 定位到指定题目，没有指定时定位到第一道待批阅的题目
     */
    private void restoreCurrentIndex() {
        // When the activity carries a questionId, the page jumps to that question and the id is
        // cleared, so later refreshes fall back to the first question with status "002".
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                ResQuestionListBean bean = questions.get(i);
                if (!TextUtils.isEmpty(activity.questionId)) {
                    if (bean.getQuestionId().equals(activity.questionId)) {
                        activity.questionId = "";
                        currentIndex = i;
                        break;
                    }
                } else {
                    if ("002".equals(bean.getStatus())) {

                        currentIndex = i;
                        break;
                    }
                }
            }
        }
        // If nothing matches, currentIndex keeps its earlier value; index 0 is not applied here
        // because the caller has already shown that page.
        if (0 != currentIndex) {
            setCurrentPage(currentIndex);
            adapter.selectedPosition = currentIndex;
        }
    }

    /**
     * 根据分数设置按钮的状态
     */
    private void updateScoreButtons() {
        // Button states depend only on the question's total score, not on whether it has been
        // graded.
        float total = questions.get(currentIndex).getScoreTotal();
        String totalText = Utils.getFormatFloat(total);
        // A total of 0 or less means there is nothing to award, so all three buttons are disabled.
        if (total <= 0) {
            setButtonsEnabled(false);
            correctButton.setText("满分");
            halfCorrectButton.setText("打分");
        } else {
            setButtonsEnabled(true);
            correctButton.setText(String.format(fullScoreText, totalText));
            // The partial range is 1 to (int)total-1: a total of 1 leaves no range and disables
            // the button, and a total of 5 shows "1-4".
            if (total <= 1) {
                halfCorrectButton.setEnabled(false);
                halfCorrectButton.setText("打分");
            } else {
                halfCorrectButton.setEnabled(true);
                halfCorrectButton.setText(String.format(partialScoreText, "1-" + (((int) total) - 1)));
            }
        }
    }

    /**
     * 获取当前题目的分数，未批阅时返回-1
     */
    private int getCurrentStudentScore() {
        // Status "002" means not yet graded, and the method returns -1; any other status returns
        // the stored score truncated to an int, so 2.5 becomes 2.
        if (questions.get(currentIndex).getStatus().equals("002"))
            return -1;
        else
            return (int) questions.get(currentIndex).getStudentScore();
    }

    /**
     * 刷新题目数据
     */
    public void refreshQuestions(int index) {
        // The page cache is dropped along with the list, since every page position is rebuilt from
        // the new data.
        pageViews.clear();
        questions.clear();

        // Applies the same flattening as initView: sub-questions of complex questions, otherwise
        // the question itself, each kept only when isNeedPictureAnswer is true.
        for (ResQuestionListBean bean : activity.getCurrentStudent().getCorrecteQuestions()) {
            if (bean.isComlex()) {
                for (ResQuestionListBean ooo : bean.getSubQuestions()) {
                    if (ooo.isNeedPictureAnswer()) {
                        questions.add(ooo);
                    }
                }
                continue;
            }
            if (bean.isNeedPictureAnswer()) {
                questions.add(bean);
            }
        }

        // The pager gets the new count and opens at `index`, which must be inside the new list for
        // onSelected below.
        pager.setAdapter(questions.size(), index);

        recyclerView.smoothScrollToPosition(index);
        // With an empty list, selecting a page would fail on questions.get, so selection and
        // button setup are skipped.
        if (!StringUtils.isEmpty(questions)) {
            onSelected(index);
            updateScoreButtons();
        }

        adapter.setItems(questions);
        adapter.notifyDataSetChanged();
        // Runs last, so a pending question id from the activity, or the first ungraded question,
        // overrides `index`.
        restoreCurrentIndex();
    }

    /**
     * 上传批注图，成功后直接更新显示的批注图
     */
    public void uploadCommentImage(String filePath) {
        // Uses the adapter's selected position; onSelected keeps it equal to currentIndex.
        ResQuestionListBean bean = questions.get(adapter.selectedPosition);
        final File cacheCanvasFile = new File(filePath);
        FormFile[] uploadFiles = {
                new FormFile(cacheCanvasFile.getName(), cacheCanvasFile, "uploadFile", null)
        };
        // Every request carries the student, task and question; parentQuestionId is added only for
        // sub-questions.
        Map<String, String> params = new SortTreeMap();
        params.put("studentId", activity.getCurrentStudent().getStudentId());
        params.put("taskId", activity.taskId);
        params.put("questionId", bean.getQuestionId());
        if (bean.getpBean()!=null) {
            params.put("parentQuestionId",bean.getpBean().getId());
        }
        final com.zhaojin.myviews.Loading loading = Loading.show(null, getActivity(), "");
        PostListenner listenner = new PostListenner(getActivity(), loading) {
            @Override
            protected void code2000(ResponseResult RespondBody) {
                super.code2000(RespondBody);
                // The result is the address of the stored comment image; an empty result leaves
                // the screen and the temporary file as they were.
                if (!TextUtils.isEmpty(RespondBody.getResult())) {
                    questions.get(adapter.selectedPosition).setComments(RespondBody.getResult());
                    PhotoView photoView = (PhotoView) pager.getPrimaryItem().findViewById(1001);
                    ImageLoader.loadUrlAsBitmap(RespondBody.getResult(), photoView, getActivity());
                    // The local drawing is deleted only after a successful upload.
                    cacheCanvasFile.delete();
                    photoView.setPivotX(photoView.getWidth() / 2);
                    photoView.setPivotY(photoView.getHeight() / 2);
                    // The drawing was made on a bitmap already rotated by the tag, so the new
                    // image is upright as returned; rotation and tag are reset to 0 so they are
                    // not applied twice.
                    photoView.setRotationTo(0);
                    pager.getPrimaryItem().setTag(0);

                    commentTv.setVisibility(View.VISIBLE);
                }
            }
        };
        HttpClient.saveCommentImg(getActivity(), params, uploadFiles, listenner);
    }

    /**
     * 改卷提交
     */
    public void submitScore(boolean firstTime, int current) {
        // The marking JSON holds only the question at `current`.
        Map<String, String> params = new HashMap<>();
        params.put("markingJson", buildMarkingJson(current));
        // When firstTime is false no spinner is shown, and null is passed to the listener.
        final com.zhaojin.myviews.Loading loading = firstTime ? Loading.show(null, getActivity(), "") : null;
        PostListenner listenner =
                new PostListenner(getContext(), loading) {
                    @Override
                    protected void code2000(ResponseResult RespondBody) {
                        // Marks the activity as changed and then advances; the advance happens
                        // only after the server accepts the score.
                        super.code2000(RespondBody);
                        ((TeacherCorrectActivity) getActivity()).changed = true;
                        moveToNextQuestion();

                    }
                    @Override
                    protected void codeOther(ResponseResult RespondBody) {
                        // A message containing this text means the student no longer needs
                        // grading, and confirming the dialog makes the activity reload all data;
                        // any other error goes to the default handling.
                        if (RespondBody.getMsg().contains("未达到通关条件")){

                            DialogUtil.show("提示",
                                    "该学生未达到通关条件，无需继续批阅。请点击“确定”按钮，刷新批阅列表。",
                                    "确定",getActivity(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((TeacherCorrectActivity) getActivity()).reloadData();
                                        }
                                    });

                        }else {
                            super.codeOther(RespondBody);
                        }
                    }
                };
        HttpClient.markingByStudent(getActivity(), params, listenner);
    }

    /**
     * 设置当前页码
     */
    public void setCurrentPage(int index) {
        // Indexes past the end of the list are ignored.
        if (index < questions.size())
            pager.setCurrentItem(index);
    }

    /**
     * 构造批阅json
     */
    public String buildMarkingJson(int position) {
        // The body holds the task, the student and the teacher's uid, with a list that always has
        // exactly one score entry.
        Map<String, Object> body = new HashMap<>();
        body.put("taskId", activity.taskId);
        body.put("studentId", activity.getCurrentStudent().getStudentId());
        body.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        List<TeaCorrectingBean> scoreList = new ArrayList<>();

        ResQuestionListBean bean = questions.get(position);
        TeaCorrectingBean tea = new TeaCorrectingBean();
        if (bean.getpBean()!=null) {
            tea.setParentQuestionId(bean.getpBean().getId());
        }
        tea.setQuestionId(bean.getQuestionId());
        // The score is turned into text by string concatenation, so a stored 3 goes out as "3.0".
        tea.setScore(bean.getStudentScore() + "");
        scoreList.add(tea);

        body.put("scoreList", scoreList);
        return JsonUtils.jsonFromObject(body);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_tea_correcting_student;
    }

    @Override
    protected void initView() {
        activity = (TeacherCorrectActivity) getActivity();

        // The flattening must happen before initPager and the adapter, because both read
        // `questions` straight away.
        CorrectByStudent student = activity.getCurrentStudent();
        for (ResQuestionListBean bean : student.getCorrecteQuestions()) {
            if (bean.isComlex()) {
                for (ResQuestionListBean ooo : bean.getSubQuestions()) {
                    if (ooo.isNeedPictureAnswer()) {
                        questions.add(ooo);
                    }
                }
                continue;
            }
            if (bean.isNeedPictureAnswer()) {
                questions.add(bean);
            }
        }
        // The details are merged into the flattened beans before anything is displayed.
        mergeQuestionDetails(student);

        annotateTv = (TextView) findView(R.id.tea_correcting_pizhu);
        rotateTv = (TextView) findView(R.id.tea_correcting_rote);

        lookTv = (TextView) findView(R.id.tea_correcting_look_tv);
        pager = (TagViewPagerPhotos) findView(R.id.correcting_student_tagViewPager);
        recyclerView = (RecyclerView) findView(R.id.correcting_student_listView);
        correctButton = (Button) findView(R.id.tea_correcting_correct_bt);
        halfCorrectButton = (Button) findView(R.id.tea_correcting_half_correct_bt);
        errorButton = (Button) findView(R.id.tea_correcting_error_bt);
        correctButton.setOnClickListener(this);
        halfCorrectButton.setOnClickListener(this);
        errorButton.setOnClickListener(this);
        annotateTv.setOnClickListener(this);
        rotateTv.setOnClickListener(this);
        lookTv.setOnClickListener(this);

        commentTv = (TextView) findView(R.id.tea_correcting_re);
        commentTv.setOnClickListener(this);

        // These are loaded before refreshQuestions, which calls updateScoreButtons and formats
        // with them.
        fullScoreText = getResources().getString(R.string.tea_correcting_ex_max);
        partialScoreText = getResources().getString(R.string.tea_correcting_ex_other);

        initPager();

        // The adapter wraps the same list object, so in-place changes to `questions` show after a
        // notify call.
        adapter = new QuestionNumAdapter(getActivity(), questions);
        adapter.notifyDataSetChanged();
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The index is set before the page changes, so handlers that read currentIndex see
                // the chosen question.
                currentIndex = position;
                setCurrentPage(position);
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });

        // First fill of the pager and the strip, starting at index 0 unless restoreCurrentIndex
        // picks another.
        refreshQuestions(currentIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tea_correcting_pizhu) {
            // A null bitmap makes the dialog use the image on the current page.
            showAnnotation(null);

        } else if (id == R.id.tea_correcting_re) {
            // Annotation from the view-comment button starts from the original student image,
            // loaded afresh.
            loadImage(questions.get(currentIndex).getOriginalStudentAnserImg());

        } else if (id == R.id.tea_correcting_correct_bt) {
            // Full marks store the question's total score as the student score.
            questions.get(currentIndex).setStudentScore(questions.get(currentIndex).getScoreTotal());
            adapter.notifyItemChanged(currentIndex);
            submitScore(true, currentIndex);

        } else if (id == R.id.tea_correcting_half_correct_bt) {
            // The dialog is used only when the int total is above 2; for a total of 2 the only
            // partial score is 1, which is set directly.
            if ((((int) questions.get(currentIndex).getScoreTotal())) > 2) {
                showHalfScoreDialog();
            } else {
                questions.get(currentIndex).setStudentScore(1);
                adapter.notifyItemChanged(currentIndex);
                submitScore(true, currentIndex);
            }

        } else if (id == R.id.tea_correcting_error_bt) {
            // All wrong stores 0 and submits at once.
            questions.get(currentIndex).setStudentScore(0);
            adapter.notifyItemChanged(currentIndex);
            submitScore(true, currentIndex);

        } else if (id == R.id.tea_correcting_look_tv) {
            ResQuestionListBean questionBean = questions.get(currentIndex);

            String taskType = activity.getCurrentStudent().getTaskType();
            // The question is flagged as a card question when the task type is "11" or "13", and
            // then opened on the question-detail route with the correction flags.
            questionBean.setIsCard("11".equals(taskType)
                    || "13".equals(taskType));
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/question/exerciseDetail")
                    .withSerializable("bean", questionBean)
                    .withBoolean("fromCorrect", true)
                    .withBoolean("disShowUseTimes", true)
                    .navigation();

        } else if (id == R.id.tea_correcting_rote) {
            PhotoView photoView =
                    (PhotoView) pager.getPrimaryItem().findViewById(1001);
            // Rotation is ignored until the image has loaded.
            if (photoView.getDrawable() != null) {
                photoView.setPivotX(photoView.getWidth() / 2);
                photoView.setPivotY(photoView.getHeight() / 2);
                // Each tap adds 90 degrees about the centre and adds 90 to the page tag, so four
                // taps leave a tag of 360, which showAnnotation passes on as the rotation.
                photoView.setRotationBy(90);
                pager.getPrimaryItem().setTag((Integer) pager.getPrimaryItem().getTag() + 90);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSelected(int position) {
        // Called by the pager when a page is selected, and directly by refreshQuestions; it keeps
        // the chip strip, currentIndex and the buttons in step with the page.
        adapter.selectedPosition = position;
        recyclerView.smoothScrollToPosition(position);
        currentIndex = position;
        updateScoreButtons();
        // Answers ending in .mp3 or .wav, in any letter case, are treated as audio, so the
        // annotate, view-comment and rotate buttons are hidden.
        if (questions.get(position).getStudentAnswer().toLowerCase().endsWith(".mp3") ||
                questions.get(position).getStudentAnswer().toLowerCase().endsWith(".wav")) {
            annotateTv.setVisibility(View.GONE);
            commentTv.setVisibility(View.GONE);
            rotateTv.setVisibility(View.GONE);
        } else {
            annotateTv.setVisibility(View.VISIBLE);
            boolean hasComment = !TextUtils.isEmpty(questions.get(position).getComments());
            // The view-comment button appears only when the question already has a stored comment
            // image.
            commentTv.setVisibility(hasComment ? View.VISIBLE : View.GONE);
            rotateTv.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
