/*
 * Shows a full-screen transparent dialog with a grid of study periods and highlights one of them.
 * The constructor inflates the layout, pads it down by the given top offset, animates the content
 * in and binds XueqiAdapter; a click on the root view closes the dialog. Tapping an item calls
 * getPosition, moves the highlight and closes the dialog shortly after.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.SchoolYearBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

import java.util.List;

public class XueqiDialog extends Dialog implements AdapterView.OnItemClickListener {
    private View conentView;
    private Context context;

    /**
     * Does nothing here; a subclass that overrides it receives the tapped index and its
     * SchoolYearBean.
     */
    public void getPosition(int position, SchoolYearBean subjectBean) {
    }

    private GridView mGridView;
    private XueqiAdapter mAdapter;
    private int position;

    public XueqiDialog(Context context, int position, int top, List<SchoolYearBean> bean) {
        super(context, R.style.Transparent2);
        this.context = context;
        this.position = position;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_semester_layout, null);
        // Only the content shifts down by the top offset; the root view still fills the window and
        // catches dismiss clicks.
        conentView.setPadding(0, top, 0, 0);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_scale_1);
        animation.setInterpolator(new DecelerateInterpolator());
        conentView.findViewById(R.id.lin_content).startAnimation(animation);

        conentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mGridView = (GridView) conentView.findViewById(R.id.semester_grid_view);
        mAdapter = new XueqiAdapter(context, bean);
        mGridView.setAdapter(mAdapter);
        mAdapter.setSelect(position);
        mGridView.setOnItemClickListener(this);
        setContentView(conentView);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Reads the adapter's public list directly, so the index comes from the list passed to the
        // constructor.
        getPosition(position, mAdapter.mData.get(position));
        mAdapter.setSelect(position);
        // The dismissal is posted 100 ms later on the current thread's looper, so the new
        // highlight is drawn before the dialog closes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }
        }, 100);
    }

    /**
     * 以屏幕大小显示，已显示时则关闭
     */
    public void showDiyDialog(View view) {
        // Works as a toggle. The window is resized to the screen size from DisplayUtil after
        // show().
        if (!isShowing()) {
            show();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Point point = DisplayUtil.getScreenMetrics(view.getContext());
            lp.width = point.x;
            lp.height = point.y;
            getWindow().setAttributes(lp);
        } else dismiss();
    }

    public static class XueqiAdapter extends BaseAdapter {

        private Context context;
        public List<SchoolYearBean> mData;
        /**
         * Index of the highlighted row. It stays 0 until setSelect is called.
         */
        private int position = 0;

        public XueqiAdapter(Context context, List<SchoolYearBean> data) {
            this.context = context;
            this.mData = data;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row is inflated only when no view is recycled. ViewHolder stores itself as the
            // view's tag, so a recycled view returns its holder through getTag().
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(context, R.layout.item_semester_layout, null);
                holder = new ViewHolder(view);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mTextView.setText(mData.get(i).getStudyPeriod());
            // Both branches are needed because recycled views keep their previous selected state.
            if (position == i) {
                holder.mTextView.setSelected(true);
            } else {
                holder.mTextView.setSelected(false);
            }
            return view;
        }

        public void setSelect(int position) {
            this.position = position;
            // Redraws every row, which clears the old highlight and shows the new one.
            notifyDataSetChanged();
        }


        static class ViewHolder {
            TextView mTextView;

            ViewHolder(View view) {
                view.setTag(this);
                mTextView = (TextView) view.findViewById(R.id.item_semester_text_view);
            }
        }
    }
}
