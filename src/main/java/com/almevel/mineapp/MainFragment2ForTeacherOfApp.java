/*
 * Builds a teacher's home screen: it binds views with ButterKnife, shows the teacher's name and
 * school, and fills the subject, class, app grid, banner, notice and question-basket sections from
 * HTTP requests whose callbacks refill shared lists and notify their adapters. onCreateView sets
 * up the adapters and starts the subject, app and banner requests, and registers for EventBus
 * messages. Those messages reload subjects and classes, the basket, or the displayed name when
 * other screens post changes, and onDestroyView unregisters. The basketLoading flag gates basket
 * requests from onResume, setUserVisibleHint and save events so a new one starts only after the
 * previous one finishes. Loaded subjects, classes and basket groupings are also stored in the
 * GlobalVariable and ExercisesGroupingUtils singletons for use elsewhere.
 */
package com.almevel.mineapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.guangshan.template.R;
import com.almevel.acfragment.BaseFragment;
import com.almevel.activity.AppManager;
import com.almevel.activity.MessageDetailActivity;
import com.almevel.activity.MyClassActivity;
import com.almevel.activity.MySubjectHomeActivity;
import com.almevel.activity.TeacherAddClassActivity;
import com.almevel.activity.TeacherAddSubjectActivity;
import com.almevel.activity.WK_ImageSelectActivity1;
import com.almevel.activity.WebActivity;
import com.almevel.adapter.MainHomeClassAdapter;
import com.almevel.adapter.MainHomeSubjectAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ApplicationsBean;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.EventBusMsg;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ImageMainBean;
import com.almevel.mumuclass.lib_common.entity.MsgBoxBean;
import com.almevel.mumuclass.lib_common.entity.NewAppBean;
import com.almevel.mumuclass.lib_common.entity.QuestionBasketBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.entity.UserMobileApplicationVO;
import com.almevel.mumuclass.lib_common.event.QuestionBasketSaveEvent;
import com.almevel.mumuclass.lib_common.event.SubjectOrClassChangeMsg;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.utils.ItemClickListener;
import com.almevel.views.MyScrollView;
import com.tencent.qcloud.timchat.utils.TimeUtil;
import com.zhaojin.myviews.Loading;
import com.zhaojin.myviews.TagViewPager;
import com.zsitech.oncon.barcode.core.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class MainFragment2ForTeacherOfApp extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.open_task_answer_content_layout)
    ImageButton btnQrTop;
    @BindView(R.id.people_details_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.view2)
    TextView textView_schoolName_title;
    /**
     * Read once in onCreateView; only loadSubjects uses it, while the other requests read the user
     * again from AppManager or GlobalVariable at call time.
     */
    private User currentUser;
    @BindView(R.id.login_submit)
    RelativeLayout teacherClassRecordLayout;
    @BindView(com.almevel.template.R.id.passdword_image)
    RelativeLayout teacherClassCommentLayout;
    @BindView(com.almevel.template.R.id.user_lg_view)
    RelativeLayout teacherClassTaskLayout;
    @BindView(R.id.user_phone)
    TextView teacherClassTaskCountTv;
    @BindView(R.id.user_pass_clear)
    TextView teacherClassCommentCountTv;
    @BindView(com.almevel.template.R.id.wx_login)
    TextView teacherClassRecordCountTv;
    @BindView(com.almevel.template.R.id.password_lg_view)
    TextView teacher_classroom_task_more_tv;
    @BindView(R.id.linearLayout)
    TextView teacher_class_des_tv;
    @BindView(com.almevel.template.R.id.next_btn)
    RelativeLayout topLayout;
    @BindView(R.id.student_comment_best_type_des_tv)
    MyScrollView mScrollView;
    @BindView(R.id.stu_open_task_anwser_pic_btn)
    TextView noticeTime;
    @BindView(R.id.stu_open_task_anwser_voice_gridview)
    TextView noticeTitle;
    @BindView(R.id.record_layout)
    TextView noticeMsg;
    @BindView(R.id.stu_open_task_anwser_voice_btn)
    View readStatus;
    @BindView(R.id.stu_open_task_anwser_video_play_img)
    RelativeLayout noticeLayout;
    //轮播
    @BindView(R.id.download_bar_view)
    TagViewPager tagViewPager;
    /**
     * Holds a copy of the last non-empty banner response; the banner click handler reads it, while
     * the pages themselves are drawn from the list passed to showBanner.
     */
    private List<ImageMainBean> bannerList;
    @BindView(R.id.video_delete_iv)
    ImageView imageIcon;
    @BindView(R.id.open_task_answer_empty_tv)
    ImageView tea_top_banner_img;
    @BindView(R.id.screenshoot_task_top_layout)
    TextView main_home_test_basket_mine_tv;
    @BindView(R.id.screenshoot_task_details_layout)
    TextView main_home_test_basket;
    @BindView(R.id.screenshoot_task_title_tv)
    EbagGridView main_home_test_basket_gridview;
    @BindView(R.id.screenshoot_task_question_content_view)
    TextView taskListTv;
    /**
     * Last basket parsed by loadBasket; the basket button reads its pack name when opening the
     * basket screen.
     */
    private QuestionBasketBean questionBasket;
    /**
     * True while a basket request is pending; callers set it before loadBasket, and it is cleared
     * in the request's onFinish or when loadBasket returns early.
     */
    private boolean basketLoading;
    @BindView(R.id.stu_open_task_anwser_camera_btn)
    ImageView jiantou;
    //学科
    @BindView(com.almevel.template.R.id.face_login_layout)
    TextView mainHomeSubjectEmptyBtn;
    @BindView(R.id.yicha_login)
    RecyclerView mainHomeSubjectRecylerview;
    @BindView(R.id.ally_login)
    LinearLayout mainHomeSubjectEmptyView;
    private MainHomeSubjectAdapter subjectAdapter;
    /**
     * The subjectAdapter is built on this list and it is also handed to GlobalVariable, so
     * loadSubjects clears and refills it in place instead of replacing it.
     */
    List<GiveLessonsSubjectBean> subjectList = new ArrayList<>();

    private ApplicationGridAdapter appAdapter;
    private EbagGridView appGridView;
    private TextView allAppTv;
    /**
     * Starts from AppLauncher's app list; loadApps appends server apps whose names are not already
     * present, and grid positions index into it directly.
     */
    private List<ApplicationsBean> appList;

    //班级
    @BindView(R.id.address2)
    RelativeLayout mainHomeClassroomLayout;
    @BindView(R.id.view3)
    ListView mainHomeClassRecylerview;
    @BindView(R.id.stu_open_task_to_work_btn)
    LinearLayout mainHomeClassEmptyView;
    private MainHomeClassAdapter classAdapter;
    /**
     * Backs classAdapter; loadClasses clears and refills it in place for the same reason as
     * subjectList.
     */
    List<ClassesBean> classList = new ArrayList<>();
    @BindView(R.id.student_comment_gridview)
    TextView textViewName;
    @BindView(R.id.student_comment_bottom_view2)
    TextView textViewSchoolName;
    @BindView(com.almevel.template.R.id.toggle_launcher)
    LinearLayout linearLayout;
    @BindView(R.id.mCanvasView)
    TextView mainHomeClassEmptyBtn;
    @BindView(R.id.open_task_answer_comment_layout)
    TextView mainHomeClassMore;
    @BindView(R.id.screenshoot_task_answer_type_tv)
    GridView mainHomeTaskGridview;
    /**
     * The notice box currently shown; the notice click handler reads it when the layout is tapped.
     */
    private MsgBoxBean latestNoticeBox;
    //姓名改变消息监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMsg.ChangeName event){
        // The user is read again here so the header shows the changed name; the same suffix rule
        // as showTeacherInfo applies.
        String realName = AppManager.getUser2(getActivity()).getRealName();
        String name;
        // An empty name or one already containing 老师 is shown unchanged; any other name X becomes
        // X老师.
        if (TextUtils.isEmpty(realName) || realName.contains("老师")) {
            name = realName;
        } else {
            name = String.format("%s老师", realName);
        }
        //设置姓名
        textViewName.setText(name);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubjectOrClassChangeMsg msg) {
        // Subject or class changes made on other screens reload both sections; this is the only
        // place loadClasses is started.
        loadSubjects();
        loadClasses();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentUser = AppManager.getUser2(getActivity());
        // Views are bound right after inflation; every @BindView field is null before this line
        // and after unbind in onDestroyView.
        View view = LayoutInflater.from(getActivity()).inflate(com.almevel.template.R.layout.fragment_main2_teacher_app, null);
        unbinder = ButterKnife.bind(this, view);
        //为状态栏留出顶部空间
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            float screenV = BaseViewActivity.getScreenScale(getActivity());
            topLayout.setPadding(0, (int) (25 * screenV), 0, 0);
            titleLayout.setPadding(0,(int) (25 * screenV), 0, 0);

        }

        //注册事件
        EventBus.getDefault().register(this);
        showTeacherInfo(view);
        //应用表格
        setupAppGrid(view);
        //轮播
        try {
            loadActivities();
        } catch (Exception e) {
            e.printStackTrace();
            hideBanner();
        }
        //中间title透明度渐变
        initScrollListener();
        return view;
    }

    /**
     * 设置应用的表格
     */
    private void setupAppGrid(View view) {
        // The grid and the all-apps link are looked up by id rather than bound by ButterKnife.
        appGridView = (EbagGridView) view.findViewById(com.almevel.template.R.id.main_home_app_gridview);
        allAppTv = (TextView) view.findViewById(com.almevel.template.R.id.app_all_tv);
        appList = AppLauncher.getInstance().getApps();
        // The request is started before appAdapter is assigned; its callback notifies appAdapter,
        // which the next lines create.
        loadApps();
        appAdapter = new ApplicationGridAdapter(getContext(), appList);
        appGridView.setAdapter(appAdapter);
        allAppTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),AllAppActivity.class));
            }
        });
        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The clicked position is used as an index into appList, so the adapter and
                // appList must stay in the same order.
                AppLauncher.launch(appList.get(position), getActivity());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clears the list that AppLauncher hands out before unregistering from EventBus.
        AppLauncher.getInstance().getApps().clear();
        //解注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the header, then sets up the subject list (which starts loadSubjects) and the class
     * adapter.
     */
    private void showTeacherInfo(View view) {
        String realName = AppManager.getUser2(getActivity()).getRealName();
        String name;
        if (TextUtils.isEmpty(realName) || realName.contains("老师")) {
            name = realName;
        } else {
            name = String.format("%s老师", realName);
        }
        textViewSchoolName.setText(AppManager.getUser2(getActivity()).getTeacherInfo().getSchoolName());
        textView_schoolName_title.setText(AppManager.getUser2(getActivity()).getTeacherInfo().getSchoolName());
        textViewName.setText(name);
        initSubjectList();
        // classList is still empty here; it is filled only by loadClasses, which runs on a
        // SubjectOrClassChangeMsg.
        classAdapter = new MainHomeClassAdapter(getActivity(), classList);
        mainHomeClassRecylerview.setAdapter(classAdapter);
        // Clearing the uploading flag lets the first loadBasket call go ahead instead of returning
        // early.
        ExercisesGroupingUtils.getInstence().setUploadingBasket(false);
    }
    /**
     * 显示轮播图
     *
     * @param banners
     */
    private void showBanner(final List<ImageMainBean> banners) {
        tagViewPager.init(com.almevel.template.R.drawable.shape_photo_tag_select, com.almevel.template.R.drawable.shape_photo_tag_nomal, 16, 8, 2, 20);
        // Pages advance on their own every 4000 ms; onStart and onStop start and stop the paging.
        tagViewPager.setAutoNext(true, 4000);
        tagViewPager.setId(-1);
        tagViewPager.setOnGetView(new TagViewPager.OnGetView() {
            @Override
            public View getView(ViewGroup parent, int index) {
                ImageView iv = new ImageView(getActivity());
                // Each page index maps straight to banners, so page i shows the image of the i-th
                // loaded banner.
                ImageLoader.load(getContext(), iv, banners.get(index).getActivityImgPath());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerList != null && bannerList.size() <= 0) {
                            return;
                        }
                        // The current item is reduced modulo the banner count, e.g. item 7 with 3
                        // banners gives index 1; a banner with an empty link opens nothing.
                        int index = tagViewPager.getCurrentItem() % bannerList.size();
                        if (bannerList.size() > index) {
                            if (!TextUtils.isEmpty(bannerList.get(index).getActivityImgUrl())) {
                                WebActivity.start(getContext(), "", bannerList.get(index).getActivityImgUrl());
                            }
                        }
                    }
                });
                parent.addView(iv);
                return iv;
            }
        });
        // The page count equals the number of banners, starting at page 0.
        tagViewPager.setAdapter(banners.size(), 0);
    }

    /**
     * Counts answerable items: a complex question counts as its number of sub-questions, so two
     * plain questions plus one complex question with 3 parts give 5.
     */
    private int countQuestions(List<ResQuestionListBean> questions) {
        int count = 0;
        for (ResQuestionListBean question : questions) {
            if (question.isComlex()) {
                count += question.getSubQuestions().size();
            } else {
                count++;
            }
        }

        return count;
    }

    /**
     * Turns the server basket into ordered groups: one group per order info, filled with the
     * questions whose ids match that order's details, then replaces the grouping held by
     * ExercisesGroupingUtils and records the cart id.
     */
    private void groupBasket(QuestionBasketBean questionOrderInfos) {
        ExercisesGroupingUtils.getInstence().setCartid(questionOrderInfos.getCartInfo().getCartId());
        List<QuestionBasketBean.CartInfoBean.QuestionOrderInfosBean> questionOrders = questionOrderInfos.getCartInfo().getQuestionOrderInfos();
        //题目内容列表
        List<ResQuestionListBean> questions = questionOrderInfos.getQuestionList();

        int questionsSize = StringUtils.getListSize(questions);
        int size = StringUtils.getListSize(questionOrders);
        List<ResQuestionListBeans> groups = new ArrayList<>();
        int sort = 0;
        for (int i = 0; i < size; i++) {
            QuestionBasketBean.CartInfoBean.QuestionOrderInfosBean questionOrder = questionOrders.get(i);
            List<QuestionBasketBean.CartInfoBean.QuestionOrderInfosBean.DetailsBean> questionOrderDetail = questionOrder.getDetails();
            int questionOrderDetailSize = StringUtils.getListSize(questionOrderDetail);
            ResQuestionListBeans group = new ResQuestionListBeans();
            group.setTitle(questionOrders.get(i).getOperTypeName());
            String operTypes = questionOrders.get(i).getOperTypes();
            group.setType(operTypes);
            // A known question type gets its fixed sort from getSort; a result of 0 places the
            // group right after the previous one and marks it mixed, e.g. sorts 3 then 0 become 3
            // and 4.
            int groupSort = ExercisesGroupingUtils.getInstence().getSort(operTypes);
            if (groupSort == 0) {
                groupSort = sort + 1;
                group.setMix(true);
            }
            sort = groupSort;
            group.setSort(sort);
            List<ResQuestionListBean> groupQuestions = new ArrayList<>();
            // Each detail is matched against every question by id, so the work is details times
            // questions, and each matching question object is changed in place and added to the
            // group.
            for (int j = 0; j < questionOrderDetailSize; j++) {
                QuestionBasketBean.CartInfoBean.QuestionOrderInfosBean.DetailsBean questionOrderDetailItem = questionOrderDetail.get(j);
                for (int k = 0; k < questionsSize; k++) {
                    ResQuestionListBean question = questions.get(k);
                    if (question.getQuestionId().equals(questionOrderDetailItem.getQuestionId())) {
                        question.setSubjectIds(questionOrderDetailItem.getSubjectIds());
                        question.setBookIds(questionOrderDetailItem.getBookIds());
                        // Subject names from the order detail are used only when the question has
                        // none of its own.
                        if (StringUtils.isEmpty(question.getSubjectNames()) && !StringUtils.isEmpty(questionOrderDetailItem.getSubjectNames())) {
                            question.setSubjectNames(questionOrderDetailItem.getSubjectNames());
                        }
                        //复合题目
                        if (ExercisesGroupingUtils.getInstence().isComplex(question)) {
                            // Sub-question scores are copied by position, so the detail's
                            // subQuestionDetails must have at least as many entries as the
                            // question has sub-questions.
                            for (int m = 0, length = question.getSubQuestions().size(); m < length; m++) {
                                question.getSubQuestions().get(m).setScoreTotal(questionOrderDetailItem.getSubQuestionDetails().get(m).getScore());
                            }
                        }
                        //设置分数
                        if (StringUtils.getListSize(questionOrderDetailItem.getScore()) > 0)
                            question.setScoreTotal(questionOrderDetailItem.getScore().get(0));
                        groupQuestions.add(question);
                    }

                }
            }

            group.setmDatas(groupQuestions);
            groups.add(group);
        }
        // Previous records are cleared before the new groups are stored, so no group from an
        // earlier basket survives.
        ExercisesGroupingUtils.getInstence().clearRecords();
        ExercisesGroupingUtils.getInstence().setBeansList(groups);
    }

    private void hideBanner() {
        tagViewPager.setVisibility(View.GONE);
    }

    private void initSubjectList() {
        // Subjects scroll horizontally; a tap passes the whole subject list as a Serializable
        // extra plus the tapped position to the subject home screen.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mainHomeSubjectRecylerview.setLayoutManager(layoutManager);
        subjectAdapter = new MainHomeSubjectAdapter(getActivity(), subjectList);
        subjectAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos, View item) {
                Intent i = new Intent(getActivity(), MySubjectHomeActivity.class);
                i.putExtra("list",(Serializable)subjectList);
                i.putExtra("position",pos);
                startActivity(i);
            }
        });
        mainHomeSubjectRecylerview.setAdapter(subjectAdapter);
        loadSubjects();
    }


    private void loadSubjects() {
        Map<String, String> params = new HashMap<>();
        // The teacher id comes from the user captured in onCreateView.
        params.put("teacherId", currentUser.getUid());
        params.put("identity", "101");
        PostListenner postListenner = new PostListenner(getContext(), null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<GiveLessonsSubjectBean> loadedSubjects =
                        JsonUtils.listFromJson(result.getResult(), GiveLessonsSubjectBean.class);
                // The list is cleared and refilled in place, published to GlobalVariable, and then
                // saveLessonsList is called, which must run after addAll because it reads
                // subjectList.
                subjectList.clear();
                subjectList.addAll(loadedSubjects);
                GlobalVariable.getInstance().setLessonsSubjectBeanList(subjectList);
                saveLessonsList();
                subjectAdapter.notifyDataSetChanged();
            }

        };
        HttpClient.getTeachSubjectList(getContext(), params, postListenner);
    }

    /**
     * Builds the teaching list for GlobalVariable with one entry per subject id, keeping the first
     * occurrence, e.g. subject ids a, b, a give entries a and b.
     */
    private void saveLessonsList() {
        List<TeaGiveLessons> teaGiveLessonsList = new ArrayList<>();
        for (GiveLessonsSubjectBean bean : subjectList) {
            TeaGiveLessons ts = new TeaGiveLessons();
            ts.setSubjectId(bean.getSubjectId());
            ts.setSubjectName(bean.getSubjectName());
            ts.setStudyPhase(bean.getStudyPhase());
            ts.setStudyPhaseName(bean.getStudyPhaseName());
            // The first subject is added without a duplicate search.
            if (StringUtils.isEmpty(teaGiveLessonsList)) {
                teaGiveLessonsList.add(ts);
                continue;
            }

            boolean newTs = false;
            for (TeaGiveLessons tgl : teaGiveLessonsList) {
                if (tgl.getSubjectId().equals(bean.getSubjectId())) {
                    // Despite its name, newTs becomes true when the subject id is already present,
                    // and such a subject is skipped.
                    newTs = true;
                    break;
                }
            }
            if (!newTs) {
                teaGiveLessonsList.add(ts);
            }
        }

        GlobalVariable.getInstance().setTeaGiveLessonsList(teaGiveLessonsList);

    }

    private void loadClasses() {
        // A TreeMap keeps the parameters sorted by key; the token is sent along with the teacher
        // id.
        Map<String, String> params = new java.util.TreeMap<>();
        params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        params.put("token", GlobalVariable.getInstance().getUser().getToken());
        params.put("identity", "101");

        PostListenner postListenner = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                classList.clear();
                List<ClassesBean> loadedClasses =
                        JsonUtils.listFromJsonWithSubKey(result.getResult(), ClassesBean.class, "classes");

                // The parsed classes come from the result's classes key; GlobalVariable receives
                // the parsed list, not classList itself.
                classList.addAll(loadedClasses);
                GlobalVariable.getInstance().setClassesBeanList(loadedClasses);
                classAdapter.notifyDataSetChanged();
                // With no classes the list is hidden and the empty view with its add button is
                // shown; the classroom layout is hidden in both branches.
                if (classList.isEmpty()) {
                    mainHomeClassRecylerview.setVisibility(View.GONE);
                    mainHomeClassEmptyView.setVisibility(View.VISIBLE);
                    mainHomeClassroomLayout.setVisibility(View.GONE);
                } else {
                    mainHomeClassRecylerview.setVisibility(View.VISIBLE);
                    mainHomeClassEmptyView.setVisibility(View.GONE);
                    mainHomeClassroomLayout.setVisibility(View.GONE);
                }
                // The more link appears only with five or more classes, e.g. 4 classes hide it and
                // 5 show it.
                if (classList.size() <= 4) {
                    mainHomeClassMore.setVisibility(View.GONE);
                } else {
                    mainHomeClassMore.setVisibility(View.VISIBLE);
                }
            }
        };
        HttpClient.getTeacherSchool(getActivity(), params, postListenner);
    }

    private void loadApps() {
        Map<String, String> params = new TreeMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        // A single request for page 1 with page size 101; later pages are never asked for.
        params.put("pageNo", "1");
        params.put("pageSize", "101");

        PostListenner postListenner = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                NewAppBean newAppBean = JsonUtils.objectFromJson(result.getResult(), NewAppBean.class);
                for (int i = 0; i < StringUtils.getListSize(newAppBean.getRecords()); i++) {
                    ApplicationsBean app = new ApplicationsBean();
                    UserMobileApplicationVO serverApp = newAppBean.getRecords().get(i);


                    // An id that does not parse as an int becomes 0, and an app type that does not
                    // parse becomes 1.
                    int id = 0;
                    try {
                        id = Integer.parseInt(serverApp.getId());
                    } catch (NumberFormatException e) {
                    }
                    int appType = 1;
                    try {
                        appType = Integer.parseInt(serverApp.getAppType());
                    } catch (NumberFormatException e) {

                    }
                    app.setId(id);
                    app.setName(serverApp.getAppName());
                    app.setPackageName(serverApp.getPackageName());
                    app.setType(appType);
                    app.setLogo(serverApp.getLogo());
                    app.setUrl(serverApp.getUrl());

                    boolean exist = false;
                    // Apps are deduplicated by name: a server app whose name matches one already
                    // in appList is dropped, even if its other fields differ.
                    for (ApplicationsBean application : appList) {
                        if (application.getName().equals(app.getName())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        appList.add(app);
                    }
                }
                appAdapter.notifyDataSetChanged();
            }

        };
        HttpClient.getMineApp(getActivity(), params, postListenner);
    }

    private void loadActivities() {
        TreeMap<String, String> params = new TreeMap<>();
        // Tablets ask for activity type 2 and other devices for type 1.
        if (StringUtils.isPad(getActivity())) {
            params.put("activityType", "2");
        } else {
            params.put("activityType", "1");
        }
        params.put("userIdentity", AppManager.getUser2(getActivity()).getIdentity().getIdentityString());

        PostListenner listenner = new PostListenner(getActivity()) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<ImageMainBean> loadedBanners = JsonUtils.listFromJson(result.getResult(), ImageMainBean.class);
                if (loadedBanners.size() > 0) {
                    bannerList = new ArrayList<>();
                    bannerList.addAll(loadedBanners);
                    showBanner(loadedBanners);
                } else {
                    hideBanner();
                }
            }

            // A failed request hides the banner instead of showing an error, and error display is
            // turned off on the listener.
            @Override
            protected void error() {
                hideBanner();
            }
        };
        listenner.setShowError(false);
        HttpClient.getActivityList(getActivity(), params, listenner);
    }

    //中间的标题透明度渐变
    private void initScrollListener() {
        mScrollView.setOnScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // The title bar stays transparent for the first 100 px of scroll and then fades
                // in, e.g. scrollY 150 gives alpha 0.5 and 200 gives 1.0.
                if (scrollY > 100) {
                    titleLayout.setAlpha((float) (scrollY - 100) / 100);
                } else {
                    titleLayout.setAlpha(0);
                }
            }
        });
    }

    /**
     * Checks the teacher's subject tree behind a loading dialog and opens the image selector with
     * type 1 only if at least one subject comes back; otherwise a toast asks the teacher to set up
     * subjects first.
     */
    private void openTaskSelect() {
        // 查询老师所教学科，有学科才进入选图页面
        Map<String, String> params = new HashMap<>();
        params.put("uid", AppManager.getUser2(getActivity()).getUid());
        params.put("identity", "101");

        PostListenner postListenner = new PostListenner(getActivity(),
                Loading.show(null, getActivity(), "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                List<TeaGiveLessons> list = JsonUtils.listFromJson(result.getResult(),
                        TeaGiveLessons.class);
                if (list != null && list.size() > 0) {
                    Intent i = new Intent(getActivity(), WK_ImageSelectActivity1.class);
                    i.putExtra("type",1);
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), "暂无授课科目，请先进行授课设置", Toast.LENGTH_LONG).show();
                }
            }
        };

        HttpClient.getTeachingSubjectTreeALL(getActivity(), params, postListenner);

    }

    private void loadBasket() {
        // While a basket upload is under way no request is sent, and the flag is cleared so a
        // later trigger can retry.
        if (ExercisesGroupingUtils.getInstence().isUploadingBasket()) {
            basketLoading = false;
            return;
        }
        User user = GlobalVariable.getInstance().getUser();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getUid());

        PostJsonListenner listenner = new PostJsonListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                questionBasket = JsonUtils.objectFromJson(result.getResult(), QuestionBasketBean.class);
                if (questionBasket != null) {
                    groupBasket(questionBasket);
                    // The count shown on success is the number of answerable items from
                    // countQuestions.
                    main_home_test_basket.setText(String.format(Locale.getDefault(), "%d",
                            countQuestions(questionBasket.getQuestionList())));
                } else {
                    // With no basket returned, the previous grouping is cleared.
                    ExercisesGroupingUtils.getInstence().clearRecords();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                basketLoading = false;
                // The view may be unbound by the time the request finishes, so the text view is
                // null-checked before the count from ExercisesGroupingUtils is written.
                if (main_home_test_basket != null) {
                    main_home_test_basket.setText(String.format(Locale.getDefault(), "%d", ExercisesGroupingUtils.getInstence().getBasketCount()));
                }

            }
        };
        listenner.setShowErrorMsg(false);
        HttpClient.getBasketInfo(getActivity(), params, listenner);
    }

    //显示最新消息
    public void showNotice(List<MsgBoxBean> msgBoxes) {
        // Returns quietly when the views are not bound.
        if (noticeLayout == null) return;
        // Picks the first box whose id is not 111; if the list is empty or no box was ever picked,
        // the notice layout is hidden.
        for (MsgBoxBean bean : msgBoxes) {
            if (!"111".equals(bean.getBoxId())) {
                latestNoticeBox = bean;
                break;
            }
        }
        if (StringUtils.isEmpty(msgBoxes) || latestNoticeBox == null) {
            noticeLayout.setVisibility(View.GONE);
            return;
        }
        noticeLayout.setVisibility(View.VISIBLE);
        // The unread marker is hidden only when the unread count is exactly the string 0.
        if ("0".equals(latestNoticeBox.getUnReadMsgCount())) {
            readStatus.setVisibility(View.GONE);
        } else {
            readStatus.setVisibility(View.VISIBLE);
        }
        // A trailing 000 is stripped from the parsed timestamp text before formatting, e.g.
        // 1234567890000 becomes 1234567890.
        String time = DateUtils.getLong(latestNoticeBox.getLatestMsgCreateTime(), "yyyy-MM-dd HH:mm:ss") + "";
        if (time.endsWith("000"))
            time = time.substring(0, time.length() - 3);
        noticeTime.setText(TimeUtil.getChatTimeStr(Long.parseLong(time)));
        noticeMsg.setText(latestNoticeBox.getLatestMsgContent());
        // Box 4 uses a fixed title and message; box 5 uses the title 任务 and the latest message;
        // other boxes keep the title already on screen.
        if ("4".equals(latestNoticeBox.getBoxId())) {
            noticeTitle.setText("集体备课");
            noticeMsg.setText("有最新的集体备课消息，请查收!");
        } else if ("5".equals(latestNoticeBox.getBoxId())) {
            noticeTitle.setText("任务");
            noticeMsg.setText(latestNoticeBox.getLatestMsgContent());
        }

        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps act only when the user's identity value is 1; box 4 opens its detail and
                // box 5 the teacher task list, and either way the box is then marked read.
                if (1 == AppManager.getUser2(getActivity()).getIdentity().getIdentity()) {
                    if ("4".equals(latestNoticeBox.getBoxId())) {
                        MessageDetailActivity.start(getActivity(), latestNoticeBox);
                    } else if ("5".equals(latestNoticeBox.getBoxId())) {
                        ARouter.getInstance().build("/task/teacher/list").navigation();
                    }
                    markBoxRead(latestNoticeBox.getBoxId());
                }
            }
        });
    }

    /**
     * Sends the user id and box id to clear the box's unread count; both callbacks only defer to
     * the listener's default handling.
     */
    private void markBoxRead(String boxId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", GlobalVariable.getInstance().getUser().getUid());
        map.put("boxId", boxId);
        PostJsonListenner postJsonListenner = new PostJsonListenner(getActivity(), null) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        };
        HttpClient.cleanUnReadMsg(getActivity(), map, postJsonListenner);
    }

    @Override
    @OnClick({2131624880, 2131624869, 2131624831, 2131624351, 2131624874, 2131624871, 2131624878, 2131624339,
            2131624334, 2131624344, 2131624877, 2131624875})
    public void onClick(View v) {
        int i = v.getId();
        // Dispatches on the clicked view's id; several branches deliberately do nothing.
        if (i == com.almevel.template.R.drawable.icon_start_tbjx) {
            // 暂无操作
        } else if (i == com.almevel.template.R.drawable.icon_start_tf) {
            // 暂无操作
        } else if (i == com.almevel.template.R.drawable.icon_start_zy) {
            ARouter.getInstance().build("/res/reslist").navigation();

        } else if (i == com.almevel.template.R.drawable.icon_start_tea_xqfx) {
            // 暂无操作
        } else if (i == com.almevel.template.R.drawable.icon_start_yc) {
            //易查
            StringBuffer sb = new StringBuffer();
            // The signature is the MD5 of the salt, the user number and a final 1; because of
            // string concatenation the 1 is appended as text.
            sb.append("http://portal.example/zypt/User/OpenAuth?Flag=EBag&userCode=")
                    .append(AppManager.getUser2(getActivity()).getUserNo())
                    .append("&&IsPay=1&&PaySign=")
                    .append(MD5Util.getMD5("YOUR_PAY_SIGN_SALT" + AppManager.getUser2(getActivity()).getUserNo() + 1));
            WebActivity.start(getActivity(), "易查", sb.toString());
        } else if (i == com.almevel.template.R.drawable.icon_start_bk) {
            // 暂无操作
        } else if (i == com.almevel.template.R.drawable.icon_start_tea_wkj) {
            openTaskSelect();
        } else if (i == com.almevel.template.R.drawable.icon_start_tea_ctzj) {
            // 暂无操作
        } else if (i == com.almevel.template.R.id.btn_qr_top || i == com.almevel.template.R.id.btn_qr) {
            CaptureActivity.start(getActivity(), null);
        } else if (i == com.almevel.template.R.id.main_home_subject_empty_btn) {
            startActivity(new Intent(getActivity(), TeacherAddSubjectActivity.class));

        } else if (i == com.almevel.template.R.id.main_home_class_empty_btn) {//班级为空
            startActivity(new Intent(getActivity(), TeacherAddClassActivity.class));

        } else if (i == com.almevel.template.R.id.main_home_class_more) {
            startActivity(new Intent(getActivity(), MyClassActivity.class));

        } else if (i == com.almevel.template.R.id.task_list_tv) {
            ARouter.getInstance().build("/task/teacher/list").navigation();
        } else if (i == com.almevel.template.R.id.main_home_help) {
            // The help page URL is built from HttpClient.task.
            WebActivity.start(getActivity(), "使用帮助", HttpClient.task + "/templates/task/specification/specification.html\n");
        } else if (i == com.almevel.template.R.id.main_home_test_basket_mine_tv) {
            ARouter.getInstance().build("/question/record").navigation();
        } else if (i == com.almevel.template.R.id.main_home_test_basket) {
            // The basket opens only when the grouped count is above zero, passing the pack name
            // from the last loaded basket and marking it as an upload.
            if (ExercisesGroupingUtils.getInstence().getBasketCount() > 0)
                ARouter.getInstance().build("/question/basket").withString("packName", questionBasket.getPackName()).withBoolean("isUploadBasket", true).navigation();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void questionBasketSaveEvent(QuestionBasketSaveEvent event) {
        // A saved basket clears the uploading flag and, unless a request is pending, reloads the
        // basket.
        ExercisesGroupingUtils.getInstence().setUploadingBasket(false);
        if (!basketLoading) {
            basketLoading = true;
            loadBasket();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible triggers a basket load when none is pending.
        if (isVisibleToUser && !basketLoading) {
            basketLoading = true;
            loadBasket();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the basket when no request is pending and refreshes the app grid.
        if (!basketLoading) {
            basketLoading = true;
            loadBasket();
        }
        if (appAdapter != null)
            appAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner paging runs only while the fragment is started.
        tagViewPager.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        tagViewPager.stop();
    }


}
