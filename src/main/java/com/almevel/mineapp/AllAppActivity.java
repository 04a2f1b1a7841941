/*
 * Shows two grids of apps, one with every available app and one with the user's own apps, and lets
 * the user launch an app by tapping it or edit their own list. The title-bar button toggles the
 * shared editMode flag, which blocks launches and is pushed into both adapters. While editing, add
 * and remove requests arrive as OperateEvent on the EventBus and change only mineAppList. Pressing
 * "完成" sends mineAppList to the server and, on success, copies it into AppLauncher's shared list.
 * Cancel or back instead reloads mineAppList from that shared list, discarding the edits.
 */
package com.almevel.mineapp;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ApplicationsBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UserMobileApplicationVO;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.template.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * 应用管理界面
 */
@Route(path = ARouterPath.PATH_MUMU_APP)
public class AllAppActivity extends BaseViewActivity {

    private EbagGridView allAppGridView, mineAppGridView;

    /**
     * Filled only by loadApplications on success: AppLauncher's default apps first, then server
     * apps whose name is not already present.
     */
    private List<ApplicationsBean> allAppList = new ArrayList<>();

    /**
     * Working copy of AppLauncher's shared app list; edits land here and reach the shared list
     * only after a successful save.
     */
    private List<ApplicationsBean> mineAppList = new ArrayList<>();

    private AppGridAdapter allAppAdapter;
    private AppGridAdapter mineAppAdapter;

    private TextView manageTextView, leftCancelTextView;
    private ImageButton backButton;

    /**
     * False at start; true while editing, when grid taps do not launch apps and the adapters show
     * their editable state.
     */
    private boolean editMode;

    private void setupGridViews() {
        allAppAdapter = new AppGridAdapter(AllAppActivity.this, allAppList, 1);
        mineAppAdapter = new AppGridAdapter(AllAppActivity.this, mineAppList, 2);

        allAppGridView = (EbagGridView) findView(R.id.all_app_gridview);
        mineAppGridView = (EbagGridView) findView(R.id.mine_app_gridview);
        mineAppGridView.setAdapter(mineAppAdapter);
        allAppGridView.setAdapter(allAppAdapter);
        //点击启动app

        allAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list object the adapter was built on, so it
                // matches the tapped cell.
                ApplicationsBean bean = allAppList.get(position);
                if (!editMode) {
                    AppLauncher.launch(bean, AllAppActivity.this);
                }
            }
        });

        mineAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationsBean bean = mineAppList.get(position);
                if (!editMode) {
                    AppLauncher.launch(bean, AllAppActivity.this);
                }
            }
        });

    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        setTitle("应用管理");
        setBack(true);

        manageTextView = (TextView) findView(R.id.textbtn);
        manageTextView.setText("管理");
        manageTextView.setVisibility(View.VISIBLE);

        backButton = (ImageButton) findView(R.id.menu_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the title-bar back arrow through the same logic as the hardware back key.
                handleBack();
            }
        });

        leftCancelTextView = (TextView) findView(R.id.left_cancel_tv);
        leftCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode without saving; the list is restored from AppLauncher.
                exitEditMode();
            }
        });

        manageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode through this button commits the edits, unlike the cancel
                // button, which discards them.
                editMode = !editMode;//标记编辑模式
                if (editMode) {
                    manageTextView.setText("完成");
                    leftCancelTextView.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                } else {
                    manageTextView.setText("管理");
                    leftCancelTextView.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    //保存网络
                    saveMineApps();
                }
                // Runs after either branch so both adapters always match the new editMode value.
                allAppAdapter.setEditable(editMode);
                mineAppAdapter.setEditable(editMode);
            }
        });

    }

    /**
     * 保存我的应用
     */
    private void saveMineApps() {
        List<UserMobileApplicationVO> applicationVOList = new ArrayList<>();
        for (ApplicationsBean mapp : mineAppList) {
            UserMobileApplicationVO uapp = new UserMobileApplicationVO(mapp.getName());
            // An id of 0 is treated as having no id, so appId is left unset on the request object.
            if (mapp.getId() != 0)
                uapp.setAppId(mapp.getId() + "");
            uapp.setLogo(mapp.getLogo());
            uapp.setAppType(mapp.getType() + "");
            uapp.setPackageName(mapp.getPackageName());
            uapp.setUrl(mapp.getUrl());
            applicationVOList.add(uapp);
        }
        // An empty list is never sent; operateEvent refuses to remove the last app, so this
        // normally has at least one entry.
        if (applicationVOList.size() >= 1) {
            String jsonApp = JsonUtils.jsonFromObject(applicationVOList);
            Map<String, String> map = new TreeMap<>();
            // TreeMap keeps the request parameters sorted by key.
            map.put("userId", GlobalVariable.getInstance().getUser().getUid());
            map.put("jsonApplication", jsonApp);
            //保存到服务器
            HttpClient.saveMineApp(this, map, new PostListenner(this) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    LogUtil.d("保存成功");
                    //重新加载我的应用
                    AppLauncher.getInstance().getApps().clear();
                    AppLauncher.getInstance().getApps().addAll(mineAppList);
                    allAppAdapter.setEditable(editMode);
                    mineAppAdapter.setEditable(editMode);
                }
            });

        }
    }

    /**
     * 结束编辑是的状态控制
     */
    private void exitEditMode() {
        // Only reached while editMode is true (handleBack checks it; the cancel button is shown on
        // entering edit mode), so the toggle ends at false.
        editMode = !editMode;
        //恢复数据到编辑前的状态
        mineAppList.clear();
        // Discards unsaved edits by copying back the last saved list, e.g. saved [A,B] with edited
        // [A] returns to [A,B].
        mineAppList.addAll(AppLauncher.getInstance().getApps());
        //如果退出编辑模式，则还原应用列表和点击事件
        allAppAdapter.setEditable(editMode);
        mineAppAdapter.setEditable(editMode);

        leftCancelTextView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        manageTextView.setText("管理");
    }

    /**
     * 编辑下的返回处理
     */
    private void handleBack() {
        if (editMode) {
            exitEditMode();
        } else {
            // Calls the superclass directly, because calling this class's onBackPressed would come
            // back to handleBack and recurse.
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();//替换返回
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app);
        // The title bar is set up first; the adapters created later hold mineAppList by reference,
        // so filling it before or after does not matter.
        setupTitleBar();
        //初始化应用数据
        mineAppList.addAll(AppLauncher.getInstance().getApps());
        //初始化界面
        setupGridViews();
        //加载应用数据
        loadApplications();
        // Registered last, so events never reach a null adapter; must be balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void operateEvent(OperateEvent event) {
        ApplicationsBean bean = event.getBean();
        // Apps are matched by name only; the size check keeps at least one app, so with [A] a
        // remove of A shows a toast and changes nothing.
        if (event.getType() == 2) {//移除
            if (mineAppList.size() < 2) {
                TabToast.showTopMsg(this, "最少留一个应用");
                return;
            }
            for (ApplicationsBean app : mineAppList) {
                if (bean.getName().equals(app.getName())) {
                    // The break is needed: removing inside a for-each and then continuing to
                    // iterate would throw ConcurrentModificationException.
                    mineAppList.remove(app);
                    break;
                }
            }
        } else if (event.getType() == 1) {//添加
            // An add is skipped when an app with the same name is already present, e.g. adding B
            // to [A,B] leaves [A,B].
            boolean canReplace = false;
            for (ApplicationsBean app : mineAppList) {
                if (bean.getName().equals(app.getName())) {
                    canReplace = true;
                    break;
                }
            }
            if (!canReplace) {
                mineAppList.add(bean);
            }
        }
        // Only the own-apps grid changes here, so only its adapter is refreshed.
        mineAppAdapter.notifyDataSetChanged();
    }

    /**
     * 加载应用
     */
    private void loadApplications() {
        final Map<String, String> map = new TreeMap<>();
        map.put("uid", GlobalVariable.getInstance().getUser().getUid());
        map.put("mobileType", "1");

        HttpClient.getApplications(this, map, new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);

                // The response result is parsed into beans before being merged with the defaults.
                List<ApplicationsBean> apps = JsonUtils.listFromJson(responseResult.getResult(), ApplicationsBean.class);

                //网络应用先加载默认应用,过滤重复的应用
                allAppList.addAll(AppLauncher.getInstance().getDefaultApps());
                // Compares each server app against the growing allAppList, so repeats within the
                // server list are dropped too; defaults [A,B] with server [B,C,C] gives [A,B,C].
                for (ApplicationsBean appsBean : apps) {
                    boolean canReplace = false;
                    for (ApplicationsBean listedApp : allAppList) {
                        if (listedApp.getName().equals(appsBean.getName())) {
                            canReplace = true;
                            break;
                        }
                    }
                    if (!canReplace)
                        allAppList.add(appsBean);
                }
                // The adapter is notified after the merge so the grid redraws with the combined
                // list.
                allAppAdapter.notifyDataSetChanged();
            }
        });

    }


}
