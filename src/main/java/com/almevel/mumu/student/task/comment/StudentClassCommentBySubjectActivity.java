/*
 * Shows one subject's evaluation comments in two swipeable tabs, praise ("001") and
 * needs-improvement ("002"), for a selectable time range. The subject bean arrives in the
 * "subjectsBean" extra. onCreate sets the default range "本学期"/"4", the title, the term selector
 * and the tabs, then loads the first tab. Each load sends the uid, timeType, subjectId and
 * commentType. The response refills scoreComments or improveComments in place and calls refresh on
 * the matching fragment. Changing either the tab or the range reloads only the current
 * commentType.
 */
package com.almevel.mumu.student.task.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.dialog.FilterPopup;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.StudentCommentSBySubjectIdBean;
import com.almevel.mumuclass.lib_common.entity.StudentSubjectCommentScoreBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;
import com.zhaojin.myviews.MyFragmentLayout_line;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StudentClassCommentBySubjectActivity extends BaseViewActivity implements StudnetCommentCategorysFragment.CategoryListener{

    /**
     * Read from the intent extra. setTitle and every request dereference it, so the extra must be
     * present.
     */
    private StudentSubjectCommentScoreBean subject;
    private MyFragmentLayout_line fragmentLayout;

    /**
     * The list order gives the tab index: 0 is the praise fragment and 1 is the needs-improvement
     * fragment.
     */
    public List<Fragment> fragments = new ArrayList<>();

    private StudnetCommentCategorysFragment scoreFragment;
    private StudnetCommentCategorysFragment improveFragment;
    private List<StudentCommentSBySubjectIdBean> scoreComments = new ArrayList<>();
    private List<StudentCommentSBySubjectIdBean> improveComments = new ArrayList<>();

    private FilterPopup.FilterItem termOption;/*时间选择*/
    /**
     * Tracks the selected tab; it starts as "001" to match tab 0.
     */
    private String commentType = "001";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_class_comment_by_subject);

        subject = (StudentSubjectCommentScoreBean) getIntent().getSerializableExtra("subjectsBean");

        termOption = new FilterPopup.FilterItem("本学期", "4", true);

        setBack(true);
        setTitle(subject.getSubjectName());
        initTermSelector();

        fragmentLayout = (MyFragmentLayout_line) findView(R.id.student_comment_by_subject_layout);

        // Must precede loadComments, because the response callback calls refresh on the fragments
        // that setupFragments creates.
        initTabs();

        loadComments(commentType);
    }


    /*初始化时间选择器*/
    private void initTermSelector() {

        final TextView rightText = (TextView) findView(R.id.title_right_tv);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterPopup popup = new FilterPopup(rightText, StudentClassCommentBySubjectActivity.this,
                        new FilterPopup.OnFilterSelectedListener() {
                            @Override
                            public void onSelected(FilterPopup.FilterItem item) {
                                rightText.setText(item.getLabel());
                                termOption = item;

                                // Only the current tab is reloaded with the new range. The other
                                // tab keeps its older data until it is selected, because the tab
                                // change listener then reloads it.
                                loadComments(commentType);

                            }
                        }, FilterPopup.TYPE_RIGHT);
                popup.selectItem(termOption);
                popup.showBelow(0, 10);
            }
        });
    }


    /*加载评论数据*/
    private void loadComments(final String type) {
        Map<String, String> map = new TreeMap<>();
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        map.put("timeType", termOption.getValue());
        map.put("subjectId", subject.getSubjectId());
        map.put("commentType", type);

        HttpClient.getStudentCommentSBySubjectId(this, map, new PostListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);

                List<StudentCommentSBySubjectIdBean> comments = JsonUtils.listFromJson(response.getResult(), StudentCommentSBySubjectIdBean.class);

                // Branches on the captured argument, not on the commentType field. A response
                // therefore updates the tab that requested it even if the user has switched tabs
                // since. Any value other than "001" or "002" updates nothing.
                if (type.equals("001")){
                    if (!StringUtils.isEmpty(comments)) {

                        // Both branches clear the list first, so an empty result leaves the tab
                        // empty after refresh.
                        scoreComments.clear();
                        scoreComments.addAll(comments);
                        // refresh only calls notifyDataSetChanged on the fragment's adapter; it
                        // passes no data.
                        scoreFragment.refresh();

                    } else {
                        scoreComments.clear();
                        scoreFragment.refresh();
                    }
                }

                if (type.equals("002")){
                    if (!StringUtils.isEmpty(comments)) {

                        improveComments.clear();
                        improveComments.addAll(comments);
                        improveFragment.refresh();

                    } else {
                        improveComments.clear();
                        improveFragment.refresh();
                    }
                }

            }

            @Override
            protected void codeOther(ResponseResult response) {
                super.codeOther(response);
            }
        });
    }

    private void initTabs() {

        // Captured as finals so the tab change listener can recolour the tab texts.
        final int maincolor = getResources().getColor(R.color.maincolor);
        final int black54Color = getResources().getColor(R.color.black_54);

        fragmentLayout.setScorllToNext(true);
        fragmentLayout.setScorll(true);/*是否开启滑动*/
        fragmentLayout.setWhereTab(1);
        fragmentLayout.setTabHeight(6, getResources().getColor(R.color.maincolor), true);
        fragmentLayout.setOnChangeFragmentListener(new MyFragmentLayout_line.ChangeFragmentListener() {
            @Override
            public void change(int fromIndex, int toIndex, View fromTab, View toTab) {

                TextView textFrom = (TextView) fromTab.findViewById(R.id.tab_text);
                textFrom.setTextColor(black54Color);

                TextView textTo = (TextView) toTab.findViewById(R.id.tab_text);
                textTo.setTextColor(maincolor);

                // Maps tab 0 to "001" and tab 1 to "002"; any other index keeps the previous type.
                if (toIndex == 0) {
                    commentType = "001";
                } else if (toIndex == 1) {
                    commentType = "002";
                }

                // Every tab change sends a request, even when returning to a tab that was already
                // loaded.
                loadComments(commentType);
            }
        });

        setupFragments();
    }


    private void setupFragments() {
        scoreFragment = StudnetCommentCategorysFragment.newInstance(scoreComments, 1);
        improveFragment = StudnetCommentCategorysFragment.newInstance(improveComments, 2);

        fragments.add(scoreFragment);
        fragments.add(improveFragment);

        fragmentLayout.setAdapter(fragments, R.layout.layout_student_comment_by_subject_top, 515);
    }

    /**
     * Implementing this interface is required, since the fragment's onAttach throws otherwise;
     * selections do nothing here.
     */
    @Override
    public void onCommentSelected(StudentCommentSBySubjectIdBean bean) {

    }

}
