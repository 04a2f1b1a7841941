package com.almevel.acfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.adapter.ScoreDetailAdapter;
import com.almevel.mumuclass.lib_common.entity.AnalyDetailInfo;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.view.EbagListView;

import java.util.List;

/**
 * Shows the per-question score list given in the arguments (or restored from saved state). The
 * empty layout appears when the list has no rows.
 */
public class ScoreATopicFragment extends BaseFragment {
    private List<AnalyDetailInfo.QuestionScoreinfoBean> questionList;
    @BindView(R.id.detail_score_layout)
    RelativeLayout empty;
    @BindView(R.id.change_pwd_error_text)
    EbagListView aTopicList;
    @BindView(com.almevel.template.R.id.look_http_tv)
    TextView emptyTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.almevel.template.R.layout.fragment_a_topic, null);
        // Views must be bound before aTopicList is used below.
        unbinder=ButterKnife.bind(this,view);
        // The key "questionScoreinfo" must match the one written in onSaveInstanceState. Without
        // saved state, the list comes from the arguments, as JSON under the same key.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            questionList = JsonUtils.listFromJson(state.getString("questionScoreinfo"), AnalyDetailInfo.QuestionScoreinfoBean.class);
        }
        ScoreDetailAdapter scoreDetailAdapter = new ScoreDetailAdapter(getActivity(), questionList);
        aTopicList.setAdapter(scoreDetailAdapter);
        // The list shows or hides the empty layout itself, depending on the adapter's row count.
        aTopicList.setEmptyView(empty);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This stores the list as JSON under the same key that onCreateView reads.
        outState.putString("questionScoreinfo", JsonUtils.jsonFromObject(questionList));
    }
}
