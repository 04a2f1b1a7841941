/*
 * Shows the students of a class, taken from the host activity, in a searchable list, and opens a
 * personal card when a row is tapped. onCreateView binds the views, takes the student list and
 * class id from whichever of the two host activities is present, then builds the adapter and wires
 * the listeners. Each text change runs search, which gives the adapter either the full list or a
 * fresh list of matches. On a tap, resolveDisplayList picks the same list the adapter shows, so
 * the row position maps to the right user. Depending on the user's identity, the class-management
 * link is hidden or left to a server check.
 */
package com.almevel.acfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.activity.ClassContactsActivity;
import com.almevel.activity.PersonalCardActivity;
import com.almevel.activity.TeacherClassContactsActivity;
import com.almevel.activity.TeacherClassManageActivity;
import com.almevel.adapter.ClassContactsAdapter;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.yhxu.contact.SearchEditText;
import com.yhxu.contact.ContactPinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ClassContactsFragment1 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.student_conmmet_content_layout)
    ListView mListviewSchool;

    @BindView(R.id.detail_score_layout)
    RelativeLayout mEmpty;

    @BindView(R.id.item_number)
    SearchEditText mEditLocal;

    @BindView(R.id.rest_count_tv)
    RelativeLayout studentCountParent;
    @BindView(R.id.exercise_count_tv)
    TextView studentCountTv;

    @BindView(R.id.tab_recyclerView)
    TextView studentManageTv;

    Intent intent = null;

    /**
     * Replaced in onCreateView by the host activity's students, so the adapter and the search
     * read that same list object.
     */
    private List<TableUserInfo> allUsers = new ArrayList<TableUserInfo>();
    /**
     * The list whose positions match the rows on screen; resolveDisplayList recomputes it just
     * before each item click.
     */
    private List<TableUserInfo> filteredUsers;
    /**
     * Matches for the latest text, or allUsers itself when the text is empty; this is the list
     * last handed to the adapter.
     */
    private List<TableUserInfo> searchResults;
    private ClassContactsAdapter adapter;
    private ContactPinyinHelper pinyinHelper;

    /**
     * Class id taken from the host activity in onCreateView and sent as the classId extra to the
     * class management screen.
     */
    private String classId;

    /**
     * Returns users unchanged for a null or empty query, so clearing the box gives the adapter the
     * full list back; otherwise it fills result with the matches and returns result instead.
     */
    private List<TableUserInfo> filterUsers(String query, List<TableUserInfo> result,
                                            List<TableUserInfo> users) {
        if (!TextUtils.isEmpty(query)) {
            collectMatches(query, result, users);
            users = result;
        }
        return users;
    }

    /**
     * search user by the keyword
     */
    private void search(String keyword) {
        // A new, empty container on every call, so matches from an earlier query are never carried
        // into this one.
        searchResults = new ArrayList<TableUserInfo>();
        searchResults = filterUsers(keyword, searchResults, allUsers);
        adapter.setUsers(searchResults);
    }

    private void collectMatches(String query, List<TableUserInfo> result,
                                List<TableUserInfo> src) {
        // Scans every user in order, so matches keep the source order. A user matches if the real
        // name contains the query (case-sensitive) or if the helper's pinyin for the name starts
        // with the query. For names "Wang Fang" and "Li Ming" with query "Li", only "Li Ming"
        // passes the first test.
        for (TableUserInfo info :
                src) {
            String name = info.getRealName();
            if (name.contains(query.toString()) || pinyinHelper.getPinyin(name).startsWith(query.toString())) {
                result.add(info);
            }
        }
    }

    private void initView() {
        pinyinHelper = ContactPinyinHelper.getInstance();
        adapter = new ClassContactsAdapter(getActivity(), allUsers);
        mListviewSchool.setAdapter(adapter);
        mListviewSchool.setEmptyView(mEmpty);
        // The count is read once from the host's list; later searches do not change this text.
        studentCountTv.setText("共" + allUsers.size() + "人");
        // Identity 1 asks the server whether to show the manage link, and identity 2 hides it; any
        // other value leaves the visibility set in the layout.
        switch (GlobalVariable.getInstance().getUser().getIdentity().getIdentity()) {
            case 1:
                checkClassManager();
                break;
            case 2:
                studentManageTv.setVisibility(View.GONE);
                break;
        }

    }

    //判断用户是否是班主任
    private void checkClassManager() {

        // A TreeMap keeps the request parameters sorted by key.
        Map<String, String> params = new TreeMap<>();
        params.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        // This cast requires the host to be TeacherClassContactsActivity whenever identity is 1.
        params.put("classId", ((TeacherClassContactsActivity) getActivity()).classId);
        PostListenner classManagerListenner = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult baseBack) {
                super.code2000(baseBack);
                try {
                    // parseBoolean gives true only for "true", in any letter case. Any other
                    // result, including null, hides the link, and so does any exception thrown
                    // while handling it.
                    boolean hasClassManage = Boolean.parseBoolean(baseBack.getResult());
                    if (hasClassManage) {
                        studentManageTv.setVisibility(View.VISIBLE);
                    } else {
                        studentManageTv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    studentManageTv.setVisibility(View.GONE);
                }
            }
        };
        HttpClient.isClassManager(getActivity(), params, classManagerListenner);
    }

    private void bindListeners() {
        studentManageTv.setOnClickListener(this);
        mListviewSchool.setOnItemClickListener(this);
        mEditLocal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change searches the full list again, not the previous matches, so deleting
                // characters widens the results correctly.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Picks the list the adapter currently shows: allUsers when the box is empty, otherwise the
     * latest searchResults. This relies on the text watcher having already run search for the
     * current text.
     */
    private void resolveDisplayList() {
        filteredUsers = new ArrayList<TableUserInfo>();
        if (mEditLocal.getText().toString().isEmpty()) {
            filteredUsers = allUsers;
        } else {
            filteredUsers = searchResults;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens class management for the class id that was read from the host activity.
            case com.almevel.template.R.id.studentManage_tv:
                Intent intent = new Intent(getActivity(), TeacherClassManageActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), com.almevel.template.R.layout.fragment_classcontacts1, null);

        // Views must be bound first, because initView sets the adapter, empty view and count text
        // on them.
        unbinder = ButterKnife.bind(this, view);
        // The host must be one of these two activities; any other host fails the cast with
        // ClassCastException. allUsers is replaced before initView, so the adapter is built on the
        // host's own list.
        if (getActivity() instanceof ClassContactsActivity) {
            allUsers = ((ClassContactsActivity) getActivity()).students;
            classId = ((ClassContactsActivity) getActivity()).classId;
        } else {
            allUsers = ((TeacherClassContactsActivity) getActivity()).students;
            classId = ((TeacherClassContactsActivity) getActivity()).classId;
        }

        initView();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields; calling unbind a second time on the same binder
        // throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts rows of the shown list, so it is looked up in the filtered list, not in
        // allUsers. With query "Li" matching a single user, position 0 is that user.
        resolveDisplayList();
        String uid = filteredUsers.get(position).getUserNo();
        String name = filteredUsers.get(position).getRealName();
        String head = filteredUsers.get(position).getHead();
        PersonalCardActivity.start(getActivity(), uid, name, head);
    }
}
