/*
 * Hosts a set of resource fragments for the directory chosen in SelectBookAndDirView and lets the
 * user act on resources selected in them. Picking a directory rebuilds every fragment with the new
 * directory id. The chosen ResourceId is stored both in the static currentResource and in
 * GlobalVariable. Picking a location in ResChooseResLocationView sets currentIndex, swaps the
 * shown fragment and switches between the upload bar and the filter chooser. Fragments report
 * their selection through showSelection, which keeps the selected map and builds one of three
 * action bars by currentIndex; the action handlers read that map, call HttpClient, and on success
 * post an UploadResInfo on EventBus.
 */
package com.almevel.mumu.res;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumu.res.fragment.BaseFragment;
import com.almevel.mumu.res.fragment.ResMineFragment;
import com.almevel.mumu.res.fragment.ResOfficialFragment;
import com.almevel.mumu.res.fragment.ResRegionFragment;
import com.almevel.mumu.res.fragment.ResSchoolBookFragment;
import com.almevel.mumu.res.fragment.ResShareFragment;
import com.almevel.mumu.res.uploadres.SelectedResActivity;
import com.almevel.mumu.res.view.ResChooseMostView;
import com.almevel.mumu.res.view.ResChooseResLocationView;
import com.almevel.mumu.res.view.ResMoreMenuPopup;
import com.almevel.mumu.res.view.ShareResDialog;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.ScreenSizeUtil;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EditTextDialog;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.almevel.mumuclass.lib_common.view.PublicMenuDialog;
import com.almevel.mumuclass.lib_common.view.ResChooseTypeView;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.almevel.mumuclass.lib_common.view.ShareDialog;
import com.umeng.socialize.UMShareAPI;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Reachable through ARouter at the reslist path. It is also the listener for the three chooser
 * views, whose callbacks are onChange, onChange2 and onChange3.
 */
@Route(path = ARouterPath.PATH_RES_MUMU_RESLIST)
public class NewResActivity extends BaseViewActivity implements View.OnClickListener,
        ResChooseMostView.OnMostChangeListener, ResChooseResLocationView.OnLocationChangeListener,
        ResChooseTypeView.OnChangeListener {

    /**
     * Read from the "canChange" intent extra, which defaults to true when absent, and handed to
     * the directory view in initViews, so it must be set before initViews runs.
     */
    private boolean canChange;
    /**
     * Indexed by currentIndex. The same ResMineFragment instance fills the first two slots for
     * identity 2 users and the first three for others, followed by the official, share,
     * school-book and region fragments, so the list holds 6 or 7 entries.
     */
    public List<BaseFragment> fragments = new ArrayList<>();

    /*底部布局*/
    Button wkjButton;
    /**
     * Both buttons sit in bottomLayout, which updateBottomLayout makes visible only at index 0 and
     * only for users whose identity is not 2.
     */
    Button uploadButton;

    /*底部选择布局*/
    LinearLayout bottomLayout;
    ResChooseTypeView typeView;
    public ResChooseResLocationView locationView;
    /**
     * Its chosen type is passed to the current fragment as category 1 by onChange3. onChange2
     * shows it only for locations past the mine-fragment indices.
     */
    ResChooseMostView shareSelectView;

    /*选择资源布局*/
    Map<String, DataBean> selectedBeans;
    /**
     * Holds the action texts below; showSelection shows it, and resetSelection and onChange2 hide
     * it.
     */
    LinearLayout selectActionLayout;

    /**
     * Static, so other classes can read the current directory while this activity lives; onDestroy
     * sets it back to null. initViews and the directory listener store the same object in
     * GlobalVariable.
     */
    public static ResourceId currentResource;//当前选择的资源位置
    /**
     * Position in fragments of the shown page. It starts at 0, changes only in onChange2, and also
     * decides which action bar showSelection builds.
     */
    public int currentIndex = 0;
    /**
     * Recreated by each createFragments call with the current directory id. The select-all, cancel
     * and share paths call its setAdapterEditable.
     */
    private ResMineFragment mineFragment;

    ErrorView errorView;

    FrameLayout fragmentLayout;

    SelectBookAndDirView dirView;

    TextView allSelectText;
    TextView cancelText;

    Button selectCountButton;
    /**
     * Shows the "已选择N个文件" count and is visible only while a selection is displayed.
     */
    RelativeLayout selectCountLayout;

    //选择的课程资源弹出的操作：
    TextView shareText;//分享(取消分享)
    TextView moveText;//移动
    TextView deleteText;//删除
    TextView moreText;//更多
    TextView renameText;//重命名
    TextView topText;//置顶(取消置顶)

    TextView cancelFlowText;//取消收藏
    TextView zanText;//点赞
    TextView evaluationText;//评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_res);
        canChange = getIntent().getBooleanExtra("canChange", true);
        // initViews resolves currentResource from dirView. createFragments inside refreshAll reads
        // its directory id, so initViews must run before refreshAll.
        initViews();
        setTitle("课程资源");
        setBack(true);
        errorView.setVisibility(View.GONE);
        refreshAll();
    }

    /**
     * Replaces the content of myFragmentLayout with fragments[index]. Several indices share one
     * ResMineFragment, so that fragment is told through loadByType which index it now stands for,
     * with pageNum reset to 1 so loading starts again from the first page. The other fragments get
     * no extra call here.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.myFragmentLayout, fragments.get(index));
        transaction.commit();
        if (fragments.get(index) == mineFragment) {
            mineFragment.pageNum = 1;
            mineFragment.loadByType(true, index);
        }
    }

    /**
     * Binds the views and takes the starting directory from dirView, falling back to an empty
     * ResourceId so later getDirId calls always have an object. It then publishes that directory
     * to GlobalVariable and registers the directory and click listeners.
     */
    private void initViews() {
        errorView = (ErrorView) findView(R.id.res_error_view);
        fragmentLayout = (FrameLayout) findView(R.id.myFragmentLayout);
        dirView = (SelectBookAndDirView) findViewById(R.id.new_res_dir_view);
        dirView.init();
        dirView.setCanChange(canChange);
        currentResource = dirView.getDir();
        if (currentResource == null) {
            currentResource = new ResourceId();
        }
        GlobalVariable.getInstance().setResourceId(currentResource);
        shareSelectView = (ResChooseMostView) findView(R.id.res_share_select_tv);
        locationView = (ResChooseResLocationView) findView(R.id.res_locaiton_tv);
        typeView = (ResChooseTypeView) findView(R.id.res_type_tv);

        allSelectText = (TextView) findView(R.id.allSelectTv);
        cancelText = (TextView) findView(R.id.cancelTv);
        selectCountButton = (Button) findView(R.id.selectCountTv);
        selectCountLayout = (RelativeLayout) findView(R.id.selectCount_layout);
        shareText = (TextView) findView(R.id.shareTv);
        moveText = (TextView) findView(R.id.moveTv);
        deleteText = (TextView) findView(R.id.deleteTv);
        moreText = (TextView) findView(R.id.moreTv);
        renameText = (TextView) findView(R.id.renameTv);
        topText = (TextView) findView(R.id.topTv);
        zanText = (TextView) findView(R.id.zanTv);
        evaluationText = (TextView) findView(R.id.evaluationTv);
        cancelFlowText = (TextView) findView(R.id.cancelFlowTv);

        selectActionLayout = (LinearLayout) findView(R.id.selectAction_layout);
        uploadButton = (Button) findView(R.id.res_upload_btn);
        wkjButton = (Button) findView(R.id.res_wkj_btn);
        bottomLayout = (LinearLayout) findView(R.id.res_bottom_layout);

        // Each directory change replaces currentResource and rebuilds every fragment through
        // refreshAll, since the fragments receive the directory id only in their constructors.
        dirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {
                errorView.setVisibility(View.GONE);
                currentResource = resourceId;
                GlobalVariable.getInstance().setResourceId(resourceId);
                refreshAll();
            }
        });

        // Users with identity 2 never see the wkj and upload buttons; updateBottomLayout keeps the
        // same rule later.
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2) {
            bottomLayout.setVisibility(View.GONE);
        }
        bindClickListeners();
    }

    private void bindClickListeners() {
        allSelectText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        moveText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        renameText.setOnClickListener(this);
        topText.setOnClickListener(this);
        cancelFlowText.setOnClickListener(this);
        zanText.setOnClickListener(this);
        evaluationText.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        wkjButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the fragment list, re-registers the chooser listeners and margins, then shows the
     * page at the unchanged currentIndex. A directory change therefore keeps the user on the same
     * location.
     */
    private void refreshAll() {
        createFragments();
        setupViewMargins();
        showFragment(currentIndex);
    }

    private void setupViewMargins() {
        // 191dp converted to pixels for the screen density; the same value is used for all three
        // choosers.
        int margin = DisplayUtil.dip2px(this, 191);
        typeView.setOnChangeListener(this);
        typeView.setMagin(margin);

        locationView.setOnChangeListener(this);
        locationView.setMagin(margin);

        shareSelectView.setOnChangeListener(this);
        shareSelectView.setMagin(margin);
    }

    /**
     * Clearing first keeps the list at 6 or 7 entries. Without it, each refresh would append more
     * fragments, and indices would keep pointing at the stale ones. For identity 2 at index 0 the
     * type chooser is hidden, matching onChange2.
     */
    private void createFragments() {
        fragments.clear();
        mineFragment = new ResMineFragment(currentResource.getDirId());
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2) {
            if (currentIndex == 0) {
                typeView.setVisibility(View.GONE);
            }
            fragments.add(mineFragment);
            fragments.add(mineFragment);
        } else {
            fragments.add(mineFragment);
            fragments.add(mineFragment);
            fragments.add(mineFragment);
        }
        fragments.add(new ResOfficialFragment(currentResource.getDirId()));
        fragments.add(new ResShareFragment(currentResource.getDirId()));
        fragments.add(new ResSchoolBookFragment(currentResource.getDirId()));
        fragments.add(new ResRegionFragment(currentResource.getDirId()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Every result is forwarded to UMShareAPI so the Umeng share SDK can finish its callbacks.
        // Results for the directory picker's request code also update dirView and close any open
        // selection.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectBookAndDirView.REQUESTCODE) {
            dirView.onActivityResult(requestCode, data);
            resetSelection();
        }
    }

    /**
     * Sends a like for the first selected resource, using its shared id and uid. like is the value
     * sent to the server, and praise only picks the loading and toast texts. Needs a non-empty
     * selectedBeans, since iterator().next() throws on an empty map; updateEvaluationBar enables
     * the zan button only for a single selection.
     */
    private void praiseResource(final String like, final boolean praise) {
        DataBean bean = selectedBeans.values().iterator().next();
        if (bean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", GlobalVariable.getInstance().getUser().getUid());
            map.put("sharedId", bean.getSharedId());
            map.put("resId", bean.getUid());
            map.put("like", like);
            PostListenner postListenner = new PostListenner(context, Loading.show(null, context, praise ? "点赞中..." : "取消点赞中...")) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    Toast.makeText(context, praise ? "点赞成功" : "取消点赞成功", Toast.LENGTH_SHORT).show();
                }
            };
            HttpClient.praiseSharedFile(context, map, postListenner);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static resource and its global copy so nothing outside keeps this screen's
        // directory after it closes.
        currentResource = null;
        GlobalVariable.getInstance().setResourceId(null);
    }

    /*=======================选择后显示=============================*/
    private void updateShareBar(boolean canShareAgain) {
        // Builds the action bar for index 0: share, move, delete, top and rename are shown, and
        // the like, comment and cancel-favourite texts are hidden. One item enables all five and
        // labels top by its state. Several items disable top and rename. No items disables
        // everything and, when canShareAgain is false, closes the selection UI.
        zanText.setVisibility(View.GONE);
        evaluationText.setVisibility(View.GONE);
        cancelFlowText.setVisibility(View.GONE);
        shareText.setVisibility(View.VISIBLE);
        moveText.setVisibility(View.VISIBLE);
        deleteText.setVisibility(View.VISIBLE);
        topText.setVisibility(View.VISIBLE);
        renameText.setVisibility(View.VISIBLE);

        // Reset here because updateEvaluationBar relabels the same view as cancel share.
        shareText.setText("分享");
        if (selectedBeans.size() == 1) {// 选择1个可以分享，移动，删除，重命名，置顶
            shareText.setEnabled(true);
            moveText.setEnabled(true);
            deleteText.setEnabled(true);
            topText.setEnabled(true);
            renameText.setEnabled(true);

            // A top value of "1" means the item is already pinned, so the button offers to unpin;
            // any other value, null included, offers to pin.
            if ("1".equals(selectedBeans.values().iterator().next().getTop())) {
                topText.setText("取消置顶");
            } else {
                topText.setText("置顶");
            }
        } else if (selectedBeans.isEmpty()) {// 都不能选
            shareText.setEnabled(false);
            moveText.setEnabled(false);
            deleteText.setEnabled(false);
            topText.setEnabled(false);
            renameText.setEnabled(false);

            if (!canShareAgain) {// 没有选中时收起选择布局
                resetSelection();
            }
            cancelFlowText.setVisibility(View.GONE);
        } else {// 多选 分享、移动、删除
            topText.setEnabled(false);
            renameText.setEnabled(false);

            shareText.setEnabled(true);
            moveText.setEnabled(true);
            deleteText.setEnabled(true);
        }
    }

    /**
     * Builds the action bar for index 1, where only the cancel-favourite text stays visible. The
     * hidden texts are still enabled or disabled by count, and moreText is enabled only for a
     * single item. An empty selection with canCancelFavAgain false closes the selection UI.
     */
    private void updateMoveBar(boolean canCancelFavAgain) {
        zanText.setVisibility(View.GONE);
        evaluationText.setVisibility(View.GONE);
        shareText.setVisibility(View.GONE);
        moveText.setVisibility(View.GONE);
        deleteText.setVisibility(View.GONE);
        topText.setVisibility(View.GONE);
        renameText.setVisibility(View.GONE);
        cancelFlowText.setVisibility(View.VISIBLE);

        if (selectedBeans.size() == 1) {// 选择1个全部可用
            moreText.setEnabled(true);
            shareText.setEnabled(true);
            moveText.setEnabled(true);
            deleteText.setEnabled(true);
            topText.setEnabled(true);
            renameText.setEnabled(true);
            cancelFlowText.setEnabled(true);

            if ("1".equals(selectedBeans.values().iterator().next().getTop())) {
                topText.setText("取消置顶");
            } else {
                topText.setText("置顶");
            }
        } else if (selectedBeans.isEmpty()) {// 都不能选
            moreText.setEnabled(false);
            shareText.setEnabled(false);
            moveText.setEnabled(false);
            deleteText.setEnabled(false);
            topText.setEnabled(false);
            renameText.setEnabled(false);
            cancelFlowText.setEnabled(false);

            if (!canCancelFavAgain) {// 没有选中时收起选择布局
                resetSelection();
            }
        } else {// 多选 分享、移动、删除、取消收藏
            topText.setEnabled(false);
            renameText.setEnabled(false);
            moreText.setEnabled(false);

            shareText.setEnabled(true);
            moveText.setEnabled(true);
            deleteText.setEnabled(true);
            cancelFlowText.setEnabled(true);
        }
    }

    /**
     * Builds the action bar for index 2: like, comment and the share text relabelled as 取消分享,
     * which onClick routes to cancelShareSelected at this index. Like and comment act on one
     * resource, so they are enabled only for a single selection; with several items, only
     * unsharing is allowed.
     */
    private void updateEvaluationBar(boolean canCancelShare) {
        zanText.setVisibility(View.VISIBLE);
        evaluationText.setVisibility(View.VISIBLE);
        cancelFlowText.setVisibility(View.GONE);
        shareText.setVisibility(View.VISIBLE);
        moveText.setVisibility(View.GONE);
        deleteText.setVisibility(View.GONE);
        topText.setVisibility(View.GONE);
        renameText.setVisibility(View.GONE);

        shareText.setText("取消分享");
        if (selectedBeans.size() == 1) {// 选择1个可以点赞，取消分享，评论
            zanText.setEnabled(true);
            shareText.setEnabled(true);
            evaluationText.setEnabled(true);
        } else if (selectedBeans.isEmpty()) {// 都不能选
            zanText.setEnabled(false);
            shareText.setEnabled(false);
            evaluationText.setEnabled(false);

            if (!canCancelShare) {// 没有选中时收起选择布局
                resetSelection();
            }
            cancelFlowText.setVisibility(View.GONE);
        } else {// 多选 只能取消分享
            zanText.setEnabled(false);
            shareText.setEnabled(true);
            evaluationText.setEnabled(false);
        }
    }

    /*======================== 点击事件 ============================*/

    @Override
    public void onChange(String chooseType) {
        // 我的资源下，菜单类型改变 ，更新对应Fragment下列表内容
        fragments.get(currentIndex).onCategoryChanged(0, typeView.getChooseType());
    }

    /**
     * Maps the chosen name to its position in resTypeNames; a name that is not found leaves
     * currentIndex unchanged. Past the mine-fragment indices (above 1 for identity 2, above 2
     * otherwise) the filter chooser shows, the bottom bar hides and the fragment fills the parent.
     * Otherwise a 48dp bottom margin leaves room for the bottom bar. For example, a user whose
     * identity is not 2 who picks the fourth name gets index 3, which is ResOfficialFragment with
     * the filter chooser.
     */
    @Override
    public void onChange2(String resPosition) {
        for (int i = 0; i < ResChooseResLocationView.resTypeNames.length; i++) {
            if (resPosition.equals(ResChooseResLocationView.resTypeNames[i])) {
                currentIndex = i;
                break;
            }
        }
        showFragment(currentIndex);
        // The map is still null if no fragment has reported a selection yet.
        if (selectedBeans == null) {
            selectedBeans = new HashMap<>();
        }
        selectedBeans.clear();

        int index = GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2 ? 1 : 2;
        if (currentIndex > index) {
            typeView.setVisibility(View.VISIBLE);
            shareSelectView.setVisibility(View.VISIBLE);
            shareSelectView.setType(0);
            bottomLayout.setVisibility(View.GONE);

            fragmentLayout.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            fragmentLayout.setLayoutParams(layoutParams);
        } else {
            typeView.setVisibility(View.VISIBLE);
            // Identity 2 users at index 0 never see the type chooser, the same rule
            // createFragments applies.
            if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2 && currentIndex == 0) {
                typeView.setVisibility(View.GONE);
            }
            shareSelectView.setVisibility(View.GONE);
            updateBottomLayout();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(this, 48));
            fragmentLayout.setLayoutParams(layoutParams);
        }
        selectActionLayout.setVisibility(View.GONE);
        resetSelection();
    }

    @Override
    public void onChange3(String name) {
        // 筛选条件改变，更新当前 Fragment 的列表
        fragments.get(currentIndex).onCategoryChanged(1, shareSelectView.getChooseType());
    }

    /**
     * The bottom bar is visible only for users whose identity is not 2 and only at index 0; every
     * other case hides it.
     */
    private void updateBottomLayout() {
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            if (currentIndex == 0) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns to the non-selecting state: the select-all label goes back to 全选, the count goes to
     * zero, moreText is disabled, the count and action bars are hidden, and the bottom bar is
     * restored by updateBottomLayout. selectedBeans itself is left as it is.
     */
    public void resetSelection() {
        allSelectText.setText("全选");
        selectCountButton.setText("已选择" + 0 + "个文件");
        moreText.setEnabled(false);
        selectCountLayout.setVisibility(View.GONE);
        selectActionLayout.setVisibility(View.GONE);
        updateBottomLayout();
    }

    /**
     * Keeps the passed map itself rather than a copy, so later changes the caller makes to it are
     * seen by the action handlers. It shows the count and builds the bar for index 0, 1 or 2; at
     * other indices only the count and the action layout change. isDelete is the flag that keeps
     * an empty bar open instead of closing it.
     */
    public void showSelection(Map<String, DataBean> beans, boolean isDelete) {
        selectedBeans = beans;
        selectCountLayout.setVisibility(View.VISIBLE);
        selectActionLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        selectCountButton.setText("已选择" + beans.size() + "个文件");

        if (currentIndex == 0) {
            updateShareBar(isDelete);
        } else if (currentIndex == 1) {
            updateMoveBar(isDelete);
        } else if (currentIndex == 2) {
            updateEvaluationBar(isDelete);
        }
    }

    /**
     * Copies the selected values into a list for ShareResDialog, titled 分享到：.
     */
    public void showShareDialog() {
        List<DataBean> selectList = new ArrayList<>();
        selectList.addAll(selectedBeans.values());
        new ShareResDialog(this, "分享到：", selectList).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Most branches read selectedBeans, so they rely on showSelection
        // having stored a map first.
        int id = v.getId();
        if (id == R.id.allSelectTv) {
            // 全选
            if (allSelectText.getText().toString().equals("全选")) {
                // The label doubles as the toggle state. While it reads 全选, a click puts the mine
                // fragment's adapter into edit mode and flips the label to 取消全选; otherwise it
                // leaves edit mode.
                allSelectText.setText("取消全选");
                mineFragment.setAdapterEditable(true);
            } else {
                allSelectText.setText("全选");
                mineFragment.setAdapterEditable(false);
            }
        } else if (id == R.id.cancelTv) {
            //取消
            mineFragment.setAdapterEditable(false);
            // Leaves edit mode before the bars are reset.
            resetSelection();
        } else if (id == R.id.shareTv) {
            // 分享
            if (currentIndex == 2) {
                // At index 2 updateEvaluationBar has labelled this view 取消分享, so a click cancels
                // sharing instead of sharing.
                cancelShareSelected();
            } else {
                shareSelected();
            }
        } else if (id == R.id.moveTv) {
            // 移动
            moveSelected();
        } else if (id == R.id.deleteTv) {
            // 删除
            deleteSelected();
        } else if (id == R.id.moreTv) {
            // 更多
            showMoreMenu();
        } else if (id == R.id.renameTv) {
            // 重命名
            renameSelected();
        } else if (id == R.id.topTv) {
            // 置顶/取消置顶
            toggleTop();
        } else if (id == R.id.cancelFlowTv) {
            //取消收藏
            cancelFavoriteSelected();
        } else if (id == R.id.zanTv) {//点赞
            // Sends like value "1" for the single selected resource.
            praiseResource("1", true);
        } else if (id == R.id.evaluationTv) {
            // Opens the comment list for the first selected resource, passing the user, shared and
            // resource ids, its name and the bean itself.
            DataBean data = selectedBeans.values().iterator().next();//获取点击文件信息
            if (data != null) {
                ARouter.getInstance().build("/res/resCommentList").withString("userId", GlobalVariable.getInstance().getUser().getUid())
                        .withString("sharedId", data.getSharedId()).withString("resId", data.getUid()).withString("name", data.getName()).withSerializable("data", data).navigation();
            }
        } else if (id == R.id.res_wkj_btn) {
            // Passes the whole ResourceId and type 1 to the wkj route.
            ARouter.getInstance().build("/mumu/wkj").withSerializable("resourceId", currentResource).withInt("type", 1).navigation();
        } else if (id == R.id.res_upload_btn) {
            // Upload uses the type chosen in typeView and the current directory id.
            SelectedResActivity.start(this, typeView.getChooseType(), currentResource.getDirId());
        }
    }

    /**
     * Does nothing without a selection. The values are copied into an ArrayList, which is
     * Serializable as the intent extra needs and a map's values view need not be. The list and the
     * current ResourceId go to ResMoveLocationActivity.
     */
    public void moveSelected() {
        if (selectedBeans == null || selectedBeans.size() == 0) {
            return;
        }
        List<DataBean> newList = new ArrayList<>();
        newList.addAll(selectedBeans.values());
        Intent intent = new Intent(context, ResMoveLocationActivity.class);
        intent.putExtra("beans", (Serializable) newList);
        intent.putExtra("resourceId", currentResource);
        context.startActivity(intent);
    }

    public void deleteSelected() {
        // Runs the request only from the 删除 button of the confirmation dialog. Uids are joined
        // with commas and the trailing comma is dropped, so uids 12 and 15 give "12,15," and then
        // "12,15". An empty selection sends an empty resId. Success shows a toast and posts an
        // UploadResInfo with id -1.
        DialogUtil.show("提醒", "确认删除选中的文件？", "删除", "取消", (Activity) context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuilder sb = new StringBuilder();
                for (DataBean dataBean : selectedBeans.values()) {
                    sb.append(dataBean.getUid()).append(",");
                }
                if (sb.length() != 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                TreeMap params = new SortTreeMap();
                params.put("resId", sb.toString());
                params.put("userId", GlobalVariable.getInstance().getUser().getUid());
                PostListenner postListenner = new PostListenner(NewResActivity.this.context,
                        Loading.show(null, NewResActivity.this.context, "正在删除")) {
                    @Override
                    protected void code2000(ResponseResult responseResult) {
                        super.code2000(responseResult);
                        Toast.makeText(NewResActivity.this.context, "删除成功", Toast.LENGTH_SHORT).show();
                        UploadResInfo info = new UploadResInfo();
                        info.setId(-1L);
                        EventBus.getDefault().post(info);
                    }
                };
                HttpClient.deleteResource(NewResActivity.this.context, params, postListenner);
            }
        }, null);
    }

    public void renameSelected() {
        // Opens a plain-text dialog prefilled with the current name and limited to 99 characters.
        // It uses the first selected bean, so it needs a non-empty selection; the rename text is
        // enabled only for one item.
        DataBean bean = selectedBeans.values().iterator().next();//获取点击文件信息
        if (bean != null) {
            final String name = bean.getName();//修改前的名字
            EditTextDialog dialog = new EditTextDialog(this, "重命名", "", 2) {
                @Override
                public void result(final String newName) {
                    // Nothing is sent when the name is unchanged. On success the local bean gets
                    // the new name and an UploadResInfo is posted.
                    if (!newName.equals(name)) {
                        Map<String, String> map = new TreeMap<>();
                        map.put("uid", GlobalVariable.getInstance().getUser().getUid());//	用户Id
                        map.put("name", newName);//	重命名后的名字
                        map.put("resId", bean.getUid());//	文件Id
                        map.put("faId", bean.getFaId());//	收藏文件的faId
                        PostListenner postListener = new PostListenner(NewResActivity.this, Loading.show(null, NewResActivity.this, "")) {
                            @Override
                            protected void code2000(ResponseResult responseResult) {
                                super.code2000(responseResult);
                                EventBus.getDefault().post(new UploadResInfo());
                                bean.setName(newName);//重命名后给bean赋值
                            }
                        };
                        HttpClient.reName(NewResActivity.this, map, postListener);
                    }
                }
            };
            dialog.setMaxLenght(99);//设置最大长度
            dialog.show();
            dialog.setText(name);
            dialog.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void toggleTop() {
        // Sends the opposite of the bean's current top value: "1" sends flag "0", while "0", null
        // or anything else sends "1". The value read before the request decides the local update,
        // so on success the bean's top is flipped to match what was sent and an UploadResInfo is
        // posted.
        DataBean bean = selectedBeans.values().iterator().next();//获取点击文件信息
        if (bean != null) {
            final String top = bean.getTop();
            Map<String, String> map = new HashMap<>();
            map.put("userId", GlobalVariable.getInstance().getUser().getUid());
            map.put("resId", bean.getUid());
            map.put("faId", bean.getFaId());
            // flag: "1" 置顶, "0" 取消置顶
            map.put("flag", "1".equals(top) ? "0" : "1");
            PostListenner postListenner = new PostListenner(this,
                    Loading.show(null, this, "")) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    if (!"1".equals(top)) {
                        bean.setTop("1");
                        EventBus.getDefault().post(new UploadResInfo());
                    } else {
                        bean.setTop("0");
                        EventBus.getDefault().post(new UploadResInfo());
                    }
                }
            };
            HttpClient.toTop(this, map, postListenner);
        }
    }

    /**
     * Joins the faIds of the selected beans with commas, so faIds 3 and 8 give "3,8", and asks the
     * server to remove those favourites. Nothing is sent for an empty selection. Success posts an
     * UploadResInfo with id -1, the same event deleteSelected posts.
     */
    public void cancelFavoriteSelected() {
        if (!selectedBeans.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (DataBean dataBean : selectedBeans.values()) {
                sb.append(dataBean.getFaId()).append(",");
            }
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
            Map<String, String> params = new HashMap<>();
            params.put("userId", GlobalVariable.getInstance().getUser().getUid());
            params.put("faId", sb.toString());
            PostListenner postListenner = new PostListenner(this, Loading.show(null, this, "")) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    Toast.makeText(NewResActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    UploadResInfo info = new UploadResInfo();
                    info.setId(-1L);
                    EventBus.getDefault().post(info);
                }
            };
            HttpClient.deleteFaveriteResource(this, params, postListenner);
        }
    }

    private void showMoreMenu() {
        // Opens ResMoreMenuPopup for the first selected item at the bottom-right of the fragment
        // area. It is raised by the title height plus the bottom status bar height.
        DataBean data = selectedBeans.values().iterator().next();//获取点击文件信息
        ResMoreMenuPopup menuPopup = new ResMoreMenuPopup(this, data);
        menuPopup.showAtLocation(fragmentLayout, Gravity.BOTTOM | Gravity.RIGHT, 0, getResources().getDimensionPixelSize(R.dimen.title_height) +
                ScreenSizeUtil.getBottomStatusHeight(this));
    }

    /**
     * Refuses the whole share if any selected bean has isFavorite "1". A single T010 bean gets a
     * menu offering in-app or third-party sharing; any other selection opens the in-app share
     * dialog directly. Nothing happens while selectedBeans is null.
     */
    public void shareSelected() {
        if (selectedBeans != null) {
            for (DataBean bean : selectedBeans.values()) {
                if ("1".equals(bean.getIsFavorite())) {
                    ToastUtils.makeText(this, "收藏的资源无法分享", Toast.LENGTH_LONG);
                    return;
                }

                // 只选中一个 T010 类型的文件时，提供菜单选择分享方式
                if (selectedBeans.size() == 1 && "T010".equals(bean.getFileType())) {
                    final String appName = PropertiesUtil.appName;
                    // PropertiesUtil.GONE picks the menu built with one label or the one that also
                    // lists 分享到第三方应用平台. Both treat item 0 as in-app sharing and any other item as
                    // third-party sharing.
                    if (PropertiesUtil.GONE) {
                        new PublicMenuDialog(context, "分享到" + appName) {
                            @Override
                            public void textClick(int which) {
                                if (which == 0) {
                                    showShareDialog();
                                } else {
                                    //分享到第三方平台
                                    ShareDialog.show1(context, bean.getName(), "这是我在" + appName + "上制作的微课,大家快来学习吧!", "", bean.getLocationUrl().get(0), R.drawable.icon_share_img, bean.getUid());
                                    // Third-party sharing uses the bean's first location url and
                                    // its uid, then leaves edit mode and closes the selection.
                                    mineFragment.setAdapterEditable(false);
                                    resetSelection();
                                }
                            }
                        }.show();
                    } else {
                        new PublicMenuDialog(context, "分享到" + appName, "分享到第三方应用平台") {
                            @Override
                            public void textClick(int which) {
                                if (which == 0) {
                                    showShareDialog();
                                } else {
                                    //分享到第三方平台
                                    ShareDialog.show1(context, bean.getName(), "这是我在" + appName + "上制作的微课,大家快来学习吧!", "", bean.getLocationUrl().get(0), R.drawable.icon_share_img, bean.getUid());
                                    mineFragment.setAdapterEditable(false);
                                    resetSelection();
                                }
                            }
                        }.show();
                    }
                    // Returning skips the direct dialog below, because the menu already handles
                    // both choices.
                    return;
                }
            }

            showShareDialog();
        }
    }

    /**
     * Joins the uids of the selected beans with commas and asks the server to stop sharing them;
     * an empty selection sends nothing. On success every bean in selectedBeans at that moment gets
     * an empty sharedId, and an UploadResInfo is posted.
     */
    public void cancelShareSelected() {
        if (!selectedBeans.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (DataBean dataBean : selectedBeans.values()) {
                sb.append(dataBean.getUid()).append(",");
            }
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
            Map<String, String> params = new HashMap<>();
            params.put("userId", GlobalVariable.getInstance().getUser().getUid());
            params.put("resId", sb.toString());
            PostListenner postListenner = new PostListenner(this, Loading.show(null, this, "")) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    Toast.makeText(NewResActivity.this, "取消分享成功", Toast.LENGTH_SHORT).show();
                    for (DataBean dataBean : selectedBeans.values()) {
                        dataBean.setSharedId("");
                    }
                    EventBus.getDefault().post(new UploadResInfo());
                }
            };
            HttpClient.cancelUserSharedResource(this, params, postListenner);
        }
    }

}
