/*
 * Lists question packs page by page for one of several list modes, chosen by the "type" extra, and
 * keeps the list in step with actions done on those packs elsewhere. Filter widgets and the
 * selection held in SelectionManager fill the query fields, and loadPacks sends them with pageNum
 * to HttpClient.queryPack, whose response replaces or extends dataList for the adapter. EventBus
 * handlers open the item popup or dialogs, count searches, and remove or update packs after
 * delete, share or favourite results. The static fromType and packType, SelectionManager's loaded
 * flag and ExerciseCache are shared with other screens. onCreate must read the extras before
 * initViews, and onResume sets filterSelected before it triggers the first load.
 */
package com.almevel.mumu.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.template.R;
import com.almevel.mumu.question.adapter.QuestionGroupAdapter;
import com.almevel.mumu.question.event.QuestionGroupItem;
import com.almevel.mumu.question.event.QuestionGroupParams;
import com.almevel.mumu.question.event.TextPayload;
import com.almevel.mumu.question.card.QuestionCardDetailActivity;
import com.almevel.mumu.question.logic.QuestionActionHelper;
import com.almevel.mumu.question.logic.QuestionFilterRepository;
import com.almevel.mumu.question.logic.QuestionFilterSelected;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumu.question.view.ExerciseGroupScopePop;
import com.almevel.mumu.question.view.ExerciseGroupTypePop;
import com.almevel.mumu.question.view.ExercisePeriodPop;
import com.almevel.mumu.question.view.GroupOperateDialog;
import com.almevel.mumu.question.view.GroupBottomPopup;
import com.almevel.mumu_view.data.ExerciseCache;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.event.QuestionActionMsg;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Opened through an ARouter path; the extras "type", "from_type", "isCreate" and "groupType"
 * choose the list mode, back-button saving and a preset pack type.
 */
@Route(path = ARouterPath.PATH_MUMU_QUESTION_GROUP)
public class QuestionGroupActivity extends BaseViewActivity {
    // 题组来源
    public static int fromType = 0;
    // 题组类型
    public static String packType = "";
    // 传入的题组类别
    public static int groupType = 0;
    // 学段学科过滤
    private ExercisePeriodPop periodPop;
    // 题组类型过滤
    private ExerciseGroupTypePop typePop;
    // 范围过滤
    private ExerciseGroupScopePop scopePop;
    // 全部筛选组件
    private TextView selectTextView;
    // 学段学科显示
    private TextView periodTextView;
    private PullToRefreshListView listView;
    private QuestionGroupAdapter adapter;
    /**
     * The adapter is given this same list, which is only changed in place by clear, addAll and
     * remove and is never reassigned, so notifyDataSetChanged is enough to show changes.
     */
    private List<QuestionGroupBean.DataListBean> dataList = new ArrayList<>();
    /**
     * Taken from the "type" extra: 81, 82 and 83 make loadPacks send queryType "myCreate",
     * "myFavorite" and "myShared", while 84 shows the lesson text and the scope filter instead of
     * the period filter.
     */
    private int listType = 81;
    //列表分页
    private int pageNum = 1;
    // 条件参数
    private String subjectId = "";
    private String phaseCode = "";
    private String appliedGrade = "";
    private String year = "";
    private String scope = "";
    // 查询类型
    private String queryType = "public";

    /**
     * Set in onResume from SelectionManager before resetAndReload runs, and read for the sort
     * value on every request.
     */
    private QuestionFilterSelected filterSelected;

    // 底部弹框数据
    private QuestionGroupBean.DataListBean selectedBean;
    /**
     * Both are kept only so that dismissPopups can close them; a new instance is made for each
     * event.
     */
    private GroupOperateDialog operationDialog;
    private GroupBottomPopup actionPopup;

    // 是否为创建模式进入
    private boolean createMode;

    /**
     * Only the back image is shown. Like onBackPressed, it saves the question basket before
     * finishing unless fromType is 1, while the hidden cancel text finishes without saving.
     */
    private void initTitleBar(){
        TextView leftText = (TextView) findView(R.id.left_cancel_tv);
        ImageButton leftImg = (ImageButton) findView(R.id.menu_back);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != fromType) {
                    QuestionActionHelper.saveBasket(Utils.getContext());
                }
                finish();
            }
        });

        // This must run before initViews, which compares fromType with 2448 to preset the pack
        // type filter.
        fromType = getIntent().getIntExtra("from_type", 0);
        leftImg.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.GONE);
    }

    private void removePackById(String packageId) {
        for (QuestionGroupBean.DataListBean item : dataList) {
            // The loop breaks right after the removal because carrying on with the for-each
            // iterator after a list removal would normally throw ConcurrentModificationException;
            // only the first pack with the id goes.
            if (item.getPackId().equals(packageId)) {
                dataList.remove(item);
                break;
            }
        }
        // When the last shown pack is removed, paging restarts at page 1, but resetAndReload only
        // requests it if SelectionManager's loaded flag is set.
        if (dataList.size() == 0) {
            resetAndReload();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the request from the user and school ids, the filter fields and pageNum; isShow only
     * decides whether a loading dialog is made and passed to the listener.
     */
    private void loadPacks(boolean isShow) {
        Loading loading = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", GlobalVariable.getInstance().getUser().getUid());
        paramMap.put("schoolId", GlobalVariable.getInstance().getUser().getTeacherInfo().getSchoolId());
        // For modes 81 to 83 this overwrites any queryType, so a value from the scope filter
        // reaches the server only in the other modes.
        if (listType == 81) {
            queryType = "myCreate";
        } else if (listType == 82) {
            queryType = "myFavorite";
        } else if (listType == 83) {
            queryType = "myShared";
        }
        paramMap.put("queryType", queryType);
        paramMap.put("subjectId", subjectId);
        paramMap.put("phaseCode", phaseCode);
        paramMap.put("packType", packType);
        paramMap.put("appliedGrade", appliedGrade);
        paramMap.put("year", year);
        paramMap.put("scope", scope);
        // 排序规则
        paramMap.put("sortType", filterSelected.getSort());
        paramMap.put("pageNum", pageNum + "");
        // Copied because the pull-up handler puts pageNum back right after this call returns, long
        // before the response arrives.
        final int requestedPage = pageNum;
        if (isShow) {
            loading = Loading.show(null, this, "加载中");
        }
        HttpClient.queryPack(this, paramMap, new PostJsonListenner(this, loading) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                QuestionGroupBean groupBean = JsonUtils.objectFromJson(result.getResult(), QuestionGroupBean.class);
                if (groupBean != null) {
                    // Page 1 replaces the list, and any later page is appended to it.
                    if (requestedPage == 1) {
                        dataList.clear();
                    }
                    // An empty later page only shows a toast. pageNum advances only when the
                    // requested page brings packs.
                    if (requestedPage != 1 && (StringUtils.isEmpty(groupBean.getDataList()))) {
                        ToastUtils.makeText("没有更多数据了", QuestionGroupActivity.this);
                    } else if (!StringUtils.isEmpty(groupBean.getDataList())) {
                        // For example, at pageNum 3 a pull-up requests page 4: packs make pageNum
                        // 4, while an empty page leaves it at 3, so the next pull asks for page 4
                        // again.
                        pageNum = requestedPage;
                    }
                    dataList.addAll(groupBean.getDataList());
                    // In create mode, the first loaded pack whose id equals the cache's current
                    // key is added to ExerciseCache and fromType becomes 2448. From then on, back
                    // navigation saves the basket and onDestroy calls reset(true).
                    String backupId = ExerciseCache.getInstance().getCurrentKey();
                    if (!TextUtils.isEmpty(backupId) && createMode) {
                        for(int i=0;i<dataList.size();i++) {
                            QuestionGroupBean.DataListBean item = dataList.get(i);
                            if (backupId.equals(item.getPackId())) {
                                ExerciseCache.getInstance().addGroup(item);
                                fromType = 2448;
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Ends the pull indicator from onFinish rather than from the data block, so it
                // also ends when groupBean is null.
                listView.onRefreshComplete();
            }
        });

    }

    /**
     * Called on every resume, so a popup or dialog left open while another screen was in front is
     * closed before the list reloads.
     */
    private void dismissPopups() {
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
        if (operationDialog != null && operationDialog.isShowing()) {
            operationDialog.dismiss();
        }
    }

    /**
     * The views are looked up before the pack type preset and the listener binding, because both
     * use them; the adapter needs listView to be set up already.
     */
    private void initViews() {
        // 获取视图控件
        scopePop = (ExerciseGroupScopePop) findView(R.id.question_group_scope_pop);
        periodPop = (ExercisePeriodPop) findView(R.id.question_group_period_pop);
        periodPop.setPackage(true);
        typePop = (ExerciseGroupTypePop) findView(R.id.question_group_type_pop);
        // With fromType 2448, a groupType of 1 selects type entry 2 with packType "1"; any other
        // groupType selects entry 1 with packType "0".
        if (fromType == 2448) {
            if (groupType == 1) {
                typePop.setType(2);
                packType = "1";
            } else {
                typePop.setType(1);
                packType = "0";
            }
        }
        selectTextView = (TextView) findView(R.id.question_group_select_tv);
        periodTextView = (TextView) findView(R.id.question_group_period_tv);
        listView = (PullToRefreshListView) findView(R.id.question_group_listview);
        // 缺省refresh控件
        View emptyView = View.inflate(this, R.layout.layout_empty_view, null);
        listView.setEmptyView(emptyView);
        // 设置可以上下拉
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadPacks(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum is raised only for this call: loadPacks copies it into requestedPage and
                // the response decides whether it stays. Setting the loaded flag lets the next
                // resetAndReload reload.
                pageNum++;
                SelectionManager.getInstance().setLoaded(true);
                loadPacks(false);
                pageNum--;
            }
        });

        // 题组选题时显示授课的学段学科，缺省为小学语文
        if (listType == 84) {
            TeaGiveLessons lesson = null;
            if (!StringUtils.isEmpty(GlobalVariable.getInstance().getTeaGiveLessonsList())
                    && GlobalVariable.getInstance().getTeaGiveLessonsList().get(0) != null) {
                lesson = GlobalVariable.getInstance().getTeaGiveLessonsList().get(0);
            } else {
                lesson = new TeaGiveLessons();
                lesson.setStudyPhaseName("小学");
                lesson.setStudyPhase("SP001");
                lesson.setSubjectName("语文");
                lesson.setSubjectId("1");
            }
            SelectionManager.getInstance().setLesson(lesson);
            periodTextView.setText(String.format("%s%s", lesson.getStudyPhaseName(), lesson.getSubjectName()));
            periodTextView.setVisibility(View.VISIBLE);
            periodPop.setVisibility(View.GONE);
            scopePop.setVisibility(View.VISIBLE);
        } else {
            periodTextView.setVisibility(View.GONE);
            periodPop.setVisibility(View.VISIBLE);
            scopePop.setVisibility(View.GONE);
        }

        applyMargins();

        initAdapter();

        bindListeners();
    }

    private void initAdapter() {
        adapter = new QuestionGroupAdapter(this, dataList, listType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the pull-to-refresh header row, so tapping the first pack gives
                // position 1 and dataList index 0.
                QuestionGroupBean.DataListBean packBean = dataList.get(position - 1);
                // Packs with packType "1" always open QuestionCardDetailActivity with the mode.
                // Other packs open QuesiotnGroupDetailActivity without a "type" extra in mode 84,
                // and QuestionGroupDetailListActivity otherwise.
                if (listType == 84) {
                    if ("1".equals(packBean.getPackType())) {
                        Intent intent = new Intent(QuestionGroupActivity.this, QuestionCardDetailActivity.class);
                        intent.putExtra("type", listType);
                        intent.putExtra("package", packBean);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(QuestionGroupActivity.this, QuesiotnGroupDetailActivity.class);
                        intent.putExtra("package", packBean);
                        startActivity(intent);
                    }
                } else {
                    if ("1".equals(packBean.getPackType())) {
                        Intent intent = new Intent(QuestionGroupActivity.this, QuestionCardDetailActivity.class);
                        intent.putExtra("type", listType);
                        intent.putExtra("package", packBean);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(QuestionGroupActivity.this, QuestionGroupDetailListActivity.class);
                        intent.putExtra("type", listType);
                        intent.putExtra("package", packBean);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Each filter change restarts at page 1 and loads with the loading dialog shown.
     */
    private void bindListeners() {
        periodTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionGroupActivity.this, QuestionSelectedPeriodActivity.class);
                startActivity(intent);
            }
        });
        periodPop.setOnChangeListener(new ExercisePeriodPop.OnPeriodChangeListener() {
            @Override
            public void onPeriodChanged(String subject_Id, String phaseCode) {
                pageNum = 1;
                // The period filter's "全部" entry means no subject filter, so it is sent as an
                // empty subjectId.
                QuestionGroupActivity.this.subjectId = "全部".equals(subject_Id) ? "" : subject_Id;
                QuestionGroupActivity.this.phaseCode = phaseCode;
                loadPacks(true);
            }
        });
        typePop.setOnChangeListener(new ExerciseGroupTypePop.GroupTypeChangeListener() {
            @Override
            public void onValueChanged(String value) {
                pageNum = 1;
                packType = value;
                loadPacks(true);
            }
        });
        // 题组筛选条件
        selectTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionGroupActivity.this, QuestionGroupSelectfilterActivity.class);
                intent.putExtra("type", listType);
                // The chosen conditions are read back in onResume from SelectionManager's filter
                // selection.
                QuestionGroupActivity.this.startActivityForResult(intent, 85);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_in);
            }
        });
        scopePop.setOnChangeListener(new ExerciseGroupScopePop.GroupScopeChangeListener() {
            @Override
            public void onValueChanged(String value) {
                pageNum = 1;
                // The scope value becomes the queryType, which loadPacks keeps only outside modes
                // 81 to 83.
                queryType = value;
                loadPacks(true);
            }
        });

    }

    // 设置各弹框距顶部的边距
    private void applyMargins() {
        // Each offset is the title height in pixels plus 36 times the screen scale; for example, a
        // 48px title at scale 2.0 gives 48 + 72 = 120.
        typePop.setMagin((int) (getResources().getDimensionPixelSize(R.dimen.title_height) + BaseViewActivity.getScreenScale(this) * 36));
        periodPop.setMagin((int) (getResources().getDimensionPixelSize(R.dimen.title_height) + BaseViewActivity.getScreenScale(this) * 36));
        scopePop.setMagin((int) (getResources().getDimensionPixelSize(R.dimen.title_height) + BaseViewActivity.getScreenScale(this) * 36));
    }

    /**
     * Shows a new popup for the pack stored by the last 1297 event.
     */
    private void showActionPopup() {
        actionPopup = new GroupBottomPopup(QuestionGroupActivity.this, listType);
        actionPopup.setGroup(selectedBean);
        actionPopup.showBottom(listView);
    }

    /**
     * Reloads only while the loaded flag is set and clears it first. The first onResume after
     * onCreate therefore loads, but returning from a detail screen does not, unless a pull-up has
     * set the flag again.
     */
    private void resetAndReload() {
        pageNum = 1;
        if (SelectionManager.getInstance().isLoaded()) {
            SelectionManager.getInstance().setLoaded(false);
            loadPacks(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void itemBottomEvent(QuestionGroupParams params) {
        // Events from other screens are ignored by checking the class of the sending activity; any
        // QuestionGroupActivity instance passes the check.
        if (params.getActivity() instanceof QuestionGroupActivity) {
            switch (params.getPosition()) {
                case 1297:
                    selectedBean = params.getDataList();
                    showActionPopup();
                    break;
                case 1298:
                case 1299:
                case 1300:
                case 1301:
                    // The event code itself is passed to the dialog, which acts on selectedBean as
                    // stored by the latest 1297 event.
                    operationDialog = new GroupOperateDialog(QuestionGroupActivity.this, params.getPosition());
                    operationDialog.setGroup(selectedBean);
                    operationDialog.show();
                    break;
                case 1302:
                    // If the pack's creator is the current user, a notice is shown instead of
                    // sending the favourite request.
                    if (GlobalVariable.getInstance().getUser().getUid().equals(selectedBean.getCreator())) {
                        DialogUtil.show("提示", "该题组来自于您的分享，无需再次收藏", "确定", QuestionGroupActivity.this);
                    } else {
                        QuestionActionHelper.favoritePack(QuestionGroupActivity.this, selectedBean.getPackId(), selectedBean.getCreator(), true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the basket is saved unless fromType is 1, as with the back image.
        super.onBackPressed();
        if (1 != fromType) {
            QuestionActionHelper.saveBasket(Utils.getContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_group_acitivy);
        // Registered here and unregistered in onDestroy; every @Subscribe handler below runs on
        // the main thread.
        EventBus.getDefault().register(this);
        // Setting the flag makes the first onResume call to resetAndReload do the initial load.
        SelectionManager.getInstance().setLoaded(true);
        SelectionManager.getInstance().addActivity(this);

        listType = getIntent().getIntExtra("type", 0);
        // The static fields outlive earlier instances, so they are reset before the extras are
        // read; fromType is set again from "from_type" in initTitleBar.
        fromType = 0;
        createMode = getIntent().getBooleanExtra("isCreate", false);
        groupType = getIntent().getIntExtra("groupType", 0);
        // 重置题组类型
        packType = "";

        pageNum = 1;
        if (listType == 81) {
            setTitle("创建的题组");
        } else if (listType == 82) {
            setTitle("收藏的题组");
        } else if (listType == 83) {
            setTitle("分享的题组");
        } else if (listType == 84) {
            setTitle("题组选题");
        }
        initTitleBar();

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fromType 1 leads to reset(false), and any other value, including 2448 set in create
        // mode, leads to reset(true).
        if (fromType != 1) {
            SelectionManager.getInstance().reset(true);
        } else {
            SelectionManager.getInstance().reset(false);
        }
        EventBus.getDefault().unregister(this);
        QuestionFilterRepository.getInstance().clearAll();
        // Cleared because the static value would otherwise still be visible to the next instance.
        fromType = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mode 84 takes subject and phase from the stored lesson on every resume, so a choice made
        // in QuestionSelectedPeriodActivity applies when this screen returns.
        if (listType == 84) {
            TeaGiveLessons lesson = SelectionManager.getInstance().getLesson();
            periodTextView.setText(String.format("%s%s", lesson.getStudyPhaseName(), lesson.getSubjectName()));
            subjectId = lesson.getSubjectId();
            phaseCode = lesson.getStudyPhase();
        } else if (listType == 81) {
            periodPop.setSource("myCreate");
        } else if (listType == 82) {
            periodPop.setSource("myFavorite");
        } else if (listType == 83) {
            periodPop.setSource("myShared");
        }

        // With no selection, appliedGrade, year and scope keep their previous values.
        filterSelected = SelectionManager.getInstance().getFilterSelected();
        if (filterSelected != null) {
            appliedGrade = filterSelected.getGradeBean().getCode();
            year = filterSelected.getYearBean().getCode();
            // 发布范围
            scope = filterSelected.getApplyBean().getCode();
        }

        dismissPopups();

        resetAndReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void packSearchEvent(TextPayload payload) {
        // Every pack with the matching id gets its count raised, since the loop does not stop at
        // the first match.
        if (!TextUtils.isEmpty(payload.getText())) {
            for (QuestionGroupBean.DataListBean packageBean : dataList) {
                if (packageBean.getPackId().equals(payload.getText())) {
                    packageBean.setSearchTimes(packageBean.getSearchTimes() + 1);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void select2ExerEvent(QuestionGroupItem event) {
        // This handler has no activity check. It adds the pack to ExerciseCache and has
        // SelectionManager finish the activities registered with it, including this one, which was
        // added in onCreate.
        selectedBean = event.getDataList();
        ExerciseCache.getInstance().addGroup(selectedBean);
        SelectionManager.getInstance().finishAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitDataEvent(QuestionActionMsg event) {
        String msg = "";
        switch (event.type) {
            // Delete, unshare and unfavourite remove the pack locally; share copies the two share
            // flags, and favourite sets the flag "001" on the first matching pack.
            case QuestionActionMsg.GROUP_DEL:
                msg = "删除成功";
                removePackById(event.getPackageId());
                break;
            case QuestionActionMsg.GROUP_SHARE:
                msg = "分享成功";
                for (QuestionGroupBean.DataListBean item: dataList) {
                    if (item.getPackId().equals(event.getPackageId())) {
                        item.setCommonShared(event.getCommonShared());
                        item.setSchoolShared(event.getSchoolShared());
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case QuestionActionMsg.GROUP_UNSHARE:
                msg = "取消分享成功";
                removePackById(event.getPackageId());
                break;
            case QuestionActionMsg.GROUP_COLLECT:
                msg = "收藏成功";
                for (QuestionGroupBean.DataListBean item: dataList) {
                    if (item.getPackId().equals(event.getPackageId())) {
                        item.setFavoriteFlag("001");
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case QuestionActionMsg.GROUP_UNCOLLECT:
                msg = "取消收藏成功";
                removePackById(event.getPackageId());
                break;
            // Removes the pack but sets no message text.
            case QuestionActionMsg.GROUP_UNSHARE_2:
                removePackById(event.getPackageId());
                break;
            default:
                break;
        }
        // The toast appears only when the event names a QuestionGroupActivity as the current
        // screen.
        if (event.getCurrentActivity() instanceof QuestionGroupActivity) {
            ToastUtils.makeText(msg, this);
        }
    }

}
