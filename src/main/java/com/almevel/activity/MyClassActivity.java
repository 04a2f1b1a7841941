/*
 * Lists the classes of the signed-in teacher or student and opens a class's contacts screen on
 * tap. onCreate binds the views with ButterKnife, attaches the adapter and calls requestSchools,
 * which picks the teacher or student endpoint by identity. On success, saveUserInfo stores the
 * parsed info on the user, saves the user, and calls refreshData. refreshData puts the stored info
 * into userInfoList and redraws. The adapter and the click handler both read classes from that
 * list.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UserInfoBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ErrorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyClassActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {


    /**
     * Filled in by ButterKnife.bind in onCreate; the binding class looks up these fields by its
     * own ids.
     */
    @BindView(com.almevel.template.R.id.root_view)
    ListView mExpListview;
    @BindView(R.id.preview_view)
    ErrorView errorView;

    private ClassListAdapter adapter;
    /**
     * After refreshData this holds exactly one entry. selectedIndex is never reassigned, so the
     * adapter always reads entry 0.
     */
    private List<UserInfoBean> userInfoList = new ArrayList<>();
    private int selectedIndex = 0;


    class ClassListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count is the number of classes in the selected entry, or 0 before any data
            // arrives, which lets the empty view show.
            if (userInfoList.size() > 0) {
                return userInfoList.get(selectedIndex).getClasses().size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(context).inflate(com.almevel.template.R.layout.fragment_main3_child, null);
            TextView tv = convertView.findViewById(com.almevel.template.R.id.tv_child);
            View line = convertView.findViewById(com.almevel.template.R.id.v_line);
            tv.setText(userInfoList.get(selectedIndex).getClasses().get(position).getClassName());
            tv.setVisibility(View.VISIBLE);

            // The divider is hidden only under the final class of the final entry, e.g. with one
            // entry of 3 classes, position 2 has no line.
            if (selectedIndex == userInfoList.size() - 1 && position == userInfoList.get(selectedIndex).getClasses().size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);

            }
            return convertView;
        }
    }


    private void openClassContacts(int index) {

        Intent it = new Intent(context, TeacherClassContactsActivity.class);
        // Reads entry 0, which matches the adapter's selectedIndex, so the tapped position maps
        // straight to the class index.
        ClassesBean classesBean = userInfoList.get(0).getClasses().get(index);

        it.putExtra("className", classesBean.getClassName());
        it.putExtra("classId", classesBean.getClassId());
        startActivity(it);
    }


    /**
     * Identity 2 stores the parsed info as student info; any other or missing identity stores it
     * as teacher info. The whole user is then saved as JSON before the list is rebuilt.
     */
    private void saveUserInfo(String result) {
        UserInfoBean bean = JsonUtils.objectFromJson(result, UserInfoBean.class);
        if (AppManager.getUser2(context).getIdentity() != null
                && AppManager.getUser2(context).getIdentity().getIdentity() == 2) {
            AppManager.getUser2(context).setStudentInfo(bean);
        } else {
            AppManager.getUser2(context).setTeacherInfo(bean);
        }
        SaveDate.getInstence(context).setUser(JsonUtils.jsonFromObject(AppManager.getUser2(context)));
        refreshData();
    }

    private void requestSchools() {


        // With no identity, no request is made and the list stays empty.
        if (AppManager.getUser2(context).getIdentity() == null) {
            return;
        }
        int identity = AppManager.getUser2(context).getIdentity().getIdentity();
        Map map = new SortTreeMap();
        map.put("token", AppManager.getUser2(context).getToken());
        PostListenner listener = createSchoolListener();
        // Identity 1 calls the teacher endpoint with "101" and teacherId, and identity 2 calls the
        // student endpoint with "102" and studentId. Any other identity sends nothing.
        if (identity == 1) {
            map.put("identity", "101");
            map.put("teacherId", AppManager.getUser2(context).getUid());
            HttpClient.getTeacherSchool(context, map, listener);
        } else if (identity == 2) {
            map.put("identity", "102");
            map.put("studentId", AppManager.getUser2(context).getUid());
            HttpClient.getStudentSchool(context, map, listener);
        }

    }

    /**
     * 获取所在单位回调监听
     */
    @NonNull
    private PostListenner createSchoolListener() {
        // Only the success reply is handled: the result string is logged, then parsed and saved.
        return new PostListenner(context) {


            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                LogUtil.e("从服务器获取数据成功", result.getResult());
                saveUserInfo(result.getResult());
            }


        };
    }

    public void refreshData() {
        // Does nothing when no identity is set. Identity 1 shows the stored teacher info, 2 shows
        // the student info, and values outside 1 to 3 show an empty UserInfoBean.
        if (AppManager.getUser2(context).getIdentity() != null) {
            UserInfoBean userInfoBean = null;
            int identity = AppManager.getUser2(context).getIdentity().getIdentity();
            if (identity == 1) {
                userInfoBean = AppManager.getUser2(context).getTeacherInfo();
            } else if (identity == 2) {
                userInfoBean = AppManager.getUser2(context).getStudentInfo();
            } else if (identity == 3) {
            } else {
                userInfoBean = new UserInfoBean();
            }
            // Replacing rather than appending keeps one entry at index 0, where the adapter and
            // click handler read.
            userInfoList.clear();
            userInfoList.add(userInfoBean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_my_class);
        setTitle("我的班级");
        setBack(true);
        ButterKnife.bind(this);

        adapter = new ClassListAdapter();
        mExpListview.setAdapter(adapter);
        // The error view stands in for the list while the adapter count is 0.
        mExpListview.setEmptyView(errorView);
        mExpListview.setOnItemClickListener(this);

        requestSchools();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openClassContacts(position);
    }
}
