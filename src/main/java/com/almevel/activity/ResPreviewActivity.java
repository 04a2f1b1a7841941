/*
 * Previews a list of resources passed in through the Intent, one at a time, in a single content
 * container. For each item it picks a fragment by category and file type: image pager, exercise
 * page, HTML page or video. It also shows favorite, like, comment and download controls. onCreate
 * reads the extras, shows the item at position, then runs refreshUi and updateNavButtons; the
 * previous and next clicks repeat that sequence after changing position. The fields position,
 * currentBean, previewBean and fileInfo are shared by every handler. previewBean arrives
 * asynchronously from the server and redraws the buttons when it lands. fileInfo comes from the
 * local download record and drives the download button and handleDownload.
 */
package com.almevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.guangshan.template.R;
import com.almevel.acfragment.BaseFragment;
import com.almevel.acfragment.ResPreviewExercisesPageFragment;
import com.almevel.acfragment.ResPreviewHtmlFragment;
import com.almevel.acfragment.ResPreviewImgPagerFragment;
import com.almevel.acfragment.ResPreviewVideoFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.downfile.DownListener;
import com.almevel.mumuclass.lib_common.downfile.DownLoadService;
import com.almevel.mumuclass.lib_common.downfile.DownLoadUtil;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ExercisesNewDetail;
import com.almevel.mumuclass.lib_common.entity.ExercisesPageInfo;
import com.almevel.mumuclass.lib_common.entity.FileInfo;
import com.almevel.mumuclass.lib_common.entity.ResPreviewBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.WifiUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Registered with ARouter under this path constant, so the screen can be opened through the router
 * as well as through launch.
 */
@Route(path = ARouterPath.PATH_RES_MUMU_RESPREVIEW)
public class ResPreviewActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Each view is injected by ButterKnife.bind in onCreate from the id given in its annotation;
     * the rest of the class reaches these views only through the field names.
     */
    @BindView(R.id.renameTv)         TextView         lastTv ;
    @BindView(R.id.cancelFlowTv)         TextView         nextTv ;
    @BindView(R.id.moveTv)    RelativeLayout rel;
    @BindView(R.id.moreTv)     TextView flowTv ;
    @BindView(R.id.zanTv)      Button   startBtn ;
    @BindView(R.id.evaluationTv) LinearLayout    selectAction_layout ;
    @BindView(R.id.res_upload_btn)       TextView         viewTv ;
    @BindView(R.id.res_wkj_btn)     TextView         evaluationTv ;
    @BindView(com.almevel.template.R.id.activity_address) FrameLayout     content ;
    @BindView(R.id.qustion_layout)  ImageButton      btn3 ;
    @BindView(R.id.myFragmentLayouts)          TextView downloadTv ;
    @BindView(R.id.res_bottom_layout)          TextView zanTv ;

    /**
     * Obtained in onCreate before the first showPreview; every preview swaps its fragment into the
     * content container through it.
     */
    FragmentManager fragmentManager;
    /**
     * The fragment last put into the container; transactions use replace without a back stack, so
     * one preview is attached at a time.
     */
    BaseFragment      currentFragment;
    private int          position         = 0;          // 当前显示的资源在list中的位置
    private List<DataBean> dataBeans;                   // 预览全部资源列表，(包含图片）
    private DataBean       currentBean;    // 当前预览资源
    private int            type;                        // 预览类型
    private String         name;                        // 答题详情标题附加的名称
    private ResPreviewBean         previewBean; // 资源预览信息实体类
    ExercisesPageInfo exercisesInfo;                    // 练习预览数据
    private FileInfo fileInfo;                            // 下载信息实体类
    private String   shareType ;                          // 分享类型
    /**
     * Set to this activity in onCreate; listeners, dialogs and the ARouter call that expects a
     * result all use it.
     */
    private Context context;

    /**
     * Expects a non-empty dataBeans extra and a resPosition that indexes into it. For any non-zero
     * type it prepares the first item and requests its favorite, like and comment state. That
     * request is asynchronous, so the first refreshUi runs with previewBean still null, and the
     * buttons are redrawn when the answer arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rotation follows the sensor; onConfigurationChanged decides which bars stay visible in
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(com.almevel.template.R.layout.activity_res_preview);
        ButterKnife.bind(this);
        setBack(true);
        context = this;
        position = getIntent().getIntExtra("resPosition", 0);
        dataBeans = (List<DataBean>) getIntent().getSerializableExtra("dataBeans");
        type = getIntent().getIntExtra("type", 0);
        name = getIntent().getStringExtra("name");
        exercisesInfo = (ExercisesPageInfo) getIntent().getSerializableExtra("info");
        shareType = getIntent().getStringExtra("shareType");
        if (type != 0) {
            prepareFileLocation(dataBeans.get(0));
        }
        // With a single resource there is nothing to step through, so the previous/next bar is
        // hidden.
        if (dataBeans.size() <= 1) {
            rel.setVisibility(View.GONE);
        }
        // Must be assigned before showPreview, which begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
        // refreshUi sets currentBean from position, and the click handlers read currentBean, so
        // this order keeps them on the shown item.
        showPreview(dataBeans.get(position));
        refreshUi();
        updateNavButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新UI
     */
    private void refreshUi() {
        // currentBean is resynced here after every position change; hideFlowIfCreator,
        // updateDownloadState and the comment and favorite handlers all depend on it.
        currentBean = dataBeans.get(position);
        // Read from the logged-in user in GlobalVariable; identity 2 takes the first branch, and
        // every other value takes the second.
        int identity = GlobalVariable.getInstance().getUser().getIdentity().getIdentity();
        // Type 48 hides the whole action bar; updateDownloadState can also hide it later when the
        // item has no uid.
        if (48 == type) {
            selectAction_layout.setVisibility(View.GONE);
        } else {
            selectAction_layout.setVisibility(View.VISIBLE);
        }

        // In this branch only favorite and download are made visible; zanTv, viewTv and
        // evaluationTv keep whatever visibility they already had.
        if (2 == identity) {
            flowTv.setVisibility(View.VISIBLE);
            downloadTv.setVisibility(View.VISIBLE);
            hideFlowIfCreator();
            updateDownloadState();
            updateActionButton(flowTv, previewBean);
        } else {
            // Other users get favorite, like, view-comments and evaluate only when type is 16;
            // download is shown in both cases, though updateDownloadState may hide it again.
            if(type==16){
                flowTv.setVisibility(View.VISIBLE);
                zanTv.setVisibility(View.VISIBLE);
                viewTv.setVisibility(View.VISIBLE);
                evaluationTv.setVisibility(View.VISIBLE);
                downloadTv.setVisibility(View.VISIBLE);
            }else {
                flowTv.setVisibility(View.GONE);
                zanTv.setVisibility(View.GONE);
                viewTv.setVisibility(View.GONE);
                evaluationTv.setVisibility(View.GONE);
                downloadTv.setVisibility(View.VISIBLE);
            }
            // hideFlowIfCreator runs after the visibility settings above so a creator never sees
            // the favorite button, and updateDownloadState runs last to settle the download
            // button.
            hideFlowIfCreator();
            updateDownloadState();
            if(previewBean != null) {
                updateActionButton(flowTv, previewBean);
                updateActionButton(zanTv, previewBean);
            }
            // Switches the label to edit-evaluation once the server reports an existing comment of
            // this user.
            if(previewBean!=null&&previewBean.getMyComment()!=null){
                evaluationTv.setText("修改评价");
            }
        }
    }


    /**
     * Starts the preview without the name, info or shareType extras. The list must be an ArrayList
     * at runtime because of the cast, and position must index into it.
     */
    public static void launch(Context context, int position, List<DataBean> dataBeans, int type) {
        Intent intent = new Intent(context, ResPreviewActivity.class);
        intent.putExtra("resPosition", position);
        intent.putExtra("dataBeans", (ArrayList<DataBean>) dataBeans);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 更新Download按钮显示为继续
     */
    private void showContinueDownload(Resources resources) {
        downloadTv.setText("继续");
        Drawable d = resources.getDrawable(com.almevel.mumuclass.lib_common.R.drawable.icon_download);
        // setCompoundDrawables draws nothing without bounds, so the icon's minimum size is used to
        // place it above the text.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        downloadTv.setCompoundDrawables(null, d, null, null);
    }

    /**
     * 更新收藏/赞按钮
     */
    private void updateActionButton(TextView button, ResPreviewBean previewBean) {
        Resources resources = context.getResources();
        if (previewBean != null) {
            // Dispatches on the view id, so only the favorite and like buttons change. A null
            // previewBean leaves the button as it is.
            int id = button.getId();
            if (id == com.almevel.template.R.id.flowTv) {
                Drawable drawable;
                // Favorites is a string flag: "1" shows the cancel label, accent color and icon.
                // Any other value, null included, shows the add state in white.
                if ("1".equals(previewBean.getFavorites())) {
                    button.setText("取消收藏");
                    button.setTextColor(getResources().getColor(com.almevel.template.R.color.maincolor));
                    drawable = resources.getDrawable(com.almevel.mumuclass.lib_common.R.drawable.icon_res_qxsc);
                } else {
                    button.setText("收藏");
                    button.setTextColor(getResources().getColor(com.almevel.template.R.color.white));
                    drawable = resources.getDrawable(com.almevel.mumuclass.lib_common.R.drawable.icon_flow);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                button.setCompoundDrawables(null, drawable, null, null);
            } else if (id == com.almevel.template.R.id.zanTv) {
                Drawable drawable;
                // likeTime 1 means liked, the value praiseResource stores after a successful like;
                // anything else shows the like state.
                if (previewBean.getLikeTime() == 1) {
                    button.setText("取消点赞");
                    button.setTextColor(getResources().getColor(com.almevel.template.R.color.maincolor));
                    drawable = resources.getDrawable(com.almevel.mumuclass.lib_common.R.drawable.icon_res_qxdz);
                } else {
                    button.setText("点赞");
                    button.setTextColor(getResources().getColor(com.almevel.template.R.color.white));
                    drawable = resources.getDrawable(com.almevel.mumuclass.lib_common.R.drawable.icon_incense);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                button.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * Request code 0 is the one used when the evaluation screen is opened in onClick. On RESULT_OK
     * the preview info is reloaded, so the evaluation label and button states reflect the new
     * comment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadMyComment();
        }
    }

    /**
     * Handles every bound click by comparing the view id.
     */
    @OnClick({2131624427, 2131624429, 2131624430, 2131624432, 2131624433, 2131624434, 2131624435, 2131624436})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.almevel.template.R.id.last_tv) {
            // No bounds check here; updateNavButtons hides the previous button at index 0, which
            // keeps position from going below zero.
            position--;
            updateNavButtons();
            showPreview(dataBeans.get(position));
            refreshUi();
        } else if (id == com.almevel.template.R.id.next_tv) {
            // Likewise, the next button is hidden at the last index, so the increment stays inside
            // the list.
            position++;
            updateNavButtons();
            showPreview(dataBeans.get(position));
            refreshUi();
        } else if (id == com.almevel.template.R.id.flowTv) {
            // Without loaded preview info the click falls to addFavorite, which then skips its
            // local state update.
            if (previewBean != null && "1".equals(previewBean.getFavorites())) {
                cancelFavorite();
            } else {
                addFavorite();
            }
        } else if (id == com.almevel.template.R.id.zanTv) {
            // Like toggling needs loaded preview info, and the click is ignored without it; the
            // new state is sent as "0" to unlike or "1" to like.
            if (previewBean != null) {
                if (previewBean.getLikeTime() == 1) {
                    praiseResource("0", false);
                } else {
                    praiseResource("1", true);
                }
            }
        } else if (id == com.almevel.template.R.id.viewTv) {
            // Opens the comment list with the user id, the current item's shared id, uid and name,
            // the share type and the whole bean.
            ARouter.getInstance().build("/res/resCommentList")
                    .withString("userId", GlobalVariable.getInstance().getUser().getUid())
                    .withString("sharedId", currentBean.getSharedId())
                    .withString("resId", currentBean.getUid())
                    .withString("name", currentBean.getName())
                    .withString("shareType", shareType)
                    .withSerializable("data", currentBean)
                    .navigation();
        } else if (id == com.almevel.template.R.id.evaluationTv) {
            // Opened for a result with request code 0 so onActivityResult can reload the comment.
            // The user's existing comment, or null, is passed so the screen can edit it.
            ARouter.getInstance().build("/res/resComment")
                    .withString("userId", GlobalVariable.getInstance().getUser().getUid())
                    .withString("sharedId", currentBean.getSharedId())
                    .withString("resId", currentBean.getUid())
                    .withString("resName", currentBean.getName())
                    .withSerializable("data", currentBean)
                    .withString("shareType", shareType)
                    .withSerializable("bean", previewBean == null ? null : previewBean.getMyComment())
                    .navigation((BaseViewActivity) context, 0);
        } else if (id == com.almevel.template.R.id.downloadTv) {
            onDownloadClicked();
        }
    }

    /**
     * Acts on the stored state code: 1 pauses, and 2 resumes. Code 3 opens the file if it is on
     * disk and otherwise downloads it again. Codes 4 and 5 start a download. Other codes, or a
     * null fileInfo, do nothing.
     */
    private void onDownloadClicked() {
        if (fileInfo != null) {
            switch (fileInfo.getFinishedCode()) {
                case 1:
                    // 暂停下载
                    handleDownload(fileInfo, "STOP_CODE", 1);
                    break;
                case 2:
                    //继续下载
                    handleDownload(fileInfo, "START_CODE", 2);
                    break;
                case 3:
                    if (FileUtil.isFileExists(DownLoadService.DOWNLOAD_URL + fileInfo.getRealName())) {
                        openFile(fileInfo);
                    } else {
                        // 重新下载
                        handleDownload(fileInfo, "START_CODE", 5);
                    }
                    break;
                case 4:
                    handleDownload(fileInfo, "START_CODE", 4);
                    break;
                case 5:
                    handleDownload(fileInfo, "START_CODE", 5);
                    break;
            }
        }
    }

    /**
     * Fetches the pack for the item's uid behind a loading view. With at least one question it
     * caches the questions in exercisesInfo and shows them in mode 3. A later showPreview of a
     * C007 item then uses the cached data in mode 2 instead of fetching again.
     */
    private void loadExercisePack(DataBean currentBean) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("packId", currentBean.getUid());
        HttpClient.packDetail(this, params, new PostJsonListenner(this, Loading.show(null, this, "")) {
            @Override protected void code2000(ResponseResult responseResult) {
                ExercisesNewDetail result = JsonUtils.objectFromJson(responseResult.getResult(), ExercisesNewDetail.class);
                if (result != null && result.getQuestions() != null && result.getQuestions().size() > 0) {
                    exercisesInfo = new ExercisesPageInfo();
                    exercisesInfo.setResQuestionList(result.getQuestions());
                    exercisesInfo.setQuestionCount(result.getQuestions().size());
                    // A new transaction is begun here because the response arrives after
                    // showPreview has already returned.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    currentFragment = new ResPreviewExercisesPageFragment(3, exercisesInfo);
                    transaction.replace(com.almevel.template.R.id.content, currentFragment);
                    transaction.commit();
                    DataBean bean=dataBeans.get(0);
                    // The title uses the first list item's name, the question count and the total
                    // score cast to int, so a score of 95.5 appears as 95.
                    setTitle(bean.getName()+"(共"+ StringUtils.getListSize(exercisesInfo.getResQuestionList())+"题,"+(int)result.getTotalScore()+"分)");
                } else {
                    Toast.makeText(ResPreviewActivity.this, "获取习题失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 加载资源预览信息（收藏、点赞、评价）
     */
    private void loadMyComment() {
        // Always queries the first item of the list, not the current one, so previewBean describes
        // dataBeans.get(0); the user id here comes from AppManager.
        DataBean dataBean = dataBeans.get(0);
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppManager.getUser2(context).getUid());
        params.put("sharedId", dataBean.getSharedId());
        params.put("shareType", shareType);
        params.put("resId", dataBean.getUid());
        LogUtil.e(dataBean.getUid()+"---"+ dataBean.getSharedId());
        // No loading view is passed. A parsable answer replaces previewBean and redraws through
        // refreshUi, while a null parse keeps the earlier state.
        PostListenner listener = new PostListenner(context, null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                ResPreviewBean bean = JsonUtils.objectFromJson(result.getResult(), ResPreviewBean.class);
                if (bean != null) {
                    previewBean = bean;
                    refreshUi();
                }
            }
        };
        HttpClient.getMyCommentMsg(context, params, listener);
    }

    private void prepareFileLocation(DataBean dataBean) {
        // For T003 and T004 the first location URL is copied into fileLocation when the list is
        // not empty; the preview info is requested for every type.
        if ("T003".equals(dataBean.getFileType()) || "T004".equals(dataBean.getFileType())) {
            if (!StringUtils.isEmpty(dataBean.getLocationUrl())) {
                dataBean.setFileLocation(dataBean.getLocationUrl().get(0));
            }
        }
        loadMyComment();
    }

    private void hideFlowIfCreator() {
        // Compares the logged-in uid with the item's creator and hides the favorite button on a
        // match. It only ever hides the button; refreshUi sets visibility first, so the next item
        // shows the button again.
        if (currentBean != null && GlobalVariable.getInstance().getUser().getUid().equals(currentBean.getCreator())) {
            flowTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies only when StringUtils.isPad says the device is not a pad; in landscape both the
        // title bar and the previous/next bar are hidden.
        if (!StringUtils.isPad(this)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                findViewById(com.almevel.template.R.id.nav_bar).setVisibility(View.GONE);
                rel.setVisibility(View.GONE);
            } else {

                findViewById(com.almevel.template.R.id.nav_bar).setVisibility(View.VISIBLE);
                // Back in portrait the previous/next bar returns only if one of its buttons is
                // visible, so a single-item list keeps it hidden.
                if (lastTv.getVisibility() == View.VISIBLE || nextTv.getVisibility() == View.VISIBLE || startBtn.getVisibility() == View.VISIBLE) {
                    rel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns true when StringUtils.isOpen accepts the path. Otherwise it reveals the text view,
     * shows a toast and offers a dialog whose confirm button hands the raw path to any app that
     * handles ACTION_VIEW. The caller then places no fragment.
     */
    private boolean canOpenOnline(String path) {
        if (StringUtils.isOpen(path)) {
            return true;
        }
        findViewById(com.almevel.template.R.id.text).setVisibility(View.VISIBLE);
        Toast.makeText(this, "不支持此类型文件在线预览", Toast.LENGTH_SHORT).show();
        DialogUtil.show("提示", "不支持在线预览的类型，是否用外部应用打开？", "确定", "取消", this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(path));
                startActivity(intent);
            }
        }, null);
        return false;
    }

    /**
     * 预览并更新
     * @param dataBean 根据类型 生成对预览对应的fragment
     */
    private void showPreview(DataBean dataBean) {
        // The transaction is committed only in branches that place a fragment; error toasts and
        // the asynchronous exercise load leave it unused.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The exercise branches later overwrite this name title.
        setTitle(dataBean.getName());
        if ("T005".equals(dataBean.getFileType())) { // 图片
            if (StringUtils.isEmpty(dataBean.getLocationUrl())) {
                Toast.makeText(ResPreviewActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
            } else {
                if (canOpenOnline(dataBean.getLocationUrl().get(0))) {
                    currentFragment = new ResPreviewImgPagerFragment(dataBean.getLocationUrl());
                    transaction.replace(com.almevel.template.R.id.content, currentFragment);
                    transaction.commit();
                }
            }
        } else if (!TextUtils.isEmpty(dataBean.getCategory()) && "C007".equals(dataBean.getCategory())) {
            if (exercisesInfo == null) {
                loadExercisePack(dataBean);
            } else {
                // With name "Unit 1" the title becomes 答题详情-Unit 1; with an empty or null name it
                // is just 答题详情.
                setTitle(String.format("答题详情%s",TextUtils.isEmpty(name)?"":"-" + name));
                currentFragment = new ResPreviewExercisesPageFragment(2, exercisesInfo);
                transaction.replace(com.almevel.template.R.id.content, currentFragment);
                transaction.commit();
            }
        } else if ("T002".equals(dataBean.getFileType()) || "T001".equals(dataBean.getFileType())
                || "T007".equals(dataBean.getFileType()) || "T009".equals(dataBean.getFileType())
                || "T010".equals(dataBean.getFileType()) || "T008".equals(dataBean.getFileType())) {
            if (StringUtils.isEmpty(dataBean.getLocationUrl())) {
                Toast.makeText(ResPreviewActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
            } else {
                currentFragment = new ResPreviewHtmlFragment(dataBean.getLocationUrl().get(0), "T010".equals(dataBean.getFileType()));
                transaction.replace(com.almevel.template.R.id.content, currentFragment);
                transaction.commit();
            }
        } else if ("T003".equals(dataBean.getFileType()) || "T004".equals(dataBean.getFileType())) { // 视频
            if (StringUtils.isEmpty(dataBean.getLocationUrl())) {
                Toast.makeText(ResPreviewActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
            } else {
                String path;
                // A downloaded copy under DownLoadService.DOWNLOAD_URL plus the file name wins
                // over streaming. Otherwise the second URL is streamed when exactly two exist,
                // else the first.
                if (!FileUtil.isFileExists(DownLoadService.DOWNLOAD_URL + dataBean.getFileName())) {
                    if (StringUtils.getListSize(dataBean.getLocationUrl()) == 2) {
                        path = dataBean.getLocationUrl().get(1);
                    } else {
                        path = dataBean.getLocationUrl().get(0);
                    }
                    currentFragment = new ResPreviewVideoFragment(path);
                } else {
                    path = DownLoadService.DOWNLOAD_URL + dataBean.getFileName();
                    currentFragment = new ResPreviewVideoFragment(path);
                }
                transaction.replace(com.almevel.template.R.id.content, currentFragment);
                transaction.commit();
            }
        } else {
            // Any other type must pass canOpenOnline, which offers an external app when the type
            // is not supported.
            if (StringUtils.isEmpty(dataBean.getLocationUrl())) {
                Toast.makeText(this, "获取资源失败", Toast.LENGTH_SHORT).show();
            } else {
                if (canOpenOnline(dataBean.getLocationUrl().get(0))) {
                    currentFragment = new ResPreviewHtmlFragment(dataBean.getLocationUrl().get(0));
                    transaction.replace(com.almevel.template.R.id.content, currentFragment);
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Previous shows everywhere except index 0, and next everywhere except the last index. With
     * three items at position 1 both show; at position 2 only previous shows.
     */
    private void updateNavButtons() {
        if (position != 0) {
            lastTv.setVisibility(View.VISIBLE);
        } else {
            lastTv.setVisibility(View.GONE);
        }

        if (position < dataBeans.size() - 1) {
            // The next label changes to view-exercises when the following item has category C007.
            if("C007".equals(dataBeans.get(position + 1).getCategory())){
                nextTv.setText("查看习题");
            }else {
                nextTv.setText("下一个资源");
            }
            nextTv.setVisibility(View.VISIBLE);
        } else {
            nextTv.setVisibility(View.GONE);
        }

    }

    /**
     * 更新下载状态
     */
    private void updateDownloadState() {
        // T010 items get no download button, and fileInfo is cleared. An empty uid hides the whole
        // action bar and returns before fileInfo is touched.
        if (!currentBean.getFileType().equals("T010")) {
            downloadTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(currentBean.getUid())) {
                selectAction_layout.setVisibility(View.GONE);
                return;
            } else {
                // The stored record is found by uid. If none exists, a new one is built with the
                // subject name and content of the global ResourceId, or empty strings when there
                // is none.
                fileInfo = DownLoadUtil.findSQLFileInfo(currentBean.getUid());
                if (fileInfo == null) {
                    String subject="", teachkjData="";
                    ResourceId resId=GlobalVariable.getInstance().getResourceId();
                    if(resId!=null){
                        subject=resId.getSubjectName();
                        teachkjData=resId.getContent();
                    }
                    fileInfo = DownLoadUtil.setNewFileInfo(context, currentBean,
                            subject, teachkjData);
                }
            }
        } else {
            downloadTv.setVisibility(View.GONE);
            fileInfo = null;
        }
        Resources resources = context.getResources();
        if (fileInfo != null) {
            downloadTv.setVisibility(View.VISIBLE);
            // Labels follow the same state codes onDownloadClicked acts on: 1 shows pause, and 2
            // shows continue. Code 3 shows view when the file is on disk and download otherwise.
            // Codes 4 and 5 show download.
            switch (fileInfo.getFinishedCode()) {
                case 1:
                    showPauseDownload(resources);
                    break;
                case 2:
                    showContinueDownload(resources);
                    break;
                case 3:
                    if(FileUtil.isFileExists(DownLoadService.DOWNLOAD_URL + fileInfo.getRealName()))
                        downloadTv.setText("查看");
                    else downloadTv.setText("下载");
                    break;
                case 4:
                    downloadTv.setText("下载");
                    break;
                case 5:
                    downloadTv.setText("下载");
                    break;
            }
        } else {
            downloadTv.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the static DownLoadUtil.downloadListener, so only the latest call's callbacks
     * update this screen's button. Completion shows view, an error shows download with a toast,
     * and a pause shows continue.
     */
    private void handleDownload(final FileInfo file, String state, final int setState) {
        final Resources resources = context.getResources();
        DownLoadUtil.downloadListener = new DownListener.DownloadListener() {
            @Override
            public void completed() {
                downloadTv.setText("查看");
            }

            @Override
            public void error() {
                downloadTv.setText("下载");
                ToastUtils.makeText("下载失败", ResPreviewActivity.this);
            }

            @Override
            public void paused() {
                showContinueDownload(resources);
            }
        };
        // A start goes through WifiUtil, and only a confirmed promptUser starts the download and
        // switches the button to pause; a stop uses the resource id and shows continue at once.
        if (state.equals("START_CODE")) {
            // 开始下载
            new WifiUtil(context, "下载") {
                @Override
                public void promptUser(boolean isCommit) {
                    if (isCommit) {
                        DownLoadUtil.startDown(context, file);
                        showPauseDownload(resources);
                    }
                }
            };
        } else {
            // 停止下载
            DownLoadUtil.stopDown(context, file.getResId());
            showContinueDownload(resources);
        }
    }

    private void addFavorite() {
        // Items without a sharedId cannot be favorited and get a top message instead.
        if (TextUtils.isEmpty(currentBean.getSharedId())) {
            TabToast.showTopMsg(this, "无权限收藏此资源");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userId", GlobalVariable.getInstance().getUser().getUid());
            params.put("resourceId", currentBean.getUid());
            PostListenner listener = new PostListenner(context, Loading.show(null, context, "收藏中...")) {
                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);

                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                    if (previewBean == null) return;
                    previewBean.setFavorites("1");
                    // Stores the new favorite id from the result map so cancelFavorite can send it
                    // later.
                    previewBean.setFaId(JsonUtils.mapFromJson(result.getResult()).get("faId"));
                    updateActionButton(flowTv, previewBean);
                }
            };
            HttpClient.addFavorites(context, params, listener);
        }
    }

    private void cancelFavorite() {
        // 取消收藏
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        // Sends the faId kept in previewBean, so preview info must have been loaded or set by
        // addFavorite before this runs.
        params.put("faId", previewBean.getFaId());
        PostListenner listener = new PostListenner(context, Loading.show(null, context, "取消收藏中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                // Resets the flag to "0", which updateActionButton draws as the add state.
                previewBean.setFavorites("0");
                updateActionButton(flowTv, previewBean);
            }
        };
        HttpClient.deleteFaveriteResource(context, params, listener);
    }

    /**
     * 赞
     */
    private void praiseResource(final String like, final boolean isPresssed) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("sharedId", currentBean.getSharedId());
        params.put("resId", currentBean.getUid());
        params.put("shareType", shareType);
        params.put("like", like);
        PostListenner listener = new PostListenner(context, Loading.show(null, context, isPresssed ? "点赞中..." : "取消点赞中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                previewBean.setLikeTime(Integer.parseInt(like));
                updateActionButton(zanTv, previewBean);
                Toast.makeText(context, isPresssed ? "点赞成功" : "取消点赞成功", Toast.LENGTH_SHORT).show();
            }
        };
        HttpClient.praiseSharedFile(context, params, listener);
    }

    public void openFile(FileInfo fileInfo) {
        // Uses the same path, DownLoadService.DOWNLOAD_URL plus the real name, that
        // onDownloadClicked checks before calling this.
        FileUtil.openFile((Activity) context, DownLoadService.DOWNLOAD_URL + fileInfo.getRealName());
    }

    private void showPauseDownload(Resources resources) {
        // Pause label and icon, matching state code 1 in updateDownloadState and shown right after
        // a confirmed start in handleDownload.
        downloadTv.setText("暂停");
        Drawable d = resources.getDrawable(com.almevel.mumuclass.lib_common.R.drawable.icon_download_pause);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        downloadTv.setCompoundDrawables(null, d, null, null);
    }

}
