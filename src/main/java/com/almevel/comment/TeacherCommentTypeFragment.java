/*
 * Fetches the teacher's comments by type for the subject, class and time type selected in the
 * hosting TeacherClassCommentActivity, and shows them through a TypeCommentAdapter over the items
 * field. After each successful load, the pager is resized to getMaxHeight() once the second tab
 * (position 1) is current. initView must run before a load, because the callback relies on the
 * list and adapter it creates.
 */
package com.almevel.comment;

import android.view.View;
import android.view.ViewTreeObserver;

import com.almevel.comment.adapter.TypeCommentAdapter;
import com.almevel.comment.model.TeacherClassCommentByType;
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
 * 班级评价 -- 按类别评价
 */
public class TeacherCommentTypeFragment extends BaseFragment {


    private EbagListView listView;
    private TypeCommentAdapter adapter;
    private ErrorView emptyView;

    private List<TeacherClassCommentByType> items = new ArrayList<>();

    /**
     * Casting getActivity() requires the fragment to be attached to a TeacherClassCommentActivity.
     */
    public void loadTypeComments() {
        String subjectId = ((TeacherClassCommentActivity) getActivity()).getSelectedSubjectId();
        String classId = ((TeacherClassCommentActivity) getActivity()).getSelectedClassId();
        String timeType = ((TeacherClassCommentActivity) getActivity()).getSelectedTimeType();

        // Parameters go into a key-ordered TreeMap. The teacher id comes from the global user and
        // the rest from the activity's selection.
        Map<String, String> map = new TreeMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid()); //老师id
        map.put("subjectId", subjectId); //科目id
        map.put("classId", classId); //班级id
        map.put("timeType", timeType);
        PostListenner listenner = new PostListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                List<TeacherClassCommentByType> types = JsonUtils.listFromJson(result.getResult(), TeacherClassCommentByType.class);
                // Clearing before addAll replaces the previous rows instead of appending to them.
                items.clear();
                items.addAll(types);
                adapter.notifyDataSetChanged();

                // Kept until tab position 1 is current, then it resizes and detaches. Until then
                // it runs on every pre-draw and returns true, so drawing proceeds.
                listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (((TeacherClassCommentActivity) TeacherCommentTypeFragment.this.getActivity()).tabLayout.getCurrentPosition() == 1) {
                            ((TeacherClassCommentActivity) TeacherCommentTypeFragment.this.getActivity()).resizePager(TeacherCommentTypeFragment.this.getMaxHeight());
                            listView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
            }
        };
        HttpClient.getCommentByType(getActivity(), map, listenner);
    }

    public void reloadTypeComments() {
        loadTypeComments();
    }

    /**
     * An empty result reports 0 to resizePager instead of the list view's own height.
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
        adapter = new TypeCommentAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        // The empty view replaces the list whenever items is empty, which is what getMaxHeight
        // checks.
        listView.setEmptyView(emptyView);
    }

    @Override
    protected int setLayoutResouceId() {
        // Shares its layout with the group fragment, so both find their views by the same ids.
        return R.layout.fragment_teacher_comment_type;
    }
}
