/*
 * Shows the classes a teacher teaches for the study year and period chosen in the host
 * TeacherSetSubjectActivity, loaded from the server and refreshed by pulling down. Adding opens
 * TeacherAddClassActivity and reloads on RESULT_OK; deleting calls the server, then collapses the
 * row and removes it from the list. The root view is inflated once and reused, so onViewCreated
 * binds views every time but sets up and loads only when dataLoaded is false or the chosen year
 * has changed. The add button is enabled, and rows are marked deletable, only when the chosen year
 * and period equal those stored in SaveDate.
 */
package com.almevel.acfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.activity.TeacherAddClassActivity;
import com.almevel.activity.TeacherSetSubjectActivity;
import com.almevel.adapter.TeacherSetClassAdapter;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsClassBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.event.SubjectOrClassChangeMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.views.MySwipeRefashLayout;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherSetClassFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bound in onViewCreated by TeacherSetClassFragment_ViewBinding and nulled in onDestroyView;
     * server callbacks check some of these for null because a reply can arrive after unbind.
     */
    @BindView(R.id.modul_class_task_content_title_state_img)
    Button add_class_bt;
    @BindView(R.id.modul_class_task_content_title_time_2_tv)
    ListView mListView;
    @BindView(com.almevel.template.R.id.look_http_tv)
    TextView empty_tv;
    @BindView(R.id.detail_score_layout)
    RelativeLayout mEmpty;
    @BindView(R.id.modul_class_task_content_title_right_time_2_layout)
    MySwipeRefashLayout swipeLy;

    /**
     * The adapter is built on this same list, so loadClasses and removeClassWithAnimation change
     * it in place and then call notifyDataSetChanged.
     */
    private List<GiveLessonsClassBean> classes = new ArrayList<>();
    private TeacherSetClassAdapter adapter;
    private User user;
    /**
     * False until the first onViewCreated setup. A SubjectOrClassChangeMsg, or a load reply that
     * arrives after the view is gone, clears it again, and the next onViewCreated then sets up and
     * loads again.
     */
    private boolean dataLoaded = false;
    /**
     * Year and period from the last setup (the year also from onInitData); onViewCreated compares
     * only the year to decide on a reload.
     */
    private String selectedYear = "";
    private String selectedPeriod = "";
    
    /**
     * Shrinks the view's layout height linearly from its measured height to zero over 300 ms,
     * requesting layout on each frame; a 120 px row is 90 px at interpolated time 0.25.
     */
    private void animateCollapse(final View view, Animation.AnimationListener animationListener) {
        final int initialHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (animationListener != null) {
            anim.setAnimationListener(animationListener);
        }
        anim.setDuration(300);
        view.startAnimation(anim);
    }

    private void removeClassWithAnimation(View view, final GiveLessonsClassBean classBean) {
        animateCollapse(view, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The row is removed only after the collapse ends, and then the empty layout is shown
            // if nothing is left; the size check skips the work if the list was already cleared.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (classes.size() != 0) {
                    classes.remove(classBean);
                    if (classes.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * In code2000 it shows a toast, collapses and removes the row, sends the "getSchoolInfo"
     * broadcast and posts SubjectOrClassChangeMsg. user must already be set, which loadClasses
     * does.
     */
    private void deleteClass(final GiveLessonsClassBean classBean, final View view) {
        Map<String, String> param = new HashMap<>();
        param.put("uid", user.getUid());
        param.put("identity", "101");
        param.put("teachClassId", classBean.getTeachClassId());
        PostListenner postListenner = new PostListenner(getContext(), Loading.show(null, getContext(), "正在删除中...")) {
            @Override
            protected void code2000(ResponseResult ret) {
                super.code2000(ret);
                Toast.makeText(TeacherSetClassFragment.this.getContext(), "删除授课班级成功", Toast.LENGTH_SHORT).show();
                removeClassWithAnimation(view, classBean);
                adapter.notifyDataSetChanged();
                TeacherSetClassFragment.this.getActivity().sendBroadcast(new Intent("getSchoolInfo"));
                EventBus.getDefault().post(new SubjectOrClassChangeMsg());
            }
        };
        HttpClient.deleteNewEduTeachClass(getContext(), param, postListenner);
    }

    /**
     * Refreshes the add button state, reloads user (later read by deleteClass), starts the spinner
     * if it is idle and requests the classes for the chosen year and period.
     */
    private void loadClasses() {
        updateAddButtonState();
        user = AppManager.getUser2(getContext());
        if (swipeLy != null && !swipeLy.isRefreshing()) {
            swipeLy.setRefreshing(true);
        }
        Map<String, String> param = new HashMap<>();
        param.put("teacherId", user.getUid());
        param.put("studyYear", getSelectedYear());
        param.put("studyPeriod", getSelectedPeriod());
        param.put("identity", "101");
        PostListenner postListenner = new PostListenner(getContext(), null) {
            @Override
            protected void code2000(ResponseResult ret) {
                super.code2000(ret);
                // A result arriving after the view is gone is dropped and the data marked stale,
                // so the next view creation loads it again.
                if (mEmpty == null || getActivity() == null) {
                    dataLoaded = false;
                    return;
                }
                // Old rows are cleared only once a reply arrives, so the list keeps showing them
                // during the request.
                classes.clear();
                if (swipeLy != null && swipeLy.isRefreshing()) {
                    swipeLy.setRefreshing(false);
                }
                List<GiveLessonsClassBean> responseClasses = JsonUtils.listFromJson(ret.getResult(), GiveLessonsClassBean.class);
                if (responseClasses == null || responseClasses.size() == 0) {
                    mEmpty.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    mEmpty.setVisibility(View.GONE);
                    // The reply is filtered again to rows whose study period equals the chosen
                    // one; with periods A, B, A and A chosen, two rows are kept. If none match,
                    // mEmpty is hidden here, but setEmptyView below shows it again because the
                    // adapter is then empty.
                    for (int i = 0; i < responseClasses.size(); i++) {
                        if (getSelectedPeriod().equals(responseClasses.get(i).getStudyPeriod())) {
                            classes.add(responseClasses.get(i));
                        }
                    }
                    adapter.setDeletable(isCurrentTerm());
                    adapter.notifyDataSetChanged();
                    mListView.setEmptyView(mEmpty);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                if (swipeLy != null && swipeLy.isRefreshing()) {
                    swipeLy.setRefreshing(false);
                }
            }
        };
        HttpClient.teachingGetEduTeachClass(getContext(), param, postListenner);
    }

    private void initViews() {
        swipeLy.setOnRefreshListener(this);
        swipeLy.setColorSchemeResources(com.almevel.template.R.color.blue);
        // 24 dp converted to pixels for the current screen, e.g. 48 px at density 2.0, used as the
        // spinner's end offset.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        swipeLy.setProgressViewOffset(false, 0, height);
        empty_tv.setText("暂无授课班级");
        adapter = new TeacherSetClassAdapter(getContext(), classes) {
            @Override
            public void onDeleteClass(GiveLessonsClassBean classBean, View view) {
                deleteClass(classBean, view);
            }
        };
        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is enabled only while the first child's top is at or below the list's
                // top edge, so a pull-down in a scrolled list scrolls instead of refreshing; an
                // empty list counts as being at the top.
                int topRowVerticalPosition =
                        (mListView == null || mListView.getChildCount() == 0) ?
                                0 : mListView.getChildAt(0).getTop();
                swipeLy.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    /**
     * Casts the host activity, so this fragment works only inside TeacherSetSubjectActivity; the
     * chosen year comes from its mTypeView.
     */
    private String getSelectedYear() {
        return ((TeacherSetSubjectActivity) getActivity()).mTypeView.getChooseType();
    }

    /**
     * True only when both the chosen year and the chosen period equal the ones stored in SaveDate;
     * updateAddButtonState applies the same test to the add button.
     */
    private boolean isCurrentTerm() {
        return getSelectedYear().equals(SaveDate.getInstence(getActivity()).getStudyYear()) &&
                getSelectedPeriod().equals(SaveDate.getInstence(getActivity()).getStudyPeriod());
    }

    private String getSelectedPeriod() {
        return ((TeacherSetSubjectActivity) getActivity()).mTypeView.getStudyPeriod();
    }

    private void updateAddButtonState() {
        if (!getSelectedYear().equals(SaveDate.getInstence(getActivity()).getStudyYear())) {
            add_class_bt.setEnabled(false);
        } else if (!getSelectedPeriod().equals(SaveDate.getInstence(getActivity()).getStudyPeriod())) {
            add_class_bt.setEnabled(false);
        } else {
            add_class_bt.setEnabled(true);
        }
    }

    @Override
    public void onInitData() {
        // 记录已加载数据的学年
        selectedYear = getSelectedYear();
        loadClasses();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onClick uses to start TeacherAddClassActivity, and only a
        // RESULT_OK return triggers a reload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadClasses();
        }
    }

    @OnClick({R.id.add_class_bt})
    public void onClick(View view){
        if (view.getId() == com.almevel.template.R.id.add_class_bt) {
            //跳转到选择班级
            Intent intent = new Intent(getContext(), TeacherAddClassActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Inflated once and returned by every later onCreateView, so the view outlives view
     * destruction; setup is done in onViewCreated and guarded by dataLoaded.
     */
    private View cachedView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (cachedView == null) {
            cachedView = inflater.inflate(com.almevel.template.R.layout.fragment_teacher_set_class, container, false);
        }
        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The spinner is stopped before unbinding because the cached view, with its refresh state,
        // is reused on the next creation.
        if (swipeLy != null && swipeLy.isRefreshing()) {
            swipeLy.setRefreshing(false);
        }
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubjectOrClassChangeMsg event) {
        // Only marks the data as stale; the reload happens at the next onViewCreated.
        dataLoaded = false;
    }

    @Override
    public void onRefresh() {
        loadClasses();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding happens here rather than in onCreateView because the same cached view has to be
        // rebound each time the view is recreated.
        unbinder = ButterKnife.bind(this, view);
        String selectedYear = getSelectedYear();
        String selectedPeriod = getSelectedPeriod();
        if (!dataLoaded) {
            // super.onViewCreated and initViews run only on this setup path. On the first pass,
            // selectedYear is stored equal to the current year, so the check below does not load a
            // second time.
            super.onViewCreated(view, savedInstanceState);
            initViews();
            mEmpty.setVisibility(View.VISIBLE);
            loadClasses();
            this.selectedYear = selectedYear;
            this.selectedPeriod =selectedPeriod;
            dataLoaded = true;
        }

        // With data already loaded, a changed non-empty year triggers a reload; a change of period
        // alone does not.
        if (!TextUtils.isEmpty(selectedYear) && !this.selectedYear.equals(selectedYear)) {
            this.selectedYear = selectedYear;
            loadClasses();
        }
    }
}
