/*
 * Hosts a five-tab resource browser and runs batch actions (share, move, delete, a "more" menu) on
 * the resources selected in the first tab. The tabs are built only when the directory picker
 * reports its first selection. That directory is kept in the static currentResource and mirrored
 * into GlobalVariable, and onDestroy clears both. A successful picker result reloads the visible
 * tab and leaves edit mode, while any other result goes to the first fragment. Several click
 * branches cast fragments.get(0) to ResMineFragment, so they rely on setupFragments having already
 * run.
 */
package com.almevel.mumu.res;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu.res.fragment.BaseFragment;
import com.almevel.mumu.res.fragment.ResMineFragment;
import com.almevel.mumu.res.fragment.ResOfficialFragment;
import com.almevel.mumu.res.fragment.ResRegionFragment;
import com.almevel.mumu.res.fragment.ResSchoolBookFragment;
import com.almevel.mumu.res.fragment.ResShareFragment;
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
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.ScreenSizeUtil;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.almevel.mumuclass.lib_common.view.PublicMenuDialog;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.almevel.mumuclass.lib_common.view.ShareDialog;
import com.umeng.socialize.UMShareAPI;
import com.zhaojin.myviews.Loading;
import com.zhaojin.myviews.MyFragmentLayout_line;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OldResActivity extends BaseViewActivity implements View.OnClickListener {
    TextView allSelectText;

    TextView cancelText;

    Button selectCountButton;

    RelativeLayout selectCountLayout;

    TextView shareText;

    TextView moveText;

    TextView deleteText;

    TextView moreText;

    LinearLayout selectActionLayout;

    ErrorView errorView;

    /**
     * Selected resources keyed by string, read by the share, move, delete and "more" actions;
     * share, move and delete return early when it is null.
     */
    Map<String, DataBean> selectedBeans;

    MyFragmentLayout_line fragmentLayout;

    SelectBookAndDirView dirView;

    public List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Static, so other classes can read the directory chosen last; onDestroy resets it to null.
     */
    public static ResourceId currentResource;

    /**
     * Indexed by tab position in the tab-change listener, so its order must match the order in
     * which setupFragments adds the fragments.
     */
    String[] titles = new String[] { "我的资源", "官网资源", "共享资源", "校本资源", "区域资源" };
    /**
     * Makes setupFragments run on the first directory selection only; later selections just update
     * currentResource and GlobalVariable.
     */
    private boolean fragmentsLoaded = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share SDK first, whatever the request code, so its share
        // callbacks are delivered before the branch below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // On a successful picker result, dirView takes the new directory, the visible tab reloads
        // it, the first tab leaves edit mode and the selection bar returns to idle.
        if (requestCode == SelectBookAndDirView.REQUESTCODE && resultCode == RESULT_OK) {
            dirView.onActivityResult(requestCode, data);
            ((BaseFragment) fragments.get(fragmentLayout.getCurrentPosition())).reloadCurrentDir();
            ((ResMineFragment) fragments.get(0)).setAdapterEditable(false);
            resetSelection();
        } else {
            // The size check covers results that arrive before any directory was picked, when the
            // fragment list is still empty.
            if (fragments.size() > 0) {
                fragments.get(0).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.allSelectTv) {
            // The label text is the only select-all state: its current text decides whether the
            // first tab enters or leaves edit mode, and it is then flipped to the other label.
            if (allSelectText.getText().toString().equals("全选")) {
                allSelectText.setText("取消全选");
                ((ResMineFragment) fragments.get(0)).setAdapterEditable(true);
            } else {
                allSelectText.setText("全选");
                ((ResMineFragment) fragments.get(0)).setAdapterEditable(false);
            }
        } else if (id == R.id.cancelTv) {
            ((ResMineFragment) fragments.get(0)).setAdapterEditable(false);
            resetSelection();
        } else if (id == R.id.shareTv) {
            shareResources();
        } else if (id == R.id.moveTv) {
            moveResources();
        } else if (id == R.id.deleteTv) {
            deleteResources();
        } else if (id == R.id.moreTv) {
            showMoreMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_res);
        initViews();
        setTitle("课程资源");
        setBack(true);
        // Stays visible until onSelectDir hides it, i.e. until a directory has been chosen.
        errorView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.clear();
        // Clearing the static and pushing null into GlobalVariable keeps a later screen from
        // reading this screen's directory.
        currentResource = null;
        GlobalVariable.getInstance().setResourceId(currentResource);
    }

    private void initViews() {
        fragmentLayout = findView(R.id.myFragmentLayouts);
        dirView = (SelectBookAndDirView) findViewById(R.id.new_res_dir_view);
        dirView.init();
        dirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId id) {
                errorView.setVisibility(View.GONE);
                // The directory is stored before setupFragments runs because every fragment is
                // constructed from currentResource.getDirId().
                currentResource = id;
                GlobalVariable.getInstance().setResourceId(id);
                if (!fragmentsLoaded) {
                    setupFragments();
                    fragmentsLoaded = true;
                }
            }
        });

        errorView = findView(R.id.res_error_view);
        allSelectText = findView(R.id.allSelectTv);
        cancelText = findView(R.id.cancelTv);
        selectCountButton = findView(R.id.selectCountTv);
        selectCountLayout = findView(R.id.selectCount_layout);
        shareText = findView(R.id.shareTv);
        moveText = findView(R.id.moveTv);
        deleteText = findView(R.id.deleteTv);
        moreText = findView(R.id.moreTv);
        selectActionLayout = findView(R.id.selectAction_layout);

        allSelectText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        moveText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        moreText.setOnClickListener(this);
    }

    private void setupFragments() {
        // Clearing first keeps the list at exactly five entries, in the same order as titles.
        fragments.clear();
        final int mainColor = getResources().getColor(R.color.maincolor);
        final int grayColor = getResources().getColor(R.color.text_gray2);
        // Every tab starts from the same directory id; index 0 must stay ResMineFragment because
        // other methods cast fragments.get(0) to that type.
        fragments.add(new ResMineFragment(currentResource.getDirId()));
        fragments.add(new ResOfficialFragment(currentResource.getDirId()));
        fragments.add(new ResShareFragment(currentResource.getDirId()));
        fragments.add(new ResSchoolBookFragment(currentResource.getDirId()));
        fragments.add(new ResRegionFragment(currentResource.getDirId()));

        fragmentLayout.setScorllToNext(false);
        fragmentLayout.setScorll(false);
        fragmentLayout.setWhereTab(0);
        fragmentLayout.setTabHeight(7, getResources().getColor(R.color.maincolor), false, Gravity.TOP);
        fragmentLayout.setOnChangeFragmentListener(new MyFragmentLayout_line.ChangeFragmentListener() {
            @Override
            public void change(int lastPosition, int position, View lastView, View tabView) {
                // 修改最后一次的contentView文字颜色
                ((TextView) lastView.findViewById(R.id.tab_text)).setTextColor(grayColor);
                // 修改选中tab的文字颜色
                ((TextView) tabView.findViewById(R.id.tab_text)).setTextColor(mainColor);

                ((BaseFragment) fragments.get(position)).onDirChanged();
                // The screen title follows the selected tab by using the same index into titles.
                setTitle(titles[position]);
            }
        });
        fragmentLayout.setAdapter(fragments, R.layout.tablayout_tea_res, 261);
        // A limit of 4 covers the other four tabs, so all five can stay loaded while the user
        // switches between them.
        fragmentLayout.setOffscreenPageLimit(4);
    }

    // 分享选中的资源
    private void shareResources() {
        // If any selected resource is a favorite, the method shows a toast and shares nothing. If
        // exactly one resource is selected and its file type is T010, a two-item menu is shown;
        // otherwise the share dialog opens. For example, two non-favorite items finish the loop
        // and reach showShareDialog.
        if (selectedBeans != null) {
            for (final DataBean bean : selectedBeans.values()) {
                if ("1".equals(bean.getIsFavorite())) {
                    ToastUtils.makeText(OldResActivity.this, "收藏的资源无法分享", Toast.LENGTH_LONG);
                    return;
                }
                if (selectedBeans.size() == 1 && "T010".equals(bean.getFileType())) {
                    final String appName = PropertiesUtil.appName;
                    new PublicMenuDialog(context, "分享到" + appName, "分享到第三方应用平台") {
                        @Override
                        public void textClick(int num) {
                            if (num == 0) {
                                showShareDialog();
                            } else {
                                // Shares the first entry of the location URL list. Only this
                                // third-party path also leaves edit mode and resets the selection.
                                String fileUrl = bean.getLocationUrl().get(0);
                                ShareDialog.show1(OldResActivity.this.context, bean.getName(),
                                        "这是我在" + appName + "上制作的微课,大家快来学习吧!", "",
                                        fileUrl, R.drawable.icon_share_img, bean.getUid());
                                ((ResMineFragment) fragments.get(0)).setAdapterEditable(false);
                                resetSelection();
                            }
                        }
                    }.show();
                    return;
                }

            }
            showShareDialog();
        }
    }

    // 显示二次分享dialog
    public void showShareDialog() {
        // Copies the map values into a list because ShareResDialog takes a List.
        List<DataBean> resBeans = new ArrayList<>();
        resBeans.addAll(selectedBeans.values());
        ShareResDialog dialog = new ShareResDialog(OldResActivity.this, "分享到：", resBeans);
        dialog.show();
    }

    // 移动资源
    public void moveResources() {

        // With nothing selected there is nothing to move. Otherwise the selection and the current
        // directory go to ResMoveLocationActivity as extras.
        if (selectedBeans == null || selectedBeans.size() == 0) {
            return;
        }
        ArrayList<DataBean> list = new ArrayList<>();
        list.addAll(selectedBeans.values());
        Intent it = new Intent(context, ResMoveLocationActivity.class);
        it.putExtra("beans", list);
        it.putExtra("resourceId", currentResource);
        context.startActivity(it);
    }

    // 删除资源
    public void deleteResources() {
        if (selectedBeans == null) {
            return;
        }
        DialogUtil.show("提醒", "确认删除选中的文件？", "删除", "取消", (Activity) context,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins the uids with commas and trims the trailing one: uids a and b give
                        // "a,b," and then "a,b". An empty selection sends "".
                        StringBuilder stringBuilder = new StringBuilder();
                        for (DataBean bean : selectedBeans.values()) {
                            stringBuilder.append(bean.getUid()).append(",");
                        }
                        if (stringBuilder.length() != 0) {
                            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                        }
                        Map<String, String> params = new SortTreeMap<>();
                        params.put("resId", stringBuilder.toString());
                        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
                        PostListenner listenner = new PostListenner(context,
                                Loading.show(null, context, "正在删除")) {
                            @Override
                            protected void code2000(ResponseResult responseResult) {
                                super.code2000(responseResult);
                                Toast.makeText(OldResActivity.this.context, "删除成功", Toast.LENGTH_SHORT).show();
                                // On success an UploadResInfo with id -1 is posted on the default
                                // EventBus; no list is reloaded here directly.
                                UploadResInfo uploadResInfo = new UploadResInfo();
                                uploadResInfo.setId(-1L);
                                EventBus.getDefault().post(uploadResInfo);
                            }
                        };
                        HttpClient.deleteResource(context, params, listenner);
                    }
                }, null);
    }

    private void showMoreMenu() {
        // Builds the menu from whichever bean the map iterates first, anchored bottom-right and
        // raised by the bottom bar height plus the title height.
        ResMoreMenuPopup popup = new ResMoreMenuPopup(this, selectedBeans.values().iterator().next());
        popup.showAtLocation(fragmentLayout.getViewPager(), Gravity.BOTTOM | Gravity.RIGHT, 0,
                ScreenSizeUtil.getBottomStatusHeight(this)
                        + getResources().getDimensionPixelSize(R.dimen.title_height));
    }

    public void resetSelection() {
        // Returns the action bar to idle: select-all label, a zero count, "more" disabled and both
        // selection bars hidden.
        allSelectText.setText("全选");
        selectCountButton.setText("已选择0个文件");
        moreText.setEnabled(false);
        selectCountLayout.setVisibility(View.GONE);
        selectActionLayout.setVisibility(View.GONE);
    }
}
