/*
 * Lets the user pick a knowledge point from a tree that is loaded from the server for one study
 * phase and subject, and returns the pick as a ResourcePointId result. onCreate binds the views,
 * wires the tree view's selection listener, then reads the incoming ResourcePointId for the phase
 * and subject and fetches the tree. Tapping the phase button opens ResChoiceSectionActivity in its
 * return-only mode, and the pair it returns reloads the tree. A picked point is merged into the
 * ResourcePointId JSON kept by SaveDate, saved back, and handed to the caller.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.dirandpointview.DirAndPointView;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ResourcePointId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ResChoicePointActivity extends BaseViewActivity {

    /**
     * The phase and subject fields come either from the incoming ResourcePointId or from the
     * section picker's result. Titles and buildResourcePointId read them.
     */
    private String subjectId;
    private String subjectName;
    private String studyPhase;
    private String studyPhaseName;
    private ResourcePointId resourcePointId;

    /**
     * One list is reused across loads and cleared at the start of each successful response.
     */
    private List<DirOrPointBean> dirPointList;
    @BindView(com.almevel.template.R.id.expand_activities_button)
    TextView title;
    @BindView(R.id.res_error_view)
    DirAndPointView mDirAndPointView;
    @BindView(R.id.preview_view)
    ErrorView errorView;
    @BindView(R.id.choose_topic)
    TextView textbtn;

    private void setupViews() {
        dirPointList = new ArrayList<>();
        // The error view is attached before any data exists, so the view has something to show
        // while the first request is pending.
        mDirAndPointView.setEmptyView(errorView);
        mDirAndPointView.setOnChangListener(new DirAndPointView.OnChangedListener() {
            @Override
            public void onChang(DirOrPointBean pointBean) {
                ResourcePointId pointId = buildResourcePointId(pointBean);
                Intent intent = new Intent();
                intent.putExtra("resourcePointId", pointId);
                setResult(RESULT_OK, intent);
                finish();
            }

            // Back clicks reported by the tree view are ignored here. Back handling goes through
            // onBackPressed instead.
            @Override
            public void onBackClick() {
            }
        });
    }

    /**
     * Starts from the stored ResourcePointId when one exists, so any fields other than the six set
     * below keep their saved values. With nothing stored it starts from a fresh object. For
     * example, if the stored point is A and the user picks B, the saved JSON now carries B with
     * the current phase and subject.
     */
    private ResourcePointId buildResourcePointId(DirOrPointBean pointBean){
        String pointName = pointBean.getNodeName();
        String pointId = pointBean.getNodeId();
        String originPointIdStr = SaveDate.getInstence(context).getResourcePointId();
        ResourcePointId originPointId;
        if(TextUtils.isEmpty(originPointIdStr)){
            originPointId = new ResourcePointId();
        }else{
            originPointId = JsonUtils.objectFromJson(originPointIdStr,ResourcePointId.class);
        }
        originPointId.setPointId(pointId);
        originPointId.setPointName(pointName);
        originPointId.setPointStudyPhase(studyPhase);
        originPointId.setPointStudyPhaseName(studyPhaseName);
        originPointId.setPointSubjectId(subjectId);
        originPointId.setPointSubjectName(subjectName);
        String jsonStr = JsonUtils.jsonFromObject(originPointId);
        // Writes the merged object back. ResChoiceSectionActivity reads this same stored value on
        // its next start to mark the selected row.
        SaveDate.getInstence(this).setResourcePointId(jsonStr);
        return originPointId;
    }

    private void loadPointTree(String studyPhase,String subjectId){
        // The request parameters are the section (the study phase) and the subjectId. A Loading
        // dialog is handed to the listener along with the call.
        TreeMap<String, Object> map = new SortTreeMap();
        map.put("section", studyPhase);
        map.put("subjectId", subjectId);
        HttpClient.pointTree(this, map, new PostJsonListenner(this, Loading.show(null,this,"正在加载")) {
            @Override
            protected void code2000(ResponseResult info) {
                super.code2000(info);
                // Clearing first stops a reload, after another phase is picked, from appending to
                // the old nodes.
                dirPointList.clear();
                List<DirOrPointBean> list = JsonUtils.listFromJson(info.getResult(), DirOrPointBean.class);
                // A null or empty result passes null to the view. The error view is re-attached in
                // both branches.
                if(list!=null && list.size()>0){
                    dirPointList.addAll(list);
                    mDirAndPointView.setData(dirPointList);
                    mDirAndPointView.setTitle(studyPhaseName+subjectName);
                }else{
                    mDirAndPointView.setData(null);
                }
                mDirAndPointView.setEmptyView(errorView);
            }
        });
    }

    /**
     * Without a resourcePointId extra nothing is loaded and the phase button is left as laid out,
     * so the user has to start from the button.
     */
    private void restoreFromIntent() {
        resourcePointId = (ResourcePointId) getIntent().getSerializableExtra("resourcePointId");
        if (resourcePointId != null) {
            subjectId = resourcePointId.getPointSubjectId();
            subjectName = resourcePointId.getPointSubjectName();
            studyPhaseName = resourcePointId.getPointStudyPhaseName();
            studyPhase = resourcePointId.getPointStudyPhase();
            loadPointTree(studyPhase,subjectId);
            textbtn.setVisibility(View.VISIBLE);
            // The button text is the phase name followed directly by the subject name.
            textbtn.setText(studyPhaseName + subjectName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_res_choice_point);
        ButterKnife.bind(this);
        setTitle("知识点选择");
        setBack(true);

        // setupViews must run first so that dirPointList exists and the listener is attached
        // before any tree response arrives.
        setupViews();
        restoreFromIntent();
    }

    @OnClick(R.id.choose_topic)
    public void onClick(View view){
        // Acts only when the clicked view's id is textbtn. startType 1 tells
        // ResChoiceSectionActivity to return the picked phase and subject instead of opening
        // another point chooser.
        if(view.getId() == com.almevel.template.R.id.textbtn){
            Intent intent = new Intent(this, ResChoiceSectionActivity.class);
            intent.putExtra("startType", 1);
            startActivityForResult(intent, 0x111);//选择学段
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The four result extras replace every phase and subject field. Both titles are updated
        // before the reload starts.
        if(requestCode == 0x111 && resultCode == RESULT_OK){
            subjectId = data.getStringExtra("subjectId");
            subjectName = data.getStringExtra("subjectName");
            studyPhaseName = data.getStringExtra("studyPhaseName");
            studyPhase = data.getStringExtra("studyPhase");
            textbtn.setText(studyPhaseName+subjectName);
            mDirAndPointView.setTitle(studyPhaseName+subjectName);
            loadPointTree(studyPhase,subjectId);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the tree view's onBackPressed returns true. Otherwise the
        // view has consumed the back press itself.
        if(mDirAndPointView.onBackPressed()){
            super.onBackPressed();
        }
    }
}
