/*
 * Moves one question, passed as the bean extra, to a chapter the user picks in the chapter tree of
 * the book given by the resourceId extra. onCreate loads the tree into a DirAndPointView. Node
 * changes update selectedNodeId, and the submit button is enabled only while that id is non-empty.
 * Submit posts the move; on success it broadcasts a move message over EventBus, removes the
 * question from the exercise basket and closes.
 */
package com.almevel.mumu.question.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.dirandpointview.DirAndPointView;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.event.QuestionActionMsg;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class QuestionMoveLocationActivity extends BaseViewActivity implements View.OnClickListener {
    DirAndPointView dirView;
    LinearLayout contentLayout;
    Button cancelButton;
    Button submitButton;

    private ResourceId resourceId;
    /**
     * Created in onCreate before the tree request, because the request's callback clears it.
     */
    private List<DirOrPointBean> pointList;
    private String selectedNodeId;
    /**
     * The resource's original directory id, used as the move target when no node is selected. It
     * stays null when there is no resourceId extra.
     */
    private String defaultDirId;
    private ResQuestionListBean question;

    private void initViews() {
        dirView = (DirAndPointView) findView(R.id.res_move_location_dir_view);
        contentLayout = (LinearLayout) findView(R.id.res_move_content_layout);
        cancelButton = (Button) findView(R.id.res_move_cancel);
        submitButton = (Button) findView(R.id.res_move_submit);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 初始化数据 章节
     */
    private void loadChapterTree(final String bookId) {
        TreeMap<String, Object> params = new SortTreeMap();
        params.put("bookId", bookId);
        HttpClient.chapterTree(this, params, new PostJsonListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                pointList.clear();
                List<DirOrPointBean> list = JsonUtils.listFromJson(result.getResult(), DirOrPointBean.class);
                // An empty response leaves dirView showing whatever it had before; only pointList
                // is cleared.
                if (list != null && list.size() > 0) {
                    pointList.addAll(list);
                    dirView.setData(pointList);
                    dirView.setTitle(resourceId.getBookName());
                }
            }
        });
    }

    private void setupDirView() {
        dirView.setOnChangListener(new DirAndPointView.OnChangedListener() {
            @Override
            public void onChang(DirOrPointBean item) {
                selectedNodeId = item.getNodeId();
                updateSubmitState();
            }

            @Override
            public void onBackClick() {
                // Going back out of a level clears the selection, which disables submit.
                selectedNodeId = "";
                updateSubmitState();
            }
        });

        // selectedNodeId is still null at this point, so submit starts disabled.
        updateSubmitState();
    }

    private void updateSubmitState() {
        if (TextUtils.isEmpty(selectedNodeId)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private void moveQuestion() {
        Map<String, Object> params = new TreeMap<>();
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        params.put("questionId", question.getQuestionId());
        // Falls back to defaultDirId when no node is selected.
        params.put("chapterId", TextUtils.isEmpty(selectedNodeId) ? defaultDirId : selectedNodeId);

        HttpClient.questionMoveTo(this, params, new PostJsonListenner(this, Loading.show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                EventBus.getDefault().post(new QuestionActionMsg(QuestionActionMsg.QUESITON_MOV));
                // Runs only after the server accepts the move, once listeners have been notified.
                ExercisesGroupingUtils.getInstence().removeFromBasket(question);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.res_move_cancel) {
            finish();
        } else if (id == R.id.res_move_submit) {
            moveQuestion();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quesion_move);
        // initViews runs before setupDirView because updateSubmitState uses submitButton.
        initViews();
        question = (ResQuestionListBean) getIntent().getSerializableExtra("bean");
        setBack(true);
        setTitle("移动到");
        pointList = new ArrayList<>();
        setupDirView();
        resourceId = (ResourceId) getIntent().getSerializableExtra("resourceId");
        if (resourceId != null) {
            defaultDirId = resourceId.getDirId();
            // The directory id is kept in defaultDirId and then cleared on resourceId before the
            // tree loads.
            resourceId.setDirId("");
            loadChapterTree(resourceId.getBookId());
        }
    }
}
