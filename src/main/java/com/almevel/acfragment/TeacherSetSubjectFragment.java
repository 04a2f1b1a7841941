/*
 * Shows the teacher's taught subjects for the school year and period chosen in the host
 * TeacherSetSubjectActivity's mTypeView, and lets the user mark one as the major subject or delete
 * one. loadSubjectList fetches the list from the server, keeps only the entries for the chosen
 * period and refills subjectList in place; the adapter reads that same list, so each change ends
 * with notifyDataSetChanged. Adding and deleting are allowed only while the chosen year and period
 * equal the ones stored in SaveDate. onViewCreated must run its first pass before any request,
 * because requests read currentUser and the callbacks use the adapter built in initViews.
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

import com.almevel.template.R;
import com.almevel.activity.TeacherAddSubjectActivity;
import com.almevel.activity.TeacherSetSubjectActivity;
import com.almevel.activity.AppManager;
import com.almevel.adapter.TeacherSetSubjectAdapter;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.event.SubjectOrClassChangeMsg;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.views.MySwipeRefashLayout;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TeacherSetSubjectFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.tea_set_subject_lv)
    ListView mListView;
    @BindView(R.id.empty_tv)
    TextView empty_tv;
    @BindView(R.id.empty)
    RelativeLayout mEmpty;

    @BindView(R.id.refresh_srl)
    MySwipeRefashLayout swipeLy;
    @BindView(R.id.add_subject_bt)
    Button addSubjectBt;
    /**
     * Set only on the first onViewCreated pass; every request reads its uid, so a call before that
     * pass throws a NullPointerException.
     */
    private User currentUser;

    private View rootView;
    /**
     * Owned by the fragment and handed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<GiveLessonsSubjectBean> subjectList = new ArrayList<>();
    private TeacherSetSubjectAdapter adapter;
    /**
     * The year and period last loaded; onViewCreated compares them with the current choice to
     * decide whether to reload.
     */
    private String selectedYear = "";
    private String selectedPeriod = "";
    /**
     * rootView is kept across view recreation, so this flag limits the one-time setup to the first
     * onViewCreated.
     */
    private boolean initialized = false;

    /**
     * Clears the flag on every item, then sets it on one, so at most one subject is marked major.
     * For example, position 2 of 4 leaves items 0, 1 and 3 at "0" and item 2 at "1". position must
     * be a valid index.
     */
    private void markMajorSubject(int position) {
        for (int i = 0; i < subjectList.size(); i++) {
            subjectList.get(i).setIsMajor("0");
        }
        subjectList.get(position).setIsMajor("1");

        adapter.notifyDataSetChanged();
    }


    /**
     * The list is changed only after the collapse ends, so the row shrinks to zero height before
     * the adapter redraws without it.
     */
    private void removeItemWithAnimation(final View view, final GiveLessonsSubjectBean bean) {
        collapseView(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The collapsed row view is reused by the list, so it gets its height back.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // A reload may clear the list while the animation runs; then there is nothing left
                // to remove.
                if (subjectList.size() == 0) {
                    return;
                } else {
                    subjectList.remove(bean);
                }
                if (subjectList.size() == 0) {
                    mEmpty.setVisibility(View.VISIBLE);
                } else {
                    mEmpty.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Drops the locally stored resources tied to the subject's book id, so they do not outlive the
     * deleted subject.
     */
    private void removeLocalResource(GiveLessonsSubjectBean bean) {
        ResourceId.deleteByBookId(bean.getBookId());
    }

    /**
     * Shrinks the view linearly from its measured height to 0 over 300 ms. For example, with a
     * height of 120 px, an interpolated time of 0.25 gives 120 - 30 = 90 px.
     */
    private void collapseView(final View view, Animation.AnimationListener l) {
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

        if (l != null) {
            anim.setAnimationListener(l);
        }
        anim.setDuration(300);
        view.startAnimation(anim);
    }


    /**
     * Sends the teacher uid, identity "101" and the subject's teachSubjectId, with a loading
     * dialog shown. The local major flag changes only in the code2000 callback, after the server
     * accepts.
     */
    private void setMajorSubject(final GiveLessonsSubjectBean bean, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("teacherId", currentUser.getUid());
        params.put("identity", "101");
        params.put("teachSubjectId", bean.getTeachSubjectId());


        PostListenner listListener = new PostListenner(getContext(), Loading.show(null, getContext(), "正在设置中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(getContext(), "设置主授科目成功", Toast.LENGTH_SHORT).show();
                markMajorSubject(position);

            }
        };
        HttpClient.doNewSetMajorSubject(getContext(), params, listListener);
    }

    /**
     * Uses the same parameters as setMajorSubject. On success it removes local resources, animates
     * the row out and posts SubjectOrClassChangeMsg on the default EventBus for other subscribers.
     */
    private void deleteSubject(final GiveLessonsSubjectBean bean, final View view) {
        Map<String, String> params = new HashMap<>();
        params.put("teacherId", currentUser.getUid());
        params.put("identity", "101");
        params.put("teachSubjectId", bean.getTeachSubjectId());

        PostListenner listListener = new PostListenner(getContext(), Loading.show(null, getContext(), "正在删除中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(getContext(), "删除授课科目成功", Toast.LENGTH_SHORT).show();
                removeLocalResource(bean);
                removeItemWithAnimation(view, bean);
                EventBus.getDefault().post(new SubjectOrClassChangeMsg());
            }
        };
        HttpClient.deleteNewTeachSubject(getContext(), params, listListener);
    }

    private void initViews() {
        swipeLy.setOnRefreshListener(this);
        swipeLy.setColorSchemeResources(R.color.blue);
        // Converts 24 dp to pixels for the refresh indicator's end offset; at a density of 2.0
        // this gives 48 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        swipeLy.setProgressViewOffset(false, 0, padding);

        empty_tv.setText("暂无授课科目");
        // The anonymous subclass routes each row's major and delete actions back to this fragment.
        adapter = new TeacherSetSubjectAdapter(getContext(), subjectList) {
            @Override
            public void onSetMajor(GiveLessonsSubjectBean bean, final int position) {
                setMajorSubject(bean, position);
            }

            @Override
            public void onDeleteSubject(final GiveLessonsSubjectBean bean, final View view) {
                LogUtil.e("sm");
                deleteSubject(bean, view);
            }

        };
        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mListView == null || mListView.getChildCount() == 0) {
                    firstVisibleItem = 0;
                } else {
                    firstVisibleItem = mListView.getChildAt(0).getTop();
                }
                swipeLy.setEnabled(firstVisibleItem >= 0);
            }
        });
    }

    /**
     * Updates the add button, shows the swipe spinner and requests the list for the chosen year
     * and period.
     */
    private void loadSubjectList() {

        updateAddButtonState();

        if (swipeLy != null && !swipeLy.isRefreshing()) {
            swipeLy.setRefreshing(true);
        }

        Map<String, String> params = new HashMap<>();
        params.put("teacherId", currentUser.getUid());
        params.put("identity", "101");
        params.put("studyYear", getSelectedYear());
        params.put("studyPeriod", getSelectedPeriod());

        // No loading dialog is passed because the swipe spinner serves as the indicator; onFinish
        // also stops it.
        PostListenner listListener = new PostListenner(getContext(), null) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // The response can arrive after onDestroyView has nulled the bound views; in that
                // case it is ignored.
                if (mEmpty == null || mListView == null) {
                    return;
                }
                subjectList.clear();
                if (swipeLy != null && swipeLy.isRefreshing()) {
                    swipeLy.setRefreshing(false);
                }
                List<GiveLessonsSubjectBean> responseSubjects = JsonUtils.listFromJson(result.getResult(), GiveLessonsSubjectBean.class);

                if (null == responseSubjects || responseSubjects.size() == 0) {
                    mEmpty.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    mEmpty.setVisibility(View.GONE);
                    for (int i = 0; i < responseSubjects.size(); i++) {
                        // Entries whose studyPeriod differs from the chosen period are dropped. If
                        // none match, the list stays empty and the ListView's empty view shows
                        // mEmpty.
                        if (getSelectedPeriod().equals(responseSubjects.get(i).getStudyPeriod())) {

                            subjectList.add(responseSubjects.get(i));
                        }
                    }

                    // Rows can be deleted only when the chosen year and period are the stored
                    // current ones.
                    adapter.setDeletable(isSelectionCurrent());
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
        HttpClient.getTeachSubjectList(getContext(), params, listListener);
    }

    private String getSelectedYear() {
        // Casts the host activity, so hosting this fragment elsewhere throws a ClassCastException,
        // and calling it while detached throws a NullPointerException.
        return ((TeacherSetSubjectActivity) getActivity()).mTypeView.getChooseType();
    }

    private String getSelectedPeriod() {
        return ((TeacherSetSubjectActivity) getActivity()).mTypeView.getStudyPeriod();
    }

    private boolean isSelectionCurrent() {
        return getSelectedYear().equals(SaveDate.getInstence(getActivity()).getStudyYear())
                && getSelectedPeriod().equals(SaveDate.getInstence(getActivity()).getStudyPeriod());
    }

    /**
     * Applies the same rule as isSelectionCurrent: adding is enabled only when both year and
     * period match the stored values.
     */
    private void updateAddButtonState() {
        if (!getSelectedYear().equals(SaveDate.getInstence(getActivity()).getStudyYear())) {
            addSubjectBt.setEnabled(false);
        } else if (!getSelectedPeriod().equals(SaveDate.getInstence(getActivity()).getStudyPeriod())) {
            addSubjectBt.setEnabled(false);
        } else {
            addSubjectBt.setEnabled(true);
        }

    }

    @Override
    public void onInitData() {
        selectedYear = getSelectedYear();
        loadSubjectList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed in onClick; the list is reloaded only when the add
        // screen returns RESULT_OK.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    loadSubjectList();
                }
                break;
        }
    }

    @OnClick(R.id.add_subject_bt)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_subject_bt:
                startActivityForResult(new Intent(getContext(), TeacherAddSubjectActivity.class), 1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls. The unbinder from this bind
        // is discarded; the one stored in onViewCreated is the one used by onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_teacher_set_subject, container, false);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The spinner is stopped before unbind, which sets swipeLy to null.
        if (swipeLy != null && swipeLy.isRefreshing()) {
            swipeLy.setRefreshing(false);
        }
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        loadSubjectList();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The view is bound again and the unbinder kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        //暂存学年学期选择状态
        String currentYear = getSelectedYear();
        String currentPeriod = getSelectedPeriod();

        if (!initialized) {
            super.onViewCreated(view, savedInstanceState);
            currentUser = AppManager.getUser2(getContext());
            mEmpty.setVisibility(View.VISIBLE);
            initViews();
            loadSubjectList();

            // Storing the choice here makes the reload check below false on the first pass, so the
            // list is not loaded twice.
            selectedYear = currentYear;
            selectedPeriod = currentPeriod;

            initialized = true;
        }

        //判断是否需要刷新列表
        if (!TextUtils.isEmpty(currentYear) && !selectedYear.equals(currentYear)
                || !currentPeriod.equals(selectedPeriod)
                ) {
            //刷新列表前也将状态更新
            selectedYear = currentYear;
            // A reload happens when a non-empty year differs from the stored one, or when the
            // period differs. && binds tighter than ||, so a period change alone is enough.
            loadSubjectList();
        }
    }
}
