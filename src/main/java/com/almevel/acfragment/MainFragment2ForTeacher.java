/*
 * Builds the teacher home screen and keeps its header, banners, subject and class lists,
 * question-basket counter and message notice up to date. onCreateView binds the views, reads the
 * global user and runs initHeader, which sets up both grids and both lists and starts their HTTP
 * loads; each code2000 callback refills a backing list in place and switches between list and
 * empty views. The question basket is reloaded on resume, when the fragment becomes visible, and
 * on a QuestionBasketSaveEvent; the basketLoading flag lets only one request run at a time. Basket
 * results are regrouped into the ExercisesGroupingUtils singleton, which the basket screen and
 * counter read. EventBus registration in onCreateView is paired with unregistration in
 * onDestroyView, and onClick routes by view id to activities or ARouter paths, some of which use
 * ids fetched by loadClassSubjectIds.
 */
package com.almevel.acfragment;

import android.content.Intent;
import android.content.res.Configuration;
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
import com.almevel.activity.AppManager;
import com.almevel.activity.MessageDetailActivity;
import com.almevel.activity.MyClassActivity;
import com.almevel.activity.MySubjectHomeActivity;
import com.almevel.activity.TeacherAddClassActivity;
import com.almevel.activity.TeacherAddSubjectActivity;
import com.almevel.activity.TeacherClassContactsActivity;
import com.almevel.activity.WK_ImageSelectActivity1;
import com.almevel.activity.WebActivity;
import com.almevel.adapter.MainHomeClassAdapter;
import com.almevel.adapter.MainHomeSubjectAdapter;
import com.almevel.adapter.TaskGridAdapter;
import com.almevel.comment.TeacherClassCommentActivity;
import com.almevel.mumu_view.view.home.HomeGridAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.EventBusMsg;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ImageMainBean;
import com.almevel.mumuclass.lib_common.entity.MsgBoxBean;
import com.almevel.mumuclass.lib_common.entity.QuestionBasketBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SubjectsBean;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment2ForTeacher extends BaseFragment implements View.OnClickListener {

    /**
     * Cached in onCreateView before initHeader, which dereferences it; loadClassList and
     * loadBasketInfo read the user from GlobalVariable again instead of this field.
     */
    private User user;
    @BindView(R.id.open_task_answer_empty_tv)
    ImageView tea_top_banner_img;
    @BindView(R.id.linearLayout)
    TextView teacher_class_des_tv;
    @BindView(R.id.student_comment_gridview)
    TextView textViewName;
    @BindView(R.id.student_comment_bottom_view2)
    TextView textViewSchoolName;
    @BindView(R.id.view2)
    TextView textView_schoolName_title;
    @BindView(R.id.yicha_login)
    RecyclerView mainHomeSubjectRecylerview;
    @BindView(com.almevel.template.R.id.wx_login)
    TextView teacherClassRecordCountTv;
    @BindView(com.almevel.template.R.id.passdword_image)
    RelativeLayout teacherClassCommentLayout;
    @BindView(com.almevel.template.R.id.user_lg_view)
    RelativeLayout teacherClassTaskLayout;
    @BindView(R.id.login_submit)
    RelativeLayout teacherClassRecordLayout;
    @BindView(com.almevel.template.R.id.next_btn)
    RelativeLayout topLayout;

    @BindView(R.id.student_comment_best_type_des_tv)
    MyScrollView mScrollView;
    @BindView(R.id.address2)
    RelativeLayout mainHomeClassroomLayout;
    @BindView(R.id.people_details_layout)
    RelativeLayout titleLayout;
    @BindView(com.almevel.template.R.id.face_login_layout)
    TextView mainHomeSubjectEmptyBtn;
    @BindView(R.id.view3)
    ListView mainHomeClassRecylerview;
    @BindView(R.id.stu_open_task_to_work_btn)
    LinearLayout mainHomeClassEmptyView;
    @BindView(R.id.open_task_answer_comment_layout)
    TextView mainHomeClassMore;
    @BindView(com.almevel.template.R.id.password_lg_view)
    TextView teacher_classroom_task_more_tv;
    @BindView(R.id.screenshoot_task_top_layout)
    TextView main_home_test_basket_mine_tv;
    @BindView(R.id.screenshoot_task_details_layout)
    TextView main_home_test_basket;

    @BindView(R.id.screenshoot_task_title_tv)
    EbagGridView main_home_test_basket_gridview;
    @BindView(R.id.screenshoot_task_answer_type_tv)
    GridView mainHomeTaskGridview;
    @BindView(R.id.user_phone)
    TextView teacherClassTaskCountTv;
    @BindView(R.id.user_pass_clear)
    TextView teacherClassCommentCountTv;
    @BindView(R.id.ally_login)
    LinearLayout mainHomeSubjectEmptyView;
    @BindView(R.id.mCanvasView)
    TextView mainHomeClassEmptyBtn;
    /**
     * Banner carousel; showBanner configures it, onStart and onStop start and stop its
     * auto-advance, and hideBanner removes it from layout.
     */
    @BindView(R.id.download_bar_view)
    TagViewPager tagViewPager;
    @BindView(R.id.open_task_answer_content_layout)
    ImageButton btnQrTop;

    @BindView(R.id.screenshoot_task_question_content_view)
    TextView taskListTv;
    @BindView(com.almevel.template.R.id.toggle_launcher)
    LinearLayout linearLayout;
    @BindView(R.id.stu_open_task_anwser_camera_btn)
    ImageView jiantou;
    @BindView(R.id.video_delete_iv)
    ImageView imageIcon;

    /**
     * Checked for null in showNotice, because ButterKnife leaves it null before binding and sets
     * it to null again on unbind.
     */
    @BindView(R.id.stu_open_task_anwser_video_play_img)
    RelativeLayout noticeLayout;
    @BindView(R.id.record_layout)
    TextView noticeMsg;
    @BindView(R.id.stu_open_task_anwser_pic_btn)
    TextView noticeTime;
    @BindView(R.id.stu_open_task_anwser_voice_gridview)
    TextView noticeTitle;
    /**
     * Unread dot for the notice row; it is hidden only when the box reports exactly "0" unread
     * messages.
     */
    @BindView(R.id.stu_open_task_anwser_voice_btn)
    View readStatus;

    private MainHomeSubjectAdapter subjectAdapter;


    /**
     * Also the adapter's data; it is cleared and refilled in place, never reassigned, so the
     * adapter built in initSubjectList keeps seeing current data.
     */
    List<GiveLessonsSubjectBean> subjectList = new ArrayList<>();
    /**
     * Same in-place rule as subjectList: MainHomeClassAdapter and the item click handler both
     * index into this instance.
     */
    List<ClassesBean> classList = new ArrayList<>();
    private MainHomeClassAdapter classAdapter;
    /**
     * First box whose id is not "111" from the most recent showNotice call; the notice click
     * listener reads it when the click happens.
     */
    private MsgBoxBean msgBox;
    /**
     * Null until the first non-empty banner response; the click handler maps pager positions onto
     * it.
     */
    private List<ImageMainBean> bannerList;

    /**
     * Latest parsed basket; onClick reads its pack name when the basket counter is tapped.
     */
    private QuestionBasketBean questionBasket;

    /**
     * Turns the flat cart into ordered sections: one ResQuestionListBeans per order info, each
     * holding the questionList entries whose ids match that info's details, with subject ids, book
     * ids and scores copied from the detail onto the question. The result replaces the singleton's
     * section list, so the cost is details times questions comparisons per section.
     */
    private void groupBasketQuestions(QuestionBasketBean cart) {
        // The cart id is stored on the singleton before the sections are built, so later basket
        // actions refer to this cart.
        ExercisesGroupingUtils.getInstence().setCartid(cart.getCartInfo().getCartId());
        List<QuestionBasketBean.CartInfoBean.QuestionOrderInfosBean> questionOrderInfos = cart.getCartInfo().getQuestionOrderInfos();
        List<ResQuestionListBean> questionList = cart.getQuestionList();
        int questionListSize = StringUtils.getListSize(questionList);
        int size = StringUtils.getListSize(questionOrderInfos);

        // Tracks the sort given to the previous section. Types for which getSort returns 0 get the
        // next number and are marked mix. Example: getSort results 1, 0, 0 give sorts 1, 2, 3;
        // results 5, 0 give 5, 6.
        int subjectiveSort = 0;
        List<ResQuestionListBeans> orderedList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            List<QuestionBasketBean.CartInfoBean.QuestionOrderInfosBean.DetailsBean> details = questionOrderInfos.get(i).getDetails();
            int questionsSize = StringUtils.getListSize(details);

            ResQuestionListBeans beans = new ResQuestionListBeans();
            beans.setTitle(questionOrderInfos.get(i).getOperTypeName());
            String operType = questionOrderInfos.get(i).getOperTypes();
            beans.setType(operType);
            int localSort = ExercisesGroupingUtils.getInstence().getSort(operType);
            if (localSort == 0) {
                localSort = ++subjectiveSort;
                beans.setMix(true);
            }
            // The assignment also moves subjectiveSort forward for known types, so a following
            // unknown type continues from the latest section's sort rather than from the last
            // unknown one.
            beans.setSort(subjectiveSort = localSort);
            List<ResQuestionListBean> questions = new ArrayList<>();
            for (int j = 0; j < questionsSize; j++) {
                QuestionBasketBean.CartInfoBean.QuestionOrderInfosBean.DetailsBean questionDetail = details.get(j);
                // Every detail scans the whole question list, so a question id that appears twice
                // in the list is added twice to the section.
                for (int k = 0; k < questionListSize; k++) {
                    ResQuestionListBean next = questionList.get(k);
                    if (next.getQuestionId().equals(questionDetail.getQuestionId())) {
                        next.setSubjectIds(questionDetail.getSubjectIds());
                        next.setBookIds(questionDetail.getBookIds());
                        // Subject names from the cart detail only fill a blank; names already on
                        // the question are kept.
                        if (StringUtils.isEmpty(next.getSubjectNames()) && !StringUtils.isEmpty(questionDetail.getSubjectNames())){
                            next.setSubjectNames(questionDetail.getSubjectNames());
                        }
                        // Sub-question scores are paired by index: sub-question l gets the score
                        // of sub-question detail l, so the detail list needs at least as many
                        // entries as getSubQuestions, otherwise get throws.
                        if (ExercisesGroupingUtils.getInstence().isComplex(next)) {
                            int subSize = next.getSubQuestions().size();
                            for (int l = 0; l < subSize; l++) {
                                next.getSubQuestions().get(l).setScoreTotal(questionDetail.getSubQuestionDetails().get(l).getScore());
                            }
                        }

                        // Only the first element of the detail's score list is used as the total;
                        // a null or empty list leaves the question's existing total unchanged.
                        if (StringUtils.getListSize(questionDetail.getScore()) > 0) {
                            next.setScoreTotal(questionDetail.getScore().get(0));
                        }
                        questions.add(next);
                    }
                }
            }
            beans.setmDatas(questions);
            orderedList.add(beans);
        }

        // Records are cleared before the new list is stored, so nothing from an earlier cart stays
        // mixed with these sections.
        ExercisesGroupingUtils.getInstence().clearRecords();
        ExercisesGroupingUtils.getInstence().setBeansList(orderedList);
    }

    /**
     * Set to true just before loadBasketInfo and set back to false in its early return or in
     * onFinish; while it is true, onResume, setUserVisibleHint and the save event skip starting
     * another request.
     */
    private boolean basketLoading;

    /**
     * Sends the user id and box id as a JSON body; both overrides only call super, so the response
     * is handled by PostJsonListenner's defaults and the notice row is not refreshed here.
     */
    private void cleanUnreadMessages(String boxId) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("userId", GlobalVariable.getInstance().getUser().getUid());
        stringObjectMap.put("boxId", boxId);
        PostJsonListenner listenner = new PostJsonListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        };
        HttpClient.cleanUnReadMsg(getActivity(), stringObjectMap, listenner);
    }

    /**
     * Configures indicator drawables and sizes, auto-advance every 4000 ms, and a view factory
     * that creates one center-cropped ImageView per position and loads its image from the list
     * passed in.
     */
    private void showBanner(final List<ImageMainBean> banerList) {
        tagViewPager.init(com.almevel.template.R.drawable.shape_photo_tag_select, com.almevel.template.R.drawable.shape_photo_tag_nomal, 16, 8, 2, 20);
        tagViewPager.setAutoNext(true, 4000);
        tagViewPager.setId(-1);
        tagViewPager.setOnGetView(new TagViewPager.OnGetView() {
            @Override
            public View getView(ViewGroup parent, int position) {
                ImageView imageView = new ImageView(MainFragment2ForTeacher.this.getActivity());
                // Indexes the parameter list, which has the same entries as bannerList because
                // loadActivityBanners copies one into the other before calling here.
                ImageLoader.load(MainFragment2ForTeacher.this.getContext(), imageView, banerList.get(position).getActivityImgPath());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(imageClickListener);
                parent.addView(imageView);
                return imageView;
            }
        });
        // Gives the pager the page count and starts at position 0.
        tagViewPager.setAdapter(banerList.size(), 0);
    }

    /**
     * Counts displayable items: a complex question counts as its sub-questions, any other as one.
     * Example: simple, complex with 3 subs, simple gives 1 + 3 + 1 = 5. The list must be non-null.
     */
    private int countQuestionItems(List<ResQuestionListBean> list) {
        int count = 0;
        for (ResQuestionListBean item : list) {
            if (item.isComlex()) {
                count += item.getSubQuestions().size();
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Used for an empty banner response, a request error, and any exception thrown while starting
     * the request in onCreateView.
     */
    private void hideBanner() {
        tagViewPager.setVisibility(View.GONE);
    }

    /**
     * Maps the pager's current item onto the banner list by modulo, so an item index past the
     * banner count still resolves; with 3 banners, item 7 becomes index 1. It opens the banner's
     * link in WebActivity with an empty title only when the link is non-empty.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == bannerList || bannerList.size() > 0) {
                int currentItem = tagViewPager.getCurrentItem();
                int realPosition = currentItem % bannerList.size();
                if (bannerList.size() > realPosition && !TextUtils.isEmpty(bannerList.get(realPosition).getActivityImgUrl())) {
                    WebActivity.start(MainFragment2ForTeacher.this.getContext(), "", bannerList.get(realPosition).getActivityImgUrl());
                }
            }
        }
    };

    /**
     * Order matters: the user must be set before initHeader reads it, and ButterKnife must bind
     * before the padding and any view access.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user = GlobalVariable.getInstance().getUser();
        // Inflated with a null parent, so the root's layout params come from the container that
        // adds it.
        View view = LayoutInflater.from(getActivity()).inflate(com.almevel.template.R.layout.fragment_main2_teacher, null);
        unbinder = ButterKnife.bind(this, view);
        // On KitKat and above, the top bar and the fading title bar both get top padding of 25
        // times the screen scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topLayout.setPadding(0, (int) (25 * BaseViewActivity.getScreenScale(getActivity())), 0, 0);
            titleLayout.setPadding(0, (int) (25 * BaseViewActivity.getScreenScale(getActivity())), 0, 0);
        }
        // Paired with unregister in onDestroyView; greenrobot EventBus throws if the same
        // subscriber is registered twice, so this pairing has to stay balanced.
        EventBus.getDefault().register(this);
        initHeader();
        // Any exception while building the banner request, such as from the user's identity
        // lookup, hides the banner instead of failing view creation.
        try {
            loadActivityBanners();
        } catch (Exception e) {
            e.printStackTrace();
            hideBanner();
        }
        initScrollListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unbinds and unregisters together, so no event handler runs against views that ButterKnife
     * has just set to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rereads the name from AppManager rather than the cached user, and appends "老师" unless the
     * name already contains it, the same rule as initHeader.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMsg.ChangeName changeName) {
        String realName = AppManager.getUser2(getActivity()).getRealName();
        if (!TextUtils.isEmpty(realName) && !realName.contains("老师")) {
            realName = String.format("%s老师", realName);
        }
        textViewName.setText(realName);


    }

    /**
     * A subject or class change reloads both lists, since each list item can carry subject data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubjectOrClassChangeMsg changeMsg) {
        loadSubjectList();
        loadClassList();
    }


    /**
     * Refreshes the basket counter each time the fragment resumes, unless a basket request is
     * still running.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!basketLoading) {
            basketLoading = true;
            loadBasketInfo();
        }
    }

    /**
     * Carousel auto-advance runs only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        tagViewPager.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        tagViewPager.stop();
    }

    /**
     * The uploading flag is cleared first, because loadBasketInfo returns without requesting while
     * the singleton reports an upload in progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void questionBasketSaveEvent(QuestionBasketSaveEvent event) {
        ExercisesGroupingUtils.getInstence().setUploadingBasket(false);
        if (!basketLoading) {
            basketLoading = true;
            loadBasketInfo();
        }
    }

    /**
     * This can be called before onCreateView; the null check on the counter view skips loading
     * until the views are bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!basketLoading && main_home_test_basket != null) {
                basketLoading = true;
                loadBasketInfo();
            }
        }
    }

    /**
     * Holds ids filled by the two requests in loadClassSubjectIds; until they answer, the fields
     * are null and the related clicks pass null extras.
     */
    class ClassSubjectIds {
        private String subjectId;
        private String classId;
        private String selectedSubjectId;

        /**
         * Returns the id from the comment-score response; selectedSubjectId comes from a different
         * request and is read directly in onClick.
         */
        public String getSubjectId2() {
            return subjectId;
        }

        public String getClassId() {
            return classId;
        }
    }

    private ClassSubjectIds classSubjectIds = new ClassSubjectIds();

    /**
     * Sends two independent requests with the same teacher id map; the comment-score response
     * supplies classId and subjectId, and the record-count response supplies selectedSubjectId.
     * There is no ordering between them.
     */
    private void loadClassSubjectIds() {
        Map<String, String> param = new HashMap<>();
        param.put("teacherId", user.getUid());
        HttpClient.getTeacherCommentScore(getActivity(), param, new PostListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                Map<String, String> map = JsonUtils.mapFromJson(responseResult.getResult());
                classSubjectIds.classId = map.get("classId");
                classSubjectIds.subjectId = map.get("subjectId");
            }
        });
        HttpClient.getTeacherRecordCount(getActivity(), param, new PostListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                classSubjectIds.selectedSubjectId = JsonUtils.mapFromJson(responseResult.getResult()).get("subjectId");
            }
        });
    }

    /**
     * Fills the header from the cached user; getTeacherInfo must be non-null. It then sets up both
     * grids and both lists, each list starting its own load, and fetches the ids used by the
     * comment and record clicks.
     */
    private void initHeader() {
        tea_top_banner_img.setImageResource(com.almevel.template.R.drawable.enshi_fragment_mine_bg);

        String realName = user.getRealName();
        if (!TextUtils.isEmpty(realName) && !realName.contains("老师")) {
            realName = String.format("%s老师", realName);
        }
        textViewSchoolName.setText(user.getTeacherInfo().getSchoolName());
        textView_schoolName_title.setText(user.getTeacherInfo().getSchoolName());
        textViewName.setText(realName);

        initBasketGrid();
        initTaskGrid();
        initSubjectList();
        initClassList();
        loadClassSubjectIds();
        // Resets the singleton's uploading flag so a value left from an earlier session does not
        // make the first basket load return early.
        ExercisesGroupingUtils.getInstence().setUploadingBasket(false);
    }


    /**
     * Lays subjects out in one horizontal row; a click passes the whole list as a Serializable
     * extra plus the clicked position to the subject home screen.
     */
    private void initSubjectList() {
        //默认vertical

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mainHomeSubjectRecylerview.setLayoutManager(layoutManager);
        subjectAdapter = new MainHomeSubjectAdapter(getActivity(), subjectList);
        subjectAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(getActivity(), MySubjectHomeActivity.class);
                intent.putExtra("list", (Serializable) subjectList);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        mainHomeSubjectRecylerview.setAdapter(subjectAdapter);
        loadSubjectList();

    }

    /**
     * The success callback replaces subjectList in place, publishes it to GlobalVariable, rebuilds
     * the deduplicated lessons list, refreshes the adapter and shows either the list or its empty
     * view.
     */
    private void loadSubjectList() {
        Map<String, String> params = new HashMap<>();
        params.put("teacherId", user.getUid());
        params.put("identity", "101");
        PostListenner lis = new PostListenner(getContext(), null) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                List<GiveLessonsSubjectBean> giveLessonsSubjectBeen = JsonUtils.listFromJson(response.getResult(), GiveLessonsSubjectBean.class);
                subjectList.clear();
                subjectList.addAll(giveLessonsSubjectBeen);
                GlobalVariable.getInstance().setLessonsSubjectBeanList(subjectList);
                buildTeaGiveLessons();
                subjectAdapter.notifyDataSetChanged();
                if (subjectList.isEmpty()) {
                    mainHomeSubjectEmptyView.setVisibility(View.VISIBLE);
                    mainHomeSubjectRecylerview.setVisibility(View.GONE);
                } else {
                    mainHomeSubjectEmptyView.setVisibility(View.GONE);
                    mainHomeSubjectRecylerview.setVisibility(View.VISIBLE);
                }
            }

        };
        HttpClient.getTeachSubjectList(getContext(), params, lis);
    }

    /**
     * Builds one TeaGiveLessons per distinct subject id, keeping the first occurrence's phase.
     * Example: math in two phases then English gives two entries, with math carrying the first
     * phase. Each subject is compared against every entry so far, and the result replaces the
     * global list.
     */
    private void buildTeaGiveLessons() {
        List<TeaGiveLessons> teaGiveLessonsList = new ArrayList<>();
        for (GiveLessonsSubjectBean next : subjectList) {
            TeaGiveLessons teaGiveLessons = new TeaGiveLessons();
            teaGiveLessons.setSubjectId(next.getSubjectId());
            teaGiveLessons.setSubjectName(next.getSubjectName());
            teaGiveLessons.setStudyPhase(next.getStudyPhase());
            teaGiveLessons.setStudyPhaseName(next.getStudyPhaseName());

            if (StringUtils.isEmpty(teaGiveLessonsList)) {
                teaGiveLessonsList.add(teaGiveLessons);
            } else {
                boolean exist = false;
                Iterator<TeaGiveLessons> teaGiveLessonsIterator = teaGiveLessonsList.iterator();
                while (teaGiveLessonsIterator.hasNext()) {
                    TeaGiveLessons next1 = teaGiveLessonsIterator.next();
                    if (next1.getSubjectId().equals(next.getSubjectId())) {
                        exist = true;
                    }
                }
                if (!exist) {
                    teaGiveLessonsList.add(teaGiveLessons);
                }
            }
        }
        GlobalVariable.getInstance().setTeaGiveLessonsList(teaGiveLessonsList);
    }

    /**
     * Uses a ListView adapter; a click opens the class contacts screen with the class name, class
     * id and, when the class has subjects, the first subject's id.
     */
    private void initClassList() {
        classAdapter = new MainHomeClassAdapter(getActivity(), classList);
        mainHomeClassRecylerview.setAdapter(classAdapter);

        mainHomeClassRecylerview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TeacherClassContactsActivity.class);
                ClassesBean classesBean = classList.get(position);
                intent.putExtra("className", classesBean.getClassName());
                intent.putExtra("classId",classesBean.getClassId());
                List<SubjectsBean> subjects = classesBean.getSubjects();
                if (StringUtils.getListSize(subjects) > 0) {
                    intent.putExtra("subjectId", subjects.get(0).getSubjectId());
                }
                startActivity(intent);
            }
        });
        loadClassList();
    }

    /**
     * Parameters go in a TreeMap, so they stay sorted by key, and unlike the subject request they
     * include the user's token.
     */
    private void loadClassList() {
        Map<String, String> params = new TreeMap<>();

        params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        params.put("token", GlobalVariable.getInstance().getUser().getToken());
        params.put("identity", "101");
        PostListenner listenner = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                classList.clear();
                // Classes are read from the "classes" key inside the result, and GlobalVariable
                // gets this parsed list rather than classList itself.
                List<ClassesBean> list = JsonUtils.listFromJsonWithSubKey(response.getResult(), ClassesBean.class, "classes");
                classList.addAll(list);
                GlobalVariable.getInstance().setClassesBeanList(list);
                classAdapter.notifyDataSetChanged();
                // The classroom layout is hidden in both branches; only the list and its empty
                // view swap.
                if (classList.isEmpty()) {
                    mainHomeClassRecylerview.setVisibility(View.GONE);
                    mainHomeClassEmptyView.setVisibility(View.VISIBLE);
                    mainHomeClassroomLayout.setVisibility(View.GONE);
                } else {
                    mainHomeClassRecylerview.setVisibility(View.VISIBLE);
                    mainHomeClassEmptyView.setVisibility(View.GONE);
                    mainHomeClassroomLayout.setVisibility(View.GONE);
                }
                // The "more" link appears only past four classes: five shows it, four hides it.
                if (classList.size() > 4) {
                    mainHomeClassMore.setVisibility(View.VISIBLE);
                } else {
                    mainHomeClassMore.setVisibility(View.GONE);
                }
            }
        };
        HttpClient.getTeacherSchool(getActivity(), params, listenner);
    }

    /**
     * Asks for activity type 2 on a pad and 1 otherwise. A non-empty result replaces bannerList
     * with a new copy before showBanner runs; an empty result or an error hides the carousel, and
     * setShowError(false) keeps errors from being shown to the user.
     */
    private void loadActivityBanners() {
        TreeMap<String, String> httpParams = new TreeMap<>();
        if (StringUtils.isPad(getActivity())) {
            httpParams.put("activityType", String.valueOf(2));
        } else {
            httpParams.put("activityType", String.valueOf(1));
        }
        httpParams.put("userIdentity", AppManager.getUser2(getActivity()).getIdentity().getIdentityString());
        PostListenner listener = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                List<ImageMainBean> banerList = JsonUtils.listFromJson(response.getResult(), ImageMainBean.class);

                if (banerList != null && banerList.size() > 0) {
                    bannerList = new ArrayList<>();
                    bannerList.addAll(banerList);
                    showBanner(banerList);
                } else {
                    hideBanner();
                }
            }

            @Override
            protected void error() {
                hideBanner();
            }
        };
        listener.setShowError(false);
        HttpClient.getActivityList(getActivity(), httpParams, listener);
    }

    /**
     * Dispatches on the clicked view's id; several branches are empty, so those ids do nothing.
     * The "易查" branch opens a web page whose URL carries the user number and an MD5 signature over
     * a fixed prefix, that number and "1".
     */
    @OnClick({R.id.btn_qr, R.id.main_home_help, R.id.teacher_class_comment_layout, R.id.teacher_class_task_layout, R.id.teacher_class_record_layout,
            R.id.main_home_test_basket, R.id.main_home_test_basket_mine_tv, R.id.task_list_tv, R.id.main_home_subject_empty_btn, R.id.main_home_class_empty_btn, R.id.main_home_class_more, R.id.btn_qr_top})
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.almevel.template.R.drawable.icon_start_tbjx) {
        } else if (i == com.almevel.template.R.drawable.icon_start_tf) {
        } else if (i == com.almevel.template.R.drawable.icon_start_zy) {
            ARouter.getInstance().build("/res/reslist").navigation();
        } else if (i == com.almevel.template.R.drawable.icon_start_tea_xqfx) {
        } else if (i == com.almevel.template.R.drawable.icon_start_yc) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("http://auth.example/zypt/User/OpenAuth?Flag=EBag&userCode=").append(AppManager.getUser2(getActivity()).getUserNo()).append("&&IsPay=1&&PaySign=")
                    .append(MD5Util.getMD5("YOUR_PAY_SIGN_SALT" + AppManager.getUser2(getActivity()).getUserNo() + "1"));
            WebActivity.start(getActivity(), "易查", stringBuffer.toString());
        } else if (i == com.almevel.template.R.drawable.icon_start_bk) {
        } else if (i == com.almevel.template.R.drawable.icon_start_tea_wkj) {
            openImageSelect();
        } else if (i == com.almevel.template.R.drawable.icon_start_tea_ctzj) {
        } else if (i == com.almevel.template.R.id.btn_qr_top || i == com.almevel.template.R.id.btn_qr) {
            CaptureActivity.start(getActivity(), null);
        } else if (i == com.almevel.template.R.id.main_home_subject_empty_btn) {
            startActivity(new Intent(getActivity(), TeacherAddSubjectActivity.class));
        } else if (i == com.almevel.template.R.id.main_home_class_empty_btn) {
            startActivity(new Intent(getActivity(), TeacherAddClassActivity.class));
        } else if (i == com.almevel.template.R.id.main_home_class_more) {
            startActivity(new Intent(getActivity(), MyClassActivity.class));
        } else if (i == com.almevel.template.R.id.task_list_tv) {
            ARouter.getInstance().build("/task/teacher/list").navigation();
        } else if (i == com.almevel.template.R.id.main_home_help) {
            // The help page path is appended to the HttpClient.task base address.
            WebActivity.start(getActivity(), "使用帮助", HttpClient.task + "/templates/task/specification/specification.html\n");
        } else if (i == com.almevel.template.R.id.teacher_class_comment_layout) {
            Intent intent = new Intent(getActivity(), TeacherClassCommentActivity.class);
            intent.putExtra("classId", classSubjectIds.getClassId()).putExtra("subjectId",classSubjectIds.getSubjectId2());
            startActivity(intent);
        } else if (i == com.almevel.template.R.id.teacher_class_task_layout) {
            ARouter.getInstance().build("/task/teacher/list").withBoolean("isClass",true).navigation();
        } else if (i == com.almevel.template.R.id.teacher_class_record_layout) {
            ARouter.getInstance().build("/studentTask/record").withString("subjectId",classSubjectIds.selectedSubjectId).navigation();
        } else if (i == com.almevel.template.R.id.main_home_test_basket_mine_tv) {
            ARouter.getInstance().build("/question/record").navigation();
        } else if (i == com.almevel.template.R.id.main_home_test_basket) { //点击检测篮
            // The basket screen opens only when the singleton reports at least one item; that
            // relies on questionBasket having been set by an earlier successful load, since the
            // pack name is read from it.
            if (ExercisesGroupingUtils.getInstence().getBasketCount() > 0) {
                ARouter.getInstance()
                        .build("/question/basket")
                        .withString("packName", questionBasket.getPackName())
                        .withBoolean("isUploadBasket", true)
                        .navigation();
            }
        }
    }

    /**
     * Shows a loading indicator while it fetches the teacher's subject tree; a non-empty result
     * opens image selection with type 1, and an empty or unparsable result shows a long toast
     * instead.
     */
    private void openImageSelect() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AppManager.getUser2(getActivity()).getUid());
        params.put("identity", "101");
        PostListenner lis = new PostListenner(getActivity(), Loading.show(null, getActivity(), "")) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                List<TeaGiveLessons> list = JsonUtils.listFromJson(response.getResult(), TeaGiveLessons.class);
                if (list != null && list.size() > 0) {
                    Intent intent = new Intent(getActivity(), WK_ImageSelectActivity1.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无授课科目，请先进行授课设置", Toast.LENGTH_LONG).show();
                }
            }
        };
        HttpClient.getTeachingSubjectTreeALL(getActivity(), params, lis);
    }

    /**
     * Rebuilds the task grid's adapter so its cells are created again for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initTaskGrid();
    }

    /**
     * Skips the request while an upload is in progress and clears basketLoading so later triggers
     * can try again. On success the parsed cart is grouped into the singleton; onFinish always
     * clears the flag and writes the singleton's basket count to the counter, so whichever of the
     * two text writes runs last is what stays displayed.
     */
    private void loadBasketInfo() {
        if (ExercisesGroupingUtils.getInstence().isUploadingBasket()) {
            basketLoading = false;
            return;
        }
        User user = GlobalVariable.getInstance().getUser();
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("userId", user.getUid());
        PostJsonListenner listenner = new PostJsonListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                questionBasket = JsonUtils.objectFromJson(response.getResult(), QuestionBasketBean.class);
                if (questionBasket != null) {
                    groupBasketQuestions(questionBasket);
                    main_home_test_basket.setText(String.format(Locale.getDefault(), "%d", countQuestionItems(questionBasket.getQuestionList())));
                } else {
                    // A null result clears the singleton's records, so no earlier grouping is used
                    // for the basket screen.
                    ExercisesGroupingUtils.getInstence().clearRecords();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                basketLoading = false;
                if (main_home_test_basket != null) {
                    main_home_test_basket.setText(String.format(Locale.getDefault(), "%d", ExercisesGroupingUtils.getInstence().getBasketCount()));
                }
            }
        };
        // Failures stay silent; the counter still gets a value from onFinish.
        listenner.setShowErrorMsg(false);
        HttpClient.getBasketInfo(getActivity(), stringObjectMap, listenner);
    }


    /**
     * Shows the first message box whose id is not "111"; the row is hidden when the list is empty
     * or no such box exists. The list is iterated before the emptiness check, so callers pass a
     * non-null list.
     */
    public void showNotice(List<MsgBoxBean> list) { //更新未读消息
        if (noticeLayout == null) {
            return;
        }
        for (MsgBoxBean bean : list) { // 跳过 boxId 为 "111" 的消息盒
            if (!"111".equals(bean.getBoxId())) {
                msgBox = bean;
                break;
            }
        }
        if (StringUtils.isEmpty(list) || msgBox == null) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            //查看已读状态
            if ("0".equals(msgBox.getUnReadMsgCount())) {
                readStatus.setVisibility(View.GONE);

            } else {
                readStatus.setVisibility(View.VISIBLE);
            }

            long chatTimeLong = 0L;
            // Parses the latest message time and drops a trailing "000", so a value like 12345000
            // becomes 12345 before it is formatted for display.
            String timeString = "" + DateUtils.getLong(msgBox.getLatestMsgCreateTime(), "yyyy-MM-dd HH:mm:ss");

            if (timeString.endsWith("000")) {
                timeString = timeString.substring(0, timeString.length() - 3);
            }

            chatTimeLong = Long.parseLong(timeString);//字符串转Long
            noticeTime.setText(TimeUtil.getChatTimeStr(chatTimeLong));//格式化时间

            noticeMsg.setText(msgBox.getLatestMsgContent());
            // Boxes "4" and "5" get a fixed title, and box "4" also fixed text; any other box
            // keeps the latest content set above and whatever title the view already had.
            if ("4".equals(msgBox.getBoxId())) {
                noticeTitle.setText("集体备课");
                noticeMsg.setText("有最新的集体备课消息，请查收!");
            } else if ("5".equals(msgBox.getBoxId())) {
                noticeTitle.setText("任务");
                noticeMsg.setText(msgBox.getLatestMsgContent());
            }

            noticeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click acts only when the identity number is 1; it navigates by box id
                    // and then asks the server to clear that box's unread messages.
                    if (1 == AppManager.getUser2(getActivity()).getIdentity().getIdentity()) {

                        if ("4".equals(msgBox.getBoxId())) {
                            MessageDetailActivity.start(getActivity(), msgBox);
                        } else if ("5".equals(msgBox.getBoxId())) {
                            ARouter.getInstance().build("/task/teacher/list").navigation();
                        }
                        cleanUnreadMessages(msgBox.getBoxId());
                    }

                }
            });
        }
    }


    /**
     * Grid positions 0 to 3 open fixed ARouter paths, some with a type extra; any other position
     * does nothing.
     */
    public void initBasketGrid() {
        HomeGridAdapter adapter = new HomeGridAdapter(getActivity());
        main_home_test_basket_gridview.setAdapter(adapter);
        main_home_test_basket_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ARouter.getInstance().build("/question/exr").withInt("type", 259).navigation();
                } else if (position == 1) {
                    ARouter.getInstance().build("/question/exr").withInt("type", 258).navigation();
                } else if (position == 2) {
                    ARouter.getInstance().build("/question/group").withInt("type", 84).navigation();
                } else if (position == 3) {
                    ARouter.getInstance().build("/question/add_card").navigation();
                }
            }
        });
    }

    /**
     * Positions 0 to 6 each open one task or analysis path; a position outside that range does
     * nothing.
     */
    public void initTaskGrid() {
        TaskGridAdapter adapter = new TaskGridAdapter(getActivity());
        mainHomeTaskGridview.setAdapter(adapter);
        mainHomeTaskGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ARouter.getInstance().build("/task/creatTaskThrough").navigation();
                } else if (position == 1) {
                    ARouter.getInstance().build("/task/creatTask").navigation();
                } else if (position == 2) {
                    ARouter.getInstance().build("/task/creatTaskCard").navigation();
                } else if (position == 3) {//小游戏
                    ARouter.getInstance().build("/task/creatTaskGame").navigation();
                } else if (position == 4) {//我的错题
                    ARouter.getInstance().build("/wrong/teacher/listError").navigation();
                } else if (position == 5) {
                    ARouter.getInstance().build("/task/teacher/analysis").navigation();
                } else if (position == 6) {//开放性
                    ARouter.getInstance().build("/task/creatTaskOpen").navigation();
                }
            }
        });
    }

    /**
     * Fades the title bar in after 100 px of scroll, with alpha (scrollY - 100) / 100. Example:
     * scrollY 150 gives 0.5, 200 gives 1, and anything at 100 or below gives 0.
     */
    private void initScrollListener() {
        mScrollView.setOnScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                if (scrollY > 100) {
                    float scale = ((scrollY - 100) / 100f);
                    titleLayout.setAlpha(scale);
                } else {
                    titleLayout.setAlpha(0);
                }
            }
        });
    }

}
