/*
 * Draws one row per node with its name, a badge counting its children, and a selection colour and
 * mark. Rows are recycled through ViewHolder, which stores itself in the view tag. Two markers
 * drive the colours. selectPosition is the row picked by position, and dir is a node id, which
 * overrides the position marker when it is set.
 */
package com.almevel.mumuclass.lib_common.dirandpointview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.List;

public class DirAndPointViewAdapter extends BaseAdapter {
    private Context context;
    private List<DirOrPointBean> mDatas;
    private String dir;
    /**
     * -1 means no row is highlighted.
     */
    private int selectPosition = -1;

    public DirAndPointViewAdapter(Context context, List<DirOrPointBean> mDatas) {
        this.context = context;
        // Keeps the caller's list instance, so the owner's in-place changes show after
        // notifyDataSetChanged.
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public DirOrPointBean getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_dir_and_point_view_layout, null);
            // The ViewHolder constructor puts itself in the view's tag, which is what the recycled
            // branch reads back.
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(mDatas.get(i).getNodeName());
        // The badge shows the child count only for nodes with children. For example, 3 children
        // show "3".
        if (!StringUtils.isEmpty(mDatas.get(i).getSubTreeList()) && mDatas.get(i).getSubTreeList().size() > 0) {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(mDatas.get(i).getSubTreeList().size() + "");
        } else {
            holder.num.setVisibility(View.GONE);
        }
        if (selectPosition != -1) {
            if (selectPosition == i) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.maincolor));
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.black_87));
                holder.selectImg.setVisibility(View.GONE);
            }
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.black_87));
            holder.selectImg.setVisibility(View.GONE);
        }
        // This check runs last, so a set dir wins. Only the row whose node id equals dir keeps the
        // mark and turns red, even if selectPosition points elsewhere.
        if (!TextUtils.isEmpty(dir)) {
            if (mDatas.get(i).getNodeId().equals(dir)) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.red));
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.black_87));
                holder.selectImg.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setSelectPosition(int position) {
        // Redraws every row so the old highlight is cleared.
        selectPosition = position;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public TextView textView, num;
        public ImageView selectImg;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.item_title_tv);
            num = (TextView) view.findViewById(R.id.item_title_num);
            selectImg = (ImageView) view.findViewById(R.id.image_select);
            view.setTag(this);
        }
    }
}
