/*
 * Fetches the teacher's class comments grouped by group, for the subject, class and time type
 * selected in the hosting TeacherClassCommentActivity, and shows them in a list backed by the
 * items field. initView must run before any load, because the response callbacks use the adapter,
 * list and empty view it creates. After each handled response the list is redrawn. Once the third
 * tab (position 2) is current, the activity's pager is resized to getMaxHeight().
 */
package com.almevel.comment;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.almevel.comment.adapter.GroupCommentAdapter;
import com.almevel.comment.model.TeacherClassCommentByGroup;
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
 * 班级评价 -- 按分组评价
 */
public class TeacherCommentGroupFragment extends BaseFragment {


    private EbagListView listView;
    private GroupCommentAdapter adapter;
    private ErrorView emptyView;

    /**
     * The adapter is built over this same list. The callbacks change it in place and then notify
     * the adapter, rather than replacing the reference.
     */
    private List<TeacherClassCommentByGroup> items = new ArrayList<>();

    /**
     * Each of the three getActivity() casts requires the fragment to be attached to a
     * TeacherClassCommentActivity.
     */
    public void loadGroupComments() {
        String subjectId = ((TeacherClassCommentActivity) getActivity()).getSelectedSubjectId();
        String classId = ((TeacherClassCommentActivity) getActivity()).getSelectedClassId();
        String timeType = ((TeacherClassCommentActivity) getActivity()).getSelectedTimeType();

        // The TreeMap keeps the request parameters ordered by key name.
        Map<String, String> map = new TreeMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid()); //老师id
        map.put("subjectId", subjectId); //科目id
        map.put("classId", classId); //班级id
        map.put("timeType", timeType);
        PostListenner listenner = new PostListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                // The default empty message is set again here because an earlier 2002 response may
                // have switched it to the no-groups text.
                emptyView.setErrorMsg("还没有课堂评价呢~");

                List<TeacherClassCommentByGroup> groups = JsonUtils.listFromJson(result.getResult(), TeacherClassCommentByGroup.class);
                // Clear followed by addAll replaces the whole list, so a reload never duplicates
                // rows. An empty result leaves the empty view showing.
                items.clear();
                items.addAll(groups);
                adapter.notifyDataSetChanged();

                // The listener returns true, so drawing is never held back. It detaches only after
                // resizing while tab position 2 is current; if another tab is showing, it keeps
                // firing on every pre-draw until this tab is selected.
                listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (((TeacherClassCommentActivity) TeacherCommentGroupFragment.this.getActivity()).tabLayout.getCurrentPosition() == 2) {
                            ((TeacherClassCommentActivity) TeacherCommentGroupFragment.this.getActivity()).resizePager(TeacherCommentGroupFragment.this.getMaxHeight());
                            listView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
            }

            @Override
            protected void codeOther(ResponseResult result) {
                super.codeOther(result);

                // Only code 2002 is handled here. Any other non-2000 code leaves the current rows
                // and message unchanged.
                if ("2002".equals(result.getCode())) {
                    emptyView.setErrorMsg("暂无分组");
                    //清空数据
                    items.clear();
                    // Emptying the list brings up the empty view, so getMaxHeight returns 0 for
                    // the resize below.
                    adapter.notifyDataSetChanged();

                    listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (((TeacherClassCommentActivity) TeacherCommentGroupFragment.this.getActivity()).tabLayout.getCurrentPosition() == 2) {
                                ((TeacherClassCommentActivity) TeacherCommentGroupFragment.this.getActivity()).resizePager(TeacherCommentGroupFragment.this.getMaxHeight());
                                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            return true;
                        }
                    });
                }
            }
        };

        listenner.setShowError(false);
        HttpClient.getCommentByGroup(getActivity(), map, listenner);
    }

    public void reloadGroupComments() {
        loadGroupComments();
    }

    @Override
    public int getMaxHeight() {
        // Returns 0 while the empty view is visible, meaning there are no rows. Otherwise it
        // returns the list's current laid-out height, which is 0 before its first layout.
        if(emptyView.getVisibility() == View.VISIBLE){
            return 0;
        } else {
            return listView.getHeight();
        }
    }

    Handler handler = new Handler();


    @Override
    protected void initView() {
        super.initView();
        emptyView = (ErrorView) findView(R.id.empty2);
        emptyView.setErrorMsg("还没有课堂评价呢~");


        listView = (EbagListView) findView(R.id.all_listView);
        adapter = new GroupCommentAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        // With the empty view registered, the list switches to it whenever the adapter has no
        // rows, and getMaxHeight relies on that.
        listView.setEmptyView(emptyView);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_teacher_comment_type;
    }
}
