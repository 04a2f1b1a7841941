/*
 * A FrameLayout, not an Android Fragment, that inflates a list layout, binds a
 * DirAndPointViewAdapter to its own titles list and sends each row click to the update listener as
 * a position. The parent DirAndPointView builds it, registers itself as that listener and feeds it
 * lists with setData. Because the adapter wraps the same titles instance, setData refills that
 * list in place and then notifies the adapter.
 */
package com.almevel.mumuclass.lib_common.dirandpointview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;

import java.util.ArrayList;
import java.util.List;

public class DirAndPointFragment extends FrameLayout implements AdapterView.OnItemClickListener {

    private Context context;
    private View view;
    private ListView listView;
    private DirAndPointViewAdapter mAdapter;
    private boolean init = false;
    /**
     * The adapter keeps this exact instance, so it is refilled in place and never reassigned.
     */
    private List<DirOrPointBean> titles = new ArrayList<>();
    private updateListener listener;
    private DirAndPointView parentView;

    public DirAndPointFragment(Context context, DirAndPointView parentView) {
        this(context, null,parentView);
        this.parentView = parentView;
    }

    public DirAndPointFragment(Context context, AttributeSet attrs,DirAndPointView parentView) {
        super(context, attrs);
        // Assigned before onCreateView runs, because initView reads parentView.dir.
        this.parentView = parentView;
        this.context = context;
        addView(onCreateView());
    }

    private void initView (){
        mAdapter = new DirAndPointViewAdapter(getContext(), titles);
        // A non-empty dir makes the adapter mark the row whose node id matches it.
        if(!TextUtils.isEmpty(parentView.dir)){
            mAdapter.setDir(parentView.dir);
        }
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    public void initSelectPosition(){
        // -1 means no row is highlighted.
        mAdapter.setSelectPosition(-1);
    }

    public View onCreateView() {
        // The null check and the init flag make repeated calls inflate and wire the list only
        // once.
        if(view == null){
            view = View.inflate(context, R.layout.fragment_dir_and_point,null);
        }
        if (!init) {
            listView = (ListView) view.findViewById(R.id.dir_and_point_listview);
            initView();
            init = true;
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener must be set before the first click, and the position indexes the list
        // currently shown.
        listener.update(position);
    }

    public void setData(List<DirOrPointBean> list){
        // list must not be null, because addAll would throw on it.
        titles.clear();
        titles.addAll(list);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectPosition(int position){
        mAdapter.setSelectPosition(position);
    }

    interface updateListener {
        void update(int position);
    }

    public void setUpdateListener(updateListener listener) {
        this.listener = listener;
    }

}
