/*
 * Shows a person card for one of the person's classes: identity, the class name picked by
 * classIndex, sex, birth date and email. It also lists the class groups the server returns for the
 * person's user id and the saved study year. onCreateView binds the views, reads classIndex and
 * the card from the arguments, and fills the texts and sets up the adapter in populateViews. Only
 * then does it start loadClassGroups, whose callback appends to classGroups and refreshes that
 * adapter. The group section is hidden when no groups come back.
 */
package com.almevel.acfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.adapter.PersonCardGroupInfoAdapter;
import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;
import com.almevel.mumuclass.lib_common.entity.PersonCardBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.almevel.views.ListViewForScollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoFragmentS extends BaseFragment {
    @BindView(R.id.dialog_select_answer_mode_submit)
    TextView mIdentity;
    @BindView(R.id.select_text_answer_cb)
    TextView mTvClassInfo;
    @BindView(R.id.select_video_answer_cb)
    TextView mSex;
    @BindView(com.guangshan.template.R.id.gridView)
    TextView mBirth;
    @BindView(R.id.lin_content)
    TextView mEmail;
    @BindView(R.id.dialog_select_answer_mode_finish)
    ListViewForScollView groupList;
    @BindView(R.id.dialog_score_gv)
    LinearLayout groupLayout;
    private PersonCardGroupInfoAdapter adapter;
    /**
     * Shared with the adapter by reference, so the response appends into it and
     * notifyDataSetChanged is enough to show the new items.
     */
    List<ClassGroupBean> classGroups = new ArrayList<>();
    private PersonCardBean personCard;

    /**
     * Index into the card's getStuClass() list; it must be within that list's range or
     * populateViews throws.
     */
    private int classIndex;

    public InfoFragmentS() {
    }

    /**
     * Both values go only into the arguments; the fields stay unset until onCreateView reads them.
     */
    public InfoFragmentS(int classIndex, PersonCardBean personCard) {
        Bundle args = new Bundle();
        args.putInt("classIndex", classIndex);
        args.putSerializable("personCard", personCard);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.layout_info2, null);
        unbinder = ButterKnife.bind(this, inflate);
        // The arguments keep both for the page the system re-creates through the other constructor.
        classIndex = getArguments().getInt("classIndex");
        personCard = (PersonCardBean) getArguments().getSerializable("personCard");
        populateViews();
        loadClassGroups();
        return inflate;
    }

    /**
     * Needs personCard and adapter to be set already, which onCreateView ensures by calling
     * populateViews first.
     */
    private void loadClassGroups() {
        Map<String, String> paramMap = new SortTreeMap();
        paramMap.put("studentId", personCard.getUserId());
        paramMap.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
        PostListenner requestListenner = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult data) {
                super.code2000(data);
                List<ClassGroupBean> loadedGroups=JsonUtils.listFromJson(data.getResult(), ClassGroupBean.class);
                classGroups.addAll(loadedGroups);
                adapter.notifyDataSetChanged();
                // groupLayout becomes null once the view is unbound, so a response that arrives
                // after onDestroyView skips hiding it.
                if(classGroups.isEmpty() && groupLayout != null){
                    groupLayout.setVisibility(View.GONE);
                }
            }
        };
        HttpClient.getStudentContactsGroup(getActivity(), paramMap, requestListenner);
    }


    private void populateViews() {
        // Created before any request, so the callback in loadClassGroups finds the adapter ready.
        adapter = new PersonCardGroupInfoAdapter(getActivity(), classGroups);
        groupList.setAdapter(adapter);


        mIdentity.setText(personCard.getIdentityName());
        // Example: classIndex 1 shows the name of the second class on the card.
        mTvClassInfo.setText(personCard.getStuClass().get(classIndex).getClassName());
        if (!TextUtils.isEmpty(personCard.getGender())) {
            // A gender of "1" shows male; any other non-empty value shows female.
            if (personCard.getGender().equals("1")) {
                mSex.setText("男");
            } else {
                mSex.setText("女");
            }
        }
        if (!TextUtils.isEmpty(personCard.getBirthday())) {
            mBirth.setText(DateUtils.formatTime(personCard.getBirthday()));
        }
        if (!TextUtils.isEmpty(personCard.getEmail())) {
            mEmail.setText(personCard.getEmail());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
