/*
 * A dropdown popup that lists filter choices and reports the tapped one to an
 * OnFilterSelectedListener. Which constructor is used decides where the items come from: five
 * preset date ranges, a caller-supplied list, or, for teachers, a "全部" entry followed by subjects
 * requested from the server. initViews must run before any items are added, because addPresetItems
 * and selectItem notify the adapter it creates. selectItem marks every item whose value equals the
 * given one as selected, and the adapter paints those rows with a highlight background.
 */
package com.almevel.mumu_view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevel.mumu_view.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选弹窗
 */
public class FilterPopup extends PopupWindow {

    /**
     * TYPE_RIGHT makes initViews apply an alternative background. Any other value, including
     * TYPE_DEFAULT, keeps the layout's own background.
     */
    public static int TYPE_RIGHT = 25;
    public static int TYPE_DEFAULT = 32;

    /**
     * The last item passed to selectItem. It is applied again once the subject list arrives.
     */
    private FilterItem selectedItem;

    private View anchorView;

    private Context context;

    private ListView listView;

    private OnFilterSelectedListener listener;

    private FilterAdapter adapter;

    private List<TeaGiveLessons> lessons = new ArrayList<>();

    private List<FilterItem> items = new ArrayList<>();

    private int type;

    /**
     * Builds the date-range filter: five preset ranges with values "0" to "4", none of them
     * selected.
     */
    public FilterPopup(View anchorView, Context context, OnFilterSelectedListener listener, int type) {
        this.anchorView = anchorView;
        this.context = context;
        this.listener = listener;
        this.type = type;
        initViews();
        addPresetItems();
    }

    public FilterPopup(View anchorView, Context context, OnFilterSelectedListener listener, List<FilterItem> items) {
        this(anchorView, context, listener, items, TYPE_DEFAULT);
    }

    public FilterPopup(View anchorView, Context context, OnFilterSelectedListener listener, List<FilterItem> items, int type) {
        this.type = type;
        this.anchorView = anchorView;
        this.context = context;
        this.listener = listener;
        // The items are copied into this popup's own list. getItems returns that internal list,
        // not the caller's.
        this.items.addAll(items);
        initViews();
    }

    /**
     * When isTeacher is true, the list starts with a selected "全部" entry and then requests the
     * subject list. Otherwise it falls back to the date-range presets.
     */
    public FilterPopup(View anchorView, Context context, OnFilterSelectedListener listener, boolean isTeacher, int type) {
        this.anchorView = anchorView;
        this.context = context;
        this.listener = listener;
        this.type = type;
        initViews();
        if (isTeacher) {
            items.add(new FilterItem("全部", "", true));
            loadSubjectItems();
            return;
        }
        addPresetItems();
    }

    private void addPresetItems() {
        items.add(new FilterItem("今天", "0", false));
        items.add(new FilterItem("本周", "1", false));
        items.add(new FilterItem("上周", "2", false));
        items.add(new FilterItem("本月", "3", false));
        items.add(new FilterItem("本学期", "4", false));
        adapter.notifyDataSetChanged();
    }

    private void loadSubjectItems() {
        Map<String, String> map = new HashMap<>();
        // The current user's uid is sent under the key studentId.
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());

        PostListenner postListener = new PostListenner(context, null) {

            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // Each returned subject becomes an unselected item appended after the existing
                // entries, with the subject id as its value.
                lessons = JsonUtils.listFromJson(result.getResult(), TeaGiveLessons.class);
                if (lessons != null && lessons.size() > 0) {
                    for (int i = 0; i < lessons.size(); i++) {
                        FilterItem item = new FilterItem(lessons.get(i).getSubjectName(), lessons.get(i).getSubjectId(), false);
                        items.add(item);
                    }
                    // Calling selectItem again recomputes the selected flags across the new
                    // entries and refreshes the list. When no subjects come back, nothing is
                    // refreshed.
                    selectItem(selectedItem);
                }
            }

            @Override
            protected void codeOther(ResponseResult result) {
                super.codeOther(result);
            }
        };
        HttpClient.getStudentSubjectList(context, map, postListener);
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_modul_student_task_select_dialog, null);
        if (type == TYPE_RIGHT) {
            view.setBackgroundResource(R.drawable.modul_class_select_date_right_bg);
        }
        setContentView(view);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.selecte_item_dialog_wight));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setTouchable(true);

        listView = view.findViewById(R.id.modul_class_select_date_listview);
        adapter = new FilterAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The popup closes before the listener is called. The tapped item's selected flag
                // is not changed here, so moving the highlight needs a separate selectItem call.
                dismiss();
                if (listener != null) {
                    listener.onSelected(items.get(position));
                }
            }
        });
    }

    public List<FilterItem> getItems() {
        return items;
    }

    /**
     * The offsets are passed straight to showAsDropDown, relative to the anchor given at
     * construction.
     */
    public void showBelow(int xOff, int yOff) {
        showAsDropDown(anchorView, xOff, yOff);
    }

    public void selectItem(FilterItem filterItem) {
        this.selectedItem = filterItem;
        for (FilterItem item : items) {
            // Calls equals on each item's value, so every item needs a non-null value. Items that
            // share a value are all marked selected.
            if (item.getValue().equals(filterItem.getValue())) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call instead of reusing view, so each bind starts
            // from fresh state.
            view = LayoutInflater.from(context).inflate(R.layout.layout_modul_student_task_selecte_dialog_item, null);
            FilterItem item = items.get(i);
            TextView textView = view.findViewById(R.id.select_date_item_tv);
            textView.setText(item.label);

            // Selected rows get a solid colour background, and the others get a selector drawable.
            if (item.selected) {
                view.setBackgroundResource(R.color.blue_0e);
            } else {
                view.setBackgroundResource(R.drawable.selecte_chapter_selector);
            }
            return view;
        }
    }

    /**
     * label is shown in the row, value identifies the item in selectItem and selected drives the
     * highlight. The no-argument constructor leaves label and value null and selected false.
     */
    public static class FilterItem {
        String label;
        String value;
        boolean selected;

        public FilterItem() {

        }

        public FilterItem(String label, String value, boolean selected) {
            this.label = label;
            this.value = value;
            this.selected = selected;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    public interface OnFilterSelectedListener {
        void onSelected(FilterItem filterItem);
    }
}
