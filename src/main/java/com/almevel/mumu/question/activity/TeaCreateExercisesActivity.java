/*
 * Runs the teacher's screen for picking exercise questions. A pager holds one chapter-based
 * selection fragment, and a bottom bar shows how many questions are in the basket and their total
 * score. On creation it reads the launch extras and settles the starting subject and chapter or
 * lesson into the SelectionManager singleton. That choice comes from a passed resource, the last
 * LessonSelection cache, the global lists or built-in defaults, and in chapter mode it may first
 * fetch the chapter tree. The basket lives in the ExercisesGroupingUtils singleton, and the
 * preview screen's result codes drive refreshes or a save. On destroy the selection is copied back
 * to LessonSelection and SelectionManager is reset.
 */
package com.almevel.mumu.question.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.almevel.template.R;
import com.almevel.mumu.question.logic.LessonSelection;
import com.almevel.mumu.question.logic.QuestionActionHelper;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumu.question.view.TestBasketPopup;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.utils.upload.UpdataTextListener;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 创建练习
 */
@Route(path = ARouterPath.PATH_MUMU_QUESTION_EXR)
public class TeaCreateExercisesActivity extends BaseViewActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, UpdataTextListener{

    /**
     * Public so other code can reach it; updateCountUI rewrites it with the HTML-formatted
     * question count and score.
     */
    public TextView basketNumText;
    /**
     * Swapped to the text icon in initViews when fromType is 1.
     */
    public ImageView basketImage;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    TextView textButton;
    /**
     * Static, so these values are shared across instances and outlive any one activity;
     * previewBasket copies subjectName and bookId into the ResourceId it sends to the preview
     * screen.
     */
    public static String questionTitle = "";
    public static String subjectName = "";
    public static String bookId = "";
    /**
     * tab 标题集合
     */
    private String[] tabTitles = new String[]{"按章节选题", "按知识点选题"};

    /**
     * 页面集合
     */
    private List<BaseFragment> fragments;

    /**
     * 按章节选题
     */
    private TeaCreateExFromDirFragment dirFragment;

    /**
     * 底部信息
     */
    private RelativeLayout basketNumLayout;
    private Button goBasketButton;

    private LinearLayout basketBottomLayout;

    FrameLayout titleLayout;

    /**
     * 来源方式
     */
    private int taskType = 0;
    /**
     * Read from the "from_type" extra. A value of 1 hides the preview button, skips saving the
     * basket on exit, skips writing the selection back to LessonSelection in onDestroy and passes
     * false to SelectionManager.reset.
     */
    private int fromType = 0;
    /**
     * 259 selects chapter mode and 258 selects knowledge-point mode in initSubjectData; onCreate
     * overwrites this with the "type" extra, which also falls back to 259, the same value as this
     * initializer.
     */
    private int type = 0x103;
    /**
     * Comes from the "resource" extra; when present, chapter mode starts from its book and
     * directory instead of any cached or default selection, and onDestroy does not persist the
     * selection.
     */
    private ResourceId resourceId;

    /**
     * Must run after fromType is read in onCreate, because both the back behaviour and which
     * buttons are visible depend on it.
     */
    private void initViews(){

        TextView leftCancelTv = (TextView) findView(R.id.left_cancel_tv);
        ImageButton menuBack = (ImageButton) findView(R.id.menu_back);

        // The left cancel text closes the screen without saving the basket.
        leftCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeaCreateExercisesActivity.this.finish();
            }
        });

        // The back icon saves the basket before finishing, except when fromType is 1.
        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(1 != fromType){
                    QuestionActionHelper.saveBasket(Utils.getContext());
                }

                finish();
            }
        });

        /*from_type 为 1 时没有预览按钮*/
        if(1 == fromType){
            // With fromType 1 only the preview button is hidden and the basket icon is changed;
            // the back icon and cancel text keep their layout visibility.
            goBasketButton.setVisibility(View.GONE);
            basketImage.setImageResource(R.drawable.icon_text);

        }else{
            menuBack.setVisibility(View.VISIBLE);
            leftCancelTv.setVisibility(View.GONE);
        }

    }

    /**
     * Sets only "type", so onCreate reads tasktype and from_type as 0 and resource as absent.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, TeaCreateExercisesActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startWithFromType(Context context, int type, int fromType) {
        Intent intent = new Intent(context, TeaCreateExercisesActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from_type", fromType);
        context.startActivity(intent);
    }

    /**
     * Reached when the preview screen returns RESULT_OK. It clears the basket records and the
     * fragment's checked marks. If taskType differs from QuestionUtils.defaultValue, it opens the
     * record list filtered by the fragment's subject and stays open. Otherwise it hands packageId
     * back to the caller and finishes.
     */
    private void onSaveSuccess(String packageId) {

        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();

        ExercisesGroupingUtils.getInstence().clearRecords();
        dirFragment.refreshChecked("");
        if (taskType != QuestionUtils.defaultValue) {
            String subjectId = "";
            if (dirFragment != null) {
                subjectId = dirFragment.getSubjectId4();
            }
            TeaCreateExercisesListActivity.start(context, subjectId);
        } else {
            Intent intent = new Intent();
            intent.putExtra("packageId", packageId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Depth-first search for the first node whose subtree list is empty, visiting children before
     * later siblings. For [A[B[C]], D] it visits A, B and then C, and stores C.
     */
    private void traverseTree(List<DirOrPointBean> pointBeanList) throws Exception {

        for (int i = 0; i < pointBeanList.size(); i++) {
            DirOrPointBean dirOrPointBean = pointBeanList.get(i);
            if (StringUtils.isEmpty(dirOrPointBean.getSubTreeList())) {
                // 找到第一个叶子节点，中断遍历
                SelectionManager.getInstance().setPointBean(pointBeanList.get(i));
                // The exception unwinds every level of the recursion at once; loadChapterTree
                // catches it, so reaching here is the normal success path, not an error.
                throw new Exception("interrupt");
            }

            traverseTree(dirOrPointBean.getSubTreeList());
        }
    }

    /**
     * Marks selection as loaded, then picks the starting selection by mode; any type other than
     * 259 or 258 sets nothing but the loaded flag and leaves the title unchanged.
     */
    private void initSubjectData(){
        SelectionManager.getInstance().setLoaded(true);

        // 按章节出题
        if (type == 259) {
            setTitle("章节选题");
            // With no passed resource, the last cached subject is reused if there is one; a
            // missing cached chapter means the tree must be fetched so its first leaf can be used.
            if (resourceId == null) {

                if (LessonSelection.getInstance().getSubjectBean() != null) {

                    GiveLessonsSubjectBean lessonsSubjectBean = LessonSelection.getInstance().getSubjectBean();

                    SelectionManager.getInstance().setSubjectBean(lessonsSubjectBean);

                    // 上一次的选中的point
                    DirOrPointBean pointBean = LessonSelection.getInstance().getChapterBean();
                    if (pointBean == null) {
                        // 加载第一个点
                        loadChapterTree(lessonsSubjectBean.getBookId());
                    } else {
                        SelectionManager.getInstance().setPointBean(pointBean);
                        // The cached chapter is enough, so selection is marked done at once
                        // instead of waiting for a network result.
                        SelectionManager.getInstance().setDone(true);
                    }
                } else {
                    GiveLessonsSubjectBean lessonsSubjectBean;
                    // 没有选过，默认选第一个科目
                    if (StringUtils.isEmpty(GlobalVariable.getInstance().getLessonsSubjectBeanList())) {
                        lessonsSubjectBean = new GiveLessonsSubjectBean();
                        lessonsSubjectBean.setBookId("1844");
                        lessonsSubjectBean.setBookName("人教语文一上（2016部编）");
                        lessonsSubjectBean.setStudyPhaseName("小学");
                        lessonsSubjectBean.setStudyPhase("SP001");
                        lessonsSubjectBean.setSubjectName("语文");
                        lessonsSubjectBean.setSubjectId("1");
                    } else {
                        lessonsSubjectBean = GlobalVariable.getInstance().getLessonsSubjectBeanList().get(0);
                    }
                    SelectionManager.getInstance().setSubjectBean(lessonsSubjectBean);
                    // 加载树
                    loadChapterTree(lessonsSubjectBean.getBookId());
                }
            } else {
                // A passed resource is turned into a subject bean plus a single chapter node (its
                // dirId and content), so no tree request is made.
                GiveLessonsSubjectBean subjectBean = new GiveLessonsSubjectBean();
                subjectBean.setBookId(resourceId.getBookId());
                subjectBean.setBookName(resourceId.getBookName());
                subjectBean.setStudyPhaseName(resourceId.getStudyPhaseName());
                subjectBean.setStudyPhase(resourceId.getStudyPhase());
                subjectBean.setSubjectName(resourceId.getSubjectName());
                subjectBean.setSubjectId(resourceId.getSubjectId());

                DirOrPointBean dirOrPointBean = new DirOrPointBean();
                dirOrPointBean.setNodeId(resourceId.getDirId());
                dirOrPointBean.setNodeName(resourceId.getContent());

                SelectionManager.getInstance().setSubjectBean(subjectBean);
                SelectionManager.getInstance().setPointBean(dirOrPointBean);
                SelectionManager.getInstance().setDone(true);
            }
            // 按知识点出题
        } else if (type == 258) {
            setTitle("知识点选题");
            TeaGiveLessons lesson;
            // 有上次的缓存，取上次选中的科目
            if (LessonSelection.getInstance().getLesson() != null) {
                lesson = LessonSelection.getInstance().getLesson();
                SelectionManager.getInstance().setPointBean(LessonSelection.getInstance().getPointBean());
                // 没有缓存，取默认的
            } else {
                if (!StringUtils.isEmpty(GlobalVariable.getInstance().getTeaGiveLessonsList()) && GlobalVariable.getInstance().getTeaGiveLessonsList().get(0) != null) {
                    lesson = GlobalVariable.getInstance().getTeaGiveLessonsList().get(0);
                } else {
                    lesson = new TeaGiveLessons();
                    lesson.setStudyPhaseName("小学");
                    lesson.setStudyPhase("SP001");
                    lesson.setSubjectName("语文");
                    lesson.setSubjectId("1");
                }
                SelectionManager.getInstance().setPointBean(null);
            }
            // Knowledge-point mode never fetches anything here, so it is always marked done.
            SelectionManager.getInstance().setDone(true);
            SelectionManager.getInstance().setLesson(lesson);
        }
    }

    /**
     * 从预览界面返回刷新底部数量
     */
    private void refreshAfterResult(String clearQuestionUid){
        // Only page 0 holds a fragment, so checked marks are refreshed only there; an empty uid is
        // what the other callers pass.
        updateCountUI();
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            dirFragment.refreshChecked(clearQuestionUid);
        }
    }

    /**
     * 绑定view
     */
    private void bindViews() {

        // Must run before initPages and initViews, which use textButton, titleLayout, viewPager,
        // tabStrip and the basket views bound here.
        textButton = (TextView) findView(R.id.textbtn);

        titleLayout = (FrameLayout) findViewById(R.id.title_fl);

        /**
         * 标签
         */
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);

        /**
         * 页面
         */
        viewPager = (ViewPager) findViewById(R.id.main_viewpager1);

        /**
         * 我的文本试题
         */
        findView(R.id.textbtn).setOnClickListener(this);

        /**
         * 底部相关
         */
        basketBottomLayout = (LinearLayout) findView(R.id.test_basket_bottom_layout);
        basketNumLayout = (RelativeLayout) findView(R.id.test_basket_num_layout);
        basketNumText = (TextView) findView(R.id.test_basket_num_tv);
        basketImage = (ImageView) findView(R.id.basket_img);
        goBasketButton = (Button) findView(R.id.go_basket_btn);
        basketNumLayout.setOnClickListener(this);
        goBasketButton.setOnClickListener(this);
    }

    /**
     * Requests the chapter tree for bookId while a loading dialog is shown. On success it stores
     * the first leaf as the selected point and then refreshes the fragment.
     */
    private void loadChapterTree(String bookId) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("bookId", bookId);
        HttpClient.chapterTree(TeaCreateExercisesActivity.this, treeMap, new PostJsonListenner(TeaCreateExercisesActivity.this, Loading.show(null, TeaCreateExercisesActivity.this, "")) {

            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<DirOrPointBean> pointBeanList = JsonUtils.listFromJson(responseResult.getResult(), DirOrPointBean.class);
                // An empty or unparsed list skips the search, so no point is set, but the fragment
                // is still refreshed.
                if (pointBeanList != null && pointBeanList.size() > 0) {
                    try {
                        traverseTree(pointBeanList);
                    } catch (Exception e) {
                        LogUtil.d("interrupt");
                    }
                }

                // Runs whether or not a leaf was found, which also flips SelectionManager to done.
                refreshDirFragment();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 初始化pager
     */
    private void initPages() {

        // The title layout ends up hidden in every case; only the text-question button depends on
        // taskType.
        if (taskType == QuestionUtils.defaultValue) {
            textButton.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
        titleLayout.setVisibility(View.GONE);

        fragments = new ArrayList<>();

        dirFragment = new TeaCreateExFromDirFragment();

        fragments.add(dirFragment);

        // The adapter reads the fragments list built just above, so the list must exist before the
        // adapter is set.
        TeaCreateExPagerAdapter adapter = new TeaCreateExPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps every page alive offscreen; with the single fragment this is a limit of 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(this);
        tabStrip.setViewPager(viewPager);
        updateBasketButton();

        // Initializes the basket singleton each time this screen is created.
        ExercisesGroupingUtils.getInstence().init();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Re-syncs the fragment's checked marks whenever a page is selected.
        dirFragment.refreshChecked("");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 显示试题篮
     */
    private void showBasketDialog() {
        // The popup's clear callback empties the basket, redraws the fragment's list and updates
        // the bottom counts.
        TestBasketPopup basketDialog = new TestBasketPopup(TeaCreateExercisesActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExercisesGroupingUtils.getInstence().clearRecords();
                dirFragment.adapter.notifyDataSetChanged();
                updateCountUI();
            }
        });

        // Passes fromType so the popup can adjust its clear option for that entry mode.
        basketDialog.setClearState(fromType);
        basketDialog.showAboveAnchor(basketBottomLayout);
    }

    /**
     * The preview button is enabled only while the basket list is non-empty.
     */
    private void updateBasketButton() {
        if (StringUtils.isEmpty(ExercisesGroupingUtils.getInstence().getBasketList())) {
            goBasketButton.setEnabled(false);
        } else {
            goBasketButton.setEnabled(true);
        }
    }

    /**
     * An empty basket shows a toast instead of opening the preview.
     */
    private void previewBasket() {
        if (ExercisesGroupingUtils.getInstence().getBasketCount() == 0) {
            Toast.makeText(this, "试题篮不能为空", Toast.LENGTH_SHORT).show();
        } else {
            List<ResQuestionListBeans> resQuestionListBeans = ExercisesGroupingUtils.getInstence().getBasketList();
            ResourceId resourceId = new ResourceId();
            resourceId.setSubjectName(subjectName);
            resourceId.setBookId(bookId);
            Intent intent = new Intent(this, PreviewExercisesActivity.class);
            // The basket list is cast to ArrayList so it can go into the intent as a serializable
            // extra.
            intent.putExtra("beans", (ArrayList) resQuestionListBeans);
            intent.putExtra("resourceId", resourceId);
            intent.putExtra("tasktype", taskType);
            // Request code 257 is the one onActivityResult matches for the preview screen's
            // results.
            startActivityForResult(intent, 257);
        }
    }

    /**
     * 目录树加载完成后刷新选题页面
     */
    private void refreshDirFragment() {
        // Marks selection done before refreshing, so the fragment sees the final selection when it
        // reloads.
        SelectionManager.getInstance().setDone(true);

        if (dirFragment != null)
            dirFragment.refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 results are forwarded to the chapter fragment, but only when it is the
        // visible page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int currentItem = viewPager.getCurrentItem();
            switch (currentItem) {
                case 0:
                    dirFragment.onActivityResult(requestCode, resultCode, data);
                    break;

                default:
                    break;

            }
        }

        // Result code 8 carries a questionId that is passed through to the fragment to clear that
        // question's check; code 9 refreshes with an empty uid; RESULT_OK carries the saved
        // packageId.
        if (requestCode == 257 && resultCode == 8) {
            String questionUid = data.getStringExtra("questionId");
            refreshAfterResult(questionUid);
        }

        if (requestCode == 257 && resultCode == 9) {
            refreshAfterResult("");
        }

        if (requestCode == 257 && resultCode == RESULT_OK) {
            String packageId = data.getStringExtra("packageId");
            onSaveSuccess(packageId);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the cancel text, system back also saves the basket unless fromType is 1.
        super.onBackPressed();

        if(1 != fromType){
            QuestionActionHelper.saveBasket(Utils.getContext());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.go_basket_btn) {
            previewBasket();
            // 我的文本试题
        } else if (id == R.id.textbtn) {
            String subjectId = "";
            if (dirFragment != null) {
                subjectId = dirFragment.getSubjectId4();
            }
            TeaCreateExercisesListActivity.start(this, subjectId);

        } else if (id == R.id.test_basket_num_layout) {
            // Tapping the count opens the basket popup only when it holds at least one question.
            if (ExercisesGroupingUtils.getInstence().getBasketCount() > 0) {
                showBasketDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tea_create_exercises);

        bindViews();
        taskType = getIntent().getIntExtra("tasktype", 0);
        // Defaults to 259, so launches without a type start in chapter mode.
        type = getIntent().getIntExtra("type", 259);
        fromType = getIntent().getIntExtra("from_type", 0);
        resourceId = (ResourceId) getIntent().getSerializableExtra("resource");

        // Cleared before initSubjectData, which may set it again at once or later when the chapter
        // tree request completes.
        SelectionManager.getInstance().setDone(false);
        SelectionManager.getInstance().addActivity(this);
        // Must come before initSubjectData, because loadChapterTree's callback refreshes
        // dirFragment, which initPages creates.
        initPages();
        initSubjectData();
        initViews();
        updateCountUI();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The selection is cached only for normal entries without a passed resource, so a
        // resource-driven or fromType 1 session does not overwrite the remembered choice.
        if (fromType != 1 && resourceId == null) {
            if (type == 259) {
                // Chapter mode stores subject and chapter; the other branch covers every other
                // type and stores lesson and point.
                LessonSelection.getInstance().setSubjectBean(SelectionManager.getInstance().getSubjectBean());
                LessonSelection.getInstance().setChapterBean(SelectionManager.getInstance().getPointBean());
            } else {
                LessonSelection.getInstance().setLesson(SelectionManager.getInstance().getLesson());
                LessonSelection.getInstance().setPointBean(SelectionManager.getInstance().getPointBean());
            }
        }
		// Always runs, passing true except when fromType is 1.
		SelectionManager.getInstance().reset(fromType != 1);
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen re-syncs checked marks on the chapter page.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            dirFragment.refreshChecked("");
        }
    }

    @Override
    public void updateCountUI() {
        // Builds HTML with the count and score in the highlight color. For 3 questions scoring
        // "12" it renders "已选 3 题，共 12 分"; the default locale only affects the %d count.
        String tempStr = String.format(Locale.getDefault(),"已选 <font color=\"#FF6600\">%d</font> 题，共 <font color=\"#FF6600\">%s</font> 分", ExercisesGroupingUtils.getInstence()
                .getBasketCount(), ExercisesGroupingUtils.getInstence().countScorce());

        basketNumText.setText(Html.fromHtml(tempStr));

        updateBasketButton();
    }

    /**
     * 外部的pager，用作Fragment
     */
    class TeaCreateExPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Serves pages from the activity's fragments list.
         */
        TeaCreateExPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reports 0 while fragments is still null, before initPages builds it.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from tabTitles by position, so only as many titles are shown as there
            // are fragments.
            return tabTitles[position];
        }
    }
}
