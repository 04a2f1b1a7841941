/*
 * Shows the chapter tree of the book named in the incoming ResourceId and returns the picked
 * chapter as a new ResourceId, with the incoming "type" extra echoed back. onCreate reads the
 * extras, wires the tree view's listener, then calls onSuccess, which records the subject and book
 * names and fetches the tree by book id. chooseResult, from ChooseBookTextView.ChooseListener,
 * reloads the tree for another book in the same way. The screen is registered under an ARouter
 * path.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.dirandpointview.DirAndPointView;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ChooseBookTextView;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

@Route(path = ARouterPath.PATH_LIB_MUMU_CHOICEUNIT)
public class ResChoiceUnitActivity extends BaseViewActivity implements ChooseBookTextView.ChooseListener{

    /**
     * One list is reused across loads and cleared whenever a successful response arrives.
     */
    private List<DirOrPointBean> dirPointList;
    /**
     * The current book's ResourceId. It supplies the subject id, book id and phase fields in
     * buildResourceId.
     */
    private ResourceId resourceId;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.dir_and_point_view)
    DirAndPointView mDirAndPointView;
    @BindView(R.id.error_view)
    ErrorView errorView;
    private String subjectName;
    private String bookName;

    /**
     * Read from the "type" extra, defaulting to 0, and returned unchanged with the result.
     */
    int chooseType;
    /**
     * Defaults to the field's own initial value, 0, when the extra is absent.
     */
    private int yearType;

    private void setupView() {
        dirPointList = new ArrayList<>();
        mDirAndPointView.setEmptyView(errorView);
        mDirAndPointView.setOnChangListener(new DirAndPointView.OnChangedListener() {
            @Override
            public void onChang(DirOrPointBean pointBean) {
                // A chosen chapter becomes the result right away, and the screen closes.
                ResourceId rId = buildResourceId(pointBean);
                Intent intent = new Intent();
                intent.putExtra("resourceId",rId);
                intent.putExtra("type", chooseType);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onBackClick() {
            }
        });
    }

    /**
     * Combines the book-level fields of resourceId with the picked node. The node's name goes into
     * content and its id into dirId. The result is saved through ResourceId.saveResourceId before
     * it is returned.
     */
    private ResourceId buildResourceId(DirOrPointBean pointBean){
        String subjectId = resourceId.getSubjectId();
        String chapterName = pointBean.getNodeName();
        String chapterId = pointBean.getNodeId();
        String bookId = resourceId.getBookId();
        String studyPhase = resourceId.getStudyPhase();
        String studyPhaseName = resourceId.getStudyPhaseName();
        ResourceId rid = new ResourceId();
        rid.setSubjectName(subjectName);
        rid.setSubjectId(subjectId);
        rid.setBookId(bookId);
        rid.setBookName(bookName);
        rid.setContent(chapterName);
        rid.setDirId(chapterId);
        rid.setStudyPhase(studyPhase);
        rid.setStudyPhaseName(studyPhaseName);
        ResourceId.saveResourceId(rid);
        return rid;
    }

    private void loadChapterTree(String bookId){
        // A plain TreeMap carrying the single bookId parameter.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("bookId", bookId);
        HttpClient.chapterTree(this, map, new PostJsonListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult info) {
                super.code2000(info);
                dirPointList.clear();
                List<DirOrPointBean> list = JsonUtils.listFromJson(info.getResult(), DirOrPointBean.class);
                // Only a non-empty list updates the view and its title. An empty or null result
                // makes no call on the view at all.
                if (list != null && list.size() > 0) {
                    dirPointList.addAll(list);
                    mDirAndPointView.setData(dirPointList);
                    mDirAndPointView.setTitle(bookName);
                    mDirAndPointView.setEmptyView(errorView);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_res_choice_unit);
        ButterKnife.bind(this);
        setBack(true);
        chooseType = getIntent().getIntExtra("type", 0);
        yearType = getIntent().getIntExtra("yearType", yearType);
        // A ResourceId extra is required, because onSuccess reads from it at once.
        resourceId = (ResourceId) getIntent().getSerializableExtra("resourceId");
        // setupView runs before onSuccess so that dirPointList exists before the load's callback
        // can use it.
        setupView();
        onSuccess(resourceId);
        setTitle("章节选择");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the tree view reports true. Otherwise the view has handled
        // the back press itself.
        if(mDirAndPointView.onBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    public void onSuccess(ResourceId resourceId) {
        // Replaces the current book, copies its subject and book names, and reloads the tree for
        // its book id.
        this.resourceId = resourceId;
        subjectName = resourceId.getSubjectName();
        bookName = resourceId.getBookName();
        subjectName = resourceId.getSubjectName();
        bookName = resourceId.getBookName();
        loadChapterTree(resourceId.getBookId());
    }

    @Override
    public void chooseResult(ResourceId resourceId) {
        // Same steps as onSuccess, for a book picked through the choose listener.
        this.resourceId = resourceId;
        subjectName = resourceId.getSubjectName();
        bookName = resourceId.getBookName();
        loadChapterTree(resourceId.getBookId());
    }
}
