/*
 * A bottom-sheet dialog that shows a book's chapter tree in a DirAndPointView and reports the
 * chosen node. The constructor sizes the window and then fills the tree, either from the list
 * passed in or, when that is empty, from HttpClient.chapterTree. Both paths go through
 * currentDirList. Picking a node builds a ResourceId from the constructor's book and subject
 * fields and passes it to onSelected, which subclasses override, before the dialog dismisses.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.dirandpointview.DirAndPointView;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 选择目录
 *
 */
public class DialogSelectDir extends Dialog {

    private Context context;
    /**
     * Read inside the network callback, so setting it after construction still counts if the
     * response has not arrived. It has no effect when a list was passed in.
     */
    private boolean showAllItem;//是否需要全部这一项
    DirAndPointView dirView;
    private LinearLayout contentView;
    private String bookId, bookName, subjectId, subjectName, studyPhase;

    /**
     * Holds what the tree view shows; it is cleared before fetched data is appended, so a response
     * replaces rather than adds.
     */
    private List<DirOrPointBean> currentDirList = new ArrayList<DirOrPointBean>();


    public DialogSelectDir(Context context, List<DirOrPointBean> dirLeveBeans, String bookId, String bookName, String subjectId, String subjectName, String studyPhase) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.bookId = bookId;
        this.bookName = bookName;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.studyPhase = studyPhase;
        // The layout is inflated and set in the constructor, not in onCreate, so dirView exists
        // before initUnitdata runs at the end of the constructor.
        contentView = (LinearLayout) View.inflate(context, R.layout.dialog_select_dir_layout, null);
        dirView = (DirAndPointView) contentView.findViewById(R.id.dir_view);
        // A copy into the field, so later changes to the caller's list itself do not reach the
        // view.
        if (!StringUtils.isEmpty(dirLeveBeans)) {
            currentDirList.clear();
            currentDirList.addAll(dirLeveBeans);
        }

        // 设置Content.
        setContentView(contentView);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = context.getResources().getDisplayMetrics().widthPixels;

        // The cast means the context must be an Activity. Height is two thirds of the screen, e.g.
        // 1920 px gives 1280.
        lp.height = DisplayUtil.getScreenHeigth((Activity) context) * 2 / 3;

        lp.alpha = 9.0f;

        dialogWindow.setAttributes(lp);
        initUnitdata(this.bookId, this.bookName);
    }

    /**
     * 插入全部数据
     *
     * @param dirLeveBeans 当前列表
     */
    private void addAllItem(List<DirOrPointBean> dirLeveBeans) {
        // 插入全部项
        DirOrPointBean bean = new DirOrPointBean();
        // The extra item is a level-1 node with an empty node id and parent id "0", so selecting
        // it produces a ResourceId with an empty dir id.
        bean.setNodeName("\u5168\u90e8");
        bean.setLevel(1);
        bean.setNodeId("");
        bean.setPid("0");
        bean.setSort(0);

        // It is appended last, then sort is renumbered from 1 in list order. With 3 fetched nodes
        // they get 1 to 3, and the extra node gets 4, overriding its 0.
        dirLeveBeans.add(bean);
        for (int i = 0; i < dirLeveBeans.size(); i++) {
            dirLeveBeans.get(i).setSort(i + 1);
        }
        setData(dirLeveBeans);
    }

    private void initUnitdata(String bookId, String bookName) {
        // A non-empty preloaded list skips the request entirely and is shown with the book name as
        // title.
        if (currentDirList.isEmpty()) {
            TreeMap map = new SortTreeMap();
            map.put("bookId", bookId);

            PostJsonListenner jsonlistener = new PostJsonListenner(context) {

                @Override
                protected void code2000(ResponseResult result) {
                    super.code2000(result);
                    currentDirList.clear();
                    List<DirOrPointBean> dirLeveBeans = JsonUtils.listFromJson(result.getResult(), DirOrPointBean.class);
                    // A null or empty parse leaves the view untouched.
                    if (dirLeveBeans != null && dirLeveBeans.size() > 0) {

                        if (showAllItem) {
                            addAllItem(dirLeveBeans);
                        } else {
                            setData(dirLeveBeans);
                        }

                    }


                }
            };
            HttpClient.chapterTree(context, map, jsonlistener);
        } else {
            dirView.setData(currentDirList);
            // 设置title
            dirView.setTitle(bookName);
        }
        // Registered on both paths, so a selection works whether the data came from the
        // constructor or the network.
        dirView.setOnChangListener(new DirAndPointView.OnChangedListener() {

            @Override
            public void onChang(DirOrPointBean dirOrPointBean) {
                // onSelected runs before dismiss, so the override sees the choice while the dialog
                // is still showing.
                saveCacheWithDir(dirOrPointBean);
                dismiss();
            }

            @Override
            public void onBackClick() {

            }
        });
    }

    /**
     * 根据所选目录生成 ResourceId 并回调 onSelected
     */
    private void saveCacheWithDir(DirOrPointBean dirOrPointBean) {
        // Only the chosen node's name and id come from the tree. The other fields are the values
        // given to the constructor, and the study phase name is always empty.
        ResourceId resourceId = new ResourceId();
        resourceId.setSubjectName(subjectName);
        resourceId.setSubjectId(subjectId);
        resourceId.setBookId(bookId);
        resourceId.setBookName(bookName);
        resourceId.setContent(dirOrPointBean.getNodeName());
        resourceId.setDirId(dirOrPointBean.getNodeId());
        resourceId.setStudyPhase(studyPhase);
        resourceId.setStudyPhaseName("");
        onSelected(resourceId);
    }

    /**
     * 选中目录后的回调,供子类重写。
     */
    public void onSelected(ResourceId resourceid) {
    }

    private void setData(List<DirOrPointBean> dirLeveBeans) {
        // Appends; initUnitdata's callback clears the list first.
        currentDirList.addAll(dirLeveBeans);
        dirView.setData(currentDirList);
        dirView.setTitle(bookName);
    }

    public void setShowAllItem(boolean showAllItem) {
        this.showAllItem = showAllItem;
    }

    @Override
    public void show() {
        // Resets the width after showing to the full default display width.
        super.show();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
    }


}
