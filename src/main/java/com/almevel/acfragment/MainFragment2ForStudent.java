/*
 * Builds the student home screen: a rotating activity banner, a grid of the student's subjects,
 * classroom shortcuts and a card showing the latest message box. When a cached user exists,
 * onCreateView fills the views and starts the subject and banner requests, and their listener
 * callbacks update the views when responses arrive. Tapping a subject records its first teaching
 * material in BaseApplication.bookId and subjectId and opens the subject detail route. showNotice
 * is called from outside with the message boxes; it remembers the chosen box in noticeBox so the
 * card's click handler can open it and clear its unread count.
 */
package com.almevel.acfragment;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.activity.MessageDetailActivity;
import com.almevel.activity.WebActivity;
import com.almevel.adapter.SubjectGridAdapter;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ImageMainBean;
import com.almevel.mumuclass.lib_common.entity.MsgBoxBean;
import com.almevel.mumuclass.lib_common.entity.NewClassCountBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.views.MyScrollView;
import com.tencent.qcloud.timchat.utils.TimeUtil;
import com.zhaojin.myviews.Loading;
import com.zhaojin.myviews.TagViewPager;
import com.zsitech.oncon.barcode.core.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 学生端首页
 */
public class MainFragment2ForStudent extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.download_bar_view)
    TagViewPager tagViewPager;
    @BindView(R.id.student_record_select_dir)
    EbagGridView student_subject_gridview;
    @BindView(R.id.student_comment_gridview)
    TextView textViewName;
    @BindView(R.id.student_comment_best_type_des_tv)
    MyScrollView mScrollView;
    @BindView(R.id.student_comment_bottom_t_layout)
    ImageView top_banner_img;
    @BindView(R.id.student_comment_bottom_view2)
    TextView textViewSchoolName;
    @BindView(R.id.view2)
    TextView textView_schoolName_title;
    @BindView(com.almevel.template.R.id.rel_buton)
    TextView student_classroom_comment_more_tv;
    @BindView(R.id.student_record_detail_top_view)
    TextView student_classroom_des_tv;
    @BindView(com.almevel.template.R.id.wb_login)
    TextView student_classroom_record_more_tv;
    @BindView(R.id.stu_open_task_anwser_pic_layout)
    TextView student_classroom_task_comment_count_tv;
    @BindView(R.id.frameLayout)
    TextView student_classroom_task_count_tv;
    @BindView(R.id.stu_open_task_anwser_layout)
    TextView student_classroom_task_more_tv;
    @BindView(R.id.student_record_listview)
    TextView student_subject_null_tv;
    @BindView(R.id.open_task_answer_group_content_layout)
    Button student_evaluate_check_btn;
    @BindView(R.id.stu_open_task_anwser_res_btn)
    LinearLayout student_evaluate_layout;
    @BindView(R.id.open_task_title_tv)
    TextView student_evaluate_more_tv;
    @BindView(R.id.f_l_layout)
    TextView student_evaluate_name_tv;
    @BindView(R.id.open_task_answer_type_tv)
    TextView student_evaluate_scorce_tv;
    @BindView(R.id.open_task_question_content_layout)
    TextView student_evaluate_total_tv;
    @BindView(R.id.stu_open_task_anwser_voice_gridview)
    TextView noticeTitle;
    @BindView(R.id.record_layout)
    TextView noticeMsg;
    @BindView(R.id.stu_open_task_anwser_pic_btn)
    TextView noticeTime;
    @BindView(R.id.address2)
    RelativeLayout student_classroom_layout;
    @BindView(com.almevel.template.R.id.next_btn)
    RelativeLayout topLayout;
    @BindView(R.id.people_details_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.stu_open_task_anwser_video_play_img)
    RelativeLayout noticeLayout;
    @BindView(R.id.stu_open_task_anwser_voice_btn)
    View readStatus;
    @BindView(R.id.stu_open_task_anwser_video_img)
    TextView student_classroom_record_count_tv;


    /**
     * Created in initViews and given lessons by the subject-list callback; the grid click handler
     * reads lessons back from it by position.
     */
    private SubjectGridAdapter subjectAdapter;
    private User user;
    /**
     * Copy of the last non-empty banner response, read by BannerClicklistener to find the link for
     * the page being shown.
     */
    private List<ImageMainBean> bannerList;
    /**
     * Box chosen by showNotice and later read by the notice card's click listener, so the click
     * opens whichever box was chosen most recently.
     */
    private MsgBoxBean noticeBox = null;
    /**
     * Supplies the subjectId passed to the record list route in onClick.
     */
    private NewClassCountBean classCountBean = new NewClassCountBean();

    @Override
    @OnClick({com.almevel.template.R.id.btn_qr_top,
            com.almevel.template.R.id.btn_qr,
            com.almevel.template.R.id.student_evaluate_check_btn,
            com.almevel.template.R.id.student_classroom_task_more_tv,
            com.almevel.template.R.id.student_classroom_comment_more_tv,
            com.almevel.template.R.id.student_classroom_record_more_tv,
            com.almevel.template.R.id.student_evaluate_more_tv
    })
    public void onClick(View v) {
        // Both QR buttons open the scanner, and the evaluation check and more buttons share a
        // single empty branch.
        int id = v.getId();
        if (id == com.almevel.template.R.id.btn_qr || id == com.almevel.template.R.id.btn_qr_top) {
            CaptureActivity.start(getActivity(), null);
        } else if (id == com.almevel.template.R.id.student_evaluate_check_btn
                || id == com.almevel.template.R.id.student_evaluate_more_tv) {
            // evaluation entries currently do nothing
        } else if (id == com.almevel.template.R.id.student_classroom_task_more_tv) {
            // The task list route is opened with empty chapter and subject ids and the classroom
            // flag set, so it is not tied to one subject.
            ARouter.getInstance().build("/studentTask/list")
                    .withString("chapterId", "")
                    .withString("subjectId", "")
                    .withInt("intent_type", 123)
                    .withBoolean("isClassRoom", true)
                    .navigation();
        } else if (id == com.almevel.template.R.id.student_classroom_comment_more_tv) {
            ARouter.getInstance().build("/studentTask/comment").navigation();
        } else if (id == com.almevel.template.R.id.student_classroom_record_more_tv) {
            ARouter.getInstance().build("/studentTask/record")
                    .withString("subjectId", classCountBean.getSubjectId())
                    .navigation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout params on its root element are not
        // applied by a container.
        View view = LayoutInflater.from(getActivity()).inflate(com.almevel.template.R.layout.fragment_main2, null);
        unbinder = ButterKnife.bind(this, view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // leave room for the translucent status bar
            topLayout.setPadding(0, (int) (BaseViewActivity.getScreenScale(getActivity()) * 25.0F), 0, 0);
            // The title bar gets the same top padding as the top layout so that it lines up with
            // it when setupScrollListener fades it in.
            titleLayout.setPadding(0, (int) (BaseViewActivity.getScreenScale(getActivity()) * 25.0F), 0, 0);
        }
        user = GlobalVariable.getInstance().getUser();
        // Without a cached user, views are bound but not filled and neither the subject nor the
        // banner request is sent.
        if (user != null) {
            initViews();
            loadSubjectList();
            // Only exceptions thrown while the banner request is being built are caught here, for
            // example from the identity lookup; failures reported later go to the listener's error
            // callback.
            try {
                loadActivityList();
            } catch (Exception e) {
                e.printStackTrace();
                tagViewPager.setVisibility(View.GONE);
            }
            // The scroll listener is attached only after the user check, so the title bar's alpha
            // is never updated when no user is cached.
            setupScrollListener();
        }
        return view;
    }

    private void initBanner(final List<ImageMainBean> images) {
        tagViewPager.init(com.almevel.template.R.drawable.shape_photo_tag_select,
                com.almevel.template.R.drawable.shape_photo_tag_nomal, 16, 8, 2, 20);
        // Turns on automatic paging with an interval of 4000; onStart and onStop start and stop
        // the pager.
        tagViewPager.setAutoNext(true, 4000);
        tagViewPager.setId(-1);
        tagViewPager.setOnGetView(new TagViewPager.OnGetView() {
            @Override
            public View getView(ViewGroup group, int position) {
                // A new ImageView is created and added to the group each time the pager asks for a
                // page, and each one shares the same click listener.
                ImageView im = new ImageView(getActivity());
                ImageLoader.load(getContext(), im, images.get(position).getActivityImgPath());
                im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                im.setOnClickListener(BannerClicklistener);
                group.addView(im);
                return im;
            }
        });

        // The page count comes from the images list given to initBanner, and the same list backs
        // getView, so every position it requests has an entry.
        tagViewPager.setAdapter(images.size(), 0);
    }

    /**
     * Opens the link of the banner that is showing, using the pager's current item rather than the
     * view that was clicked.
     */
    View.OnClickListener BannerClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bannerList == null || bannerList.size() > 0) {
                int pos = tagViewPager.getCurrentItem();
                // The current item is reduced modulo the banner count, so a pager index beyond the
                // list maps back onto it; with 3 banners, item 7 gives index 1.
                int poss = pos % bannerList.size();
                // The page is opened in WebActivity with an empty title, and only when
                // activityImgUrl is non-empty; banners without a link do nothing.
                if (bannerList.size() > poss && !TextUtils.isEmpty(bannerList.get(poss).getActivityImgUrl())) {
                    WebActivity.start(getContext(), "", bannerList.get(poss).getActivityImgUrl());

                }
            }
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Requires user to be non-null with student info, since both school name views and the name
     * view are filled from it without checks.
     */
    private void initViews() {
        top_banner_img.setImageResource(com.almevel.template.R.drawable.enshi_fragment_mine_bg);
        String teacherName = user.getRealName();
        textViewSchoolName.setText(user.getStudentInfo().getSchoolName());
        textView_schoolName_title.setText(user.getStudentInfo().getSchoolName());
        textViewName.setText(teacherName);
        student_evaluate_layout.setVisibility(View.GONE);
        // The subject grid is fixed at four columns, and the evaluation block is hidden before any
        // data arrives.
        student_subject_gridview.setNumColumns(4);
        subjectAdapter = new SubjectGridAdapter(getActivity());
        student_subject_gridview.setAdapter(subjectAdapter);
        student_subject_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The lesson is read from the adapter by its grid position, so it matches what was
                // passed to setLessons.
                TeaGiveLessons lesson = subjectAdapter.getLesson(position);
                ARouter.getInstance().build("/studentTask/subjectDetail")
                        .withString("subjectName", lesson.getSubjectName())
                        .withString("subjectId", lesson.getSubjectId())
                        .withString("pashCode", lesson.getStudyPhase())
                        .navigation();
                // Runs after navigation is requested, so the global book and subject ids are
                // updated as the detail route starts.
                storeTeachingMaterial(lesson);
            }
        });
    }

    /**
     * 获取bookId
     */
    private void storeTeachingMaterial(TeaGiveLessons lesson) {
        // Only the first teaching material is used, and the lesson must have at least one, since
        // get(0) throws on an empty list.
        TeaGiveLessons.TeachingMaterialBean teachingMaterial = lesson.getTeachingMaterial().get(0);
        // Looks up an already saved resource by book id; the new record built below is saved only
        // when none is found.
        ResourceId tempRId = ResourceId.findByBookId(teachingMaterial.getBookId());

        ResourceId rid = new ResourceId();
        rid.setSubjectId(lesson.getSubjectId());
        rid.setSubjectName(lesson.getSubjectName());
        rid.setBookId(teachingMaterial.getBookId());
        rid.setBookName(teachingMaterial.getBookName());
        rid.setStudyPhase(lesson.getStudyPhase());
        rid.setStudyPhaseName(lesson.getStudyPhaseName());

        // When the book is new, its record is persisted and both globals come from it; otherwise
        // the stored record's book id is used with the tapped lesson's subject id.
        if (tempRId == null) {
            ResourceId.saveResourceId(rid);
            BaseApplication.bookId = rid.getBookId();
            BaseApplication.subjectId = rid.getSubjectId();
        } else {
            BaseApplication.bookId = tempRId.getBookId();
            BaseApplication.subjectId = lesson.getSubjectId();
        }
    }


    private void loadSubjectList() {
        if (user != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("studentId", user.getUid());

            // The listener receives a loading dialog, so a progress indicator is shown while the
            // subject list is being fetched.
            PostListenner listener = new PostListenner(getActivity(), Loading.show(null, getActivity(), "正在加载...")) {
                @Override
                protected void code2000(ResponseResult re) {
                    super.code2000(re);

                    List<TeaGiveLessons> lessons = JsonUtils.listFromJson(re.getResult(), TeaGiveLessons.class);
                    // A non-empty list shows the grid and hides the empty-state text, and the
                    // opposite happens when the list is empty.
                    if (lessons.size() > 0) {
                        student_subject_null_tv.setVisibility(View.GONE);
                        student_subject_gridview.setVisibility(View.VISIBLE);
                        subjectAdapter.setLessons(lessons);
                        TeaGiveLessons lesson = lessons.get(0);
                        // The first subject is stored as the default book and subject before the
                        // student taps anything, and the whole list is shared through
                        // GlobalVariable.
                        storeTeachingMaterial(lesson);
                        GlobalVariable.getInstance().setTeaGiveLessonsList(lessons);
                    } else {
                        student_subject_null_tv.setVisibility(View.VISIBLE);
                        student_subject_gridview.setVisibility(View.GONE);
                    }
                    // The classroom section becomes visible only after a successful response,
                    // whether or not it held any subjects; codeOther does not change it.
                    student_classroom_layout.setVisibility(View.VISIBLE);
                }

                @Override
                protected void codeOther(ResponseResult re) {
                    super.codeOther(re);
                    // Any non-success response code shows the empty-state text in place of the
                    // grid.
                    student_subject_null_tv.setVisibility(View.VISIBLE);
                    student_subject_gridview.setVisibility(View.GONE);
                }
            };

            HttpClient.getStudentSubjectList(getActivity(), map, listener);
        }
    }

    private void loadActivityList() {
        TreeMap<String, String> queryStringPairs = new TreeMap<String, String>();
        // Tablets ask for activity type "2" and other devices for "1", so each gets its own set of
        // banners.
        if (StringUtils.isPad(getActivity())) {
            queryStringPairs.put("activityType", 2 + "");
        } else {
            queryStringPairs.put("activityType", 1 + "");

        }
        // The user's identity string is sent as well, so the banner set can also vary by role.
        queryStringPairs.put("userIdentity", AppManager.getUser2(getActivity()).getIdentity().getIdentityString());
        PostListenner listener = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult re) {
                super.code2000(re);
                List<ImageMainBean> list = JsonUtils.listFromJson(re.getResult(), ImageMainBean.class);
                if (list != null && list.size() > 0) {
                    // The list is copied into bannerList before the pager is set up, so the click
                    // listener and the pager read the same items in the same order.
                    bannerList = new ArrayList<>();
                    bannerList.addAll(list);
                    //activity 显示轮播图
                    initBanner(list);
                } else {
                    //activity 无轮播图
                    tagViewPager.setVisibility(View.GONE);
                }

            }

            @Override
            protected void error() {
                // A request error hides the banner, and setShowError(false) below keeps the
                // listener's own error display from appearing.
                tagViewPager.setVisibility(View.GONE);
            }
        };
        listener.setShowError(false);
        HttpClient.getActivityList(getActivity(), queryStringPairs, listener);
    }

    private void setupScrollListener() {
        mScrollView.setOnScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // The title bar stays fully transparent for the first 100 pixels of scroll and
                // then fades in; at scrollY 150 alpha is 0.5, and at 200 it is 1.0.
                if (scrollY > 100) {
                    titleLayout.setAlpha((float)(scrollY-100) / (float) 100);
                } else {
                    titleLayout.setAlpha(0);
                }
            }
        });
    }


    /**
     * 获取通知数量
     *
     * @param boxList
     */
    public void showNotice(List<MsgBoxBean> boxList) {

        // If the notice layout is not bound, the call returns without touching noticeBox.
        if (noticeLayout != null) {
            // Picks the first box whose id is not "111"; later boxes are ignored even when they
            // have unread messages.
            for (MsgBoxBean bean : boxList) {
                if (!"111".equals(bean.getBoxId())) {
                    noticeBox = bean;
                    break;
                }
            }

            // The card is hidden when the list is empty or no box was chosen, and the method
            // returns early so no listener is attached.
            if (StringUtils.isEmpty(boxList) || noticeBox == null) {
                noticeLayout.setVisibility(View.GONE);
                return;
            } else {
                noticeLayout.setVisibility(View.VISIBLE);

                // The unread dot is hidden only when the count is exactly the string "0"; any
                // other value, including a missing one, shows it.
                if ("0".equals(noticeBox.getUnReadMsgCount())) {
                    readStatus.setVisibility(View.GONE);
                } else {
                    readStatus.setVisibility(View.VISIBLE);
                }

                // The timestamp is parsed to a long and turned into a string; when it ends in
                // three zeros, those digits are dropped before TimeUtil formats it, so 5000 would
                // become 5.
                String dateStr = "" + DateUtils.getLong(noticeBox.getLatestMsgCreateTime(), "yyyy-MM-dd HH:mm:ss");
                if (dateStr.endsWith("000")) {
                    dateStr = dateStr.substring(0, dateStr.length() - 3);
                }
                noticeTime.setText(TimeUtil.getChatTimeStr(Long.parseLong(dateStr)));
                noticeMsg.setText(noticeBox.getLatestMsgContent());
                // Only box ids "4" and "5" set a title, so other boxes leave the title text
                // unchanged.
                if ("4".equals(noticeBox.getBoxId())) {
                    noticeTitle.setText("集体备课");
                } else if ("5".equals(noticeBox.getBoxId())) {
                    noticeTitle.setText("任务");
                    // Task boxes replace the message with a fixed prompt, and the prompt changes
                    // to a review notice when the latest content contains "点评".
                    noticeMsg.setText("有最新的学习任务消息，请查收!");
                    if (!TextUtils.isEmpty(noticeBox.getLatestMsgContent())) {
                        if (noticeBox.getLatestMsgContent().contains("点评")) {
                            noticeMsg.setText("老师已点评你的任务，请查收!");
                        }
                    }
                }

                noticeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Identity 1 opens the teacher task list route, and every other identity
                        // opens the message detail for the chosen box.
                        if (1 == AppManager.getUser2(getActivity()).getIdentity().getIdentity()) {
                            ARouter.getInstance().build("/task/teacher/list").navigation();
                        } else {
                            MessageDetailActivity.start(getActivity(), noticeBox);
                        }
                        // The unread count for the box is cleared on each tap, after navigation is
                        // requested and whichever route was taken.
                        clearUnreadMessages(noticeBox.getBoxId());
                    }
                });
            }
        }
    }

    /**
     * 清除未读消息
     *
     * @param boxId
     */
    private void clearUnreadMessages(String boxId) {
        if (user != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", user.getUid());
            map.put("boxId", boxId);
            // The listener gets no loading dialog, so the clear request runs without a progress
            // indicator, and its callbacks only delegate to the base class.
            PostJsonListenner listener = new PostJsonListenner(getActivity(), null) {
                @Override
                protected void code2000(ResponseResult re) {
                    super.code2000(re);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                }
            };
            HttpClient.cleanUnReadMsg(getActivity(), map, listener);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner paging starts with the fragment's visibility and stops in onStop, so it does not
        // run while the fragment is hidden.
        tagViewPager.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        tagViewPager.stop();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
