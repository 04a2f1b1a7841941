/*
 * Moves one or more resources to another category and/or chapter directory of a book. The
 * resources come in as a list of DataBean. The first one's category sets the spinner's starting
 * choice, and a ResourceId gives the book whose chapter tree is loaded into DirAndPointView.
 * Submit stays disabled until the spinner shows a category other than the first resource's, or a
 * directory node is picked. Submitting sends the joined uids, the chosen or original directory,
 * and the category code. On success it posts an UploadResInfo with id -1 on EventBus and closes.
 */
package com.almevel.mumu.res;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.dirandpointview.DirAndPointView;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;

public class ResMoveLocationActivity extends BaseViewActivity implements View.OnClickListener {
    NiceSpinner spinner;
    DirAndPointView dirAndPointView;
    LinearLayout contentLayout;
    Button cancelButton;
    Button submitButton;
    private List<DataBean> beans;
    private String[] categoryCodes;
    private List<String> categoryNames;
    private List<DirOrPointBean> dirPoints;
    private ResourceId resourceId;
    private int selectedIndex = 0;
    private String selectedDirId;
    private String defaultDirId;

    /**
     * categoryNames and dirPoints must exist before initCategories and initListeners, because the
     * spinner is bound to categoryNames and updateSubmitState reads it together with beans.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_move);
        initView();
        beans = (List<DataBean>) getIntent().getSerializableExtra("beans");
        setBack(true);
        setTitle("移动到");
        categoryNames = new ArrayList<>();
        dirPoints = new ArrayList<>();
        initCategories();
        initListeners();
        resourceId = (ResourceId) getIntent().getSerializableExtra("resourceId");
        if (resourceId != null) {
            // The original directory is kept in defaultDirId. submitMove falls back to it when no
            // new node is selected.
            defaultDirId = resourceId.getDirId();
            resourceId.setDirId("");
            loadChapterTree(resourceId.getBookId());
        }
    }

    private void initView() {
        spinner = (NiceSpinner) findView(R.id.res_move_location_spinner);
        dirAndPointView = (DirAndPointView) findView(R.id.res_move_location_dir_view);
        contentLayout = (LinearLayout) findView(R.id.res_move_content_layout);
        cancelButton = (Button) findView(R.id.res_move_cancel);
        submitButton = (Button) findView(R.id.res_move_submit);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * The tree replaces dirPoints on success. An empty or null result leaves the view without new
     * data.
     */
    private void loadChapterTree(String bookId) {
        SortTreeMap map = new SortTreeMap();
        map.put("bookId", bookId);
        PostJsonListenner listenner = new PostJsonListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                dirPoints.clear();
                List<DirOrPointBean> resultBeans = JsonUtils.listFromJson(result.getResult(), DirOrPointBean.class);
                if (null != resultBeans && resultBeans.size() > 0) {
                    dirPoints.addAll(resultBeans);
                    dirAndPointView.setData(dirPoints);
                    dirAndPointView.setTitle(resourceId.getBookName());
                }
            }
        };
        HttpClient.chapterTree(this, map, listenner);
    }

    private void initListeners() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner.attachDataSource(categoryNames);
        spinner.setSelectedIndex(selectedIndex);

        dirAndPointView.setOnChangListener(new DirAndPointView.OnChangedListener() {
            @Override
            public void onBackClick() {
                // Going back in the tree drops the selected node. The submit state then depends
                // only on the category.
                selectedDirId = "";
                updateSubmitState();
            }

            @Override
            public void onChang(DirOrPointBean bean) {
                selectedDirId = bean.getNodeId();
                updateSubmitState();
            }
        });
        updateSubmitState();
    }

    /**
     * categoryNames and categoryCodes are parallel arrays: index i of one matches index i of the
     * other. Only the first bean's category is matched. For example, "C009" gives index 2, "学案". A
     * code not in the array leaves index 0. With no beans, both lists stay empty.
     */
    private void initCategories() {
        if (!StringUtils.isEmpty(beans)) {
            categoryNames.clear();
            categoryNames.add("微课");
            categoryNames.add("教案");
            categoryNames.add("学案");
            categoryNames.add("课件");
            categoryNames.add("素材");
            categoryNames.add("试卷");
            categoryNames.add("其他");
            categoryCodes = new String[]{"C001", "C002", "C009", "C003", "C004", "C006", "C008"};
            for (int i = 0; i < categoryCodes.length; i++) {
                if (beans.get(0).getCategory().equals(categoryCodes[i])) {
                    selectedIndex = i;
                }
            }
        }
    }

    /**
     * Example: if the first resource is "课件", the spinner still shows "课件", and no node is chosen,
     * the button is disabled. Picking "试卷" or any tree node enables it.
     */
    private void updateSubmitState() {
        if (!categoryNames.get(spinner.getSelectedIndex()).equals(beans.get(0).getCategoryName())
                || !TextUtils.isEmpty(selectedDirId)) {

            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void submitMove() {
        // Builds a comma-separated uid list and then drops the trailing comma, so two beans "a"
        // and "b" give "a,b" rather than "a,b,".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < StringUtils.getListSize(beans); i++) {
            stringBuilder.append(beans.get(i).getUid()).append(",");
        }
        if (stringBuilder.length() != 0)
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        String resIds = stringBuilder.toString();
        Map<String, String> map = new TreeMap<>();
        map.put("userId", GlobalVariable.getInstance().getUser().getUid());
        map.put("resId", resIds);
        map.put("dirId", TextUtils.isEmpty(selectedDirId) ? defaultDirId : selectedDirId);
        // The spinner index maps through the parallel array to a code, so "素材" at index 4 sends
        // "C004".
        map.put("category", categoryCodes[spinner.getSelectedIndex()]);
        PostListenner listenner = new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // The id -1 is posted on EventBus to subscribers elsewhere, and then the screen
                // closes.
                UploadResInfo resInfo = new UploadResInfo();
                resInfo.setId(-1L);
                EventBus.getDefault().post(resInfo);
                finish();
            }
        };

        HttpClient.moveTo(this, map, listenner);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.res_move_cancel) {
            finish();
        } else if (id == R.id.res_move_submit) {
            submitMove();
        }
    }
}
