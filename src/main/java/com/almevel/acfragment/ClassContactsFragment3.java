/*
 * Shows the class's teachers, taken from the host activity, using the same layout as the student
 * list, and opens a personal card when a row is tapped. onCreateView binds the views and takes the
 * teacher list from whichever of the two host activities is present; initView then hides the count
 * bar, the search container and the edit box before building the adapter. The search and filtering
 * code works as in the student list: text changes refill searchResults, and resolveDisplayList
 * picks allUsers or searchResults by whether the edit box is empty. As long as the box stays
 * empty, a tap reads allUsers.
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.activity.ClassContactsActivity;
import com.almevel.activity.PersonalCardActivity;
import com.almevel.activity.TeacherClassContactsActivity;
import com.almevel.adapter.ClassContactsAdapter;
import com.almevel.mumuclass.lib_common.entity.TableUserInfo;
import com.yhxu.contact.SearchEditText;
import com.yhxu.contact.ContactPinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class ClassContactsFragment3 extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.student_conmmet_content_layout)
    ListView mListviewSchool;

    @BindView(R.id.detail_score_layout)
    RelativeLayout mEmpty;

    @BindView(R.id.item_number)
    SearchEditText mEditLocal;

    @BindView(R.id.rest_count_tv)
    RelativeLayout studentCountParent;

    @BindView(R.id.item_student_comment_type_img)
    FrameLayout searchView;

    Intent intent = null;

    /**
     * Replaced in onCreateView by the host's teachers list, so the adapter and any search read
     * that same list object.
     */
    private List<TableUserInfo> allUsers = new ArrayList<TableUserInfo>();
    /**
     * The list whose positions match the rows on screen; resolveDisplayList recomputes it before
     * each item click.
     */
    private List<TableUserInfo> filteredUsers;
    /**
     * Matches for the latest text, or allUsers itself when the text is empty.
     */
    private List<TableUserInfo> searchResults;
    private ClassContactsAdapter adapter;
    private ContactPinyinHelper pinyinHelper;

    /**
     * Returns users unchanged for a null or empty query; otherwise it fills result with the
     * matches and returns result.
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
        // A new container on every call, so earlier matches are never carried over.
        searchResults = new ArrayList<TableUserInfo>();
        searchResults = filterUsers(keyword, searchResults, allUsers);
        adapter.setUsers(searchResults);
    }

    private void collectMatches(String query, List<TableUserInfo> result,
                                List<TableUserInfo> src) {
        // Keeps source order. A name matches if it contains the query (case-sensitive; indexOf !=
        // -1 is the same test as contains) or if its pinyin starts with the query.
        for (TableUserInfo info :
                src) {
            String name = info.getRealName();
            if (name.indexOf((query.toString())) != -1
                    || pinyinHelper.getPinyin(name).startsWith(query.toString())) {
                result.add(info);
            }
        }
    }

    private void initView() {
        // These three views exist in the shared layout, so they are hidden here rather than
        // removed.
        studentCountParent.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        mEditLocal.setVisibility(View.GONE);

        pinyinHelper = ContactPinyinHelper.getInstance();
        // Built after allUsers is replaced, so the adapter shows the host's teachers.
        adapter = new ClassContactsAdapter(getActivity(), allUsers);
        mListviewSchool.setAdapter(adapter);
        mListviewSchool.setEmptyView(mEmpty);
    }

    private void bindListeners() {
        mListviewSchool.setOnItemClickListener(this);
        mEditLocal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change searches the full list again, not the previous matches.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Uses allUsers when the box is empty, otherwise the latest searchResults, matching what the
     * adapter was last given.
     */
    private void resolveDisplayList() {
        filteredUsers = new ArrayList<TableUserInfo>();
        if (mEditLocal.getText().toString().isEmpty()) {
            filteredUsers = allUsers;
        } else {
            filteredUsers = searchResults;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), com.almevel.template.R.layout.fragment_classcontacts1, null);

        // Binding must come first, because initView changes visibility and sets the adapter on the
        // bound views.
        unbinder = ButterKnife.bind(this, view);
        // Any host other than these two activities fails the cast with ClassCastException.
        if (getActivity() instanceof ClassContactsActivity) {
            allUsers = ((ClassContactsActivity) getActivity()).teachers;
        } else {
            allUsers = ((TeacherClassContactsActivity) getActivity()).teachers;
        }

        initView();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; a second unbind on the same binder throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the shown list, so it is resolved against the filtered list rather than
        // straight against allUsers.
        resolveDisplayList();
        String uid = filteredUsers.get(position).getUserNo();
        String name = filteredUsers.get(position).getRealName();
        String head = filteredUsers.get(position).getHead();
        PersonalCardActivity.start(getActivity(), uid, name, head);
    }
}
