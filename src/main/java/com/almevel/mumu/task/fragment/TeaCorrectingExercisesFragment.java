/*
 * Lets a teacher mark every student's answer to the question selected in the host
 * TeacherCorrectActivity. A photo pager shows one answer preview per student and stays in step
 * with a horizontal student list through currentIndex and the adapter's selectedPosition. The
 * score buttons set the student's score, post it, and on success advance to the next student or
 * question. An annotation dialog draws over the shown or original image and uploads the result as
 * the student's comment image. The host activity owns the question list, the selected question
 * index, taskId and any studentId to jump to.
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
import com.bumptech.glide.request.target.SquaringDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import uk.co.senab.photoview.PhotoView;
import com.almevel.template.R;
import com.almevel.mumu.task.TeacherCorrectActivity;
import com.almevel.mumu.task.adapter.StudentResultAdapter;
import com.almevel.mumu.task.view.PreviewPageFactory;
import com.almevel.mumu.task.view.ScoreDialog;
import com.almevel.mumu.task.view.canvasview.CorrectingDialog;
import com.almevel.mumu.task.view.canvasview.DrawableViewToolbar;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaCorrectingBean;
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
 * 老师批阅
 */
public class TeaCorrectingExercisesFragment extends BaseFragment implements View.OnClickListener,TagViewPagerPhotos.OnSelectedListoner{
    /**
     * Pager with one preview page per student. The tag of the primary page is read as an Integer
     * that holds how many degrees the page's image has been rotated.
     */
    TagViewPagerPhotos photoPager;
    RecyclerView exerciseListView;
    Button correctButton;
    Button halfCorrectButton;
    Button errorButton;
    TextView lookTextView;
    TextView annotateTextView;
    TextView originalTextView;
    TextView rotateTextView;
    /**存储当前题目下所有学生*/
    private List<ResQuestionListBean.Student> students=new ArrayList<>();

    /**
     * The adapter's selectedPosition is kept equal to currentIndex by onSelected, item clicks and
     * goToNextStudent. saveAnnotatedImage relies on this to pick the student.
     */
    private StudentResultAdapter studentAdapter;
    private LinearLayoutManager layoutManager;
    private String exercisesNumFormat;
    /**
     * Format strings for the full-score and partial-score button labels, filled in by
     * updateScoreButtons.
     */
    private String maxScoreFormat,otherScoreFormat;
    /**
     * Holds the most recently opened annotation dialog.
     */
    private CorrectingDialog scoreDialog;

    /**
     * The cast in initView means this fragment only works when attached to a
     * TeacherCorrectActivity.
     */
    private TeacherCorrectActivity activity;
    /**当前显示的索引*/
    private int currentIndex=0;

    private boolean isDirty=false;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_tea_correcting_exercise;
    }

    /**
     * Pages are created on demand. getView reads the students field at call time, so after
     * refreshQuestion swaps the list, new pages come from the new question.
     */
    private void initPhotoPager() {
        photoPager.setAutoNext(false,0);
        // 设置选中与未选中时的标签背景
        photoPager.init(R.drawable.shape_photo_tag_select,
                R.drawable.shape_photo_tag_nomal, 0, 4, 2,100);// 设置控件的位置以及大小
        photoPager.setOnGetView(new TagViewPagerPhotos.OnGetView() {
            @Override
            public View getView(ViewGroup container, int pos) {
                View preViewPage = PreviewPageFactory.createPreviewPage(getActivity(),
                        students.get(pos).getStudentAnswer()).getView();
                container.addView(preViewPage);
                return preViewPage;
            }
        });
        // Sizes the pager to the current student count. refreshQuestion calls this again with the
        // new count and the page to show.
        photoPager.setAdapter(students.size(),0);
        // Page changes come back through onSelected, which keeps currentIndex and the list
        // highlight in step.
        photoPager.setOnSelectedListoner(this);
    }

    @Override
    protected void initView() {
        activity = (TeacherCorrectActivity) getActivity();

        // With an empty question list the method returns before any view is bound or listener is
        // set.
        if(!StringUtils.isEmpty(activity.questionList)){
            students=activity.questionList.get(activity.getSelectedIndex()).getStudents();
        } else {
            return;
        }
        annotateTextView=(TextView)findView(R.id.tea_correcting_pizhu);
        originalTextView=(TextView)findView(R.id.tea_correcting_re);
        rotateTextView=(TextView)findView(R.id.tea_correcting_rote);
        lookTextView=(TextView)findView(R.id.tea_correcting_look_tv);
        photoPager=(TagViewPagerPhotos)findView(R.id.correcting_exercises_tagViewPager);
        exerciseListView=(RecyclerView) findView(R.id.correcting_exercises_listView);
        correctButton=(Button) findView(R.id.tea_correcting_correct_bt);
        halfCorrectButton=(Button) findView(R.id.tea_correcting_half_correct_bt);
        errorButton=(Button) findView(R.id.tea_correcting_error_bt);
        correctButton.setOnClickListener(this);
        halfCorrectButton.setOnClickListener(this);
        errorButton.setOnClickListener(this);
        annotateTextView.setOnClickListener(this);
        rotateTextView.setOnClickListener(this);
        originalTextView.setOnClickListener(this);
        lookTextView.setOnClickListener(this);
        // Must run after photoPager is found and students is assigned, because the pager is sized
        // from students.size().
        initPhotoPager();
        exercisesNumFormat = getResources().getString(R.string.tea_correcting_exercises_num);
        maxScoreFormat = getResources().getString(R.string.tea_correcting_ex_max);
        otherScoreFormat = getResources().getString(R.string.tea_correcting_ex_other);

        studentAdapter=new StudentResultAdapter(getActivity(),activity.questionList.get(activity.getSelectedIndex()).getStudents());
        studentAdapter.notifyDataSetChanged();
        exerciseListView.setHasFixedSize(true);
        layoutManager= new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
        exerciseListView.setLayoutManager(layoutManager);
        exerciseListView.setAdapter(studentAdapter);
        // Tapping a student moves the pager to that answer and highlights the tapped item.
        studentAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                currentIndex=position;
                showPage(position);
                studentAdapter.selectedPosition=position;
                studentAdapter.notifyDataSetChanged();
            }
        });
        // Does the first full layout. locateStudent at its end may replace the starting index 0.
        refreshQuestion(currentIndex);
    }

    /**
     * 刷新当前题目的学生列表
     */
    public void refreshQuestion(int position) {
        // Re-reads the student list because the host may have switched to another question since
        // the last call.
        students=activity.questionList.get(activity.getSelectedIndex()).getStudents();
        photoPager.setAdapter(students.size(),position);
        exerciseListView.smoothScrollToPosition(position);
        updateScoreButtons();
        onSelected(position);
        studentAdapter.setStudents(students);
        studentAdapter.setTotalScore(activity.questionList.get(activity.getSelectedIndex()).getScoreTotal());//设置总分
        studentAdapter.notifyDataSetChanged();
        // Runs last so that a requested studentId, or the first student with status "002",
        // overrides the position passed in.
        locateStudent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The annotate action passes no bitmap, so showAnnotateDialog takes it from the page
        // currently shown.
        if(id== R.id.tea_correcting_pizhu){//圈阅不传入图片时，使用当前页面的图片
            showAnnotateDialog(null);
        } else if(id== R.id.tea_correcting_re){
            // Annotates the student's original answer image rather than the currently shown one.
            loadOriginalImage(students.get(currentIndex).getOriginalStudentAnserImg());
        } else if(id== R.id.tea_correcting_correct_bt){
            students.get(currentIndex).setStudentScore(activity.getCurrentQuestion().getScoreTotal());
            studentAdapter.notifyItemChanged(currentIndex);
            submitScore(true,currentIndex);
        } else if(id== R.id.tea_correcting_half_correct_bt){
            // Totals above 2 open a picker for 1 to total−1. Otherwise the partial score is 1; for
            // example, a total of 2 gives 1. Totals of 1 or less never get here, because
            // updateScoreButtons disables this button for them.
            if (activity.getCurrentQuestion().getScoreTotal() > 2) {
                showHalfScoreDialog();
            } else {
                students.get(currentIndex).setStudentScore(1);
                studentAdapter.notifyItemChanged(currentIndex);
                submitScore(true,currentIndex);
            }
        } else if(id== R.id.tea_correcting_error_bt){
            students.get(currentIndex).setStudentScore(0);
            studentAdapter.notifyItemChanged(currentIndex);
            submitScore(true,currentIndex);
        } else if(id== R.id.tea_correcting_look_tv){
            ResQuestionListBean resQuestionListBean = activity.getCurrentQuestion();
            // Marks the question as a card when its task type is "11" or "13", before it is passed
            // to the detail screen.
            resQuestionListBean.setIsCard("11".equals(resQuestionListBean.getTaskType()) || "13".equals(resQuestionListBean.getTaskType()));
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/question/exerciseDetail")
                    .withSerializable("bean",activity.getCurrentQuestion())
                    .withBoolean("fromCorrect",true)
                    .withBoolean("disShowUseTimes",true)
                    .navigation();
        } else if(id== R.id.tea_correcting_rote){//旋转图片
            // 1001 is the id of the PhotoView inside each preview page.
            PhotoView img = (PhotoView)photoPager.getPrimaryItem().findViewById(1001);
            if(img.getDrawable()==null){
                return;
            }
            // Rotates the view 90° about its centre and adds 90 to the page tag. Two taps give a
            // tag of 180, and showAnnotateDialog uses the tag to rotate the bitmap the same way.
            img.setPivotX(img.getWidth()/2);
            img.setPivotY(img.getHeight() / 2);
            img.setRotationBy(90f);
            photoPager.getPrimaryItem().setTag((Integer)photoPager.getPrimaryItem().getTag() + 90);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * With a null bitmap, the image is taken from the shown page. A GlideBitmapDrawable is used
     * directly, and one wrapped in a SquaringDrawable is unwrapped. Any other drawable, or none,
     * returns without opening the dialog.
     */
    private void showAnnotateDialog(Bitmap b){
        if(b==null){
            ImageView img = (ImageView)photoPager.getPrimaryItem().findViewById(1001);
            if(img.getDrawable()==null){
                return;
            }
            if(img.getDrawable() instanceof GlideBitmapDrawable){
                GlideBitmapDrawable t = (GlideBitmapDrawable) img.getDrawable();
                b = t.getBitmap();
            } else if(img.getDrawable() instanceof SquaringDrawable){
                b = ((GlideBitmapDrawable)((SquaringDrawable) img.getDrawable()).getCurrent()).getBitmap();
            } else {
                return;
            }

            // 页面的tag记录了图片已旋转的角度
            if((Integer)photoPager.getPrimaryItem().getTag()!=0){
                b = BitmapUtils.rotation(b,(Integer)photoPager.getPrimaryItem().getTag());
            }
        }

        // The string the dialog passes to onNameChanged is used as the path of the annotated image
        // file, which is then uploaded.
        scoreDialog=new CorrectingDialog(getActivity(), b, DrawableViewToolbar.MODE_ANSWER){
            @Override
            public void onNameChanged(String s) {
                super.onNameChanged(s);
                saveAnnotatedImage(s);
            }
        };
        scoreDialog.setPaintBackground(Color.WHITE);
        scoreDialog.show();
        scoreDialog.setPenColor(Color.RED);
    }

    /**
     * 加载学生原始作答图片，并以此打开批注
     */
    private void loadOriginalImage(final String url){

        // The loading indicator is dismissed in both the success and the failure callback.
        final Loading loading = Loading.show(null, getActivity(), "");

        // Skips the memory cache but allows the disk cache, and preloads at ImageLoader's maximum
        // bitmap size. Each callback returns false so Glide keeps its default handling.
        Glide.with(getActivity())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>(){

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        try {
                            loading.dismiss();
                            if(resource!=null){
                                // Errors from the conversion or the dialog are caught and printed,
                                // so a failed load only drops the annotation.
                                showAnnotateDialog(BitmapUtils.drawableToBitmap(resource, getActivity()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        try {
                            loading.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return false;
                    }
                }).preload(ImageLoader.getMaxBitmap(),ImageLoader.getMaxBitmap());

    }

    /**
     * When disabled, the coloured drawables are replaced by a flat colour background.
     */
    private void setScoreButtonsEnabled(boolean b) {
        correctButton.setEnabled(b);
        halfCorrectButton.setEnabled(b);
        errorButton.setEnabled(b);
        if (b) {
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
     * Labels and enables the buttons from the question's total. With a total of 5, the full button
     * shows 5 formatted with maxScoreFormat and the partial button shows "1-4". With a total of 1,
     * the partial button is disabled. With 0 or less, all three are disabled.
     */
    private void updateScoreButtons() {
        float score = activity.getCurrentQuestion().getScoreTotal();
        String formatFloat = Utils.getFormatFloat(score);
        if (score <= 0) {
            setScoreButtonsEnabled(false);
            correctButton.setText("满分");
            halfCorrectButton.setText("打分");
        } else {
            setScoreButtonsEnabled(true);
            correctButton.setText(String.format(maxScoreFormat, formatFloat));
            if (score <= 1) {
                // This disables only the partial button after all three were enabled, so it keeps
                // its orange background.
                halfCorrectButton.setEnabled(false);
                halfCorrectButton.setText("打分");
            } else {
                halfCorrectButton.setEnabled(true);
                halfCorrectButton.setText(String.format(otherScoreFormat, 1 + "-" + ((int) score - 1)));
            }
        }
    }

    @Override
    public void onSelected(int position) {
        studentAdapter.selectedPosition=position;
        currentIndex=position;
        exerciseListView.smoothScrollToPosition(position);


        // Answers ending in .mp3 or .wav, in any letter case, are audio, so the annotate, original
        // and rotate actions are hidden.
        if(students.get(position).getStudentAnswer().toLowerCase().endsWith(".mp3")
                ||
                students.get(position).getStudentAnswer().toLowerCase().endsWith(".wav")){
            annotateTextView.setVisibility(View.GONE);
            originalTextView.setVisibility(View.GONE);
            rotateTextView.setVisibility(View.GONE);
        } else {
            annotateTextView.setVisibility(View.VISIBLE);
            // The original-image action appears only when the student has a comments value.
            // saveAnnotatedImage sets it to the uploaded annotation result.
            originalTextView.setVisibility(TextUtils.isEmpty(students.get(position).getComments())?View.GONE:View.VISIBLE);
            rotateTextView.setVisibility(View.VISIBLE);
        }
        studentAdapter.notifyDataSetChanged();
    }

    private void showHalfScoreDialog() {
        // Scores above total−1 are not offered; a total of 5 gives a maximum of 4. The current
        // score is passed as -1 when the student is unmarked.
        ScoreDialog scoreDialog = new ScoreDialog(getContext(),
                (int) (activity.getCurrentQuestion().getScoreTotal() - 1),getCurrentScore()) {
            @Override
            public void onScoreChosen(int chosenScore) {
                students.get(currentIndex).setStudentScore(chosenScore);
                studentAdapter.notifyItemChanged(currentIndex);
                submitScore(true,currentIndex);
            }
        };
        scoreDialog.toggleFullScreen(getContext());
    }

    /**
     * Runs after a successful score post. The student's status is set to "001". If it was
     * something else before, the host's spinner text is refreshed, and when getDaipigaiCount() on
     * the current question is 0 the host moves to the next question. Otherwise the fragment steps
     * to the next student and stops at the last one.
     */
    private void goToNextStudent() {
        String status = students.get(currentIndex).getStatus();
        students.get(currentIndex).setStatus("001");
        if (!"001".equals(status)) {
            activity.updateSpinnerText();
            if (activity.getCurrentQuestion().getDaipigaiCount() == 0) {
                activity.selectNextQuestion();
                return;
            }
        }
        if(currentIndex==students.size()-1){
            return;
        }
        currentIndex++;
        showPage(currentIndex);
        studentAdapter.selectedPosition = currentIndex;
        studentAdapter.notifyDataSetChanged();
    }

    /**
     * 获取当前学生的分数，未批阅时返回-1
     */
    private int getCurrentScore() {
        // Returns -1 only for a score of 0 with status "002". A score of 3 with status "002"
        // returns 3, and the int cast drops any fraction.
        if (students.get(currentIndex).getStudentScore() == 0 && "002".equals(students.get(currentIndex).getStatus())) {
            return -1;
        } else {
            return (int) students.get(currentIndex).getStudentScore();
        }
    }

    /**
     * A non-empty activity.studentId takes precedence and is cleared once matched, so it is used
     * only once. Without it, the first student with status "002" is chosen. If nothing matches,
     * currentIndex keeps its value.
     */
    private void locateStudent() {
        if(students!=null&&students.size()>0){
            for (int i = 0; i < students.size(); i++) {
                ResQuestionListBean.Student student = students.get(i);
                if(!TextUtils.isEmpty(activity.studentId)){
                    if(student.getStudentId().equals(activity.studentId)){
                        activity.studentId="";
                        currentIndex=i;
                        break;
                    }
                } else {
                    if("002".equals(student.getStatus())){
                        currentIndex=i;
                        break;
                    }
                }
            }
        }
        // Index 0 is skipped because refreshQuestion has already laid out that position.
        if(currentIndex!=0){
            showPage(currentIndex);
            studentAdapter.selectedPosition = currentIndex;
        }

    }

    /**
     * Uploads the annotated image for the student at selectedPosition. On success, the returned
     * result becomes the student's comments and the image shown on the page.
     */
    public void saveAnnotatedImage(String s) {
        ResQuestionListBean resQuestionListBean = activity.getCurrentQuestion();
        final File file = new File(s);
        final FormFile[] formFiles={new FormFile(file.getName(), file, "uploadFile", null)};
        Map<String, String> params= new SortTreeMap();
        params.put("studentId",students.get(studentAdapter.selectedPosition).getStudentId());
        params.put("taskId",activity.taskId);
        params.put("questionId", resQuestionListBean.getId());
        // parentQuestionId is sent only when the question has a parent bean.
        if (resQuestionListBean.getpBean() != null) {
            params.put("parentQuestionId", resQuestionListBean.getpBean().getId());
        }
        PostListenner listener = new PostListenner(getActivity(), Loading.show(null,getActivity(),"正在保存")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                if(!TextUtils.isEmpty(responseResult.getResult())){
                    students.get(studentAdapter.selectedPosition).setComments(responseResult.getResult());
                    PhotoView myphoto = (PhotoView)photoPager.getPrimaryItem().findViewById(1001);
                    ImageLoader.loadUrlAsBitmap(responseResult.getResult(), myphoto, getActivity());
                    // The local annotation file is deleted once the upload succeeds.
                    file.delete();
                    myphoto.setPivotX(myphoto.getWidth() / 2);
                    myphoto.setPivotY(myphoto.getHeight() / 2);
                    myphoto.setRotationBy(0);
                    // The tag is reset to 0 because the uploaded image was drawn on a bitmap that
                    // was already rotated by the old tag.
                    photoPager.getPrimaryItem().setTag(0);
                    originalTextView.setVisibility(View.VISIBLE);
                }
            }
        };
        HttpClient.saveCommentImg(getActivity(), params, formFiles, listener);
    }

    /**
     * 打分
     */
    public void submitScore(boolean isDismiss,int position){
        // isDismiss decides whether a loading indicator is shown. Each call here passes true.
        Map<String,String> map=new HashMap<>();
        map.put("markingJson", buildMarkingJson(position));
        PostListenner listener=new PostListenner(getContext(),isDismiss? Loading.show(null,getActivity(),""):null){
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                ((TeacherCorrectActivity)getActivity()).changed=true;
                goToNextStudent();
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                // When the message contains "未达到通关条件", a dialog explains it and the host reloads
                // its data. Other failures use PostListenner's default handling.
                if(responseResult.getMsg().contains("未达到通关条件")){
                    DialogUtil.show("提示",
                            "该学生未达到通关条件，无需继续批阅。请点击“确定”按钮，刷新批阅列表。", "确定",getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((TeacherCorrectActivity)getActivity()).reloadData();
                                }
                            });
                    return;
                }
                super.codeOther(responseResult);
            }
        };
        HttpClient.markingByQuestion(getActivity(),map,listener);
    }

    /**
     * 切换到指定学生的作答页
     */
    public void showPage(int position){
        // Positions at or past the student count are ignored.
        if(position<students.size()){
            photoPager.setCurrentItem(position);
        }
    }

    /**
     * 封装json
     */
    public String buildMarkingJson(int position){
        ResQuestionListBean resQuestionListBean = activity.questionList.get(activity.getSelectedIndex());
        Map<String,Object> map=new HashMap<>();
        map.put("taskId",activity.taskId);
        map.put("questionId", resQuestionListBean.getId());
        if (resQuestionListBean.getpBean() != null) {
            map.put("parentQuestionId", resQuestionListBean.getpBean().getId());
        }
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        List<TeaCorrectingBean> list=new ArrayList<>();
        ResQuestionListBean.Student student = students.get(position);
        TeaCorrectingBean bean = new TeaCorrectingBean();
        bean.setStudentId(student.getStudentId());
        bean.setScore(student.getStudentScore() +"");
        list.add(bean);
        map.put("scoreList",list);
        return JsonUtils.jsonFromObject(map);
    }
}
