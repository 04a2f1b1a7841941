/*
 * Shows one comment type's items for the host activity's selected subject and class in a
 * swipe-and-drag list, and sends deletions and reorders to the server. The host creates two
 * instances with a "commentType" argument and calls loadComments on them. loadComments reads the
 * subject and class from the host, so this fragment works only inside
 * TeacherClassCommentManagerActivity. The items list is the backing list handed to the adapter,
 * and each change to it here is followed by an adapter notification. Deletion goes through a swipe
 * menu and a confirmation dialog; reordering goes through a long-press drag, and the server is
 * told once the drag ends.
 */
package com.almevel.comment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;

import com.almevel.comment.adapter.TeacherCommentAdapter;
import com.almevel.comment.model.TeacherCommentItem;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherClassCommentManagerFragment extends BaseFragment {

    /**
     * The default "001" is overwritten from the arguments in initData.
     */
    private String commentType = "001";

    private List<TeacherCommentItem> items = new ArrayList<>();

    private TeacherCommentAdapter adapter;
    private SwipeMenuRecyclerView recyclerView;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Reads the type the host put in the arguments; loadComments sends it to the server as
        // commentType.
        commentType = bundle.getString("commentType");

    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (SwipeMenuRecyclerView) findView(R.id.comment_recyclerView);
        initRecyclerView();
    }


    /**
     * 删除条目
     *
     * @param position
     */
    private void deleteItem(final int position) {
        // The item is read before the request. On success that item, wherever it now is, is
        // removed from the list and the adapter.
        final TeacherCommentItem item = items.get(position);


        Map<String, String> map = new HashMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        map.put("teacherCommentId", item.getTeacherCommentId());
        PostListenner postListenner = new PostListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult pResponseResult) {
                super.code2000(pResponseResult);
                int index = items.indexOf(item);
                if (index >= 0) {
                    items.remove(index);
                    adapter.notifyItemRemoved(index);
                }
            }
        };
        HttpClient.deleteComment(getActivity(), map, postListenner);
    }

    /**
     * Adapter position where the current drag started, or -1 when no drag is active; it is
     * compared at the end of a drag to decide whether to send a reorder.
     */
    int dragPosition = -1;

    /**
     * 排序
     */
    private void sortItem(TeacherCommentItem item) {

        // Sends the moved item's id and the sort value set on it by onItemMove, with a loading
        // indicator. The success callback adds nothing, since the local list already shows the new
        // order.
        Map<String, String> map = new HashMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        map.put("teacherCommentId", item.getTeacherCommentId());
        map.put("newSort", item.getSort() + "");
        PostListenner postListenner = new PostListenner(getActivity(), Loading.show(null, getActivity(), "")) {
            @Override
            protected void code2000(ResponseResult pResponseResult) {
                super.code2000(pResponseResult);

            }
        };
        HttpClient.sortComment(getActivity(), map, postListenner);
    }

    /**
     * Builds the adapter over items, then wires the delete menu, drag handling, layout manager and
     * adapter, in that order.
     */
    private void initRecyclerView() {
        adapter = new TeacherCommentAdapter(getActivity(), items);

        //删除
        {
            SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

                    // The delete button's width is 60 multiplied by the screen scale factor, and
                    // it fills the row height.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()).setBackground(new ColorDrawable(Color.RED)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth((int) (60 * BaseViewActivity.getScreenScale(getActivity()))).setText("删除").setTextColor(Color.WHITE).setTextSize(15);
                    rightMenu.addMenuItem(deleteItem);
                }
            };
            recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            SwipeMenuItemClickListener mItemMenuClickListener = new SwipeMenuItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge) {

                    menuBridge.closeMenu();
                    menuBridge.getDirection();
                    // The position is captured when the menu is tapped and used later, after
                    // confirmation.
                    final int position = menuBridge.getAdapterPosition();
                    menuBridge.getPosition();
                    // The dialog shows the comment's name; confirming passes the captured position
                    // to deleteItem.
                    DialogUtil.show(items.get(position).getCommentName(), "确认删除此评价项?", "删除", "取消", getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteItem(position);
                        }
                    }, null);

                }
            };
            recyclerView.setSwipeMenuItemClickListener(mItemMenuClickListener);
        }

        //拖动
        {
            OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
                @Override
                public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
                }

                @Override
                public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                    // Called for each step of a drag. The item is taken out, its sort becomes the
                    // 1-based target, and it is reinserted at the target. Example: moving from
                    // index 0 to 2 removes the item, sets sort 3 and inserts it at index 2, while
                    // the other items keep their sort values.
                    int fromPosition = srcHolder.getAdapterPosition();
                    int toPosition = targetHolder.getAdapterPosition();

                    TeacherCommentItem item = items.remove(fromPosition);
                    item.setSort(toPosition+1);
                    items.add(toPosition, item);
                    adapter.notifyItemMoved(fromPosition, toPosition);

                    return true;
                }
            };

            OnItemStateChangedListener mItemStateChangedListener = new OnItemStateChangedListener() {
                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int action) {
                    if (action == ItemTouchHelper.ACTION_STATE_DRAG) {//长按后被选中的情况
                        // Records where the drag started and tints the row to show it is held.
                        dragPosition = viewHolder.getAdapterPosition();
                        viewHolder.itemView.findViewById(R.id.item_root).setBackgroundColor(Color.parseColor("#bbeeeeee"));
                    } else if (action == ItemTouchHelper.ACTION_STATE_IDLE) {//拖动结束
                        viewHolder.itemView.findViewById(R.id.item_root).setBackgroundColor(Color.WHITE);

                        // Only a changed position sends a reorder, so dropping back at the start
                        // sends nothing. The item read here is the one now at the drop position.
                        if(dragPosition!=viewHolder.getAdapterPosition()){
                            sortItem(items.get(viewHolder.getAdapterPosition()));
                        }
                        // Resets the marker so the next drag starts fresh.
                        dragPosition = -1;

                    }
                }
            };
            recyclerView.setOnItemStateChangedListener(mItemStateChangedListener);
            recyclerView.setOnItemMoveListener(mItemMoveListener);
            recyclerView.setLongPressDragEnabled(true); // 长按拖拽
            // A long press starts a drag, and swipe-to-dismiss is off, so onItemDismiss has
            // nothing to do.
            recyclerView.setItemViewSwipeEnabled(false);
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_teacher_comment_manager;
    }


    /**
     * 获取评论
     */
    public void loadComments() {
        // Fetches this type's items for the host's current subject and class, without a loading
        // indicator.
        Map<String, String> map = new HashMap<>();
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        map.put("subjectId", ((TeacherClassCommentManagerActivity) getActivity()).getSubjectId());
        map.put("classId", ((TeacherClassCommentManagerActivity) getActivity()).getClassId());
        map.put("commentType", commentType);
        PostListenner pPostListenner = new PostListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult pResponseResult) {
                super.code2000(pResponseResult);
                List<TeacherCommentItem> loadedItems = JsonUtils.listFromJson(pResponseResult.getResult(), TeacherCommentItem.class);
                // The list is cleared and refilled rather than reassigned, which keeps the object
                // passed to the adapter in initRecyclerView.
                items.clear();
                items.addAll(loadedItems);
                adapter.notifyDataSetChanged();
            }
        };
        HttpClient.getTeachercCommentList(getActivity(), map, pPostListenner);
    }


}
