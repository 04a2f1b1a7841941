/*
 * Fetches the teacher's comments per student for the selection held by the hosting
 * TeacherClassCommentActivity, and lists them through a StudentCommentAdapter over the items
 * field. The pager is resized at two points. The first is in initView, as soon as the list has a
 * nonzero height. The second comes after each successful load, once the first tab (position 0) is
 * current. Only a 2000 response changes the list; other codes get PostListenner's default
 * handling.
 */
package com.almevel.comment;

import android.view.View;
import android.view.ViewTreeObserver;

import com.almevel.comment.adapter.StudentCommentAdapter;
import com.almevel.comment.model.TeacherClassCommentByStudent;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagListView;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.almevel.template.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * 班级评价 -- 按学生评价
 */
public class TeacherCommentStudentFragment extends BaseFragment {


    private EbagListView listView;
    private StudentCommentAdapter adapter;
    private ErrorView emptyView;

    private List<TeacherClassCommentByStudent> items = new ArrayList<>();

    /**
     * Requires initView to have run and the fragment to be attached. The callback uses the adapter
     * and list, and the casts need the activity.
     */
    public void loadStudentComments() {
        String subjectId = ((TeacherClassCommentActivity) getActivity()).getSelectedSubjectId();
        String classId = ((TeacherClassCommentActivity) getActivity()).getSelectedClassId();
        String timeType = ((TeacherClassCommentActivity) getActivity()).getSelectedTimeType();

        // The teacher id comes from the global user; the other three parameters come from the
        // activity's current selection.
        Map<String, String> map = new TreeMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid()); //老师id
        map.put("subjectId", subjectId); //科目id
        map.put("classId", classId); //班级id
        map.put("timeType", timeType);
        PostListenner listenner = new PostListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                // The list is replaced whole, so repeated reloads do not stack rows.
                List<TeacherClassCommentByStudent> students = JsonUtils.listFromJson(result.getResult(), TeacherClassCommentByStudent.class);
                items.clear();
                items.addAll(students);
                adapter.notifyDataSetChanged();

                // Stays attached and fires on each pre-draw until tab position 0 is current, then
                // resizes and removes itself. Returning true lets every draw go ahead.
                listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (((TeacherClassCommentActivity) TeacherCommentStudentFragment.this.getActivity()).tabLayout.getCurrentPosition() == 0) {
                            ((TeacherClassCommentActivity) TeacherCommentStudentFragment.this.getActivity()).resizePager(TeacherCommentStudentFragment.this.getMaxHeight());
                            listView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
            }
        };
        HttpClient.getCommentByStudent(getActivity(), map, listenner);
    }

    public void reloadStudentComments() {
        loadStudentComments();
    }

    /**
     * Gives 0 while the empty view shows, otherwise the list's height.
     */
    @Override
    public int getMaxHeight() {
        if(emptyView.getVisibility() == View.VISIBLE){
            return 0;
        } else {
            return listView.getHeight();
        }
    }


    @Override
    protected void initView() {
        super.initView();
        emptyView = (ErrorView) findView(R.id.empty2);
        emptyView.setErrorMsg("还没有课堂评价呢~");


        listView = (EbagListView) findView(R.id.all_listView);
        adapter = new StudentCommentAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);


        // Unlike the load callback, this one ignores which tab is current and uses the raw list
        // height rather than getMaxHeight. Pre-draw passes that still see a height of 0 are
        // skipped, and the first pass with a positive height resizes and removes the listener.
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (listView.getHeight() > 0) {
                    ((TeacherClassCommentActivity)getActivity()).resizePager(listView.getHeight());
                    listView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    @Override
    protected int setLayoutResouceId() {
        // Uses its own layout, unlike the type and group fragments, but it must still contain the
        // empty2 and all_listView ids.
        return R.layout.fragment_teacher_comment_student;
    }
}
